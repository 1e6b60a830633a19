/*
 * Checks that SessionTag inserts one tblsession row holding the user id, user type and remote IP
 * of the given Session, with a time within the last minute.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.Session;

import org.junit.jupiter.api.Test;

class SessionTagTest extends TagTestSupport {

	@Test
	void writesTheVisitRow() throws Exception {
		sql("DELETE FROM tblsession");
		SessionTag tag = new SessionTag();
		tag.setId("s");
		tag.setSession(new Session("42", "normal", "10.0.0.9"));
		run(tag, "s");
		assertEquals("42 normal 10.0.0.9 1", value(
				"SELECT CONCAT_WS(' ', iUserID, vUserType, vRemoteIP, dtTime > NOW() - INTERVAL 1 MINUTE) FROM tblsession"));
	}
}
