package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.AccountDAO;
import com.galvovio.imgateway.db.model.Account;
import com.galvovio.util.Utils;

import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * JSPProperty Accounts tag
 * 
 */
public class AccountsTag extends TagSupport {

	private static final long serialVersionUID = 846248954017467411L;
	private static Logger logger = Logger.getLogger(AccountsTag.class.getName());

	String id; // result id
	String db;
	Account account;
	String userId;
	String action;
	String breezeUserId;
	String username;
	String password;
	String encpassword;
	String email;
	/**
	 * Passed unchanged to the anniversary and expiry date updates, so null is used when no date
	 * attribute is given.
	 */
	String date = null;
	String salt;
	
	/**
	 * Some actions below are compared as string literals rather than through these constants, and
	 * they must match exactly.
	 */
	final static String ACTION_GET_ACCOUNT = "get_account";
	final static String ACTION_GET_ACCOUNT_TYPE = "get_account_type";
	final static String ACTION_UPDATE_SHA_PASSWORD = "update_sha_password";
	final static String ACTION_UPDATE_USER = "update_user";
	final static String ACTION_UPDATE_BREEZE = "updatebreeze";
	
	/**
     * doEndTag
     * 
     * @return an int
     * @throws JspException
     */
	@Override
    public int doEndTag() throws JspException { 
      
		//look up the DB string in the context
		String dbContext = getDatabaseString();
		
		//use the context connection string when one is set
		if (dbContext != null) {
			// The context parameter takes precedence over a db attribute given on the tag.
			db = dbContext;
		}
		
		//if the database string is blank, fail, else try the connection
		if (db != null && !db.equals("")) {
	    	try {
    			AccountDAO accountDAO = new AccountDAO(db);
    			
    			Account locAccount = null;
    			
    			// Branches are tried in order, and the first one that matches wins. When the
    			// action is null or matches none of the action branches, the lookup falls through
    			// to the parameter-driven branches further down.
    			if (action != null && action.equals(ACTION_UPDATE_BREEZE)) {
    				boolean success = accountDAO.updateAccount(userId, breezeUserId);
    				this.pageContext.setAttribute(getId(), success);
    			} else if (action != null && action.equals(ACTION_GET_ACCOUNT_TYPE)) {
    				if (username != null) {
    					String type = accountDAO.getAccountTypeByUsername(username);
        				this.pageContext.setAttribute(getId(), type);
    				} else {
    					// A null username gives TYPE_NOTFOUND rather than a query. An empty
    					// username still goes to the DAO.
    					this.pageContext.setAttribute(getId(), AccountDAO.TYPE_NOTFOUND);
    				}
    			} else if (action != null && action.equals("updateAnniversaryDate")) {
    				boolean success = accountDAO.updateAnniversaryDate(userId, date);
    				this.pageContext.setAttribute(getId(), success);
    			} else if (action != null && action.equals("updateExpireDate")) {
    				boolean success = accountDAO.updateExpireDate(userId, date);
    				this.pageContext.setAttribute(getId(), success);
    			} else if (action != null && action.equals("paymentMethod")) {
    				String paymentMethod = accountDAO.getPaymentMethod(userId);
    				this.pageContext.setAttribute(getId(), paymentMethod);
    			} else if (action != null && action.equals("sitelicuser")) {
    				locAccount = accountDAO.getAccountBySiteUserId(userId);
    				this.pageContext.setAttribute(getId(), locAccount);
    			} else if (action != null && action.equals(ACTION_UPDATE_USER)) {
    				// Uses the Account object set through setAccount, not the individual username,
    				// password or email fields.
    				boolean success = accountDAO.updateAccount(account, false);
    				this.pageContext.setAttribute(getId(), success);
    			} else if (action != null && action.equals(ACTION_UPDATE_SHA_PASSWORD)) {
    				boolean success = accountDAO.updateSHAPassword(userId, password, salt);
    				this.pageContext.setAttribute(getId(), success);
    			} else if (action != null && action.equals(ACTION_GET_ACCOUNT)) {
    				// get_account tries username with password first, then username alone, then
    				// breezeUserId, and otherwise stores null.
    				if (username != null && !username.equals("") && password != null && !password.equals("")) {
    					String pwSalt = accountDAO.getSaltByUsername(username);
    					
    					//for older accounts without a salt, uses the passphrase
    			        if (pwSalt == null || pwSalt.equals("")) {
    			            pwSalt = pageContext.getServletContext().getInitParameter("PASS_PHRASE");
    			        }
    			        
    			        //Use the correct password hashing method and update if needed
    			        locAccount = accountDAO.getAccountByUsernamePassword(username, password, pwSalt);
    			        
    			        //accounts without a salt get moved to the SHA password
    			        if (locAccount != null && (locAccount.getPasswordSalt() == null || locAccount.getPasswordSalt().equals(""))  && locAccount.getPasswordUpdated() != null) {
    			        	
    			        	// A NoSuchAlgorithmException here is only printed, so the login still
    			        	// returns the account. Other exceptions from the update reach the
    			        	// outer catch and abort the tag.
    			        	try {
    			        		//set the password salt to a random salt
    			        		pwSalt = Utils.getSalt();
    			        		
    			        		//set the password to the new SHA password layer
    			        		String shapassword = Utils.get_SHA_SecurePassword(password, pwSalt);
    			        		
    			        		//update the password and password salt in the database
    			        		accountDAO.updateSHAPassword(locAccount.getEmail(), shapassword, pwSalt);
    			        	} catch (NoSuchAlgorithmException nsaex) {
    			        		System.out.println(" -- AccountsTag ERROR : "+nsaex.toString());
    			        		nsaex.printStackTrace();
    			        	}
    			        }
    			        
    					this.pageContext.setAttribute(getId(), locAccount);
    				} else if (username != null && !username.equals("")) {
    					locAccount = accountDAO.getAccountByUsername(username);
    					this.pageContext.setAttribute(getId(), locAccount);
    				} else if (breezeUserId != null && !breezeUserId.equals("")) {
    					locAccount = accountDAO.getAccountByBreezeUserId(breezeUserId);
    					this.pageContext.setAttribute(getId(), locAccount);
    				} else {
    					this.pageContext.setAttribute(getId(), null);
    				}
    			} else if (userId != null && !userId.equals("")) {
    				locAccount = accountDAO.getAccountByUserId(userId);
    				this.pageContext.setAttribute(getId(), locAccount);
    			} else if (breezeUserId != null && !breezeUserId.equals("")) {
    				locAccount = accountDAO.getAccountByBreezeUserId(breezeUserId);
    				this.pageContext.setAttribute(getId(), locAccount);
    			} else if (encpassword != null) {
    				locAccount = accountDAO.getAccountByUsernameEncPassword(username, encpassword);
    				this.pageContext.setAttribute(getId(), locAccount);
    			} else if (username != null && password != null) {
    		        locAccount = accountDAO.getAccountByUsernamePassword(username, password);
    				this.pageContext.setAttribute(getId(), locAccount);
    			} else if (email != null && !email.equals("")) {
    				 locAccount = accountDAO.getAccountByEmail(email);
     				this.pageContext.setAttribute(getId(), locAccount);
    			} else if (username != null && !username.equals("")) {
   				 	locAccount = accountDAO.getAccountByUsername(username);
   				 	this.pageContext.setAttribute(getId(), locAccount);
    			}
	    		// EVAL_PAGE is returned even when no branch set an attribute.
	    		return EVAL_PAGE;
	    	} catch(Exception ex) {
	        	logger.log(Level.INFO, "Error: {0}", ex.getMessage());
	        	throw new JspException(ex);
	    	}
		}
		// This is reached only when db is null or empty after the context lookup.
		Exception ex = new Exception("DB String not initialised");
		logger.log(Level.INFO, "Error: {0}", ex.getMessage());
		throw new JspException(ex);
    }
    
