/*
 * JSP tag that runs one of three InteractionSearchDAO calls chosen by action, matched without
 * regard to case. search passes userSearch, search and types to getSearchResults and stores a list
 * of Interaction; findAllDrug passes herbIDs to getInteractionIDForAll and stores a list of
 * SearchResult; checkAllDrug passes search to checkInteractionIDForAll and stores a boolean. Each
 * result is stored as the page attribute named by id. A null or empty db, a null action, or any
 * DAO exception ends in a JspException.
 */
package com.galvovio.imgateway.interactions.taglib;

import com.galvovio.imgateway.interactions.db.dao.InteractionSearchDAO;
import com.galvovio.imgateway.interactions.db.model.Interaction;
import com.galvovio.imgateway.interactions.db.model.SearchResult;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class InteractionSearchTag extends TagSupport{

	private static final long serialVersionUID = 4092545517003058800L;
	private static Logger logger = Logger.getLogger(HerbTag.class.getName());
	
	/**
	 * Action names matched with equalsIgnoreCase, so "SEARCH" or "FindAllDrug" also match.
	 */
	final static String SEARCH = "search";
	final static String FIND_ALL_DRUG = "findAllDrug";
	final static String CHECK_ALL_DRUG = "checkAllDrug";
	
	String id;
	String db;
	String action;
	/**
	 * First argument to getSearchResults.
	 */
	boolean userSearch;
	
	/**
	 * Serves two actions: the search text for search and the argument to checkAllDrug.
	 */
	String search;
	
	String herbID;
	String drugID;
	String drugClassID;
	/**
	 * Input to the findAllDrug action.
	 */
	String[] herbIDs;
	String[] drugIDs;
	String[] drugClassIDs;
	
	/**
	 * Passed to getSearchResults with the search text.
	 */
	String types;
	boolean flag;
	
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
				InteractionSearchDAO sDAO = new InteractionSearchDAO(db);
				
				// Unlike the other tags here, these comparisons ignore case.
				if(action.equalsIgnoreCase(SEARCH)) {
					ArrayList<Interaction> searchResults = sDAO.getSearchResults(userSearch, search, types);
					pageContext.setAttribute(id, searchResults);
				} else if(action.equalsIgnoreCase(FIND_ALL_DRUG)) { 
					ArrayList<SearchResult> searchResults = sDAO.getInteractionIDForAll(herbIDs);
					// The result is also printed to standard output before it is stored.
					System.out.println("Find All Drugs "+searchResults);
					pageContext.setAttribute(id, searchResults);
				} else if(action.equalsIgnoreCase(CHECK_ALL_DRUG)) { 
					// The boolean is checked against the search property, not herbIDs, and is
					// stored as a Boolean page attribute.
					boolean flag = sDAO.checkInteractionIDForAll(search);
					System.out.println("Check All Drugs "+flag);
					pageContext.setAttribute(id, flag);
				}
				
			} catch(Exception ex) {
				// Logs the message and wraps the exception so the JSP engine reports it.
				logger.info("Error: "+ex.getMessage()); 
				throw new JspException(ex);
			}

		}
		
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

	public boolean isUserSearch() {
		return userSearch;
	}

	public void setUserSearch(boolean userSearch) {
		this.userSearch = userSearch;
	}

	public String getHerbID() {
		return herbID;
	}

	public void setHerbID(String herbID) {
		this.herbID = herbID;
	}

	public String getDrugID() {
		return drugID;
	}

	public void setDrugID(String drugID) {
		this.drugID = drugID;
	}

	public String getDrugClassID() {
		return drugClassID;
	}

	public void setDrugClassID(String drugClassID) {
		this.drugClassID = drugClassID;
	}

	public String[] getHerbIDs() {
		return herbIDs;
	}

	public void setHerbIDs(String[] herbIDs) {
		this.herbIDs = herbIDs;
	}

	public String[] getDrugIDs() {
		return drugIDs;
	}

	public void setDrugIDs(String[] drugIDs) {
		this.drugIDs = drugIDs;
	}
 
	public String[] getDrugClassIDs() {
		return drugClassIDs;
	}

	public void setDrugClassIDs(String[] drugClassIDs) {
		this.drugClassIDs = drugClassIDs;
	}

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

}
