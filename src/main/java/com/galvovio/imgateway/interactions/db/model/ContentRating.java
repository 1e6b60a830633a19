/*
 * Mutable holder for one rating of a piece of content: content type and type ID, content ID,
 * rating, comments and user ID, plus a record ID and a date. The six-argument constructor leaves
 * id and dtDate null, which suits a rating not yet stored, while the eight-argument one fills
 * every field. Every value except the date is a String, including the rating and IDs.
 */
package com.galvovio.imgateway.interactions.db.model;

import java.util.Date;

public class ContentRating {
	
	/**
	 * Kept as strings, so any numeric check on rating or the IDs is up to callers.
	 */
	String id, contentType, contentTypeID, contentID, rating, comments, userID;
	Date dtDate;

	/**
	 * Leaves id and dtDate null.
	 */
	public ContentRating(String contentType, String contentTypeID, String contentID, String rating, String comments,
			String userID) {
		super();
		this.contentType = contentType;
		this.contentTypeID = contentTypeID;
		this.contentID = contentID;
		this.rating = rating;
		this.comments = comments;
		this.userID = userID;
	}

	/**
	 * Leaves every field null; values must then come through the setters.
	 */
	public ContentRating() {
		super();
	}

	/**
	 * Fills every field, including id and dtDate.
	 */
	public ContentRating(String id, String contentType, String contentTypeID, String contentID, String rating,
			String comments, String userID, Date dtDate) {
		super();
		this.id = id;
		this.contentType = contentType;
		this.contentTypeID = contentTypeID;
		this.contentID = contentID;
		this.rating = rating;
		this.comments = comments;
		this.userID = userID;
		this.dtDate = dtDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentTypeID() {
		return contentTypeID;
	}

	public void setContentTypeID(String contentTypeID) {
		this.contentTypeID = contentTypeID;
	}

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public Date getDtDate() {
		return dtDate;
	}

	public void setDtDate(Date dtDate) {
		this.dtDate = dtDate;
	}

	@Override
	public String toString() {
		// Null fields print as "null".
		return "ContentRating [id=" + id + ", contentType=" + contentType + ", contentTypeID=" + contentTypeID
				+ ", contentID=" + contentID + ", rating=" + rating + ", comments=" + comments + ", userID=" + userID
				+ ", dtDate=" + dtDate + "]";
	}

}
