/*
 * Fetches the app data as JSON from the main URL plus the path FenraVioManager gives for the
 * current activity. On a 200 reply it passes the body to FenraVioManager.loadAppdata; on any other
 * status it returns the status unchanged.
 */
package com.fenravio.core.tasks;

import android.app.Activity;
import android.util.Log;

import com.fenravio.core.FenraVioManager;
import com.fenravio.core.FenraVioResult;

import java.io.InputStream;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

/**
 * Uygulama verisi sunucudan getirilir.
 */
public class GetMainDataHttpTask extends HttpTask {
	
	private Activity currentactivity = null;
	static private FenraVioResult turkcellirresult = null;
	
	
	public GetMainDataHttpTask(Activity currentact) {
		this.currentactivity = currentact;
	}
	
	public HttpUriRequest createHttpUriRequest() {
		return new HttpPost(buildTurkcellApiUrl(FenraVioManager.getappdatapath(currentactivity)));
	}
		
	public int processResponseBody(InputStream responseBodyInputStream, int httpStatusCode) throws Exception {
		// cevap JSON ile donuyor...
		JSONObject responseJsonObject = parseJsonFromInputStream(responseBodyInputStream);
		
		int returnCode = httpStatusCode;
		
		// The body was already parsed above, whatever the status; if it was not valid JSON the
		// object is null, so toString throws here and perform returns TASK_RESULT_FAILED.
		if (returnCode == HttpStatus.SC_OK) { 
			// uygulama datasini parse ediyoruz...
			FenraVioManager.loadAppdata(responseJsonObject.toString());
			Log.e("update","done!");
		}
		return returnCode;
	}
	
	static public FenraVioResult getFenraVioResult() {
		return turkcellirresult;
	}
}
