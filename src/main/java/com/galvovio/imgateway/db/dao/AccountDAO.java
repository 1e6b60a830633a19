/*
 * Looks up, creates and updates user accounts kept in four stores: tblaccount rows (type normal),
 * tblcompanyusers rows joined to tblcompanies (supplier) or to tblbrokers (broker), and
 * tblaccountsitelic rows (Site_License). Public lookups first classify a username or Breeze user
 * id with getUserTypeForUsername or getUserTypeForBreezeUserId. They then run the query for that
 * store and map the first row into an Account tagged with the type constant. The database helpers
 * borrow a pooled connection into the shared dbConnection field and hand it back through
 * freeConnection once the query finishes or fails. Most failures are printed and turned into null,
 * -1 or false rather than thrown.
 */
package com.galvovio.imgateway.db.dao;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.db.model.Account;
import com.galvovio.util.Utils;

import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * An instance is bound to one pool database name given at construction, and all its queries run on
 * connections fetched for that name.
 */
public class AccountDAO {

    /**
     * Status forced onto supplier and broker accounts after they are read, because the company and
     * broker queries select no status column.
     */
    static String ACCOUNT_STATUS_ACTIVE = "active";

    /**
     * Type labels returned by the two classifiers and stored on accounts with setType. Callers
     * compare them with equals, so the exact spelling matters, including the mixed-case
     * Site_License. TYPE_NOTFOUND is what the classifiers return when no store matches.
     */
    public static String TYPE_NORMAL = "normal";
    public static String TYPE_SUPPLIER = "supplier";
    public static String TYPE_BROKER="broker";
    public static String TYPE_NOTFOUND="notfound";
    public static String TYPE_SITELIC="Site_License";

    /**
     * Supplier login query. The password is matched by plain equality against vPassword, so
     * callers must pass the value exactly as stored, hashed if the account was saved hashed.
     * getAccountByCompanySQL reads its columns by position: 1 email, 5 company name, 6 row id, 7
     * Breeze user id, 8 company id, 9 stored password, 10 region, 11 country, 12 title.
     */
    String SELECT_COMPANY_ACCOUNT_USERNAME_PASSWORD = " SELECT vEmail, vFirstName, vLastName, vPosition, vName AS CompanyName, cu.iID, cu.iBreezeUserID, cu.iCompanyID, cu.vPassword, cu.vRegion, cu.vCountry, cu.vTitle, cu.dtPasswordUpdated, cu.vPasswordSalt  FROM tblcompanyusers cu, tblcompanies c  WHERE cu.iCompanyID=c.iID AND cu.vEmail=? AND cu.vPassword=? ";
    /**
     * Broker counterpart joined through iBrokerID. It must keep the same twelve columns in the
     * same order because the same positional mapper reads both; here position 8 holds the broker
     * id.
     */
    String SELECT_BROKER_ACCOUNT_USERNAME_PASSWORD = " SELECT cu.vEmail, cu.vFirstName, cu.vLastName, cu.vPosition, b.vName, cu.iID,  cu.iBreezeUserID, cu.iBrokerID, cu.vPassword, cu.vRegion, cu.vCountry, cu.vTitle, cu.dtPasswordUpdated, cu.vPasswordSalt   FROM tblcompanyusers cu, tblbrokers b  WHERE cu.iBrokerID=b.iID AND cu.vEmail=? AND cu.vPassword=? ";
    /**
     * The normal and site-license queries select every column, since their mappers read columns by
     * name rather than by position.
     */
    String SELECT_NORMAL_ACCOUNT_USERNAME_PASSWORD = " SELECT * FROM tblaccount WHERE vUsername=? AND vPassword=? ";
    String SELECT_SITELIC_ACCOUNT_USERNAME_PASSWORD = " SELECT * FROM tblaccountsitelic WHERE vUsername=? AND vPassword=? ";

    /**
     * Same four lookups keyed by username or email alone, for callers that check no password;
     * supplier and broker rows then carry the stored vPassword from column 9.
     */
    String SELECT_COMPANY_ACCOUNT = " SELECT vEmail, vFirstName, vLastName, vPosition, vName AS CompanyName, cu.iID, cu.iBreezeUserID, cu.iCompanyID, cu.vPassword, cu.vRegion, cu.vCountry, cu.vTitle, cu.dtPasswordUpdated, cu.vPasswordSalt  FROM tblcompanyusers cu, tblcompanies c  WHERE cu.iCompanyID=c.iID AND cu.vEmail=? ";
    String SELECT_BROKER_ACCOUNT = " SELECT cu.vEmail, cu.vFirstName, cu.vLastName, cu.vPosition, b.vName, cu.iID,  cu.iBreezeUserID, cu.iBrokerID, cu.vPassword, cu.vRegion, cu.vCountry, cu.vTitle, cu.dtPasswordUpdated, cu.vPasswordSalt   FROM tblcompanyusers cu, tblbrokers b  WHERE cu.iBrokerID=b.iID AND cu.vEmail=? ";
    /**
     * The mappers read only the first row, so ordering by vStatus decides which of several
     * tblaccount rows with one username is used: the lowest status in sort order wins.
     * getSaltByUsername orders the same way.
     */
    String SELECT_NORMAL_ACCOUNT = " SELECT * FROM tblaccount WHERE vUsername=? ORDER BY vStatus ASC";
    String SELECT_SITELIC_ACCOUNT = " SELECT * FROM tblaccountsitelic WHERE vUsername=? ";

    /**
     * Lookups by iBreezeUserID used by getAccountByBreezeUserId; the supplier and broker variants
     * keep the same column order as the queries above.
     */
    String SELECT_COMPANY_ACCOUNT_BY_ID = " SELECT vEmail, vFirstName, vLastName, vPosition, vName AS CompanyName, cu.iID, cu.iBreezeUserID, cu.iCompanyID, cu.vPassword, cu.vRegion, cu.vCountry, cu.vTitle, cu.dtPasswordUpdated, cu.vPasswordSalt  FROM tblcompanyusers cu, tblcompanies c  WHERE cu.iCompanyID=c.iID AND cu.iBreezeUserID=? ";
    String SELECT_BROKER_ACCOUNT_BY_ID = " SELECT cu.vEmail, cu.vFirstName, cu.vLastName, cu.vPosition, b.vName, cu.iID,  cu.iBreezeUserID, cu.iBrokerID, cu.vPassword, cu.vRegion, cu.vCountry, cu.vTitle, cu.dtPasswordUpdated, cu.vPasswordSalt   FROM tblcompanyusers cu, tblbrokers b  WHERE cu.iBrokerID=b.iID AND cu.iBreezeUserID=? ";
    String SELECT_NORMAL_ACCOUNT_BY_ID = " SELECT * FROM tblaccount WHERE iBreezeUserID=? ";
    String SELECT_SITELIC_ACCOUNT_BY_ID = " SELECT * FROM tblaccountsitelic WHERE iBreezeUserID=? ";
  
    
    /**
     * Pool key naming the database this instance reads and writes.
     */
    String db;
    /**
     * Taken from the pool's singleton when the DAO is built.
     */
    ConnectionPool pool = ConnectionPool.getInstance();
    /**
     * Holds the most recently borrowed connection. Each query helper overwrites it through
     * getConnection, and freeConnection returns whatever it holds, so one query's borrow and
     * release both go through this single field. It is not reset to null after release.
     */
    Connection dbConnection = null;

    /* get database connection and free it back up, careful needs to be closed where used */
    public AccountDAO(String db) {
        this.db = db;
    }

    /**
     * Stores the borrowed connection in the field as well as returning it, because freeConnection
     * takes no argument and finds the connection there.
     */
    private Connection getConnection() {
        dbConnection = pool.getConnection(db);
        return dbConnection;
    }

    /**
     * Errors from the pool on release are swallowed, so an exception from this finally-time call
     * cannot replace the outcome of the query that used the connection.
     */
    private void freeConnection() {
        if (dbConnection != null) {
            try {
                pool.freeConnection(dbConnection);
            } catch (Exception ex) {
            }

        }
    }

       
    /**
     * Resolves the store from the Breeze user id, then reads the matching row. Example: an id
     * found only in tblcompanyusers with a non-null iCompanyID classifies as supplier, so
     * SELECT_COMPANY_ACCOUNT_BY_ID runs and the account comes back active with supplier access. A
     * notfound type matches no branch and gives null, as does a classified id whose detail query
     * finds no row.
     */
    public Account getAccountByBreezeUserId(String userId) {
        Account account = null;
        // The kind returned here is one of normal, supplier, broker, Site_License or notfound.
        String userType = getUserTypeForBreezeUserId( userId);
    
        // The branches are separate ifs rather than else-ifs; because userType holds a single
        // value, at most one of them runs.
        if (userType.equals(TYPE_SUPPLIER)) {
            account = getAccountByCompanyByIdSQL(SELECT_COMPANY_ACCOUNT_BY_ID, userId,TYPE_SUPPLIER);
            if (account != null)
                account.setSupplierAccess(true);

            if (account != null)
                account.setStatus(ACCOUNT_STATUS_ACTIVE);
            if (account != null)
                account.setType(TYPE_SUPPLIER);

        }
        if (userType.equals(TYPE_BROKER)) {
            account = getAccountByCompanyByIdSQL(SELECT_BROKER_ACCOUNT_BY_ID, userId,TYPE_BROKER);
            if (account != null)
                account.setSupplierAccess(true);

            if (account != null)
                account.setStatus(ACCOUNT_STATUS_ACTIVE);
            if (account != null)
                account.setType(TYPE_BROKER);

        }

        // Normal rows are mapped by getAccountByIdSQL, which fills the username from the vEmail
        // column rather than from vUsername.
        if (userType.equals(TYPE_NORMAL)) {
            account = getAccountByIdSQL(SELECT_NORMAL_ACCOUNT_BY_ID, userId);
            if (account != null)
                account.setType(TYPE_NORMAL);
        }

        // Site-license rows get their status and usertype inside getSiteAccountPreparedSQL; only
        // the type label is added here.
        if (userType.equals(TYPE_SITELIC)) {
            account = getSiteAccountByIdSQL(SELECT_SITELIC_ACCOUNT_BY_ID, userId);
            if (account != null)
                account.setType(TYPE_SITELIC);
        }

        return account;
    }
    
