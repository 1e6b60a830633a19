package com.galvovio.itherapeutics.db.model;

/**
 * A site page (table pages): name, access level and content.
 */
public class Page {

	private String id;
	private String name;
	private String accessLevel;
	private String title;
	private String content;
	private boolean active;

	/**
	 * @param accessLevel "Member", "Both" or anything else for public
	 */
	public Page(String id, String name, String accessLevel, String title, String content, boolean active) {
		this.id = id;
		this.name = name;
		this.accessLevel = accessLevel;
		this.title = title;
		this.content = content;
		this.active = active;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAccessLevel() {
		return accessLevel;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public boolean isActive() {
		return active;
	}
}
