/*
 * Holds one herb row as a read-only value in two shapes: a short id-and-name form and a full form
 * that adds the scientific name, other names and the change date.
 */
package com.galvovio.imgateway.interactions.db.model;

import java.util.Date;

/**
 * A herb row with its int id and last change date.
 */
public class Herb {

	int id;
	String commonName;
	String scientificName;
	String otherNames;
	Date lastChangeDate;

	/**
	 * Leaves scientificName, otherNames and lastChangeDate null.
	 */
	public Herb(int id, String commonName) {
		super();
		this.id = id;
		this.commonName = commonName;
	}

	/**
	 * lastChangeDate keeps the caller's Date object, and getLastChangeDate returns that same
	 * object as it is.
	 */
	public Herb(int id, String commonName, String scientificName, String otherNames, Date lastChangeDate) {
		super();
		this.id = id;
		this.commonName = commonName;
		this.scientificName = scientificName;
		this.otherNames = otherNames;
		this.lastChangeDate = lastChangeDate;
	}

	public int getId() {
		return id;
	}

	public String getCommonName() {
		return commonName;
	}

	public String getScientificName() {
		return scientificName;
	}

	public String getOtherNames() {
		return otherNames;
	}

	public Date getLastChangeDate() {
		return lastChangeDate;
	}

}
