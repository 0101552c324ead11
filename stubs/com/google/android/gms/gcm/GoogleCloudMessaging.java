// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of Google Play services (push
// service), which no registry serves. It behaves as on a device without that service.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

/**
 * Push registration.
 */
public class GoogleCloudMessaging {

	private GoogleCloudMessaging() {
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/**
	 * Always fails, as registration does when the service is missing.
	 */
	public String register(String... senderIds) throws IOException {
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}
}
