/*
 * Holds one unsubscribe option's int id, name, action and order number, set by the constructor and
 * returned by the getters; nothing here sorts the options or checks the order values.
 */
package com.galvovio.imgateway.db.model;

/**
 * An unsubscribe option (tblunsubscribetypes), listed by order.
 */
public class UnsubscribeType {

	int id;
	String name;
	String action;
	int order;

	public UnsubscribeType(int id, String name, String action, int order) {
		super();
		this.id = id;
		this.name = name;
		this.action = action;
		this.order = order;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAction() {
		return action;
	}

	public int getOrder() {
		return order;
	}

}
