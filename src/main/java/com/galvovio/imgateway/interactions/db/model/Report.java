/*
 * Holds one study report. The long constructor fills every text field and the citation, while the
 * short one is for list rows. citation is the only field with a setter, so a report built without
 * a citation, or with a null one, can have its citation attached afterwards through setCitation.
 */
package com.galvovio.imgateway.interactions.db.model;

/**
 * A study report, with the citation it refers to when that has been attached.
 */
public class Report {

	String id;
	String title;
	String studyAim;
	String studyDesign;
	String commentsOnEvidence;
	String results;
	String discussion;
	String implication;
	String assayMethods;
	String pharmacokineticMethods;
	String statisticalMethods;
	String resultsDetails;
	String discussionDetails;
	/**
	 * Held as the same Citation object the caller passed, not a copy.
	 */
	Citation citation;

	/**
	 * The twelve String arguments after id are matched by position only, so swapping neighbours
	 * such as results and resultsDetails compiles and stores text in the wrong field. citation
	 * comes last, and nothing here checks it for null.
	 */
	public Report(String id, String title, String studyAim, String studyDesign, String commentsOnEvidence,
			String results, String discussion, String implication, String assayMethods, String pharmacokineticMethods,
			String statisticalMethods, String resultsDetails, String discussionDetails, Citation citation) {
		super();
		this.id = id;
		this.title = title;
		this.studyAim = studyAim;
		this.studyDesign = studyDesign;
		this.commentsOnEvidence = commentsOnEvidence;
		this.results = results;
		this.discussion = discussion;
		this.implication = implication;
		this.assayMethods = assayMethods;
		this.pharmacokineticMethods = pharmacokineticMethods;
		this.statisticalMethods = statisticalMethods;
		this.resultsDetails = resultsDetails;
		this.discussionDetails = discussionDetails;
		this.citation = citation;
	}

	/**
	 * For report lists: every field but id and title stays null.
	 */
	public Report(String id, String title) {
		super();
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getStudyAim() {
		return studyAim;
	}

	public String getStudyDesign() {
		return studyDesign;
	}

	public String getCommentsOnEvidence() {
		return commentsOnEvidence;
	}

	public String getResults() {
		return results;
	}

	public String getDiscussion() {
		return discussion;
	}

	public String getImplication() {
		return implication;
	}

	public String getAssayMethods() {
		return assayMethods;
	}

	public String getPharmacokineticMethods() {
		return pharmacokineticMethods;
	}

	public String getStatisticalMethods() {
		return statisticalMethods;
	}

	public String getResultsDetails() {
		return resultsDetails;
	}

	public String getDiscussionDetails() {
		return discussionDetails;
	}

	public Citation getCitation() {
		return citation;
	}

	/**
	 * Replaces the citation outright; passing null detaches it, and getCitation then returns null.
	 */
	public void setCitation(Citation citation) {
		this.citation = citation;
	}

}
