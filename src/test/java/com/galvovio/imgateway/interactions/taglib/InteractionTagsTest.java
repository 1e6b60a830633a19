/*
 * Runs each interaction tag against the test database. The rows are set up again before every
 * test, so tests do not depend on each other's writes. The go helper sets the page-scope id "r",
 * the database and the action through reflection, runs the tag's start and end through
 * TagTestSupport.run, and returns what the tag left in page scope. The names helper turns result
 * lists into strings so whole lists can be compared with List.of. Several tests run the same
 * action on InteractionSearchTag and SearchResultTag and expect equal results.
 */
package com.galvovio.imgateway.interactions.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.interactions.db.dao.InteractionSearchDAO;
import com.galvovio.imgateway.interactions.db.model.Citation;
import com.galvovio.imgateway.interactions.db.model.ContentRating;
import com.galvovio.imgateway.interactions.db.model.Drug;
import com.galvovio.imgateway.interactions.db.model.Herb;
import com.galvovio.imgateway.interactions.db.model.Interaction;
import com.galvovio.imgateway.interactions.db.model.Report;
import com.galvovio.imgateway.interactions.db.model.SearchResult;
import com.galvovio.imgateway.interactions.db.model.Summary;
import com.galvovio.imgateway.interactions.db.model.Tci;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Herbs 1 Ginkgo, 2 St John's Wort, 3 Hidden herb; drugs 1 Warfarin, 2 Aspirin (plus -1 All); classes 5 Coumarins,
 * 1 Decoy inhibitors (id of drug 1, no interaction), 6 Platelet inhibitors (plus -1 All). Approved: 100 Ginkgo/Warfarin/5,
 * 101 Ginkgo/class-wide/5, 103 Wort/Warfarin/All. Draft: 102 Wort/Aspirin/All, 104 Hidden herb/class-wide/6.
 */
@SuppressWarnings("unchecked")
class InteractionTagsTest extends TagTestSupport {

	@BeforeEach
	void rows() throws Exception {
		for (String t : new String[] {"herbs", "interactionsgeneral", "interactions", "reports", "citations", "tblcontentratings"}) {
			sql("DELETE FROM " + t);
		}
		// The ID -1 rows in drugs and tci are kept; the class comment names them All.
		sql("DELETE FROM drugs WHERE ID <> -1");
		sql("DELETE FROM tci WHERE ID <> -1");
		// The doubled quote is SQL's escape for the apostrophe in St John's Wort.
		sql("INSERT INTO herbs VALUES (1,'Ginkgo','Ginkgo biloba','Maidenhair','2020-01-02'), (2,'St John''s Wort',NULL,NULL,NULL),"
				+ " (3,'Hidden herb',NULL,NULL,NULL)");
		sql("INSERT INTO drugs VALUES (1,5,7,'Warfarin','2021-03-04'), (2,6,8,'Aspirin',NULL)");
		sql("INSERT INTO tci VALUES (5,'Coumarins'), (1,'Decoy inhibitors'), (6,'Platelet inhibitors')");
		sql("INSERT INTO interactionsgeneral (ID,HerbID,DrugID,TciID,Recommendation,PatientAdvice,CommentaryOnEvidence,EvidenceRankingMIMS,DocStatus)"
				+ " VALUES (100,1,1,5,'Avoid','Ask','Good','B','Approved'), (101,1,-1,5,'Monitor',NULL,NULL,NULL,'Approved'),"
				+ " (102,2,2,-1,'Draft rec',NULL,NULL,NULL,'Draft'), (103,2,1,-1,'Caution',NULL,NULL,NULL,'Approved'),"
				+ " (104,3,-1,6,'Draft class',NULL,NULL,NULL,'Draft')");
	}

	private Object go(TagSupport t, String action) throws Exception {
		t.setId("r");
		// setDb and setAction are not on TagSupport, so they are found by reflection; a tag class
		// without a public setter of that name throws NoSuchMethodException.
		t.getClass().getMethod("setDb", String.class).invoke(t, DB);
		t.getClass().getMethod("setAction", String.class).invoke(t, action);
		return run(t, "r");
	}

