/*
 * Pairs a profession type's id with its name, both set once by the constructor.
 */
package com.galvovio.imgateway.db.model;

/**
 * A profession type (tblprofessiontype).
 */
public class ProfessionType {

	String id;
	String name;

	public ProfessionType(String id, String name) {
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
