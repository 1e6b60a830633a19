/*
 * Holds only a pool key string and defines no queries or methods.
 */
package com.galvovio.imgateway.db.manager;

public class ProductManager {
	String connectionStr = "imgateway";
}
