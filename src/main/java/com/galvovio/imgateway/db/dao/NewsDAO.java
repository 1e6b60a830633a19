/*
 * Reads news items from tbldocnews in four ways: by year, as the latest active items with an
 * optional limit, by text search, and as one full item by id. For a full item it also looks up the
 * source and author names in tblsource and tblauthor. List queries go through getNewsItemsList,
 * which builds summary NewsItem objects. getNewsItem builds the full form and then calls
 * getSqlResult once for each name. Each runner keeps its pooled connection in the shared
 * dbConnection field and frees it in finally, which is why getNewsItem frees its own connection
 * before the name lookups start.
 */
package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.NewsItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;

public class NewsDAO {

	String db = null;
	
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public NewsDAO(String db) {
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

	public ArrayList<NewsItem> getNewsItemsByYear(String year) {
		// A non-numeric year throws NumberFormatException to the caller. The range is half-open: a
		// year Y selects dates from Y-01-01 up to, but not including, (Y+1)-01-01.
		int yearPassed = Integer.parseInt(year);
		String dateRange1 = String.format("%s-01-01", yearPassed);
		String dateRange2 = String.format("%s-01-01", ++yearPassed);
		String sql = "SELECT iID, bActive, vTitle, vImageSmall, dtDate, vSummary FROM tbldocnews" +
				" WHERE  dtDate >= ? AND dtDate < ? ORDER BY dtDate DESC";
		return getNewsItemsList(sql, dateRange1, dateRange2);
	} // getNewsItemsByYear()
	
	/**
	 * Get all active news item records dated up to today.
	 * 
	 * @param limit - limit the number of records returned based on this value
	 */
	public ArrayList<NewsItem> getNewsItems(String limit) {
		// The trailing %s is filled with the LIMIT clause, or with nothing when no limit is given.
		String sql = " SELECT iID, bActive, vTitle, vImageSmall, dtDate, vSummary FROM tbldocnews" + 
				" WHERE bActive=1 AND dtDate <= CURRENT_DATE() ORDER BY dtDate DESC %s";
		String LMT = " LIMIT %s ";
		String lmt = "";
		// If the limit does not parse as integers, the method returns null and runs no query.
		if(limit != null && !limit.equals("")) {
			try {
				lmt = String.format(LMT, formatLimit(limit));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		String stmt = String.format(sql, lmt);
		return getNewsItemsList(stmt, null, null);
	} 			// getNewsItems()
	
	/**
	 * Splits on commas, trims each part and writes it back as a parsed integer, so " 5 ,10"
	 * becomes "5, 10". Any part that is not an integer throws NumberFormatException, which
	 * getNewsItems catches, so only integers reach the SQL text.
	 */
	private String formatLimit(String limit) {
		String[] parts = limit.split(",");
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < parts.length; ++k) {
			if (k > 0) {
				sb.append(", ");
			}
			sb.append(Integer.parseInt(parts[k].trim()));
		}
		return sb.toString();
	} // formatLimit()
	
	/**
	 * Get all news item records based on a search parameter.
	 * 
	 * @param search
	 */
	public ArrayList<NewsItem> getNewsItemsBySearch(String search) {
		// Title and summary are matched against the same wildcard pattern. SELECT * still supplies
		// the six columns that getNewsItemsList reads.
		String sql = "SELECT * FROM tbldocnews WHERE vTitle LIKE ? OR vSummary LIKE ? ORDER By dtDate DESC";
		String searchStr = "%"+search+"%";
		return getNewsItemsList(sql, searchStr, searchStr);
	} // getNewsItemsBySearch()
	
	/**
	 * Binds up to two placeholders in order and skips null or empty values. Returns an empty list
	 * when nothing matches and null when any step throws.
	 */
	private ArrayList<NewsItem> getNewsItemsList(String sql, String param1, String param2) {

		dbConnection = getConnection();
		ArrayList<NewsItem> newsItems = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			newsItems = new ArrayList<NewsItem>();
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
				String id = rs.getString("iID");
				boolean active = rs.getBoolean("bActive");
				String title = rs.getString("vTitle");
				String newsPic = rs.getString("vImageSmall");
				Date date = rs.getDate("dtDate");
				String summary = rs.getString("vSummary");
				NewsItem nItem = new NewsItem(id, title, date, newsPic, summary, active);
				newsItems.add(nItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			newsItems = null;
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

		return newsItems;
	} // getNewsItemsList()

	public NewsItem getNewsItemById(String id) {
		
		String sql = "SELECT * FROM tbldocnews WHERE iID=?";
		return getNewsItem(sql, id);
	} // getNewsItemById()
	
	private NewsItem getNewsItem(String sql, String param1) {
		dbConnection = getConnection();
		NewsItem newsItem = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		boolean active = false;
		// id starts empty so that the check after the finally block can tell that no row was found
		// and return null.
		String id = "";
		String authorID = "";
		String sourceID = "";
		String title = "";
		Date date = null;
		String docURL = "";
		String body = "";
		String imageSmall = "";
		String source = "";
		String author = "";
		String summary = "";
		String reference = "";
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int i = 1;
			if (param1 != null && !param1.equals("")) {
				ps.setString(i++, param1);
			}
			rs = ps.executeQuery();
			if (rs.next()) {
				id = rs.getString("iID");
				active = rs.getBoolean("bActive");
				body = rs.getString("vBody");
				title = rs.getString("vTitle");
				docURL = rs.getString("vDocURL");
				imageSmall = rs.getString("vImageSmall");
				date = rs.getDate("dtDate");
				reference = rs.getString("vReferences");
				summary = rs.getString("vSummary");
				sourceID = rs.getString("iSourceID");
				authorID = rs.getString("iAuthorID");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block still closes the resources and frees the connection before this
			// null is returned.
			return null;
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
		
		// no row found gives null
		if (id.equals(""))
			return null;

		// resolve the source and author names from their ids
		if (sourceID != null && !sourceID.equals("")) {
			sql = "SELECT vName FROM tblsource WHERE iID=?";
			source = getSqlResult(sql, "vName", sourceID);
		}
		if (authorID != null && !authorID.equals("")) {
			sql = "SELECT vName FROM tblauthor WHERE iID=?";
			author = getSqlResult(sql, "vName", authorID);
		}
		
		// source and author stay empty when their ids are missing, and become null when a lookup
		// finds no row or throws.
		newsItem = new NewsItem(id, author, source, title, date, imageSmall, docURL, body, reference, summary, active);
		
		return newsItem;
	} // getNewsItem()
	
	/**
	 * Returns the named column from the first row, or null when there is no row or the query
	 * throws.
	 */
	private String getSqlResult(String sql, String column, String param1) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String result = null;
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, param1);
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
} /****************** END NewsDAO Class ************************/
