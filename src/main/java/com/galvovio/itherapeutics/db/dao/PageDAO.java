package com.galvovio.itherapeutics.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.itherapeutics.db.model.Page;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Reads site pages (table pages). No method throws: a page that is not found, or any
 * error, gives null.
 */
public class PageDAO {

	String db; // database connection name
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public PageDAO(String db) {
		this.db = db;
	}

	/**
	 * @param id page id as given in the URL
	 * @return the page, or null
	 */
	public Page getPageById(String id) {
		String SELECT_SQL = "SELECT * FROM pages WHERE iID=?";
		return getPageSQL(SELECT_SQL, id);
	}

	/**
	 * @param name page name (vName)
	 * @return the page, or null
	 */
	public Page getPageByName(String name) {
		if (name == null) {
			return null;
		}
		String SELECT_SQL = "SELECT * FROM pages WHERE vName=?";
		return getPageSQL(SELECT_SQL, name);
	}

	private Page getPageSQL(String sql, String value) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Page page = null;

		try {
			ps = dbConnection.prepareStatement(sql);
			ps.setString(1, value);

			rs = ps.executeQuery();

			if (rs.next()) {
				page = new Page(rs.getString("iID"), rs.getString("vName"), rs.getString("vAccessLevel"),
						rs.getString("vTitle"), rs.getString("vContent"), rs.getBoolean("bActive"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {}
			}
			freeConnection();
		}
		return page;
	}

	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}

	private void freeConnection() {
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception ex) {}
		}
	}
}
