/*
 * Records a session row in tblsession with the user id, user type, remote IP and the database's
 * current time. writeSession passes the values to processSQL, which binds them and executes the
 * insert on a pool connection that it frees in finally.
 */
package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.Session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class SessionDAO {
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public SessionDAO(String db) {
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

	public void writeSession(Session session) {
		String sql=" INSERT INTO tblsession (iUserID,vUserType,dtTime,vRemoteIP) "
				+"VALUES (?,?, NOW(),?)";

		processSQL(sql, session.getiUserID(), session.getvUserType(), session.getvRemoteIP());
	}

	/**
	 * Binds params with setObject to placeholders 1, 2, 3 in argument order, so arguments must
	 * follow the column order. Failures are printed and swallowed, so callers get no signal.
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

			ps.execute();
		} catch (Exception e) {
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
	}
}