    /**
     * Reads tblaccount by its iID key through the by-name mapper, which also loads the password
     * salt and the password-updated date. The returned account has no type label set, and a
     * missing row gives null.
     */
    public Account getAccountByUserId(String userId) {
        String sqlAccount = "SELECT * FROM tblaccount WHERE iID=?";
        return getAccountByIdentifierSQL(sqlAccount, userId);
    }

    /**
     * Same lookup by iID for tblaccountsitelic. The mapper marks the account active with usertype
     * Site_License, but setType is not called here.
     */
    public Account getAccountBySiteUserId(String userId) {
        String sqlAccount = "SELECT * FROM tblaccountsitelic WHERE iID=?";
        return getSiteAccountSQL(sqlAccount, userId);
    }

        /**
         * The email is matched against vUsername, not vEmail; getAccountByExternalID relies on
         * this when it passes a vUsername value.
         */
        public Account getAccountByEmail(String email) {
        String sqlAccount = "SELECT * FROM tblaccount WHERE vUsername=?";
        return getAccountByIdentifierSQL(sqlAccount, email);
    }

    
    /**
     * Same dispatch as getAccountByBreezeUserId, but keyed by username and with no password check.
     * Normal, supplier and broker accounts returned here carry the stored password read from the
     * row.
     */
    public Account getAccountByUsername(String username) {
        Account account = null;
        String userType = getUserTypeForUsername(username);

        if (userType.equals(TYPE_SUPPLIER)) {
        	account = getAccountByCompanySQL(SELECT_COMPANY_ACCOUNT, username,TYPE_SUPPLIER);
            if (account != null)
                account.setSupplierAccess(true);
            if (account != null)
                account.setStatus(ACCOUNT_STATUS_ACTIVE);
            if (account != null)
                account.setType(TYPE_SUPPLIER);

        }
        if (userType.equals(TYPE_BROKER)) {
        	account = getAccountByCompanySQL(SELECT_BROKER_ACCOUNT, username,TYPE_BROKER);
            if (account != null)
                account.setSupplierAccess(true);
            if (account != null)
                account.setStatus(ACCOUNT_STATUS_ACTIVE);
            if (account != null)
                account.setType(TYPE_BROKER);

        }

        if (userType.equals(TYPE_NORMAL)) {
            account = getAccountSQL(SELECT_NORMAL_ACCOUNT, username);
            if (account != null)
                account.setType(TYPE_NORMAL);
        }

        if (userType.equals(TYPE_SITELIC)) {
            account = getSiteAccountSQL(SELECT_SITELIC_ACCOUNT, username);
            if (account != null)
                account.setType(TYPE_SITELIC);
        }

        return account;
    }

    /**
     * Links a tblaccount row to a Breeze user id. If either argument is null or empty, no
     * statement runs and the result is false. Otherwise the result is that of processSQL, which is
     * true even when no row has the given iID.
     */
    public boolean updateAccount(String userId, String breezeUserId) {
    	boolean result = false;
    	if (breezeUserId!= null && !breezeUserId.equals("") && userId != null && !userId.equals("")) {
    		String sqlAccount = "UPDATE tblaccount SET iBreezeUserID=? WHERE iID=?";
    		result =  processSQL(sqlAccount, breezeUserId, userId);
    	}
	    return result; 
    }

    /**
     * The date is bound as a string, so the database's own conversion decides which formats are
     * accepted. If the database rejects the value, processSQL catches the exception and returns
     * false.
     */
    public boolean updateExpireDate(String userId, String expireDate) {
    	boolean result = false;
        String updateSQL = "UPDATE tblaccount SET dtValidTo=? WHERE iID=?";  
        result =  processSQL(updateSQL, expireDate, userId);
    	return result; 
    }
    
    /**
     * Sets dtJoinDate the same way, with the anniversary value also bound as a string.
     */
    public boolean updateAnniversaryDate(String userId, String anniversaryDate) {
    	boolean result = false;
        String updateSQL = "UPDATE tblaccount SET dtJoinDate=? WHERE iID=?";
        result =  processSQL(updateSQL, anniversaryDate, userId);
    	return result; 
    }
    
    /**
     * Delegates with an empty parameter array, so the statement must contain no placeholders.
     */
    private boolean processSQL(String sql) {
        return processSQL(sql, new String[0]);
    }

    /**
     * Binds each parameter as a string to placeholders 1..n in order, then executes. Success means
     * only that execute did not throw, so an UPDATE that touches zero rows still returns true.
     * Example: processSQL(sql, "5", "12") binds "5" to the first ? and "12" to the second.
     */
    private boolean processSQL(String sql, String... params) {
        PreparedStatement ps = null;
        ResultSet rs = null;
        boolean result = false;
        try {
            dbConnection = getConnection();
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            for (int p = 0; p < params.length; p++) {
                ps.setString(p + 1, params[p]);
            }
            ps.execute();
            result = true;

        } catch (Exception e) {
            System.out.println(String.format("IMgateway AccountDAO - Exception [%s]", e));
            e.printStackTrace();
            result = false;
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            if (ps != null)
                try {
                    ps.close();
                } catch (Exception ex) {
                }
            // Released in finally, so the connection goes back to the pool on success and on error
            // alike.
            freeConnection();
        }
        return result;
    }
    
