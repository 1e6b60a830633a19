package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.listener.SessionListener;

import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Reads or changes session state held in SessionListener's static methods. No database connection
 * is needed.
 */
public class SessionListenerTag extends TagSupport {

	private static final long serialVersionUID = -2026879855527924126L;
	// actions
	
	final static String SESSIONCOUNT = "session_count";
	final static String MEMBERLIST = "member_list";
	final static String REMOVESESSION = "remove_session";

	// local
	Logger logger = Logger.getLogger(SessionListenerTag.class.getName()); 

	String id;
	String action;
	String sessionId;

	/**
	 * Runs the requested session listener action
	 */
	public int doEndTag() throws JspException {		

		// Each action is tested with its own if, but the constants differ, so at most one branch
		// runs.
		try
		{
			// gets the number of sessions
			if(action != null && action.equals(SESSIONCOUNT))
			{
				// The count is autoboxed before it is stored.
				pageContext.setAttribute(getId(), SessionListener.getNumberOfSessions());
			}
			
			// gets the currently logged on users
			if(action != null && action.equals(MEMBERLIST))
			{
				pageContext.setAttribute(getId(), SessionListener.getSessions());
			}
			
			if(action != null && action.equals(REMOVESESSION))
			{
				// remove_session stores no page attribute, and sessionId is passed on unchecked.
				SessionListener.removeSession(sessionId);
			}
				
			return EVAL_PAGE;
		}
		catch (Exception ex) 
		{  
			logger.info("Error: " + ex.getMessage());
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
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
