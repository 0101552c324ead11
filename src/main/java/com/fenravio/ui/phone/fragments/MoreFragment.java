/*
 * Declares a fragment that adds nothing to BaseFragment.
 */
package com.fenravio.ui.phone.fragments;

public class MoreFragment extends BaseFragment {

}
