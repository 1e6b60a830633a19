/*
 * Holds one prompt row with its text, logo and two option flags; the constructor sets all seven
 * fields, and the getters return them unchanged.
 */
package com.galvovio.imgateway.db.model;

/**
 * A prompt (tblprompt) with its two button options.
 */
public class Prompt {

	int id;
	String name;
	String description;
	boolean notNowOption;
	boolean doNotAskOption;
	String logo;
	String content;

	/**
	 * The two booleans come in the order notNowOption then doNotAskOption; swapping them compiles
	 * and silently swaps which option each flag turns on.
	 */
	public Prompt(int id, String name, String description, boolean notNowOption, boolean doNotAskOption,
			String logo, String content) {
		super();
		this.id = id;
		this.name = name;
		this.description = description;
		this.notNowOption = notNowOption;
		this.doNotAskOption = doNotAskOption;
		this.logo = logo;
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean isNotNowOption() {
		return notNowOption;
	}

	public boolean isDoNotAskOption() {
		return doNotAskOption;
	}

	public String getLogo() {
		return logo;
	}

	public String getContent() {
		return content;
	}

}
