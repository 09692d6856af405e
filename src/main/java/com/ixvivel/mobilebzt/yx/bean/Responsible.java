/*
 * A mutable holder for one responsible row, filled through setters; each field is null until its
 * setter runs.
 */
package com.ixvivel.mobilebzt.yx.bean;

/**
 * A responsible person of a project, stored in the responsible table.
 */
public class Responsible {

	private String id;
	private String name;
	/**
	 * This is the id of the owning project, kept as text; nothing here checks that the project
	 * exists.
	 */
	private String projectId;
	private String userName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
