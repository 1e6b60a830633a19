/*
 * JSP custom tag that, at its end tag, loads one Summary through SummaryDAO on the db connection
 * string and stores it in page scope under the id attribute. Only the summary_by_id action is
 * handled, keyed by summaryId, and db must be set and non-empty or the tag throws a JspException.
 */
package com.galvovio.imgateway.interactions.taglib;

import com.galvovio.imgateway.interactions.db.dao.SummaryDAO;
import com.galvovio.imgateway.interactions.db.model.Summary;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class SummaryTag extends TagSupport{
    private static final long serialVersionUID = 4092545517003058800L;
    private static Logger      logger               = Logger.getLogger(HerbTag.class.getName());

    static final String        SUMMARY_BY_ID = "summary_by_id";
    
    String id;
    String db;
    String action;
    String summaryId;

    @Override
    public int doEndTag() throws JspException {
        if ((db != null) && (!db.equals("")))
        {
            try
            {
                SummaryDAO sDAO = new SummaryDAO(db);
                // Any other action value leaves the page attribute unset, and the page continues
                // to render.
                if (action.equals(SUMMARY_BY_ID))
                {
                    Summary summary = sDAO.getSummaryById(summaryId);
                    pageContext.setAttribute(id, summary);
                }
            }
            catch (Exception ex)
            {
                // DAO and page-context errors are logged and rethrown wrapped as a JspException,
                // which halts the page.
                logger.info("Error: " + ex.getMessage());
                throw new JspException(ex);
            }
        } else{
            // This exception exists only to carry the message into the log and to serve as the
            // JspException cause.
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

    public String getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(String summaryId) {
        this.summaryId = summaryId;
    }
}
