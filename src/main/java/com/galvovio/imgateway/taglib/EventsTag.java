/*
 * Loads event data through EventsManager and stores it in page scope under id: a year list when
 * year is set, otherwise a single event for a non-empty eventId, otherwise a list capped by limit.
 * The DB_CONNECTION_MAIN context parameter replaces the db field, and a null or empty result stops
 * the tag with a JspException.
 */
package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.manager.EventsManager;
import com.galvovio.imgateway.db.model.EventItem;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class EventsTag extends TagSupport {

			private static final long serialVersionUID = -3346529850312059389L;
			private static Logger logger = Logger.getLogger(EventsTag.class.getName());
			
			String id;
			String eventId;
			String year;
			String month;
			String limit;
			String db;
			
			/**
			 * Returns null when the context parameter is absent, leaving db as it was.
			 */
			public String getDatabaseString() {
				
				String dbConnection = null;

				dbConnection =  pageContext.getServletContext().getInitParameter("DB_CONNECTION_MAIN");

				return dbConnection;
			}
			
			public String getYear() {
				return year;
			}
			public void setYear(String year) {
				this.year = year;
			}
			public String getEventId() {
				return eventId;
			}
			public void setEventId(String eventId) {
				this.eventId = eventId;
			}
			public String getLimit() {
				return limit;
			}
			public void setLimit(String limit) {
				this.limit = limit;
			}
			
			@Override
			public int doEndTag() throws JspException {
				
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
				
					EventsManager em = new EventsManager(db);
					
					// year is tested only for null, so an empty year still takes the year branch
					// and passes "" to getEventItemsList.
					if ((eventId!=null && !eventId.equals(""))||(year!=null)){
						
						// When both year and eventId are set, year wins and eventId is ignored.
						if (year!=null) {
							ArrayList<EventItem> eItems = em.getEventItemsList(year);
							pageContext.setAttribute(id, eItems);
							
						} else {
							EventItem eItem = em.getEventItem(eventId);
							pageContext.setAttribute(id, eItem);
						}
						
					} else {
						
						// An unset or empty limit is passed to getEventItems as "".
						String lmt = "";
						
						if (limit!=null && !limit.equals("")){
							lmt = limit;
						}
						
						ArrayList<EventItem> eventItems = em.getEventItems(lmt);
						pageContext.setAttribute(id, eventItems);
						
					}
		
					return EVAL_PAGE; 
					
				} catch(Exception ex) {
					// Manager failures are logged at INFO and rethrown wrapped in JspException.
					logger.info("Error: "+ ex.getMessage());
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

}
