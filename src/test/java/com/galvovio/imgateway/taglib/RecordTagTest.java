/*
 * Tests RecordTag, which logs a click and redirects the response. Setup stores one active banner
 * and one event with an external document, keeps their generated ids, and fixes the remote
 * address. Banner clicks go to tblbannerclicks and redirect to the banner link. Event clicks go to
 * tblpagehits and redirect to either the event page or the document. When both ids are given, the
 * event decides the redirect.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galvovio.imgateway.TagTestSupport;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RecordTagTest extends TagTestSupport {

	/**
	 * Generated ids are read back after insert and kept as strings, because the tag setters take
	 * strings.
	 */
	String bannerId;
	String eventId;

	@BeforeEach
	void rows() throws Exception {
		sql("DELETE FROM tblbanners");
		sql("DELETE FROM tblbannerclicks");
		sql("DELETE FROM tbldocevent");
		sql("DELETE FROM tblpagehits");
		sql("INSERT INTO tblbanners (vBannerName, vBannerLink, bActive) VALUES ('Spring sale', 'http://shop.example/sale', 1)");
		sql("INSERT INTO tbldocevent (vTitle, bActive, dtDate, dtFrom, dtTo, vDocExternal) VALUES"
				+ " ('Congress', 1, '2015-03-02', '2015-03-02', '2015-03-03', 'http://docs.example/congress.pdf')");
		bannerId = value("SELECT iID FROM tblbanners").toString();
		eventId = value("SELECT iID FROM tbldocevent").toString();
		request.setRemoteAddr("10.1.2.3");
	}

	void click(String banner, String event, String title) throws Exception {
		RecordTag tag = new RecordTag();
		tag.setBannerid(banner);
		tag.setEventid(event);
		tag.setEventtitle(title);
		run(tag, "r");
	}

	@Test
	void bannerClickIsLoggedAndRedirectedToItsLink() throws Exception {
		// The session account id must appear as vUserID in the click row.
		request.getSession().setAttribute("s_accountID", "42");
		click(bannerId, null, null);
		assertEquals(302, response.getStatus());
		assertEquals("http://shop.example/sale", response.getHeader("Location"));
		assertEquals("Spring sale|42|10.1.2.3",
				value("SELECT CONCAT_WS('|', vBannerName, vUserID, vReferIP) FROM tblbannerclicks WHERE dtDate IS NOT NULL"));
		response.reset();
		// Appending a digit gives an id with no banner behind it. No redirect is set and no second
		// click row is written.
		click(bannerId + "9", null, null);
		assertNull(response.getHeader("Location"));
		assertEquals(1L, ((Number) value("SELECT COUNT(*) FROM tblbannerclicks")).longValue());
	}

	@Test
	void eventClickWithTitleGoesToTheEventPage() throws Exception {
		click(null, eventId, "yes");
		assertEquals(302, response.getStatus());
		assertEquals("page.jsp?p_name=Events&action=display&eventID=" + eventId, response.getHeader("Location"));
		assertEquals("Congress", value("SELECT vPageName FROM tblpagehits"));
		// No account is in the session here, so the page hit has no user id.
		assertNull(value("SELECT iUserID FROM tblpagehits"));
	}

	@Test
	void eventClickWithoutTitleGoesToItsDocumentAndWinsOverTheBanner() throws Exception {
		// An empty title counts as no title, so the redirect goes to the document and the page
		// name gets a " - PDF" suffix. One banner click row is still written, but the Location
		// header is the event's document.
		click(bannerId, eventId, "");
		assertEquals("http://docs.example/congress.pdf", response.getHeader("Location"));
		assertEquals("Congress - PDF|http://docs.example/congress.pdf|10.1.2.3",
				value("SELECT CONCAT_WS('|', vPageName, vPageLink, vReferIP) FROM tblpagehits"));
		assertEquals(1L, ((Number) value("SELECT COUNT(*) FROM tblbannerclicks")).longValue());
	}
}
