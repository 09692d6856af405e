package com.ixvivel.mobilebzt.yx.bean;

/**
 * A comment on a standard as the comments list shows it: who wrote it, when, the text and the score.
 */
public class Comment {
	private String user;
	private String date;
	private String content;
	private int score;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
