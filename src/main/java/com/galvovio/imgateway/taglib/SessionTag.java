package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.SessionDAO;
import com.galvovio.imgateway.db.model.Session;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Writes the Session supplied through the tag attribute using SessionDAO. This tag sets no page
 * attribute, so id is never read.
 */
public class SessionTag extends TagSupport 
{
	private static final long serialVersionUID = 846248954017467411L;
	private static Logger logger = Logger.getLogger(SessionTag.class.getName());

	String id;
	String db;

	/**
	 * This is the model Session, not the HttpSession.
	 */
	Session session;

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
				SessionDAO sessionDAO =  new SessionDAO(db);
				sessionDAO.writeSession(session);
				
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
	 * @return the session
	 */
	public Session getSession() {
		return session;
	}

	/**
	 * @param session the session to set
	 */
	public void setSession(Session session) {
		this.session = session;
	}

}
