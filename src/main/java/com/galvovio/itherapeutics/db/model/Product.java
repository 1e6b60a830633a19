/*
 * Holds one products row as ProductDAO.getProductByID copies it column by column, with active
 * taken from bActive. The fields are private and have getters only, so a Product does not change
 * after construction.
 */
package com.galvovio.itherapeutics.db.model;

/**
 * A product (table products).
 */
public class Product {

	private String id;
	private String name;
	private String supplier;
	private String description;
	private boolean active;

	public Product(String id, String name, String supplier, String description, boolean active) {
		this.id = id;
		this.name = name;
		this.supplier = supplier;
		this.description = description;
		this.active = active;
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

	public String getDescription() {
		return description;
	}

	public boolean isActive() {
		return active;
	}
}
