package com.fenravio.ui.phone.fragments;

/**
 * Shows the corporate governance page: the same header and HTML content screen as
 * ShareholderStructureFragment, for the page key "corporateGovernance".
 */
public class CorporateGovermanceFragment extends ShareholderStructureFragment {

	@Override
	protected String getPageKey() {
		return "corporateGovernance";
	}

	@Override
	protected String getScreenTitle() {
		return "Corporate Governance";
	}
}
