/*
 * Tests AccountSiteLicenseTag lookups by code, username and site id, and licence login, against
 * rows reset before each test. The find helper builds a tag with an action, applies the setters
 * passed in as a lambda, runs it, and reads the result from page scope under "asl". Passwords are
 * stored as Utils.get_SHA_SecurePassword hashes so login can be checked.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.AccountSiteLicense;
import com.galvovio.util.Utils;

import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AccountSiteLicenseTagTest extends TagTestSupport {

	@BeforeEach
	void rows() throws Exception {
		sql("DELETE FROM tblaccountsitelic");
		// Licence 10 is hashed with its own salt 'ls', which is stored in vPasswordSalt.
		sql("INSERT INTO tblaccountsitelic (iID, vName, vSiteCode, vUsername, vPassword, vPasswordSalt, vStatus, dtValidTo)"
				+ " VALUES (10, 'Partner One', 'S1', 'lic1', ?, 'ls', 'active', '2030-01-31')", Utils.get_SHA_SecurePassword("lpw", "ls"));
		// Licence 11 sets no salt of its own and its hash uses PASS_PHRASE as the salt.
		sql("INSERT INTO tblaccountsitelic (iID, vName, vSiteCode, vUsername, vPassword, vStatus) VALUES (11, 'Partner Two', 'S2', 'lic2', ?, 'active')",
				Utils.get_SHA_SecurePassword("lpw2", PASS_PHRASE));
	}

	private AccountSiteLicense find(String action, Consumer<AccountSiteLicenseTag> set) throws Exception {
		AccountSiteLicenseTag t = new AccountSiteLicenseTag();
		t.setId("asl");
		t.setAction(action);
		set.accept(t);
		return (AccountSiteLicense) run(t, "asl");
	}

	private AccountSiteLicense login(String username, String password) throws Exception {
		return find("get_site_license_by_username_password", t -> { t.setUsername(username); t.setPassword(password); });
	}

	@Test
	void findsByCodeUsernameAndSiteId() throws Exception {
		AccountSiteLicense asl = find("get_site_license_by_code", t -> t.setCode("S1"));
		assertEquals("Partner One", asl.getName());
		// dtValidTo comes back as a date whose toString is ISO yyyy-MM-dd.
		assertEquals("2030-01-31", asl.getValidTo().toString());
		assertEquals("11", find("get_site_license_by_username", t -> t.setUsername("lic2")).getId());
		assertEquals("S2", find("get_site_license_by_site_id", t -> t.setSiteId("11")).getSiteCode());
		// An unknown code gives null, not an empty licence.
		assertNull(find("get_site_license_by_code", t -> t.setCode("S9")));
	}

	@Test
	void siteLicenceLoginChecksTheSaltedHash() throws Exception {
		assertEquals("10", login("lic1", "lpw").getId());
		assertNull(login("lic1", "wrong"));
		assertEquals("11", login("lic2", "lpw2").getId());
		// With another PASS_PHRASE the same password fails, so a licence without its own salt is
		// checked against the pass phrase.
		servletContext.addInitParameter("PASS_PHRASE", "other");
		assertNull(login("lic2", "lpw2"));
	}
}
