package com.galvovio.imgateway.interactions.db.model;

/**
 * A drug class (tci) row with its int id.
 */
public class Tci {

	int id;
	String name;

	public Tci(int id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
