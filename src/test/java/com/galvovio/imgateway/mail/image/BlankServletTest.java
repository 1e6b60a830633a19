/*
 * Copies site/Images/blank.png from the working directory into a temporary folder used as
 * SITE_LOCATION, then calls BlankServlet.doGet twice. It checks the content type, that the body is
 * byte for byte that file, and that logs/email.log under the site folder holds one three-line
 * entry per request.
 */
package com.galvovio.imgateway.mail.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

class BlankServletTest {

	String type;

	/** spring-web (MediaType) is not on the class path: keep the content type aside. */
	MockHttpServletResponse response() {
		// Anonymous response that keeps the content type in the type field, which the assertion
		// reads.
		return new MockHttpServletResponse() {
			@Override
			public void setContentType(String contentType) {
				type = contentType;
			}
		};
	}

	@Test
	void sendsTheExactPngFromTheSiteFolderAndLogsTheOpen(@TempDir Path site) throws Exception {
		Files.createDirectories(site.resolve("Images"));
		// The path is relative, so the test must run from the project root.
		byte[] png = Files.readAllBytes(Paths.get("site/Images/blank.png"));
		Files.write(site.resolve("Images/blank.png"), png);
		MockServletContext ctx = new MockServletContext();
		ctx.addInitParameter("SITE_LOCATION", site.toString());
		BlankServlet servlet = new BlankServlet();
		servlet.init(new MockServletConfig(ctx));
		MockHttpServletRequest req = new MockHttpServletRequest(ctx, "GET", "/mail/image/blank.png");
		req.setRemoteAddr("10.1.2.3");
		MockHttpServletResponse res = response();
		servlet.doGet(req, res);
		// The second call only adds a second log entry; its response is not checked.
		servlet.doGet(req, response());
		assertEquals("image/png", type);
		assertArrayEquals(png, res.getContentAsByteArray());
		String log = new String(Files.readAllBytes(site.resolve("logs/email.log")), "UTF-8");
		assertTrue(log.matches("(Tracked on .+\nremoteAddr 10\\.1\\.2\\.3\nEmail opened\n){2}"), log);
	}
}
