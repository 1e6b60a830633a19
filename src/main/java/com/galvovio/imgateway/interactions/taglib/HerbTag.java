/*
 * JSP tag that runs one of two HerbDAO queries chosen by action: herb_combo, which passes the
 * search property, or herb_list. The resulting ArrayList of Herb is stored as the page attribute
 * named by id. getDatabaseString reads the DB_CONNECTION_MAIN context init parameter, while
 * doEndTag uses the db attribute. A null or empty db, a null action, or any DAO exception ends in
 * a JspException.
 */
package com.galvovio.imgateway.interactions.taglib;

import com.galvovio.imgateway.interactions.db.dao.HerbDAO;
import com.galvovio.imgateway.interactions.db.model.Herb;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class HerbTag extends TagSupport {

	private static final long serialVersionUID = 4092545517003058800L;
	private static Logger logger = Logger.getLogger(HerbTag.class.getName());
	
	final static String HERBCOMBO = "herb_combo";
	final static String HERBLIST = "herb_list";

	String id;
	String db;
	String action;	
	/**
	 * Passed to getHerbCombo only; herb_list ignores it.
	 */
	String search;
	 
	public String getDatabaseString() {
		// Null when the context has no such init parameter; it needs pageContext, which the
		// container sets before the tag runs.
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String str) {
		this.id = str;
	}
	
	public String getDb() {
		return db;
	}
	
	public void setDb(String str) {
		this.db = str;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String str) {
		this.action = str;
	}
	
	@Override
	public int doEndTag() throws JspException {
		
		// Checked before any DAO is built.
		if (db == null || db.equals("")) { 
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		else {

			try {
				HerbDAO hDAO = new HerbDAO(db);
				
				// Case-sensitive; any other action sets no attribute.
				if(action.equals(HERBCOMBO)) {
					ArrayList<Herb> herbs = hDAO.getHerbCombo(search);
					pageContext.setAttribute(id, herbs);
				} else if(action.equals(HERBLIST)) {
					ArrayList<Herb> herbs = hDAO.getHerbs();
					pageContext.setAttribute(id, herbs);
				}
				
			} catch(Exception ex) {
				logger.info("Error: "+ex.getMessage()); 
				throw new JspException(ex);
			}

		}
		return EVAL_PAGE;
	}

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}
}
