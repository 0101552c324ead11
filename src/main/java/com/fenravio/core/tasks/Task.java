package com.fenravio.core.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.turkcell.clients.fenravio.R;

/**
 * Base for background jobs that report one integer result code to a TaskObserver. The 9xxx codes
 * lie outside the three-digit HTTP status range, so they cannot collide with 200 and 201.
 */
public abstract class Task extends AsyncTask<Void, Void, Integer> {
	public static final int TASK_RESULT_SUCCEED = 200;
	public static final int TASK_RESULT_CREATED = 201;
	public static final int TASK_RESULT_FAILED = 9001;
	public static final int TASK_RESULT_TIMEOUT = 9003;
	public static final int TASK_RESULT_CONNECTION_PROBLEM = 9004;
	public static final int TASK_RESULT_TKC_INFO_LOADED = 9005;
	public static final int TASK_RESULT_TCELL_INFO_LOADED = 9006;
	public static final int TASK_RESULT_TURKCELL_PNC_REGISTERED_SUCCESS_CODE = 9007;
	public static final int TASK_RESULT_TURKCELL_PNC_REGISTERED_FAILED_CODE = 9008;
	public static final int TASK_RESULT_CANCELLED = 9999;

	private TaskObserver taskObserver; //gorev sonuclandiginda observerin bu fonksiyonunu cagir.
	private Activity context = null;
	private boolean showProgressDialog = false;
	private ProgressDialog progressDialog = null;
	public String progressDialogMessage = "";
	private boolean iscancelable = false;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is only created when requested and none is already up. It is skipped if the
		// activity is finishing, because showing a dialog on a finishing activity fails. context
		// must be non-null whenever showProgressDialog is true.
		if (showProgressDialog && progressDialog == null) {
			
			if(context.isFinishing()==false){
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(iscancelable);
			progressDialog.show();
			progressDialog.setContentView(R.layout.custom_progress_dialog);
			}
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// Runs on a worker thread, so perform() must not touch views. Its return value is passed
		// unchanged to the observer.
		return perform();
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// The dialog is dismissed and dropped here so that a later onPreExecute can build a new one.
		if (showProgressDialog && progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (taskObserver != null)
			taskObserver.onTaskFinished(this, result);
	}

	@Override
	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute after cancellation, so the observer still
		// gets exactly one callback. The dialog goes here too, as onPostExecute won't run.
		super.onCancelled();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (taskObserver != null)
			taskObserver.onTaskFinished(this, TASK_RESULT_CANCELLED);
	}

	public abstract int perform(); //gorevin uygulanmasi

	public abstract void cancel(); //istenilen an gorev iptal edilebilir

	/**
	 * Must be called on the UI thread. An AsyncTask can run only once, so each run needs a new
	 * Task instance.
	 */
	public void start(Activity context, TaskObserver taskObserver,
			boolean showProgressDialog, String progressDialogMessage,boolean iscancelable) {
		this.context = context;
		this.taskObserver = taskObserver;
		this.showProgressDialog = showProgressDialog;
		this.progressDialog = null;
		this.progressDialogMessage = progressDialogMessage;
		this.iscancelable=iscancelable;
		execute();
	}
}
