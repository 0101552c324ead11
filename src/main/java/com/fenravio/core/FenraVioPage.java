package com.fenravio.core;

import java.util.ArrayList;

/*
* One page of the app data, found by its page key through FenraVioManager.getheaderAppdata.
* */
public class FenraVioPage {
	/**
	 * Header title of the page.
	 */
	private String title;
	/**
	 * Header description of the page.
	 */
	private String description;
	/**
	 * Header image URL, null when the page has none (Picasso rejects an empty path).
	 */
	private String imagePath;
	/**
	 * HTML content, "" when the page has none.
	 */
	private String content;
	/**
	 * Documents of the page, never null.
	 */
	private ArrayList<FenraVioDoc> docs = new ArrayList<FenraVioDoc>();
	/**
	 * Financial calendar events, never null.
	 */
	private ArrayList<FenraVioEvent> events = new ArrayList<FenraVioEvent>();
	/**
	 * Analysts of the analyst coverage page, never null.
	 */
	private ArrayList<FenraVioAnalyst> analysts = new ArrayList<FenraVioAnalyst>();

	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getImagePath() {
		return imagePath;
	}

	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}

	public void setDocs(ArrayList<FenraVioDoc> docs) {
		this.docs = docs;
	}
	public ArrayList<FenraVioDoc> getDocs() {
		return docs;
	}

	public void setEvents(ArrayList<FenraVioEvent> events) {
		this.events = events;
	}
	public ArrayList<FenraVioEvent> getEvents() {
		return events;
	}

	public void setAnalysts(ArrayList<FenraVioAnalyst> analysts) {
		this.analysts = analysts;
	}
	public ArrayList<FenraVioAnalyst> getAnalysts() {
		return analysts;
	}
}
