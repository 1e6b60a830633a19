/*
 * Reads the action set up for an unsubscribe option, and records a user's opt-out. An opt-out
 * either clears the opt-in flag or also suspends the account, and a log row of the unsubscribe is
 * written. Each public wrapper builds fixed SQL and passes it to a matching method ending in SQL.
 * That method borrows a pooled connection for the named database, binds string parameters in
 * order, runs the statement and frees the connection in its finally block. Failures are printed
 * and returned as null or false instead of being thrown, so callers must check the result.
 */
package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class UnsubscribeDAO {

	static final String SUSPEND = "SUSPEND";
	
	/**
	 * Database name given to the pool each time a connection is borrowed.
	 */
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the connection borrowed by the current call so that freeConnection can hand the same
	 * one back; each borrow overwrites it.
	 */
	Connection dbConnection = null;

	public UnsubscribeDAO(String db) {
		super();
		this.db = db;
	}

	/*
	 * Connection Helpers
	 */
	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}

	/**
	 * Returns whatever dbConnection currently holds to the pool; any error from the pool is
	 * swallowed, so cleanup in a finally block never throws.
	 */
	private void freeConnection() {
		if (dbConnection != null)
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception e) {

			}
	}

	/**
	 * Query the Unsubscribe Types table to retrieve the 
	 * action for this Option
	 */
	public String getActionForOptionID(String optionId) {
		String SELECT_SQL = "SELECT vAction FROM tblunsubscribetypes WHERE iID=?";
		return getActionForOptionSQL(SELECT_SQL, optionId);
	}

	/**
	 * Only the first matching row is read. No match and any exception both give null, so a null
	 * result cannot tell an unknown option from a failed query.
	 */
	public String getActionForOptionSQL(String sql, String optionId) {

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		String action = null;
		
		try {
			
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			int i = 1;
			// The option id is bound as a string, so any conversion to the column's type is left
			// to the database.
			ps.setString(i++, optionId);

			rs = ps.executeQuery();

			if (rs.next()) {

				action = rs.getString("vAction");

			}

		} catch (Exception e) {

			e.printStackTrace();
			action = null;

		} finally {

			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
				}
			if (ps != null)
				try {
					ps.close();
				} catch (Exception e) {
				}
			// The result set and statement are closed before the connection goes back to the pool,
			// and this runs on both the success and the error path.
			freeConnection();

		}

		return action;

	}
	
	/**
	 * Sets status to 'suspended' and opt-in to 'NO' in a single update, for every account row with
	 * this user id.
	 */
	public boolean suspendAndOptOutUser(String breezeUserId) {
		String UPDATE_SQL = "UPDATE tblaccount SET vStatus = 'suspended', vOptIn = 'NO' WHERE iBreezeUserID=?";
		return optOutSQL(UPDATE_SQL, breezeUserId);
	}

	public boolean optOutUser(String breezeUserId) {
		String UPDATE_SQL = "UPDATE tblaccount SET vOptIn='NO' WHERE iBreezeUserID=?";
		return optOutSQL(UPDATE_SQL, breezeUserId);
	}
	
	/**
	 * True means only that executeUpdate did not throw; an id that matches no rows still returns
	 * true.
	 */
	public boolean optOutSQL(String sql, String breezeUserId) {

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		boolean success = false;
		
		try {
			
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			int i = 1;
			ps.setString(i++, breezeUserId);

			ps.executeUpdate();
			success = true;

		} catch (Exception e) {

			e.printStackTrace();
			success = false;

		} finally {

			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
				}
			if (ps != null)
				try {
					ps.close();
				} catch (Exception e) {
				}
			freeConnection();

		}

		return success;

	}
	
	/**
	 * The date comes from the database's now(). The four values are bound as strings in the order
	 * of the column list, so reordering the columns needs the setString calls in logOptOutSQL
	 * reordered to match.
	 */
	public boolean logOptOut(String edmcode, String breezeUserId, String unsubOption, String comments) {
		String INSERT_SQL = "INSERT INTO tbldata_unsubscribe (vEDMCode, iUserID, iUnsubType, vComment, dtDate) VALUES(?, ?, ?, ?, now())";
		return logOptOutSQL(INSERT_SQL, edmcode, breezeUserId, unsubOption, comments);
	}

	public boolean logOptOutSQL(String sql, String edmcode, String breezeUserId, String unsubOption, String comments) {

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		boolean success = false;
		
		try {
			
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			int i = 1;
			ps.setString(i++, edmcode);
			ps.setString(i++, breezeUserId);
			ps.setString(i++, unsubOption);
			ps.setString(i++, comments);

			ps.executeUpdate();
			success = true;

		} catch (Exception e) {

			e.printStackTrace();
			success = false;

		} finally {

			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
				}
			if (ps != null)
				try {
					ps.close();
				} catch (Exception e) {
				}
			freeConnection();

		}

		return success;

	}

}
