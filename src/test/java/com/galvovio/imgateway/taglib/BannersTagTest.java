/*
 * Checks that the banners tag returns every row of tblbanners, including an inactive banner whose
 * end date has long passed.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.Banner;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class BannersTagTest extends TagTestSupport {

	@Test
	@SuppressWarnings("unchecked")
	void listsEveryBannerActiveOrNot() throws Exception {
		sql("DELETE FROM tblbanners");
		sql("INSERT INTO tblbanners (vBannerName, vBannerLink, bActive, dtEndDate) VALUES"
				+ " ('Old', 'http://old.example/', 0, '2001-01-01'), ('New', 'http://new.example/', 1, NULL)");
		BannersTag tag = new BannersTag();
		tag.setId("banners");
		List<Banner> banners = (List<Banner>) run(tag, "banners");
		// Names are sorted before comparing, so the test does not depend on the tag's order.
		assertEquals(List.of("New", "Old"),
				banners.stream().map(Banner::getBannerName).sorted().collect(Collectors.toList()));
	}
}
