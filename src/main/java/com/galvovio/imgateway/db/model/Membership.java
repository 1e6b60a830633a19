/*
 * Holds one membership type's id, name, code and active flag, all set by the constructor and
 * returned unchanged by the getters, with no setters.
 */
package com.galvovio.imgateway.db.model;

/**
 * A membership type (tblmembertype).
 */
public class Membership {

	String id;
	String name;
	String code;
	boolean active;

	public Membership(String id, String name, String code, boolean active) {
		super();
		this.id = id;
		this.name = name;
		this.code = code;
		this.active = active;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public boolean isActive() {
		return active;
	}

}
