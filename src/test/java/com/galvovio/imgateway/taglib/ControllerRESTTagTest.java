/*
 * Drives the controller tag through the site-licence sign-on. sitelicenseconnect packs request
 * parameters into request attributes and forwards to the rest action. rest then calls the services
 * started by UserServiceTest and decides where to send the user. Setup points SITE_DOMAIN at those
 * services, loads partner rows and prompt type 5 for licence 10, and opens a session for rest to
 * write the licence name into. A user's recorded prompt answers change the outcome: a DONTASK
 * answer chooses between licence login and the prompt page.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.web.service.UserServiceTest;
import com.galvovio.imgateway.web.service.model.BodyContent;

import java.util.Base64;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ControllerRESTTagTest extends TagTestSupport {

	private String site;

	@BeforeEach
	void rows() throws Exception {
		// startServices returns the host the services listen on, and the expected redirect URLs
		// are built from it.
		site = UserServiceTest.startServices();
		servletContext.addInitParameter("SITE_DOMAIN", site);
		UserServiceTest.partnerRows();
		sql("DELETE FROM tblaccountsitelicprompt");
		sql("DELETE FROM tbldata_userprompt");
		sql("INSERT INTO tblaccountsitelicprompt (iAccountSiteLicId, iID) VALUES (10, 5)");
		// Creating the session up front lets later assertions read the session attributes the tag
		// sets.
		request.getSession();
	}

	private void controller(String action) throws Exception {
		ControllerRESTTag t = new ControllerRESTTag();
		t.setAction(action);
		run(t, "x");
	}

	/** Controller.jsp?action=sitelicenseconnect, then the rest action it forwards to. */
	private void signOn(String code, String userId) throws Exception {
		request.setParameter("site_id", code);
		request.setParameter("site_rest_domain", "partner.example");
		request.setParameter("user_id", userId);
		request.setParameter("firstName", "Pat");
		// Both steps share one request, so the attributes written by sitelicenseconnect are still
		// there when rest runs.
		controller("sitelicenseconnect");
		assertEquals("Controller.jsp?action=rest", response.getForwardedUrl());
		controller("rest");
	}

	private void prompt(String userId, String button) throws Exception {
		// Records a user's answer to prompt type 5, dated now.
		sql("INSERT INTO tbldata_userprompt (iPromptTypeID, vExternalID, dtDate, vButtonType) VALUES (5, ?, NOW(), ?)", userId, button);
	}

	@Test
	void connectPacksTheRequestForRest() throws Exception {
		request.setParameter("site_id", "S1");
		request.setParameter("site_rest_domain", "partner.example");
		request.setParameter("user_id", "P-1");
		request.setParameter("phone", "555");
		controller("sitelicenseconnect");
		// The authorization header is the Base64 of the site id and rest domain joined by a colon,
		// here "S1:partner.example", and the payload is JSON that maps back to BodyContent.
		assertEquals(Base64.getEncoder().encodeToString("S1:partner.example".getBytes()), request.getAttribute("header_authorization"));
		assertEquals("application/json", request.getAttribute("header_content-type"));
		BodyContent b = new ObjectMapper().readValue((String) request.getAttribute("payload"), BodyContent.class);
		assertEquals("P-1", b.getUser_id());
		assertEquals("555", b.getPhone());
		assertEquals("Controller.jsp?action=rest", response.getForwardedUrl());
	}

	@Test
	void userExistsGoesToLoginAndDropsDontAsk() throws Exception {
		// P-1 has both a DONTASK and a NOTNOW answer; after sign-on only NOTNOW remains.
		prompt("P-1", "DONTASK");
		prompt("P-1", "NOTNOW");
		signOn("S1", "P-1");
		assertEquals("http://" + site + "/login.jsp?action=loginProcess&username=ann@x.test", response.getRedirectedUrl());
		assertEquals("Partner One", request.getSession().getAttribute("s_siteLicName"));
		assertEquals("NOTNOW", value("SELECT GROUP_CONCAT(vButtonType) FROM tbldata_userprompt"));
	}

	@Test
	void userNotInBreezeGoesToNewProfile() throws Exception {
		// P-2, named in the test as a user missing from Breeze, is redirected to page 77.
		signOn("S1", "P-2");
		assertEquals("http://" + site + "/page.jsp?p_id=77", response.getRedirectedUrl());
	}

	@Test
	void unknownUserIsPrompted() throws Exception {
		// An unknown user with no prompt answer is forwarded to the Profile-Prompt page, with the
		// payload kept and no licence name in the session.
		signOn("S1", "P-9");
		assertEquals("page.jsp?p=Profile-Prompt&action=", response.getForwardedUrl());
		assertEquals("P-9", new ObjectMapper().readValue((String) request.getAttribute("payload"), BodyContent.class).getUser_id());
		assertNull(request.getSession().getAttribute("s_siteLicName"));
	}

	@Test
	void unknownUserWithDontAskGoesToLicenceLogin() throws Exception {
		// With DONTASK recorded, the same unknown user skips the prompt and logs in as the
		// licence's own username, lic1.
		prompt("P-9", "DONTASK");
		signOn("S1", "P-9");
		assertEquals("http://" + site + "/login.jsp?action=loginProcess&username=lic1", response.getRedirectedUrl());
		assertEquals("Partner One", request.getSession().getAttribute("s_siteLicName"));
	}

	@Test
	void invalidAuthorizationGoesToPage76() throws Exception {
		// Site id S9 fails authorization and forwards to page 76 with the message
		// authorizationinvalid.
		signOn("S9", "P-1");
		assertEquals("page.jsp?action=default&p_id=76", response.getForwardedUrl());
		assertEquals("authorizationinvalid", request.getAttribute("msg"));
	}
}
