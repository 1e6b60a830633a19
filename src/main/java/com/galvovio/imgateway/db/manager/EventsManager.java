/*
 * Reads event rows from the tbldocevent table through a pooled connection and turns each into an
 * EventItem, with its three date columns rendered as weekday, day, month name and year text. Each
 * public method takes a connection from the pool named at construction and builds its SQL by
 * formatting numeric or digit-checked values into a fixed template. It runs that SQL through
 * DataAccess, then in its finally block closes the statement and result set and hands the
 * connection back. Errors inside the query step are printed and swallowed, so callers get partial,
 * empty or null results instead of exceptions.
 */
package com.galvovio.imgateway.db.manager;

import com.galvovio.db.DataAccess;
import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.EventItem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class EventsManager {
	String connectionStr = "imgateway";
	long timestamp = System.currentTimeMillis();
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
	/**
	 * Derived once when the object is built, from the clock reading in timestamp, so it stays
	 * fixed for the life of the instance; the pattern gives a four-digit year that parseInt turns
	 * into an int.
	 */
	int current_year = Integer.parseInt(formatter.format(timestamp));
	int start_year = 2009;
	/**
	 * Pool key handed to ConnectionPool.getConnection; set only by the constructor.
	 */
	String db = null;
	ConnectionPool pool;
	/**
	 * Holds the connection of the most recent call; each public method overwrites it and later
	 * returns it to the pool, so all calls on one instance share this slot.
	 */
	Connection dbConnection = null;
	
	public EventsManager(String db){
		pool = ConnectionPool.getInstance();
		this.db = db;
	}
	
	/**
	 * Fetches a connection for the configured pool key and also records it in dbConnection, which
	 * the callers' finally blocks then free.
	 */
	private Connection getConnection()	{
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}
	
	public ArrayList<EventItem> getEventItemsList(String year)	{
		
		// Parsed before the try, so a null or non-numeric year throws NumberFormatException
		// straight to the caller instead of being printed and swallowed.
		int yearPassed = Integer.parseInt(year);
		
		dbConnection = getConnection();
		
		// Year N becomes the half-open range from N-01-01 up to but not including (N+1)-01-01;
		// both bounds come from an int, so only digits and a possible minus sign reach the SQL.
		String dateRange1 = String.format("%s-01-01", yearPassed);
		String dateRange2 = String.format("%s-01-01", yearPassed+1);
		ArrayList<EventItem> eventItems = null;
		ResultSet rs = null;
		try	{
			// On any failure below, this list is still returned with whatever rows were added
			// before the exception, so an empty or short result can also mean an error.
			eventItems = new ArrayList<EventItem>();
			String sql = "SELECT iID, vTitle, bActive, vLocation, dtDate, dtFrom, dtTo, vDocURL, vBody, vComment, vLogo, vEventImage, vDocExternal FROM tbldocevent WHERE dtFrom >= '%s' AND dtFrom < '%s' ORDER BY dtFrom DESC";
			final String stmt = String.format(sql, dateRange1, dateRange2);
			rs = DataAccess.getResults(dbConnection, stmt);
			
			// A null date column makes format throw, which ends the loop through the catch and
			// keeps the rows read so far.
			SimpleDateFormat formatter = new SimpleDateFormat("EEEE, d MMMM, yyyy");
			String id = "";
			boolean active = false;
			String title = "";
			String date = "";
			String docURL = "";
			String body = "";
			String location = "";
			String dateFrom = "";
			String dateTo = "";
			String comment = "";
			String docExternal = null;
			String logo = "";
			String eventImage = "";
			while(rs.next())
			{
				id = rs.getString("iID");
				active = rs.getBoolean("bActive");
				title = rs.getString("vTitle");
				date = formatter.format(rs.getDate("dtDate"));
				dateFrom = formatter.format(rs.getDate("dtFrom"));
				dateTo = formatter.format(rs.getDate("dtTo"));
				docURL = rs.getString("vDocURL");
				body = rs.getString("vBody");
				location = rs.getString("vLocation");
				comment = rs.getString("vComment");
				logo = rs.getString("vLogo");
				eventImage = rs.getString("vEventImage");
				docExternal = rs.getString("vDocExternal");
				EventItem eItem = new EventItem(id, active, location, title, date, dateFrom, dateTo, docURL, 
							body, logo, eventImage, docExternal, comment);
				eventItems.add(eItem);
			}//end while
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					// The owning statement is closed first, then the result set; any error here is
					// ignored so the connection below is still returned.
					rs.getStatement().close();
					rs.close();
				} catch (Exception ignore1) {
				}
			}
			if (dbConnection != null)
				try {
					// Runs even when the query failed, so the pool always gets the connection
					// back.
					pool.freeConnection(dbConnection);
				} catch (Exception ignore) {
				}
		}
		
		return eventItems;
	}
	
	/**
	* 
	* @param limit
	* @return EventItems
	*/
	public ArrayList<EventItem> getEventItems(String limit){
		// Taken outside the try, as in the other methods, so the finally block frees whatever
		// connection was stored.
		dbConnection = getConnection();
		
		ArrayList<EventItem> eventItems = null;
		ResultSet rs = null;
		
		try {
			
			
			eventItems = new ArrayList<EventItem>();
			final String LMT = " LIMIT %s ";
			String lmt = "";
			String id = "";
			boolean active = false;
			String title = "";
			String date = "";
			String docURL = "";
			String body = "";
			String location = "";
			String dateFrom = "";
			String dateTo = "";
			String comment = "";
			String docExternal = null;
			String logo = "";
			String eventImage = "";
			
			// Only active events whose end date is after today, earliest start first; the trailing
			// %s receives either the limit clause or nothing.
			String sql = " SELECT iID, vTitle, bActive, vLocation, dtDate, dtFrom, dtTo, vDocURL, vBody, vComment, vLogo, vEventImage, vDocExternal FROM tbldocevent WHERE bActive=1 AND (dtTo > CURRENT_DATE()) ORDER BY dtFrom ASC %s";

			// only a plain number is put into the LIMIT clause
			if(limit != null && limit.matches("\\d+"))
				lmt = String.format(LMT, limit);
			
			// Example: limit "5" gives ' LIMIT 5 ', while null, empty or "5 OR 1" leaves an empty
			// string and every matching row is returned.
			final String stmt = String.format(sql, lmt);
			rs = DataAccess.getResults(dbConnection, stmt);

			SimpleDateFormat formatter = new SimpleDateFormat("EEEE, d MMMM, yyyy");
			while (rs.next()) {
				id = rs.getString("iID");
				active = rs.getBoolean("bActive");
				title = rs.getString("vTitle");
				date = formatter.format(rs.getDate("dtDate"));
				dateFrom = formatter.format(rs.getDate("dtFrom"));
				dateTo = formatter.format(rs.getDate("dtTo"));
				docURL = rs.getString("vDocURL");
				body = rs.getString("vBody");
				location = rs.getString("vLocation");
				comment = rs.getString("vComment");
				logo = rs.getString("vLogo");
				eventImage = rs.getString("vEventImage");
				docExternal = rs.getString("vDocExternal");
				EventItem eItem = new EventItem(id, active, location, title, date, dateFrom, dateTo, docURL,
						body, logo, eventImage, docExternal, comment);
				
				eventItems.add(eItem);
			}// end while
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.getStatement().close();
					rs.close();
				} catch (Exception ignore1) {
				}
			}
			if (dbConnection != null)
				try {
					pool.freeConnection(dbConnection);
				} catch (Exception ignore) {
				}
		}

		return eventItems;
	}
	
	public EventItem getEventItem(String id) {
		dbConnection = getConnection();

		EventItem eItem = null;
		ResultSet rs = null;
		try {
			boolean active = false;
			String title = "";
			String date = "";
			String docURL = "";
			String body = "";
			String location = "";
			String dateFrom = "";
			String dateTo = "";
			String comment = "";
			String logo = "";
			String docExternal = null;
			String eventImage = "";
			
			// A numeric id such as "007" is queried as iID=7, but the returned item keeps the
			// original string "007"; a null or non-numeric id throws inside the try, so the method
			// returns null.
			final String sql = " SELECT vTitle, bActive, vLocation, dtDate, dtFrom, dtTo, vDocURL, vBody, vComment, vLogo, vEventImage, vDocExternal FROM tbldocevent WHERE iID=%s";

			// the id must be numeric before it goes into the query
			final String stmt = String.format(sql, Long.parseLong(id));
			rs = DataAccess.getResults(dbConnection, stmt);

			// Only the first row is read; no match leaves eItem null.
			if (rs.next()) {
				SimpleDateFormat formatter = new SimpleDateFormat("EEEE, d MMMM, yyyy");
				active = rs.getBoolean("bActive");
				title = rs.getString("vTitle");
				date = formatter.format(rs.getDate("dtDate"));
				dateFrom = formatter.format(rs.getDate("dtFrom"));
				dateTo = formatter.format(rs.getDate("dtTo"));
				docURL = rs.getString("vDocURL");
				body = rs.getString("vBody");
				location = rs.getString("vLocation");
				comment = rs.getString("vComment");
				logo = rs.getString("vLogo");
				docExternal = rs.getString("vDocExternal");
				eventImage = rs.getString("vEventImage");
				eItem = new EventItem(id, active, location, title, date, dateFrom, dateTo, docURL,
						body, logo, eventImage, docExternal, comment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.getStatement().close();
					rs.close();
				} catch (Exception ignore1) {
				}
			}
			if (dbConnection != null)
				try {
					pool.freeConnection(dbConnection);
				} catch (Exception ignore) {
				}
		}

		return eItem;
	}
	
}