    /**
     * Get the database connection string from the context or context properties
     * 
     * @return a database connection string
     */
	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}
    
    /**
     * Get the Page scoped object id
     * 
     * @return a string
     */
    public String getId() {
        return id;
    }
    
    /**
     * Set the Page scoped object id
     * @param id the id to set for the JSP tag
     */
    public void setId(String id) {
        this.id = id;
    }

	/**
	 * Get the database connection string
	 * 
	 * @return the database connection string
	 */
	public String getDb() {
		return db;
	}
	
	/**
	 * Set the database connection string
	 * 
	 * @param db the database connection string
	 */
	public void setDb(String db) {
		this.db = db;
	}

	/**
	 * Get the site userId
	 * 
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * Set the site userId
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Get the username
	 * 
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Set the username
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Get the password
	 * 
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Set the password
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Get the email address
	 * 
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Set the email address
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Get the Breeze user Id
	 * 
	 * @return the breezeUserId
	 */
	public String getBreezeUserId() {
		return breezeUserId;
	}

	/**
	 * Set the breeze userId
	 * @param breezeUserId the breezeUserId to set
	 */
	public void setBreezeUserId(String breezeUserId) {
		this.breezeUserId = breezeUserId;
	}

	/**
	 * Get the action
	 * 
	 * @return the action to perform
	 */
	public String getAction() {
		return action;
	}

	/**
	 * Set the action
	 * 
	 * @param action set the action to perform
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Get the encrypted password
	 * 
	 * @return the encpassword
	 */
	public String getEncpassword() {
		return encpassword;
	}

	/**
	 * Set the encpassword
	 * @param encpassword the encpassword to set
	 */
	public void setEncpassword(String encpassword) {
		this.encpassword = encpassword;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}
}
