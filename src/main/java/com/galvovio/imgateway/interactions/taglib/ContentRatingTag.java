/*
 * JSP tag with two actions against ContentRatingDAO. contentrating_by_id reads one rating by
 * contentRatingId; add_contentrating passes the contentRating property to setContentRating and
 * stores the boolean result. Either result goes into the page attribute named by id. The read
 * action also keeps the fetched rating in the contentRating field, so getContentRating returns it
 * afterwards. A null or empty db, or any DAO exception, ends in a JspException.
 */
package com.galvovio.imgateway.interactions.taglib;

import com.galvovio.imgateway.interactions.db.dao.ContentRatingDAO;
import com.galvovio.imgateway.interactions.db.model.ContentRating;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ContentRatingTag extends TagSupport {

	private static final long serialVersionUID = 4092545517003058800L;
	private static Logger logger = Logger.getLogger(HerbTag.class.getName());

	final static String CONTENTRATING_BY_ID = "contentrating_by_id";
	final static String ADD_CONTENTRATING = "add_contentrating";


	String id;
	String db;
	String action;

	/**
	 * Key used only by the contentrating_by_id action.
	 */
	String contentRatingId;
	/**
	 * Input to add_contentrating, and output of contentrating_by_id.
	 */
	ContentRating contentRating;

	@Override
	public int doEndTag() throws JspException {

		// Checked before any DAO is built, so neither action runs without a database key.
		if (db == null || db.equals("")) { 
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
		else {

			try {

				ContentRatingDAO crDAO = new ContentRatingDAO(db);

				if(action.equals(CONTENTRATING_BY_ID)) {
					// Overwrites the field, so a rating set earlier through setContentRating is
					// replaced.
					contentRating = crDAO.getContentRatingById(contentRatingId);
					pageContext.setAttribute(id, contentRating);
				} else if(action.equals(ADD_CONTENTRATING)) {
					boolean success = crDAO.setContentRating(contentRating);
					// The boolean is stored as a Boolean page attribute.
					pageContext.setAttribute(id, success);
				}

			} catch(Exception ex) {
				logger.info("Error: "+ex.getMessage()); 
				throw new JspException(ex);
			}

		}

		return EVAL_PAGE;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDb() {
		return db;
	}

	public void setDb(String db) {
		this.db = db;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getContentRatingId() {
		return contentRatingId;
	}

	public void setContentRatingId(String contentRatingId) {
		this.contentRatingId = contentRatingId;
	}

	public ContentRating getContentRating() {
		return contentRating;
	}

	public void setContentRating(ContentRating contentRating) {
		this.contentRating = contentRating;
	}
}
