package com.galvovio.imgateway.db.manager;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.Banner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Runs banner queries and writes, borrowing a pooled connection per call and printing errors
 * instead of throwing.
 */
public class BannerManager {

	long timestamp;
	SimpleDateFormat formatter;
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public BannerManager(String db) {
		timestamp = System.currentTimeMillis();
		formatter = new SimpleDateFormat("yyyy");
		this.db = db;
	}

	private Connection getConnection() {
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}

	/*
	 * A public method that returns the list of Banner objects in the db
	 * 
	 * @return The list of Banner objects
	 */
	public ArrayList<Banner> getBanners() {
		String sql = "SELECT iID, vBannerName, vBannerLink, vBannerImage, bActive, dtStartDate, dtEndDate FROM tblbanners";
		return getBannersSQL(sql);
	}

	/*
	 * A public method that takes the sql string and connects to the database.
	 * The method only works if the sql string is a select statement.
	 * 
	 * @param sql the sql string to execute
	 * @return the list of Banner objects matching the sql query string.
	 */
	public ArrayList<Banner> getBannersSQL(String sql) {

		dbConnection = getConnection();
		ArrayList<Banner> banners = new ArrayList<Banner>();
		PreparedStatement ps = null;
		ResultSet results = null;

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			results = ps.executeQuery();

			while (results.next()) {

				int id = results.getInt("iID");
				String name = results.getString("vBannerName");
				String image = results.getString("vBannerImage");
				String link = results.getString("vBannerLink");
				boolean active = results.getBoolean("bActive");
				Date startDate = results.getDate("dtStartDate");
				Date endDate = results.getDate("dtEndDate");

				Banner b = new Banner(id, name, image, link, active, startDate, endDate);
				banners.add(b);

			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			if (results != null)
				try {
					results.close();
				} catch (Exception e) {
				}
			if (ps != null)
				try {
					ps.close();
				} catch (Exception e) {
				}
			if (dbConnection != null)
				try {
					pool.freeConnection(dbConnection);
				} catch (Exception e) {
				}

		}

		return banners;
	}
	
	/**
	 * The statement runs with no bound values, so it must contain no placeholders.
	 */
	public Banner getBannerSQL(String sql) {
		return queryBanner(sql, new String[0]);
	}

	/*
	 * Runs the select with the given values bound to its placeholders in order.
	 */
	private Banner queryBanner(String sql, String... params) {

		dbConnection = getConnection();
		Banner banner = null;
		PreparedStatement ps = null;
		ResultSet results = null;

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// JDBC parameters are 1-based, so params[0] fills the first placeholder.
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			results = ps.executeQuery();

			while (results.next()) {

				int id = results.getInt("iID");
				String name = results.getString("vBannerName");
				String image = results.getString("vBannerImage");
				String link = results.getString("vBannerLink");
				boolean active = results.getBoolean("bActive");
				Date startDate = results.getDate("dtStartDate");
				Date endDate = results.getDate("dtEndDate");

				banner = new Banner(id, name, image, link, active, startDate, endDate);
				
			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			if (results != null)
				try {
					results.close();
				} catch (Exception e) {
				}
			if (ps != null)
				try {
					ps.close();
				} catch (Exception e) {
				}
			if (dbConnection != null)
				try {
					pool.freeConnection(dbConnection);
				} catch (Exception e) {
				}

		}

		return banner;
	}
	
	/**
	 * The banner id is bound as a string. The click is recorded after the lookup because it stores
	 * the name taken from the row just read; an id that matches no row records nothing and gives
	 * null.
	 */
	public Banner bannerHit(String bid, String userid, String ip) {
		String sql = "SELECT iID, vBannerName, vBannerLink, vBannerImage, bActive, dtStartDate, dtEndDate FROM tblbanners where iID = ?";
		Banner banner = queryBanner(sql, bid);
		if (banner != null)
			recordBannerHit(banner, userid, ip);
		return banner;
	}
	
	private void recordBannerHit(Banner banner, String userid, String ip) {
		// The click time comes from the database's now(), not the JVM clock.
		String sql = "INSERT INTO tblbannerclicks (vBannerName, dtDate, vUserID, vReferIP) values (?, now(), ?, ?)";
		executeWrite(sql, banner.getBannerName(), userid, ip);
	}
	
	/**
	 * The statement runs with no bound values. Failures are only printed, so callers cannot detect
	 * them.
	 */
	public void write(String sql) {
		executeWrite(sql, new String[0]);
	}

	/*
	 * Executes the statement with the given values bound to its placeholders in order.
	 */
	private void executeWrite(String sql, String... params) {

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet results = null;

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			ps.execute();

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			if (results != null)
				try {
					results.close();
				} catch (Exception e) {
				}
			if (ps != null)
				try {
					ps.close();
				} catch (Exception e) {
				}
			if (dbConnection != null)
				try {
					pool.freeConnection(dbConnection);
				} catch (Exception e) {
				}

		}

	}

}
