package com.galvovio.imgateway.interactions.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.interactions.db.model.Herb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;

public class HerbDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the connection of the call in progress. Each query method sets it on entry and returns
	 * it to the pool in its finally block.
	 */
	Connection dbConnection = null;

	public HerbDAO(String db) {
		this.db = db;
	}
	
	/**
	 * Get an ArrayList of Herbs from the database for display in a combo box
	 * (referencing documented drug interactions inventory).
	 * 
	 * No search param.
	 * 
	 * Always orders by name.
	 * 
	 */
	public ArrayList<Herb> getHerbCombo() {
		// A null search term means no filter, so every approved herb is returned.
		return getHerbCombo(null);
	}
	
	
	/**
	 * Get an ArrayList of Herbs from the database for display in a combo box
	 * (referencing documented drug interactions inventory).
	 * 
	 * Allows optional search param for filtering.
	 * 
	 * Always orders by name.
	 * 
	 */
	public ArrayList<Herb> getHerbCombo(String searchField) {
		String searchQ = "";
		String qParam = "";

		// build the query

		if (searchField != null && ! searchField.equals("")) {
			// The trailing AND joins this filter to the fixed conditions, and its placeholder is
			// always parameter 1.
			searchQ = " h.CommonName LIKE ? AND ";
			// Wraps the search term in SQL wildcards for a substring match, so "gin" becomes
			// "%gin%".
			qParam = String.format("%%%s%%", searchField);
		}

		// DISTINCT is needed because the join returns one row per approved interaction. Only herbs
		// with ID > 0 and at least one approved interaction are listed.
		String SELECT_SQL = String.format(" SELECT DISTINCT h.ID, h.CommonName"
				+ " FROM herbs h, "
				+ " interactionsgeneral g "
				+ " WHERE %s h.ID > 0 AND h.ID=g.HerbID AND g.DocStatus='Approved'"
				+ " ORDER BY CommonName ", searchQ);

		return getHerbComboSQL(SELECT_SQL, qParam);
	}
	
	/**
	 * Get all herbs from documented drug interactions.
	 * 
	 * @return an ArrayList of minimal herb objects, or null on error
	 */
	private ArrayList<Herb> getHerbComboSQL(String SELECT_SQL, String param) {

		dbConnection = getConnection();
		ArrayList<Herb> herbs = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			herbs = new ArrayList<Herb>();
			ps = dbConnection.prepareStatement(SELECT_SQL,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			int i = 1;
			// A value is bound only when getHerbCombo added the LIKE placeholder; an empty param
			// means the query has no placeholder at all.
			if (param != null && ! param.equals("")) {
				ps.setString(i++, param);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				int id = rs.getInt("ID");
				String commonName = rs.getString("CommonName");
				Herb herb = new Herb(id, commonName);
				herbs.add(herb);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Null on error, instead of a partial list, lets callers tell a failure apart from an
			// empty result.
			herbs = null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignore) {
				}
			}
			// The result set and statement are closed before the connection goes back to the pool.
			freeConnection();
		}
		return herbs;
	}
	
	
	/**
	 * Get an ArrayList of Herbs from the database.
	 * 
	 */
	
	
	public ArrayList<Herb> getHerbs() {
		
		String SELECT_SQL = " SELECT DISTINCT h.ID, h.CommonName, h.ScientificName, h.OtherNames, h.LastChangeDate"
				+ " FROM herbs h, "
				+ " interactionsgeneral g "
				+ " WHERE h.ID > 0 AND h.ID=g.HerbID AND g.DocStatus='Approved'"
				+ " ORDER BY CommonName ";

		return getHerbsSQL(SELECT_SQL);
	}
	
	/**
	 * Get all herbs from documented drug interactions.
	 * 
	 * @return an ArrayList of herb objects, or null on error
	 */
	private ArrayList<Herb> getHerbsSQL(String SELECT_SQL) {

		dbConnection = getConnection();
		ArrayList<Herb> herbs = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			herbs = new ArrayList<Herb>();
			ps = dbConnection.prepareStatement(SELECT_SQL,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			rs = ps.executeQuery();
			while (rs.next()) {
				int id = rs.getInt("ID");
				String commonName = rs.getString("CommonName");
				String scientificName = rs.getString("ScientificName");
				String otherNames = rs.getString("OtherNames");
				Date lastChangeDate = rs.getDate("LastChangeDate");
				Herb herb = new Herb(id, commonName, scientificName, otherNames, lastChangeDate);
				herbs.add(herb);
			}

		} catch (Exception e) {
			e.printStackTrace();
			herbs = null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignore) {
				}
			}
			freeConnection();
		}
		return herbs;
	}

	/**
	 * Getting a connection from the pool.
	 * 
	 */
	private Connection getConnection() {
		return dbConnection = pool.getConnection(this.db);
	}

	/**
	 * Returning a connection to the pool.
	 * 
	 */
	private void freeConnection() {
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * Retrieve the result.
	 * 
	 * @param column the column to read from the first row
	 * @return the column value, or null
	 */
	private String getSqlResult(String SELECT_SQL, String column) {

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Stays null when there is no row, the column is null, or the query fails.
		String result = null;

		try {

			ps = dbConnection.prepareStatement(SELECT_SQL,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			// run query
			rs = ps.executeQuery();
			
			if (rs.next()) {
				result = rs.getString(column) != null ? rs.getString(column) : null; 
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignore) {
				}
			}
			freeConnection();
		}

		return result;
	}	
	
	
}
