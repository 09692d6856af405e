/*
 * Wraps an error code and a single user record. The record holds profile strings, user and
 * organisation type strings, and an integer points total.
 */
package com.ixvivel.mobilebzt.yx.net.info;

/**
 * 用户的实体类
 */
public class UserEntity {
	public String errorCode;

	public UserInfo user;

	public static class UserInfo {
		public String applyId;
		public String applaymsg;
		public String imgurl;
		public String displayname;
		public String companyName;
		public String remark;

		/**
		 * 社会组织认证
		 */
		public String userType;

		/**
		 * 社会组织类型名称
		 */
		public String orgrname;
		/**
		 * 积分
		 */
		public int integral;

	}

}
