/*
 * Loads every row of tbltitles as Title objects, sorted by vName. getTitles supplies the SQL, and
 * getTitlesSQL takes a pool connection, maps each row and frees the connection in finally.
 */
package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.Title;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class TitleDAO {
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public TitleDAO(String db) {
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

	public ArrayList<Title> getTitles() {
		String sqlTitle="SELECT * FROM tbltitles ORDER BY vName";

		return getTitlesSQL(sqlTitle);
	}

	/**
	 * Returns an empty list when the table has no rows and null when the query throws, so callers
	 * must tell these two cases apart.
	 */
	private ArrayList<Title> getTitlesSQL(String sql) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<Title> titleList = null;

		try {
			titleList = new ArrayList<>();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			rs=ps.executeQuery();
			while(rs.next()) {
				String id = (rs.getString("iID")!=null) ? rs.getString("iID") : null;
				String name = (rs.getString("vName")!=null) ? rs.getString("vName") : null;
				// The vValue column supplies the Title code, and a NULL bActive becomes false.
				String code = (rs.getString("vValue")!=null) ? rs.getString("vValue") : null;
				boolean active = (rs.getString("bActive")!=null) ? rs.getBoolean("bActive") : false;

				Title title = new Title(id, name, code, active);
				titleList.add(title);
			}
		}  catch (Exception e) {
			e.printStackTrace();
			titleList = null;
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
		return titleList;
	}
}
