/*
 * Holds one account's profile, credentials, contact address, access flags and dates as plain
 * mutable fields, with a getter and setter for each. Four constructors fill different subsets of
 * the fields and leave the rest at Java defaults (null, false or 0). Which getters return data
 * therefore depends on which constructor built the object and which setters ran afterwards. No
 * method validates or transforms a value; each setter stores its argument as given, and toString
 * prints every field, password and passwordSalt included.
 */
package com.galvovio.imgateway.db.model;

import java.util.Date;

public class Account {
	/**
	 * report and referral are set only by the two long constructors or their setters, and are
	 * false otherwise.
	 */
	boolean report;
	boolean referral;
	boolean receivesEmail;
	/**
	 * Set only by the two long constructors or setReferSource, and 0 otherwise.
	 */
	int referSource;
	String id;
	String name;
	String email;
	String username;
	String password;
	/**
	 * joinDate and the three dates below are held by reference, so later changes to a Date passed
	 * in or returned show through this object.
	 */
	java.util.Date joinDate;
	java.util.Date validTo;
	java.util.Date contractExpiry;
	/**
	 * No constructor sets passwordUpdated or passwordSalt; only their setters do.
	 */
	java.util.Date passwordUpdated;
	String passwordSalt;
	String title;
	String firstName;
	String lastName;
	String middleInitial;
	String postnominals;
	/**
	 * Filled from the medProviderNumber constructor argument.
	 */
	String medNumber;
	String profession;
	String usertype;
	String status;
	String breezeUserID;
	String website;
	String locName;
	/**
	 * The loc fields take the constructors' addressLine1, addressLine2, locality1, locality2,
	 * region, postCode and country arguments in that order.
	 */
	String locAddress1;
	String locAddress2;
	String locLocality1;
	String locLocality2;
	String locRegion;
	String locPostCode;
	String locCountry;
	String phoneNumber;
	String mobileNumber;
	String faxNumber;
	String optIn;
	String externalID;
	/**
	 * The second long constructor stores its encPassword argument here, not in password.
	 */
	String externalID2;
	String siteLic;
	String comments;
	/**
	 * These explicit false and 0 initialisers match Java defaults. No constructor changes
	 * managerAccess, supplierAccess or acl, so they move only through their setters.
	 */
	boolean managerAccess = false;
	boolean supplierAccess = false;
	/**
	 * type is set only by setType; company, companyID and position are also filled by the
	 * ten-argument constructor.
	 */
	String type;
	String company;
	String companyID;
	String position;
	int acl = 0;
	
	
	/**
	 * Leaves every field at its default, for callers that fill the object through setters.
	 */
	public Account() {
		super();
	}

	/**
	 * Sets the profile, address, contact and referral fields. It leaves name, contractExpiry,
	 * passwordUpdated, passwordSalt, receivesEmail, externalID, externalID2, type, company,
	 * companyID, position and the access flags at defaults.
	 */
	public Account(String id, boolean report, String email, String username, String password,
			java.util.Date joinDate, java.util.Date validTo, String title, String firstName, String lastName,
			String middleInitial, String postnominals, String medProviderNumber, String profession, String usertype,
			String status, String breezeUserID, String website, boolean referral, String locName,
			String addressLine1, String addressLine2, String locality1, String locality2, String region,
			String postCode, String country, String phoneNumber, String mobileNumber, String faxNumber, String optIn,
			int referSource, String siteLic, String comments) {
		super();
		this.id = id;
		this.report = report;
		this.email = email;
		this.username = username;
		this.password = password;
		this.joinDate = joinDate;
		this.validTo = validTo;
		this.title = title;
		this.firstName = firstName;
		this.lastName = lastName;
		this.middleInitial = middleInitial;
		this.postnominals = postnominals;
		this.medNumber = medProviderNumber;
		this.profession = profession;
		this.usertype = usertype;
		this.status = status;
		this.breezeUserID = breezeUserID;
		this.website = website;
		this.referral = referral;
		this.locName = locName;
		this.locAddress1 = addressLine1;
		this.locAddress2 = addressLine2;
		this.locLocality1 = locality1;
		this.locLocality2 = locality2;
		this.locRegion = region;
		this.locPostCode = postCode;
		this.locCountry = country;
		this.phoneNumber = phoneNumber;
		this.mobileNumber = mobileNumber;
		this.faxNumber = faxNumber;
		this.optIn = optIn;
		this.referSource = referSource;
		this.siteLic = siteLic;
		this.comments = comments;
	}

