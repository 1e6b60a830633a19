/*
 * Records and checks a user's answer to a prompt in tbldata_userprompt, keyed by prompt type id
 * and external user id. The existence check and the delete only consider rows whose button type is
 * 'DONTASK'. The insert stores whatever button type is given, defaulting to 'DONTASK' when it is
 * null or empty. Each public method passes fixed SQL to a private helper that borrows a pooled
 * connection, binds parameters in order and frees the connection in its finally block. Errors are
 * printed and reported as false.
 */
package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.UserPrompt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

public class UserPromptDAO {

	/**
	 * Default button type stored when the caller gives none; the select and delete SQL repeat the
	 * same text as a literal.
	 */
	final String DONTASK = "DONTASK";
	final String NOTNOW = "NOTNOW"; 
	
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the connection borrowed by the current call so that freeConnection returns that same
	 * one; each borrow overwrites it.
	 */
	Connection dbConnection = null;

	public UserPromptDAO(String db) {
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

	private void freeConnection() {
		if (dbConnection != null)
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception e) {

			}
	}

	/**
	 * True only when a 'DONTASK' row exists for this prompt and user. Rows saved with any other
	 * button type are not counted, and a failed query also reads as false.
	 */
	public boolean isUserPromptExistForUserId(int promptId, String userId) {
		
		boolean dataExists = false;

		String SELECT_SQL = "SELECT * FROM tbldata_userprompt WHERE iPromptTypeID =? AND vExternalID = ? AND vButtonType='DONTASK'";

		dataExists = getUserPromptForUserIdSQL(SELECT_SQL, promptId, userId);

		return dataExists;
		
	}
	
	/**
	 * Always inserts a new row stamped with now(); calling it twice for the same prompt and user
	 * adds two rows instead of updating one.
	 */
	public boolean setUserPromptForUserId(int promptId, String userId, String buttonType) {
		
		boolean success = false;
		
		String INSERT_SQL = "INSERT INTO tbldata_userprompt (iprompttypeid, vExternalID, dtDate, vButtonType) VALUES (?, ?, now(), ?)";

		success = setUserPromptForUserIdSQL(INSERT_SQL, promptId, userId, buttonType);
		
		return success;
		
	}
	
	/**
	 * Deletes only 'DONTASK' rows for this prompt and user, so rows with other button types stay.
	 * It returns true even when no row matched.
	 */
	public boolean removeUserPromptForUserId(int promptId, String externalID) {
		boolean success = false;
		String DELETE_SQL = "DELETE FROM tbldata_userprompt WHERE iPromptTypeID =? AND vExternalID=? AND vButtonType='DONTASK'";
		
		success = removeUserPromptForUserIdSQL(DELETE_SQL, promptId, externalID);
		
		return success;
		
	}
	
	/**
	 * A UserPrompt is built from the first row only to decide whether a row exists, and the object
	 * is then dropped. The answer therefore depends on rs.next() finding a row and on the mapping
	 * not throwing.
	 */
	private boolean getUserPromptForUserIdSQL(String sql, int promptId, String userId) {

		boolean exist = false;
		UserPrompt userPrompt = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			dbConnection = getConnection();

			// prepare SQL statement
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// set values in sql string
			int i = 1;
			ps.setInt(i++, promptId);
			ps.setString(i++, userId);

			// execute query and get result.
			rs = ps.executeQuery();

			if (rs.next()) {

				// Numeric columns that are NULL map to -1. The SELECT * result must include these
				// four columns, since reading a missing column throws and the check then reports
				// false.
				int id = rs.getString("iID") != null ? rs.getInt("iID") : -1;
				int promptTypeId = rs.getString("iPromptTypeID") != null ? rs.getInt("iPromptTypeID") : -1;
				String userIdStr = rs.getString("vExternalID") != null ? rs.getString("vExternalID") : null;
				Date date = rs.getDate("dtDate") != null ? rs.getDate("dtDate") : null;
				
				userPrompt = new UserPrompt(id, promptTypeId, userIdStr, date);
				
			} // close if statement

		} catch (Exception e) {

			e.printStackTrace();
			userPrompt = null;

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

		// The flag is set after the finally block, so the connection is already back in the pool
		// when the result is decided.
		if (userPrompt != null) exist = true;
		
		return exist;

	}
	
	private boolean setUserPromptForUserIdSQL(String sql, int promptId, String userId, String buttonType) {

		boolean success = false;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String actionParam = DONTASK;
		
		try {

			dbConnection = getConnection();

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			int i = 1;
			ps.setInt(i++, promptId);
			ps.setString(i++, userId);

			// For example, a buttonType of null or "" stores 'DONTASK', while "NOTNOW" is stored
			// as given; the value is not checked against any list.
			if (buttonType == null || buttonType.equals("")) {
				actionParam = DONTASK;
			} else {
				actionParam = buttonType;
			}
			
			ps.setString(i++, actionParam);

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
	
	private boolean removeUserPromptForUserIdSQL(String sql, int promptId, String userId) {

		boolean success = false;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {

			dbConnection = getConnection();

			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			int i = 1;
			ps.setInt(i++, promptId);
			ps.setString(i++, userId);

			// The affected row count is ignored, so success only means that no exception occurred.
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
