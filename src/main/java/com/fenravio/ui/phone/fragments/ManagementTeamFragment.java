package com.fenravio.ui.phone.fragments;

/**
 * Shows the management team page: the same header and HTML content screen as
 * ShareholderStructureFragment, for the page key "managementTeam".
 */
public class ManagementTeamFragment extends ShareholderStructureFragment {

	@Override
	protected String getPageKey() {
		return "managementTeam";
	}

	@Override
	protected String getScreenTitle() {
		return "Management Team";
	}
}
