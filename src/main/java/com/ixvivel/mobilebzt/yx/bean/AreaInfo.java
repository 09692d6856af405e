package com.ixvivel.mobilebzt.yx.bean;

/**
 * An area (province): a row of the area table, or an entry of local_area_data.json.
 */
public class AreaInfo {
	private String _id;
	private String name;

	public AreaInfo() {
	}

	public AreaInfo(String _id, String name) {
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

	@Override
	public String toString() {
		return "AreaInfo [_id=" + _id + ", name=" + name + "]";
	}
}
