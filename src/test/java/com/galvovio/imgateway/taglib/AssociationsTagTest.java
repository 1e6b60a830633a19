/*
 * Tests the associations tag, which lists association rows and saves an account's chosen
 * associations into tblpractitionerassociation. Three associations are seeded with names out of id
 * order, so sorting by name can be seen. The helper runs the tag under id "a" with an action, an
 * account id and the selected ids.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.Association;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AssociationsTagTest extends TagTestSupport {

	@BeforeEach
	void rows() throws Exception {
		sql("DELETE FROM tblassociation");
		sql("DELETE FROM tblpractitionerassociation");
		// Ids 1, 2 and 3 are named Zeta, Alpha and Mu, so name order is 2, 3, 1; Alpha and Mu have
		// null fields, which must come through as nulls.
		sql("INSERT INTO tblassociation (iID, vAssociationName, vEmail, vFax) VALUES (1,'Zeta','z@a.example','02 1'), (2,'Alpha','a@a.example',NULL), (3,'Mu',NULL,NULL)");
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Association> associations(String action, String accountId, String... ids) throws Exception {
		AssociationsTag tag = new AssociationsTag();
		tag.setId("a");
		tag.setAction(action);
		tag.setAccountId(accountId);
		tag.setAssociations(ids);
		return (ArrayList<Association>) run(tag, "a");
	}

	@Test
	void listsAllAssociationsByName() throws Exception {
		// With no action and no account, all three are listed by name, so index 2 is Zeta with its
		// email and fax.
		ArrayList<Association> list = associations(null, null);
		assertEquals(3, list.size());
		assertEquals("Alpha", list.get(0).getAssociationName());
		assertEquals("z@a.example", list.get(2).getEmail());
		assertEquals("02 1", list.get(2).getFax());
	}

	@Test
	void saveReplacesAccountsEarlierLinks() throws Exception {
		// Account 42 starts linked to 1 and 3, and account 43 to 3; 43's link must survive 42's
		// save.
		sql("INSERT INTO tblpractitionerassociation VALUES (42,1), (42,3), (43,3)");
		associations("save", "42", "2", "3");
		// A TreeSet makes the check independent of the order the tag returns.
		java.util.TreeSet<String> mine = new java.util.TreeSet<>();
		for (Association a : associations(null, "42")) {
			mine.add(a.getId() + a.getAssociationName());
		}
		assertEquals("[2Alpha, 3Mu]", mine.toString());
		assertEquals(0L, value("SELECT COUNT(*) FROM tblpractitionerassociation WHERE iPractitionerID=42 AND iAssociationID=1"));
		assertEquals(1, associations(null, "43").size());
		// A non-numeric id makes save throw JspException.
		assertThrows(JspException.class, () -> associations("save", "42", "2", "x"));
	}
}
