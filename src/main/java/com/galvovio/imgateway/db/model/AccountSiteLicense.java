/*
 * Holds one site licence row as a read-only value: the constructor copies twenty-two arguments
 * into the fields in declaration order, and each getter returns its field unchanged, with no
 * setter. The fields have package access, so other classes in this package can still read or
 * overwrite them without going through the getters.
 */
package com.galvovio.imgateway.db.model;

import java.util.Date;

/**
 * A site licence row (tblaccountsitelic). The password is the stored salted hash; the dates are null
 * when their columns are NULL.
 */
public class AccountSiteLicense {

	String id;
	String name;
	String ip;
	String username;
	String password;
	String siteCode;
	String token;
	String locName;
	String locAddress1;
	String locAddress2;
	String locLocality1;
	String locLocality2;
	String locRegion;
	String locPostCode;
	String locCountry;
	String phoneNumber;
	String faxNumber;
	String email;
	/**
	 * The three Date fields keep the caller's objects, not copies, and their getters return those
	 * same mutable objects, so changing a returned Date changes this licence.
	 */
	Date anniversary;
	Date validTo;
	Date contractExpiry;
	String website;

	/**
	 * Nineteen of the arguments are Strings taken by position, so passing two of them in the wrong
	 * order, such as locLocality1 and locLocality2, still compiles. Keep the argument order in
	 * step with the field list above; website comes last, after the three dates.
	 */
	public AccountSiteLicense(String id, String name, String ip, String username, String password,
			String siteCode, String token, String locName, String locAddress1, String locAddress2,
			String locLocality1, String locLocality2, String locRegion, String locPostCode, String locCountry,
			String phoneNumber, String faxNumber, String email, Date anniversary, Date validTo, Date contractExpiry,
			String website) {
		super();
		this.id = id;
		this.name = name;
		this.ip = ip;
		this.username = username;
		this.password = password;
		this.siteCode = siteCode;
		this.token = token;
		this.locName = locName;
		this.locAddress1 = locAddress1;
		this.locAddress2 = locAddress2;
		this.locLocality1 = locLocality1;
		this.locLocality2 = locLocality2;
		this.locRegion = locRegion;
		this.locPostCode = locPostCode;
		this.locCountry = locCountry;
		this.phoneNumber = phoneNumber;
		this.faxNumber = faxNumber;
		this.email = email;
		this.anniversary = anniversary;
		this.validTo = validTo;
		this.contractExpiry = contractExpiry;
		this.website = website;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getSiteCode() {
		return siteCode;
	}

	public String getToken() {
		return token;
	}

	public String getLocName() {
		return locName;
	}

	public String getLocAddress1() {
		return locAddress1;
	}

	public String getLocAddress2() {
		return locAddress2;
	}

	public String getLocLocality1() {
		return locLocality1;
	}

	public String getLocLocality2() {
		return locLocality2;
	}

	public String getLocRegion() {
		return locRegion;
	}

	public String getLocPostCode() {
		return locPostCode;
	}

	public String getLocCountry() {
		return locCountry;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public String getEmail() {
		return email;
	}

	public Date getAnniversary() {
		return anniversary;
	}

	public Date getValidTo() {
		return validTo;
	}

	public Date getContractExpiry() {
		return contractExpiry;
	}

	public String getWebsite() {
		return website;
	}

}
