package com.ixvivel.mobilebzt.yx.bean;

/**
 * An entry of the city picker: shown text, its id, its pinyin and the letter it sorts under.
 */
public class Pickers {
	private String showConetnt;
	private String showId;
	private String pinyin;
	private String sortLetter;

	public String getShowConetnt() {
		return showConetnt;
	}

	public void setShowConetnt(String showConetnt) {
		this.showConetnt = showConetnt;
	}

	public String getShowId() {
		return showId;
	}

	public void setShowId(String showId) {
		this.showId = showId;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}
}
