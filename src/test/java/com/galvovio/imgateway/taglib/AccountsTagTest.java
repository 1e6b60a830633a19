/*
 * Exercises the accounts tag against the database. Each test configures a tag with an action and
 * its inputs, runs it under the id "r", and checks the value stored there or the rows it changed.
 * Setup empties the related tables and seeds two accounts. Ann (id 1) has her own salt "s1". Bob
 * (id 2) has no salt, so his hash is built with PASS_PHRASE, and later tests rely on that
 * difference. Lookups cover password login, username alone, Breeze id, email, encpassword and site
 * licence rows, and writes cover Breeze id, dates, profile and password.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.Account;
import com.galvovio.util.Utils;

import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AccountsTagTest extends TagTestSupport {

	@BeforeEach
	void rows() throws Exception {
		// Every table a test may fill is emptied first, so rows added by one test (company users,
		// registrations, site licences) cannot change lookups in another.
		for (String t : new String[] { "tblaccount", "tblcompanyusers", "tblcompanies", "tblregistration", "tblaccountsitelic" }) {
			sql("DELETE FROM " + t);
		}
		// Ann's password is the hash of "pw1" with salt "s1", and her vExternalID2 "enc1" is the
		// value the encpassword lookup must match.
		sql("INSERT INTO tblaccount (iID, vUsername, vEmail, vPassword, vPasswordSalt, iBreezeUserID, vStatus, vFirstName, vExternalID2)"
				+ " VALUES (1, 'ann@x.test', 'ann@x.test', ?, 's1', 1001, 'active', 'Ann', 'enc1')", Utils.get_SHA_SecurePassword("pw1", "s1"));
		// Bob has no vPasswordSalt, so his stored hash is built with PASS_PHRASE instead.
		sql("INSERT INTO tblaccount (iID, vUsername, vEmail, vPassword, iBreezeUserID, vStatus) VALUES (2, 'bob@x.test', 'bob@x.test', ?, 1002, 'active')",
				Utils.get_SHA_SecurePassword("pw2", PASS_PHRASE));
	}

	/**
	 * Every tag gets the id "r", which is the attribute name run reads the result back from.
	 */
	private AccountsTag tag(String action) {
		AccountsTag t = new AccountsTag();
		t.setId("r");
		t.setAction(action);
		return t;
	}

	/**
	 * Sends username and password through get_account; a null result means no account matched.
	 */
	private Account login(String username, String password) throws Exception {
		AccountsTag t = tag("get_account");
		t.setUsername(username);
		t.setPassword(password);
		return (Account) run(t, "r");
	}

	@Test
	void loginHashesWithStoredSaltAndRefusesWrongPassword() throws Exception {
		Account a = login("ann@x.test", "pw1");
		assertEquals("1", a.getId());
		assertEquals("normal", a.getType());
		// The right user with the wrong password must give null, not some other account.
		assertNull(login("ann@x.test", "pw2"));
		assertNull(login("nobody@x.test", "pw1"));
	}

	@Test
	void loginFallsBackToPassPhraseAsSalt() throws Exception {
		assertEquals("2", login("bob@x.test", "pw2").getId());
		// Once the PASS_PHRASE init parameter is changed, Bob's stored hash no longer matches, so
		// the fallback salt comes from that parameter.
		servletContext.addInitParameter("PASS_PHRASE", "other");
		assertNull(login("bob@x.test", "pw2"));
	}

	@Test
	void getAccountByUsernameAloneThenBreezeId() throws Exception {
		// An empty password still finds Ann by username alone.
		assertEquals("1", login("ann@x.test", "").getId());
		AccountsTag t = tag("get_account");
		t.setBreezeUserId("1002");
		assertEquals("2", ((Account) run(t, "r")).getId());
		// With neither a username nor a Breeze id set, get_account gives null.
		assertNull(run(tag("get_account"), "r"));
	}

	@Test
	void accountType() throws Exception {
		sql("INSERT INTO tblcompanies (iID, vName) VALUES (7, 'Acme')");
		sql("INSERT INTO tblcompanyusers (iCompanyID, vEmail) VALUES (7, 'sup@x.test')");
		// Each pair is a username and its expected type: a tblaccount user is normal, an address
		// found only in tblcompanyusers is supplier, and an unknown or null username is notfound.
		String[][] cases = { { "ann@x.test", "normal" }, { "sup@x.test", "supplier" }, { "nobody", "notfound" }, { null, "notfound" } };
		for (String[] c : cases) {
			AccountsTag t = tag("get_account_type");
			t.setUsername(c[0]);
			assertEquals(c[1], run(t, "r"));
		}
	}

	@Test
	void updateBreezeId() throws Exception {
		AccountsTag t = tag("updatebreeze");
		t.setUserId("1");
		t.setBreezeUserId("2001");
		assertEquals(true, run(t, "r"));
		// The stored value is read through Number, so the check holds whichever integer type the
		// driver returns.
		assertEquals(2001L, ((Number) value("SELECT iBreezeUserID FROM tblaccount WHERE iID=1")).longValue());
		// An empty Breeze id makes the same tag report false.
		t.setBreezeUserId("");
		assertEquals(false, run(t, "r"));
	}

	@Test
	void anniversaryAndExpireDates() throws Exception {
		// Both actions get the same date so that one query can check both columns; DATE() drops
		// any time part of dtJoinDate.
		for (String action : new String[] { "updateAnniversaryDate", "updateExpireDate" }) {
			AccountsTag t = tag(action);
			t.setUserId("1");
			t.setDate("2031-05-06");
			assertEquals(true, run(t, "r"));
		}
		assertEquals("2031-05-06 2031-05-06", value("SELECT CONCAT(DATE(dtJoinDate), ' ', dtValidTo) FROM tblaccount WHERE iID=1"));
	}

	@Test
	void paymentMethodIsTheNewest() throws Exception {
		// Account 1 has two registrations, and the one dated 2021 must be the one reported.
		sql("INSERT INTO tblregistration (dtDate, iAccountID, vPaymentMethod) VALUES ('2020-01-01', 1, 'cheque'), ('2021-01-01', 1, 'creditcard')");
		AccountsTag t = tag("paymentMethod");
		t.setUserId("1");
		assertEquals("creditcard", run(t, "r"));
	}

	@Test
	void siteLicenceUserKeepsFaxOutOfMobile() throws Exception {
		// Phone 111 and fax 999 differ, so the checks below can tell whether the fax was copied
		// into mobile; the stored status 'x' still comes back as "active".
		sql("INSERT INTO tblaccountsitelic (iID, vName, vSiteCode, vUsername, vStatus, vPhoneNumber, vFaxNumber) VALUES (10, 'Partner', 'S1', 'lic@x.test', 'x', '111', '999')");
		AccountsTag t = tag("sitelicuser");
		t.setUserId("10");
		Account a = (Account) run(t, "r");
		assertEquals("999", a.getFaxNumber());
		assertNull(a.getMobileNumber());
		assertEquals("111", a.getPhoneNumber());
		assertEquals("active", a.getStatus());
		assertEquals("Site_License", a.getUsertype());
	}

	@Test
	void updateUserWritesTheProfile() throws Exception {
		// find looks up account 1 with no action and leaves the Account under "r"; only the first
		// name is changed before update_user runs.
		find(t -> t.setUserId("1"));
		Account a = (Account) pageContext.getAttribute("r");
		a.setFirstName("Anna");
		AccountsTag t = tag("update_user");
		t.setAccount(a);
		assertEquals(true, run(t, "r"));
		assertEquals("Anna", value("SELECT vFirstName FROM tblaccount WHERE iID=1"));
		// The password hash is unchanged, so update_user must not rewrite the password from the
		// Account it was given.
		assertEquals(Utils.get_SHA_SecurePassword("pw1", "s1"), value("SELECT vPassword FROM tblaccount WHERE iID=1"));
	}

	@Test
	void updateShaPasswordByBreezeId() throws Exception {
		AccountsTag t = tag("update_sha_password");
		// update_sha_password takes Breeze id 1001 as its user id, not account id 1, and receives
		// a password already hashed with salt s2.
		t.setUserId("1001");
		t.setPassword(Utils.get_SHA_SecurePassword("new", "s2"));
		t.setSalt("s2");
		assertEquals(true, run(t, "r"));
		// Login with "new" only succeeds if salt s2 was stored along with the new hash.
		assertEquals("1", login("ann@x.test", "new").getId());
		assertNotNull(value("SELECT dtPasswordUpdated FROM tblaccount WHERE iID=1"));
		// No account has Breeze id 999, so the update reports false.
		t.setUserId("999");
		assertEquals(false, run(t, "r"));
	}

	@Test
	void siteLicenceLoginIsFoundByNameAndBreezeId() throws Exception {
		sql("INSERT INTO tblaccountsitelic (iID, vName, vSiteCode, vUsername, vPassword, vPasswordSalt, iBreezeUserID) VALUES (10, 'Partner', 'S1', 'lic@x.test', ?, 's3', 3003)",
				Utils.get_SHA_SecurePassword("pw3", "s3"));
		// The site licence row (id 10) is found by login and reported with type Site_License.
		assertEquals("10 Site_License", login("lic@x.test", "pw3").getId() + " " + login("lic@x.test", "pw3").getType());
		assertNull(login("lic@x.test", "pw1"));
		AccountsTag t = tag("get_account");
		t.setBreezeUserId("3003");
		// Breeze id 3003 exists only on the site licence row, so the account returned must come
		// from tblaccountsitelic.
		assertEquals("Partner", ((Account) run(t, "r")).getName());
	}

	/**
	 * Runs the tag with no action, lets the caller set the lookup fields, and returns the found
	 * account's id; a lookup with no match would throw here.
	 */
	private String find(Consumer<AccountsTag> set) throws Exception {
		AccountsTag t = tag(null);
		set.accept(t);
		return ((Account) run(t, "r")).getId();
	}

	@Test
	void lookupsWithoutAction() throws Exception {
		// Each call sets one lookup: user id, Breeze id, username with encpassword (the stored
		// vExternalID2), username with an already hashed password, email, or username alone.
		assertEquals("1", find(t -> t.setUserId("1")));
		// The account found by user id also carries its password salt.
		assertEquals("s1", ((Account) pageContext.getAttribute("r")).getPasswordSalt());
		assertEquals("2", find(t -> t.setBreezeUserId("1002")));
		assertEquals("1", find(t -> { t.setUsername("ann@x.test"); t.setEncpassword("enc1"); }));
		assertEquals("1", find(t -> { t.setUsername("ann@x.test"); t.setPassword(Utils.get_SHA_SecurePassword("pw1", "s1")); }));
		assertEquals("2", find(t -> t.setEmail("bob@x.test")));
		assertEquals("1", find(t -> t.setUsername("ann@x.test")));
	}
}
