/*
 * Reads site-license accounts from the tblaccountsitelic table through a connection pool and turns
 * rows into AccountSiteLicense objects. The public lookups only choose a query and its arguments.
 * getAccountSiteLicenseSQL, getAccountSiteLicensesSQL and getSqlResult each borrow a pooled
 * connection for the named database and run one prepared query. Each then closes its result set
 * and statement and returns the connection in finally. The dbConnection field is shared state:
 * getConnection stores the borrowed connection there, and freeConnection returns whatever it
 * holds. Query failures are printed and turned into a null result rather than thrown.
 */
package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.AccountSiteLicense;
import com.galvovio.util.Utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;

/**
 * The AccountSiteLicenseDAO contains methods for executing specific SQL statement per database design.
 * 
 */
public class AccountSiteLicenseDAO {

	public static String TYPE_NORMAL = "normal";
	
	public static String TYPE_SUPPLIER = "supplier";
	
	public static String TYPE_BROKER = "broker";
	
	public static String TYPE_NOTFOUND = "notfound";
	
	public static String TYPE_SITELIC = "Site_License";
	
	/**
	 * Name of the pool entry to borrow from, passed unchanged to ConnectionPool.getConnection on
	 * every query.
	 */
	String db;
	
	ConnectionPool pool = ConnectionPool.getInstance();
	
	/**
	 * Holds the connection borrowed by the query now running on this instance; each helper sets it
	 * at its start and frees it in its finally block.
	 */
	Connection dbConnection = null;
	
	
	public AccountSiteLicenseDAO(String db){
		this.db = db;
	}
	

	/**
	 * Borrows a connection and records it in dbConnection so that freeConnection later returns
	 * that same one; the helpers call this before anything else.
	 */
	private Connection getConnection(){
		dbConnection = pool.getConnection(db);
		return dbConnection;
	}
	
	/**
	 * Any error from the pool is swallowed, so it cannot replace the result of the query being
	 * cleaned up; the field itself is not cleared.
	 */
	private void freeConnection(){
		if(dbConnection != null){
			try{
				pool.freeConnection(dbConnection);
			}catch(Exception ex){}
		}
	}
	
	/**
	 * Get account site license by username and password.
	 * 
	 * @param username
	 * @param password
	 * @param salt
	 * @return
	 */
	public AccountSiteLicense getAccountSiteLicenseByUsernamePassword(String username, String password, String salt) {
		// The password is hashed with the given salt before the query, so a row matches only when
		// vPassword holds that same hash; getSaltByUsername reads the stored salt from
		// vPasswordSalt.
		String passwordSHA = Utils.get_SHA_SecurePassword(password, salt);

		String SELECT_SITELIC_ACCOUNT_USERNAME_PASSWORD = " SELECT * FROM tblaccountsitelic WHERE vUsername=? AND vPassword=? ";
		
		// Username and hash fill the two placeholders in that order.
		return getAccountSiteLicenseSQL(SELECT_SITELIC_ACCOUNT_USERNAME_PASSWORD, username, passwordSHA);

	}

	/**
	 * Get account site license by username.
	 * 
	 * @param username
	 * @return
	 */
	public AccountSiteLicense getAccountSiteLicenseByUsername(String username) {
		
		String SELECT_SITELIC_ACCOUNT_USERNAME = " SELECT * FROM tblaccountsitelic WHERE vUsername=? ";
		
		// The null second argument leaves only the single placeholder bound.
		return getAccountSiteLicenseSQL(SELECT_SITELIC_ACCOUNT_USERNAME, username, null);

	}
	
	/**
	 * Get account site license by site license code.
	 * 
	 * @param siteCode
	 * @return
	 */
	public AccountSiteLicense getAccountSiteLicenseBySiteCode(String siteCode) {
	
		String SELECT_SQL = " SELECT * FROM tblaccountsitelic where vSiteCode = ? ";
		
		return getAccountSiteLicenseSQL(SELECT_SQL, siteCode, null);

	}
	
	/**
	 * Get account site license information by site id.
	 * 
	 * @param siteId
	 * @return
	 */
	public AccountSiteLicense getAccountSiteLicenseBySiteId(String siteId) {
	
		String SELECT_SQL = " SELECT * FROM tblaccountsitelic where iID = ? ";
		
		return getAccountSiteLicenseSQL(SELECT_SQL, siteId, null);

	}

