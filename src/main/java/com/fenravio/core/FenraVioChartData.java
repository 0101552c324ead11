package com.fenravio.core;

/*
* One day of one chart series. The seven series in FenraVioManager are index-aligned by day.
* */
public class FenraVioChartData {
	/**
	 * Day of the point, dd.MM.yyyy.
	 */
	private String date;
	/**
	 * Closing price, plotted when a single series is shown.
	 */
	private double price;
	/**
	 * Traded volume. 0 means no volume for that day.
	 */
	private double volume;
	/**
	 * Normalised value, plotted when series are compared.
	 */
	private double index;
	/**
	 * 1 on a non-trading day of this series, 0 otherwise.
	 */
	private int isHoliday;
	/**
	 * Label of the series, e.g. "TCELL".
	 */
	private String companyName;

	public void setDate(String date) {
		this.date = date;
	}
	public String getDate() {
		return date;
	}

	public void setPrice(double price) {
		this.price = price;
	}
	public double getPrice() {
		return price;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}
	public double getVolume() {
		return volume;
	}

	public void setIndex(double index) {
		this.index = index;
	}
	public double getIndex() {
		return index;
	}

	public void setIsHoliday(int isHoliday) {
		this.isHoliday = isHoliday;
	}
	public int getIsHoliday() {
		return isHoliday;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyName() {
		return companyName;
	}
}
