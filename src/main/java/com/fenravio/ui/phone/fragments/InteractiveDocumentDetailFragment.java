package com.fenravio.ui.phone.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.turkcell.clients.fenravio.R;
import com.turkcell.curio.CurioClient;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioGestureDetector;
import com.fenravio.core.FenraVioManager;

import java.io.File;

public class InteractiveDocumentDetailFragment extends BaseFragment {

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	/**
	 * Set in onCreateView and read by AppWebViewClients when it wraps a document url.
	 */
	public String googleDocs = "";

	private FenraVioApplication fenraVioApplication;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup containerViewGroup, Bundle savedInstanceStateBundle) {
		// Remote documents in formats the Google Docs viewer supports are
		// opened through it; the document url is appended to this prefix.

		googleDocs = "https://drive.google.com/viewerng/viewer?url=";

		fenraVioApplication = (FenraVioApplication) getActivity().getApplication();

		View view = layoutInflater.inflate(R.layout.fragment_corporate_governance,
				containerViewGroup, false);

		gestureDetector = new GestureDetector(getActivity(), new FenraVioGestureDetector());
		gestureListener = new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				return gestureDetector.onTouchEvent(event);

			}
		};

		// The filepath argument is required; without it sFileName is null and lastIndexOf throws.
		String sFileName = getArguments().getString("filepath");
		final WebView browser = (WebView) view.findViewById(R.id.contentWebView);

		final ImageView previouspageImageView = (ImageView) view.findViewById(R.id.previouspageImageView);
		previouspageImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				browser.goBack();

			}
		});

		final ImageView nextpageImageView = (ImageView) view.findViewById(R.id.nextpageImageView);
		nextpageImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				browser.goForward();

			}
		});

		final ImageView refreshpageImageView = (ImageView) view.findViewById(R.id.refreshpageImageView);
		refreshpageImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				browser.reload();

			}
		});

		final ProgressBar loadingProgressBar = (ProgressBar) view.findViewById(R.id.loadingspinnerProgressBar);


		// JavaScript is on and file access is allowed so the unpacked page and its local files can
		// load; from API 16, file URLs are barred from reading other files or other origins.
		browser.getSettings().setJavaScriptEnabled(true);
		browser.setWebViewClient(new AppWebViewClients(loadingProgressBar));

		browser.getSettings().setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			browser.getSettings().setAllowFileAccessFromFileURLs(false);
			browser.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}

		boolean checkunzipped = false;

		// Example: /a/b/doc.zip gives the folder /a/b/ and the page /a/b/doc/index.html. A path
		// with no slash, or whose only slash is its first character, loads nothing.
		int index = sFileName.lastIndexOf("/");

		if (index > 0) {

			String filepathName = sFileName.substring(0, index + 1);
			// Every .zip in the path is removed, not only the extension.
			String getunzippedfilepath =sFileName.replace(".zip", "")+"/index.html";
			File unzippedfile = new File(getunzippedfilepath);

			// An existing index.html skips unpacking; otherwise unpackZip extracts into the zip's
			// folder, and its result decides whether anything loads.
			if (unzippedfile.exists() && !unzippedfile.isDirectory()) {
				checkunzipped = true;
			} else {
				checkunzipped = FenraVioManager.unpackZip(sFileName, filepathName);
			}

			if (checkunzipped == true) {

				browser.loadUrl("file:///" + unzippedfile);
			}
		}

		view.setOnTouchListener(gestureListener);
		return view;
	}

	@Override
	public void onStart() {
		CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Interactive Document Detail", "/interactiveDocumentDetail");
		super.onStart();
	}

	@Override
	public void onStop() {
		CurioClient.getInstance(getActivity()).endScreen(getActivity());
		super.onStop();
	}

	/**
	 * Non-static, so it can reach the fragment's googleDocs, startActivity and getActivity.
	 */
	public class AppWebViewClients extends WebViewClient {
		private ProgressBar progressbar;

		public AppWebViewClients(ProgressBar progressbar) {

			this.progressbar = progressbar;

			// spinner stays visible until the page has finished loading

			progressbar.setVisibility(View.VISIBLE);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.e("url", "" + url);

			if ((url.endsWith(".pdf") || (url.endsWith(".txt")) || (url.endsWith(".doc")) || (url.endsWith(".docx")) || (url.endsWith(".xls")) || (url.endsWith(".xlsx")) || (url.endsWith(".ppt")) || (url.endsWith(".pptx")) || (url.endsWith(".pages"))|| (url.endsWith(".ai"))|| (url.endsWith(".psd"))|| (url.endsWith(".tiff"))|| (url.endsWith(".dxf"))|| (url.endsWith(".svg"))|| (url.endsWith(".eps"))|| (url.endsWith(".ps"))|| (url.endsWith(".ttf"))|| (url.endsWith(".xps"))|| (url.endsWith(".zip"))|| (url.endsWith(".rar"))) && url.contains("http://") && !url.contains("google.com")) {

				String urlstring = googleDocs+Uri.encode(url);

				Log.e("google doc + url", "" + urlstring);

				if (progressbar != null) {
					progressbar.setVisibility(View.VISIBLE);
				}

				view.loadUrl(urlstring);

			}

			else if ((url.endsWith(".pdf")) && !url.contains("http://")) {

				Uri path = Uri.parse(url);
				Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
				pdfIntent.setDataAndType(path, "application/pdf");
				pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				try {
					startActivity(pdfIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "No PDF application found", Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					Toast.makeText(getActivity(), "Unknown error", Toast.LENGTH_SHORT).show();
				}

				Log.e("local url", "" + url);

			}

			else {

				if (progressbar != null) {
					progressbar.setVisibility(View.VISIBLE);
				}

				view.loadUrl(url);
			}

			return true;

		}

		@Override
		public void onPageFinished(WebView view, String url) {

			Log.e("burda", "onPageFinished");
			super.onPageFinished(view, url);

			if (progressbar != null) {

				progressbar.setVisibility(View.GONE);
			}
		}

	}
}
