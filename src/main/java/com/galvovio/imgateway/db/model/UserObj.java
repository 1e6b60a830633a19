/*
 * Declares an empty class that has no fields and no methods of its own.
 */
package com.galvovio.imgateway.db.model;

public class UserObj {

}