	/**
	 * Process SELECT sql statement.
	 * 
	 * @param sql
	 * @param firstParam
	 * @param secondParam
	 * @return a single <code>AccountSiteLicense</code> object
	 */
	private AccountSiteLicense getAccountSiteLicenseSQL(String sql, String firstParam, String secondParam) {

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		AccountSiteLicense asl = null;
		
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			// paramIndex advances only for values actually bound. A null or empty first value
			// therefore shifts the next one down: with firstParam "" and secondParam "abc", "abc"
			// goes to index 1 and index 2 stays unset.
			int paramIndex = 1;
			
			if (firstParam != null && !firstParam.equals("")) {
				ps.setString(paramIndex++, firstParam);
			}

			if (secondParam != null && !secondParam.equals("")) {
				ps.setString(paramIndex++, secondParam);
			}
			
			rs = ps.executeQuery();

			// Only the first row is read. No row leaves asl null, the same as an error, so callers
			// cannot tell a missing account from a failed query.
			if (rs.next()) {

				String id = rs.getString("iID") != null ? rs.getString("iID")
						: null;
				String name = rs.getString("vName") != null ? rs
						.getString("vName") : null;
				String ip = rs.getString("vIP") != null ? rs.getString("vIP")
						: null;
				String username = rs.getString("vUsername") != null ? rs
						.getString("vUsername") : null;
				String password = rs.getString("vPassword") != null ? rs
						.getString("vPassword") : null;
				String siteCode = rs.getString("vSiteCode") != null ? rs
						.getString("vSiteCode") : null;
				String token = rs.getString("vToken") != null ? rs
						.getString("vToken") : null;
				String locAddress1 = rs.getString("vLocAddress1") != null ? rs
						.getString("vLocAddress1") : null;
				String locAddress2 = rs.getString("vLocAddress2") != null ? rs
						.getString("vLocAddress2") : null;
				String locLocality1 = rs.getString("vLocLocality1") != null ? rs
						.getString("vLocLocality1") : null;
				String locLocality2 = rs.getString("vLocLocality2") != null ? rs
						.getString("vLocLocality2") : null;
				String locRegion = rs.getString("vLocRegion") != null ? rs
						.getString("vLocRegion") : null;
				String locCountry = rs.getString("vLocCountry") != null ? rs
						.getString("vLocCountry") : null;
				String locPostCode = rs.getString("vLocPostCode") != null ? rs
						.getString("vLocPostCode") : null;
				String phoneNumber = rs.getString("vPhoneNumber") != null ? rs
						.getString("vPhoneNumber") : null;
				String faxNumber = rs.getString("vFaxNumber") != null ? rs
						.getString("vFaxNumber") : null;
				String email = rs.getString("vEmail") != null ? rs
						.getString("vEmail") : null;
				// The date columns are tested for null through getString and then read with
				// getDate, whose java.sql.Date result is a java.util.Date and so fits these
				// variables.
				Date anniversary = rs.getString("dtAnniversary") != null ? rs
						.getDate("dtAnniversary") : null;
				Date validTo = rs.getString("dtValidTo") != null ? rs
						.getDate("dtValidTo") : null;
				Date contractExpiry = rs.getString("dtContractExpiry") != null ? rs
						.getDate("dtContractExpiry") : null;
				String website = rs.getString("vWebsite") != null ? rs
						.getString("vWebsite") : null;
				String locName = rs.getString("vLocName") != null ? rs
						.getString("vLocName") : null;

				// Arguments follow the constructor's order, not the order read above: locName
				// comes right after token, and locPostCode before locCountry.
				asl = new AccountSiteLicense(id, name, ip, username, password,
						siteCode, token, locName, locAddress1, locAddress2,
						locLocality1, locLocality2, locRegion, locPostCode,
						locCountry, phoneNumber, faxNumber, email, anniversary,
						validTo, contractExpiry, website);

			}

		} catch (Exception ex) {
			// A null connection from the pool also ends up here, as a NullPointerException from
			// prepareStatement.
			ex.printStackTrace();
			asl = null;
		} finally {
			// Result set, statement, then connection are released in that order, each before the
			// object it came from; each close swallows its own error so the later ones still run.
			if(rs!=null){try{rs.close();}catch(Exception e){}}
			if(ps!=null){try{ps.close();}catch(Exception e){}}
			freeConnection();
		}
		
