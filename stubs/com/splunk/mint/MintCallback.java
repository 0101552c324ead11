// Stand-in for the MintCallback interface of Splunk MINT (crash reporting service), which no
// registry serves. Only the callbacks the app implements.
package com.splunk.mint;

/**
 * Callbacks from Mint to the app.
 */
public interface MintCallback {

	/**
	 * Called on an uncaught exception, before the process goes down.
	 */
	void lastBreath(Exception ex);

	/**
	 * Called when Mint has saved data. The stand-in never calls it.
	 */
	void dataSaverResponse(DataSaverResponse dataSaverResponse);

	/**
	 * Called when Mint has sent data. The stand-in never calls it.
	 */
	void netSenderResponse(NetSenderResponse netSenderResponse);
}
