/*
 * Holds the three columns (id, name, supplier) that ProductDAO.getSearchProduct reads for each
 * matching row. The values cannot change after construction.
 */
package com.galvovio.itherapeutics.db.model;

/**
 * One line of a product search result.
 */
public class ProductSearch {

	private String id;
	private String name;
	private String supplier;

	public ProductSearch(String id, String name, String supplier) {
		this.id = id;
		this.name = name;
		this.supplier = supplier;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSupplier() {
		return supplier;
	}
}
