/*
 * Starts an embedded Jetty server on a free port that serves src/main/webapp with the session
 * setup from jetty-sessions.xml and JSP support, then requests login.jsp and page.jsp over real
 * HTTP. The server, context and base URL are static, set up once before all tests and shared by
 * them. Each test's client keeps its own cookies, so its requests share one server session.
 * Database rows are seeded through the inherited sql helper, and the first test also writes into
 * that session directly through the context's session handler.
 */
package com.galvovio.imgateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * login.jsp and page.jsp in Jetty with the project's web.xml, as `mvn jetty:run` serves them.
 */
class PagesTest extends TagTestSupport {

	static Server server;
	static WebAppContext app;
	/**
	 * Base URL with the port the server actually bound, ending in "/" so page paths can be
	 * appended directly.
	 */
	static String site;
	/**
	 * JUnit makes a new test instance per test by default, so each test starts with an empty
	 * cookie store and no session.
	 */
	CookieManager cookies = new CookieManager();
	HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).build();

	@BeforeAll
	static void start() throws Exception {
		server = new Server(0);
		new XmlConfiguration(Resource.newResource("src/main/jetty/jetty-sessions.xml")).configure(server);
		app = new WebAppContext("src/main/webapp", "/");
		// Only jars on the container class path whose path matches this pattern (JSTL jars) are
		// scanned by the webapp.
		app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/jstl-[^/]*\\.jar$");
		// The Jasper initializer and its starter bean bring up the JSP engine when the context
		// starts.
		app.setAttribute("org.eclipse.jetty.containerInitializers", List.of(new ContainerInitializer(new JettyJasperInitializer(), null)));
		app.addBean(new ServletContainerInitializersStarter(app), true);
		server.setHandler(app);
		server.start();
		site = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	String get(String path) throws Exception {
		// Cookies set by earlier responses are sent back by the client's cookie handler, so
		// repeated calls stay in one session.
		return client.send(HttpRequest.newBuilder(URI.create(site + path)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void handOffSignsInOnlyMembersOfItsLicence() throws Exception {
		sql("DELETE FROM tblaccount");
		sql("INSERT INTO tblaccount (vUsername, vEmail, vFirstName, vLastName, vStatus, vSiteLic) VALUES"
				+ " ('ann@x.test', 'ann@x.test', 'Ann', 'Lee', 'active', 'Partner One'), ('bob@x.test', 'bob@x.test', 'Bob', 'Roe', 'active', 'Partner Two')");
		// Besides checking the refusal, this first request creates the session whose cookie is
		// read on the next line.
		assertTrue(get("login.jsp?action=loginProcess&username=ann@x.test").contains("Login failed."));
		// the session as ControllerRESTTag leaves it after a USER_EXISTS hand-off of Partner One
		String id = cookies.getCookieStore().getCookies().get(0).getValue();
		// Sets the licence name on the server's own session object, looked up by the id taken from
		// the stored cookie.
		app.getSessionHandler().getSession(id).setAttribute("s_siteLicName", "Partner One");
		// Bob belongs to Partner Two, so he is refused while the session holds Partner One, and
		// Ann is then accepted.
		assertTrue(get("login.jsp?action=loginProcess&username=bob@x.test").contains("Login failed."));
		assertTrue(get("login.jsp?action=loginProcess&username=ann@x.test").contains("Logged in as Ann Lee (ann@x.test)."));
		// a DONTASK hand-off signs in as the licence itself, never as another licence
		sql("DELETE FROM tblaccountsitelic");
		sql("INSERT INTO tblaccountsitelic (iID, vName, vUsername) VALUES (7, 'Partner One', 'partner'), (8, 'Partner Two', 'partner2')");
		assertTrue(get("login.jsp?action=loginProcess&username=partner2").contains("Login failed."));
		assertTrue(get("login.jsp?action=loginProcess&username=partner").contains("Logged in as Partner One (partner)."));
		// Licence sign-in stores the licence's iID (7) in the session as a String.
		assertEquals("7", app.getSessionHandler().getSession(id).getAttribute("s_accountID"));
	}

	@Test
	void eventsPageShowsTheEventRecordTagLinksTo() throws Exception {
		sql("DELETE FROM tbldocevent");
		// dtDate differs from dtFrom and dtTo, so the assertion shows the page prints the from-to
		// range, not dtDate.
		sql("INSERT INTO tbldocevent (iID, vTitle, bActive, vLocation, dtDate, dtFrom, dtTo, vBody) VALUES"
				+ " (41, 'Safety Day', 1, 'Sydney', '2027-01-01', '2027-02-03', '2027-02-04', 'Talks')");
		// Day and month names come from the test JVM's default locale.
		SimpleDateFormat day = new SimpleDateFormat("EEEE, d MMMM, yyyy");
		String page = get("page.jsp?p_name=Events&action=display&eventID=41");
		// The page body is passed as the failure message so a mismatch shows the whole page.
		assertTrue(page.contains("<dd>Safety Day</dd>") && page.contains("<dd>" + day.format(Date.valueOf("2027-02-03")) + " - " + day.format(Date.valueOf("2027-02-04")) + "</dd>")
				&& page.contains("<dd>Sydney</dd>") && page.contains("<dd>Talks</dd>"), page);
		// Event 42 does not exist, so no definition list is rendered.
		assertFalse(get("page.jsp?p_name=Events&action=display&eventID=42").contains("<dl>"));
	}
}
