package com.ixvivel.mobilebzt.yx.net.info;

/**
 * A category row (service object, project type, speciality, business category): id and name.
 */
public class Category {
	private String id;
	private String name;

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
}
