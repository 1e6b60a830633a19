/*
 * Custom JSP tag that, at the end tag, reads or saves field practices through FieldPracticeDAO
 * according to the action attribute. The container sets id, accountId, action, fieldpractices and
 * optionally db through the setters before doEndTag runs. doEndTag resolves the connection string,
 * builds one DAO, and either saves the array for the account or stores a list of FieldPractice
 * under the page attribute named by id. Any DAO failure is logged and rethrown as JspException.
 */
package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.FieldPracticeDAO;
import com.galvovio.imgateway.db.model.FieldPractice;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class FieldPracticeTag extends TagSupport{

    private static final long serialVersionUID = 846248954017467411L;

    private static Logger logger = Logger.getLogger(FieldPracticeTag.class.getName());

    /**
     * Recognised values of the action attribute; any other value, or null, makes doEndTag do
     * nothing but return EVAL_PAGE.
     */
    final static String ACTION_SAVE = "save";
    final static String ACTION_FIELDPRACTICES_BY_ACCOUNTID = "get_fieldpractices_by_accountid";
    final static String ACTION_FIELDPRACTICES = "get_fieldpractices";

    String id;
    String accountId;
    String db;
    String action;
    String[] fieldpractices;

    /**
     * Reads the DB_CONNECTION_MAIN context init parameter from the web application's deployment
     * settings; returns null when it is not declared.
     */
    public String getDatabaseString() {
        String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
        return dbConnection;
    }

    @Override
    public int doEndTag() throws JspException {
        // The context parameter wins over a db attribute given on the tag; the attribute is used
        // only when the parameter is absent, and an empty result from either ends in the error
        // branch below.
        String dbContext = getDatabaseString();
        if (dbContext!=null){
            db = dbContext;
        }
        if (db != null && !db.equals("")){
            try {

                FieldPracticeDAO fieldPracticeDAO = new FieldPracticeDAO(db);

                // The save action stores nothing in page scope, so id is not needed for it.
                if (action!=null&&action.equals(ACTION_SAVE)){
                    fieldPracticeDAO.addFieldPracticesToAccountId(accountId, fieldpractices);
                } else if (action!=null&&action.equals(ACTION_FIELDPRACTICES_BY_ACCOUNTID)) {
                    ArrayList<FieldPractice> fieldPracticeList = fieldPracticeDAO.getFieldPracticesByAccountId(accountId);
                    pageContext.setAttribute(this.getId(), fieldPracticeList);
                } else if (action!=null&&action.equals(ACTION_FIELDPRACTICES)) {
                    ArrayList<FieldPractice> fieldPracticeList = fieldPracticeDAO.getFieldPractices();
                    pageContext.setAttribute(this.getId(), fieldPracticeList);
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

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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

    public String[] getFieldpractices() {
        return fieldpractices;
    }

    public void setFieldpractices(String[] fieldPractices) {
        this.fieldpractices = fieldPractices;
    }



}
