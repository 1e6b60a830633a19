package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.dao.CourseReferralsDAO;
import com.galvovio.imgateway.db.model.CourseReferral;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class CourseReferralTag extends TagSupport 
{
	
	private static final long serialVersionUID = -2516962978293631577L;

	private static Logger logger = Logger.getLogger(CourseReferralTag.class.getName());

	String id;
	String db;
	String action;
	String userId;
	String scoId;
	
	CourseReferral courseReferral;
	
	@Override
	public int doEndTag() throws JspException 
	{
		// Read the database connection string set up in the servlet
		String dbContext = getDatabaseString();	
		
		// The servlet-configured connection string takes precedence over the tag attribute
		if (dbContext != null) {
			db = dbContext;
		}				
		if (!(db != null && !db.equals(""))) {
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		
		try {
			
			CourseReferralsDAO courseReferralDAO = new CourseReferralsDAO(db);

			if (action != null && action.equals("write"))
			{				
				courseReferralDAO.writeCourseReferral(courseReferral);
			}
			else if (action != null && action.equals("newenrol"))
			{
				String referType = courseReferralDAO.findCourseReferral(userId, scoId);
				pageContext.setAttribute(getId(), referType);
			}
			
			
			return EVAL_PAGE; 
			
		} catch(Exception ex) {
			logger.info("Error: "+ ex.getMessage());
			throw new JspException(ex);
		}
	}

	
	/**
	 * Gets the global db connection string
	 * @return
	 */
	public String getDatabaseString() {
		String dbConnection = null;

			dbConnection =  pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");

		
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
	 * @return the courseReferral
	 */
	public CourseReferral getCourseReferral() {
		return courseReferral;
	}

	/**
	 * @param courseReferral the courseReferral to set
	 */
	public void setCourseReferral(CourseReferral courseReferral) {
		this.courseReferral = courseReferral;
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
	 * @return the scoId
	 */
	public String getScoId() {
		return scoId;
	}

	/**
	 * @param scoId the scoId to set
	 */
	public void setScoId(String scoId) {
		this.scoId = scoId;
	}
}
