/*
 * Records a click on a banner or event and answers with a temporary redirect to its target.
 * doEndTag resolves the connection string, reads the visitor's account id from the session and the
 * remote address, then handles a non-empty bannerid and a non-empty eventid in that order, each
 * through its own manager. When both ids are set, setHeader replaces the earlier Location, so the
 * event link wins. Any failure is logged and rethrown as a JspException.
 */
package com.galvovio.imgateway.taglib;

import com.galvovio.imgateway.db.manager.BannerManager;
import com.galvovio.imgateway.db.manager.EventsManager;
import com.galvovio.imgateway.db.manager.RecordHitManager;
import com.galvovio.imgateway.db.model.Banner;
import com.galvovio.imgateway.db.model.EventItem;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class RecordTag extends TagSupport {
	private static final long serialVersionUID = -3346529850312059389L;
	private static Logger logger = Logger.getLogger(RecordTag.class.getName());

	String id;
	String bannerid;
	String eventid;
	String eventtitle;
	String db;

	/**
	 * Reads the DB_CONNECTION_MAIN context init parameter, which is null when web.xml does not
	 * define it.
	 */
	public String getDatabaseString() {
		String dbConnection = pageContext.getServletContext()
				.getInitParameter("DB_CONNECTION_MAIN");
		return dbConnection;
	}

	public int doEndTag() throws JspException {
		// A defined init parameter overrides any db attribute set on the tag, so an empty
		// parameter value ends in the "not initialised" error even if the tag set db.
		String dbContext = getDatabaseString();
		if (dbContext != null)
			db = dbContext;

		if (db != null && !db.equals("")) {
			try {
				HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
				// getSession() creates a session when none exists; s_userId stays null for a
				// visitor without that attribute and is passed on as null.
				HttpSession session = request.getSession();
				String s_userId = (String) session.getAttribute("s_accountID");
				String ip = request.getRemoteAddr();
				if (bannerid != null && !bannerid.equals("")) {
					BannerManager bm = new BannerManager(db);
					Banner banner = bm.bannerHit(bannerid, s_userId, ip);
					// An unknown banner id gives no redirect.
					if (banner != null) {
						String link = banner.getBannerLink();
						HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
						response.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
						response.setHeader("Location", link);
					}
				}
				if (eventid != null && !eventid.equals("")) {
					String link = "";
					String title = "";
					EventsManager em = new EventsManager(db);
					EventItem ei = em.getEventItem(eventid);
					// With eventtitle set, the hit is logged under the event title and the
					// redirect goes to the events display page; otherwise the title gains a PDF
					// suffix, e.g. "Gala" becomes "Gala - PDF", and the redirect targets the
					// event's external document.
					if (eventtitle != null && !eventtitle.equals("")) {
						title = ei.getTitle();
						link = String.format("page.jsp?p_name=Events&action=display&eventID=%s",eventid);
					} else {
						title = String.format("%s - PDF", ei.getTitle());
						link = ei.getDocExternal();
					}
					RecordHitManager rhm = new RecordHitManager(db);
					rhm.pageHit(title, link, s_userId, ip);
					HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
					response.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
					response.setHeader("Location", link);
				}
				return EVAL_PAGE;
			} catch (Exception ex) {
				logger.info("Error: " + ex.getMessage());
				throw new JspException(ex);
			}
		} else {
			Exception ex = new Exception("DB String not initialised");
			logger.log(Level.INFO, "Error: {0}", ex.getMessage());
			throw new JspException(ex);
		}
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

	public String getBannerid() {
		return bannerid;
	}

	public void setBannerid(String bannerid) {
		this.bannerid = bannerid;
	}

	public String getEventid() {
		return eventid;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	public String getEventtitle() {
		return eventtitle;
	}

	public void setEventtitle(String eventtitle) {
		this.eventtitle = eventtitle;
	}

}
