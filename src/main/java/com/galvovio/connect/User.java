/*
 * Carries one conferencing user's principal id, login, email and name as a read-only value: the
 * constructor sets all four fields, the getters hand them back unchanged, and no setter exists.
 */
package com.galvovio.connect;

/**
 * A user (principal) of the Breeze web-conferencing server.
 */
public class User {

	private String principalId;
	private String login;
	private String email;
	private String name;

	public User(String principalId, String login, String email, String name) {
		this.principalId = principalId;
		this.login = login;
		this.email = email;
		this.name = name;
	}

	/**
	 * @return Breeze principal-id (kept in tblaccount.iBreezeUserID)
	 */
	public String getPrincipalId() {
		return principalId;
	}

	public String getLogin() {
		return login;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// Prints every field, the email included.
		return "User [principalId=" + principalId + ", login=" + login + ", email=" + email + ", name=" + name + "]";
	}
}
