package com.galvovio.imgateway.db.model;

import java.util.Date;

/**
 * A page hit (tblpagehits). userId is null for an anonymous visitor.
 */
public class PageHit {

	int id;
	String pageName;
	String pageLink;
	String userId;
	Date hitDate;

	public PageHit(int id, String pageName, String pageLink, String userId, Date hitDate) {
		super();
		this.id = id;
		this.pageName = pageName;
		this.pageLink = pageLink;
		this.userId = userId;
		this.hitDate = hitDate;
	}

	/**
	 * For a hit not yet stored: id stays 0 and hitDate null.
	 */
	public PageHit(String pageName, String pageLink, String userId) {
		super();
		this.pageName = pageName;
		this.pageLink = pageLink;
		this.userId = userId;
	}

	public int getId() {
		return id;
	}

	public String getPageName() {
		return pageName;
	}

	public String getPageLink() {
		return pageLink;
	}

	public String getUserId() {
		return userId;
	}

	public Date getHitDate() {
		return hitDate;
	}

}
