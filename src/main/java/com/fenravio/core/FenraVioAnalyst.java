package com.fenravio.core;

/*
* Contains contact information about an analyst.
* */
public class FenraVioAnalyst {
    /**
     * Contains the analyst's company name.
     */
    private String companyName;
    /**
     * Contains the analyst name.
     */
    private String analystName;

    /**
     * Contains the analyst phone number.
     */
    private String phoneNumber;

    /**
     * Contains the analyst email address.
     */
    private String emailAddress;

    /**
     * Contains the company's logo URL.
     */
    private String companyLogoImageUrl;
	
	

	/**
	 * Plain value holder. Setters store what they are given without checks, so null or empty
	 * values pass through unchanged.
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyName() {
		return companyName;
	}
	
	public void setAnalystName(String analystName) {
		this.analystName = analystName;
	}
	public String getAnalystName() {
		return analystName;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	public String getEmailAddress() {
		return emailAddress;
	}
	public void setCompanyLogoImageUrl(String companyLogoImageUrl) {
		this.companyLogoImageUrl = companyLogoImageUrl;
	}
	public String getCompanyLogoImageUrl() {
		return companyLogoImageUrl;
	}

}
