/*
 * Tests the field-of-practice tag. get_fieldpractices lists all fields by name.
 * get_fieldpractices_by_accountid lists one account's fields. save replaces an account's links
 * with the given ids. Three fields whose names are out of id order are seeded before each test.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.FieldPractice;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FieldPracticeTagTest extends TagTestSupport {

	@BeforeEach
	void rows() throws Exception {
		sql("DELETE FROM tblfieldofpractice");
		sql("DELETE FROM tblpractitionerfieldofpractice");
		sql("INSERT INTO tblfieldofpractice (iID, vName) VALUES (1,'Oncology'), (2,'Herbalism'), (3,'Nutrition')");
	}

	/**
	 * Runs the tag under id "f" with an action, an account id and the selected ids, and returns
	 * what it stored.
	 */
	private Object fields(String action, String accountId, String... ids) throws Exception {
		FieldPracticeTag tag = new FieldPracticeTag();
		tag.setId("f");
		tag.setAction(action);
		tag.setAccountId(accountId);
		tag.setFieldpractices(ids);
		return run(tag, "f");
	}

	/**
	 * Renders a list as id-and-name words joined by spaces, such as "2Herbalism 3Nutrition".
	 */
	@SuppressWarnings("unchecked")
	private String names(String action, String accountId) throws Exception {
		StringBuilder s = new StringBuilder();
		for (FieldPractice f : (ArrayList<FieldPractice>) fields(action, accountId)) {
			s.append(f.getId()).append(f.getName()).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	void listsAllFieldsByName() throws Exception {
		assertEquals("2Herbalism 3Nutrition 1Oncology", names("get_fieldpractices", null));
	}

	@Test
	void saveReplacesAccountsEarlierLinks() throws Exception {
		// Account 42 starts with fields 1 and 2, and account 43 with field 1, which 42's save must
		// leave alone.
		sql("INSERT INTO tblpractitionerfieldofpractice VALUES (42,1), (42,2), (43,1)");
		// save stores nothing under "f".
		assertNull(fields("save", "42", "3"));
		assertEquals("3Nutrition", names("get_fieldpractices_by_accountid", "42"));
		assertEquals("1Oncology", names("get_fieldpractices_by_accountid", "43"));
		// A null id array removes all of the account's links.
		fields("save", "42", (String[]) null);
		assertEquals(0L, value("SELECT COUNT(*) FROM tblpractitionerfieldofpractice WHERE iPractitionerID=42"));
		// A non-numeric id makes save throw JspException.
		assertThrows(JspException.class, () -> fields("save", "42", "x"));
	}
}
