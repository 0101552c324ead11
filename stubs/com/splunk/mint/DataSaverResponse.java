// Stand-in for the DataSaverResponse class of Splunk MINT (crash reporting service), which no
// registry serves. The app uses it only as a parameter type.
package com.splunk.mint;

/**
 * Result of Mint saving data.
 */
public class DataSaverResponse {
}
