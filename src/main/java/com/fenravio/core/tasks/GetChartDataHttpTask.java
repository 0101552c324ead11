/*
 * Asks the server for chart data for the date held in FenraVioManager. On a 200 reply it hands the
 * JSON body to FenraVioManager.loadChartData, and HttpTask.perform turns any exception into a
 * result code.
 */
package com.fenravio.core.tasks;

import android.app.Activity;

import com.fenravio.core.FenraVioManager;
import com.fenravio.core.FenraVioResult;

import java.io.InputStream;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

/**
 * Grafik verisi sunucudan getirilir.
 */
public class GetChartDataHttpTask extends HttpTask {
	
	private Activity currentactivity = null;
	static private FenraVioResult turkcellirresult = null;
	
	
	public GetChartDataHttpTask(Activity currentact) {
		this.currentactivity = currentact;
	}
	
	public HttpUriRequest createHttpUriRequest() {
		// The date is appended straight to the chart URL without buildTurkcellApiUrl, so the main
		// URL prefix is not added here.
		return new HttpPost(FenraVioManager.fenraVioGetChartDataURL + FenraVioManager.fenraVioChartDate);
	}
		
	public int processResponseBody(InputStream responseBodyInputStream, int httpStatusCode) throws Exception {
		// cevap JSON ile donuyor...
		JSONObject responseJsonObject = parseJsonFromInputStream(responseBodyInputStream);
		
		int returnCode = httpStatusCode;
		
		// The body is parsed before this check, so it is read and closed on every status; a
		// non-JSON body gives null, and toString then throws on 200.
		if (returnCode == HttpStatus.SC_OK) { 
			// grafik datasini parse ediyoruz...
			FenraVioManager.loadChartData(responseJsonObject.toString());
		}
		return returnCode;
	}
	
	static public FenraVioResult getFenraVioResult() {
		return turkcellirresult;
	}
}
