/*
 * Holds one herb-drug interaction as seven strings that the constructor sets once and getters read
 * back. There are no setters, but the fields have package access, so code in the same package can
 * still change them.
 */
package com.galvovio.imgateway.interactions.db.model;

/**
 * The summary of one herb-drug interaction. level is the evidence ranking; tciName the drug class.
 */
public class Summary {

	String herbName;
	String drugName;
	String recommendation;
	String patientAdvice;
	String commentaryOnEvidence;
	String level;
	String tciName;

	/**
	 * Each argument is stored as given, with no check for null or empty text.
	 */
	public Summary(String herbName, String drugName, String recommendation, String patientAdvice,
			String commentaryOnEvidence, String level, String tciName) {
		super();
		this.herbName = herbName;
		this.drugName = drugName;
		this.recommendation = recommendation;
		this.patientAdvice = patientAdvice;
		this.commentaryOnEvidence = commentaryOnEvidence;
		this.level = level;
		this.tciName = tciName;
	}

	public String getHerbName() {
		return herbName;
	}

	public String getDrugName() {
		return drugName;
	}

	public String getRecommendation() {
		return recommendation;
	}

	public String getPatientAdvice() {
		return patientAdvice;
	}

	public String getCommentaryOnEvidence() {
		return commentaryOnEvidence;
	}

	public String getLevel() {
		return level;
	}

	public String getTciName() {
		return tciName;
	}

}
