/*
 * Reads the rewards flag, the disclaimer flag and the disclaimer text for a module from its
 * tblcourses row, keyed by iCourseID. getRewardDisclaimerByModuleId supplies the SQL, and
 * getRewardDisclaimerSQL takes a pool connection, maps the first row to a RewardDisclaimer and
 * frees the connection in finally.
 */
package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.RewardDisclaimer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class RewardDisclaimerDAO {
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public RewardDisclaimerDAO(String db) {
		this.db = db;
	}

	private Connection getConnection() {
		dbConnection = pool.getConnection(db);

		return dbConnection;
	}

	private void freeConnection() {
		if(dbConnection!=null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception ex) {}
		}
	}

	public RewardDisclaimer getRewardDisclaimerByModuleId(String moduleId) {
		String sqlRewardDisclaimer=
				"SELECT bRewards, bDisclaimer, vDisclaimer FROM tblcourses WHERE iCourseID=?";

		return getRewardDisclaimerSQL(sqlRewardDisclaimer, moduleId);
	}

	/**
	 * Returns null when no course matches or the query throws. A NULL flag column becomes false
	 * and a NULL disclaimer stays null.
	 */
	private RewardDisclaimer getRewardDisclaimerSQL(String sql, String moduleId) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		RewardDisclaimer rewardDisclaimer = null;

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, moduleId);
			rs=ps.executeQuery();

			if(rs.next()) {
				boolean hasRewards = (rs.getString("bRewards")!=null) ? rs.getBoolean("bRewards") : false;
				boolean hasDisclaimer = (rs.getString("bDisclaimer")!=null) ? rs.getBoolean("bDisclaimer") : false;
				String disclaimer= (rs.getString("vDisclaimer")!=null) ? rs.getString("vDisclaimer") : null;
				
				rewardDisclaimer = new RewardDisclaimer(hasRewards, hasDisclaimer, disclaimer);			
			}
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			if(ps != null) {
				try {
					ps.close();
				} catch (Exception e) {}
			}
			freeConnection();
		}
		return rewardDisclaimer;
	}
}
