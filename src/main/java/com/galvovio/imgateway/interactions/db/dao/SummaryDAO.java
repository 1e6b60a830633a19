/*
 * Builds a Summary for one general interaction by joining its interactionsgeneral row to the
 * herbs, drugs and tci tables. getSummaryById supplies the SQL; getSummarySQL borrows a pooled
 * connection, maps the first row by column alias into a Summary, and frees the connection in a
 * finally block. It returns null when no row matches or when an exception occurs, which is
 * printed.
 */
package com.galvovio.imgateway.interactions.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.interactions.db.model.Summary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class SummaryDAO { 
	
	String db = "";
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Shared by getConnection and freeConnection; it holds the connection borrowed by the current
	 * query.
	 */
	Connection dbConnection = null;
	
	private Connection getConnection() {
		dbConnection = pool.getConnection(db); 
		return dbConnection; 
	}
	
	private void freeConnection() {
		if(dbConnection != null) { 
			try {
				pool.freeConnection(dbConnection);
			} catch(Exception e) {}
		}
	}
	
	public SummaryDAO(String databaseString) {
		this.db = databaseString;
	}
	
	/**
	 * The aliases in this SQL are the labels getSummarySQL reads, so renaming one means changing
	 * the matching getString call; for example EvidenceRankingMIMS is read back as "level".
	 */
	public Summary getSummaryById(String summaryId) {
		String SELECT_SQL = " SELECT h.CommonName AS HerbName, d.CommonName AS DrugName, g.Recommendation AS Recommendation, g.PatientAdvice AS PatientAdvice, " +
					" g.CommentaryOnEvidence AS CommentaryOnEvidence, g.EvidenceRankingMIMS AS level, t.Name AS TciName " +
					" FROM herbs h, drugs d, interactionsgeneral g, tci t " +
					" WHERE h.ID=g.HerbID AND d.ID=g.DrugID AND g.TciID=t.ID AND g.ID = ? ";
		return getSummarySQL(SELECT_SQL, summaryId);
	}

	
	/**
	 * Inner joins mean a general interaction whose herb, drug or tci row is missing yields no row
	 * and a null result.
	 */
	private Summary getSummarySQL(String sql, String summaryId) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		Summary summary = null;
		
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, summaryId);
			
			rs = ps.executeQuery(); 
			
			if(rs.next()) {
				
				String hname = rs.getString("HerbName");
				String dname = rs.getString("DrugName");
				String recommendation = rs.getString("Recommendation");
				String patientadvice = rs.getString("PatientAdvice");
				String commentary = rs.getString("CommentaryOnEvidence");
				String level = rs.getString("level"); 
				String tciname = rs.getString("TciName");

				summary = new Summary(hname, dname, recommendation, 
						patientadvice, commentary, level, 
						tciname);
			
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// Closes the result set, then the statement, and frees the connection even when a
			// close fails.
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

		return summary;
	
	}

}
