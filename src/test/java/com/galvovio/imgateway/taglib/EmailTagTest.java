/*
 * Sends each email type of the email tag to a GreenMail SMTP server on a free port, then checks
 * recipients and text. Each test writes email.properties under a temporary SITE_LOCATION. That
 * file points mail at the server and sets the sender, contact and office addresses. Ann is the
 * account most types use. A type returns true once sent. It returns false when sending fails, the
 * properties are missing or the account is absent. The exception is password-reminder with no
 * account, which throws.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.Account;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.mail.internet.MimeMessage;
import javax.servlet.jsp.JspException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmailTagTest extends TagTestSupport {

	/**
	 * dynamicPort picks a free port, which props then writes into the properties file.
	 */
	GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
	@TempDir
	Path site;
	Account ann = new Account();

	@BeforeEach
	void start() throws Exception {
		smtp.start();
		// Adds the contact-us and membership-registration destination addresses on top of the
		// server settings.
		props("email-contactus-to-address=help@x.test\nemail-membershipregistration-to-address=office@x.test\n");
		servletContext.addInitParameter("SITE_LOCATION", site.toString());
		ann.setUsername("ann@x.test");
		ann.setEmail("ann.mail@x.test");
		ann.setFirstName("Ann");
		ann.setLastName("Lee");
		ann.setBreezeUserID("555");
		ann.setUsertype("Practitioner");
	}

	@AfterEach
	void stop() {
		smtp.stop();
	}

	/**
	 * Rewrites the properties file with the server's port, the sender and any extra lines; calling
	 * it with "" drops the contact and office addresses.
	 */
	void props(String more) throws Exception {
		Path p = Files.createDirectories(site.resolve("config/properties")).resolve("email.properties");
		Files.write(p, ("mail.smtp.host=127.0.0.1\nmail.smtp.port=" + smtp.getSmtp().getPort()
				+ "\nemail-from-address=noreply@x.test\n" + more).getBytes(StandardCharsets.UTF_8));
	}

	Object mail(String type, Account account, String emailTo) throws Exception {
		EmailTag tag = new EmailTag();
		tag.setId("sent");
		tag.setEmailType(type);
		tag.setAccount(account);
		tag.setEmailTo(emailTo);
		return run(tag, "sent");
	}

	/** The one mail received, its recipients (To, Cc) and its text. */
	String received() throws Exception {
		MimeMessage[] got = smtp.getReceivedMessages();
		assertTrue(got.length > 0);
		// Joins the first message's recipients with its body and strips carriage returns, so
		// expected text can use \n line ends.
		return (Arrays.toString(got[0].getAllRecipients()) + " " + got[0].getContent()).replace("\r", "");
	}

	@Test
	void passwordReminderMailsTheUserALinkWithTheEncryptedBreezeId() throws Exception {
		assertEquals(true, mail("password-reminder", ann, null));
		String mail = received();
		// The reminder goes to the username, not to the separate email field.
		assertTrue(mail.startsWith("[ann@x.test] "), mail);
		// The link carries the encrypted Breeze id as URL-safe Base64 in linkemail, with &amp; as
		// the HTML body writes the separator.
		Matcher m = Pattern.compile("href=\"http://localhost:8080/page\\.jsp\\?p=Login-Update&amp;"
				+ "action=updatePasswordReset&amp;linkemail=([\\w-]+)\"").matcher(mail);
		assertTrue(m.find(), mail);
		// Decrypts with AES-GCM, keyed by the SHA-256 of PASS_PHRASE: the first 12 bytes are the
		// nonce and the rest is ciphertext with a 128-bit tag, which must yield Ann's Breeze id
		// 555.
		byte[] all = Base64.getUrlDecoder().decode(m.group(1));
		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256")
				.digest(PASS_PHRASE.getBytes(StandardCharsets.UTF_8)), "AES"), new GCMParameterSpec(128, all, 0, 12));
		assertEquals("555", new String(c.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8));
		assertTrue(mail.contains("Dear Ann Lee"), mail);
	}

	@Test
	void contactUsMailsTheFormToTheContactAddress() throws Exception {
		// These name and value pairs become request parameters; the mail lists them in its own
		// order (mobile before fax), not in this one.
		String[] fields = { "name", "Bob", "email", "bob@x.test", "organisation", "Clinic", "phone", "021",
				"fax", "022", "mobile", "023", "enquiry", "Billing", "comments", "Hello there" };
		for (int i = 0; i < fields.length; i += 2) {
			request.addParameter(fields[i], fields[i + 1]);
		}
		assertEquals(true, mail("contact-us", null, null));
		assertEquals("[help@x.test] Name: Bob\nOrganisation: Clinic\nE-mail: bob@x.test\nPhone: 021\nMobile: 023\n"
				+ "Fax: 022\nEnquiry: Billing\nComments:\nHello there", received());
	}

	@Test
	void memberConfirmationGoesToTheMemberAndToEmailTo() throws Exception {
		assertEquals(true, mail("member-confirmation", ann, "boss@x.test"));
		String mail = received();
		// The recipients are the account email and emailTo; GreenMail keeps one copy per
		// recipient, hence two messages.
		assertTrue(mail.startsWith("[ann.mail@x.test, boss@x.test] Dear Ann,"), mail);
		assertEquals(2, smtp.getReceivedMessages().length);
	}

	@Test
	void memberRegistrationGoesToTheOfficeAddressOrItsFallback() throws Exception {
		assertEquals(true, mail("member-registration", ann, "boss@x.test"));
		String mail = received();
		assertTrue(mail.startsWith("[office@x.test, boss@x.test] "), mail);
		assertTrue(mail.contains("Name: Ann Lee\nE-mail: ann.mail@x.test\nMembership type: Practitioner"), mail);
		smtp.reset();
		props("");
		assertEquals(true, mail("member-registration", ann, ""));
		assertTrue(received().startsWith("[office@mail.example] "));
	}

	@Test
	void failuresAndMissingAccountsGiveFalse() throws Exception {
		// With the server stopped, sending fails and both types give false rather than throwing.
		smtp.stop();
		assertEquals(false, mail("member-registration", ann, null));
		assertEquals(false, mail("password-reminder", ann, null));
		// A SITE_LOCATION with no properties file also gives false, as do a null account for the
		// member types and an empty type.
		servletContext.addInitParameter("SITE_LOCATION", site.resolve("missing").toString());
		assertEquals(false, mail("contact-us", null, null));
		assertEquals(false, mail("member-confirmation", null, null));
		assertEquals(false, mail("member-registration", null, null));
		assertEquals(false, mail("", ann, null));
		assertThrows(JspException.class, () -> mail("password-reminder", null, null));
	}
}
