/*
 * Holds one patient information page as a read-only value: the constructor sets all seven fields,
 * and the getters return them unchanged.
 */
package com.galvovio.imgateway.db.model;

/**
 * A patient information page (tblpatientinfo).
 */
public class PatientInfo {

	String id;
	String title;
	String linkTitle;
	String section;
	String content;
	boolean active;
	String factSheet;

	/**
	 * active sits between content and factSheet. The six Strings around it are matched by position
	 * only, so a swap such as title and linkTitle compiles unnoticed.
	 */
	public PatientInfo(String id, String title, String linkTitle, String section, String content,
			boolean active, String factSheet) {
		super();
		this.id = id;
		this.title = title;
		this.linkTitle = linkTitle;
		this.section = section;
		this.content = content;
		this.active = active;
		this.factSheet = factSheet;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLinkTitle() {
		return linkTitle;
	}

	public String getSection() {
		return section;
	}

	public String getContent() {
		return content;
	}

	public boolean isActive() {
		return active;
	}

	public String getFactSheet() {
		return factSheet;
	}

}
