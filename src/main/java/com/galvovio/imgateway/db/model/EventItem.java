/*
 * Holds one event row as a read-only value: the constructor fills all thirteen fields in
 * declaration order, and each getter returns its field unchanged.
 */
package com.galvovio.imgateway.db.model;

/**
 * An event (tbldocevent). date, dateFrom and dateTo are already formatted for display, not dates.
 */
public class EventItem {

	String id;
	boolean active;
	String location;
	String title;
	/**
	 * Because these are display strings, comparing or sorting them compares text, not points in
	 * time; nothing here parses them.
	 */
	String date;
	String dateFrom;
	String dateTo;
	String docURL;
	String body;
	String logo;
	String eventImage;
	String docExternal;
	String comment;

	/**
	 * active is the second argument, right after id. The remaining eleven arguments are Strings
	 * matched by position only, so a swapped pair such as logo and eventImage compiles unnoticed.
	 */
	public EventItem(String id, boolean active, String location, String title, String date, String dateFrom,
			String dateTo, String docURL, String body, String logo, String eventImage, String docExternal,
			String comment) {
		super();
		this.id = id;
		this.active = active;
		this.location = location;
		this.title = title;
		this.date = date;
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
		this.docURL = docURL;
		this.body = body;
		this.logo = logo;
		this.eventImage = eventImage;
		this.docExternal = docExternal;
		this.comment = comment;
	}

	public String getId() {
		return id;
	}

	public boolean isActive() {
		return active;
	}

	public String getLocation() {
		return location;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getDateFrom() {
		return dateFrom;
	}

	public String getDateTo() {
		return dateTo;
	}

	public String getDocURL() {
		return docURL;
	}

	public String getBody() {
		return body;
	}

	public String getLogo() {
		return logo;
	}

	public String getEventImage() {
		return eventImage;
	}

	public String getDocExternal() {
		return docExternal;
	}

	public String getComment() {
		return comment;
	}

}
