package com.ixvivel.mobilebzt.yx.bean;

/**
 * A row of the international level details (t_leveldetails): id, name and the level it belongs to.
 */
public class InternationalLevelInfo {
	private String _id;
	private String name;
	private String levelId;

	public InternationalLevelInfo() {
	}

	public InternationalLevelInfo(String _id, String name) {
		this._id = _id;
		this.name = name;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}
}
