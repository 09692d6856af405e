package com.ixvivel.mobilebzt.yx.bean;

import java.util.List;

/**
 * A check item of the system database (t_item): level 1 is a department, level 2 a sub-department
 * under first_id, level 3 an item under second_id. checkItems holds the next level down.
 */
public class B_T_CheckItem {
	private String _id;
	private String pid;
	private String name;
	private int category;
	private int level;
	private String first_id;
	private String first_name;
	private String second_id;
	private String second_name;
	private List<B_T_CheckItem> checkItems;
	private boolean selected;
	/** The number of level-3 items under this level-2 item. */
	public int subCount;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getFirst_id() {
		return first_id;
	}

	public void setFirst_id(String first_id) {
		this.first_id = first_id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getSecond_id() {
		return second_id;
	}

	public void setSecond_id(String second_id) {
		this.second_id = second_id;
	}

	public String getSecond_name() {
		return second_name;
	}

	public void setSecond_name(String second_name) {
		this.second_name = second_name;
	}

	public List<B_T_CheckItem> getCheckItems() {
		return checkItems;
	}

	public void setCheckItems(List<B_T_CheckItem> checkItems) {
		this.checkItems = checkItems;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
