package com.fenravio.ui.tablet.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.fenravio.core.FenraVioManager;
import com.fenravio.ui.phone.fragments.BaseFragment;

import java.io.File;

/**
 * 
 * Interactive Document Detail Fragment, to show interactive document contents
 * with view docs
 * 
 */

public class InteractiveDocumentDetailFragment_Tablet extends BaseFragment {

	private FenraVioApplication fenraVioApplication;
	/**
	 * Viewer prefix put in front of remote document links by AppWebViewClients. It stays empty
	 * until onCreateView runs.
	 */
	public String googleDocs = "";

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup containerViewGroup, Bundle savedInstanceStateBundle) {

		// set the google docs viewer
		googleDocs = "https://drive.google.com/viewerng/viewer?url=";

		// init application reference
		fenraVioApplication = (FenraVioApplication) getActivity().getApplication();

		// init the view
		View rootView = layoutInflater.inflate(R.layout.fragment_corporate_governance, containerViewGroup, false);

		// get the index.html file path
		String sFileName = getArguments().getString("filepath");

		// init the webview
		final WebView browser = (WebView) rootView.findViewById(R.id.contentWebView);

		// init previous page imageview
		ImageView previouspageImageView = (ImageView) rootView.findViewById(R.id.previouspageImageView);
		previouspageImageView.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */

			@Override
			public void onClick(View v) {

				// go back a page in webview
				browser.goBack();
			}
		});

		// init next page imageview
		ImageView nextpageImageView = (ImageView) rootView.findViewById(R.id.nextpageImageView);
		nextpageImageView.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */

			@Override
			public void onClick(View v) {

				// go forward a page in webview
				browser.goForward();
			}
		});

		// init refresh page imageview
		ImageView refreshpageImageView = (ImageView) rootView.findViewById(R.id.refreshpageImageView);
		refreshpageImageView.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */

			@Override
			public void onClick(View v) {

				// refresh the webview
				browser.reload();
			}
		});

		// init progressbar
		ProgressBar loadingProgressBar = (ProgressBar) rootView.findViewById(R.id.loadingspinnerProgressBar);

		// apply javascript settings
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// set the webviewclient for settings
		browser.setWebViewClient(new AppWebViewClients(loadingProgressBar));

		// get the unzipped path
		int index = sFileName.lastIndexOf("/");
		// A path with no "/" (or only a leading one) loads nothing, and the fragment shows an
		// empty WebView.
		if (index > 0) {
			// Keeps the trailing slash, e.g. "/docs/report.zip" gives "/docs/". The archive is
			// unpacked beside itself.
			String filepathName = sFileName.substring(0, index + 1);

			// get the unzip file path
			String getunzippedfilepath = sFileName.replace(".zip", "") + "/index.html";
			File unzippedfile = new File(getunzippedfilepath);

			// check the zip if it is already unzipped
			boolean checkunzipped = false;
			// An existing index.html marks the archive as already unpacked, so it is not unpacked
			// again on each visit.
			if (unzippedfile.exists() && !unzippedfile.isDirectory()) {

				// already unzipped
				checkunzipped = true;
			} else {

				// unzip the zipped file
				checkunzipped = FenraVioManager.unpackZip(sFileName, filepathName);
			}
			// If unpacking fails nothing is loaded and onPageFinished never runs, so the spinner
			// is hidden here.
			if (checkunzipped) {

				// load the index.html inside the webview
				browser.loadUrl("file:///" + unzippedfile);
			} else {
				loadingProgressBar.setVisibility(View.GONE);
			}
		} else {
			loadingProgressBar.setVisibility(View.GONE);
		}
		return rootView;
	}

	@Override
	public void onResume() {

		// set the required locale data related with application language
		FenraVioManager.setLocaleData(getActivity());
		// Locale is applied before super in each lifecycle callback.
		super.onResume();
	}

	@Override
	public void onPause() {

		// set the required locale data related with application language
		FenraVioManager.setLocaleData(getActivity());
		super.onPause();
	}

	@Override
	public void onStop() {

		// stop the screen for curio analytics
		CurioClient.getInstance(getActivity()).endScreen(getActivity());

		// set the required locale data related with application language
		FenraVioManager.setLocaleData(getActivity());
		super.onStop();
	}

	/**
	 * startScreen here pairs with endScreen in onStop; the screen name and path identify this page
	 * in Curio.
	 */
	@Override
	public void onStart() {

		// start the screen for curio analytics
		CurioClient.getInstance(getActivity()).startScreen(getActivity(), "Interactive Document Detail", "/interactiveDocumentDetail");
		super.onStart();
	}

	public class AppWebViewClients extends WebViewClient {

		private ProgressBar progressbar;

		public AppWebViewClients(ProgressBar progressbar) {
			this.progressbar = progressbar;
			// Dereferences progressbar, so a null here throws even though the other methods check
			// for null.
			progressbar.setVisibility(View.VISIBLE);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.
		 * webkit .WebView, java.lang.String)
		 */

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// check whether the link is one of the documents or not
			if ((url.endsWith(".pdf") || url.endsWith(".txt") || url.endsWith(".doc") || url.endsWith(".docx") || url
					.endsWith(".xls")
					|| url.endsWith(".xlsx") || url.endsWith(".ppt") || url.endsWith(".pptx") || url.endsWith(".pages")
					|| url.endsWith(".ai")
					|| url.endsWith(".psd") || url.endsWith(".tiff") || url.endsWith(".dxf") || url.endsWith(".svg") || url
						.endsWith(".eps")
					|| url.endsWith(".ps") || url.endsWith(".ttf") || url.endsWith(".xps") || url.endsWith(".zip")
					|| url.endsWith(".rar"))
					&& (url.contains("http://") || url.contains("https://")) && !url.contains("google.com")) {

				// set the url for google docs viewer
				url = googleDocs + Uri.encode(url);
				if (progressbar != null) {
					progressbar.setVisibility(View.VISIBLE);
				}
				view.loadUrl(url);
			} else if (url.endsWith(".pdf") && !url.contains("http://") && !url.contains("https://")) {

				// open links with android reader application
				Uri path = Uri.parse(url);
				Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
				pdfIntent.setDataAndType(path, "application/pdf");
				pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// With no app registered for application/pdf, a toast is shown instead of a crash.
				// The specific catch must stay before the general one.
				try {
					startActivity(pdfIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "No PDF application found", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(getActivity(), "Unknown error", Toast.LENGTH_SHORT).show();
				}

			} else {
				if (progressbar != null) {
					progressbar.setVisibility(View.VISIBLE);
				}
				view.loadUrl(url);
			}
			// In the first branch this logs the wrapped viewer url, not the tapped link.
			Log.e("url", "" + url);
			// Returning true stops WebView's own loading. Every branch above either loads the url
			// itself or hands it off.
			return true;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView,
		 * java .lang.String)
		 */

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// hide progressbar
			if (progressbar != null) {
				progressbar.setVisibility(View.GONE);
			}
		}
	}

}
