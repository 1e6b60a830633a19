/*
 * Checks that the country tag lists tblcountry rows sorted by name; Zambia is inserted before
 * Australia so that insertion order and name order differ.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.Country;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class CountryTagTest extends TagTestSupport {

	@Test
	void listsCountriesByName() throws Exception {
		sql("DELETE FROM tblcountry");
		sql("INSERT INTO tblcountry (vName, vCode, bActive) VALUES ('Zambia','ZM',1), ('Australia','AU',1)");
		CountryTag tag = new CountryTag();
		tag.setId("countries");
		@SuppressWarnings("unchecked")
		ArrayList<Country> list = (ArrayList<Country>) run(tag, "countries");
		assertEquals("Australia", list.get(0).getName());
		// Both rows are active, so both must be returned.
		assertEquals(2, list.size());
	}
}
