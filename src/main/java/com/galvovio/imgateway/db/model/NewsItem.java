/*
 * Holds one news item as a read-only value in two shapes, a short list form and a full form. Both
 * constructors set id, title, date, imageSmall, summary and active, and the getters return the
 * fields unchanged.
 */
package com.galvovio.imgateway.db.model;

import java.util.Date;

/**
 * A news item (tbldocnews). author and source hold names, not ids.
 */
public class NewsItem {

	String id;
	String author;
	String source;
	String title;
	/**
	 * date keeps the caller's Date object, and getDate returns it as it is, so changing the
	 * returned Date changes this item.
	 */
	Date date;
	String imageSmall;
	String docURL;
	String body;
	String reference;
	String summary;
	boolean active;

	/**
	 * For list entries: author, source, docURL, body and reference stay null.
	 */
	public NewsItem(String id, String title, Date date, String imageSmall, String summary, boolean active) {
		super();
		this.id = id;
		this.title = title;
		this.date = date;
		this.imageSmall = imageSmall;
		this.summary = summary;
		this.active = active;
	}

	/**
	 * The arguments run in field order, with author and source right after id. The nine String
	 * arguments are therefore matched by position only.
	 */
	public NewsItem(String id, String author, String source, String title, Date date, String imageSmall,
			String docURL, String body, String reference, String summary, boolean active) {
		super();
		this.id = id;
		this.author = author;
		this.source = source;
		this.title = title;
		this.date = date;
		this.imageSmall = imageSmall;
		this.docURL = docURL;
		this.body = body;
		this.reference = reference;
		this.summary = summary;
		this.active = active;
	}

	public String getId() {
		return id;
	}

	public String getAuthor() {
		return author;
	}

	public String getSource() {
		return source;
	}

	public String getTitle() {
		return title;
	}

	public Date getDate() {
		return date;
	}

	public String getImageSmall() {
		return imageSmall;
	}

	public String getDocURL() {
		return docURL;
	}

	public String getBody() {
		return body;
	}

	public String getReference() {
		return reference;
	}

	public String getSummary() {
		return summary;
	}

	public boolean isActive() {
		return active;
	}

}
