/*
 * Holds one row of the interaction search as eight Strings: the herb, drug and drug class ids and
 * names, a recommendation, and the id of the general interaction. Both constructors end with
 * generalInteractionId, and the shorter one forwards to the longer, so the field assignments live
 * in one place.
 */
package com.galvovio.imgateway.interactions.db.model;

/**
 * A row of the interaction table search. catID and catName are the drug class (tci).
 */
public class SearchResult {

	String herbID;
	String herbName;
	String drugID;
	String drugName;
	String catID;
	String catName;
	String recommendation;
	String generalInteractionId;

	public SearchResult(String herbID, String herbName, String drugID, String drugName, String catID,
			String catName, String recommendation, String generalInteractionId) {
		super();
		this.herbID = herbID;
		this.herbName = herbName;
		this.drugID = drugID;
		this.drugName = drugName;
		this.catID = catID;
		this.catName = catName;
		this.recommendation = recommendation;
		this.generalInteractionId = generalInteractionId;
	}

	/**
	 * For the "All" drug checks: recommendation stays null.
	 */
	public SearchResult(String herbID, String herbName, String drugID, String drugName, String catID,
			String catName, String generalInteractionId) {
		// Forwards with null inserted as the seventh argument, so generalInteractionId moves from
		// the seventh place here to the eighth in the full constructor. Because both constructors
		// take only Strings, mixing up which one is called with which argument list is not caught
		// by the compiler when the counts happen to match.
		this(herbID, herbName, drugID, drugName, catID, catName, null, generalInteractionId);
	}

	public String getHerbID() {
		return herbID;
	}

	public String getHerbName() {
		return herbName;
	}

	public String getDrugID() {
		return drugID;
	}

	public String getDrugName() {
		return drugName;
	}

	public String getCatID() {
		return catID;
	}

	public String getCatName() {
		return catName;
	}

	public String getRecommendation() {
		return recommendation;
	}

	public String getGeneralInteractionId() {
		return generalInteractionId;
	}

	@Override
	public String toString() {
		return "SearchResult [herbID=" + herbID + ", herbName=" + herbName + ", drugID=" + drugID
				+ ", drugName=" + drugName + ", catID=" + catID + ", catName=" + catName
				+ ", recommendation=" + recommendation + ", generalInteractionId=" + generalInteractionId + "]";
	}

}
