// Stand-in for the NetSenderResponse class of Splunk MINT (crash reporting service), which no
// registry serves. The app uses it only as a parameter type.
package com.splunk.mint;

/**
 * Result of Mint sending data.
 */
public class NetSenderResponse {
}
