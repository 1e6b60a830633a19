/*
 * JSP tag that runs one of three DrugDAO queries chosen by action: drug_combo, drug_list, or
 * drug_select, which passes the drugList property. The resulting ArrayList of Drug is stored as
 * the page attribute named by id. doEndTag connects with the db attribute; getDatabaseString
 * separately reads the DB_CONNECTION_MAIN context init parameter. A null or empty db, a null
 * action, or any DAO exception ends in a JspException.
 */
package com.galvovio.imgateway.interactions.taglib;

import com.galvovio.imgateway.interactions.db.dao.DrugDAO;
import com.galvovio.imgateway.interactions.db.model.Drug;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class DrugTag extends TagSupport{

	private static final long serialVersionUID = 4092545517003058800L;
	private static Logger logger = Logger.getLogger(HerbTag.class.getName());

	final static String DRUGCOMBO = "drug_combo";
	final static String DRUGLIST = "drug_list";
	final static String DRUGSELECT = "drug_select";

	String id;
	String db;
	String action;
	/**
	 * Read only by the drug_select action.
	 */
	String[] drugList;

	public String[] getDrugList() {
		return drugList;
	}

	public void setDrugList(String[] drugList) {
		this.drugList = drugList;
	}

	/**
	 * Overrides TagSupport.doEndTag and is called by the container at the close of the tag.
	 */
	public int doEndTag() throws JspException {

		if (db == null || db.equals("")) {
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}

		else {

			try {
				DrugDAO dDAO = new DrugDAO(db);

				// Actions are compared case-sensitively; an unknown action sets no attribute.
				if(action.equals(DRUGCOMBO)) {
					ArrayList<Drug> drugs = dDAO.getDrugCombo();
					pageContext.setAttribute(id, drugs);
				} else if(action.equals(DRUGLIST)) {
					ArrayList<Drug> drugs = dDAO.getDrugs();
					pageContext.setAttribute(id, drugs);
				} else if(action.equals(DRUGSELECT)) {
					ArrayList<Drug> drugs = dDAO.selectDrugs(drugList);
					pageContext.setAttribute(id, drugs);
				}

			} catch(Exception ex) {
				logger.info("Error: "+ex.getMessage()); 
				throw new JspException(ex);
			}

		}
		
		return EVAL_PAGE;
	}

	public String getDatabaseString() {
		// ServletContext.getInitParameter returns null when the parameter is absent; pageContext
		// must already be set by the container.
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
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

}
