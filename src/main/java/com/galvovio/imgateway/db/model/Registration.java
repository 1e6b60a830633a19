package com.galvovio.imgateway.db.model;

/**
 * A membership payment, filled by the page through the setters and written to tblregistration.
 * amount and summaryCode are plain ints, so an unset one is written as 0.
 */
public class Registration {

	String accountID;
	String membershipType;
	int amount;
	String paymentMethod;
	String creditCardType;
	String creditCardHolderName;
	int summaryCode;
	String responseCode;
	String rrn;

	/**
	 * Leaves every field unset, to be filled through the setters.
	 */
	public Registration() {
		super();
	}

	public String getAccountID() {
		return accountID;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public String getMembershipType() {
		return membershipType;
	}

	public void setMembershipType(String membershipType) {
		this.membershipType = membershipType;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getCreditCardType() {
		return creditCardType;
	}

	public void setCreditCardType(String creditCardType) {
		this.creditCardType = creditCardType;
	}

	public String getCreditCardHolderName() {
		return creditCardHolderName;
	}

	public void setCreditCardHolderName(String creditCardHolderName) {
		this.creditCardHolderName = creditCardHolderName;
	}

	public int getSummaryCode() {
		return summaryCode;
	}

	public void setSummaryCode(int summaryCode) {
		this.summaryCode = summaryCode;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getRRN() {
		return rrn;
	}

	public void setRRN(String rrn) {
		this.rrn = rrn;
	}

}
