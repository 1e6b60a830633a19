package com.galvovio.mail.model;

/**
 * Content of the staff notice of a new membership registration.
 */
public class MembershipRegistration {

	private String name;
	private String email;
	private String membershipType;

	public MembershipRegistration(String name, String email, String membershipType) {
		this.name = name;
		this.email = email;
		this.membershipType = membershipType;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getMembershipType() {
		return membershipType;
	}
}
