package com.ixvivel.mobilebzt.yx.bean;

/**
 * An entry of a standard's chapter catalogue (the left menu): the chapter id and name, its
 * position in the chapter list, its sort number and whether it is selected. The server's
 * catalogue (Catalog.catalogs) is parsed into it too.
 */
public class LeftMenuItem {
	private String id;
	private String name;
	private int position;
	private int sortNum;
	private boolean selected;

	public LeftMenuItem() {
	}

	public LeftMenuItem(String name, int position) {
		this.name = name;
		this.position = position;
	}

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

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
