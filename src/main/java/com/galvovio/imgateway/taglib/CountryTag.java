package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.CountryDAO;
import com.galvovio.imgateway.db.model.Country;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class CountryTag extends TagSupport {
	
	private static final long serialVersionUID = -389110468959101487L;
	
	private static Logger logger = Logger.getLogger(CountryTag.class.getName());
	
	String id;	
	String db;
	
	@Override
	public int doEndTag() throws JspException {
		
		// Read the database connection string set up in the servlet
		String dbContext = getDatabaseString();	
		
		// The servlet-configured connection string takes precedence over the tag attribute
		if (dbContext != null) {
			db = dbContext;
		}
				
		if (!(db != null && !db.equals(""))) {
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		
		try {
			
			CountryDAO countryDAO = new CountryDAO(db);
			ArrayList<Country> countryList = countryDAO.getCountries();
			pageContext.setAttribute(getId(), countryList);
			
			return EVAL_PAGE; 
			
		} catch(Exception ex) {
			logger.info("Error: "+ ex.getMessage());
			throw new JspException(ex);
		}
	}

	
	/**
	 * Gets the global db connection string
	 * @return
	 */
	public String getDatabaseString() {
		String dbConnection = null;

			dbConnection =  pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");

		
		return dbConnection;
	}
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the db
	 */
	public String getDb() {
		return db;
	}

	/**
	 * @param db the db to set
	 */
	public void setDb(String db) {
		this.db = db;
	}
}
