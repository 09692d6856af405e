/*
 * A mutable holder for the user row, filled through setters; every String field starts null until
 * set.
 */
package com.ixvivel.mobilebzt.yx.bean;

/**
 * The logged-in user, stored in the user table.
 */
public class User {

	private String userId;
	private String userName;
	private String userNickName;
	private String imgUrl;
	/**
	 * An int whose values are not defined in this class; it reads 0 until set.
	 */
	private int userType;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
