/*
 * Splash screen that prepares the app and then hands off to the main screen. On creation it starts
 * Mint, registers itself with FenraVioManager, sets orientation and full-screen layout, applies
 * any saved language and starts a background push unregistration. With a connection it runs an
 * update check whose completion callback starts the main-data task. Offline, it starts that task
 * only when stored app data exists. When the task reports back, the phone or tablet main activity
 * opens and the splash finishes.
 */
package com.fenravio.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.eightdigits.hello.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.splunk.mint.DataSaverResponse;
import com.splunk.mint.Mint;
import com.splunk.mint.MintCallback;
import com.splunk.mint.NetSenderResponse;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.tasks.GetMainDataHttpTask;
import com.fenravio.core.tasks.Task;
import com.fenravio.core.tasks.TaskObserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import tr.com.almedor.turkcellupdater.Message;
import tr.com.almedor.turkcellupdater.UpdaterDialogManager;

public class SplashActivity extends Activity implements TaskObserver,
		UpdaterDialogManager.UpdaterUiListener, MintCallback {
	public final String TAG = "AcmeIR";
	private FenraVioApplication fenraVioApplication;
	public TextView versionnumberTextView;
	public static Timer checkregisterDeviceTimer;
	public static TimerTask checkregisterTask;
	Message message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// An intent with EXIT set to true only closes this activity and skips all setup; without
		// the extra the default false runs the normal launch.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			onBackPressed();
			
		} else {

			Mint.initAndStartSession(this, FenraVioManager.MINT_API_KEY);
			Mint.setLogging(100);
			Mint.setMintCallback(this);

			fenraVioApplication = (FenraVioApplication) getApplication();
			FenraVioManager.setturkcellIRactivity(this);
			FenraVioManager.setturkcellIRapplication(fenraVioApplication);
			FenraVioManager.exitbuttonclicked=false;
			// Tablets may rotate freely and phones stay in portrait; the same istablet check later
			// picks which main activity to open.
			if (FenraVioManager.istablet(this)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
					LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.row);
			versionnumberTextView = (TextView) findViewById(com.turkcell.clients.fenravio.R.id.versionnumberTextView);
			versionnumberTextView.setTypeface(fenraVioApplication
					.getMediumTypeface());

			// dil degistirilmis mi kontrol et.
			if (FenraVioManager.getlanguage(SplashActivity.this) != null) {
				// A stored language code replaces the configuration's locale on the base context's
				// resources, so strings loaded after this use that language; with no stored code
				// the system locale stays.
				Configuration conf = getResources().getConfiguration();
				conf.locale = new Locale(FenraVioManager
						.getlanguage(SplashActivity.this));
				getBaseContext().getResources().updateConfiguration(conf,
						getBaseContext().getResources().getDisplayMetrics());

			}

			//remove turkcell push device
			unregisterTurkcellPushNotification();

			// internet var mı ?
			if (FenraVioManager.hasConnection()) {
				// Online, the main data is fetched only after the updater calls
				// onUpdateCheckCompleted; if it calls onExitApplication instead, the splash just
				// finishes.
				checkversion();
			} else {
				// Offline with no usable stored data, only a sync-failure dialog is shown and no
				// task starts, so onTaskFinished is never reached from here.
				if (FenraVioManager.checkAppdata()) {
					getmainjsondata();
				} else {
					FenraVioManager.displaycustomdialog(this,
							fenraVioApplication, getResources().getString(
									com.turkcell.clients.fenravio.R.string.synchronizationfailed));
				}
			}

		}
	}

	/**
	 * Runs on its own thread because registering and the HTTP request both block. The registration
	 * id is appended to the unregister URL and the first response line is logged. An exception
	 * from the request ends the thread quietly; an IOException from registering or closing is
	 * printed. Startup does not wait for it.
	 */
	private void unregisterTurkcellPushNotification() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					GoogleCloudMessaging gcm = GoogleCloudMessaging
							.getInstance(SplashActivity.this);
					String regId = gcm.register("YOUR_GCM_SENDER_ID");
					if (regId != null) {
						InputStream is = null;
						try {
							String uri = "http://push.service.example/rest/api/unregisterdeviceGcm/YOUR_APP_KEY/"
									+ regId;
							HttpClient httpclient = new DefaultHttpClient();
							HttpResponse httpresponse = httpclient
									.execute(new HttpGet(uri));
							HttpEntity httpEntity = httpresponse.getEntity();

							is = httpEntity.getContent();

							BufferedReader reader = new BufferedReader(
									new InputStreamReader(is));
							String resp = reader.readLine();
							Log.i("pns", "Unregistration response: " + resp);

						} catch (Exception e) {
							return;
						} finally {
							if (is != null) {
								is.close();
							}
						}

					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	private void checkversion() {

		UpdaterDialogManager dialogManager = new UpdaterDialogManager(
				FenraVioManager.TURKCELL_IR_CHECKVERSION_URL);
		dialogManager.setPostProperties(true);
		dialogManager.startUpdateCheck(this, this);

	}

	@Override
	public void onExitApplication() {
		finish();
	}

	@Override
	public void onUpdateCheckCompleted() {
		getmainjsondata();
	}

	@Override
	public boolean onDisplayMessage(final Message message) {
		this.message = message;
		return false;
	}

	private boolean getmainjsondata() {

		// No progress dialog and no cancel option are requested; this activity is the observer, so
		// onTaskFinished runs on the UI thread after the task's perform returns.
		GetMainDataHttpTask taskgetdatas = new GetMainDataHttpTask(this);
		taskgetdatas.setCurrentActivity(this);
		taskgetdatas.start(this, this, false, "", false);
		return false;
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onTaskFinished(Task task, int resultCode) {
		// The result code is not examined, so every outcome, failure or cancellation included,
		// opens the main activity and removes the splash.
		Intent intent = new Intent();
		if (FenraVioManager.istablet(this)) {
			intent.setClass(this, MainActivity_Tablet.class);
		} else {
			intent.setClass(this, MainActivity_Phone.class);
		}
		startActivity(intent);
		finish();
		overridePendingTransition(R.string.apiKey, R.string.hello_world);
	}

	@Override
	protected void onStart() {
		// The Mint session opens here and is closed and flushed in onStop, matching the activity's
		// visible lifetime.
		Mint.startSession(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Mint.closeSession(this);
		Mint.flush();
	}

	@Override
	public void lastBreath(Exception exception) {
		Mint.clearTotalCrashesNum();
	}

	@Override
	public void dataSaverResponse(DataSaverResponse dataSaverResponse) {

	}

	@Override
	public void netSenderResponse(NetSenderResponse netSenderResponse) {

	}

}
