/*
 * Looks up a single profession type in tblprofessiontype by id. getProfessionByProfessionTypeId
 * supplies the SQL, and getProfessionSQL takes a fresh pool connection, maps the first matching
 * row to a ProfessionType and hands the connection back in its finally block.
 */
package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.ProfessionType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ProfessionDAO {
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public ProfessionDAO(String db) {
		this.db = db;
	}

	/**
	 * Takes a new connection from the pool on every call and overwrites the field, so each query
	 * must pair it with freeConnection.
	 */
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

	public ProfessionType getProfessionByProfessionTypeId(String professionTypeId) {
		String sql="SELECT * FROM tblprofessiontype WHERE iId=?";
	
		return getProfessionSQL(sql, professionTypeId);
	}

	/**
	 * Returns null when no row matches or the query throws. The exception is printed, not
	 * rethrown.
	 */
	private ProfessionType getProfessionSQL(String sql, String id) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ProfessionType professionType = null;

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, id);
			rs=ps.executeQuery();

			if(rs.next()) {
				String profId = (rs.getString("iID")!=null) ? rs.getString("iID") : null;
				String name = (rs.getString("vName")!=null) ? rs.getString("vName") : null;

				professionType = new ProfessionType(profId, name);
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
		return professionType;
	}
}