	/**
	 * Same as the constructor above except for encPassword, which lands in externalID2. It sits
	 * right after password and both are Strings, so swapping the two arguments still compiles.
	 */
	public Account(String id, boolean report, String email, String username, String password, String encPassword,
			java.util.Date joinDate, java.util.Date validTo, String title, String firstName, String lastName,
			String middleInitial, String postnominals, String medProviderNumber, String profession, String usertype,
			String status, String breezeUserID, String website, boolean referral, String locName,
			String addressLine1, String addressLine2, String locality1, String locality2, String region,
			String postCode, String country, String phoneNumber, String mobileNumber, String faxNumber, String optIn,
			int referSource, String siteLic, String comments) {
		super();
		this.id = id;
		this.report = report;
		this.email = email;
		this.username = username;
		this.externalID2 = encPassword;
		this.password = password;
		this.joinDate = joinDate;
		this.validTo = validTo;
		this.title = title;
		this.firstName = firstName;
		this.lastName = lastName;
		this.middleInitial = middleInitial;
		this.postnominals = postnominals;
		this.medNumber = medProviderNumber;
		this.profession = profession;
		this.usertype = usertype;
		this.status = status;
		this.breezeUserID = breezeUserID;
		this.website = website;
		this.referral = referral;
		this.locName = locName;
		this.locAddress1 = addressLine1;
		this.locAddress2 = addressLine2;
		this.locLocality1 = locality1;
		this.locLocality2 = locality2;
		this.locRegion = region;
		this.locPostCode = postCode;
		this.locCountry = country;
		this.phoneNumber = phoneNumber;
		this.mobileNumber = mobileNumber;
		this.faxNumber = faxNumber;
		this.optIn = optIn;
		this.referSource = referSource;
		this.siteLic = siteLic;
		this.comments = comments;
	}

