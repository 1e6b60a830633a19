/*
 * Declares an empty class with no fields or methods.
 */
package com.galvovio.imgateway.db.manager;

public class RecordManager {
}
