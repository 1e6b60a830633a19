/*
 * Checks that RewardDisclaimerTag reads a course's rewards and disclaimer flags and its disclaimer
 * text by module id. NULL columns map to false and null, and an unknown course yields null.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.RewardDisclaimer;

import org.junit.jupiter.api.Test;

class RewardDisclaimerTagTest extends TagTestSupport {

	private Object rewards(String moduleId) throws Exception {
		RewardDisclaimerTag tag = new RewardDisclaimerTag();
		tag.setId("r");
		tag.setModuleId(moduleId);
		return run(tag, "r");
	}

	@Test
	void readsCourseRewardsAndDisclaimer() throws Exception {
		sql("DELETE FROM tblcourses");
		// Course 6 has all three columns NULL to cover the unset case. No course 9 exists.
		sql("INSERT INTO tblcourses (iCourseID, bRewards, bDisclaimer, vDisclaimer) VALUES (5,1,1,'Read this'), (6,NULL,NULL,NULL)");
		RewardDisclaimer r = (RewardDisclaimer) rewards("5");
		assertEquals(true, r.isHasRewards());
		assertEquals(true, r.isHasDisclaimer());
		assertEquals("Read this", r.getDisclaimer());
		RewardDisclaimer n = (RewardDisclaimer) rewards("6");
		assertEquals(false, n.isHasRewards());
		assertNull(n.getDisclaimer());
		assertNull(rewards("9"));
	}
}
