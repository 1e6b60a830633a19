/*
 * Carries a referral linking a site, a module and a user, with a refer type and an in-store flag,
 * as mutable fields with getters and setters.
 */
package com.galvovio.imgateway.db.model;

public class CourseReferral {
	String siteID;
	String moduleID;
	String userID;
	String referType;
	boolean inStore;

	/**
	 * Leaves the three ids and referType null and inStore false until setters fill them.
	 */
	public CourseReferral() {
		super();
	}

	/**
	 * Arguments map one to one onto the fields in declaration order.
	 */
	public CourseReferral(String siteID, String moduleID, String userID,
			String referType, boolean inStore) {
		super();
		this.siteID = siteID;
		this.moduleID = moduleID;
		this.userID = userID;
		this.referType = referType;
		this.inStore = inStore;
	}

	public String getSiteID() {
		return siteID;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}

	public String getModuleID() {
		return moduleID;
	}

	public void setModuleID(String moduleID) {
		this.moduleID = moduleID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getReferType() {
		return referType;
	}

	public void setReferType(String referType) {
		this.referType = referType;
	}

	public boolean isInStore() {
		return inStore;
	}

	public void setInStore(boolean inStore) {
		this.inStore = inStore;
	}

	/**
	 * Prints every field in declaration order, with nulls shown as null.
	 */
	@Override
	public String toString() {
		return "CourseReferral [siteID=" + siteID + ", moduleID=" + moduleID
				+ ", userID=" + userID + ", referType=" + referType
				+ ", inStore=" + inStore + "]";
	}
	
	

}
