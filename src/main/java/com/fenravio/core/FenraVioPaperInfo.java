package com.fenravio.core;

/*
* Latest quote of a paper (TCELL or TKC), filled by PaperInfoXMLParser. Values are kept as text
* and shown as they are.
* */
public class FenraVioPaperInfo {
	private String price;
	private String previousClose;
	private String open;
	private String dayHigh;
	private String dayLow;
	private String yearHigh;
	private String yearLow;
	/**
	 * Change percentage without the "%" sign, keeping its "+" or "-".
	 */
	private String percentage;
	private String date;
	/**
	 * Direction of the change, taken from the sign of the percentage.
	 */
	private PaperType papertype;

	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice() {
		return price;
	}

	public void setPreviousClose(String previousClose) {
		this.previousClose = previousClose;
	}
	public String getPreviousClose() {
		return previousClose;
	}

	public void setOpen(String open) {
		this.open = open;
	}
	public String getOpen() {
		return open;
	}

	public void setDayHigh(String dayHigh) {
		this.dayHigh = dayHigh;
	}
	public String getDayHigh() {
		return dayHigh;
	}

	public void setDayLow(String dayLow) {
		this.dayLow = dayLow;
	}
	public String getDayLow() {
		return dayLow;
	}

	public void setYearHigh(String yearHigh) {
		this.yearHigh = yearHigh;
	}
	public String getYearHigh() {
		return yearHigh;
	}

	public void setYearLow(String yearLow) {
		this.yearLow = yearLow;
	}
	public String getYearLow() {
		return yearLow;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}
	public String getPercentage() {
		return percentage;
	}

	public void setDate(String date) {
		this.date = date;
	}
	public String getDate() {
		return date;
	}

	public void setPapertype(PaperType papertype) {
		this.papertype = papertype;
	}
	public PaperType getPapertype() {
		return papertype;
	}
}
