/*
 * JSP tag that calls getMemberships on MembershipDAO when the end tag is reached and exposes the
 * returned list as a page-scope attribute named by id. The connection string comes from the
 * DB_CONNECTION_MAIN context parameter or, failing that, the db attribute; with neither, or an
 * empty one, the tag throws a JspException instead of touching the database.
 */
package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.MembershipDAO;
import com.galvovio.imgateway.db.model.Membership;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class MembershipTag extends TagSupport{

    private static final long serialVersionUID = -389110468959101487L;
    private static Logger logger = Logger.getLogger(MembershipTag.class.getName());

    String id;
    String db;

    @Override
    public int doEndTag() throws JspException {
        String dbContext = getDatabaseString();
        if (dbContext!=null){
        db = dbContext;
        }
        if (db != null && !db.equals("")){
            try {
                MembershipDAO membershipDAO = new MembershipDAO(db);

                ArrayList<Membership> membershipList = membershipDAO.getMemberships();

                // Page scope keeps the list local to this JSP page; a null id makes setAttribute
                // throw, which surfaces as a JspException.
                pageContext.setAttribute(this.getId(), membershipList);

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

    public String getDatabaseString() {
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



}
