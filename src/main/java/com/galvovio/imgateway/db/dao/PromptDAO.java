/*
 * Resolves a Prompt from tblprompt either directly by id or through the account site license it is
 * linked to. The site-code path asks AccountSiteLicenseDAO for the license, reads an id from
 * tblaccountsitelicprompt with getPromptIdBySiteLicId, then loads tblprompt with getPromptSQL.
 * Each SQL helper takes its own pool connection and frees it in finally, so the chained lookups
 * run one after another on separate connections. A lookup that finds nothing or throws returns
 * null, or -1 for the id.
 */
package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.AccountSiteLicense;
import com.galvovio.imgateway.db.model.Prompt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class PromptDAO {
	String db;
	ConnectionPool pool = ConnectionPool.getInstance();
	Connection dbConnection = null;

	public PromptDAO(String db) {
		this.db = db;
	}

	private Connection getConnection() {
		dbConnection = pool.getConnection(db);

		return dbConnection;
	}

	private void freeConnection() {
		if(dbConnection!=null) {
			try {
				pool.freeConnection(dbConnection);
			} catch (Exception ex) {}
		}
	}

	public Prompt getPromptById(String promptId) {
		String SELECT_SQL="SELECT * FROM tblprompt WHERE iId=?";

		return getPromptSQL(SELECT_SQL, promptId);
	}
	
	/*
	 * Look up the Prompt linked to the account site license with the given site code.
	 */
	public Prompt getPromptBySiteCode(String siteCode) {
		AccountSiteLicenseDAO asdao = new AccountSiteLicenseDAO(db);
		AccountSiteLicense asl = asdao.getAccountSiteLicenseBySiteCode(siteCode);
		String siteLicId = asl.getId();
		
		return getPromptBySiteLicId(siteLicId);
	}
	
	/*
	 * Look up the Prompt linked to the given account site license ID.
	 */
	public Prompt getPromptBySiteLicId(String siteLicId) {
		// A missing link row gives -1, which is then queried as the id "-1".
		int promptId = getPromptIdBySiteLicId(siteLicId);
		// Converts the int back to a string for setString, so 7 becomes "7".
		String promptIdStr = String.format("%s", promptId);
		String SELECT_SQL="SELECT * FROM tblprompt WHERE iId=?";
	
		return getPromptSQL(SELECT_SQL, promptIdStr);
	}

	private Prompt getPromptSQL(String sql, String id) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Prompt prompt = null;

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, id);

			rs=ps.executeQuery();

			if(rs.next()) {
				// getInt yields 0 for SQL NULL, so the column is first read as a string to map
				// NULL to -1 instead. The boolean columns use the same check to default to false.
				int iId = (rs.getString("iID")!=null) ? rs.getInt("iID") : -1;
				String name = (rs.getString("vName")!=null) ? rs.getString("vName") : null;
				String description = (rs.getString("vDescription")!=null) ? rs.getString("vDescription") : null;
				boolean notNow = (rs.getString("bNotNowOption")!=null) ? rs.getBoolean("bNotNowOption") : false;
				boolean doNotAsk = (rs.getString("bDoNotAskOption")!=null) ? rs.getBoolean("bDoNotAskOption") : false;
				String logo = (rs.getString("vLogo")!=null) ? rs.getString("vLogo") : null;
				String content = (rs.getString("vContent")!=null) ? rs.getString("vContent") : null;
				
				prompt = new Prompt(iId, name, description, notNow, doNotAsk, logo, content);
			}
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			if(ps != null) {
				try {
					ps.close();
				} catch (Exception e) {}
			}
			freeConnection();
		}
		return prompt;
	}
	
	public int getPromptIdBySiteLicId(String id) {
		String SELECT_SQL="SELECT * FROM tblaccountsitelicprompt WHERE iAccountSiteLicId=?";
		
		return getPromptIdBySiteLicIdSQL(SELECT_SQL, id);
	}
	
	/**
	 * Reads the iID column of the first row whose iAccountSiteLicId matches. It returns -1 when
	 * there is no row or the query throws.
	 */
	private int getPromptIdBySiteLicIdSQL(String sql, String id) {
		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		int promptId = -1;

		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, id);

			rs=ps.executeQuery();

			if(rs.next()) {
				promptId = (rs.getString("iID")!=null) ? rs.getInt("iID") : -1;
			}
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			if(ps != null) {
				try {
					ps.close();
				} catch (Exception e) {}
			}
			freeConnection();
		}
		return promptId;
	}
}
