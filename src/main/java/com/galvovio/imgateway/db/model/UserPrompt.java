/*
 * Records one prompt answer as its id, prompt type id, external id and date, all set by the
 * constructor. getDate returns the stored Date object itself, so changes to it reach this record.
 */
package com.galvovio.imgateway.db.model;

import java.util.Date;

/**
 * A user's prompt answer (tbldata_userprompt). externalId is the partner user id.
 */
public class UserPrompt {

	int id;
	int promptTypeId;
	String externalId;
	Date date;

	public UserPrompt(int id, int promptTypeId, String externalId, Date date) {
		super();
		this.id = id;
		this.promptTypeId = promptTypeId;
		this.externalId = externalId;
		this.date = date;
	}

	public int getId() {
		return id;
	}

	public int getPromptTypeId() {
		return promptTypeId;
	}

	public String getExternalId() {
		return externalId;
	}

	public Date getDate() {
		return date;
	}

}
