package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.UserPromptDAO;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Checks for, or records, a user's entry for a prompt, chosen by action, and stores the Boolean
 * result as a page attribute named by id.
 */
public class UserPromptTag extends TagSupport 
{
	private static final long serialVersionUID = 8442104563707107540L;
	private static Logger logger = Logger.getLogger(UserPromptTag.class.getName());
	private static String ACTION_GET_USERPROMPT = "get_user_prompt";
	private static String ACTION_ADD_USERPROMPT = "add_user_prompt";
	
	String id;
	String db;
	String userId;
	String buttonType;
	String promptId;
	String action;
	
	/**
	 * Gets the database string from the web.xml
	 * @return
	 */	
	public String getDatabaseString()
	{       
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}

	
	public int doEndTag() throws JspException 
	{		
		// The DB_CONNECTION_MAIN context parameter, when present, overrides the db attribute.
		String dbContext = getDatabaseString();
		if(dbContext != null)
			db = dbContext;
		
		if(db != null && !db.equals("") )
		{		
			try
			{
				UserPromptDAO upd =  new UserPromptDAO(db);

				// Any other action, including null, sets no attribute and returns EVAL_PAGE.
				if(action != null && action.equals(ACTION_GET_USERPROMPT))
				{	
					// promptId must be a decimal integer string, e.g. "42" gives 42.
					// Integer.parseInt throws NumberFormatException for null, empty or non-numeric
					// input, and the catch wraps it in a JspException.
					int prompt = Integer.parseInt(promptId);
					boolean exists = upd.isUserPromptExistForUserId(prompt, userId);
					pageContext.setAttribute(getId(), exists);
				}
				else if(action != null && action.equals(ACTION_ADD_USERPROMPT))
				{	
					int prompt = Integer.parseInt(promptId);
					// buttonType is used only by this action and is passed on unchecked.
					boolean success = upd.setUserPromptForUserId(prompt, userId, buttonType);
					pageContext.setAttribute(getId(), success);
				}				
				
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
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}



	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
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
	 * @param promptId the promptId to set
	 */
	public void setPromptId(String promptId) {
		this.promptId = promptId;
	}

	/**
	 * @return the buttonType
	 */
	public String getButtonType() {
		return buttonType;
	}

	/**
	 * @param buttonType the buttonType to set
	 */
	public void setButtonType(String buttonType) {
		this.buttonType = buttonType;
	}
	
	
}
