/*
 * Holds a six-part postal location as mutable strings, set through one all-argument constructor
 * and per-field setters. Unlike Account's address fields, it has a single locality and no country.
 */
package com.galvovio.imgateway.db.model;

public class Address {
	String locName;
	String locAddress1;
	String locAddress2;
	String locLocality1;
	String locRegion;
	String locPostCode;

	/**
	 * Takes all six values in field order. There is no no-arg constructor, so callers must supply
	 * every part, passing null where one is absent.
	 */
	public Address(String locName, String locAddress1, String locAddress2,
			String locLocality1, String locRegion, String locPostCode) {
		super();
		this.locName = locName;
		this.locAddress1 = locAddress1;
		this.locAddress2 = locAddress2;
		this.locLocality1 = locLocality1;
		this.locRegion = locRegion;
		this.locPostCode = locPostCode;
	}

	public String getLocName() {
		return locName;
	}

	public void setLocName(String locName) {
		this.locName = locName;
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

	/**
	 * Prints all six fields in declaration order, with null parts shown as null.
	 */
	@Override
	public String toString() {
		return "Address [locName=" + locName + ", locAddress1=" + locAddress1
				+ ", locAddress2=" + locAddress2 + ", locLocality1="
				+ locLocality1 + ", locRegion=" + locRegion + ", locPostCode="
				+ locPostCode + "]";
	}


}
