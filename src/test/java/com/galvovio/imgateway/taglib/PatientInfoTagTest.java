/*
 * Exercises PatientInfoTag against a live database. Before each test, tblpatientinfo and
 * tblpatientinfolog are reset to three known rows. Each test builds a tag with id "pi" and an
 * action, runs it through the shared support, and checks the object it yields. The actions cover
 * logging a request, lookup by id or link title, two search modes, listing one section, and a
 * plain list with a limit. A null action must raise JspException.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.PatientInfo;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.jsp.JspException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PatientInfoTagTest extends TagTestSupport {

	@BeforeEach
	void rows() throws Exception {
		// Both tables are emptied first, so ids, counts and order depend only on the three rows
		// inserted below. The third row is inactive and sits in a different section.
		sql("DELETE FROM tblpatientinfo");
		sql("DELETE FROM tblpatientinfolog");
		sql("INSERT INTO tblpatientinfo (bActive, vTitle, vLinkTitle, vSection, vContent) VALUES"
				+ " (1, 'Colds and flu', 'colds-flu', 'Conditions', 'Rest and fluids.'),"
				+ " (1, 'Asthma', 'asthma', 'Conditions', 'Often worse after flu.'),"
				+ " (0, 'Echinacea', 'echinacea', 'Herbs', 'A herb.')");
	}

	PatientInfoTag tag(String action) {
		PatientInfoTag tag = new PatientInfoTag();
		tag.setId("pi");
		tag.setAction(action);
		return tag;
	}

	@SuppressWarnings("unchecked")
	List<String> titles(PatientInfoTag tag) throws Exception {
		// Casts the run result to a list of PatientInfo and keeps only the titles, so the
		// assertions check order as well as content.
		return ((List<PatientInfo>) run(tag, "pi")).stream().map(PatientInfo::getTitle).collect(Collectors.toList());
	}

	@Test
	void logsARequest() throws Exception {
		PatientInfoTag tag = tag("log_request");
		tag.setPatientinfoId("7");
		run(tag, "pi");
		// The log row must carry type 1 and the given id as its page, and must have a date set.
		// CONCAT_WS joins the two as "1|7".
		assertEquals("1|7", value("SELECT CONCAT_WS('|', iType, vPage) FROM tblpatientinfolog WHERE dtDate IS NOT NULL"));
	}

	@Test
	void findsOneByIdOrLinkTitle() throws Exception {
		PatientInfoTag tag = tag("get_patientinfo_by_id");
		// The id is read back from the table because it is generated on insert.
		tag.setPatientinfoId(value("SELECT iID FROM tblpatientinfo WHERE vTitle = 'Asthma'").toString());
		assertEquals("asthma", ((PatientInfo) run(tag, "pi")).getLinkTitle());
		tag = tag("get_patientinfo_by_title");
		tag.setLinkTitle("colds-flu");
		assertEquals("Colds and flu", ((PatientInfo) run(tag, "pi")).getTitle());
		tag.setLinkTitle("none");
		assertNull(run(tag, "pi"));
	}

	@Test
	void searchesTitlesThenContentOnly() throws Exception {
		PatientInfoTag tag = tag("patientinfo_main_search");
		tag.setSearch("flu");
		// Only the first row has "flu" in its title, so the main search returns it. The sub search
		// returns the asthma row, whose content, not its title, mentions flu.
		assertEquals(List.of("Colds and flu"), titles(tag));
		tag.setAction("patientinfo_sub_search");
		assertEquals(List.of("Asthma"), titles(tag));
	}

	@Test
	void listsASectionAndAllRowsWithLimit() throws Exception {
		PatientInfoTag tag = tag("get_patientinfo_by_section");
		tag.setSection("Conditions");
		assertEquals(List.of("Asthma", "Colds and flu"), titles(tag));
		tag.setAction("list");
		assertEquals(List.of("Asthma", "Colds and flu", "Echinacea"), titles(tag));
		// With "1, 1" the list skips one row and keeps one, which gives the second of the three
		// titles.
		tag.setLimit("1, 1");
		assertEquals(List.of("Colds and flu"), titles(tag));
		tag.setAction(null);
		assertThrows(JspException.class, () -> run(tag, "pi"));
	}
}
