package com.galvovio.imgateway.model;

import com.galvovio.imgateway.db.model.Account;

import javax.servlet.http.HttpSession;

/**
 * A logged-in account's session as tracked by SessionListener. Times are epoch milliseconds, 0 until
 * set. equals is left as identity, so a list removes exactly the entry passed to it.
 */
public class UHSession {

	String sessionId;
	String breezeSession;
	Account account;
	HttpSession session;
	boolean active;
	long creationTime;
	long endedTime;

	/**
	 * active starts false and both times 0.
	 */
	public UHSession(String sessionId, String breezeSession, Account account, HttpSession session) {
		super();
		this.sessionId = sessionId;
		this.breezeSession = breezeSession;
		this.account = account;
		this.session = session;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getBreezeSession() {
		return breezeSession;
	}

	public Account getAccount() {
		return account;
	}

	public HttpSession getSession() {
		return session;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	public long getEndedTime() {
		return endedTime;
	}

	public void setEndedTime(long endedTime) {
		this.endedTime = endedTime;
	}

}
