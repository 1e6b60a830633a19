package com.galvovio.mail.model;

/**
 * Content of the password reminder mail.
 */
public class PasswordReminder {

	private String name;
	private String email;
	private String username;
	private String link;

	/**
	 * @param name full name of the member
	 * @param email member's e-mail
	 * @param username member's login name
	 * @param link password reset link, already HTML-escaped (&amp;amp; between parameters)
	 */
	public PasswordReminder(String name, String email, String username, String link) {
		this.name = name;
		this.email = email;
		this.username = username;
		this.link = link;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getUsername() {
		return username;
	}

	public String getLink() {
		return link;
	}
}