	/**
	 * Builds an account with a single name and a contractExpiry instead of name parts. report,
	 * referral and referSource stay false and 0, and title, firstName, lastName and the other
	 * profile fields stay null.
	 */
	public Account(String id, String email, String username, String password,
			Date joinDate, Date validTo, Date contractExpiry, String name,
			String website, String locName, String addressLine1,
			String addressLine2, String locality1, String locality2,
			String region, String postCode, String country, String phoneNumber,
			String mobileNumber) {
		super();
		this.id = id;
		this.email = email;
		this.username = username;
		this.password = password;
		this.joinDate = joinDate;
		this.validTo = validTo;
		this.contractExpiry = contractExpiry;
		this.name = name;
		this.website = website;
		this.locName = locName;
		this.locAddress1 = addressLine1;
		this.locAddress2 = addressLine2;
		this.locLocality1 = locality1;
		this.locLocality2 = locality2;
		this.locRegion = region;
		this.locPostCode = postCode;
		this.locCountry = country;
		this.phoneNumber = phoneNumber;
		this.mobileNumber = mobileNumber;
	}

	
	/**
	 * Fills only the identity and company fields, with userID going into id. The address, dates,
	 * flags and every other field stay at defaults.
	 */
	public Account(String userID, String breezeUserID, String username,
			String password, String firstName, String lastName, String email,
			String company, String companyID, String position) {
		id = userID;
		this.breezeUserID = breezeUserID;
		this.username = username;
		this.password = password;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.company = company;
		this.companyID = companyID;
		this.position = position;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isReport() {
		return report;
	}

	public void setReport(boolean report) {
		this.report = report;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getMiddleInitial() {
		return middleInitial;
	}

	public void setMiddleInitial(String middleInitial) {
		this.middleInitial = middleInitial;
	}

	public String getPostnominals() {
		return postnominals;
	}

	public void setPostnominals(String postnominals) {
		this.postnominals = postnominals;
	}

	public String getMedNumber() {
		return medNumber;
	}

	public void setMedNumber(String medNumber) {
		this.medNumber = medNumber;
	}

	public String getProfession() {
		return profession;
	}

	/**
	 * Writes the same profession field as setProfession further down; the two are interchangeable.
	 */
	public void setProfessionType(String profession) {
		this.profession = profession;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBreezeUserID() {
		return breezeUserID;
	}

	public void setBreezeUserID(String breezeUserID) {
		this.breezeUserID = breezeUserID;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public boolean isReferral() {
		return referral;
	}

	public void setReferral(boolean referral) {
		this.referral = referral;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}

	public int getReferSource() {
		return referSource;
	}

	public void setReferSource(int referSource) {
		this.referSource = referSource;
	}

	public String getSiteLic() {
		return siteLic;
	}

	public void setSiteLic(String siteLic) {
		this.siteLic = siteLic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocName() {
		return locName;
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public java.util.Date getJoinDate() {
		return joinDate;
	}

	public void setJoinDate(Date joinDate) {
		this.joinDate = joinDate;
	}

	public String getLocAddress1() {
		return locAddress1;
	}

	public void setLocAddress1(String locAddress1) {
		this.locAddress1 = locAddress1;
	}

	public String getLocAddress2() {
		return locAddress2;
	}

	public void setLocAddress2(String locAddress2) {
		this.locAddress2 = locAddress2;
	}

	public String getLocLocality1() {
		return locLocality1;
	}

	public void setLocLocality1(String locLocality1) {
		this.locLocality1 = locLocality1;
	}

	public String getLocLocality2() {
		return locLocality2;
	}

	public void setLocLocality2(String locLocality2) {
		this.locLocality2 = locLocality2;
	}

	public String getLocRegion() {
		return locRegion;
	}

	public void setLocRegion(String locRegion) {
		this.locRegion = locRegion;
	}

	public String getLocPostCode() {
		return locPostCode;
	}

	public void setLocPostCode(String locPostCode) {
		this.locPostCode = locPostCode;
	}

	public String getLocCountry() {
		return locCountry;
	}

	public void setLocCountry(String locCountry) {
		this.locCountry = locCountry;
	}

	public String getOptIn() {
		return optIn;
	}

	public void setOptIn(String optIn) {
		this.optIn = optIn;
	}

	/**
	 * Same effect as setProfessionType.
	 */
	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public Date getContractExpiry() {
		return contractExpiry;
	}

	public void setContractExpiry(Date contractExpiry) {
		this.contractExpiry = contractExpiry;
	}

	public boolean isManagerAccess() {
		return managerAccess;
	}

	public void setManagerAccess(boolean managerAccess) {
		this.managerAccess = managerAccess;
	}

	public boolean isSupplierAccess() {
		return supplierAccess;
	}

	public void setSupplierAccess(boolean supplierAccess) {
		this.supplierAccess = supplierAccess;
	}

	/**
	 * Stays 0 unless setAcl is called, since no constructor takes it.
	 */
	public int getAcl() {
		return acl;
	}

	public void setAcl(int acl) {
		this.acl = acl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}


	/**
	 * Null until setPasswordUpdated is called.
	 */
	public Date getPasswordUpdated() {
		return passwordUpdated;
	}


	public void setPasswordUpdated(Date passwordUpdated) {
		this.passwordUpdated = passwordUpdated;
	}


	public String getPasswordSalt() {
		return passwordSalt;
	}


	public void setPasswordSalt(String passwordSalt) {
		this.passwordSalt = passwordSalt;
	}


	/**
	 * False unless setReceivesEmail is called; no constructor takes it.
	 */
	public boolean isReceivesEmail() {
		return receivesEmail;
	}




	public void setReceivesEmail(boolean receivesEmail) {
		this.receivesEmail = receivesEmail;
	}




	public String getExternalID() {
		return externalID;
	}




	public void setExternalID(String externalID) {
		this.externalID = externalID;
	}




	/**
	 * Returns the encPassword argument when the object came from the constructor that takes it.
	 */
	public String getExternalID2() {
		return externalID2;
	}




	public void setExternalID2(String externalID2) {
		this.externalID2 = externalID2;
	}




	/**
	 * Concatenates every field in declaration order, including password and passwordSalt. Null
	 * fields print as the text null, and dates use Date.toString.
	 */
	@Override
	public String toString() {
		return "Account [report=" + report + ", referral=" + referral
				+ ", receivesEmail=" + receivesEmail + ", referSource="
				+ referSource + ", id=" + id + ", name=" + name + ", email="
				+ email + ", username=" + username + ", password=" + password
				+ ", joinDate=" + joinDate + ", validTo=" + validTo
				+ ", contractExpiry=" + contractExpiry + ", passwordUpdated="
				+ passwordUpdated + ", passwordSalt=" + passwordSalt
				+ ", title=" + title + ", firstName=" + firstName
				+ ", lastName=" + lastName + ", middleInitial=" + middleInitial
				+ ", postnominals=" + postnominals + ", medNumber=" + medNumber
				+ ", profession=" + profession + ", usertype=" + usertype
				+ ", status=" + status + ", breezeUserID=" + breezeUserID
				+ ", website=" + website + ", locName=" + locName
				+ ", locAddress1=" + locAddress1 + ", locAddress2="
				+ locAddress2 + ", locLocality1=" + locLocality1
				+ ", locLocality2=" + locLocality2 + ", locRegion=" + locRegion
				+ ", locPostCode=" + locPostCode + ", locCountry=" + locCountry
				+ ", phoneNumber=" + phoneNumber + ", mobileNumber="
				+ mobileNumber + ", faxNumber=" + faxNumber + ", optIn="
				+ optIn + ", externalID=" + externalID + ", externalID2="
				+ externalID2 + ", siteLic=" + siteLic + ", comments="
				+ comments + ", managerAccess=" + managerAccess
				+ ", supplierAccess=" + supplierAccess + ", type=" + type
				+ ", company=" + company + ", companyID=" + companyID
				+ ", position=" + position + ", acl=" + acl + "]";
	}
}
