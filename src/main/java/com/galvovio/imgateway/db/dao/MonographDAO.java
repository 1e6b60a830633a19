/*
 * Looks up professional monographs in tblresprofdocs, limited to the four document types in each
 * query's IN list and ordered by type and then title. The two search methods wrap the term in %
 * wildcards. One matches titles, and the other matches the body HTML while excluding those title
 * matches, so their results do not overlap for the same term. Every query goes through
 * getMonographsSQL, which keeps its pooled connection in the shared dbConnection field and frees
 * it in its finally block.
 */
package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.Monograph;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class MonographDAO {

	String db = null;
	
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public MonographDAO(String db) {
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
	 * Get all monograph records whose title matches a search parameter.
	 * 
	 * @param search
	 */
	public ArrayList<Monograph> getMainMonographsBySearch(String search) {
		String sql = "SELECT Title, Name, DocTypeName, SearchField" +
				" FROM tblresprofdocs WHERE DocTypeName IN ('ProfConditions','ProfHerbs','ProfSupplements','ProfDrugs')" +
				" AND Title LIKE ?" +
				" ORDER BY DocTypeName, Title";
		// Java concatenation turns a null term into the literal text null inside the wildcards,
		// and an empty term gives %%, which matches every non-null title.
		String searchStr = "%"+search+"%";
		return getMonographsSQL(sql, searchStr, null);
	} 		// getMainMonographsBySearch()

	public ArrayList<Monograph> getSubMonographsBySearch(String search) {
		String sql = "SELECT Title, Name, DocTypeName, SearchField" + 
				" FROM tblresprofdocs WHERE DocTypeName IN ('ProfConditions','ProfHerbs','ProfSupplements','ProfDrugs')" +
				" AND (HTML LIKE ?"+
				" AND NOT( Title LIKE ?)) " +
				" ORDER BY DocTypeName, Title";
		String searchStr = "%"+search+"%";
		// The same pattern is bound twice, first to the HTML test and then to the excluded title
		// test, in placeholder order.
		return getMonographsSQL(sql, searchStr, searchStr);
	} 		// getSubMonographsBySearch()
	
	public ArrayList<Monograph> getMonographs(String limit) {
		// The pattern accepts only digits, or two digit groups separated by a comma, such as "10"
		// or "20, 10". Anything else, including null, leaves out the LIMIT clause and every
		// matching row is returned. The limit text is spliced into the SQL, so this pattern is
		// what restricts that text to numbers.
		String lmt = (limit != null && limit.matches("\\d+(\\s*,\\s*\\d+)?")) ? " LIMIT " + limit : "";
		String sql = String.format("SELECT Title, Name, DocTypeName, SearchField" +
				" FROM tblresprofdocs WHERE DocTypeName IN ('ProfConditions','ProfHerbs','ProfSupplements','ProfDrugs')" +
				" ORDER BY DocTypeName, Title %s", lmt);
		return getMonographsSQL(sql, null, null);
	}
	
	/**
	 * Placeholders are filled in order, each only when its value is non-empty, so a query with
	 * fewer placeholders takes null for the unused parameters. Returns an empty list when no rows
	 * match and null when anything throws.
	 */
	private ArrayList<Monograph> getMonographsSQL(String sql, String param1, String param2) {

		dbConnection = getConnection();
		ArrayList<Monograph> monographs = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			monographs = new ArrayList<Monograph>();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int i = 1;
			if (param1 != null && !param1.equals("")) {
				ps.setString(i++, param1);
			}
			if (param2 != null && !param2.equals("")) {
				ps.setString(i++, param2);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				String title = rs.getString("Title");
				String name = rs.getString("Name");
				String docTypeName = rs.getString("DocTypeName");
				String searchField = rs.getString("SearchField");
				Monograph monograph = new Monograph(title, name, docTypeName, searchField);
				monographs.add(monograph);
			}
		} catch (Exception e) {
			e.printStackTrace();
			monographs = null;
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

		return monographs;
	} // getMonographsSQL()
	
	private String getSqlResult(String sql, String column) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String result = null;
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			if (rs.next()) {
				result = (rs.getString(column) != null) ? rs.getString(column):null;
			}
		} catch (Exception e) {
			e.printStackTrace();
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
	} // getSqlResult()
	
} /****************** END MonographDAO Class ************************/
