package com.galvovio.imgateway.interactions.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.interactions.db.model.Tci;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads drug classes (table tci). Each method returns null on error.
 */
public class TciDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the connection of the call in progress. Each query method sets it on entry and returns
	 * it to the pool in its finally block.
	 */
	Connection dbConnection = null;

	public TciDAO(String db) {
		this.db = db;
	}

	/**
	 * Get the drug classes that have an approved interaction (ID and name), for a combo box.
	 * The ID -1 'All' row is left out by ID > 0.
	 */
	public ArrayList<Tci> getTciCombo() {
		String SELECT_SQL = " SELECT DISTINCT t.ID, t.Name FROM tci t, interactionsgeneral g "
				+ " WHERE t.ID > 0 AND t.ID=g.TciID AND g.DocStatus='Approved' ORDER BY Name ";
		return getTcisSQL(SELECT_SQL, new String[0]);
	}

	/**
	 * Get the drug classes that have an approved interaction, with all their columns (the table
	 * has only ID and Name, so this is the same set as getTciCombo).
	 */
	public ArrayList<Tci> getTcis() {
		String SELECT_SQL = " SELECT DISTINCT t.ID, t.Name FROM tci t, interactionsgeneral g "
				+ " WHERE t.ID > 0 AND t.ID=g.TciID AND g.DocStatus='Approved' ORDER BY Name ";
		return getTcisSQL(SELECT_SQL, new String[0]);
	}

	/**
	 * Get the drug classes with the given IDs, each bound as a parameter. A null or empty array
	 * gives an empty list without a query.
	 */
	public ArrayList<Tci> getSingleTci(String[] ids) {
		if (ids == null || ids.length == 0) {
			return new ArrayList<Tci>();
		}
		// one bind placeholder per ID, e.g. "SELECT * FROM tci WHERE ID IN ( ?,?,? ) "
		String[] placeholders = new String[ids.length];
		Arrays.fill(placeholders, "?");
		String SELECT_SQL = "SELECT * FROM tci WHERE ID IN ( " + String.join(",", placeholders) + " ) ";
		return getTcisSQL(SELECT_SQL, ids);
	}

	/**
	 * Run a SELECT whose placeholders are bound in order from params.
	 *
	 * @return an ArrayList of Tci objects, or null on error
	 */
	private ArrayList<Tci> getTcisSQL(String SELECT_SQL, String[] params) {

		dbConnection = getConnection();
		ArrayList<Tci> tcis = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			tcis = new ArrayList<Tci>();
			ps = dbConnection.prepareStatement(SELECT_SQL,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}

			rs = ps.executeQuery();
			while (rs.next()) {
				int id = rs.getInt("ID");
				String name = rs.getString("Name");
				Tci tci = new Tci(id, name);
				tcis.add(tci);
			}

		} catch (Exception e) {
			e.printStackTrace();
			tcis = null;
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
		return tcis;
	}

	/**
	 * Getting a connection from the pool.
	 */
	private Connection getConnection() {
		return dbConnection = pool.getConnection(this.db);
	}

	/**
	 * Returning a connection to the pool.
	 */
	private void freeConnection() {
		if (dbConnection != null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception ignore) {
			}
		}
	}

}
