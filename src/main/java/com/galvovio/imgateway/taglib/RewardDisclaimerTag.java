/*
 * Looks up the reward disclaimer for the module given in moduleId and stores it in page scope
 * under the tag's id. The connection string comes from the DB_CONNECTION_MAIN init parameter and
 * falls back to the db attribute only when the parameter is absent. An empty or missing string
 * raises a JspException, as does any failure in the lookup.
 */
package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.RewardDisclaimerDAO;
import com.galvovio.imgateway.db.model.RewardDisclaimer;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class RewardDisclaimerTag extends TagSupport {
	private static final long serialVersionUID = 8910844771841345809L;
	private static Logger logger = Logger.getLogger(RewardDisclaimerTag.class.getName());

	String id;
	String db;
	String moduleId;

	@Override
	public int doEndTag() throws JspException {
		String dbContext = getDatabaseString();
		if(dbContext != null)
			db = dbContext;

		if(db != null && !db.equals("") )
		{		
			try
			{
				RewardDisclaimerDAO rewardDisclaimerDAO =  new RewardDisclaimerDAO(db);
				RewardDisclaimer rewardDisclaimer = null;

				// Whatever the DAO returns is stored, null included; setAttribute with a null
				// value removes any existing attribute under that name.
				rewardDisclaimer = rewardDisclaimerDAO.getRewardDisclaimerByModuleId(moduleId);

				pageContext.setAttribute(getId(), rewardDisclaimer);

				return EVAL_PAGE;
			}
			catch (Exception ex) 
			{  
				logger.info("Error: " + ex.getMessage());
				throw new JspException(ex);  
			}
		}
		else 
		{
			// Reached when the connection string is null or empty; the message is logged before it
			// is thrown wrapped.
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);  
		}
	}

	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext()
				.getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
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
	 * @return the moduleId
	 */
	public String getModuleId() {
		return moduleId;
	}

	/**
	 * @param moduleId the moduleId to set
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
}
