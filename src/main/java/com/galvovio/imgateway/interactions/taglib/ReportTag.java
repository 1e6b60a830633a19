/*
 * JSP custom tag that, when its end tag is reached, opens a ReportDAO on the connection string in
 * the db attribute and stores the lookup result in page scope under the name in id. The action
 * attribute picks the lookup: one Report by id, or a list of Reports for a general interaction id,
 * both keyed by reportId. The container must set db, action and id through the setters before
 * doEndTag runs, and a null or empty db aborts the page with a JspException.
 */
package com.galvovio.imgateway.interactions.taglib;

import com.galvovio.imgateway.interactions.db.dao.ReportDAO;
import com.galvovio.imgateway.interactions.db.model.Report;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ReportTag extends TagSupport{
    private static final long serialVersionUID = 4092545517003058800L;
    private static Logger      logger               = Logger.getLogger(HerbTag.class.getName());

    /**
     * Action values, compared case-sensitively against the action attribute in doEndTag.
     */
    static final String        REPORT_BY_ID = "report_by_id";
    static final String        REPORT_BY_GENERALINTERACTIONID = "report_by_generalinteraction_id";
    
    String id;
    String db;
    String action;
    String reportId;

    @Override
    public int doEndTag() throws JspException {
        // A null or empty db is refused before any DAO is built, so every lookup needs a
        // connection string.
        if ((db != null) && (!db.equals("")))
        {
            try
            {
                ReportDAO rDAO = new ReportDAO(db);
                // An action matching neither constant leaves the page attribute unset and still
                // returns EVAL_PAGE; a null action throws NullPointerException here, which the
                // catch turns into a JspException.
                if (action.equals(REPORT_BY_ID))
                {
                    Report report = rDAO.getReportById(reportId);
                    pageContext.setAttribute(id, report);
                }
                else if (action.equals(REPORT_BY_GENERALINTERACTIONID))
                {
                    // In this branch reportId carries a general interaction id, not a report id.
                    ArrayList<Report> reports = rDAO.getReportByGeneralInteractionID(reportId);
                    pageContext.setAttribute(id, reports);
                }
            }
            catch (Exception ex)
            {
                // Any failure from the DAO or the page context is logged at INFO and rethrown
                // wrapped, which stops the page from rendering.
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

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }
}
