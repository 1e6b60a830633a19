/*
 * Tests the events tag's three modes on tbldocevent. With a year, it lists that year's events,
 * active or not, newest first. With an event id, it returns one event or null. With neither, it
 * lists active events that have not yet ended, in start order, cut to a limit. upcoming inserts
 * events relative to today, and dated inserts them at fixed dates.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.EventItem;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EventsTagTest extends TagTestSupport {

	@BeforeEach
	void clear() throws Exception {
		sql("DELETE FROM tbldocevent");
	}

	/**
	 * from and to are day offsets from today; for example -2 and 3 mean the event began two days
	 * ago and ends in three.
	 */
	static void upcoming(String title, int active, int from, int to) throws Exception {
		sql("INSERT INTO tbldocevent (vTitle, bActive, dtDate, dtFrom, dtTo) VALUES (?, ?, CURRENT_DATE(),"
				+ " CURRENT_DATE() + INTERVAL ? DAY, CURRENT_DATE() + INTERVAL ? DAY)", title, active, from, to);
	}

	/**
	 * One date serves as date, start and end, and the document link is built from the title.
	 */
	static void dated(String title, int active, String from) throws Exception {
		sql("INSERT INTO tbldocevent (vTitle, bActive, dtDate, dtFrom, dtTo, vDocExternal) VALUES (?, ?, ?, ?, ?, ?)",
				title, active, from, from, from, "http://docs.example/" + title + ".pdf");
	}

	@SuppressWarnings("unchecked")
	List<String> titles(EventsTag tag) throws Exception {
		tag.setId("events");
		return ((List<EventItem>) run(tag, "events")).stream().map(EventItem::getTitle).collect(Collectors.toList());
	}

	@Test
	void listsEventsOfAYearActiveOrNotNewestFirst() throws Exception {
		dated("Spring", 1, "2015-03-02");
		dated("Autumn", 0, "2015-11-20");
		dated("Before", 1, "2014-12-31");
		dated("After", 1, "2016-01-01");
		EventsTag tag = new EventsTag();
		tag.setYear("2015");
		// Before and After fall just outside 2015; Autumn is inactive yet listed, and comes first
		// because it is newer.
		assertEquals(List.of("Autumn", "Spring"), titles(tag));
		@SuppressWarnings("unchecked")
		EventItem spring = ((List<EventItem>) pageContext.getAttribute("events")).get(1);
		// The expected text uses the same pattern and default locale as the tag, so the check does
		// not depend on the machine's locale.
		assertEquals(new SimpleDateFormat("EEEE, d MMMM, yyyy").format(java.sql.Date.valueOf("2015-03-02")),
				spring.getDateFrom());
	}

	@Test
	void findsOneEventById() throws Exception {
		dated("Spring", 1, "2015-03-02");
		String id = value("SELECT iID FROM tbldocevent").toString();
		EventsTag tag = new EventsTag();
		tag.setId("event");
		tag.setEventId(id);
		EventItem item = (EventItem) run(tag, "event");
		assertEquals("Spring", item.getTitle());
		assertEquals("http://docs.example/Spring.pdf", item.getDocExternal());
		tag.setEventId("999999");
		// An id with no row gives null.
		assertNull(run(tag, "event"));
	}

	@Test
	void upcomingListLeavesOutInactiveAndEndedEventsAndHonoursTheLimit() throws Exception {
		upcoming("Later", 1, 5, 6);
		upcoming("Ongoing", 1, -2, 3);
		upcoming("Inactive", 0, 1, 2);
		upcoming("Ended", 1, -5, -1);
		upcoming("EndsToday", 1, -3, 0);
		// EndsToday, whose end is today, is left out like Ended, and Inactive is dropped; Ongoing
		// started earlier than Later, so it comes first.
		assertEquals(List.of("Ongoing", "Later"), titles(new EventsTag()));
		EventsTag tag = new EventsTag();
		tag.setLimit("1");
		assertEquals(List.of("Ongoing"), titles(tag));
		// A non-numeric limit is ignored and the full list returned.
		tag.setLimit("x");
		assertEquals(List.of("Ongoing", "Later"), titles(tag));
	}
}
