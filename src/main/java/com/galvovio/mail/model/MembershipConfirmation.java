package com.galvovio.mail.model;

/**
 * Content of the welcome mail sent to a new member.
 */
public class MembershipConfirmation {

	private String firstName;
	private String email;
	private String note;

	/**
	 * @param firstName member's first name
	 * @param email member's e-mail
	 * @param note extra text added to the mail when not empty
	 */
	public MembershipConfirmation(String firstName, String email, String note) {
		this.firstName = firstName;
		this.email = email;
		this.note = note;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getEmail() {
		return email;
	}

	public String getNote() {
		return note;
	}
}
