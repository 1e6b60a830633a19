/*
 * Mutable holder for a drug: int IDs for itself, its tCId and its drug class, a common name and a
 * last-change date. The two-argument constructor fills only ID and name, leaving the other ints at
 * 0 and the date null.
 */
package com.galvovio.imgateway.interactions.db.model;

import java.util.Date;

public class Drug {
	
	int id;
	int tCId;
	int drugClassId;
	String commonName;
	Date lastChangeDate;
	
	/**
	 * tCId and drugClassId stay 0 here, so their getters cannot tell an unset value from 0.
	 */
	public Drug(int id, String commonName) {
		super();
		this.id = id;
		this.commonName = commonName;
	}
	public Drug(int id, int tCId, int drugClassId, String commonName, Date lastChangeDate) {
		super();
		this.id = id;
		this.tCId = tCId;
		this.drugClassId = drugClassId;
		this.commonName = commonName;
		this.lastChangeDate = lastChangeDate;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int gettCId() {
		return tCId;
	}
	public void settCId(int tCId) {
		this.tCId = tCId;
	}
	public int getDrugClassId() {
		return drugClassId;
	}
	public void setDrugClassId(int drugClassId) {
		this.drugClassId = drugClassId;
	}
	public String getCommonName() {
		return commonName;
	}
	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}
	public Date getLastChangeDate() {
		return lastChangeDate;
	}
	public void setLastChangeDate(Date lastChangeDate) {
		this.lastChangeDate = lastChangeDate;
	}
	@Override
	public String toString() {
		// A null lastChangeDate prints as "null".
		return "Drug [id=" + id + ", tCId=" + tCId + ", drugClassId=" + drugClassId + ", commonName=" + commonName
				+ ", lastChangeDate=" + lastChangeDate + "]";
	}
	
	
	
	
	

}
