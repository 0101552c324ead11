package com.fenravio.ui.tablet.fragments;

/**
 * Shows the management team page: the same header and HTML content screen as
 * ShareholderStructureFragment_Tablet, for the page key "managementTeam".
 */
public class ManagementTeamFragment_Tablet extends ShareholderStructureFragment_Tablet {

	public ManagementTeamFragment_Tablet(){}

	@Override
	protected String getPageKey() {
		return "managementTeam";
	}

	@Override
	protected String getScreenTitle() {
		return "Management Team";
	}
}
