/*
 * Tests the cheque and credit card actions of RegistrationTag. Each inserts a tblregistration row
 * from a shared Registration for account 12 paying 150. The tag yields true on success and false
 * when the insert fails. A card row must keep the card type, holder, summary code, response code
 * and RRN, but leave card number and expiry null.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.Registration;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RegistrationTagTest extends TagTestSupport {

	Registration reg = new Registration();

	@BeforeEach
	void registration() throws Exception {
		sql("DELETE FROM tblregistration");
		reg.setAccountID("12");
		reg.setMembershipType("Practitioner");
		reg.setAmount(150);
	}

	Object tag(String action, Registration r) throws Exception {
		RegistrationTag tag = new RegistrationTag();
		tag.setId("ok");
		tag.setAction(action);
		tag.setRegistration(r);
		return run(tag, "ok");
	}

	@Test
	void chequePaymentIsRecorded() throws Exception {
		reg.setPaymentMethod("cheque");
		assertEquals(true, tag("set_registration_cheque", reg));
		// CONCAT_WS skips NULLs, so the string ends at the date check "1". That proves
		// vCreditCardType stayed null for a cheque.
		assertEquals("12 Practitioner 150 cheque 1", value("SELECT CONCAT_WS(' ', iAccountID, vMembershipType, iAmount,"
				+ " vPaymentMethod, dtDate > NOW() - INTERVAL 1 MINUTE, vCreditCardType) FROM tblregistration"));
	}

	@Test
	void cardPaymentIsRecordedWithoutCardNumberOrExpiry() throws Exception {
		reg.setPaymentMethod("creditcard");
		reg.setCreditCardType("VISA");
		reg.setCreditCardHolderName("Ann Lee");
		reg.setSummaryCode(0);
		reg.setResponseCode("08");
		reg.setRRN("RRN77");
		assertEquals(true, tag("set_registration_creditcard", reg));
		assertEquals("12 Practitioner 150 creditcard VISA Ann Lee 0 08 RRN77 1 1", value("SELECT CONCAT_WS(' ', iAccountID,"
				+ " vMembershipType, iAmount, vPaymentMethod, vCreditCardType, vCreditCardHolderName, iSummaryCode,"
				+ " vResponseCode, vRRN, vCreditCardNumber IS NULL AND vCreditCardExpiry IS NULL,"
				+ " dtDate > NOW() - INTERVAL 1 MINUTE) FROM tblregistration"));
	}

	@Test
	void aFailedInsertGivesFalse() throws Exception {
		// A non-numeric account id makes the insert fail. The tag yields false instead of
		// throwing, and no row is left behind.
		reg.setAccountID("not-a-number");
		assertEquals(false, tag("set_registration_creditcard", reg));
		assertEquals(0L, value("SELECT COUNT(*) FROM tblregistration"));
	}
}
