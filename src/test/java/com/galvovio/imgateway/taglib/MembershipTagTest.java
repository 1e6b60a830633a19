/*
 * Checks that the membership tag lists every tblmembertype row sorted by name, inactive ones
 * included, with name, code and active flag mapped.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.Membership;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class MembershipTagTest extends TagTestSupport {

	@Test
	void listsMembershipTypesByName() throws Exception {
		sql("DELETE FROM tblmembertype");
		sql("INSERT INTO tblmembertype (vName, vCode, bActive) VALUES ('Student','ST',0), ('Practitioner','PR',1)");
		MembershipTag tag = new MembershipTag();
		tag.setId("types");
		@SuppressWarnings("unchecked")
		ArrayList<Membership> list = (ArrayList<Membership>) run(tag, "types");
		assertEquals(2, list.size());
		// Practitioner was inserted second but comes first by name, with its code and active flag
		// carried over.
		assertEquals("Practitioner PR true", list.get(0).getName() + " " + list.get(0).getCode() + " " + list.get(0).isActive());
		assertEquals("Student", list.get(1).getName());
	}
}