	private static <T> List<String> names(Object list, java.util.function.Function<T, Object> f) {
		// The cast is unchecked, and String.valueOf makes ids comparable as text, with a null
		// shown as "null".
		return ((List<T>) list).stream().map(f).map(String::valueOf).collect(Collectors.toList());
	}

	private Object search(String search, String types) throws Exception {
		InteractionSearchTag t = new InteractionSearchTag();
		t.setSearch(search);
		t.setTypes(types);
		return go(t, "search");
	}

	private List<String> results(SearchResultTag t) throws Exception {
		return names(go(t, "SEARCH"), (SearchResult s) -> s.getGeneralInteractionId());
	}

	@Test
	void herbComboListsApprovedHerbsFilteredBySearch() throws Exception {
		HerbTag t = new HerbTag();
		// Hidden herb has only a draft row, so it is left out; "wor" then matches "St John's Wort"
		// despite the capital W.
		assertEquals(List.of("Ginkgo", "St John's Wort"), names(go(t, "herb_combo"), (Herb h) -> h.getCommonName()));
		t = new HerbTag();
		t.setSearch("wor");
		assertEquals(List.of("2"), names(go(t, "herb_combo"), (Herb h) -> h.getId()));
	}

	@Test
	void herbListGivesAllColumns() throws Exception {
		List<Herb> l = (List<Herb>) go(new HerbTag(), "herb_list");
		assertEquals(2, l.size());
		assertEquals("Ginkgo biloba", l.get(0).getScientificName());
	}

	@Test
	void drugComboAndListShowOnlyApprovedRealDrugs() throws Exception {
		// Aspirin's only row, 102, is a draft, and the All row (-1) is not listed, so only
		// Warfarin remains.
		assertEquals(List.of("Warfarin"), names(go(new DrugTag(), "drug_combo"), (Drug d) -> d.getCommonName()));
		List<Drug> l = (List<Drug>) go(new DrugTag(), "drug_list");
		assertEquals(1, l.size());
		// The drug class id is 7, from the third drugs column, not the class 5 that its
		// interaction row names.
		assertEquals(7, l.get(0).getDrugClassId());
	}

	@Test
	void drugSelectByIds() throws Exception {
		DrugTag t = new DrugTag();
		t.setDrugList(new String[] {"2", "-1"});
		// Rows come back in ascending id order, and -1 is returned when asked for by id; an empty
		// id list gives null rather than an empty list.
		assertEquals(List.of("-1", "2"), names(go(t, "drug_select"), (Drug d) -> d.getId()));
		t.setDrugList(new String[0]);
		assertNull(go(t, "drug_select"));
	}

	@Test
	void tciComboAndListShowClassesOfApprovedRows() throws Exception {
		// Class 5 is the only one with an approved row: row 104 for class 6 is a draft and class 1
		// has no rows.
		assertEquals(List.of("Coumarins"), names(go(new TciTag(), "tci_combo"), (Tci c) -> c.getName()));
		assertEquals(List.of("5"), names(go(new TciTag(), "tci_list"), (Tci c) -> c.getId()));
	}

	@Test
	void tciSelectByIds() throws Exception {
		TciTag t = new TciTag();
		t.setTciList(new String[] {"6", "1"});
		assertEquals(List.of("1", "6"), names(go(t, "tci_select"), (Tci c) -> c.getId()));
	}

	@Test
	void searchAutocompletesApprovedNamesInTypeOrder() throws Exception {
		// Decoy and Platelet inhibitors, Aspirin and the hidden herb also contain "in" but have no
		// approved row. The results follow the order of the types list, not the alphabet.
		Object r = search("IN", "herb,drug,drugclass");
		assertEquals(List.of("Ginkgo", "Warfarin", "Coumarins"), names(r, (Interaction i) -> i.getName()));
		assertEquals(List.of("HERB / SUPPLEMENT / FOOD herb.png", "DRUG drug.png", "DRUG CLASS drugclass.png"),
				names(r, (Interaction i) -> i.getCategory() + " " + i.getUrl()));
		// Reversing the types reverses the result order.
		assertEquals(List.of("Coumarins", "Ginkgo"), names(search("in", "drugclass,herb"), (Interaction i) -> i.getName()));
	}

