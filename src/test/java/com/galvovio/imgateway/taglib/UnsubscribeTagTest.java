/*
 * Tests UnsubscribeTag and UnsubscribeTypeTag against three unsubscribe types and two opted-in
 * accounts. UnsubscribeTag can map an option id to its action, opt an account out, suspend and opt
 * out, or log the choice with the edm code and comment. UnsubscribeTypeTag lists the options by
 * iOrder.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.UnsubscribeType;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UnsubscribeTagTest extends TagTestSupport {

	@BeforeEach
	void rows() throws Exception {
		sql("DELETE FROM tblunsubscribetypes");
		sql("DELETE FROM tbldata_unsubscribe");
		sql("DELETE FROM tblaccount");
		sql("INSERT INTO tblunsubscribetypes (iID, vName, vAction, iOrder) VALUES"
				+ " (3, 'Too many mails', 'UNSUBSCRIBE', 2), (8, 'Close my account', 'SUSPEND', 1), (5, 'Other', 'UNSUBSCRIBE', 3)");
		sql("INSERT INTO tblaccount (iBreezeUserID, vUsername, vStatus, vOptIn) VALUES"
				+ " (701, 'a@x.test', 'active', 'YES'), (702, 'b@x.test', 'active', 'YES')");
	}

	/**
	 * Every run sets the same edm code and comment, but only the log action's row shows them.
	 */
	Object tag(String action, String breezeUserId, String option) throws Exception {
		UnsubscribeTag tag = new UnsubscribeTag();
		tag.setId("r");
		tag.setAction(action);
		tag.setBreezeUserId(breezeUserId);
		tag.setUnsubOption(option);
		tag.setEdmcode("EDM-9");
		tag.setComments("no thanks");
		return run(tag, "r");
	}

	/**
	 * Reads status and opt-in for one account as "status optin", for example "active YES" before
	 * any change.
	 */
	String account(int breezeId) throws Exception {
		return (String) value("SELECT CONCAT(vStatus, ' ', vOptIn) FROM tblaccount WHERE iBreezeUserID=?", breezeId);
	}

	@Test
	void actionForOptionOrNoneForAnUnknownOption() throws Exception {
		assertEquals("SUSPEND", tag("get_action_for_option", null, "8"));
		// An option id with no matching type yields null.
		assertNull(tag("get_action_for_option", null, "99"));
	}

	@Test
	void unsubscribeOptsOutAndSuspendAlsoSuspends() throws Exception {
		assertEquals(true, tag("unsubscribe", "701", null));
		assertEquals("active NO", account(701));
		// The other account must be untouched, so the opt-out applies only to the given user.
		assertEquals("active YES", account(702));
		assertEquals(true, tag("suspend_unsubscribe", "702", null));
		assertEquals("suspended NO", account(702));
	}

	@Test
	void logUnsubscribeRecordsTheChoice() throws Exception {
		assertEquals(true, tag("log_unsubscribe", "701", "3"));
		assertEquals("EDM-9 701 3 no thanks 1", value("SELECT CONCAT_WS(' ', vEDMCode, iUserID, iUnsubType, vComment,"
				+ " dtDate > NOW() - INTERVAL 1 MINUTE) FROM tbldata_unsubscribe"));
	}

	@Test
	void typeTagListsTheOptionsInOrder() throws Exception {
		UnsubscribeTypeTag tag = new UnsubscribeTypeTag();
		tag.setId("options");
		@SuppressWarnings("unchecked")
		ArrayList<UnsubscribeType> list = (ArrayList<UnsubscribeType>) run(tag, "options");
		assertEquals(3, list.size());
		// Type 8 has iOrder 1, so it comes first even though its id is the largest. Type 5, with
		// order 3, comes last.
		assertEquals("8 Close my account SUSPEND 1", list.get(0).getId() + " " + list.get(0).getName() + " "
				+ list.get(0).getAction() + " " + list.get(0).getOrder());
		assertEquals(5, list.get(2).getId());
	}
}
