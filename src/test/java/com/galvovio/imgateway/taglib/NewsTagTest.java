/*
 * Tests the news tag on tbldocnews. A news id gives one article with its source and author names
 * joined in. A year lists that year's articles, active or not. A search matches titles or
 * summaries regardless of case. With none of these, the tag lists active articles dated up to
 * today, newest first, cut to a limit. news inserts a row with a SQL date expression, so dates can
 * be set relative to today.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.NewsItem;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NewsTagTest extends TagTestSupport {

	@BeforeEach
	void clear() throws Exception {
		sql("DELETE FROM tbldocnews");
	}

	static void news(String title, int active, String dateExpr) throws Exception {
		// dateExpr goes into the SQL text as is, so callers pass either a quoted date literal or a
		// date expression.
		sql("INSERT INTO tbldocnews (vTitle, bActive, vSummary, dtDate) VALUES (?, ?, 'summary', " + dateExpr + ")", title, active);
	}

	@SuppressWarnings("unchecked")
	List<String> titles(NewsTag tag) throws Exception {
		tag.setId("n");
		return ((List<NewsItem>) run(tag, "n")).stream().map(NewsItem::getTitle).collect(Collectors.toList());
	}

	@Test
	void showsOneArticleWithSourceAndAuthorNames() throws Exception {
		sql("DELETE FROM tblsource");
		sql("DELETE FROM tblauthor");
		sql("INSERT INTO tblsource (vName) VALUES ('Herb Journal')");
		sql("INSERT INTO tblauthor (vName) VALUES ('A. Writer')");
		// Cross joining the single source and single author inserts one article linked to both.
		sql("INSERT INTO tbldocnews (vTitle, bActive, dtDate, vBody, iSourceID, iAuthorID) SELECT 'Study', 1, '2015-05-01',"
				+ " 'Body', s.iID, a.iID FROM tblsource s, tblauthor a");
		NewsTag tag = new NewsTag();
		tag.setId("n");
		tag.setNewsId(value("SELECT iID FROM tbldocnews").toString());
		NewsItem item = (NewsItem) run(tag, "n");
		assertEquals("Study|Body|Herb Journal|A. Writer",
				String.join("|", item.getTitle(), item.getBody(), item.getSource(), item.getAuthor()));
	}

	@Test
	void listsAYearAndSearchesTitlesAndSummaries() throws Exception {
		news("Spring", 1, "'2015-03-01'");
		news("Hidden", 0, "'2015-09-01'");
		news("Next year", 1, "'2016-01-01'");
		sql("UPDATE tbldocnews SET vSummary = 'about ginkgo' WHERE vTitle = 'Next year'");
		NewsTag tag = new NewsTag();
		tag.setYear("2015");
		// Hidden is inactive yet listed for 2015, while Next year, dated 2016, is not.
		assertEquals(List.of("Hidden", "Spring"), titles(tag));
		tag = new NewsTag();
		// The upper-case term still matches the lower-case summary "about ginkgo".
		tag.setSearch("GINKGO");
		assertEquals(List.of("Next year"), titles(tag));
	}

	@Test
	void currentArticlesLeaveOutFutureAndInactiveAndHonourTheLimit() throws Exception {
		news("Today", 1, "CURRENT_DATE()");
		news("Last week", 1, "CURRENT_DATE() - INTERVAL 7 DAY");
		news("Tomorrow", 1, "CURRENT_DATE() + INTERVAL 1 DAY");
		news("Withdrawn", 0, "CURRENT_DATE() - INTERVAL 1 DAY");
		NewsTag tag = new NewsTag();
		// Tomorrow (future) and Withdrawn (inactive) are left out, and the rest come newest first.
		assertEquals(List.of("Today", "Last week"), titles(tag));
		tag.setLimit("1");
		assertEquals(List.of("Today"), titles(tag));
		// A limit of "1, 1" acts as skip one and take one, so Today is skipped and Last week
		// returned.
		tag.setLimit("1, 1");
		assertEquals(List.of("Last week"), titles(tag));
	}
}
