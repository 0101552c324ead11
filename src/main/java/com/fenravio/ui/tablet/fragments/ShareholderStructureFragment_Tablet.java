/*
 * Shows a content page whose header text, header image and HTML body come from the app data entry
 * named by getPageKey. The body is decoded with Html.fromHtml and reduced to plain characters,
 * then loaded into a WebView with JavaScript enabled. onStart reports the screen to Curio with
 * getScreenTitle as its name and the page key as its path, and onStop ends it. If there is no page
 * entry, the header texts stay as laid out and the WebView loads an empty page.
 */
package com.fenravio.ui.tablet.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.turkcell.clients.fenravio.R;
import com.turkcell.curio.CurioClient;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.FenraVioPage;
import com.fenravio.ui.phone.fragments.BaseFragment;

public class ShareholderStructureFragment_Tablet extends BaseFragment {
	
	private FenraVioApplication fenraVioApplication;
	
	public ShareholderStructureFragment_Tablet(){}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup containerViewGroup, Bundle savedInstanceStateBundle){
		
		fenraVioApplication = (FenraVioApplication) getActivity().getApplication();
		View rootView = layoutInflater.inflate(R.layout.fragment_shareholder_structure, containerViewGroup, false);
		
		// The same key also becomes the Curio screen path in onStart, so page lookup and analytics
		// stay in step.
		FenraVioPage turkcellirpageheader = FenraVioManager.getheaderAppdata(getPageKey());
		
		TextView headertitleTextView = (TextView) rootView.findViewById(R.id.headertitleTextView);
		if(turkcellirpageheader != null){
			headertitleTextView.setText(turkcellirpageheader.getTitle());
		}
		headertitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		TextView headerdescriptionTextView = (TextView) rootView.findViewById(R.id.headerdescriptionTextView);
		if(turkcellirpageheader != null){
			headerdescriptionTextView.setText(turkcellirpageheader.getDescription());
		}
		headerdescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());

		// Empty default, so toString below gives an empty body instead of failing when there is no
		// page entry.
		Spanned content = Html.fromHtml("");
		if(turkcellirpageheader != null){
			// Html.fromHtml parses the markup into styled text; toString below keeps only its
			// characters, so the content's entity-escaped markup (&lt;b&gt;) reaches the WebView as tags.
			content = Html.fromHtml(turkcellirpageheader.getContent());
		}
		
		WebView browser = (WebView) rootView.findViewById(R.id.contentWebView);
		// Scripts in the page content run only because this setting is on.
		browser.getSettings().setJavaScriptEnabled(true);
		// With a null base URL, relative links in the content have no origin to resolve against.
		browser.loadDataWithBaseURL(null, content.toString(), "text/html", "utf-8", null);

		ImageView backgroundImageView = (ImageView) rootView.findViewById(R.id.backgroundImageView);
		backgroundImageView.setVisibility(View.VISIBLE);
		
		ImageView headerImageView = (ImageView) rootView.findViewById(R.id.headerImageView);
		if(turkcellirpageheader != null){
			Picasso.with(getActivity()).load(turkcellirpageheader.getImagePath()).into(headerImageView);
		}

		return rootView;
	}
	
	@Override
	public void onResume() {
		FenraVioManager.setLocaleData(getActivity());
		super.onResume();
	}

	@Override
	public void onPause() {
		FenraVioManager.setLocaleData(getActivity());
		super.onPause();
	}

	@Override
	public void onStop() {
		CurioClient.getInstance(getActivity()).endScreen(getActivity());
		FenraVioManager.setLocaleData(getActivity());
		super.onStop();
	}
	
	@Override
	public void onStart() {
		// For this class the path is "/shareholderStructure" and the title is "Shareholder
		// Structure".
		CurioClient.getInstance(getActivity()).startScreen(getActivity(),getScreenTitle(),"/" + getPageKey());
		super.onStart();
	}
	
	/**
	 * Key of the page in the app data; Curio gets it as the screen path. The other content pages
	 * (bond information, corporate governance, management team) subclass this fragment and return
	 * their own key and title.
	 */
	protected String getPageKey() {
		return "shareholderStructure";
	}
	
	/**
	 * Screen title reported to Curio.
	 */
	protected String getScreenTitle() {
		return "Shareholder Structure";
	}
}
