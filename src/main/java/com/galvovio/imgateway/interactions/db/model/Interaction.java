package com.galvovio.imgateway.interactions.db.model;

/**
 * An autocomplete entry of the interaction search: a herb, drug or drug class with its display
 * category and icon file name (url).
 */
public class Interaction {

	String id;
	String category;
	String name;
	String type;
	String url;

	public Interaction(String id, String category, String name, String type, String url) {
		super();
		this.id = id;
		this.category = category;
		this.name = name;
		this.type = type;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getCategory() {
		return category;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

}
