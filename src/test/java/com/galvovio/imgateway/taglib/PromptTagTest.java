/*
 * Tests the three lookups of PromptTag: by prompt id, by site licence id through
 * tblaccountsitelicprompt, and by site code through the licence row. Setup links licence 3 (code
 * PS1) to prompt 7. The other prompt has id 3, the same number as the licence, so a lookup that
 * used the licence id as a prompt id would return the wrong row.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.Prompt;

import javax.servlet.jsp.JspException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PromptTagTest extends TagTestSupport {

	@BeforeEach
	void rows() throws Exception {
		sql("DELETE FROM tblprompt");
		sql("DELETE FROM tblaccountsitelicprompt");
		sql("DELETE FROM tblaccountsitelic");
		sql("INSERT INTO tblprompt (iID, vName, bNotNowOption, bDoNotAskOption) VALUES (7,'Profile',1,0), (3,'Other',0,1)");
		sql("INSERT INTO tblaccountsitelic (iID, vName, vSiteCode, vUsername, vStatus) VALUES (3,'Partner','PS1','p','active')");
		sql("INSERT INTO tblaccountsitelicprompt (iAccountSiteLicId, iID) VALUES (3, 7)");
	}

	private Object prompt(String action, String promptId, String siteCode, String siteLicId) throws Exception {
		PromptTag tag = new PromptTag();
		tag.setId("p");
		tag.setAction(action);
		tag.setPromptId(promptId);
		tag.setSiteCode(siteCode);
		tag.setSiteLicId(siteLicId);
		return run(tag, "p");
	}

	@Test
	void getsPromptById() throws Exception {
		Prompt p = (Prompt) prompt("get_prompt", "7", null, null);
		assertEquals("Profile", p.getName());
		assertEquals(true, p.isNotNowOption());
		// An unknown prompt id yields null rather than an error.
		assertNull(prompt("get_prompt", "99", null, null));
	}

	@Test
	void findsPromptThroughTheLicenceLinkRow() throws Exception {
		assertEquals(7, ((Prompt) prompt("get_prompt_by_sitelicid", null, null, "3")).getId());
		// Licence 4 has no link row, so the tag yields null.
		assertNull(prompt("get_prompt_by_sitelicid", null, null, "4"));
	}

	@Test
	void findsPromptBySiteCode() throws Exception {
		assertEquals("Profile", ((Prompt) prompt("get_prompt_by_sitecode", null, "PS1", null)).getName());
		// Unlike the other two lookups, an unknown site code makes the tag throw JspException
		// instead of yielding null.
		assertThrows(JspException.class, () -> prompt("get_prompt_by_sitecode", null, "nope", null));
	}
}
