// Stand-in for the UpdaterDialogManager class of the app maker's updater library, which no
// registry serves; written from its callers in SplashActivity. It asks the update server about
// this app and shows an update dialog or a message, using the resources named in
// tr.com.almedor.turkcellupdater.R.
package tr.com.almedor.turkcellupdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Update check. The server answers with JSON:
 * {"update": {"required": bool, "whatIsNew": s, "url": s}} for a new version,
 * {"message": {"text": s, "url": s}} for a message, and {} for nothing.
 */
public class UpdaterDialogManager {
	private static final String TAG = "Updater";

	private final String updateServerUrl;
	private boolean postProperties = false;

	/**
	 * What the app is told as the check goes on. All calls come on the main thread.
	 */
	public interface UpdaterUiListener {

		/**
		 * The user chose to leave the app rather than take a required update.
		 */
		void onExitApplication();

		/**
		 * The check is over and the app may go on.
		 */
		void onUpdateCheckCompleted();

		/**
		 * The server sent a message. Returning false has the message shown in a dialog here.
		 */
		boolean onDisplayMessage(Message message);
	}

	public UpdaterDialogManager(String updateServerUrl) {
		this.updateServerUrl = updateServerUrl;
	}

	/**
	 * With true the check is a POST of the app's properties (package name, version code and name,
	 * language) as JSON; otherwise a GET.
	 */
	public void setPostProperties(boolean postProperties) {
		this.postProperties = postProperties;
	}

	/**
	 * Asks the server on a background thread, then answers on the main thread: an update dialog, a
	 * message, or onUpdateCheckCompleted (also when the check fails).
	 */
	public void startUpdateCheck(final Activity activity, final UpdaterUiListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject answer = null;
				try {
					answer = new JSONObject(fetch(activity));
				} catch (Exception e) {
					Log.w(TAG, "Update check failed: " + e);
				}
				final JSONObject result = answer;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onAnswer(activity, listener, result);
					}
				});
			}
		}).start();
	}

	private String fetch(Activity activity) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(updateServerUrl).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (postProperties) {
				PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				JSONObject properties = new JSONObject();
				properties.put("packageName", activity.getPackageName());
				properties.put("versionCode", packageInfo.versionCode);
				properties.put("versionName", packageInfo.versionName);
				properties.put("language", activity.getResources().getConfiguration().locale.getLanguage());
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(properties.toString().getBytes("UTF-8"));
				out.close();
			}
			int statusCode = connection.getResponseCode();
			if (statusCode != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + statusCode);
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line).append('\n');
			}
			reader.close();
			return body.toString();
		} finally {
			connection.disconnect();
		}
	}

	private void onAnswer(Activity activity, UpdaterUiListener listener, JSONObject answer) {
		JSONObject update = answer == null ? null : answer.optJSONObject("update");
		JSONObject messageJson = answer == null ? null : answer.optJSONObject("message");
		if (update != null) {
			showUpdateDialog(activity, listener, update.optBoolean("required"),
					update.optString("whatIsNew"), update.optString("url"));
		} else if (messageJson != null) {
			Message message = new Message(messageJson.optString("text"), messageJson.optString("url"));
			if (listener.onDisplayMessage(message)) {
				// The app shows the message itself.
				listener.onUpdateCheckCompleted();
			} else {
				showMessageDialog(activity, listener, message);
			}
		} else {
			listener.onUpdateCheckCompleted();
		}
	}

	/**
	 * Install opens the update's link and then leaves the app (required update) or goes on.
	 * The other button is Exit for a required update and Remind me later otherwise.
	 */
	private void showUpdateDialog(final Activity activity, final UpdaterUiListener listener,
			final boolean required, String whatIsNew, final String url) {
		View view = activity.getLayoutInflater().inflate(R.layout.updater_dialog_update_found, null);
		((TextView) view.findViewById(R.id.dialog_update_found_message)).setText(R.string.update_found);
		TextView warningTextView = (TextView) view.findViewById(R.id.dialog_update_found_warning);
		warningTextView.setText(R.string.update_required);
		warningTextView.setVisibility(required ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.dialog_update_found_what_is_new)).setText(whatIsNew);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(view);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				if (required) {
					listener.onExitApplication();
				} else {
					listener.onUpdateCheckCompleted();
				}
			}
		});
		if (required) {
			builder.setNegativeButton(R.string.exit_application, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onExitApplication();
				}
			});
		} else {
			builder.setNegativeButton(R.string.remind_me_later, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onUpdateCheckCompleted();
				}
			});
		}
		builder.show();
	}

	/**
	 * Close goes on; View (only when the message has a link) opens the link and goes on.
	 */
	private void showMessageDialog(final Activity activity, final UpdaterUiListener listener,
			final Message message) {
		View view = activity.getLayoutInflater().inflate(R.layout.updater_dialog_message, null);
		((TextView) view.findViewById(R.id.dialog_update_message_text)).setText(message.getText());

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(view);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onUpdateCheckCompleted();
			}
		});
		if (message.getUrl().length() > 0) {
			builder.setNeutralButton(R.string.view, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message.getUrl())));
					listener.onUpdateCheckCompleted();
				}
			});
		}
		builder.show();
	}
}
