package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.CourseReferral;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The CourseReferralsDAO contains methods for writing and retrieving course referral information to and from database.
 * 
 */
public class CourseReferralsDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Set by getConnection and read by freeConnection within one call.
	 */
	Connection dbConnection = null;

	public CourseReferralsDAO(String db) {
		this.db = db;
	}

	/**
	 * Get an available DB Connection Object from the connection pool. 
	 * 
	 * @return a Connection Object
	 */
	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}
	
	/**
	 * Close the db connection and free up the resource.
	 * 
	 */
	private void freeConnection() {
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * According to specified user id and sco id to query course referral information from database.
	 * 
	 * @param userId
	 * @param scoId
	 * @return the refer type of the specified course
	 */
	public String findCourseReferral(String userId, String scoId) {

		// scoId is matched against iModuleID. Only the first matching row's refer type is
		// returned. No match or any error returns null.
		String sql = "SELECT vReferType FROM tblcoursereferrals WHERE iUserID=? AND iModuleID=?";
		String result = getSqlResult(sql, "vReferType", userId, scoId);

		return result;
	
	}
	
	/**
	 * Write course referral information to database.
	 * 
	 * @param courseReferral
	 */
	public void writeCourseReferral(CourseReferral courseReferral) {
				
		// dtDate comes from the database's NOW(), so it uses the database server clock, not the
		// JVM's. The bound values fill site, module, user, refer type and in-store, in that order.
		String sql = "INSERT INTO tblcoursereferrals (iSiteID,dtDate,iModuleID,iUserID,vReferType,bInStore) VALUES (?, NOW(), ?, ?, ?,?)";

		processSQL(sql,
				courseReferral.getSiteID(), 
				courseReferral.getModuleID(), 
				courseReferral.getUserID(),
				String.valueOf(courseReferral.getReferType()),
				courseReferral.isInStore());

	}

	/**
	 * Process the sql statement.
	 * 
	 * @param sql
	 * @param params values bound to the statement placeholders in order
	 */
	private void processSQL(String sql, Object... params) {
		
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			// Errors are printed only, so a failed insert looks the same to the caller as a
			// successful one.
			ps.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(rs!=null){try{rs.close();}catch(Exception e){}}
			if(ps!=null){try{ps.close();}catch(Exception e){}}
			freeConnection();
		}
		
	}
	
	/**
	 * Retrieve the string result from database according to specified sql statement.
	 * 
	 * @param sql
	 * @param column
	 * @param params values bound to the statement placeholders in order
	 * @return
	 */
	private String getSqlResult(String sql, String column, Object... params) {
		
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String result = null;
		
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Every value is bound, including null or empty ones. This differs from
			// AccountSiteLicenseDAO, which skips them.
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();

			if (rs.next()) {
				result = rs.getString(column) != null ? rs.getString(column) : null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// result is still null here. The finally block runs before the return.
			return result;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
				}
			}
			freeConnection();
		}
		
		return result;
		
	}

}
