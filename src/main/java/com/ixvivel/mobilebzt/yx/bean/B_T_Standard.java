/*
 * Holds one standard row of t_standard as plain strings and one int. The values are set and read
 * through accessors with no checking or conversion. A row carries its identity, its area, project
 * type and level, a score, a download/read state, a data mode and a category.
 */
package com.ixvivel.mobilebzt.yx.bean;

/**
 * A standard of the system database (t_standard). state: "0" neither downloaded nor read, "1" downloaded or read, "2" read but not downloaded.
 */
public class B_T_Standard {
	private String id;
	private String name;
	private String serialnumber;
	private String area_id;
	private String project_type;
	private String standard_level;
	private int score;
	/**
	 * Kept as a String, so it must be compared with equals against "0", "1" or "2", not as a
	 * number.
	 */
	private String state;
	/**
	 * Also a String, carried through unchanged, so any check on it is a string comparison.
	 */
	private String dataMode;
	private String levelname;
	private String category;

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

	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getProject_type() {
		return project_type;
	}

	public void setProject_type(String project_type) {
		this.project_type = project_type;
	}

	public String getStandard_level() {
		return standard_level;
	}

	public void setStandard_level(String standard_level) {
		this.standard_level = standard_level;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDataMode() {
		return dataMode;
	}

	public void setDataMode(String dataMode) {
		this.dataMode = dataMode;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
