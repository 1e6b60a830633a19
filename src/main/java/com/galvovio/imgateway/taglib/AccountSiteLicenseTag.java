package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.AccountSiteLicenseDAO;
import com.galvovio.imgateway.db.model.AccountSiteLicense;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * JSP account site license tag
 * 
 */
public class AccountSiteLicenseTag extends TagSupport {

	private static final long serialVersionUID = -8382417058929215809L;
	private static Logger logger = Logger.getLogger(AccountSiteLicenseTag.class.getName());
	
	/**
	 * The action attribute must equal one of these values exactly, case included.
	 */
	private static String ACTION_GET_SITELICENSE_BY_CODE = "get_site_license_by_code";
	private static String ACTION_GET_SITELICENSE_BY_USERNAME_PASSWORD = "get_site_license_by_username_password";
	private static String ACTION_GET_SITELICENSE_BY_SITEID = "get_site_license_by_site_id";
	private static String ACTION_GET_SITELICENSE_BY_USERNAME = "get_site_license_by_username";

	/**
	 * Names the page-scoped attribute that receives the lookup result.
	 */
	String id; // result id
	String db;
	String action;
	String code;
	String username;
	String password;
	String siteId;

	/**
     * Get the database connection string from the context or context properties
     * 
     * @return a database connection string
     */
	public String getDatabaseString() {
		// Returns null when DB_CONNECTION_MAIN is not set for the web application.
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}
	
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
			// The context parameter takes precedence, so a db attribute given on the tag is used
			// only when DB_CONNECTION_MAIN is absent.
			db = dbContext;
		}
		
		//if the database string is blank, fail, else try the connection
		if (db != null && !db.equals("")) {
	    	// Any failure in the DAO is logged and rethrown as a JspException, which stops the
	    	// page rather than continuing without a result.
	    	try {
    			AccountSiteLicenseDAO asldao = new AccountSiteLicenseDAO(db);
    			
    			//Get account information based on the action
    			if (action != null && !action.equals("")) {
	    			if (action.equals(ACTION_GET_SITELICENSE_BY_CODE)) {
	    				AccountSiteLicense asl = asldao.getAccountSiteLicenseBySiteCode(code);
	    				// Under the JSP API, a null lookup result removes the attribute rather
	    				// than storing null.
	    				this.pageContext.setAttribute(getId(), asl);
	    			} else if (action.equals(ACTION_GET_SITELICENSE_BY_USERNAME_PASSWORD)) {
	    				//Use the correct password hashing method
	    		        String pwSalt = asldao.getSaltByUsername(username);
	    		        
	    		        //for older accounts without a salt, uses the passphrase
	    		        if (pwSalt == null || pwSalt.equals("")) {
	    		            // The PASS_PHRASE init parameter stands in for the salt and is passed
	    		            // on as is, null if it is not configured.
	    		            pwSalt = pageContext.getServletContext().getInitParameter("PASS_PHRASE");
	    		        }
	    		        
	    		        //Get the account license information based on the username and password
	    		        AccountSiteLicense asl = asldao.getAccountSiteLicenseByUsernamePassword(username, password, pwSalt);
	    		        this.pageContext.setAttribute(getId(), asl);
	    			} else if (action.equals(ACTION_GET_SITELICENSE_BY_USERNAME)) {
	    				AccountSiteLicense asl = asldao.getAccountSiteLicenseByUsername(username);
	    				this.pageContext.setAttribute(getId(), asl);
	    			} else if (action.equals(ACTION_GET_SITELICENSE_BY_SITEID)) {
	    				AccountSiteLicense asl = asldao.getAccountSiteLicenseBySiteId(siteId);
	    				this.pageContext.setAttribute(getId(), asl);
	    			}
    			}
	    		return EVAL_PAGE;
	    	} catch(Exception ex) {
	    		logger.info("Error: "+ex.getMessage());
	        	throw new JspException(ex);
	    	}
		}
		// This is reached only when db is null or empty after the context lookup.
		Exception ex = new Exception("DB String not initialised");
		logger.log(Level.INFO, "Error: {0}", ex.getMessage());
		throw new JspException(ex);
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
	 * Get the site code
	 * 
	 * @return the code
	 */
	public String getCode() {
		return code;
	}


	/**
	 * Set the site code
	 * 
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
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
	 * Get the site Id
	 * 
	 * @return the siteId
	 */
	public String getSiteId() {
		return siteId;
	}

	/**
	 * Set the site Id
	 * @param siteId the siteId to set
	 */
	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
}
