/*
 * Carries search criteria as a mutable bean: a user-search flag, single herb, drug and drug-class
 * ids, an array for each id kind, and a free-text string. The empty constructor and setters allow
 * field-by-field population, while the full constructor sets all eight at once.
 */
package com.galvovio.imgateway.web.service.model;

import java.util.Arrays;

public class SearchContent {
	/**
	 * Package-private, so classes in this package can read the fields without the getters.
	 */
	boolean userSearch;
	String herbID;
	String drugID;
	String drugClassID;
	String[] herbIDs;
	String[] drugIDs;
	String[] drugClassIDs;
	String searchStr;
	
	
	/**
	 * Leaves every field at its default: false for the flag and null for the rest.
	 */
	public SearchContent() {
		
	}
	
	public SearchContent(boolean userSearch, String herbID, String drugID, String drugClassID, String[] herbIDs,
			String[] drugIDs, String[] drugClassIDs, String searchStr) {
		this.userSearch = userSearch;
		this.herbID = herbID;
		this.drugID = drugID;
		this.drugClassID = drugClassID;
		// Stores the caller's array references directly, so later changes to those arrays show
		// through here.
		this.herbIDs = herbIDs;
		this.drugIDs = drugIDs;
		this.drugClassIDs = drugClassIDs;
		this.searchStr = searchStr;
	}
	
	public boolean isUserSearch() {
		return userSearch;
	}
	public void setUserSearch(boolean userSearch) {
		this.userSearch = userSearch;
	}
	public String getHerbID() {
		return herbID;
	}
	public void setHerbID(String herbID) {
		this.herbID = herbID;
	}
	public String getDrugID() {
		return drugID;
	}
	public void setDrugID(String drugID) {
		this.drugID = drugID;
	}
	public String getDrugClassID() {
		return drugClassID;
	}
	public void setDrugClassID(String drugClassID) {
		this.drugClassID = drugClassID;
	}
	/**
	 * Returns the stored array itself, so a caller can change its elements.
	 */
	public String[] getHerbIDs() {
		return herbIDs;
	}
	public void setHerbIDs(String[] herbIDs) {
		this.herbIDs = herbIDs;
	}
	public String[] getDrugIDs() {
		return drugIDs;
	}
	public void setDrugIDs(String[] drugIDs) {
		this.drugIDs = drugIDs;
	}
	public String[] getDrugClassIDs() {
		return drugClassIDs;
	}
	public void setDrugClassIDs(String[] drugClassIDs) {
		this.drugClassIDs = drugClassIDs;
	}
	public String getSearchStr() {
		return searchStr;
	}
	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}

	@Override
	public String toString() {
		// Arrays.toString lists each array's elements and prints "null" for a null array.
		return "SearchContent [userSearch=" + userSearch + ", herbID=" + herbID + ", drugID=" + drugID
				+ ", drugClassID=" + drugClassID + ", herbIDs=" + Arrays.toString(herbIDs) + ", drugIDs="
				+ Arrays.toString(drugIDs) + ", drugClassIDs=" + Arrays.toString(drugClassIDs) + ", searchStr="
				+ searchStr + "]";
	}
}