    /**
     * Maps the first row of a SELECT * on tblaccount by column name into an Account. Unlike the
     * other tblaccount mappers, it takes the username from vUsername and also sets the password
     * salt and dtPasswordUpdated. Any exception, such as a column missing from the result, is
     * printed and leaves the result null.
     */
    private Account getAccountByIdentifierSQL(String sql, String identifier) {
        PreparedStatement ps = null;
        ResultSet rs = null;

        Account account = null;
        try {
            dbConnection = getConnection();
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            
            ps.setString(1, identifier);

            rs = ps.executeQuery();

            if (rs.next()) {

                // Each ternary reads the column twice and yields what a single getString would; a
                // SQL NULL stays null.
                String id = rs.getString("iID") != null ? rs.getString("iID") : null;
                // Boolean flags: a NULL column is mapped to false before getBoolean is consulted.
                boolean report = rs.getString("bReport") != null ? rs.getBoolean("bReport") : false;
                String email = rs.getString("vEmail") != null ? rs.getString("vEmail") : null;
                String username = rs.getString("vUsername") != null ? rs.getString("vUsername") : null;
                String password = rs.getString("vPassword") != null ? rs.getString("vPassword") : null;
                // vExternalID2 is carried as the account's encPassword;
                // getAccountByUsernameEncPassword matches logins against this column.
                String encPassword = rs.getString("vExternalID2") != null ? rs.getString("vExternalID2") : null;
                Date anniversary = rs.getDate("dtJoinDate") != null ? rs.getDate("dtJoinDate") : null;
                Date validTo = rs.getDate("dtValidTo") != null ? rs.getDate("dtValidTo") : null;
                // An empty title is turned into null, while the other text columns keep empty
                // strings as they are.
                String title = rs.getString("vTitle") != null && !rs.getString("vTitle").equals("") ? rs.getString("vTitle") : null;
                String firstName = rs.getString("vFirstName") != null ? rs.getString("vFirstName") : null;
                String lastName = rs.getString("vLastName") != null ? rs.getString("vLastName") : null;
                String middleInitial = rs.getString("vMiddleInitial") != null ? rs.getString("vMiddleInitial") : null;
                String postNominals = rs.getString("vPostnominals") != null ? rs.getString("vPostnominals") : null;
                String medProviderNumber = rs.getString("vMedNumber") != null ? rs.getString("vMedNumber") : null;
                String profession =  rs.getString("vProfession") != null ? rs.getString("vProfession") : null;
                String userType =  rs.getString("vUsertype") != null ? rs.getString("vUsertype") : null;
                String status =  rs.getString("vStatus") != null ? rs.getString("vStatus") : null;
                String breezeUserId =  rs.getString("iBreezeUserID") != null ? rs.getString("iBreezeUserID") : null;
                String website = rs.getString("vWebsite") != null ? rs.getString("vWebsite") : null;
                boolean referral = rs.getString("bReferral") != null ? rs.getBoolean("bReferral") : false;
                
                // Address Fields
                String locName = rs.getString("vLocName") != null ? rs.getString("vLocName") : null;
                String address1 = rs.getString("vLocAddress1") != null ? rs.getString("vLocAddress1") : null;
                String address2 = rs.getString("vLocAddress2") != null ? rs.getString("vLocAddress2") : null;
                String locality1 = rs.getString("vLocLocality1") != null ? rs.getString("vLocLocality1") : null;
                String locality2 = rs.getString("vLocLocality2") != null ? rs.getString("vLocLocality2") : null;
                String region = rs.getString("vLocRegion") != null ? rs.getString("vLocRegion") : null;
                String postcode = rs.getString("vLocPostCode") != null ? rs.getString("vLocPostCode") : null;
                String country = rs.getString("vLocCountry") != null ? rs.getString("vLocCountry") : null;
                
                String phoneNumber = rs.getString("vPhoneNumber") != null ? rs.getString("vPhoneNumber") : null;
                String mobileNumber = rs.getString("vMobileNumber") != null ? rs.getString("vMobileNumber") : null;
                String faxNumber = rs.getString("vFaxNumber") != null ? rs.getString("vFaxNumber") : null;
                String optIn = rs.getString("vOptIn") != null ? rs.getString("vOptIn") : null;
                // A NULL refer source becomes 0, since an int cannot hold null.
                int referSource = rs.getString("iReferSource") != null ? rs.getInt("iReferSource") : 0;
                String siteLic = rs.getString("vSiteLic") != null ? rs.getString("vSiteLic") : null;
                String comments = rs.getString("vComments") != null ? rs.getString("vComments") : null;
                String externalId = rs.getString("vExternalID") != null ? rs.getString("vExternalID") : null;

                String passwordSalt = rs.getString("vPasswordSalt") != null ? rs.getString("vPasswordSalt") : null;
                Date passwordUpdated = rs.getDate("dtPasswordUpdated") != null ? rs.getDate("dtPasswordUpdated") : null;
               
                
                // Positional constructor call. The order of these 35 arguments must match
                // Account's constructor exactly, and the other tblaccount mappers repeat the same
                // order.
                account = new Account(id, report, email, username, password, encPassword, anniversary,validTo, title, firstName, lastName,
                        middleInitial, postNominals, medProviderNumber, profession, userType,status,breezeUserId,website,referral,
                        locName,address1,address2,locality1,locality2,region,postcode,country,phoneNumber,mobileNumber,faxNumber,optIn,referSource,siteLic,comments);

                // Salt and password-updated date are set after construction because the
                // constructor takes neither.
                account.setPasswordSalt(passwordSalt);
                account.setPasswordUpdated(passwordUpdated);
                // The external id is set only when present, leaving Account's own default
                // otherwise.
                if (externalId != null)
                	account.setExternalID(externalId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            if (ps != null)
                try {
                    ps.close();
                } catch (Exception ex) {
                }
            freeConnection();
        }
        return account;
    }

    /**
     * Maps a tblaccount row found by username and password. The username and password placed in
     * the Account are the caller's arguments, not values read from the row, and no salt or
     * password-updated date is loaded. Example: on the salted login path the account carries the
     * hash that matched.
     */
    private Account getAccountSQL(String sql, String username, String password) {
        dbConnection = getConnection();

        PreparedStatement ps = null;
        ResultSet rs = null;
        Account account = null;
        try {
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, username);
            ps.setString(2, password);

            rs = ps.executeQuery();

            if (rs.next()) {
            	
            	 String id = rs.getString("iID") != null ? rs.getString("iID") : null;
                 boolean report = rs.getString("bReport") != null ? rs.getBoolean("bReport") : false;
                 String email = rs.getString("vEmail") != null ? rs.getString("vEmail") : null;
                 String encPassword = rs.getString("vExternalID2") != null ? rs.getString("vExternalID2") : null;
                 Date anniversary = rs.getDate("dtJoinDate") != null ? rs.getDate("dtJoinDate") : null;
                 Date validTo = rs.getDate("dtValidTo") != null ? rs.getDate("dtValidTo") : null;
                 String title = rs.getString("vTitle") != null && !rs.getString("vTitle").equals("") ? rs.getString("vTitle") : null;
                 String firstName = rs.getString("vFirstName") != null ? rs.getString("vFirstName") : null;
                 String lastName = rs.getString("vLastName") != null ? rs.getString("vLastName") : null;
                 String middleInitial = rs.getString("vMiddleInitial") != null ? rs.getString("vMiddleInitial") : null;
                 String postNominals = rs.getString("vPostnominals") != null ? rs.getString("vPostnominals") : null;
                 String medProviderNumber = rs.getString("vMedNumber") != null ? rs.getString("vMedNumber") : null;
                 String profession =  rs.getString("vProfession") != null ? rs.getString("vProfession") : null;
                 String userType =  rs.getString("vUsertype") != null ? rs.getString("vUsertype") : null;
                 String status =  rs.getString("vStatus") != null ? rs.getString("vStatus") : null;
                 String breezeUserId =  rs.getString("iBreezeUserID") != null ? rs.getString("iBreezeUserID") : null;
                 String website = rs.getString("vWebsite") != null ? rs.getString("vWebsite") : null;
                 boolean referral = rs.getString("bReferral") != null ? rs.getBoolean("bReferral") : false;
                 
                 // Address Fields
                 String locName = rs.getString("vLocName") != null ? rs.getString("vLocName") : null;
                 String address1 = rs.getString("vLocAddress1") != null ? rs.getString("vLocAddress1") : null;
                 String address2 = rs.getString("vLocAddress2") != null ? rs.getString("vLocAddress2") : null;
                 String locality1 = rs.getString("vLocLocality1") != null ? rs.getString("vLocLocality1") : null;
                 String locality2 = rs.getString("vLocLocality2") != null ? rs.getString("vLocLocality2") : null;
                 String region = rs.getString("vLocRegion") != null ? rs.getString("vLocRegion") : null;
                 String postcode = rs.getString("vLocPostCode") != null ? rs.getString("vLocPostCode") : null;
                 String country = rs.getString("vLocCountry") != null ? rs.getString("vLocCountry") : null;
                 
                 String phoneNumber = rs.getString("vPhoneNumber") != null ? rs.getString("vPhoneNumber") : null;
                 String mobileNumber = rs.getString("vMobileNumber") != null ? rs.getString("vMobileNumber") : null;
                 String faxNumber = rs.getString("vFaxNumber") != null ? rs.getString("vFaxNumber") : null;
                 String optIn = rs.getString("vOptIn") != null ? rs.getString("vOptIn") : null;
                 int referSource = rs.getString("iReferSource") != null ? rs.getInt("iReferSource") : 0;
                 String siteLic = rs.getString("vSiteLic") != null ? rs.getString("vSiteLic") : null;
                 String comments = rs.getString("vComments") != null ? rs.getString("vComments") : null;
                 String externalId = rs.getString("vExternalID") != null ? rs.getString("vExternalID") : null;
               
                // Same argument order as in getAccountByIdentifierSQL, with username and password
                // taken from the method's parameters.
                account = new Account(id, report, email, username, password, encPassword, anniversary,validTo, title, firstName, lastName,
                        middleInitial, postNominals, medProviderNumber, profession, userType,status,breezeUserId,website,referral,
                        locName,address1,address2,locality1,locality2,region,postcode,country,phoneNumber,mobileNumber,faxNumber,optIn,referSource,siteLic,comments);
                if (externalId != null)
                	account.setExternalID(externalId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            if (ps != null)
                try {
                    ps.close();
                } catch (Exception ex) {
                }
            freeConnection();
        }
        return account;
    }

    /**
     * Maps a tblaccount row found by username alone. The username comes from the argument, and the
     * password is read from vPassword, so the account carries the stored value, hashed or not.
     */
    private Account getAccountSQL(String sql, String username) {
        dbConnection = getConnection();

        PreparedStatement ps = null;
        ResultSet rs = null;
        Account account = null;
        try {
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, username);
            
            rs = ps.executeQuery();

            if (rs.next()) {
            	String id = rs.getString("iID") != null ? rs.getString("iID") : null;
                boolean report = rs.getString("bReport") != null ? rs.getBoolean("bReport") : false;
                String email = rs.getString("vEmail") != null ? rs.getString("vEmail") : null;
                String encPassword = rs.getString("vExternalID2") != null ? rs.getString("vExternalID2") : null;
                Date anniversary = rs.getDate("dtJoinDate") != null ? rs.getDate("dtJoinDate") : null;
                Date validTo = rs.getDate("dtValidTo") != null ? rs.getDate("dtValidTo") : null;
                String title = rs.getString("vTitle") != null && !rs.getString("vTitle").equals("") ? rs.getString("vTitle") : null;
                String firstName = rs.getString("vFirstName") != null ? rs.getString("vFirstName") : null;
                String lastName = rs.getString("vLastName") != null ? rs.getString("vLastName") : null;
                String middleInitial = rs.getString("vMiddleInitial") != null ? rs.getString("vMiddleInitial") : null;
                String postNominals = rs.getString("vPostnominals") != null ? rs.getString("vPostnominals") : null;
                String medProviderNumber = rs.getString("vMedNumber") != null ? rs.getString("vMedNumber") : null;
                String profession =  rs.getString("vProfession") != null ? rs.getString("vProfession") : null;
                String userType =  rs.getString("vUsertype") != null ? rs.getString("vUsertype") : null;
                String status =  rs.getString("vStatus") != null ? rs.getString("vStatus") : null;
                String breezeUserId =  rs.getString("iBreezeUserID") != null ? rs.getString("iBreezeUserID") : null;
                String website = rs.getString("vWebsite") != null ? rs.getString("vWebsite") : null;
                boolean referral = rs.getString("bReferral") != null ? rs.getBoolean("bReferral") : false;
                
                // Address Fields
                String locName = rs.getString("vLocName") != null ? rs.getString("vLocName") : null;
                String address1 = rs.getString("vLocAddress1") != null ? rs.getString("vLocAddress1") : null;
                String address2 = rs.getString("vLocAddress2") != null ? rs.getString("vLocAddress2") : null;
                String locality1 = rs.getString("vLocLocality1") != null ? rs.getString("vLocLocality1") : null;
                String locality2 = rs.getString("vLocLocality2") != null ? rs.getString("vLocLocality2") : null;
                String region = rs.getString("vLocRegion") != null ? rs.getString("vLocRegion") : null;
                String postcode = rs.getString("vLocPostCode") != null ? rs.getString("vLocPostCode") : null;
                String country = rs.getString("vLocCountry") != null ? rs.getString("vLocCountry") : null;
                
                String phoneNumber = rs.getString("vPhoneNumber") != null ? rs.getString("vPhoneNumber") : null;
                String mobileNumber = rs.getString("vMobileNumber") != null ? rs.getString("vMobileNumber") : null;
                String faxNumber = rs.getString("vFaxNumber") != null ? rs.getString("vFaxNumber") : null;
                
                String optIn = rs.getString("vOptIn") != null ? rs.getString("vOptIn") : null;
                int referSource = rs.getString("iReferSource") != null ? rs.getInt("iReferSource") : 0;
                String siteLic = rs.getString("vSiteLic") != null ? rs.getString("vSiteLic") : null;
                String comments = rs.getString("vComments") != null ? rs.getString("vComments") : null;
                String password = rs.getString("vPassword") != null ? rs.getString("vPassword") : null;
                String externalId = rs.getString("vExternalID") != null ? rs.getString("vExternalID") : null;
                
                account = new Account(id, report, email, username, password, encPassword, anniversary,validTo, title, firstName, lastName,
                        middleInitial, postNominals, medProviderNumber, profession, userType,status,breezeUserId,website,referral,
                        locName,address1,address2,locality1,locality2,region,postcode,country,phoneNumber,mobileNumber,faxNumber,optIn,referSource,siteLic,comments);
                if (externalId != null)
                	account.setExternalID(externalId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            if (ps != null)
                try {
                    ps.close();
                } catch (Exception ex) {
                }
            freeConnection();
        }
        return account;
    }

    /**
     * Maps a tblaccount row found by Breeze user id. With no username argument, vUsername is not
     * read, and the vEmail value fills both the email and username positions.
     */
    private Account getAccountByIdSQL(String sql, String userId) {
        dbConnection = getConnection();

        PreparedStatement ps = null;
        ResultSet rs = null;
        Account account = null;
        try {
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, userId);
            
            rs = ps.executeQuery();

            if (rs.next()) {
            	
            	 String id = rs.getString("iID") != null ? rs.getString("iID") : null;
                 boolean report = rs.getString("bReport") != null ? rs.getBoolean("bReport") : false;
                 String email = rs.getString("vEmail") != null ? rs.getString("vEmail") : null;
                 String encPassword = rs.getString("vExternalID2") != null ? rs.getString("vExternalID2") : null;
                 String password = rs.getString("vPassword") != null ? rs.getString("vPassword") : null;
                 Date anniversary = rs.getDate("dtJoinDate") != null ? rs.getDate("dtJoinDate") : null;
                 Date validTo = rs.getDate("dtValidTo") != null ? rs.getDate("dtValidTo") : null;
                 String title = rs.getString("vTitle") != null && !rs.getString("vTitle").equals("") ? rs.getString("vTitle") : null;
                 String firstName = rs.getString("vFirstName") != null ? rs.getString("vFirstName") : null;
                 String lastName = rs.getString("vLastName") != null ? rs.getString("vLastName") : null;
                 String middleInitial = rs.getString("vMiddleInitial") != null ? rs.getString("vMiddleInitial") : null;
                 String postNominals = rs.getString("vPostnominals") != null ? rs.getString("vPostnominals") : null;
                 String medProviderNumber = rs.getString("vMedNumber") != null ? rs.getString("vMedNumber") : null;
                 String profession =  rs.getString("vProfession") != null ? rs.getString("vProfession") : null;
                 String userType =  rs.getString("vUsertype") != null ? rs.getString("vUsertype") : null;
                 String status =  rs.getString("vStatus") != null ? rs.getString("vStatus") : null;
                 String breezeUserId =  rs.getString("iBreezeUserID") != null ? rs.getString("iBreezeUserID") : null;
                 String website = rs.getString("vWebsite") != null ? rs.getString("vWebsite") : null;
                 boolean referral = rs.getString("bReferral") != null ? rs.getBoolean("bReferral") : false;
                 
                 // Address Fields
                 String locName = rs.getString("vLocName") != null ? rs.getString("vLocName") : null;
                 String address1 = rs.getString("vLocAddress1") != null ? rs.getString("vLocAddress1") : null;
                 String address2 = rs.getString("vLocAddress2") != null ? rs.getString("vLocAddress2") : null;
                 String locality1 = rs.getString("vLocLocality1") != null ? rs.getString("vLocLocality1") : null;
                 String locality2 = rs.getString("vLocLocality2") != null ? rs.getString("vLocLocality2") : null;
                 String region = rs.getString("vLocRegion") != null ? rs.getString("vLocRegion") : null;
                 String postcode = rs.getString("vLocPostCode") != null ? rs.getString("vLocPostCode") : null;
                 String country = rs.getString("vLocCountry") != null ? rs.getString("vLocCountry") : null;
                 
                 String phoneNumber = rs.getString("vPhoneNumber") != null ? rs.getString("vPhoneNumber") : null;
                 String mobileNumber = rs.getString("vMobileNumber") != null ? rs.getString("vMobileNumber") : null;
                 String faxNumber = rs.getString("vFaxNumber") != null ? rs.getString("vFaxNumber") : null;
                 String optIn = rs.getString("vOptIn") != null ? rs.getString("vOptIn") : null;
                 int referSource = rs.getString("iReferSource") != null ? rs.getInt("iReferSource") : 0;
                 String siteLic = rs.getString("vSiteLic") != null ? rs.getString("vSiteLic") : null;
                 String comments = rs.getString("vComments") != null ? rs.getString("vComments") : null;
                 String externalId = rs.getString("vExternalID") != null ? rs.getString("vExternalID") : null;
               
                // email is passed twice, once as email and once in the username position.
                account = new Account(id, report, email, email, password, encPassword, anniversary,validTo, title, firstName, lastName,
                        middleInitial, postNominals, medProviderNumber, profession, userType,status,breezeUserId,website,referral,
                        locName,address1,address2,locality1,locality2,region,postcode,country,phoneNumber,mobileNumber,faxNumber,optIn,referSource,siteLic,comments);
                if (externalId != null)
                	account.setExternalID(externalId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            if (ps != null)
                try {
                    ps.close();
                } catch (Exception ex) {
                }
            freeConnection();
        }
        return account;
    }


    /**
     * Prepares a site-license login query and hands it to getSiteAccountPreparedSQL, which
     * executes it, closes it and releases the connection borrowed here. If preparing fails, ps
     * stays null, the delegate's executeQuery throws, and the delegate catches that exception and
     * returns null.
     */
    private Account getSiteAccountSQL(String sql, String username, String password) {
        dbConnection = getConnection();

        PreparedStatement ps = null;
        try {
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, username);
            ps.setString(2, password);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return getSiteAccountPreparedSQL(ps);
    }

    /**
     * Same hand-off, keyed by Breeze user id.
     */
    private Account getSiteAccountByIdSQL(String sql, String userId) {
        dbConnection = getConnection();

        PreparedStatement ps = null;
        try {
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, userId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return getSiteAccountPreparedSQL(ps);
    }
    
    
    /**
     * Same hand-off, keyed by one identifier: getAccountByUsername passes a username and
     * getAccountBySiteUserId passes an iID.
     */
    private Account getSiteAccountSQL(String sql, String identifier) {
        dbConnection = getConnection();

        PreparedStatement ps = null;
        try {
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, identifier);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return getSiteAccountPreparedSQL(ps);
    }


    /**
     * Returns the stored password salt for a username, with the table chosen by the classifier.
     * Company and broker queries take the row with the highest cu.iID for that email. Normal and
     * site-license queries use ORDER BY vStatus with LIMIT 1, like the account lookups. A notfound
     * username, a missing row and a NULL salt column all give null.
     */
    public String getSaltByUsername(String username) {

        String companySQL = " SELECT vEmail,  cu.vPasswordSalt  FROM tblcompanyusers cu, tblcompanies c  WHERE cu.iCompanyID=c.iID AND cu.vEmail=? ORDER BY cu.iID DESC LIMIT 1";
        String brokerSQL = " SELECT cu.vEmail, cu.vPasswordSalt   FROM tblcompanyusers cu, tblbrokers b  WHERE cu.iBrokerID=b.iID AND cu.vEmail=?  ORDER BY cu.iID DESC LIMIT 1";

        String userType = getUserTypeForUsername(username);

        if (userType.equals(TYPE_SUPPLIER)) {
            return getSqlResult(companySQL, "vPasswordSalt", username);
        }

        if (userType.equals(TYPE_BROKER)) {
            return getSqlResult(brokerSQL, "vPasswordSalt", username);
        }

        if (userType.equals(TYPE_NORMAL)) {
            String normalSQL = " SELECT vPasswordSalt FROM tblaccount WHERE vUsername=? ORDER BY vStatus ASC LIMIT 1";
            return getSqlResult(normalSQL, "vPasswordSalt", username);
        }

        if (userType.equals(TYPE_SITELIC)) {
            String siteLicSQL = " SELECT vPasswordSalt FROM tblaccountsitelic WHERE vUsername=? ORDER BY vStatus ASC LIMIT 1";
            return getSqlResult(siteLicSQL, "vPasswordSalt", username);
        }

        return null;
    }
    
    /**
     * Executes a prepared site-license query, maps its first row by column name and takes
     * ownership of ps: in finally it closes the result set and the statement and releases the
     * pooled connection. Site-license rows have their own columns, such as dtAnniversary,
     * dtContractExpiry and vName, and use a shorter Account constructor.
     */
    private Account getSiteAccountPreparedSQL(PreparedStatement ps) {

        ResultSet rs = null;
        Account account = null;
        try {

            rs = ps.executeQuery();

            if (rs.next()) {

                String id = rs.getString("iID") != null ? rs.getString("iID") : null;
                // An empty email becomes null here so that the fallback below replaces it with the
                // username.
                String email = rs.getString("vEmail") != null && !rs.getString("vEmail").equals("") ? rs.getString("vEmail") : null;
                String username = rs.getString("vUsername") != null ? rs.getString("vUsername") : null;
                String password = rs.getString("vPassword") != null ? rs.getString("vPassword") : null;
                Date anniversary = rs.getDate("dtAnniversary") != null ? rs.getDate("dtAnniversary") : null;
                Date validTo = rs.getDate("dtValidTo") != null ? rs.getDate("dtValidTo") : null;
                Date contractExpiry = rs.getDate("dtContractExpiry") != null ? rs.getDate("dtContractExpiry") : null;
                String name = rs.getString("vName") != null ? rs.getString("vName") : null;

                String website = rs.getString("vWebsite") != null ? rs.getString("vWebsite") : null;
                // Address Fields
                String locName = rs.getString("vLocName") != null ? rs.getString("vLocName") : null;
                String address1 = rs.getString("vLocAddress1") != null ? rs.getString("vLocAddress1") : null;
                String address2 = rs.getString("vLocAddress2") != null ? rs.getString("vLocAddress2") : null;
                String locality1 = rs.getString("vLocLocality1") != null ? rs.getString("vLocLocality1") : null;
                String locality2 = rs.getString("vLocLocality2") != null ? rs.getString("vLocLocality2") : null;
                String region = rs.getString("vLocRegion") != null ? rs.getString("vLocRegion") : null;
                String postcode = rs.getString("vLocPostCode") != null ? rs.getString("vLocPostCode") : null;
                String country = rs.getString("vLocCountry") != null ? rs.getString("vLocCountry") : null;

                String phoneNumber = rs.getString("vPhoneNumber") != null ? rs.getString("vPhoneNumber") : null;
                String faxNumber = rs.getString("vFaxNumber") != null ? rs.getString("vFaxNumber") : null;

                // Example: a row with vUsername siteuser and an empty vEmail yields an account
                // whose email is siteuser.
                if (email == null)
                    email = username;

                account = new Account(id, email,
                		username, password, anniversary, validTo, contractExpiry, name, website, locName, address1, address2, locality1, locality2, region,
                        postcode, country, phoneNumber, faxNumber);
                // These values do not come from the row: the status is set to active, the mobile
                // number to null and the usertype to Site_License for every site-license account
                // mapped here.
                account.setFaxNumber(faxNumber);
                account.setMobileNumber(null);
                account.setStatus("active");
                account.setUsertype(TYPE_SITELIC);

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            if (ps != null)
                try {
                    ps.close();
                } catch (Exception ex) {
                }
            freeConnection();
        }
        return account;
    }

    /**
     * Rows are ordered newest first by dtDate and only the first is read, so this returns the
     * payment method of the latest registration, or null if there is none.
     */
    public String getPaymentMethod(String  accountID) {
        String sql = "SELECT vPaymentMethod FROM tblregistration WHERE iAccountID=? ORDER BY dtDate DESC ";
        return getSqlResult(sql, "vPaymentMethod", accountID);
    }

    /**
     * Translates a profession id into its name; null when no tblprofession row has that iID.
     */
    public String getProfessionName(String profession) {
        String sql = " SELECT vName FROM tblprofession WHERE iID=?";
        return getSqlResult(sql, "vName", profession);
    }

    /**
     * Returns one column of the first row of a query with no parameters, or null.
     */
    private String getSqlResult(String sql, String column) {
        dbConnection = getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        String result = null;
        try {
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            if (rs.next()) {
                result = rs.getString(column) != null ? rs.getString(column) : null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            if (ps != null)
                try {
                    ps.close();
                } catch (Exception ex) {
                }
            freeConnection();
        }
        return result;
    }

    /**
     * Binds one string parameter and returns the named column of the first row. A missing row, a
     * NULL column and any exception all give null, so callers cannot tell them apart; the
     * classifiers treat every null as not found.
     */
    private String getSqlResult(String sql, String column, String input) {
        dbConnection = getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        String result = null;
        try {
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, input);
            rs = ps.executeQuery();
            // Only the first row is read; further matching rows are ignored.
            if (rs.next()) {
                result = rs.getString(column) != null ? rs.getString(column) : null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            if (ps != null)
                try {
                    ps.close();
                } catch (Exception ex) {
                }
            freeConnection();
        }
        return result;
    }


    /**
     * Two-parameter variant that binds input to placeholder 1 and input2 to placeholder 2.
     */
    private String getSqlResult(String sql, String column, String input, String input2) {
        dbConnection = getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        String result = null;
        try {
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, input);
            ps.setString(2, input2);
            rs = ps.executeQuery();
            if (rs.next()) {
                result = rs.getString(column) != null ? rs.getString(column) : null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            if (ps != null)
                try {
                    ps.close();
                } catch (Exception ex) {
                }
            freeConnection();
        }
        return result;
    }


    /**
     * Reads the first column of the first row as an int; -1 stands for no row or an error.
     */
    private int getSqlResultAuto(String sql) {
        dbConnection = getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        int result = -1;
        try {
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            rs = ps.executeQuery();
            if (rs.next()) {
                // A NULL in that column reads as 0 under JDBC getInt, not as -1.
                result = rs.getInt(1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            if (ps != null)
                try {
                    ps.close();
                } catch (Exception ex) {
                }
            freeConnection();
        }
        return result;
    }

    
    /**
     * Login check in which the password is compared as given against the stored vPassword, with no
     * hashing here. Each type uses its own query; a wrong password or a notfound username gives
     * null.
     */
    public Account getAccountByUsernamePassword(String username, String password) {
        Account account = null;
        String userType = getUserTypeForUsername(username);
        if (userType.equals(TYPE_SUPPLIER)) {
            account = getAccountByCompanySQL(SELECT_COMPANY_ACCOUNT_USERNAME_PASSWORD, username, password,TYPE_SUPPLIER);
            if (account != null)
                account.setSupplierAccess(true);
            if (account != null)
                account.setStatus(ACCOUNT_STATUS_ACTIVE);
            if (account != null)
                account.setType(TYPE_SUPPLIER);

        }
        if (userType.equals(TYPE_BROKER)) {
            account = getAccountByCompanySQL(SELECT_BROKER_ACCOUNT_USERNAME_PASSWORD, username, password,TYPE_BROKER);
            if (account != null)
                account.setSupplierAccess(true);
            if (account != null)
                account.setStatus(ACCOUNT_STATUS_ACTIVE);
            if (account != null)
                account.setType(TYPE_BROKER);

        }

        if (userType.equals(TYPE_NORMAL)) {
            account = getAccountSQL(SELECT_NORMAL_ACCOUNT_USERNAME_PASSWORD, username, password);
            if (account != null)
                account.setType(TYPE_NORMAL);
        }

        if (userType.equals(TYPE_SITELIC)) {
            account = getSiteAccountSQL(SELECT_SITELIC_ACCOUNT_USERNAME_PASSWORD, username, password);
            if (account != null)
                account.setType(TYPE_SITELIC);
        }

        return account;
    }

    
    /**
     * Salted login: the plain password is hashed with the supplied salt through
     * Utils.get_SHA_SecurePassword, and the queries compare that hash against vPassword. For a
     * match, the salt must be the one stored with the account, as getSaltByUsername returns; save
     * stores a hash produced the same way.
     */
    public Account getAccountByUsernamePassword(String username, String password, String salt) {
        Account account = null;
        String passwordSHA = Utils.get_SHA_SecurePassword(password, salt);

        String userType = getUserTypeForUsername(username);
        if (userType.equals(TYPE_SUPPLIER)) {
            account = getAccountByCompanySQL(SELECT_COMPANY_ACCOUNT_USERNAME_PASSWORD, username, passwordSHA, TYPE_SUPPLIER);
            if (account != null)
                account.setSupplierAccess(true);
            if (account != null)
                account.setStatus(ACCOUNT_STATUS_ACTIVE);
            if (account != null)
                account.setType(TYPE_SUPPLIER);

        }
        if (userType.equals(TYPE_BROKER)) {
            account = getAccountByCompanySQL(SELECT_BROKER_ACCOUNT_USERNAME_PASSWORD, username, passwordSHA, TYPE_BROKER);
            if (account != null)
                account.setSupplierAccess(true);
            if (account != null)
                account.setStatus(ACCOUNT_STATUS_ACTIVE);
            if (account != null)
                account.setType(TYPE_BROKER);

        }

        if (userType.equals(TYPE_NORMAL)) {
            account = getAccountSQL(SELECT_NORMAL_ACCOUNT_USERNAME_PASSWORD, username, passwordSHA);
            if (account != null)
                account.setType(TYPE_NORMAL);
        }

        if (userType.equals(TYPE_SITELIC)) {
            account = getSiteAccountSQL(SELECT_SITELIC_ACCOUNT_USERNAME_PASSWORD, username, passwordSHA);
            if (account != null)
                account.setType(TYPE_SITELIC);
        }

        return account;
    }

    
    /**
     * Works in two steps: find the tblaccount iID where both the username and vExternalID2 match,
     * then load that row by id. With no match the id is null, the second lookup finds no row and
     * the result is null. The returned account carries no type label.
     */
    public Account getAccountByUsernameEncPassword(String username, String encPassword) {
        Account account = null;
        String sqlStr = null;
        String id = null;
        sqlStr = "SELECT iID FROM tblaccount WHERE vUsername=? AND vExternalID2=?";
        id = getSqlResult(sqlStr, "iID", username, encPassword);
        account = getAccountByUserId(id);
        return account;
    }

    
  

    // SIGNUP 
    public int save(Account account) {
    	// Saves with the password hashed under a fresh salt.
    	return save(account,true);
    }
    
    
    /**
     * Inserts a tblaccount row and returns the generated key, or -1 when the insert or the key
     * read fails. With encryptPass, the password is hashed under a new salt from Utils.getSalt and
     * both are stored; without it, the password and the account's existing salt are stored as they
     * are. The Account object itself is not updated with the hash, the salt or the new id.
     */
    public int save(Account account, boolean encryptPass) {
        dbConnection = getConnection();
        int new_id = -1;

        String password = account.getPassword();
        String salt = account.getPasswordSalt() != null ? account.getPasswordSalt() : null;

        if(encryptPass){
            try {
            	// A fresh salt replaces any salt already on the account. If getSalt throws
            	// NoSuchAlgorithmException, the assignment never happens and hashing is skipped,
            	// so the account's own password and salt are inserted.
            	salt = Utils.getSalt();
            	password = Utils.get_SHA_SecurePassword(password, salt);
            } catch (NoSuchAlgorithmException e1) {
            	e1.printStackTrace();
            }
        }
        
        // Optional columns, only added when the account has a value for them
        String addParam = "";
        String addValue="";
        
        String addParam2 = "";
        String addValue2="";
        
        if (account.getExternalID() != null && !account.getExternalID().equals("")) {
        	addParam= ", vExternalID ";
        	addValue=", ? ";
        }
        
        if (account.getValidTo() != null && !account.getValidTo().equals("")) {
        	addParam2= ", dtValidTo ";
        	addValue2=", ? ";
        }
        
        // The base statement has 29 placeholders; dtPasswordUpdated and dtJoinDate are filled with
        // the database's Now() rather than taken from the account. Example: with an external id
        // and a validTo date, vExternalID binds to placeholder 30 and dtValidTo to 31.
        String INSERT_SQL = " INSERT INTO tblaccount(iBreezeUserID, vUsername, vPassword, vPasswordSalt, dtPasswordUpdated, "; 
            INSERT_SQL += " vExternalID2, vProfession, vTitle, vFirstName, vLastName, vMiddleInitial, vPostnominals, "; 
            INSERT_SQL += " vMedNumber, vLocName, vLocAddress1, vLocAddress2, vLocLocality1, vLocLocality2, "; 
            INSERT_SQL += " vLocRegion, vLocPostCode, vLocCountry, vEmail, vPhoneNumber, vMobileNumber, vFaxNumber, ";  
            INSERT_SQL +=" vOptIn, vStatus, vUsertype, iReferSource, vSiteLic, dtJoinDate " + addParam + addParam2 + ") ";
            INSERT_SQL += " VALUES (?, ?, ?, ?, Now(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, Now() "+ addValue + addValue2 +") ";
            int i = 1;
       
            try {
                PreparedStatement pstmt = dbConnection.prepareStatement(INSERT_SQL,
                        Statement.RETURN_GENERATED_KEYS);
                // An empty Breeze user id is stored as NULL rather than as an empty string;
                // vExternalID2 below gets the same treatment.
                pstmt.setString(i++, account.getBreezeUserID() != null && !account.getBreezeUserID().equals("") ? account.getBreezeUserID() : null);
                pstmt.setString(i++, account.getUsername());
                pstmt.setString(i++, password);
                pstmt.setString(i++, salt);
                pstmt.setString(i++, account.getExternalID2() != null && !account.getExternalID2().equals("") ? account.getExternalID2() : null);
                pstmt.setString(i++, account.getProfession());
                pstmt.setString(i++, account.getTitle());
                pstmt.setString(i++, account.getFirstName());
                pstmt.setString(i++, account.getLastName());
                pstmt.setString(i++, account.getMiddleInitial());
                pstmt.setString(i++, account.getPostnominals());
                pstmt.setString(i++, account.getMedNumber());
                pstmt.setString(i++, account.getLocName());
                pstmt.setString(i++, account.getLocAddress1());
                pstmt.setString(i++, account.getLocAddress2());
                pstmt.setString(i++, account.getLocLocality1());
                pstmt.setString(i++, account.getLocLocality2());
                pstmt.setString(i++, account.getLocRegion());
                pstmt.setString(i++, account.getLocPostCode());
                pstmt.setString(i++, account.getLocCountry());
                pstmt.setString(i++, account.getEmail());
                pstmt.setString(i++, account.getPhoneNumber());
                pstmt.setString(i++, account.getMobileNumber());
                pstmt.setString(i++, account.getFaxNumber());
                pstmt.setString(i++, account.getOptIn());
                pstmt.setString(i++, account.getStatus());
                pstmt.setString(i++, account.getUsertype());
                // iReferSource is the one integer column among the fixed bindings.
                pstmt.setInt(i++, account.getReferSource());
                pstmt.setString(i++, account.getSiteLic());
                
                // These tests must repeat the ones that built addParam and addParam2, or the bound
                // values stop lining up with the placeholders.
                if (account.getExternalID() != null && !account.getExternalID().equals(""))
              	    pstmt.setString(i++, account.getExternalID());
                  
                if (account.getValidTo() != null && !account.getValidTo().equals("")) {
                	// Converted via epoch milliseconds because setDate takes a java.sql.Date.
                	java.sql.Date valDate = new java.sql.Date(account.getValidTo().getTime());
                	pstmt.setDate(i++,valDate);
                }  
                  
              
                pstmt.execute();
                // The new iID is read from the first column of the generated keys, which were
                // requested with RETURN_GENERATED_KEYS when the statement was prepared.
                ResultSet keys = pstmt.getGeneratedKeys();

                keys.next();
                new_id = keys.getInt(1);

                pstmt.close();

            } catch (Exception e) {
            	System.out.println(String.format("IMgateway AccountDAO - Exception [%s]", e));
            	e.printStackTrace();
            } finally {
                freeConnection();
                
            }

        return new_id;
    }
    
    /**
     * Classifies the account by its email, not its username, and writes only normal and supplier
     * accounts. A broker, site-license or notfound result returns false without any write.
     */
    public boolean updateAccount(Account account, boolean encryptPass) {
        boolean result = false;
    	// Example: an email present in tblcompanyusers with a company id but absent from
    	// tblaccount classifies as supplier and goes to updateSupplier.
    	String uType= getUserTypeForUsername(account.getEmail());
    	if(uType.equals(TYPE_NORMAL)) {
    		result = update(account, encryptPass);
    	}
    	if(uType.equals(TYPE_SUPPLIER)) {
    		result = updateSupplier(account, encryptPass);
    	}
    	
        return result;
    }


    /**
     * Same dispatch, with encryptPass passed as false.
     */
    public boolean updateAccount(Account account) {
        boolean result = false;
        String uType= getUserTypeForUsername(account.getEmail());
        if(uType.equals(TYPE_NORMAL)) {
            result = update(account, false);
        }

        if(uType.equals(TYPE_SUPPLIER)) {
            result = updateSupplier(account, false);
        }

        return result;
    }

    /**
     * Rewrites a tblaccount row, keyed by account.getId, from the Account's fields. Twenty-five
     * fixed placeholders are followed by optional dtJoinDate, dtValidTo, vExternalID2 and
     * vExternalID clauses and then iID, and the bindings below must test the same conditions in
     * the same order. The password columns are not touched. True means execute did not throw, even
     * if no row had that id.
     */
    private boolean update(Account account, boolean encryptPass) {
        boolean result = false;
        dbConnection = getConnection();
        
        java.sql.Date joinDate = null;
        java.sql.Date validToDate=null;

        String UPDATE_SQL = " UPDATE tblaccount SET "; 
 		   UPDATE_SQL += "iBreezeUserID=?, ";
       	   UPDATE_SQL += "vUsername=?, ";
       	   UPDATE_SQL += "vProfession=?, ";
       	   UPDATE_SQL += "vTitle=?, ";
       	   UPDATE_SQL += "vFirstName=?, ";
       	   UPDATE_SQL += "vLastName=?, ";
       	   UPDATE_SQL += "vMiddleInitial=?, ";
       	   UPDATE_SQL += "vPostnominals=?, ";
       	   UPDATE_SQL += "vMedNumber=?, ";
       	   UPDATE_SQL += "vLocName=?, ";
       	   UPDATE_SQL += "vLocAddress1=?, ";
       	   UPDATE_SQL += "vLocAddress2=?, ";
       	   UPDATE_SQL += "vLocLocality1=?, ";
       	   UPDATE_SQL += "vLocLocality2=?, ";
       	   UPDATE_SQL += "vLocRegion=?, ";
       	   UPDATE_SQL += "vLocPostCode=?, ";
       	   UPDATE_SQL += "vLocCountry=?, ";
       	   UPDATE_SQL += "vEmail=?, ";
       	   UPDATE_SQL += "vPhoneNumber=?, ";
       	   UPDATE_SQL += "vMobileNumber=?, ";
       	   UPDATE_SQL += "vFaxNumber=?, ";
       	   UPDATE_SQL += "vOptin=?, ";
       	   UPDATE_SQL += "vStatus=?, ";
       	   UPDATE_SQL += "vUsertype=?, ";
       	   UPDATE_SQL += "iReferSource=? ";
       	   
       	   // The join date is written only when present; a null join date leaves the stored one as
       	   // it is.
       	   if (account.getJoinDate() != null && !account.getJoinDate().equals("")) {
       		   joinDate = new java.sql.Date(account.getJoinDate().getTime());
       		   UPDATE_SQL+=", dtJoinDate=? ";
       	   }
       	   
          // Unlike the join date, a null validTo is written as a literal NULL, which clears the
          // stored expiry and adds no placeholder. Example: join date set, validTo null and
          // external id set put the join date at 26, vExternalID at 27 and iID at 28.
          if (account.getValidTo() != null && !account.getValidTo().equals("")) {
               validToDate = new java.sql.Date(account.getValidTo().getTime());
               UPDATE_SQL+=", dtValidTo=? ";
          } else if (account.getValidTo() == null) {
          	  UPDATE_SQL+=", dtValidTo=NULL ";
          }
   
           // Null or empty external ids are left out of the SET list, so the stored values stay.
           if (account.getExternalID2() != null && !account.getExternalID2().equals(""))
        		UPDATE_SQL+=", vExternalID2 = ? ";

         if (account.getExternalID() != null && !account.getExternalID().equals(""))
            UPDATE_SQL+=", vExternalID = ? ";
   
       	   UPDATE_SQL += " WHERE iID = ?";
      
       	   int i = 1;
     try {
         PreparedStatement pstmt = dbConnection.prepareStatement(UPDATE_SQL);
         pstmt.setString(i++, account.getBreezeUserID());
         pstmt.setString(i++, account.getUsername());
         pstmt.setString(i++, account.getProfession());
         pstmt.setString(i++, account.getTitle());
         pstmt.setString(i++, account.getFirstName());
         pstmt.setString(i++, account.getLastName());
         pstmt.setString(i++, account.getMiddleInitial());
         pstmt.setString(i++, account.getPostnominals());
         pstmt.setString(i++, account.getMedNumber());
         pstmt.setString(i++, account.getLocName());
         pstmt.setString(i++, account.getLocAddress1());
         pstmt.setString(i++, account.getLocAddress2());
         pstmt.setString(i++, account.getLocLocality1());
         pstmt.setString(i++, account.getLocLocality2());
         pstmt.setString(i++, account.getLocRegion());
         pstmt.setString(i++, account.getLocPostCode());
         pstmt.setString(i++, account.getLocCountry());
         pstmt.setString(i++, account.getEmail());
         pstmt.setString(i++, account.getPhoneNumber());
         pstmt.setString(i++, account.getMobileNumber());
         pstmt.setString(i++, account.getFaxNumber());
         pstmt.setString(i++, account.getOptIn());
         pstmt.setString(i++, account.getStatus());
         pstmt.setString(i++, account.getUsertype());
         pstmt.setInt(i++, account.getReferSource());
         
                 
         if (account.getJoinDate() != null && !account.getJoinDate().equals(""))
             pstmt.setDate(i++, joinDate);
         
         if (account.getValidTo() != null && !account.getValidTo().equals(""))
             pstmt.setDate(i++, validToDate);
         
         if (account.getExternalID2() != null && !account.getExternalID2().equals(""))
             pstmt.setString(i++, account.getExternalID2());

         if (account.getExternalID() != null && !account.getExternalID().equals(""))
             pstmt.setString(i++, account.getExternalID());
         
         // The key is bound last, matching the WHERE clause appended after all the optional
         // fields.
         pstmt.setString(i++, account.getId());

         pstmt.execute();

         pstmt.close();
         result = true;

     } catch (Exception e) {
           System.out.println(String.format("IMgateway AccountDAO - Exception [%s]", e));
           e.printStackTrace();
           result = false;
     } finally {
         freeConnection();
     }

     return result;
    }
    
    /**
     * Rewrites a tblcompanyusers row keyed by account.getId. The password is written exactly as
     * getPassword returns it, and vPasswordSalt keeps its old value. Region and country come from
     * the account's location fields.
     */
    private boolean updateSupplier(Account account, boolean encryptPass) {
        boolean result = false;
        dbConnection = getConnection();
        String UPDATE_SQL = " UPDATE tblcompanyusers SET "; 
 		   UPDATE_SQL += "iBreezeUserID= ?, ";
       	   UPDATE_SQL += "vPassword=?, ";
       	   UPDATE_SQL += "vTitle=?, ";
       	   UPDATE_SQL += "vFirstName=?, ";
       	   UPDATE_SQL += "vLastName=?, ";
       	   UPDATE_SQL += "vRegion=?, ";
       	   UPDATE_SQL += "vCountry=?, ";
       	   UPDATE_SQL += "vEmail=? ";
   
       	   UPDATE_SQL += " WHERE iID = ?";
      
       	   int i = 1;
     try {
         PreparedStatement pstmt = dbConnection.prepareStatement(UPDATE_SQL);
         pstmt.setString(i++, account.getBreezeUserID());
         pstmt.setString(i++, account.getPassword());
         pstmt.setString(i++, account.getTitle());
         pstmt.setString(i++, account.getFirstName());
         pstmt.setString(i++, account.getLastName());
         pstmt.setString(i++, account.getLocRegion());
         pstmt.setString(i++, account.getLocCountry());
         pstmt.setString(i++, account.getEmail());
         pstmt.setString(i++, account.getId());
         pstmt.execute();
         pstmt.close();
         result = true;

     } catch (Exception e) {
         System.out.println(String.format("IMgateway AccountDAO - Exception [%s]", e));
         e.printStackTrace();
         result = false;
     } finally {
         freeConnection();
     }

     return result;
    }
    
   
    /**
     * Maps the first row of a supplier or broker query by column position, so the SELECT lists
     * above must keep their column order. Column 9, the stored password, is skipped, and the
     * Account gets the password argument that matched. Only SQLException is caught; other
     * exceptions propagate after finally has released the connection.
     */
    private Account getAccountByCompanySQL(String sql, String username, String password, String userType) {

        Account account = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            dbConnection = getConnection();
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, username);
            ps.setString(2, password);

            rs = ps.executeQuery();

            if (rs.next()) {

                String email = rs.getString(1);
                String firstName = rs.getString(2);
                String lastName = rs.getString(3);
                String position = rs.getString(4);
                String company = rs.getString(5);
                String userID = rs.getString(6);
                String breezeUserID = rs.getString(7);
                String companyID = rs.getString(8);

                String region = rs.getString(10);
                String country = rs.getString(11);
                String title = rs.getString(12);
                // The constructor receives the username argument, which setUsername then replaces
                // with the email column that the query matched it against.
                account = new Account(userID, breezeUserID, username, password, firstName, lastName, email, company, companyID, position);


                account.setUsername(email);
                account.setStatus(ACCOUNT_STATUS_ACTIVE);
                account.setLocRegion(region);
                account.setLocCountry(country);
                account.setUsertype(userType);
                account.setTitle(title);


            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Returning from catch still runs finally, so the result set, statement and connection
            // are released.
            return account;
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException e) { /* ignored */}
            if (ps != null) try {
                ps.close();
            } catch (SQLException e) { /* ignored */}
            freeConnection();
        }
        return account;
    }

    
    // no password version of above function
    private Account getAccountByCompanySQL(String sql, String username, String userType) {

        // Positional mapper for the queries without a password; column 9 supplies the stored
        // password, so the account carries the row's value.
        Account account = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            dbConnection = getConnection();
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, username);
             
            rs = ps.executeQuery();

            if (rs.next()) {

                String email = rs.getString(1);
                String firstName = rs.getString(2);
                String lastName = rs.getString(3);
                String position = rs.getString(4);
                String company = rs.getString(5);
                String userID = rs.getString(6);
                String breezeUserID = rs.getString(7);
                String companyID = rs.getString(8);
                String password = rs.getString(9);
                String region = rs.getString(10);
                String country = rs.getString(11);
                String title = rs.getString(12);
                account = new Account(userID, breezeUserID, username, password, firstName, lastName, email, company, companyID, position);


                account.setUsername(email);
                account.setStatus(ACCOUNT_STATUS_ACTIVE);
                account.setLocRegion(region);
                account.setLocCountry(country);
                account.setUsertype(userType);
                account.setTitle(title);


            }
        } catch (SQLException e) {
            e.printStackTrace();
            return account;
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException e) { /* ignored */}
            if (ps != null) try {
                ps.close();
            } catch (SQLException e) { /* ignored */}
            freeConnection();
        }
        return account;
    }

    // no password no username based on id
    private Account getAccountByCompanyByIdSQL(String sql, String userId, String userType) {

        // Positional mapper for the Breeze user id queries; with no username argument, the email
        // column fills both the username and the email positions.
        Account account = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            dbConnection = getConnection();
            ps = dbConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, userId);
        
            rs = ps.executeQuery();

            if (rs.next()) {

                String email = rs.getString(1);
                String firstName = rs.getString(2);
                String lastName = rs.getString(3);
                String position = rs.getString(4);
                String company = rs.getString(5);
                String userID = rs.getString(6);
                String breezeUserID = rs.getString(7);
                String companyID = rs.getString(8);
                String password = rs.getString(9);
                String region = rs.getString(10);
                String country = rs.getString(11);
                String title = rs.getString(12);
                account = new Account(userID, breezeUserID, email, password, firstName, lastName, email, company, companyID, position);


                account.setUsername(email);
                account.setStatus(ACCOUNT_STATUS_ACTIVE);
                account.setLocRegion(region);
                account.setLocCountry(country);
                account.setUsertype(userType);
                account.setTitle(title);


            }
        } catch (SQLException e) {
            e.printStackTrace();
            return account;
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException e) { /* ignored */}
            if (ps != null) try {
                ps.close();
            } catch (SQLException e) { /* ignored */}
            freeConnection();
        }
        return account;
    }

    
    /**
     * Probes tblaccount, then tblcompanyusers twice, then tblaccountsitelic. The first hit wins, in
     * the order normal, supplier, broker, site license, but all four queries run even after a hit.
     * Returns one of normal, supplier, broker, Site_License or notfound.
     */
    public String getUserTypeForUsername(String username) {
        String type = TYPE_NOTFOUND;
        String foundUser = null;
        boolean found = false;
        String SITELIC_ACCOUNT_SQL = "SELECT * FROM tblaccountsitelic WHERE vUsername=? ";
        String NORMAL_ACCOUNT_SQL = "SELECT * FROM tblaccount WHERE vUsername=? ";
        String COMPANY_ACCOUNT_SQL = "SELECT * FROM tblcompanyusers WHERE vEmail=? ";

        // Normal probe: any tblaccount row with this vUsername yields a non-null vUsername. Each
        // probe borrows and releases its own connection, so one call costs four queries.
        foundUser = getSqlResult(NORMAL_ACCOUNT_SQL, "vUsername", username);
        if (foundUser != null && !found) {
            type = TYPE_NORMAL;
            found = true;
        }
        // Supplier and broker are told apart by which foreign key is non-null in the first
        // tblcompanyusers row for the email. Example: a row with iCompanyID NULL and iBrokerID 7
        // fails this probe and passes the next, giving broker; a row with both set counts as
        // supplier because found is already true.
        foundUser = getSqlResult(COMPANY_ACCOUNT_SQL, "iCompanyID", username);
        if (foundUser != null && !found) {
            type = TYPE_SUPPLIER;
            found = true;
        }

        foundUser = getSqlResult(COMPANY_ACCOUNT_SQL, "iBrokerID", username);
        if (foundUser != null && !found) {
            type = TYPE_BROKER;
            found = true;
        }

        // Site license is chosen only when none of the earlier probes matched, though this query
        // still runs either way.
        foundUser = getSqlResult(SITELIC_ACCOUNT_SQL, "vUsername", username);
        if (foundUser != null && !found) {
            type = TYPE_SITELIC;
            found = true;
        }

        return type;
    }

    /**
     * Classifies a Breeze user id with the same four probes and the same precedence as
     * getUserTypeForUsername, returning notfound when none match. The normal probe reads
     * vUsername, so a tblaccount row whose vUsername is NULL does not count as found; the
     * site-license probe reads iID instead.
     */
    public String getUserTypeForBreezeUserId(String userId) {
        String type = TYPE_NOTFOUND;
        String foundUser = null;
        boolean found = false;
        String NORMAL_ACCOUNT_SQL = "SELECT * FROM tblaccount WHERE iBreezeUserID=? ";
        String COMPANY_ACCOUNT_SQL = "SELECT * FROM tblcompanyusers WHERE iBreezeUserID=? ";
        String SITELIC_ACCOUNT_SQL = "SELECT * FROM tblaccountsitelic WHERE iBreezeUserID=? ";
        
        foundUser = getSqlResult(NORMAL_ACCOUNT_SQL, "vUsername", userId);
        if (foundUser != null && !found) {
            type = TYPE_NORMAL;
            found = true;
        }
        foundUser = getSqlResult(COMPANY_ACCOUNT_SQL, "iCompanyID", userId);
        if (foundUser != null && !found) {
            type = TYPE_SUPPLIER;
            found = true;
        }

        foundUser = getSqlResult(COMPANY_ACCOUNT_SQL, "iBrokerID", userId);
        if (foundUser != null && !found) {
            type = TYPE_BROKER;
            found = true;
        }

        foundUser = getSqlResult(SITELIC_ACCOUNT_SQL, "iID", userId);
        if (foundUser != null && !found) {
            type = TYPE_SITELIC;
            found = true;
        }
        
        return type;
    }



   /**
    * A Breeze user id that resolves to no account gives false. Password and salt are stored as
    * given, so the caller hashes first. dtPasswordUpdated is set to the database's NOW().
    */
   public boolean updateSHAPassword(String breezeUserId, String password, String salt) {
        boolean success = false;
        // The lookup sets the type used below and supplies getId, the row key in that type's own
        // table.
        Account acc = getAccountByBreezeUserId(breezeUserId);
        if (acc == null)
            return success;

        acc.setPassword(password);
        acc.setPasswordSalt(salt);

        // Dispatches on the label set by getAccountByBreezeUserId; supplier and broker both end up
        // updating tblcompanyusers by its iID.
        if (acc.getType().equals(TYPE_NORMAL))
            success = updateNormalAccount(acc);
        else if (acc.getType().equals(TYPE_SUPPLIER))
            success = updateCompanyAccountPassword(acc);
        else if (acc.getType().equals(TYPE_BROKER))
            success = updateBrokerAccountPassword(acc);
        else if (acc.getType().equals(TYPE_SITELIC))
            success = updateSiteLicPassword(acc);

        return success;
    }

	/**
	 * Writes the password and salt of a tblaccount row and stamps dtPasswordUpdated with NOW().
	 * True means only that no SQLException occurred; an iID that matches no row still gives true.
	 */
	private boolean updateNormalAccount(Account account) {
	    boolean success=false;
	    PreparedStatement ps = null;
	    String UPDATE_SQL = " UPDATE tblaccount SET vPassword = ?, vPasswordSalt = ?, dtPasswordUpdated=NOW() WHERE iID = ?";
	
	    try {
	    	dbConnection = getConnection();
	        ps = dbConnection.prepareStatement(UPDATE_SQL, ResultSet.TYPE_SCROLL_INSENSITIVE,
			ResultSet.CONCUR_READ_ONLY);
	        	ps.setString(1, account.getPassword());
	        	ps.setString(2, account.getPasswordSalt());
	        	ps.setString(3, account.getId());
	        	ps.execute();
	        
			ps.close();
		
			success=true;
		} catch (SQLException e) {
	        System.out.println (" --- ERROR AccountDAO.updateAccount() Exception : " + e.toString());
	        System.out.println (" --- ERROR AccountDAO.updateAccount() SQL : " + UPDATE_SQL);
		} finally {
		    if (ps != null) try {ps.close();} catch (SQLException e) { /* ignored */}
		    freeConnection();
		}
		
	    return success;
	}
	
	/**
	 * Same write for tblcompanyusers, used for supplier accounts.
	 */
	private boolean updateCompanyAccountPassword(Account account) {
	
	    boolean success=false;
	
	    PreparedStatement ps = null;
	    String UPDATE_SQL = " UPDATE tblcompanyusers SET vPassword = ?, vPasswordSalt = ?, dtPasswordUpdated=NOW() WHERE iID = ?";
	
	    try {
	    	dbConnection = getConnection();
	        ps = dbConnection.prepareStatement(UPDATE_SQL, ResultSet.TYPE_SCROLL_INSENSITIVE,
			ResultSet.CONCUR_READ_ONLY);
	        	ps.setString(1, account.getPassword());
	        	ps.setString(2, account.getPasswordSalt());
	        	ps.setString(3, account.getId());
	        	ps.execute();
        
			ps.close();
		
			success=true;
			
		} catch (SQLException e) {
	        System.out.println (" --- ERROR AccountDAO.updateAccount() Exception : " + e.toString());
	        System.out.println (" --- ERROR AccountDAO.updateAccount() SQL : " + UPDATE_SQL);
		} finally {
		    if (ps != null) try {ps.close();} catch (SQLException e) { /* ignored */}
		    freeConnection();
		}
		
	    return success;
	
	}
	
	/**
	 * Issues the same statement as updateCompanyAccountPassword, since broker users also live in
	 * tblcompanyusers.
	 */
	private boolean updateBrokerAccountPassword(Account account) {
	
	    boolean success=false;
	
	    PreparedStatement ps = null;
	    String UPDATE_SQL = " UPDATE tblcompanyusers SET vPassword = ?, vPasswordSalt = ?, dtPasswordUpdated=NOW() WHERE iID = ?";
	
	    try {
	    	dbConnection = getConnection();
	        ps = dbConnection.prepareStatement(UPDATE_SQL, ResultSet.TYPE_SCROLL_INSENSITIVE,
			ResultSet.CONCUR_READ_ONLY);
	        	ps.setString(1, account.getPassword());
	        	ps.setString(2, account.getPasswordSalt());
	        	ps.setString(3, account.getId());
	        	ps.execute();
	        
			ps.close();
		
			success=true;
			
		} catch (SQLException e) {
	        System.out.println (" --- ERROR AccountDAO.updateAccount() Exception : " + e.toString());
	        System.out.println (" --- ERROR AccountDAO.updateAccount() SQL : " + UPDATE_SQL);
		} finally {
		    if (ps != null) try {ps.close();} catch (SQLException e) { /* ignored */}
		    freeConnection();
		}
		
	    return success;
	
	}
	
	/**
	 * Same write for tblaccountsitelic.
	 */
	private boolean updateSiteLicPassword(Account account) {
	
	    boolean success=false;
	
	    PreparedStatement ps = null;
	    String UPDATE_SQL = " UPDATE tblaccountsitelic SET vPassword = ?, vPasswordSalt = ?, dtPasswordUpdated=NOW() WHERE iID = ?";
	
	    try {
	    	dbConnection = getConnection();
	        ps = dbConnection.prepareStatement(UPDATE_SQL, ResultSet.TYPE_SCROLL_INSENSITIVE,
			ResultSet.CONCUR_READ_ONLY);
	        	ps.setString(1, account.getPassword());
	        	ps.setString(2, account.getPasswordSalt());
	        	ps.setString(3, account.getId());
	        	ps.execute();
	        
			ps.close();
		
			success=true;
			
		} catch (SQLException e) {
	        System.out.println (" --- ERROR AccountDAO.updateAccount() Exception : " + e.toString());
	        System.out.println (" --- ERROR AccountDAO.updateAccount() SQL : " + UPDATE_SQL);
		} finally {
		    if (ps != null) try {ps.close();} catch (SQLException e) { /* ignored */}
		    freeConnection();
		}
		
	    return success;
	
	}
	
	
	
	/**
	 * Alias for getUserTypeForUsername; it returns the classifier's label, not a database column.
	 */
	public String getAccountTypeByUsername (String username) {
	    return getUserTypeForUsername(username);
	}

	/**
	 * Finds a tblaccount vUsername by site-license name and external id, then loads the full row
	 * by that username through getAccountByEmail. If several rows match, only the first returned
	 * is used.
	 */
	public Account getAccountByExternalID(String siteLicName, String externalID) {
		Account account = null;
		String email=null;
		String sql= " SELECT vUsername FROM tblaccount WHERE vSiteLic=? AND vExternalID=? ";
		email = getSqlResult(sql, "vUsername", siteLicName, externalID);
		// A null or empty username from the first query gives null without a second lookup.
		if (email != null && !email.equals(""))
			account = getAccountByEmail(email);
		return account;
		
	}
	
}
