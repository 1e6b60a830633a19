/*
 * Runs read queries for reports against the database named at construction, borrowing a pooled
 * connection for each query and handing it back in a finally block. getReportById joins a report
 * to its citation row, builds a full Report from the report columns, then fetches the Citation
 * through CitationDAO on the same connection before that connection is freed.
 * getReportByGeneralInteractionID joins interactions to reports and returns ID/title pairs for
 * every report under one general interaction. Each public method passes its SQL to a private
 * runner, and the runner must call getConnection before freeConnection because both share the
 * dbConnection field.
 */
package com.galvovio.imgateway.interactions.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.interactions.db.model.Citation;
import com.galvovio.imgateway.interactions.db.model.Report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ReportDAO { 
	
	/**
	 * Pool key passed to ConnectionPool.getConnection; the constructor sets it.
	 */
	String db = "";
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Holds the most recent borrowed connection; each getConnection call overwrites it and
	 * freeConnection reads it.
	 */
	Connection dbConnection = null;
	
	private Connection getConnection() {
		dbConnection = pool.getConnection(db); 
		return dbConnection; 
	}
	
	/**
	 * Returns the last borrowed connection to the pool, does nothing when none was borrowed, and
	 * ignores any exception the pool throws.
	 */
	private void freeConnection() {
		if(dbConnection != null) { 
			try {
				pool.freeConnection(dbConnection);
			} catch(Exception e) {}
		}
	}
	
	public ReportDAO(String databaseString) {
		this.db = databaseString;
	}
	
	/**
	 * Returns the report whose ID equals reportId, or null when no row matches or the query fails;
	 * because of the inner join on RefID, a report with no matching citations row also gives null.
	 */
	public Report getReportById(String reportId) {
		String SELECT_SQL = " SELECT r.ID, r.Title, r.StudyAim, r.StudyDesign, r.CommentsOnEvidence, r.Results, r.Discussion," +
							" r.Implication, r.AssayMethods, r.PharmacokineticMethods, r.StatisticalMethods, r.ResultsDetails, r.DiscussionDetails, c.ID, c.Citation " +
							" FROM citations c, reports r WHERE r.RefID=c.ID AND r.ID = ? ";
		return getReportSQL(SELECT_SQL, reportId);
	}

	
	/**
	 * Reads at most the first row of the result and maps its columns by label into a Report.
	 */
	private Report getReportSQL(String sql, String reportId) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		Report report = null;
		
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, reportId);
			
			rs = ps.executeQuery(); 
			
			if(rs.next()) {
				
				String id = rs.getString("ID");
				String title = rs.getString("Title");
				String studyAim = rs.getString("StudyAim");
				String studyDesign = rs.getString("StudyDesign");
				String commentsOnEvidence = rs.getString("CommentsOnEvidence"); 
				String results = rs.getString("Results");
				String discussion = rs.getString("Discussion");
				String implication = rs.getString("Implication");
				String assayMethods = rs.getString("AssayMethods");
				String pharmacokineticMethods = rs.getString("PharmacokineticMethods");
				String statisticalMethods = rs.getString("StatisticalMethods");
				String resultsDetails = rs.getString("ResultsDetails");
				String discussionDetails = rs.getString("DiscussionDetails");
				// This citation ID is the key handed to CitationDAO below.
				String citationID = rs.getString("c.ID");

				
				// The citation argument is null here and is set afterwards only when the lookup
				// finds one, so a returned Report may carry no citation.
				report = new Report(id, title, studyAim, studyDesign, commentsOnEvidence, results, 
						discussion, implication, assayMethods, pharmacokineticMethods, statisticalMethods, 
						resultsDetails, discussionDetails, null);
				
				// CitationDAO gets the same open connection, so this lookup has to finish before
				// the finally block returns that connection to the pool.
				CitationDAO cdao = new CitationDAO(dbConnection);
				Citation citation = cdao.getCitationById(citationID);
				
				if(citation != null)
					report.setCitation(citation);

			}
			
		} catch (Exception e) {
			// The failure is printed and report is returned as it stands: null if the failure came
			// before construction, or a Report without citation if the citation lookup failed.
			e.printStackTrace();
		} finally {

			// Closes the result set, then the statement, then frees the connection; close errors
			// are ignored so freeConnection still runs.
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

		return report;
	
	}
	
	/**
	 * Returns light Reports holding only ID and title for every report whose interaction has the
	 * given general interaction ID; an empty list when none match.
	 */
	public ArrayList<Report> getReportByGeneralInteractionID(String id){
		String SELECT_SQL = " SELECT r.Title AS Title, r.ID AS ReportID FROM interactions i, reports r " +
						" WHERE i.ID = r.InteractionID AND i.GeneralInteractionID = ? ";
		return getReportGeneralInteractionSQL(SELECT_SQL, id);
	}
	
	private ArrayList<Report> getReportGeneralInteractionSQL(String sql, String interactionGeneralID) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Stays null until the query has run, so a failure while preparing or executing returns
		// null rather than an empty list.
		ArrayList<Report> reports = null;
		
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, interactionGeneralID);

			rs = ps.executeQuery(); 
			
			reports = new ArrayList<Report>();
			Report report = null;
			while(rs.next()) {
				
				String title = rs.getString("Title");
				String id = rs.getString("ReportID");

				// The two-argument constructor carries only ID and title, unlike the full mapping
				// in getReportSQL.
				report = new Report(id, title);
				reports.add(report);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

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

		return reports;
	
	}

}
