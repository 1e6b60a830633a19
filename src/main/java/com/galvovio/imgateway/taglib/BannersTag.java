package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.manager.BannerManager;
import com.galvovio.imgateway.db.model.Banner;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Loads every banner into page scope under the tag id. The tag takes no filter attributes.
 */
public class BannersTag extends TagSupport {

	private static final long serialVersionUID = -3346529850312059389L;
	private static Logger logger = Logger.getLogger(BannersTag.class.getName());

	String id; // result id
	String db;
	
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
     * Ending tag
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
    			BannerManager bm = new BannerManager(db);
    			ArrayList<Banner> banners = bm.getBanners();
    			// Reads the id field directly, which holds the same value getId returns.
    			this.pageContext.setAttribute(id, banners); 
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

}
