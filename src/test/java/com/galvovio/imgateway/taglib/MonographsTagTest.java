/*
 * Tests the monographs tag on tblresprofdocs rows of professional and patient types. With a search
 * term and main set, it looks for the term in professional titles. With main unset, it looks in
 * their HTML text instead. With no search, it lists the professional monographs, cut to a limit
 * when one is given.
 */
package com.galvovio.imgateway.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galvovio.imgateway.TagTestSupport;
import com.galvovio.imgateway.db.model.Monograph;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MonographsTagTest extends TagTestSupport {

	@BeforeEach
	void rows() throws Exception {
		sql("DELETE FROM tblresprofdocs");
		// The patient leaflet mentions garlic in both title and text, so its absence from results
		// shows that only professional types are searched.
		sql("INSERT INTO tblresprofdocs (Title, Name, DocTypeName, HTML) VALUES"
				+ " ('Garlic', 'garlic', 'ProfHerbs', 'Garlic thins the blood.'),"
				+ " ('Warfarin', 'warfarin', 'ProfDrugs', 'Avoid garlic.'),"
				+ " ('Garlic leaflet', 'garlic-p', 'PatientHerbs', 'Garlic.'),"
				+ " ('Acne', 'acne', 'ProfConditions', ''), ('Zinc', 'zinc', 'ProfSupplements', ''),"
				+ " ('Ginkgo', 'ginkgo', 'ProfHerbs', ''), ('Aspirin', 'aspirin', 'ProfDrugs', '')");
	}

	@SuppressWarnings("unchecked")
	List<String> titles(MonographsTag tag) throws Exception {
		tag.setId("m");
		return ((List<Monograph>) run(tag, "m")).stream().map(Monograph::getTitle).collect(Collectors.toList());
	}

	@Test
	void searchesProfessionalTitlesOrElseTheirText() throws Exception {
		MonographsTag tag = new MonographsTag();
		tag.setSearch("garlic");
		tag.setMain(true);
		assertEquals(List.of("Garlic"), titles(tag));
		tag.setMain(false);
		// Garlic's own text also contains the word but is not returned, so the text search leaves
		// out rows whose title already matches.
		assertEquals(List.of("Warfarin"), titles(tag));
	}

	@Test
	void listsProfessionalMonographsWithAndWithoutLimit() throws Exception {
		MonographsTag tag = new MonographsTag();
		// The expected order is by type name, then title: conditions, drugs, herbs, then
		// supplements; a limit of 5 drops Zinc, the last.
		assertEquals(List.of("Acne", "Aspirin", "Warfarin", "Garlic", "Ginkgo", "Zinc"), titles(tag));
		tag.setLimit("5");
		assertEquals(List.of("Acne", "Aspirin", "Warfarin", "Garlic", "Ginkgo"), titles(tag));
	}
}
