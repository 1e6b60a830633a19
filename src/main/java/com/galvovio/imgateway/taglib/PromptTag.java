package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.PromptDAO;
import com.galvovio.imgateway.db.model.Prompt;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * JSP tag that looks up one Prompt by promptId, siteCode or siteLicId, chosen by action, and
 * stores it as a page attribute named by id.
 */
public class PromptTag extends TagSupport 
{
	private static final long serialVersionUID = 3422355336981696269L;
	private static Logger logger = Logger.getLogger(PromptTag.class.getName());
	private static String ACTION_GET_PROMPT = "get_prompt";
	private static String ACTION_GET_PROMPT_BY_SITECODE = "get_prompt_by_sitecode";
	private static String ACTION_GET_PROMPT_BY_SITELICID = "get_prompt_by_sitelicid";
	
	String id;
	String db;
	String siteLicId;
	String siteCode;
	String promptId;
	String action;
	
	/**
	 * Gets the database string from the web.xml
	 * @return
	 */	
	public String getDatabaseString()
	{       
		// Returns null when DB_CONNECTION_MAIN is not set in the context parameters.
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}

	
	public int doEndTag() throws JspException 
	{		
		// When the context parameter is set it overrides any db attribute on the tag; the db
		// attribute is used only when the parameter is absent.
		String dbContext = getDatabaseString();
		if(dbContext != null)
			db = dbContext;
		
		// A null or empty connection string throws a JspException before any DAO is built.
		if(db != null && !db.equals("") )
		{		
			try
			{
				PromptDAO pd =  new PromptDAO(db);

				// A null action, or one matching none of the constants, sets no attribute and
				// still returns EVAL_PAGE.
				if(action != null && action.equals(ACTION_GET_PROMPT))
				{	
					Prompt prompt = pd.getPromptById(promptId);
					// If the lookup yields null, PageContext.setAttribute removes any page
					// attribute under this id instead of storing a value.
					pageContext.setAttribute(getId(), prompt);
				}
				else if(action != null && action.equals(ACTION_GET_PROMPT_BY_SITECODE))
				{	
					Prompt prompt = pd.getPromptBySiteCode(siteCode);
					pageContext.setAttribute(getId(), prompt);
				}
				else if(action != null && action.equals(ACTION_GET_PROMPT_BY_SITELICID))
				{	
					Prompt prompt = pd.getPromptBySiteLicId(siteLicId);
					pageContext.setAttribute(getId(), prompt);
				}
				
				return EVAL_PAGE;
			}
			catch (Exception ex) 
			{  
		            // Failures are logged at INFO and rethrown with the original exception as the
		            // cause.
		            logger.info("Error: " + ex.getMessage());
		            throw new JspException(ex);  
	       }
		}
		else 
		{
            Exception ex = new Exception("DB String not initialised");
            logger.log(Level.INFO, "Error: {0}", ex.getMessage());
            throw new JspException(ex);  
        }
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the db
	 */
	public String getDb() {
		return db;
	}

	/**
	 * @param db the db to set
	 */
	public void setDb(String db) {
		this.db = db;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}


	/**
	 * @param action the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}
	
	/**
	 * @return the promptId
	 */
	public String getPromptId() {
		return promptId;
	}
	
	/**
	 * @return the siteLicId
	 */
	public String getSiteLicId() {
		return siteLicId;
	}


	/**
	 * @param promptId the promptId  to set
	 */
	public void setPromptId(String promptId) {
		this.promptId = promptId;
	}	
	
	/**
	 * @param siteLicId the siteLicId to set
	 */
	public void setSiteLicId(String siteLicId) {
		this.siteLicId = siteLicId;
	}

	/**
	 * @return the siteCode
	 */
	public String getSiteCode() {
		return siteCode;
	}
	
	/**
	 * @param siteCode the siteCode to set
	 */
	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}
	
	
}
