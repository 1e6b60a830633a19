package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.TitleDAO;
import com.galvovio.imgateway.db.model.Title;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Loads the full title list from TitleDAO and stores it as a page attribute named by id.
 */
public class TitleTag extends TagSupport {

	private static final long serialVersionUID = -389110468959101487L;
	private static Logger logger = Logger.getLogger(TitleTag.class.getName());

	String id;
	String db;

	/**
	 * Loads the title list into the page context
	 */
	public int doEndTag() throws JspException 
	{		
		// The DB_CONNECTION_MAIN context parameter, when present, overrides the db attribute. A
		// null or empty result throws a JspException.
		String dbContext = getDatabaseString();
		if(dbContext != null)
			db = dbContext;

		if(db != null && !db.equals("") )
		{		
			try
			{
				TitleDAO titleDAO =  new TitleDAO(db);
				ArrayList<Title> titleList = titleDAO.getTitles();
				// The list is stored as the DAO returns it.
				pageContext.setAttribute(getId(), titleList);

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

}
