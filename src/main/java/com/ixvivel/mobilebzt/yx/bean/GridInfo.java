package com.ixvivel.mobilebzt.yx.bean;

/**
 * A cell of the local live grid: its title and whether it is selected.
 */
public class GridInfo {
	private String title;
	private boolean select;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
