/*
 * Holds the eight fields of a contact-us enquiry, set once by the constructor.
 * Emailer.processContactUsEmail reads each field through its getter and prints a null as empty
 * text.
 */
package com.galvovio.mail.model;

/**
 * Content of the contact-us enquiry mail.
 */
public class ContactUs {

	private String name;
	private String organisation;
	private String phone;
	private String mobile;
	private String fax;
	private String email;
	private String enquiryType;
	private String comments;

	/**
	 * The parameter order is not the order Emailer prints the fields. email comes after fax here
	 * but third in the mail, so check every caller before reordering these strings.
	 */
	public ContactUs(String name, String organisation, String phone, String mobile, String fax,
			String email, String enquiryType, String comments) {
		this.name = name;
		this.organisation = organisation;
		this.phone = phone;
		this.mobile = mobile;
		this.fax = fax;
		this.email = email;
		this.enquiryType = enquiryType;
		this.comments = comments;
	}

	public String getName() {
		return name;
	}

	public String getOrganisation() {
		return organisation;
	}

	public String getPhone() {
		return phone;
	}

	public String getMobile() {
		return mobile;
	}

	public String getFax() {
		return fax;
	}

	public String getEmail() {
		return email;
	}

	public String getEnquiryType() {
		return enquiryType;
	}

	public String getComments() {
		return comments;
	}
}
