/*
 * Tests SessionFilter2 and the older SessionFilter with Spring mock objects. Each scenario records
 * a login in SessionListener's static registry and ends it as the container would. It then sends a
 * request carrying that id as a no longer valid session id. The checks cover the request
 * attributes session_expire and error_code, the response status, and whether the filter passed the
 * request on to the chain. The registry and the account rows are reset before every test because
 * static state survives from one test to the next.
 */
package com.galvovio.imgateway.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.listener.SessionListener;

import javax.servlet.Filter;
import javax.servlet.http.HttpSessionEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

class SessionFilter2Test extends TagTestSupport {

	/**
	 * Chain of the latest filter call; a non-null getRequest() means the filter let the request
	 * through to the page.
	 */
	MockFilterChain chain;

	@BeforeEach
	void login() throws Exception {
		// The registry is static, so it is cleared to keep tests independent of each other.
		SessionListener.getSessions().clear();
		sql("DELETE FROM tblaccount");
		sql("DELETE FROM tblcompanyusers");
		sql("INSERT INTO tblaccount (vUsername, vEmail, vFirstName, vStatus) VALUES ('ann@x.test','ann@x.test','Ann','active')");
	}

	/** A login tracked as login.jsp does, then the container ends that session. */
	String expiredLogin() {
		MockHttpSession s = new MockHttpSession(servletContext);
		SessionListener.addSession(s.getId(), s, "ann@x.test", DB);
		// Fires the destroy event as the container would when the session times out, leaving the
		// id as an ended login.
		new SessionListener().sessionDestroyed(new HttpSessionEvent(s));
		return s.getId();
	}

	/** A new request to uri with params (name, value, …), sending sessionId as a no longer valid id. */
	MockHttpServletRequest req(String uri, String sessionId, String... params) {
		MockHttpServletRequest r = new MockHttpServletRequest(servletContext, "GET", uri);
		// Parameters come as name-value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			r.addParameter(params[i], params[i + 1]);
		}
		r.setRequestedSessionId(sessionId);
		// Passing null gives a request with a valid session (a live one); any given id is marked
		// invalid.
		r.setRequestedSessionIdValid(sessionId == null);
		return r;
	}

	MockHttpServletResponse filter(Filter f, MockHttpServletRequest r, String defaultPage) throws Exception {
		// A fresh config and filter init on each call, with DEFAULT_PAGE set only when a default
		// page is given.
		MockFilterConfig config = new MockFilterConfig(servletContext);
		config.addInitParameter("DB_CONNECTION_SITE_MENU", DB);
		if (defaultPage != null) {
			config.addInitParameter("DEFAULT_PAGE", defaultPage);
		}
		f.init(config);
		chain = new MockFilterChain();
		MockHttpServletResponse res = new MockHttpServletResponse();
		f.doFilter(r, res, chain);
		return res;
	}

	@Test
	void expiredSessionOnMemberPageGets401AndThePageRuns() throws Exception {
		String id = expiredLogin();
		// The "#top" suffix on the page name still gets the member page's 401.
		MockHttpServletRequest r = req("/page.jsp", id, "p", "Member#top");
		MockHttpServletResponse res = filter(new SessionFilter2(), r, null);
		assertEquals(true, r.getAttribute("session_expire"));
		assertEquals(401, r.getAttribute("error_code"));
		assertEquals(401, res.getStatus());
		assertNotNull(chain.getRequest());
		// The filter drops the ended id from the registry, so the second request with that id gets
		// no session_expire: expiry is reported once.
		assertFalse(SessionListener.sessionExist(id));
		MockHttpServletRequest again = req("/page.jsp", id, "p", "Member");
		filter(new SessionFilter2(), again, null);
		assertNull(again.getAttribute("session_expire"));
	}

	@Test
	void ajaxOnBothPageIsCutOff() throws Exception {
		// An AJAX request (X-Requested-With header) to a page chosen by p_id is answered 401 and
		// never reaches the chain.
		MockHttpServletRequest r = req("/page.jsp", expiredLogin(), "p_id", "7");
		r.addHeader("X-Requested-With", "XMLHttpRequest");
		assertEquals(401, filter(new SessionFilter2(), r, null).getStatus());
		assertNull(chain.getRequest());
	}

	@Test
	void levelComesFromThePageOrTheDefaultPage() throws Exception {
		MockHttpServletRequest r = req("/page.jsp", expiredLogin(), "p", "Home");
		// Home still flags the expiry but keeps status 200 and sets no error_code.
		assertEquals(200, filter(new SessionFilter2(), r, null).getStatus());
		assertEquals(true, r.getAttribute("session_expire"));
		assertNull(r.getAttribute("error_code"));
		r = req("/page.jsp", expiredLogin(), "p", "No-Such-Page");
		// An unknown page takes its level from DEFAULT_PAGE, here Courses, which gives 401.
		assertEquals(401, filter(new SessionFilter2(), r, "Courses").getStatus());
	}

	@Test
	void untrackedExemptOrLiveRequestsSetNoExpiry() throws Exception {
		// An id never put into the registry sets no expiry attribute.
		MockHttpServletRequest r = req("/page.jsp", "UNTRACKED", "p", "Member");
		assertEquals(200, filter(new SessionFilter2(), r, null).getStatus());
		assertNull(r.getAttribute("session_expire"));
		String id = expiredLogin();
		// Paths under /admin/ set nothing and leave the registry entry in place.
		r = req("/admin/page.jsp", id, "p", "Member");
		filter(new SessionFilter2(), r, null);
		assertNull(r.getAttribute("session_expire"));
		assertTrue(SessionListener.sessionExist(id));
		r = req("/page.jsp", null, "p", "Member");
		filter(new SessionFilter2(), r, null);
		// A live session gives an explicit false rather than no attribute.
		assertEquals(false, r.getAttribute("session_expire"));
		// The expire=TRUE parameter reports expiry even when the session is live.
		r = req("/page.jsp", null, "p", "Member", "expire", "TRUE");
		filter(new SessionFilter2(), r, null);
		assertEquals(true, r.getAttribute("session_expire"));
	}

	@Test
	void sessionFilterForwardsCoursesOnceWithoutRunningThePage() throws Exception {
		MockHttpServletRequest r = req("/page.jsp", expiredLogin(), "p", "Courses");
		MockHttpServletResponse res = filter(new SessionFilter(), r, null);
		assertEquals("page.jsp?p=Member", res.getForwardedUrl());
		assertEquals(401, r.getAttribute("error_code"));
		assertNull(chain.getRequest());
	}
}
