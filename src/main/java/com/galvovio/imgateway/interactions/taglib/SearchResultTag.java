/*
 * JSP custom tag that runs an interaction search through InteractionSearchDAO at its end tag and
 * publishes the result in page scope under the id attribute. The action attribute, matched
 * ignoring case, chooses one of three paths: a general search that uses every herb, drug and
 * drug-class filter plus the search text, a lookup across a list of herb ids, or a true/false
 * check on the search text. The container sets the attributes through the setters before doEndTag
 * runs. db must be non-empty, or the tag fails with a JspException.
 */
package com.galvovio.imgateway.interactions.taglib;

import com.galvovio.imgateway.interactions.db.dao.InteractionSearchDAO;
import com.galvovio.imgateway.interactions.db.model.SearchResult;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class SearchResultTag extends TagSupport{
    private static final long serialVersionUID = 4092545517003058800L;
    private static Logger      logger               = Logger.getLogger(HerbTag.class.getName());

    /**
     * Action names. They are matched with equalsIgnoreCase, so both "SEARCH" and "search" select
     * the general search.
     */
    static final String        SEARCH = "search";
    static final String        FIND_ALL_DRUG = "findAllDrug";
    static final String        CHECK_ALL_DRUG = "checkAllDrug";
    
    String id;
    String db;
    String action;
    
    /**
     * Passed as the first argument to getSearchResults; only the search action reads it.
     */
    boolean userSearch;
    String search;
    String herbID;
    String drugID;
    String drugClassID;
    /**
     * Multi-valued filters. All three arrays, along with the single-value fields above, go to
     * getSearchResults, while findAllDrug reads only herbIDs.
     */
    String[] herbIDs;
    String[] drugIDs;
    String[] drugClassIDs;
    
    boolean flag;

    @Override
    public int doEndTag() throws JspException {
        if ((db != null) && (!db.equals("")))
        {
            try
            {
                InteractionSearchDAO sDAO = new InteractionSearchDAO(db);
                // If no action matches, the attribute stays unset. A null action throws inside the
                // try and surfaces as a JspException.
                if (action.equalsIgnoreCase(SEARCH))
                {
                    // Every filter is passed as it stands, including null for any attribute the
                    // page did not set; how nulls are handled is up to the DAO.
                    ArrayList<SearchResult> searchResults = sDAO.getSearchResults(
                            userSearch, herbID, drugID, drugClassID, herbIDs, drugIDs, drugClassIDs, search);
                    pageContext.setAttribute(id, searchResults);
                }
                else if (action.equalsIgnoreCase(FIND_ALL_DRUG)){
                    ArrayList<SearchResult> searchResults = sDAO.getInteractionIDForAll(herbIDs);
                    // The list is printed to standard output as well as being stored for the page.
                    System.out.println("Find All Drugs " + searchResults);
                    pageContext.setAttribute(id, searchResults);
                }
                else if (action.equalsIgnoreCase(CHECK_ALL_DRUG)){
                    // Here the search text is the key being checked. The boolean result is
                    // autoboxed to a Boolean when it is stored as the page attribute.
                    boolean flag = sDAO.checkInteractionIDForAll(search);
                    System.out.println("Check All Drugs " + flag);
                    pageContext.setAttribute(id, flag);
                }
            }
            catch (Exception ex)
            {
                // DAO and page-context errors are logged at INFO and rethrown wrapped, so
                // rendering stops.
                logger.info("Error: " + ex.getMessage());
                throw new JspException(ex);
            }
        } else{
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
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
    
}
