/*
 * Reads and writes rows of the tblpagehits table through connections borrowed from a
 * ConnectionPool under the name given at construction. The query methods run a SELECT and map each
 * row's iID, vPageName, vPageLink, iUserId and dtDate columns into PageHit objects. The write path
 * binds values into an INSERT or any other statement. Every database method checks out a
 * connection into the dbConnection field, uses it, and hands it back to the pool in its finally
 * block, printing and swallowing any exception.
 */
package com.galvovio.imgateway.db.manager;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.PageHit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordHitManager {
	long timestamp = System.currentTimeMillis();
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
	/**
	 * Pool name passed to pool.getConnection on every checkout.
	 */
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the connection of the call in progress, and each database method overwrites it, so
	 * calls on one instance must not overlap or one would release the other's connection.
	 */
	Connection dbConnection = null;

	public RecordHitManager(String db) {
		this.db = db;
	}

	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}

	/**
	 * Return all recorded page hits
	 */
	public ArrayList<PageHit> getPageHits() {
		String sql = "SELECT iID, vPageName, vPageLink, iUserId, dtDate FROM tblpagehits";
		return getPageHitsSQL(sql);
	}

	/**
	 * Runs the caller's SQL unchanged, so it must select the five columns read below. The list is
	 * never null, and it comes back empty or partly filled if the query throws.
	 */
	public ArrayList<PageHit> getPageHitsSQL(String sql) {
		this.dbConnection = getConnection();
		ArrayList<PageHit> pageHits = new ArrayList<PageHit>();
		PreparedStatement ps = null;
		ResultSet results = null;
		try {
			ps = this.dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			results = ps.executeQuery();
			while (results.next()) {
				int id = results.getInt("iID");
				String name = results.getString("vPageName");
				String link = results.getString("vPageLink");
				// The user id is read with getString and kept as a String.
				String userid = results.getString("iUserId");
				Date hitDate = results.getDate("dtDate");
				PageHit pageHit = new PageHit(id, name, link, userid, hitDate);
				pageHits.add(pageHit);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each close sits in its own try, so a failure closing the result set or statement
			// still lets the connection go back to the pool.
			try {
				if (results != null) {
					results.close();
				}
			} catch (Exception e) {
			}
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (Exception e) {
			}
			try {
				if (this.dbConnection != null) {
					pool.freeConnection(this.dbConnection);
				}
			} catch (Exception e) {
			}
		}
		return pageHits;
	}

	/**
	 * Return the last page hit matched by the query, or null if none
	 */
	public PageHit getPageHitSQL(String sql) {
		this.dbConnection = getConnection();
		PageHit pageHit = null;
		PreparedStatement ps = null;
		ResultSet results = null;
		try {
			ps = this.dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			results = ps.executeQuery();
			// Each row replaces the previous one, so with three matching rows the third is
			// returned.
			while (results.next()) {
				int id = results.getInt("iID");
				String name = results.getString("vPageName");
				String link = results.getString("vPageLink");
				String userid = results.getString("iUserId");
				Date hitDate = results.getDate("dtDate");
				pageHit = new PageHit(id, name, link, userid, hitDate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (results != null) {
					results.close();
				}
			} catch (Exception e) {
			}
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (Exception e) {
			}
			try {
				if (this.dbConnection != null) {
					pool.freeConnection(this.dbConnection);
				}
			} catch (Exception e) {
			}
		}
		return pageHit;
	}

	/**
	 * The ip is not part of PageHit; it travels separately and is written only to vReferIP.
	 */
	public void pageHit(String pageName, String pageLink, String userid, String ip) {
		PageHit pageHit = new PageHit(pageName, pageLink, userid);
		recordPageHit(pageHit, ip);
	}

	private void recordPageHit(PageHit pageHit, String ip) {
		// dtDate comes from the database's now(), not this JVM's clock, and the four values bind
		// in order to the four placeholders.
		String sql = "INSERT INTO tblpagehits (vPageName, vPageLink, dtDate, iUserID, vReferIP) values (?, ?, now(), ?, ?)";
		write(sql, pageHit.getPageName(), pageHit.getPageLink(), pageHit.getUserId(), ip);
	}

	public void write(String sql) {
		// An empty array makes the binding loop run zero times, so the statement executes as
		// written.
		write(sql, new Object[0]);
	}

	// Executes the statement with the given values bound to its placeholders
	private void write(String sql, Object... params) {
		this.dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet results = null;
		try {
			ps = this.dbConnection.prepareStatement(sql,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				// JDBC parameter indexes start at 1, hence i + 1.
				ps.setObject(i + 1, params[i]);
			}
			ps.execute();
		} catch (Exception e) {
			// Failures are printed and swallowed, so callers get no signal that nothing was
			// written.
			e.printStackTrace();
		} finally {
			try {
				if (results != null) {
					results.close();
				}
			} catch (Exception e) {
			}
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (Exception e) {
			}
			try {
				if (this.dbConnection != null) {
					pool.freeConnection(this.dbConnection);
				}
			} catch (Exception e) {
			}
		}
	}
}
