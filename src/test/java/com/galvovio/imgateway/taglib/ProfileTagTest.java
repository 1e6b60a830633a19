/*
 * Tests the save and update actions of ProfileTag on tblaccount, which is emptied before each
 * test. Saving a new Account must insert it and set its id. It must also store a 32-character salt
 * with the salted hash of the plain password, and stamp the join and password dates. Updating
 * writes the edited fields of an account first loaded through AccountsTag.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.Account;
import com.galvovio.util.Utils;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProfileTagTest extends TagTestSupport {

	@BeforeEach
	void rows() throws Exception {
		sql("DELETE FROM tblaccount");
	}

	private Object profile(String action, Account a) throws Exception {
		ProfileTag t = new ProfileTag();
		t.setId("p");
		t.setAction(action);
		t.setAccount(a);
		return run(t, "p");
	}

	@Test
	void saveSignsUpWithFreshSaltAndHash() throws Exception {
		Account a = new Account();
		a.setUsername("new@x.test");
		a.setEmail("new@x.test");
		a.setPassword("secret");
		a.setFirstName("Nia");
		// Save yields the same Account object it was given, with its id filled in from the new
		// row.
		assertSame(a, profile("save", a));
		assertEquals(a.getId(), String.valueOf(value("SELECT iID FROM tblaccount WHERE vUsername='new@x.test'")));
		String salt = (String) value("SELECT vPasswordSalt FROM tblaccount WHERE iID=?", a.getId());
		assertEquals(32, salt.length());
		// The stored password must equal Utils.get_SHA_SecurePassword applied to the plain text
		// and the stored salt, so salt and hash agree.
		assertEquals(Utils.get_SHA_SecurePassword("secret", salt), value("SELECT vPassword FROM tblaccount WHERE iID=?", a.getId()));
		assertNotNull(value("SELECT dtPasswordUpdated FROM tblaccount WHERE iID=? AND dtJoinDate IS NOT NULL", a.getId()));
	}

	@Test
	void updateWritesTheEditedProfile() throws Exception {
		sql("INSERT INTO tblaccount (iID, vUsername, vEmail, vPassword, iBreezeUserID, vStatus, vLastName) VALUES (5, 'e@x.test', 'e@x.test', 'h', 1005, 'active', 'Old')");
		AccountsTag find = new AccountsTag();
		find.setId("a");
		find.setUserId("5");
		Account a = (Account) run(find, "a");
		a.setLastName("New");
		profile("update", a);
		assertEquals("New", value("SELECT vLastName FROM tblaccount WHERE iID=5"));
	}
}
