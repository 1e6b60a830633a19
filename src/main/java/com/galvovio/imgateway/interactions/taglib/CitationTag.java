/*
 * JSP tag that, when its end tag is reached, looks up one Citation by citationId through
 * CitationDAO on the database named by db and stores it as a page attribute named by id. It throws
 * JspException when db is null or empty, or when the lookup throws; an action other than
 * citation_by_id stores nothing.
 */
package com.galvovio.imgateway.interactions.taglib;

import com.galvovio.imgateway.interactions.db.dao.CitationDAO;
import com.galvovio.imgateway.interactions.db.model.Citation;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class CitationTag extends TagSupport {

	private static final long serialVersionUID = 4092545517003058800L;
	private static Logger logger = Logger.getLogger(HerbTag.class.getName());

	/**
	 * Compared case-sensitively with the action attribute.
	 */
	final static String CITATION_BY_ID = "citation_by_id";


	String id;
	String db;
	String action;
	
	String citationId;

	@Override
	public int doEndTag() throws JspException {
		
		// A missing db attribute stops the page with a JspException before any DAO is built.
		if (db == null || db.equals("")) { 
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		else {

			try {

				CitationDAO cDAO = new CitationDAO(db);

				// A null action throws NullPointerException here, which the catch below wraps in a
				// JspException.
				if(action.equals(CITATION_BY_ID)) {
					Citation citation = cDAO.getCitationById(citationId);
					// Under the JSP API a null citation removes any attribute named id instead of
					// setting one.
					pageContext.setAttribute(id, citation);
				} 

			} catch(Exception ex) {
				logger.info("Error: "+ex.getMessage()); 
				throw new JspException(ex);
			}

		}
		
		// EVAL_PAGE lets the rest of the page run.
		return EVAL_PAGE;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDb() {
		return db;
	}

	public void setDb(String db) {
		this.db = db;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getCitationId() {
		return citationId;
	}

	public void setCitationId(String citationId) {
		this.citationId = citationId;
	}

}
