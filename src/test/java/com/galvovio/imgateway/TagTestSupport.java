package com.galvovio.imgateway;

import com.galvovio.db.pool.ConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.jsp.tagext.TagSupport;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * Runs tags as a container would (context parameters as in web.xml) against the MariaDB that db/start.sh loads.
 */
public abstract class TagTestSupport {

	protected static final String DB = "imgateway";
	protected static final String PASS_PHRASE = "test-pass-phrase";

	protected MockServletContext servletContext;
	protected MockHttpServletRequest request;
	protected MockHttpServletResponse response;
	protected MockPageContext pageContext;

	@BeforeEach
	void createContexts() {
		servletContext = new MockServletContext();
		servletContext.addInitParameter("DB_CONNECTION_MAIN", DB);
		servletContext.addInitParameter("DB_CONNECTION_SECONDARY", DB);
		servletContext.addInitParameter("PASS_PHRASE", PASS_PHRASE);
		servletContext.addInitParameter("SITE_DOMAIN", "localhost:8080");
		servletContext.addInitParameter("SITE_LOCATION", "site");
		request = new MockHttpServletRequest(servletContext);
		response = new MockHttpServletResponse();
		pageContext = new MockPageContext(servletContext, request, response);
	}

	/** Runs the tag's start and end as a page does and returns what it left in page scope under id. */
	protected Object run(TagSupport tag, String id) throws Exception {
		tag.setPageContext(pageContext);
		tag.doStartTag();
		tag.doEndTag();
		return pageContext.getAttribute(id);
	}

	/** Runs statements (with ? parameters) through the application's pool. */
	protected static void sql(String statement, Object... params) throws Exception {
		Connection c = ConnectionPool.getInstance().getConnection(DB);
		try (PreparedStatement ps = c.prepareStatement(statement)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ps.execute();
		} finally {
			ConnectionPool.getInstance().freeConnection(c);
		}
	}

	/** First column of the first row, or null. */
	protected static Object value(String query, Object... params) throws Exception {
		Connection c = ConnectionPool.getInstance().getConnection(DB);
		try (PreparedStatement ps = c.prepareStatement(query)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		} finally {
			ConnectionPool.getInstance().freeConnection(c);
		}
	}
}