		return asl;
		
	}

	
	/**
	 * Returns every row unfiltered, in no set order, since the query has no ORDER BY.
	 */
	public ArrayList<AccountSiteLicense> getAccountSiteLicenses() {
		
		String SELECT_SQL = "SELECT * FROM tblaccountsitelic ";
		
		return getAccountSiteLicensesSQL(SELECT_SQL);

	}
	
	/**
	 * Process SELECT sql statement.
	 * 
	 * @param sql
	 * @return a list of <code>AccountSiteLicense</code> objects
	 */
	private ArrayList<AccountSiteLicense> getAccountSiteLicensesSQL(String sql) {

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<AccountSiteLicense> aslList = null;
		
		try {
			// The list exists before the query runs, so an empty table yields an empty list, while
			// a failure, even after some rows were added, yields null.
			aslList = new ArrayList<AccountSiteLicense>();
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			rs = ps.executeQuery();

			while(rs.next()) {
				
				String id = rs.getString("iID") != null ? rs.getString("iID") : null;
				String name = rs.getString("vName") != null ? rs.getString("vName") : null;
				String ip = rs.getString("vIP") != null ? rs.getString("vIP") : null;
				String username = rs.getString("vUsername") != null ? rs.getString("vUsername") : null;
				String password = rs.getString("vPassword") != null ? rs.getString("vPassword") : null;
				String siteCode = rs.getString("vSiteCode") != null ? rs.getString("vSiteCode") : null;
				String token = rs.getString("vToken") != null ? rs.getString("vToken") : null;
				String locAddress1 = rs.getString("vLocAddress1") != null ? rs.getString("vLocAddress1") : null;
				String locAddress2 = rs.getString("vLocAddress2") != null ? rs.getString("vLocAddress2") : null;
				String locLocality1 = rs.getString("vLocLocality1") != null ? rs.getString("vLocLocality1") : null;
				String locLocality2 = rs.getString("vLocLocality2") != null ? rs.getString("vLocLocality2") : null;
				String locRegion = rs.getString("vLocRegion") != null ? rs.getString("vLocRegion") : null;
				String locCountry = rs.getString("vLocCountry") != null ? rs.getString("vLocCountry") : null;
				String locPostCode = rs.getString("vLocPostCode") != null ? rs.getString("vLocPostCode") : null;
				String phoneNumber = rs.getString("vPhoneNumber") != null ? rs.getString("vPhoneNumber") : null;
				String faxNumber = rs.getString("vFaxNumber") != null ? rs.getString("vFaxNumber") : null;
				String email = rs.getString("vEmail") != null ? rs.getString("vEmail") : null;
				Date anniversary = rs.getString("dtAnniversary") != null ? rs.getDate("dtAnniversary") : null;
				Date validTo = rs.getString("dtValidTo") != null ? rs.getDate("dtValidTo") : null;
				Date contractExpiry= rs.getString("dtContractExpiry") != null ? rs.getDate("dtContractExpiry") : null;
				String website = rs.getString("vWebsite") != null ? rs.getString("vWebsite") : null;
				String locName = rs.getString("vLocName") != null ? rs.getString("vLocName") : null;

				AccountSiteLicense asl = new AccountSiteLicense(id, name, ip, username, password, siteCode, token, locName,
						locAddress1, locAddress2, locLocality1, locLocality2, locRegion, locPostCode,
						locCountry, phoneNumber, faxNumber, email, anniversary, validTo, contractExpiry, website);
				
				aslList.add(asl);
				
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			aslList = null;
		} finally {
			if(rs!=null){try{rs.close();}catch(Exception e){}}
			if(ps!=null){try{ps.close();}catch(Exception e){}}
			freeConnection();
		}
		
		return aslList;
		
	}

	/**
	 * User salt (password stored with hashing)
	 * 
	 * @param username
	 * @return
	 */
	public String getSaltByUsername(String username) {

		// When several rows share the username, ORDER BY vStatus ASC with LIMIT 1 picks the one
		// with the lowest vStatus; the salt is null when no row matches or the query fails.
		String SELECT_NORMAL_ACCOUNT = " SELECT vPasswordSalt FROM tblaccountsitelic WHERE vUsername=? ORDER BY vStatus ASC LIMIT 1";
		return getSqlResult(SELECT_NORMAL_ACCOUNT, username, "vPasswordSalt");

	}

	/**
	 * Retrieve the string result from database according to specified sql statement.
	 * 
	 * @param sql
	 * @param qParam
	 * @param column
	 * @return
	 */
	private String getSqlResult(String sql, String qParam, String column) {

		dbConnection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String result = null;
		
		try {
			ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			// A null or empty qParam is left unbound, the same rule getAccountSiteLicenseSQL
			// applies.
			if (qParam != null && !qParam.equals("")) {
				ps.setString(1, qParam);
			}
			
			rs = ps.executeQuery();
			
			if (rs.next()) {
				// The column is read by name from the first row only; any later rows are ignored.
				result = rs.getString(column) != null ? rs.getString(column) : null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// result is still null here, since it is set only after a successful read; the finally
			// block still runs before this return completes.
			return result;
		} finally {
			if(rs!=null){try{rs.close();}catch(Exception e){}}
			if(ps!=null){try{ps.close();}catch(Exception e){}}
			freeConnection();
		}
		return result;

	}

}
