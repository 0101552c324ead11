package com.fenravio.ui.phone.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.turkcell.clients.fenravio.R;
import com.turkcell.curio.CurioClient;
import com.fenravio.core.FenraVioApplication;
import com.fenravio.core.FenraVioGestureDetector;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.FenraVioPage;

/**
 * Shows the shareholder structure page: a header with title, description and image, plus the page
 * content in a WebView.
 */
public class ShareholderStructureFragment extends BaseFragment {
	
	private FenraVioApplication fenraVioApplication;
	
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup containerViewGroup, Bundle savedInstanceStateBundle) {
		
		//Get FenraVioApplication...
		fenraVioApplication = ((FenraVioApplication)getActivity().getApplication());
		
		//Get View objects from layout xml file...
		final View rootView = layoutInflater.inflate(R.layout.fragment_shareholder_structure, containerViewGroup, false);
		
		gestureDetector = new GestureDetector(getActivity(), new FenraVioGestureDetector());
	    gestureListener = new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	            return gestureDetector.onTouchEvent(event);
	        }
	    };
	    
		// Get header data(title, description, content etc.) from appdata...
		final FenraVioPage turkcellirpageheader = FenraVioManager.getheaderAppdata(getPageKey());
		
		// Page title...
		TextView headertitleTextView = (TextView) rootView.findViewById(R.id.headertitleTextView);
		if (turkcellirpageheader!=null) {
			
			headertitleTextView.setText(turkcellirpageheader.getTitle());
		}	
		headertitleTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		// Page description...
		TextView headerdescriptionTextView = (TextView) rootView.findViewById(R.id.headerdescriptionTextView);
		if (turkcellirpageheader!=null) {
			
			headerdescriptionTextView.setText(turkcellirpageheader.getDescription());
		}	
		headerdescriptionTextView.setTypeface(fenraVioApplication.getRegularTypeface());
		
		// Page content...
		Spanned content = Html.fromHtml("");
		if (turkcellirpageheader!=null) {
			
			// fromHtml followed by toString drops the markup and decodes entities. For example,
			// "<b>x</b>" reaches the WebView as "x", while "&lt;b&gt;x&lt;/b&gt;" reaches it as
			// "<b>x</b>" and renders bold.
			content = Html.fromHtml(turkcellirpageheader.getContent());
		}	
		WebView browser = (WebView) rootView.findViewById(R.id.contentWebView);
		browser.getSettings().setJavaScriptEnabled(true);
		// With a null base URL, relative links and images do not resolve to any server.
		browser.loadDataWithBaseURL(null,content.toString(), "text/html", "utf-8", null);
		
		// Page image...
		ImageView headerImageView = (ImageView) rootView.findViewById(R.id.headerImageView);
		if (turkcellirpageheader!=null) {
			
			Picasso.with(getActivity())
				.load(turkcellirpageheader.getImagePath())
				.into(headerImageView);
		}				
		
		rootView.setOnTouchListener(gestureListener);
		// When the detector returns true, the WebView does not receive that touch event.
		browser.setOnTouchListener(gestureListener);
			
		return rootView;
	}
	
	@Override
	public void onStart() {
		
		//Report the navigation event to Curio...
		CurioClient.getInstance(getActivity()).startScreen(getActivity(), getScreenTitle(), "/" + getPageKey());
		
		super.onStart();
	}

	@Override
	public void onStop() {
		
		//Report the navigation event to Curio...
	    CurioClient.getInstance(getActivity()).endScreen(getActivity());
	    
	    super.onStop();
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
