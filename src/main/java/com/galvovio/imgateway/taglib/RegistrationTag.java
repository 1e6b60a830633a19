/*
 * Runs one registration action, chosen by the action attribute, against the database named by the
 * DB_CONNECTION_MAIN init parameter. The page supplies a Registration object through
 * setRegistration before the tag closes. The cheque and credit-card actions pass it to
 * RegistrationDAO and store the returned success flag under the tag's id in page scope. A null or
 * unknown action stores nothing and still lets the page continue.
 */
package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.RegistrationDAO;
import com.galvovio.imgateway.db.model.Registration;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class RegistrationTag extends TagSupport 
{
	private static final long serialVersionUID = -3692707582929153244L;
	private static Logger logger = Logger.getLogger(RegistrationTag.class.getName());
	/**
	 * Actions are matched case-sensitively with equals, so "Get_Registration" matches none of
	 * them.
	 */
	private static String ACTION_GET_REGISTRATION = "get_registration";
	private static String ACTION_SET_REGISTRATION_CHEQUE = "set_registration_cheque";
	private static String ACTION_SET_REGISTRATION_CREDITCARD = "set_registration_creditcard";

	String id;
	String db;
	String action;
	
	/**
	 * Set by the page before doEndTag runs and passed to the DAO unchecked, so it may be null.
	 */
	Registration registration;
	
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
		String dbContext = getDatabaseString();
		// The init parameter, when present, replaces any db attribute, even if its value is empty.
		if(dbContext != null)
			db = dbContext;
		
		if(db != null && !db.equals("") )
		{		
			try
			{
				RegistrationDAO rd =  new RegistrationDAO(db);

				if(action != null && action.equals(ACTION_GET_REGISTRATION))
				{	
					pageContext.setAttribute(getId(), null);
				}
				else if(action != null && action.equals(ACTION_SET_REGISTRATION_CHEQUE))
				{	
					boolean success = rd.setRegistrationCheque(registration);
					// The boolean is autoboxed, so the page reads a Boolean attribute.
					pageContext.setAttribute(getId(), success);
				}
				else if(action != null && action.equals(ACTION_SET_REGISTRATION_CREDITCARD))
				{	
					boolean success = rd.setRegistrationCreditCard(registration);
					pageContext.setAttribute(getId(), success);
				}
				
				return EVAL_PAGE;
			}
			catch (Exception ex) 
			{  
		            // Every failure, including one from the DAO constructor, is logged at INFO
		            // with only its message and rethrown wrapped, so page evaluation ends with the
		            // error.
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
	 * @return the registration
	 */
	public Registration getRegistration() {
		return registration;
	}

	/**
	 * @param registration the registration to set
	 */
	public void setRegistration(Registration registration) {
		this.registration = registration;
	}
	
}
