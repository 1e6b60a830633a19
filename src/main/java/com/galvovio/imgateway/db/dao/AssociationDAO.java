package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.Association;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * This class contains methods to access the Association information in the database.
 * 
 */
public class AssociationDAO {

	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Set by getConnection and read by freeConnection. Each helper takes and returns it within one
	 * call.
	 */
	Connection dbConnection = null;
	
	
	public AssociationDAO(String db){
		this.db = db;
	}
	
	/**
	 * Get an available DB Connection Object from the connection pool. 
	 * 
	 * @return a Connection Object
	 */
	private Connection getConnection(){
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}
	
	/**
	 * Close the db connection and free up the resource.
	 * 
	 */
	private void freeConnection(){
		if(dbConnection != null){
			try{
				pool.freeConnection(dbConnection);
			}catch(Exception ex){}
		}
	}
	
	/**
	 * Get all association information from database.
	 * 
	 * @return a list of <code>Association</code> objects
	 */
	public ArrayList<Association> getAssociations() {
		String sqlAssociation = "SELECT * FROM tblassociation ORDER BY vAssociationName";
		return getAssociationsSQL(sqlAssociation);
	}
	
	/**
	 * Get a list of association information by specified account id.
	 * 
	 * @param accountId
	 * @return a list of <code>Association</code> objects
	 */
	public ArrayList<Association> getAssociationsByAccountId(String accountId) {
		// Joins through the link table, so only associations linked to this practitioner id are
		// returned.
		String sqlAssociation = "SELECT * FROM tblassociation a, tblpractitionerassociation pa WHERE a.iID=pa.iAssociationID AND pa.iPractitionerID = ?";
		return getAssociationsSQL(sqlAssociation, accountId);
	}
	
	/**
	 * Add association information to the database.
	 * 
	 * @param accountId
	 * @param associations
	 */
	public void addAssociationsToAccountId(String accountId, String[] associations) {
		
		// remove old account association first
		removeAssociationsByAccountId(accountId);
		
		// Old links are already deleted by this point. A null or empty array therefore leaves the
		// account with no associations. Each insert takes its own pooled connection with no shared
		// transaction. A failed insert throws, so the save fails and the inserts after it do not
		// run. Duplicate ids each produce an insert.
		if (associations != null) {
			for (int i = 0; i < associations.length; i++) {
				String sqlInsertAssociation = "INSERT INTO tblpractitionerassociation (iPractitionerID, iAssociationID) VALUES (?, ?)";
				processSQL(sqlInsertAssociation, accountId, associations[i]);
			}
		}
		
	}
	
	/**
	 * Delete association information by account id in the database. (Only from individual account's perspective. It does not
	 * remove any association information from the system completely.)
	 * 
	 * @param accountId
	 */
	public void removeAssociationsByAccountId(String accountId) {
		
		// Deletes only link rows. Rows in tblassociation are untouched.
		String sqlAssociation = "DELETE FROM tblpractitionerassociation WHERE iPractitionerID=?";
		processSQL(sqlAssociation, accountId);
		
	}

	/**
	 * Process SELECT sql statement.
	 * 
	 * @param sql
	 * @param params values bound to the statement placeholders in order
	 * @return a list of <code>Association</code> objects
	 */
	private ArrayList<Association> getAssociationsSQL(String sql, Object... params) {

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<Association> associationList = null;
		
		try {
			associationList = new ArrayList<Association>();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Values are bound with setObject in the order given. Their count must equal the
			// number of placeholders, or execution fails and null is returned.
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}

			rs = ps.executeQuery();

			while(rs.next()) {

				String id = rs.getString("iID") != null ? rs.getString("iID") : null;
				String associationName = rs.getString("vAssociationName") != null ? rs.getString("vAssociationName") : null;
				String associationCode = rs.getString("vAssociationCode") != null ? rs.getString("vAssociationCode") : null;
				String email = rs.getString("vEmail") != null ? rs.getString("vEmail") : null;
				String address1 = rs.getString("vAddress1") != null ? rs.getString("vAddress1") : null;
				String address2 = rs.getString("vAddress2") != null ? rs.getString("vAddress2") : null;
				String locality1 = rs.getString("vLocality1") != null ? rs.getString("vLocality1") : null;
				String locality2 = rs.getString("vLocality2") != null ? rs.getString("vLocality2") : null;
				String region = rs.getString("vRegion") != null ? rs.getString("vRegion") : null;
				String country= rs.getString("vCountry") != null ? rs.getString("vCountry") : null;
				String phone = rs.getString("vPhone") != null ? rs.getString("vPhone") : null;
				String fax = rs.getString("vFax") != null ? rs.getString("vFax") : null;
				String contactName = rs.getString("vContactName") != null ? rs.getString("vContactName") : null;

				// The constructor takes email after fax, not in the order the columns are read.
				Association association = new Association(id, associationName, associationCode, address1, address2,
						locality1, locality2, region, country, phone, fax, email, contactName);
				
				associationList.add(association);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			// Failure returns null. An empty result returns an empty list.
			associationList = null;
		} finally {
			if(rs!=null){try{rs.close();}catch(Exception e){}}
			if(ps!=null){try{ps.close();}catch(Exception e){}}
			freeConnection();
		}
		
		return associationList;
		
	}

	/**
	 * Process the sql statement.
	 * 
	 * @param sql
	 * @param params values bound to the statement placeholders in order
	 */
	private void processSQL(String sql, Object... params) {

		// Errors are printed and rethrown, so a failed delete or insert fails the save.
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ps.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		} finally {
			if(rs!=null){try{rs.close();}catch(Exception e){}}
			if(ps!=null){try{ps.close();}catch(Exception e){}}
			freeConnection();
		}
		
	}

}
