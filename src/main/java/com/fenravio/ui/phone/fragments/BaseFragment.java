package com.fenravio.ui.phone.fragments;

import android.support.v4.app.Fragment;

/**
 * This is a helper class to implement a fragment.
 * @see android.support.v4.app.Fragment
 */ 
public class BaseFragment extends Fragment {
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public BaseFragment() {
	}

}
