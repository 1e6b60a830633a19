/*
 * Checks that PayLoadTag turns the JSON string in the request attribute "payload" into a
 * BodyContent, and that it yields null once that attribute is removed.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.web.service.model.BodyContent;

import org.junit.jupiter.api.Test;

class PayLoadTagTest extends TagTestSupport {

	@Test
	void readsThePayloadAttribute() throws Exception {
		PayLoadTag t = new PayLoadTag();
		t.setId("partner");
		request.setAttribute("payload", "{\"site_id\":\"S1\",\"user_id\":\"P-1\",\"firstName\":\"Ann\",\"city\":\"Perth\"}");
		BodyContent b = (BodyContent) run(t, "partner");
		assertEquals("P-1", b.getUser_id());
		assertEquals("Perth", b.getCity());
		// Without the attribute, the same tag run again yields null rather than the earlier
		// object.
		request.removeAttribute("payload");
		assertNull(run(t, "partner"));
	}
}
