/*
 * Carries the partner user of a site licence sign-on as fourteen strings, each with a getter and a
 * setter. None of the setters or constructors checks its input, so any field may stay null or
 * empty. The full constructor fills every field in one call. The no-arg one suits readers that
 * fill the object one property at a time.
 */
package com.galvovio.imgateway.web.service.model;

/**
 * The partner user sent in a site licence sign-on, carried as JSON. The JSON keys are the property
 * names (site_id, site_rest_domain, user_id, firstName, ...); readers fill it through the no-arg
 * constructor and the setters. toString leaves the password out.
 */
public class BodyContent {

	/**
	 * These fields keep their underscores so the getter and setter names (getSite_id, setSite_id)
	 * give property names that match the snake_case JSON keys. Renaming a field's accessors
	 * changes the key it binds to.
	 */
	String site_id;
	String site_rest_domain;
	String user_id;
	String firstName;
	String lastName;
	String email;
	/**
	 * The password is held exactly as received. toString skips it, so logging the object does not
	 * print it, but getPassword and same-package code can still read it.
	 */
	String password;
	String profession;
	String title;
	String practitionerType;
	String address;
	String city;
	String postCode;
	String phone;

	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public BodyContent() {
		super();
	}

	/**
	 * All fourteen parameters are strings and follow the field declaration order. Swapping two
	 * arguments at a call site still compiles and quietly stores values in the wrong fields.
	 */
	public BodyContent(String site_id, String site_rest_domain, String user_id, String firstName,
			String lastName, String email, String password, String profession, String title, String practitionerType,
			String address, String city, String postCode, String phone) {
		super();
		this.site_id = site_id;
		this.site_rest_domain = site_rest_domain;
		this.user_id = user_id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.password = password;
		this.profession = profession;
		this.title = title;
		this.practitionerType = practitionerType;
		this.address = address;
		this.city = city;
		this.postCode = postCode;
		this.phone = phone;
	}

	public String getSite_id() {
		return site_id;
	}

	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}

	public String getSite_rest_domain() {
		return site_rest_domain;
	}

	public void setSite_rest_domain(String site_rest_domain) {
		this.site_rest_domain = site_rest_domain;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPractitionerType() {
		return practitionerType;
	}

	public void setPractitionerType(String practitionerType) {
		this.practitionerType = practitionerType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public String toString() {
		// Lists the other thirteen fields in declaration order. A null field prints as the text
		// null through string concatenation.
		return "BodyContent [site_id=" + site_id + ", site_rest_domain=" + site_rest_domain + ", user_id=" + user_id
				+ ", firstName=" + firstName + ", lastName=" + lastName + ", email=" + email
				+ ", profession=" + profession + ", title=" + title + ", practitionerType=" + practitionerType
				+ ", address=" + address + ", city=" + city + ", postCode=" + postCode + ", phone=" + phone + "]";
	}

}
