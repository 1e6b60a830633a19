/*
 * Pairs a field of practice's id with its name, both set once by the constructor.
 */
package com.galvovio.imgateway.db.model;

/**
 * A field of practice (tblfieldofpractice).
 */
public class FieldPractice {

	String id;
	String name;

	public FieldPractice(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