	@Test
	void searchWithDrugAndDrugClassTypesIsUnioned() throws Exception {
		assertEquals(List.of("Warfarin", "Coumarins"), names(search("in", "drug,drugclass"), (Interaction i) -> i.getName()));
		assertEquals(List.of("Coumarins", "Warfarin"), names(search("in", "drugclass,drug"), (Interaction i) -> i.getName()));
	}

	@Test
	void drugClassSearchLinksThroughTciIdNotADrugWithTheSameId() throws Exception {
		// The drug class result carries tci id 5, not drug 1, even though the Decoy class shares
		// drug 1's id.
		assertEquals(List.of("5"), names(search("in", "drugclass"), (Interaction i) -> i.getId()));
	}

	@Test
	void findAllDrugKeepsApprovedAllClassRowsWithARealDrug() throws Exception {
		for (TagSupport t : new TagSupport[] {new InteractionSearchTag(), new SearchResultTag()}) {
			// The cast to Object makes invoke pass the array as one argument instead of spreading
			// it as varargs.
			t.getClass().getMethod("setHerbIDs", String[].class).invoke(t, (Object) new String[] {"1", "2", "3"});
			// Only row 103 is approved, has class All (-1) and a real drug; 102 is a draft, and
			// 100 and 101 name class 5.
			assertEquals(List.of("103 Warfarin"), names(go(t, "findAllDrug"), (SearchResult s) -> s.getGeneralInteractionId() + " " + s.getDrugName()));
			t.getClass().getMethod("setHerbIDs", String[].class).invoke(t, (Object) new String[0]);
			assertNull(go(t, "findAllDrug"));
		}
	}

	@Test
	void checkAllDrugFlagsApprovedAllRows() throws Exception {
		// Each pair is an interaction id and the expected flag: approved rows with drug or class
		// All give true, the draft 102 and the plain row 100 give false.
		for (String[] c : new String[][] {{"100", "false"}, {"101", "true"}, {"103", "true"}, {"102", "false"}}) {
			for (TagSupport t : new TagSupport[] {new InteractionSearchTag(), new SearchResultTag()}) {
				t.getClass().getMethod("setSearch", String.class).invoke(t, c[0]);
				// The interaction id is the failure message, so a failing case names its row.
				assertEquals(Boolean.valueOf(c[1]), go(t, "checkAllDrug"), c[0]);
			}
		}
	}

	@Test
	void searchResultListsEveryApprovedRowWithClassWideRowsBlankDrug() throws Exception {
		SearchResultTag t = new SearchResultTag();
		List<SearchResult> l = (List<SearchResult>) go(t, "search");
		assertEquals(List.of("101", "100", "103"), names(l, (SearchResult s) -> s.getGeneralInteractionId()));
		// The class-wide row 101 comes first with empty strings for drug id and name; null would
		// print as "null".
		assertEquals("|| Coumarins Monitor", l.get(0).getDrugID() + "|" + l.get(0).getDrugName() + "| " + l.get(0).getCatName() + " " + l.get(0).getRecommendation());
	}

	@Test
	void searchResultFilterModes() throws Exception {
		SearchResultTag t = new SearchResultTag();
		t.setHerbIDs(new String[] {"1", "2", "3"});
		t.setDrugClassIDs(new String[] {"5", "6"});
		t.setHerbID("2");
		// The herb and class id lists, with herbID "2", yield Ginkgo's rows 101 and 100.
		assertEquals(List.of("101", "100"), results(t));
		t = new SearchResultTag();
		t.setUserSearch(true);
		t.setSearch("inhib");
		// "inhib" only matches class names whose rows are draft or missing, so the result is
		// empty.
		assertEquals(List.of(), results(t));
		t.setSearch("wort");
		assertEquals(List.of("103"), results(t));
		t = new SearchResultTag();
		t.setDrugID("1");
		t.setDrugClassID("-1");
		// Drug 1 with class All matches only 103; row 100 names class 5.
		assertEquals(List.of("103"), results(t));
		InteractionSearchDAO dao = new InteractionSearchDAO(DB);
		dao.getSearchResults(false, "in", "drug");
		for (int i = 0; i < 2; i++) {
			// The same DAO instance is reused after a three-argument search and queried twice, and
			// each call must still return one row.
			assertEquals(1, dao.getSearchResults(false, "2", null, null, null, null, null, null).size());
		}
	}

