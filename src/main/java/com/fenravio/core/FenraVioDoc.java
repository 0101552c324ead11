package com.fenravio.core;

/*
* A document of a page. Saved (offline) documents are stored by FenraVioManager in FENRAVIO_PREFS
* together with their two status flags, and are matched by url.
* */
public class FenraVioDoc {
	private String title;
	/**
	 * Download address. Its last path segment, query cut off, is the local file name.
	 */
	private String url;
	/**
	 * "pdf", "excel", "interactive" or "webcast".
	 */
	private String type;
	/**
	 * dd.MM.yyyy, may be "" (webcasts without a date).
	 */
	private String date;
	/**
	 * Key of the page the document belongs to, e.g. "pressReleases".
	 */
	private String category;
	/**
	 * e.g. "2014 Q3", may be "".
	 */
	private String quarter;
	/**
	 * True once the "document not found" notice was shown for this saved document.
	 */
	private boolean isNotFoundDocumentErrorDisplayed = false;
	/**
	 * True once the downloader has written the whole file of this saved document.
	 */
	private boolean isDownloaded = false;

	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}

	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}

	public void setDate(String date) {
		this.date = date;
	}
	public String getDate() {
		return date;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	public String getCategory() {
		return category;
	}

	public void setQuarter(String quarter) {
		this.quarter = quarter;
	}
	public String getQuarter() {
		return quarter;
	}

	public void setIsNotFoundDocumentErrorDisplayed(boolean isNotFoundDocumentErrorDisplayed) {
		this.isNotFoundDocumentErrorDisplayed = isNotFoundDocumentErrorDisplayed;
	}
	public boolean getIsNotFoundDocumentErrorDisplayed() {
		return isNotFoundDocumentErrorDisplayed;
	}

	public void setIsDownloaded(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
	}
	public boolean getIsDownloaded() {
		return isDownloaded;
	}
}
