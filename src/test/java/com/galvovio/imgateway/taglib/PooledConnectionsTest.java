/*
 * Checks for connection leaks. It reads the pool's active count for the test database, then drives
 * EventsTag, BannersTag and RecordTag through their read paths plus one failing year. The count
 * must return to its starting value.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galvovio.db.pool.ConnectionPool;
import com.galvovio.imgateway.TagTestSupport;

import java.lang.reflect.Field;
import java.util.Map;

import javax.servlet.jsp.JspException;

import org.apache.commons.dbcp2.BasicDataSource;
import org.junit.jupiter.api.Test;

class PooledConnectionsTest extends TagTestSupport {

	/**
	 * Reaches the private dataSources map of the ConnectionPool singleton by reflection and asks
	 * the BasicDataSource for DB how many connections are currently borrowed.
	 */
	static int active() throws Exception {
		Field f = ConnectionPool.class.getDeclaredField("dataSources");
		f.setAccessible(true);
		return ((BasicDataSource) ((Map<?, ?>) f.get(ConnectionPool.getInstance())).get(DB)).getNumActive();
	}

	@Test
	void eventsBannersAndRecordTagsGiveBackTheirConnections() throws Exception {
		sql("DELETE FROM tblbanners");
		sql("DELETE FROM tbldocevent");
		sql("INSERT INTO tblbanners (vBannerName, vBannerLink) VALUES ('B', 'http://b.example/')");
		sql("INSERT INTO tbldocevent (vTitle, bActive, dtDate, dtFrom, dtTo) VALUES ('E', 1, '2015-03-02', '2015-03-02', '2015-03-03')");
		String bannerId = value("SELECT iID FROM tblbanners").toString();
		String eventId = value("SELECT iID FROM tbldocevent").toString();
		int before = active();
		EventsTag events = new EventsTag();
		events.setId("e");
		run(events, "e");
		events.setYear("2015");
		run(events, "e");
		events.setYear(null);
		events.setEventId(eventId);
		run(events, "e");
		BannersTag banners = new BannersTag();
		banners.setId("b");
		run(banners, "b");
		RecordTag record = new RecordTag();
		record.setBannerid(bannerId);
		record.setEventid(eventId);
		run(record, "r");
		EventsTag badYear = new EventsTag();
		badYear.setId("e");
		badYear.setYear("20x5");
		// A non-numeric year makes EventsTag throw. The connection it opened must still be given
		// back before the final comparison.
		assertThrows(JspException.class, () -> run(badYear, "e"));
		assertEquals(before, active());
	}
}
