/*
 * JSP custom tag that loads Tci records through TciDAO at its end tag and stores the resulting
 * list in page scope under the id attribute. The action attribute chooses the combo list, the full
 * list, or the records for the ids in tciList. db must hold a non-empty connection string before
 * doEndTag runs. getDatabaseString can read one from the servlet context init parameter
 * DB_CONNECTION_MAIN, but doEndTag itself reads only the db field.
 */
package com.galvovio.imgateway.interactions.taglib;

import com.galvovio.imgateway.interactions.db.dao.TciDAO;
import com.galvovio.imgateway.interactions.db.model.Tci;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class TciTag extends TagSupport {
    private static final long serialVersionUID = 4092545517003058800L;
    private static Logger      logger               = Logger.getLogger(HerbTag.class.getName());

    static final String        TCICOMBO = "tci_combo";
    static final String        TCILIST = "tci_list";
    static final String        TCI_SELECT = "tci_select";
    
    String id;
    String db;
    String action;
    /**
     * Ids used by the tci_select action, set as a String array attribute.
     */
    String[] tciList;

    public String[] getTciList() {
        return tciList;
    }

    public void setTciList(String[] tciList) {
        this.tciList = tciList;
    }

    @Override
    public int doEndTag() throws JspException {
        if ((db != null) && (!db.equals("")))
        {
            try
            {
                TciDAO tDAO = new TciDAO(db);
                // The match is case-sensitive, and an unknown action stores nothing while the page
                // still renders.
                if (action.equals(TCICOMBO))
                {
                    ArrayList<Tci> tcis = tDAO.getTciCombo();
                    pageContext.setAttribute(id, tcis);
                }
                else if (action.equals(TCILIST))
                {
                    ArrayList<Tci> tcis = tDAO.getTcis();
                    pageContext.setAttribute(id, tcis);
                }
                else if (action.equals(TCI_SELECT))
                {
                    // Concatenating an array prints its type and identity hash, not the ids it
                    // holds.
                    System.out.println("TCI ID before passing " + tciList);
                    ArrayList<Tci> tcis = tDAO.getSingleTci(tciList);
                    pageContext.setAttribute(id, tcis);
                }
            }
            catch (Exception ex)
            {
                // Errors are logged at INFO and rethrown as a JspException, halting the page.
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
    
    /**
     * get connection db string from context 
     */
    public String getDatabaseString(){
        // This needs pageContext, so it works only while the tag is attached to a page;
        // ServletContext returns null when the init parameter is absent.
        ServletContext s = pageContext.getServletContext();
        String dbConnection = s.getInitParameter("DB_CONNECTION_MAIN");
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
