/*
 * JSP tag that runs one patient-information operation through PatientInfoDAO at the end tag,
 * chosen by the action attribute. Depending on action it records a request for patientinfoId,
 * fetches a single PatientInfo by id or link title, or fetches lists by main search, sub search or
 * section; any other action falls through to a listing bounded by limit. Results go into page
 * scope under id, except for the log action, which stores nothing. The connection string is taken
 * from the context parameter or the db attribute, and failures surface as JspException.
 */
package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.PatientInfoDAO;
import com.galvovio.imgateway.db.model.PatientInfo;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class PatientInfoTag extends TagSupport{

    private static final long serialVersionUID = -3346529850312059389L;
    private static Logger logger = Logger.getLogger(PatientInfoTag.class.getName());

    /**
     * Values compared against action with equals, so matching is exact and case-sensitive.
     */
    final static String ACTION_LOG = "log_request";
    final static String ACTION_GET_PATIENTINFO_BY_ID = "get_patientinfo_by_id";
    final static String ACTION_MAIN_SEARCH = "patientinfo_main_search";
    final static String ACTION_SUB_SEARCH = "patientinfo_sub_search";
    final static String ACTION_GET_PATIENTINFO_BY_SECTION = "get_patientinfo_by_section";
    final static String ACTION_GET_PATIENTINFO_BY_TITLE = "get_patientinfo_by_title";

    String id;
    String db;
    /**
     * Each input below is read only by the action branch that needs it: patientinfoId by log and
     * by-id, linkTitle by by-title, section by by-section, search by the two search actions and
     * limit by the default listing.
     */
    String patientinfoId;
    String linkTitle;
    String section;
    String limit;
    boolean main = false;
    String search;
    String activeOnly;
    String action;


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

                PatientInfoDAO piDAO = new PatientInfoDAO(db);

                // action is dereferenced without a null check, so the action attribute is
                // required; a null action raises a NullPointerException that the catch below turns
                // into a JspException.
                if (action.equals(ACTION_LOG)){

                    piDAO.log(patientinfoId);

                } else if (action.equals(ACTION_GET_PATIENTINFO_BY_ID)) {

                    PatientInfo pItem = piDAO.getPatientInfoById(patientinfoId);
                    // By-id and by-title store a single PatientInfo; the search, section and
                    // default branches store an ArrayList under the same id.
                    pageContext.setAttribute(id, pItem);

                } else if (action.equals(ACTION_MAIN_SEARCH)) {

                    ArrayList<PatientInfo> pItems = piDAO.getMainPatientInfosBySearch(search);

                    pageContext.setAttribute(id, pItems);
                } else if (action.equals(ACTION_SUB_SEARCH)) {
                    ArrayList<PatientInfo> pItems = piDAO.getSubPatientInfosBySearch(search);
                    pageContext.setAttribute(id, pItems);
                } else if (action.equals(ACTION_GET_PATIENTINFO_BY_SECTION)) {
                    ArrayList<PatientInfo> pItems = piDAO.getPatientInfosBySection(section);
                    pageContext.setAttribute(id, pItems);
                } else if (action.equals(ACTION_GET_PATIENTINFO_BY_TITLE)) {

                    PatientInfo pItem = piDAO.getPatientInfoByTitle(linkTitle);
                    pageContext.setAttribute(id, pItem);

                } else {

                    // Unknown actions land here; a null or empty limit is passed as "" and, for
                    // example, limit="10" is passed as "10".
                    String lmt = "";
                    if (limit!=null&&!limit.equals("")){
                        lmt = limit;
                    }

                    ArrayList<PatientInfo> pItems = piDAO.getPatientInfos(lmt);
                    pageContext.setAttribute(id, pItems);
                }

                return EVAL_PAGE;
            } catch (Exception ex){
                // The message is logged before wrapping, and the original exception stays
                // available as the JspException cause.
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

    public String getPatientinfoId() {
        return patientinfoId;
    }

    public void setPatientinfoId(String patientinfoId) {
        this.patientinfoId = patientinfoId;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

   public String getSection() {
       return section;
   }

   public void setSection(String section) {
       this.section = section;
   }

   public String getLimit() {
       return limit;
   }

   public void setLimit(String limit) {
       this.limit = limit;
   }

   public String getSearch() {
       return search;
   }

   public void setSearch(String search) {
       this.search = search;
   }

   public String getActiveOnly() {
       return activeOnly;
   }

   public void setActiveOnly(String activeOnly) {
       this.activeOnly = activeOnly;
   }

   public String getDb() {
       return db;
   }

   public void setDb(String db) {
       this.db = db;
   }

   public boolean isMain() {
       return main;
   }

   public void setMain(boolean main) {
       this.main = main;
   }

   public String getAction() {
       return action;
   }

   public void setAction(String action) {
       this.action = action;
   }

}
