/*
 * Checks that ProfessionTag looks up one profession type by id, yields null for an unknown id, and
 * fails when the page context has no database setting.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.ProfessionType;

import javax.servlet.jsp.JspException;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

class ProfessionTagTest extends TagTestSupport {

	private Object profession(String typeId) throws Exception {
		ProfessionTag tag = new ProfessionTag();
		tag.setId("pt");
		tag.setProfessionTypeId(typeId);
		return run(tag, "pt");
	}

	@Test
	void getsOneProfessionType() throws Exception {
		sql("DELETE FROM tblprofessiontype");
		sql("INSERT INTO tblprofessiontype (iID, vName) VALUES (4,'Naturopath'), (5,'Pharmacist')");
		assertEquals("Naturopath", ((ProfessionType) profession("4")).getName());
		assertNull(profession("6"));
	}

	@Test
	void refusesWithoutDbString() {
		// Replacing the page context with one over a bare servlet context removes the database
		// setting. The tag then throws a JspException whose cause carries the message checked
		// below.
		pageContext = new MockPageContext(new MockServletContext());
		JspException e = assertThrows(JspException.class, () -> profession("4"));
		assertEquals("DB String not initialised", e.getCause().getMessage());
	}
}
