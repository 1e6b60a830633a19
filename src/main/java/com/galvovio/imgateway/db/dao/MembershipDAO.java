/*
 * Loads every member type from tblmembertype, ordered by name, as Membership objects.
 * getMemberships passes its query to getMembershipsSQL. That method takes a pooled connection for
 * the database named at construction, keeps it in the shared dbConnection field and returns it to
 * the pool in its finally block.
 */
package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.Membership;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class MembershipDAO {

	String db = null;
	
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public MembershipDAO(String db) {
		this.db = db;
	}

	/**
	 * Utility routines to encapsulate the database connection handling
	 */
	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	} // getConnection()

	private void freeConnection() {
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception e) {
			}
		}
	} // freeConnection()

	/**
	 * Get all membership records.
	 */
	public ArrayList<Membership> getMemberships() {
		String sqlMembership = "SELECT * FROM tblmembertype ORDER BY vName";
		return getMembershipsSQL(sqlMembership);
	} // getMemberships()

	/**
	 * Returns an empty list when the table has no rows and null on any exception. The query uses
	 * SELECT *, so the table must supply the iID, vName, vCode and bActive columns read below.
	 */
	private ArrayList<Membership> getMembershipsSQL(String sql) {

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<Membership> membershipList = null;
		try {
			membershipList = new ArrayList<Membership>();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			while (rs.next()) {
				String id = (rs.getString("iID") != null) ? rs.getString("iID"):null;
				String name = (rs.getString("vName") != null) ? rs.getString("vName"):null;
				String code = (rs.getString("vCode") != null) ? rs.getString("vCode"):null;
				// A SQL NULL in bActive is detected through getString first and is turned into
				// false.
				boolean active = (rs.getString("bActive") != null) ? rs.getBoolean("bActive"):false;
				Membership membership = new Membership(id,name,code,active);
				membershipList.add(membership);
			}
		} catch (Exception e) {
			e.printStackTrace();
			membershipList = null;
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

		return membershipList;
		
	} // getMembershipsSQL()
	
} /****************** END MembershipDAO Class ************************/
