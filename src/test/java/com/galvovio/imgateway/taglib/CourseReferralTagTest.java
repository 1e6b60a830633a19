/*
 * Tests the course referral tag's two actions. write inserts a referral built from a
 * CourseReferral object. newenrol returns the refer type recorded for a given user and module. The
 * table is emptied before each test, and the helper runs the tag under id "c".
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.CourseReferral;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CourseReferralTagTest extends TagTestSupport {

	@BeforeEach
	void clear() throws Exception {
		sql("DELETE FROM tblcoursereferrals");
	}

	private Object referral(String action, String userId, String scoId, CourseReferral cr) throws Exception {
		CourseReferralTag tag = new CourseReferralTag();
		tag.setId("c");
		tag.setAction(action);
		tag.setUserId(userId);
		tag.setScoId(scoId);
		tag.setCourseReferral(cr);
		return run(tag, "c");
	}

	@Test
	void writeStoresTheReferral() throws Exception {
		CourseReferral cr = new CourseReferral();
		cr.setSiteID("2");
		cr.setModuleID("30");
		cr.setUserID("42");
		cr.setReferType("email");
		cr.setInStore(true);
		// write leaves nothing under "c"; the stored row must carry every field set above plus a
		// filled date.
		assertNull(referral("write", null, null, cr));
		assertEquals(1L, value("SELECT COUNT(*) FROM tblcoursereferrals WHERE iSiteID=2 AND iModuleID=30 AND iUserID=42 AND vReferType='email' AND bInStore=1 AND dtDate IS NOT NULL"));
	}

	@Test
	void newenrolGivesReferTypeForUserAndModule() throws Exception {
		// User 42 has different refer types for modules 30 and 31, so the answer shows the module
		// is matched as well as the user.
		sql("INSERT INTO tblcoursereferrals (iModuleID, iUserID, vReferType, dtDate) VALUES (30,42,'banner',NOW()), (31,42,'email',NOW())");
		assertEquals("banner", referral("newenrol", "42", "30", null));
		// User 43 has no referral, which gives null.
		assertNull(referral("newenrol", "43", "30", null));
	}
}
