/*
 * JSP tag that fetches monographs through MonographDAO at the end tag and puts the result in page
 * scope under the id attribute. Which DAO query runs depends on search and main: a non-null search
 * selects the main or sub search, otherwise a plain listing optionally bounded by limit runs.
 * Connection resolution and error handling match the other tags in this package: context parameter
 * first, tag attribute second, JspException on failure.
 */
package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.MonographDAO;
import com.galvovio.imgateway.db.model.Monograph;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class MonographsTag extends TagSupport{

    private static final long serialVersionUID = -3346529850312059389L;
    private static Logger logger = Logger.getLogger(MonographsTag.class.getName());

    String id;
    String db;
    /**
     * Chooses between the main and sub search; ignored when search is null.
     */
    boolean main = false;
    String search;
    String limit;

    public String getDatabaseString() {
      String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
      return dbConnection;
    }

    @Override
    public int doEndTag() throws JspException {
        String dbContext = getDatabaseString();
        if (dbContext!=null){
            db = dbContext;
        }
        if (db != null && !db.equals("")){
            try {

                MonographDAO mDAO = new MonographDAO(db);

                // Only null counts as no search here, so search="" still takes one of the search
                // branches rather than the listing.
                if (main&&search!=null){
                    ArrayList<Monograph> monographs = mDAO.getMainMonographsBySearch(search);
                    pageContext.setAttribute(id, monographs);
                } else if (!main&&search!=null){
                    ArrayList<Monograph> monographs = mDAO.getSubMonographsBySearch(search);
                    pageContext.setAttribute(id, monographs);
                } else {

                    // Null and empty limit both reach the DAO as "", e.g. limit="20" is passed as
                    // "20" while an absent limit becomes "".
                    String lmt = "";
                    if (limit!=null&&!limit.equals("")){
                        lmt = limit;
                    }

                    ArrayList<Monograph> monographs = mDAO.getMonographs(lmt);

                    pageContext.setAttribute(id, monographs);

                }

                return EVAL_PAGE;
            } catch (Exception ex){
                logger.info("Error: "+ex.getMessage());
                throw new JspException(ex);
            }

        } else {
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);
        }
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

   public String getSearch() {
       return search;
   }

   public void setSearch(String search) {
       this.search = search;
   }

   public String getLimit() {
       return limit;
   }

   public void setLimit(String limit) {
       this.limit = limit;
   }

   public boolean isMain() {
       return main;
   }

   public void setMain(boolean main) {
       this.main = main;
   }

}
