package com.fenravio.core.tasks;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.fenravio.core.FenraVioManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses build the request and interpret the body. perform() returns their code, or 9999 if
 * cancelled before the request exists, 9004 with no active network, 9003 on timeout, 9001 on any
 * other exception.
 */
public abstract class HttpTask extends Task {
	private HttpUriRequest httpUriRequest;
	public static boolean isNetError = false;
	public static ConnectivityManager mConnectivityManager;
	public static NetworkInfo mNetworkInfo;

	public static Activity currentActivity;
	
	public int perform() {
		// Connect and read timeouts are both 10000 ms, which is 10 s each.
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		int returnCode = TASK_RESULT_CANCELLED;
		
		// sync block
		synchronized(this) {
			// Shares the lock with cancel(). A cancel that comes first returns 9999 before any
			// request is made. A cancel that comes later finds the request and aborts it.
			if(isCancelled()) {
				return returnCode;
			}
			
			httpUriRequest = createHttpUriRequest();
		}
		
		try {
			isNetError = false;
			// setCurrentActivity must have been called. The field is static, so the last activity
			// set serves every task.
			mConnectivityManager = (ConnectivityManager) getCurrentActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting())	{
				HttpResponse response = httpclient.execute(httpUriRequest);
				StatusLine statusLine = response.getStatusLine();
				int httpStatusCode = statusLine.getStatusCode();				
				// The subclass's return value becomes perform's result, and it may differ from the
				// HTTP status.
				returnCode = processResponseBody(response.getEntity().getContent(), httpStatusCode);
				
				
			}
			else {
				returnCode = TASK_RESULT_CONNECTION_PROBLEM;
			}

			
			// Cleared so a later cancel() has no finished request to abort.
			httpUriRequest = null;
			
		}
		catch(SocketTimeoutException e) {
			returnCode = TASK_RESULT_TIMEOUT;
			httpUriRequest = null;
		}
		catch(ConnectTimeoutException e) {
			returnCode = TASK_RESULT_TIMEOUT;
			httpUriRequest = null;
		}
		catch(Exception e) {
			// Also catches exceptions thrown from processResponseBody.
			returnCode = TASK_RESULT_FAILED;
			Log.e("Exception", ""+e.toString());
			httpUriRequest = null;
		}
		// Closes the connection, whether or not the subclass read the body.
		httpclient.getConnectionManager().shutdown();
		
		return returnCode;
	}
	
	public void cancel() {
		// sync block
		synchronized(this) {
			// http baglantisi varsa abort ediyoruz
			if(httpUriRequest != null) {
				httpUriRequest.abort();
			}
			
			// task'in kendisi de iptal ediliyor
			cancel(true);
		}
	}
	/**
	 * Giris akisini okuyup JSONObject olarak doner.
	 * @param jsonInputStream okunacak akis
	 * @return JSONObject, hata durumunda null
	 */
	public JSONObject parseJsonFromInputStream(InputStream jsonInputStream) {
		JSONObject jsonObject = null;
		InputStreamReader jsonInputStreamReader = null;
		BufferedReader jsonBufferedReader = null;
		try {
			// Giris akisi yuklenir.
			jsonInputStreamReader = new InputStreamReader(jsonInputStream);
			// giris akisini okumak icin gerekli okuyucu hazirlanir.
			jsonBufferedReader = new BufferedReader(jsonInputStreamReader);
			StringBuilder jsonStringBuilder = new StringBuilder();
			String jsonLine = "";
			while((jsonLine = jsonBufferedReader.readLine()) != null) {
				// Lines are joined without their line breaks. JSON treats line breaks outside
				// strings as whitespace, so the result parses the same.
				jsonStringBuilder.append(jsonLine);
			}
			// JSONObject olusturuluyor
			jsonObject = new JSONObject(jsonStringBuilder.toString());
		}
		catch(Exception exception) {
			// maalesef hata var mesela JSON tipinde degil de farkli birseyler cevaben
			// ya da sentaks olarak bozuk bir cevap
		}
		finally {
			try { jsonBufferedReader.close(); } catch (IOException ignored) { }
			try { jsonInputStreamReader.close(); } catch (IOException ignored) { }
			// The given stream is closed here in every case, so the caller must not read it
			// afterwards.
			try { jsonInputStream.close(); } catch (IOException ignored) { }
		}					
		return jsonObject;
	}
	
	/**
	 * Same as parseJsonFromInputStream, but expects a top-level array. It returns null if the body
	 * is not one.
	 */
	public JSONArray parseJsonArrayFromInputStream(InputStream jsonInputStream) {
		JSONArray jsonArray = null;
		InputStreamReader jsonInputStreamReader = null;
		BufferedReader jsonBufferedReader = null;
		try {
			// Giris akisi yuklenir.
			jsonInputStreamReader = new InputStreamReader(jsonInputStream);
			// giris akisini okumak icin gerekli okuyucu hazirlanir.
			jsonBufferedReader = new BufferedReader(jsonInputStreamReader);
			StringBuilder jsonStringBuilder = new StringBuilder();
			String jsonLine = "";
			while((jsonLine = jsonBufferedReader.readLine()) != null) {
				jsonStringBuilder.append(jsonLine);
			}
			// JSONArray olusturuluyor
			jsonArray = new JSONArray(jsonStringBuilder.toString());
		}
		catch(Exception exception) {
			// maalesef hata var mesela JSON tipinde degil de farkli birseyler cevaben
			// ya da sentaks olarak bozuk bir cevap
		}
		finally {
			try { jsonBufferedReader.close(); } catch (IOException ignored) { }
			try { jsonInputStreamReader.close(); } catch (IOException ignored) { }
			try { jsonInputStream.close(); } catch (IOException ignored) { }
		}					
		return jsonArray;
	}
	
	public abstract HttpUriRequest createHttpUriRequest();
	
	public abstract int processResponseBody(InputStream responseBodyInputStream, int httpStatusCode) throws Exception;
	
	public String buildTurkcellApiUrl(String turkcellapimethod) {
		// Plain concatenation with no separator, so the method string must carry any needed "/".
		return FenraVioManager.fenraVioMainURL + turkcellapimethod;
	}
	
	public String convertStreamToString(InputStream is) {
	    // "\\A" ayiricisi ile akisin tamami tek parca olarak okunur; bos akista "" doner.
	    String returnvalue="";
		try {
		    Scanner s = new Scanner(is).useDelimiter("\\A");
		    returnvalue= s.next();
		 
		} catch (NoSuchElementException e) {
		}
		
		return returnvalue;
	}
	
	public void setCurrentActivity(Activity mainactivity) {
		// Static, so setting it on one task sets it for all tasks.
		currentActivity = mainactivity;
	 }
	
	 public Activity getCurrentActivity(){
		return currentActivity;
	 }
}
