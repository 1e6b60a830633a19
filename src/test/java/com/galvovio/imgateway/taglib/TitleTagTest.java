/*
 * Checks that TitleTag lists every row of tbltitles, inactive ones included, ordered by name so
 * "Dr" comes before "Mrs". The vValue column is mapped to the code.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.Title;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class TitleTagTest extends TagTestSupport {

	@Test
	void listsTitlesByName() throws Exception {
		sql("DELETE FROM tbltitles");
		sql("INSERT INTO tbltitles (vName, vValue, bActive) VALUES ('Mrs','MRS',1), ('Dr','DR',0)");
		TitleTag tag = new TitleTag();
		tag.setId("titles");
		@SuppressWarnings("unchecked")
		ArrayList<Title> list = (ArrayList<Title>) run(tag, "titles");
		assertEquals(2, list.size());
		assertEquals("Dr", list.get(0).getName());
		assertEquals("DR", list.get(0).getCode());
		assertEquals(false, list.get(0).isActive());
	}
}
