/*
 * Holds one association row as a read-only value: the constructor fills thirteen String fields in
 * declaration order, and each getter returns its field unchanged.
 */
package com.galvovio.imgateway.db.model;

/**
 * A professional association (tblassociation). The constructor takes email after fax.
 */
public class Association {

	/**
	 * Package access lets other classes in this package read or change these fields directly,
	 * bypassing the getters.
	 */
	String id;
	String associationName;
	String associationCode;
	String address1;
	String address2;
	String locality1;
	String locality2;
	String region;
	String country;
	String phone;
	String fax;
	String email;
	String contactName;

	/**
	 * Every argument is a String taken by position, so a swapped pair such as phone and fax, or
	 * address1 and address2, compiles and is stored in the wrong field without any error.
	 */
	public Association(String id, String associationName, String associationCode, String address1,
			String address2, String locality1, String locality2, String region, String country, String phone,
			String fax, String email, String contactName) {
		super();
		this.id = id;
		this.associationName = associationName;
		this.associationCode = associationCode;
		this.address1 = address1;
		this.address2 = address2;
		this.locality1 = locality1;
		this.locality2 = locality2;
		this.region = region;
		this.country = country;
		this.phone = phone;
		this.fax = fax;
		this.email = email;
		this.contactName = contactName;
	}

	public String getId() {
		return id;
	}

	public String getAssociationName() {
		return associationName;
	}

	public String getAssociationCode() {
		return associationCode;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getLocality1() {
		return locality1;
	}

	public String getLocality2() {
		return locality2;
	}

	public String getRegion() {
		return region;
	}

	public String getCountry() {
		return country;
	}

	public String getPhone() {
		return phone;
	}

	public String getFax() {
		return fax;
	}

	public String getEmail() {
		return email;
	}

	public String getContactName() {
		return contactName;
	}

}
