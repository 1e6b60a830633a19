/*
 * JSP tag that reads news items through NewsDAO at the end tag and stores the result in page scope
 * under id. The first non-null of newsId, year and search picks the query, in that order,
 * producing a single item, a year's items or a search result. With none of them the tag lists
 * items, passing limit through. The database string is resolved as in the other tags, and any DAO
 * exception is logged and rethrown as JspException.
 */
package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.NewsDAO;
import com.galvovio.imgateway.db.model.NewsItem;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class NewsTag extends TagSupport{

    private static final long serialVersionUID = -3346529850312059389L;
    private static Logger logger = Logger.getLogger(NewsTag.class.getName());

    String id;
    String db;
    String newsId;
    String search;
    String year;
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

                NewsDAO nDAO = new NewsDAO(db);

                // Order matters: when both newsId and year are set, only the single item lookup
                // runs and the attribute holds a NewsItem rather than a list.
                if (newsId!=null){
                    NewsItem item = nDAO.getNewsItemById(newsId);
                    // Pages reading this attribute must expect a single NewsItem here but an
                    // ArrayList in every other branch.
                    pageContext.setAttribute(id, item);
                } else if (year!=null){
                    ArrayList<NewsItem> items = nDAO.getNewsItemsByYear(year);
                    pageContext.setAttribute(id, items);
                } else if (search!=null){
                    ArrayList<NewsItem> items = nDAO.getNewsItemsBySearch(search);
                    pageContext.setAttribute(id, items);
                } else {

                    // An absent or empty limit is sent as ""; any other text, such as "5", is
                    // passed unchanged for the DAO to interpret.
                    String lmt = "";
                    if (limit!=null&&!limit.equals("")){
                        lmt = limit;
                    }

                    ArrayList<NewsItem> items = nDAO.getNewsItems(lmt);

                    pageContext.setAttribute(id, items);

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

   public String getNewsId() {
       return newsId;
   }

   public void setNewsId(String newsId) {
       this.newsId = newsId;
   }

   public String getSearch() {
       return search;
   }

   public void setSearch(String search) {
       this.search = search;
   }

   public String getYear() {
       return year;
   }

   public void setYear(String year) {
       this.year = year;
   }

   public String getLimit() {
       return limit;
   }

   public void setLimit(String limit) {
       this.limit = limit;
   }

}
