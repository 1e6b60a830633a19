/*
 * Runs UserService in an embedded Jetty server through the Jersey servlet and drives it over HTTP.
 * A local HTTP server answers the XML login and user queries. Both services start once and are
 * shared through a static host:port, so other tests can call startServices and partnerRows as
 * well. Each test posts JSON to a path under /rest/user-service/. The imgaccess path needs a Basic
 * authorization header whose user part is a site code, and each answer is returned as the status
 * code followed by the body.
 */
package com.galvovio.imgateway.web.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvovio.imgateway.TagTestSupport;
import com.sun.jersey.spi.container.servlet.ServletContainer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * UserService in Jersey as web.xml sets it up, with a Breeze server that knows ann@x.test only.
 */
public class UserServiceTest extends TagTestSupport {

	/**
	 * Holds the host:port of the started REST service. It stays null until the first startServices
	 * call, which is what limits that method to starting the servers once.
	 */
	private static String site;

	/** Starts (once) the REST service and the Breeze server; returns the service's host:port. */
	public static synchronized String startServices() throws Exception {
		if (site == null) {
			// Port 0 lets the operating system pick a free port. The chosen port is read back when
			// the BREEZE_SERVER parameter is built.
			HttpServer breeze = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
			breeze.createContext("/api/xml", ex -> {
				String q = ex.getRequestURI().getQuery(), body = "<results><status code=\"ok\"/>";
				// A login query with the configured admin credentials gets a session cookie. A
				// user query filtered by the known email gets a principal only when it sends that
				// cookie back, so skipping the login step gives an empty result.
				if (q.startsWith("action=login&login=admin&password=secret")) {
					ex.getResponseHeaders().add("Set-Cookie", "BREEZESESSION=b1");
				} else if (q.endsWith("filter-email=ann@x.test") && "BREEZESESSION=b1".equals(ex.getRequestHeaders().getFirst("Cookie"))) {
					body += "<principal principal-id=\"1001\" type=\"user\"><login>ann@x.test</login><email>ann@x.test</email></principal>";
				}
				// Every answer carries an ok status, even when no principal is found.
				byte[] b = (body + "</results>").getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			});
			breeze.start();
			Server server = new Server(new InetSocketAddress("localhost", 0));
			ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
			ctx.setInitParameter("DB_CONNECTION_MAIN", DB);
			ctx.setInitParameter("BREEZE_SERVER", "http://localhost:" + breeze.getAddress().getPort());
			ctx.setInitParameter("BREEZE_LOGIN", "admin");
			ctx.setInitParameter("BREEZE_PASSWORD", "secret");
			ServletHolder h = ctx.addServlet(ServletContainer.class, "/rest/*");
			// ClassNamesResourceConfig registers only the classes named in the next parameter,
			// here UserService. The POJO mapping feature lets Jersey turn JSON bodies into Java
			// objects and back.
			h.setInitParameter("com.sun.jersey.config.property.resourceConfigClass", "com.sun.jersey.api.core.ClassNamesResourceConfig");
			h.setInitParameter("com.sun.jersey.config.property.classnames", UserService.class.getName());
			h.setInitParameter("com.sun.jersey.config.feature.DisableWADL", "true");
			h.setInitParameter("com.sun.jersey.api.json.POJOMappingFeature", "true");
			server.setHandler(ctx);
			server.start();
			// Reads the port Jetty actually bound to, since it was started on port 0.
			site = "localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return site;
	}

	/** Partner One (code S1, id 10) with ann (P-1, known to Breeze) and carl (P-2, not known). */
	public static void partnerRows() throws Exception {
		sql("DELETE FROM tblaccount");
		sql("DELETE FROM tblaccountsitelic");
		sql("INSERT INTO tblaccountsitelic (iID, vName, vSiteCode, vUsername, vStatus) VALUES (10, 'Partner One', 'S1', 'lic1', 'active')");
		sql("INSERT INTO tblaccount (vUsername, vEmail, vSiteLic, vExternalID, vStatus) VALUES"
				+ " ('ann@x.test', 'ann@x.test', 'Partner One', 'P-1', 'active'), ('carl@x.test', 'carl@x.test', 'Partner One', 'P-2', 'active')");
	}

	@BeforeEach
	void rows() throws Exception {
		startServices();
		partnerRows();
	}

	private static String post(String path, String auth, String json) throws Exception {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create("http://" + site + "/rest/user-service/" + path))
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json));
		if (auth != null) {
			b.header("Authorization", auth);
		}
		HttpResponse<String> r = HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
		return r.statusCode() + " " + r.body();
	}

	private static String access(String code, String userId) throws Exception {
		// Builds a Basic header with the site code as the user part. The body names site S1 and
		// the given external user id.
		String auth = "Basic " + Base64.getEncoder().encodeToString((code + ":partner.example").getBytes());
		return post("imgaccess", auth, "{\"site_id\":\"S1\",\"user_id\":\"" + userId + "\"}");
	}

	@Test
	void accesspostEchoes() throws Exception {
		String r = post("accesspost", null, "{\"site_id\":\"S1\",\"user_id\":\"P-1\"}");
		assertTrue(r.startsWith("201 BodyContent saved : BodyContent [site_id=S1, site_rest_domain=null, user_id=P-1"), r);
	}

	@Test
	void imgaccessAnswersByAccountAndBreezeUser() throws Exception {
		// P-1 has an account and is known to the login server, P-2 has an account only, and P-9
		// has neither, which gives the three answers.
		assertEquals("200 USER_EXISTS", access("S1", "P-1"));
		assertEquals("200 USER_NOT_FOUND_BREEZE", access("S1", "P-2"));
		assertEquals("200 USER_NOT_FOUND", access("S1", "P-9"));
	}

	@Test
	void imgaccessRefusesUnknownSiteCodeOrMissingHeader() throws Exception {
		// Refusals still come back with status 200 and are told apart only by the body.
		assertEquals("200 AUTHORIZATION_HEADER_INVALID_NOT_FOUND", access("S9", "P-1"));
		// Code S2 now matches an active licence row, yet the request for site S1 is still refused
		// with the same answer.
		sql("INSERT INTO tblaccountsitelic (iID, vName, vSiteCode, vUsername, vStatus) VALUES (11, 'Partner Two', 'S2', 'lic2', 'active')");
		assertEquals("200 AUTHORIZATION_HEADER_INVALID_NOT_FOUND", access("S2", "P-1"));
		assertEquals("200 AUTHORIZATION_HEADER_INVALID_NOT_FOUND", post("imgaccess", null, "{\"site_id\":\"S1\",\"user_id\":\"P-1\"}"));
	}
}
