package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.Country;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * The CountryDAO contains methods for retrieving country information from database. 
 * 
 */
public class CountryDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Set by getConnection and read by freeConnection within one call.
	 */
	Connection dbConnection = null;

	public CountryDAO(String db) {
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
	 * Retrieve all country information from database.
	 * 
	 * @return a list of <code>Country</code> objects
	 */
	public ArrayList<Country> getCountries() {
		
		// Returns every country, active or not, sorted by name.
		String sqlCountry = "SELECT * FROM tblcountry ORDER BY vName";
		
		return getCountriesSQL(sqlCountry);
		
	}

	/**
	 * Process SELECT sql statement.
	 * 
	 * @param sql
	 * @return a list of <code>Country</code> objects
	 */
	private ArrayList<Country> getCountriesSQL(String sql) {

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<Country> countryList = null;
		
		try {
			countryList = new ArrayList<Country>();
			ps = dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			rs = ps.executeQuery();

			while (rs.next()) {

				String id = rs.getString("iID") != null ? rs.getString("iID")
						: null;
				String name = rs.getString("vName") != null ? rs
						.getString("vName") : null;
				String code = rs.getString("vCode") != null ? rs
						.getString("vCode") : null;
				// A NULL bActive counts as inactive.
				boolean active = rs.getString("bActive") != null ? rs
						.getBoolean("bActive") : false;

				Country country = new Country(id, name, code, active);

				countryList.add(country);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			// Failure returns null. An empty table returns an empty list.
			countryList = null;
		} finally {
			if(rs!=null){try{rs.close();}catch(Exception e){}}
			if(ps!=null){try{ps.close();}catch(Exception e){}}
			// Closes the result set and statement before giving the connection back. Close errors
			// are ignored.
			freeConnection();
		}
		
		return countryList;
		
	}

}
