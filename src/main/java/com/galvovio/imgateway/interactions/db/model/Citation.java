/*
 * Holds one citation's int id, reference code and text, set once by the constructor and returned
 * unchanged by the getters; a Report can point to one.
 */
package com.galvovio.imgateway.interactions.db.model;

/**
 * A citation row: reference code and citation text.
 */
public class Citation {

	int id;
	String refCode;
	String citation;

	public Citation(int id, String refCode, String citation) {
		super();
		this.id = id;
		this.refCode = refCode;
		this.citation = citation;
	}

	public int getId() {
		return id;
	}

	public String getRefCode() {
		return refCode;
	}

	public String getCitation() {
		return citation;
	}

}