	@Test
	void summaryById() throws Exception {
		SummaryTag t = new SummaryTag();
		t.setSummaryId("100");
		Summary s = (Summary) go(t, "summary_by_id");
		// The summary joins herb, drug and class names with the row's text fields and level.
		assertEquals("Ginkgo Warfarin Avoid Ask Good B Coumarins", String.join(" ", s.getHerbName(), s.getDrugName(),
				s.getRecommendation(), s.getPatientAdvice(), s.getCommentaryOnEvidence(), s.getLevel(), s.getTciName()));
	}

	private void reportRows() throws Exception {
		sql("INSERT INTO citations VALUES (900,'REF9','Smith 2001')");
		// Report 501 points at citation 999, which does not exist, and 502 belongs to interaction
		// 701, that is general row 101.
		sql("INSERT INTO interactions VALUES (700,100), (701,101)");
		sql("INSERT INTO reports (ID,RefID,InteractionID,Title,StudyAim) VALUES (500,900,700,'Case report','Aim'),"
				+ " (501,999,700,'Orphan',NULL), (502,900,701,'Other',NULL)");
	}

	@Test
	void reportByIdCarriesItsCitation() throws Exception {
		reportRows();
		ReportTag t = new ReportTag();
		t.setReportId("500");
		Report r = (Report) go(t, "report_by_id");
		assertEquals("500 Case report Aim 900 REF9", r.getId() + " " + r.getTitle() + " " + r.getStudyAim() + " "
				+ r.getCitation().getId() + " " + r.getCitation().getRefCode());
		t.setReportId("501");
		// Report 501's citation is missing, so the lookup yields null.
		assertNull(go(t, "report_by_id"));
	}

	@Test
	void reportsByGeneralInteractionId() throws Exception {
		reportRows();
		ReportTag t = new ReportTag();
		// setReportId here carries the general interaction id 100. Results are sorted before
		// comparing because their order is not fixed.
		t.setReportId("100");
		List<String> l = names(go(t, "report_by_generalinteraction_id"), (Report r) -> r.getId() + " " + r.getTitle());
		// Report 501 is listed even without a citation.
		assertEquals(List.of("500 Case report", "501 Orphan"), l.stream().sorted().collect(Collectors.toList()));
	}

	@Test
	void citationById() throws Exception {
		reportRows();
		CitationTag t = new CitationTag();
		t.setCitationId("900");
		assertEquals("Smith 2001", ((Citation) go(t, "citation_by_id")).getCitation());
		t.setCitationId("901");
		assertNull(go(t, "citation_by_id"));
	}

	@Test
	void contentRatingByIdRoundTripKeepsTypeAndTypeIdInTheirSlots() throws Exception {
		ContentRatingTag t = new ContentRatingTag();
		t.setContentRating(new ContentRating("report", null, "500", "4", "Useful", "7"));
		assertEquals(Boolean.TRUE, go(t, "add_contentrating"));
		Object id = value("SELECT iID FROM tblcontentratings");
		// Changing the type id after the insert makes it differ from content id 500, so a swap of
		// the two slots would show.
		sql("UPDATE tblcontentratings SET iContentTypeID=3");
		t = new ContentRatingTag();
		t.setContentRatingId(String.valueOf(id));
		ContentRating c = (ContentRating) go(t, "contentrating_by_id");
		// Expected order: id, type, type id, content id, rating, comments, user id.
		assertEquals(id + " report 3 500 4 Useful 7", String.join(" ", c.getId(), c.getContentType(), c.getContentTypeID(),
				c.getContentID(), c.getRating(), c.getComments(), c.getUserID()));
		assertTrue(c.getDtDate() != null);
	}

	@Test
	void refusesWithoutDb() {
		HerbTag t = new HerbTag();
		t.setId("r");
		t.setAction("herb_list");
		JspException e = assertThrows(JspException.class, () -> run(t, "r"));
		// Without setDb the tag throws a JspException whose cause carries this message.
		assertEquals("DB String not initialised", e.getCause().getMessage());
	}
}
