/*
 * Reads patient-information rows from tblpatientinfo and maps each to a PatientInfo. The list
 * methods return a Vector filtered by section, active flag and row limit, and the single-item
 * methods look one up by link title or numeric id. Every method takes its own connection from the
 * shared pool under connectionStr and frees it in its finally block after closing the result set
 * and statement. Text values are bound as prepared-statement parameters, while the optional filter
 * and limit fragments enter the SQL only in fixed or digits-only form. List methods return null on
 * a caught error and an empty Vector when nothing matches, while single-item methods return null
 * in both cases.
 */
package com.galvovio.imgateway.db.manager;

import com.galvovio.db.DataAccess;
import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.PatientInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;
import java.util.logging.Logger;

public class PatientInfoManager {
	
	private static Logger logger = Logger.getLogger(PatientInfoManager.class.getName());
	/**
	 * Pool key used by every method in this class.
	 */
	String connectionStr = "imgateway";
	
	public Vector<PatientInfo> getPatientInfoItemsList(String inputSection, String limit, String activeOnly)	{
		String active = "";
		// Any non-empty value turns the filter on, even text such as "false"; null or empty keeps
		// inactive rows in the result.
		if(activeOnly != null && !activeOnly.equals(""))
			active = "AND bActive = 1";
		String lmt = "";
		// only a plain number is put into the LIMIT clause
		if(limit != null && limit.matches("\\d+"))
			lmt = String.format("LIMIT %s",limit);
		ConnectionPool pool = ConnectionPool.getInstance();
		Connection dbConnection = pool.getConnection(connectionStr);
		Vector<PatientInfo> PatientInfoItems = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try	{
			PatientInfoItems = new Vector<PatientInfo>();
			// The first %s takes the active filter and the second the limit; activeOnly "y" with
			// limit "3" gives '... where vSection = ? AND bActive = 1 ORDER BY vTitle ASC LIMIT
			// 3'.
			final String sql = "SELECT iID, bActive, vTitle, vLinkTitle, vSection, vContent, vFactSheet from tblpatientinfo where vSection = ? %s ORDER BY vTitle ASC %s";
			
			final String stmt = String.format(sql, active, lmt);
			// the section is bound as a parameter
			ps = dbConnection.prepareStatement(stmt);
			ps.setString(1, inputSection);
			rs = ps.executeQuery();
			
			while(rs.next())
			{
				String id = rs.getString("iID");
				boolean bActive = rs.getBoolean("bActive");
				String title = rs.getString("vTitle");
				String linkTitle = rs.getString("vLinkTitle");
				String section = rs.getString("vSection");
				String content = rs.getString("vContent");
				String factSheet = rs.getString("vFactSheet");
				
				PatientInfo nItem = new PatientInfo(id, title, linkTitle, section, content, bActive, factSheet);
				PatientInfoItems.add(nItem);
			}//end while
		}catch(Exception e){
			e.printStackTrace();
			// Null rather than an empty Vector, so callers can tell a failure from a section with
			// no rows; if the pool hands back null, the prepareStatement call throws and also ends
			// here.
			PatientInfoItems = null;
		} finally {
			// Result set and statement are closed in separate try blocks, so a failure closing one
			// still lets the other close and the connection be freed.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore1) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignore1) {
				}
			}
			if (dbConnection != null)
				try {
					pool.freeConnection(dbConnection);
				} catch (Exception ignore) {
				}
		}
		
		return PatientInfoItems;
	}
	
	/**
	 * Same flow as the three-argument form, but it never filters on bActive.
	 */
	public Vector<PatientInfo> getPatientInfoItemsList(String inputSection, String limit)	{
		String lmt = "";
		// only a plain number is put into the LIMIT clause
		if(limit != null && limit.matches("\\d+"))
			lmt = String.format("LIMIT %s",limit);
		ConnectionPool pool = ConnectionPool.getInstance();
		Connection dbConnection = pool.getConnection(connectionStr);
		Vector<PatientInfo> PatientInfoItems = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try	{
			PatientInfoItems = new Vector<PatientInfo>();
			final String sql = "SELECT iID, bActive, vTitle, vLinkTitle, vSection, vContent, vFactSheet from tblpatientinfo where vSection = ? ORDER BY vTitle ASC %s";
			
			final String stmt = String.format(sql, lmt);
			// the section is bound as a parameter
			ps = dbConnection.prepareStatement(stmt);
			ps.setString(1, inputSection);
			rs = ps.executeQuery();
			
			while(rs.next())
			{
				String id = rs.getString("iID");
				boolean active = rs.getBoolean("bActive");
				String title = rs.getString("vTitle");
				String linkTitle = rs.getString("vLinkTitle");
				String section = rs.getString("vSection");
				String content = rs.getString("vContent");
				String factSheet = rs.getString("vFactSheet");
				
				PatientInfo nItem = new PatientInfo(id, title, linkTitle, section, content, active, factSheet);
				PatientInfoItems.add(nItem);
			}//end while
		}catch(Exception e){
			e.printStackTrace();
			PatientInfoItems = null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore1) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignore1) {
				}
			}
			if (dbConnection != null)
				try {
					pool.freeConnection(dbConnection);
				} catch (Exception ignore) {
				}
		}
		
		return PatientInfoItems;
	}
	/**
	 * A null limit means no LIMIT clause, so every row of the section is returned, active or not.
	 */
	public Vector<PatientInfo> getPatientInfoItemsList(String inputSection)	{
		
		return getPatientInfoItemsList(inputSection, null);
	}
	
	/**
	 * Lists rows from every section with no active filter, ordered by title.
	 */
	public Vector<PatientInfo> getPatientInfoItems(String limit){
		ConnectionPool pool = ConnectionPool.getInstance();
		Connection dbConnection = pool.getConnection(connectionStr);
		Vector<PatientInfo> PatientInfoItems = null;
		ResultSet rs = null;
		try	{
			PatientInfoItems = new Vector<PatientInfo>();
			final String LMT = " LIMIT %s ";
			String lmt = "";
			final String sql = " SELECT iID, bActive, vTitle, vLinkTitle, vSection, vContent, vFactSheet from tblpatientinfo ORDER BY vTitle ASC %s";
			
			// only a plain number is put into the LIMIT clause
			if(limit != null && limit.matches("\\d+"))
				lmt = String.format(LMT, limit);
			
			final String stmt = String.format(sql, lmt);
			// Goes through DataAccess instead of a prepared statement, so the cleanup closes the
			// statement obtained from the result set.
			rs = DataAccess.getResults(dbConnection, stmt);
			
			while(rs.next())
			{
				String id = rs.getString("iID");
				boolean active = rs.getBoolean("bActive");
				String section = rs.getString("vSection");
				String title = rs.getString("vTitle");
				String linkTitle = rs.getString("vLinkTitle");
				String content = rs.getString("vContent");
				String factSheet = rs.getString("vFactSheet");
				
				PatientInfo nItem = new PatientInfo(id, title, linkTitle, section, content, active, factSheet);
				PatientInfoItems.add(nItem);
			}//end while
		}catch(Exception e){
			e.printStackTrace();
			PatientInfoItems = null;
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
		
		return PatientInfoItems;
	}
	
	public PatientInfo getPatientInfoItem(String section, String linkTitle) {
		PatientInfo pItem = null;
		ConnectionPool pool = ConnectionPool.getInstance();
		Connection dbConnection = pool.getConnection(connectionStr);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			boolean active = false;
			String id = "";
			String title = "";
			String content = "";
			
			// Matches on link title alone; the section argument plays no part in the query and is
			// replaced by the stored vSection of the row found.
			final String sql = " SELECT iID, bActive, vTitle, vLinkTitle, vSection, vContent, vFactSheet from tblpatientinfo WHERE vLinkTitle= ?";
			
			// the link title is bound as a parameter
			ps = dbConnection.prepareStatement(sql);
			ps.setString(1, linkTitle);
			rs = ps.executeQuery();
			
			// If several rows share the link title, only the first one returned is used.
			if(rs.next())
			{
				id = rs.getString("iID");
				active = rs.getBoolean("bActive");
				section = rs.getString("vSection");
				content = rs.getString("vContent");
				title = rs.getString("vTitle");
	    		String factSheet = rs.getString("vFactSheet");
				
				pItem = new PatientInfo(id, title, linkTitle, section, content, active, factSheet);
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore1) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ignore1) {
				}
			}
			if (dbConnection != null)
				try {
					pool.freeConnection(dbConnection);
				} catch (Exception ignore) {
				}
		}
		
		
		return pItem;
	}
	
	public PatientInfo getPatientInfoItem(String id) {
		PatientInfo pItem = null;
		ConnectionPool pool = ConnectionPool.getInstance();
		Connection dbConnection = pool.getConnection(connectionStr);
		ResultSet rs = null;
		try {
			boolean active = false;
			String title = "";
			String section = "";
			String content = "";
	    	String linkTitle = "";
			
	    	// A null or non-numeric id throws inside the try and the method returns null; the item
	    	// keeps the id string exactly as passed.
	    	final String sql = " SELECT iID, bActive, vTitle, vLinkTitle, vSection, vContent, vFactSheet from tblpatientinfo WHERE iID= %s";
			// the id must be numeric before it goes into the query
			final String stmt = String.format(sql, Long.parseLong(id));
			rs = DataAccess.getResults(dbConnection, stmt);
			
			if(rs.next())
			{
				active = rs.getBoolean("bActive");
				section = rs.getString("vSection");
				content = rs.getString("vContent");
				title = rs.getString("vTitle");
	    		linkTitle = rs.getString("vLinkTitle");
	    		String factSheet = rs.getString("vFactSheet");
			
				pItem = new PatientInfo(id, title, linkTitle, section, content, active, factSheet);
			}
		}catch(Exception e){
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
		return pItem;
	}
}
