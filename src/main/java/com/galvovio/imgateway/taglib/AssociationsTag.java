package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.AssociationDAO;
import com.galvovio.imgateway.db.model.Association;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * JSP associations tag
 * 
 */
public class AssociationsTag extends TagSupport {

	private static final long serialVersionUID = 846248954017467411L;
	private static Logger logger = Logger.getLogger(AssociationsTag.class.getName());

	String id; // result id
	String accountId;
	String db;
	String action;
	String[] associations;
	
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
    			AssociationDAO associationDAO = new AssociationDAO(db);
    			
    			// A save stores no result attribute. The associations array is passed as given, so
    			// it is null if the attribute was never set.
    			if (action != null && action.equals("save")) {
    				associationDAO.addAssociationsToAccountId(accountId, associations);
    			} else if (accountId != null && !accountId.equals("")) {
    				ArrayList<Association> associationList = associationDAO.getAssociationsByAccountId(accountId);
    				this.pageContext.setAttribute(getId(), associationList);
    			} else {
    				ArrayList<Association> associationList = associationDAO.getAssociations();
    				this.pageContext.setAttribute(getId(), associationList);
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
	 * Get the accountId
	 * 
	 * @return the accountId
	 */
	public String getAccountId() {
		return accountId;
	}

	/**
	 * Set the accountId
	 * @param accountId the accountId to set
	 */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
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
	 * Get the associations
	 * 
	 * @return an array of associations
	 */
	public String[] getAssociations() {
		return associations;
	}

	/**
	 * Set the associations
	 * @param associations the associations array to set
	 */
	public void setAssociations(String[] associations) {
		this.associations = associations;
	}
}
