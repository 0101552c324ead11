package com.fenravio.ui.tablet.fragments;

/**
 * Shows the bond information page: the same header and HTML content screen as
 * ShareholderStructureFragment_Tablet, for the page key "bondInformation".
 */
public class BondInformationFragment_Tablet extends ShareholderStructureFragment_Tablet {

	public BondInformationFragment_Tablet(){}

	@Override
	protected String getPageKey() {
		return "bondInformation";
	}

	@Override
	protected String getScreenTitle() {
		return "Bond Information";
	}
}
