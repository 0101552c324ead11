package com.fenravio.core;

/*
* A financial calendar event. Dates are kept as the text the server sends (dd.MM.yyyy).
* */
public class FenraVioEvent {
	/**
	 * Event title shown in the list and used as the calendar entry title.
	 */
	private String content;
	/**
	 * Start date, dd.MM.yyyy. May be empty.
	 */
	private String startDate;
	/**
	 * End date, dd.MM.yyyy. May be empty.
	 */
	private String endDate;

	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getStartDate() {
		return startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getEndDate() {
		return endDate;
	}
}
