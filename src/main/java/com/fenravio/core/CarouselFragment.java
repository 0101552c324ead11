/*
 * Displays one carousel image in a pager page. newInstance stores the page index in the fragment
 * arguments. onCreateView reads that index back and looks up the image URL in the shared
 * FenraVioManager.homepageCarousels list. It then loads the URL into the image view with Picasso,
 * picking a placeholder drawable from the image size path name that FenraVioManager reports.
 */
package com.fenravio.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.turkcell.clients.fenravio.R;

import java.util.ArrayList;

/**
 * Shows one carousel page. The page number from its arguments indexes the shared list
 * FenraVioManager.homepageCarousels.
 */
public class CarouselFragment extends Fragment {


	public static final String ARG_PAGE = "page";

	private ArrayList<String> carouselImages;

	public ImageView carouselImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives activity recreation, so its arguments and fields are kept, but
		// onCreateView still runs again and reloads the image.
		setRetainInstance(true);
	}

	

	/**
	 * The page index goes into the arguments Bundle rather than a field, so onCreateView can read
	 * it back after the framework re-creates the fragment.
	 */
	public static final CarouselFragment newInstance(int page) {
		CarouselFragment fragment = new CarouselFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		fragment.setArguments(args);
		return (fragment);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The index must fit the shared list: with three URLs only pages 0 to 2 work, and any
		// other value makes get throw.
		int mPageNumber = getArguments().getInt(ARG_PAGE);


		carouselImages = FenraVioManager.homepageCarousels;


		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_screen_slide_page, container, false);
		carouselImageView = (ImageView) rootView.findViewById(R.id.carouselImageView);
		


		// If the shared list is still null, the inflated page is returned with an empty image view
		// and nothing is loaded.
		if (carouselImages !=null  && carouselImageView!=null)
		{


			// getimagesizePathName must not return null, or this equals call throws.
			if (FenraVioManager.getimagesizePathName().equals("AndroidTabletImageUrl")) {

				Picasso.with(getActivity()).load(carouselImages.get(mPageNumber))
						.placeholder(R.drawable.carousel_placeholder_961x200)
						.into(carouselImageView);
				
			} else if (FenraVioManager.getimagesizePathName().equals("AndroidPhoneXhdpi") || FenraVioManager.getimagesizePathName().equals("AndroidPhoneHdpi")) {
				Picasso.with(getActivity())
						.load(carouselImages.get(mPageNumber))
						.placeholder(R.drawable.carousel_placeholder_640x468)
						.into(carouselImageView);

			} else if (FenraVioManager.getimagesizePathName().equals("AndroidPhoneMdpi")) {
				Picasso.with(getActivity())
						.load(carouselImages.get(mPageNumber))
						.placeholder(R.drawable.carousel_placeholder_320x234)
						.into(carouselImageView);

			} else {
				// For any size name not matched above, the image loads with no placeholder, so the
				// view stays blank until the download finishes.
				Picasso.with(getActivity()).load(carouselImages.get(mPageNumber))
				.into(carouselImageView);

			}

		}


		return rootView;
	}

}
