/*
 * Holds a monograph's title, name, document type name and search field as four Strings set once by
 * the constructor. It carries no id field, so it gives no key to tell two rows apart.
 */
package com.galvovio.imgateway.db.model;

/**
 * A professional monograph (tblresprofdocs), without its HTML body.
 */
public class Monograph {

	String title;
	String name;
	String docTypeName;
	String searchField;

	public Monograph(String title, String name, String docTypeName, String searchField) {
		super();
		this.title = title;
		this.name = name;
		this.docTypeName = docTypeName;
		this.searchField = searchField;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getDocTypeName() {
		return docTypeName;
	}

	public String getSearchField() {
		return searchField;
	}

}
