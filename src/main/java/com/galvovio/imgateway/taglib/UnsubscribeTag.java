package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.UnsubscribeDAO;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Runs one of four unsubscribe actions, chosen by the action attribute, and stores the result as a
 * page attribute named by id.
 */
public class UnsubscribeTag extends TagSupport {

	/**
	 * Matched case-sensitively against the action attribute with equals.
	 */
	static String GET_ACTION_FOR_OPTION = "get_action_for_option";
	static String ACTION_UNSUBSCRIBE = "unsubscribe";
	static String ACTION_SUSPEND_UNSUBSCRIBE = "suspend_unsubscribe";
	static String LOG_UNSUBSCRIBE = "log_unsubscribe";

	private static final long serialVersionUID = -389110468959101487L;
	private static Logger logger = Logger.getLogger(UnsubscribeTag.class.getName());

	String id;
	String db;
	
	String action;
	
	String breezeUserId;
	String comments;
	String edmcode;
	String unsubOption;

	/**
	 * Runs the requested unsubscribe action
	 */
	public int doEndTag() throws JspException 
	{		
		String dbContext = getDatabaseString();
		// The DB_CONNECTION_MAIN context parameter, when present, overrides the db attribute.
		if(dbContext != null)
			db = dbContext;

		if(db != null && !db.equals("") )
		{		
			try
			{
				UnsubscribeDAO unsubscribeDAO =  new UnsubscribeDAO(db);
				
				// A null or empty action makes no DAO call and sets no attribute, but the DAO is
				// still constructed.
				if(action != null && !action.equals("")) 
				{
					if(action.equals(GET_ACTION_FOR_OPTION))
					{
						// Stores the String the DAO returns for unsubOption. A null result removes
						// the attribute.
						String optionAction = unsubscribeDAO.getActionForOptionID(unsubOption);
						
						pageContext.setAttribute(getId(), optionAction);						
					}
					else if(action.equals(ACTION_UNSUBSCRIBE))
					{
						// Only breezeUserId is used here; edmcode, comments and unsubOption are
						// ignored.
						boolean unsubscribe = unsubscribeDAO.optOutUser(breezeUserId);

						pageContext.setAttribute(getId(), unsubscribe);						
					}
					else if(action.equals(ACTION_SUSPEND_UNSUBSCRIBE))
					{
						// Same input as unsubscribe, but it goes through a separate DAO method.
						boolean unsubscribe = unsubscribeDAO.suspendAndOptOutUser(breezeUserId);						
						
						pageContext.setAttribute(getId(), unsubscribe);						
					}
					else if(action.equals(LOG_UNSUBSCRIBE))
					{
						// The only action that uses edmcode and comments. Its boolean result is
						// stored as a Boolean.
						boolean optionAction = unsubscribeDAO.logOptOut(edmcode, breezeUserId, unsubOption, comments);
						
						pageContext.setAttribute(getId(), optionAction);						
					}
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
	 * Gets the database string from the web.xml
	 * @return
	 */
	public String getDatabaseString()
	{       
		String dbConnection = pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");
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
	 * @return the breezeUserId
	 */
	public String getBreezeUserId() {
		return breezeUserId;
	}

	/**
	 * @param breezeUserId the breezeUserId to set
	 */
	public void setBreezeUserId(String breezeUserId) {
		this.breezeUserId = breezeUserId;
	}

	/**
	 * @return the comments
	 */
	public String getComments() {
		return comments;
	}

	/**
	 * @param comments the comments to set
	 */
	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * @return the edmcode
	 */
	public String getEdmcode() {
		return edmcode;
	}

	/**
	 * @param edmcode the edmcode to set
	 */
	public void setEdmcode(String edmcode) {
		this.edmcode = edmcode;
	}

	/**
	 * @return the unsubOption
	 */
	public String getUnsubOption() {
		return unsubOption;
	}

	/**
	 * @param unsubOption the unsubOption to set
	 */
	public void setUnsubOption(String unsubOption) {
		this.unsubOption = unsubOption;
	}

}
