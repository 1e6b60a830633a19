/*
 * Tests SessionListenerTag against the static session list of SessionListener, which is cleared
 * before each test along with the account tables. Sessions are registered directly with
 * addSession, then counted, listed with their account, and removed through the tag's actions. A
 * second login by the same user replaces the first, and an unknown username is not tracked.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.listener.SessionListener;
import com.galvovio.imgateway.model.UHSession;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class SessionListenerTagTest extends TagTestSupport {

	@BeforeEach
	void account() throws Exception {
		// The session list is static and outlives each test, so it must be emptied first or the
		// counts would include earlier sessions.
		SessionListener.getSessions().clear();
		sql("DELETE FROM tblaccount");
		sql("DELETE FROM tblcompanyusers");
		sql("INSERT INTO tblaccount (vUsername, vEmail, vFirstName, vStatus) VALUES ('ann@x.test','ann@x.test','Ann','active')");
	}

	String login(String username) {
		MockHttpSession s = new MockHttpSession(servletContext);
		// The attribute value is built from the session id, so the listed entry can be matched
		// back to this login.
		s.setAttribute("breezesession", "BZ-" + s.getId());
		SessionListener.addSession(s.getId(), s, username, DB);
		return s.getId();
	}

	Object tag(String action, String sessionId) throws Exception {
		SessionListenerTag tag = new SessionListenerTag();
		tag.setId("r");
		tag.setAction(action);
		tag.setSessionId(sessionId);
		return run(tag, "r");
	}

	@Test
	void countsListsAndRemovesTrackedSessions() throws Exception {
		String id = login("ann@x.test");
		assertEquals(1, tag("session_count", null));
		@SuppressWarnings("unchecked")
		ArrayList<UHSession> list = (ArrayList<UHSession>) tag("member_list", null);
		assertEquals("BZ-" + id, list.get(0).getBreezeSession());
		assertEquals("Ann", list.get(0).getAccount().getFirstName());
		tag("remove_session", id);
		assertEquals(0, tag("session_count", null));
	}

	@Test
	void oneTrackedSessionPerLoginAndNoneForUnknownLogins() throws Exception {
		String first = login("ann@x.test");
		String second = login("ann@x.test");
		login("nobody@x.test");
		assertEquals(1, tag("session_count", null));
		assertFalse(SessionListener.sessionExist(first));
		assertEquals(second, SessionListener.getSessions().get(0).getSessionId());
	}
}
