/*
 * Tests UserPromptTag, which records a user's answer to a prompt in tbldata_userprompt. It also
 * checks whether that user has asked not to see the prompt again. The check counts only DONTASK
 * rows for the same prompt and external id.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galvovio.imgateway.TagTestSupport;

import javax.servlet.jsp.JspException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UserPromptTagTest extends TagTestSupport {

	@BeforeEach
	void clear() throws Exception {
		sql("DELETE FROM tbldata_userprompt");
	}

	private Object userPrompt(String action, String promptId, String userId, String buttonType) throws Exception {
		UserPromptTag tag = new UserPromptTag();
		tag.setId("u");
		tag.setAction(action);
		tag.setPromptId(promptId);
		tag.setUserId(userId);
		tag.setButtonType(buttonType);
		return run(tag, "u");
	}

	@Test
	void addStoresDontAskWhenNoButtonType() throws Exception {
		// An empty button type is stored as DONTASK, while a given type is stored as is.
		assertEquals(true, userPrompt("add_user_prompt", "7", "ext1", ""));
		assertEquals("DONTASK", value("SELECT vButtonType FROM tbldata_userprompt WHERE iPromptTypeID=7 AND vExternalID='ext1'"));
		assertEquals(true, userPrompt("add_user_prompt", "7", "ext2", "NOTNOW"));
		assertEquals("NOTNOW", value("SELECT vButtonType FROM tbldata_userprompt WHERE vExternalID='ext2'"));
	}

	@Test
	void onlyDontAskRowsCount() throws Exception {
		// Each of these rows differs in prompt, user or button type, so none of them makes the
		// check true.
		sql("INSERT INTO tbldata_userprompt (iPromptTypeID, vExternalID, dtDate, vButtonType) VALUES (7,'ext1',NOW(),'NOTNOW'), (8,'ext1',NOW(),'DONTASK'), (7,'ext2',NOW(),'DONTASK')");
		assertEquals(false, userPrompt("get_user_prompt", "7", "ext1", null));
		sql("INSERT INTO tbldata_userprompt (iPromptTypeID, vExternalID, dtDate, vButtonType) VALUES (7,'ext1',NOW(),'DONTASK')");
		assertEquals(true, userPrompt("get_user_prompt", "7", "ext1", null));
	}

	@Test
	void nonNumericPromptIdFails() {
		// An empty prompt id is not a number, so the tag throws JspException.
		assertThrows(JspException.class, () -> userPrompt("get_user_prompt", "", "ext1", null));
	}
}
