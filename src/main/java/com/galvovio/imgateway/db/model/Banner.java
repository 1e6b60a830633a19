/*
 * Holds one banner row, with its active flag and date range, as a read-only value whose getters
 * return the stored fields unchanged.
 */
package com.galvovio.imgateway.db.model;

import java.util.Date;

/**
 * A banner (tblbanners). The constructor takes the image before the link.
 */
public class Banner {

	int id;
	String bannerName;
	String bannerImage;
	String bannerLink;
	boolean active;
	/**
	 * startDate and endDate keep the caller's Date objects, and the getters return them as they
	 * are, so a change to a returned Date shows up in this banner.
	 */
	Date startDate;
	Date endDate;

	public Banner(int id, String bannerName, String bannerImage, String bannerLink, boolean active,
			Date startDate, Date endDate) {
		super();
		this.id = id;
		this.bannerName = bannerName;
		this.bannerImage = bannerImage;
		this.bannerLink = bannerLink;
		this.active = active;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public int getId() {
		return id;
	}

	public String getBannerName() {
		return bannerName;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public String getBannerLink() {
		return bannerLink;
	}

	public boolean isActive() {
		return active;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

}
