package com.fenravio.ui.phone.fragments;

/**
 * Shows the bond information page: the same header and HTML content screen as
 * ShareholderStructureFragment, for the page key "bondInformation".
 */
public class BondInformationFragment extends ShareholderStructureFragment {

	@Override
	protected String getPageKey() {
		return "bondInformation";
	}

	@Override
	protected String getScreenTitle() {
		return "Bond Information";
	}
}
