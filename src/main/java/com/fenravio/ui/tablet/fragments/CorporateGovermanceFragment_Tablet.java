package com.fenravio.ui.tablet.fragments;

/**
 * Shows the corporate governance page: the same header and HTML content screen as
 * ShareholderStructureFragment_Tablet, for the page key "corporateGovernance".
 */
public class CorporateGovermanceFragment_Tablet extends ShareholderStructureFragment_Tablet {

	public CorporateGovermanceFragment_Tablet(){}

	@Override
	protected String getPageKey() {
		return "corporateGovernance";
	}

	@Override
	protected String getScreenTitle() {
		return "Corporate Governance";
	}
}
