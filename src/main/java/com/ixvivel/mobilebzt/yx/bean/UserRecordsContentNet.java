/*
 * Holds an error code, a total count and a list of question-and-answer messages, each message
 * carrying its own photo list. contents and each photos list start empty, so an instance with no
 * items can be iterated without a null check.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.ArrayList;
import java.util.List;

public class UserRecordsContentNet {
	public int errorCode;
	public int totalCount;
	public List<RecordContentItem> contents = new ArrayList<RecordContentItem>();

	/**
	 * A non-static inner class, so each instance is tied to an enclosing UserRecordsContentNet and
	 * cannot be created without one; Photo works the same way.
	 */
	public class RecordContentItem {
		/** 问答记录ID */
		public String id = "";
		/** 问答ID */
		public String pid = "";
		/** 问答内容 */
		public String des = "";
		/** 问答时间 */
		public String date = "";
		/** 是否是专家回复，0：专家回复，1：用户问题 */
		public int type;
		/** 回复问题的图片 */
		public List<Photo> photos = new ArrayList<Photo>();

		@Override
		public String toString() {
			return "RecordContentItem [id=" + id + ", pid=" + pid + ", des=" + des + ", date=" + date + ", type=" + type + ", photos=" + photos + "]";
		}
	}

	public class Photo {
		public String photoId = "";
		public String photoUrl = "";

		@Override
		public String toString() {
			return "Photo [photoId=" + photoId + ", photoUrl=" + photoUrl + "]";
		}

	}

	@Override
	public String toString() {
		return "UserRecordsContentNet [errorCode=" + errorCode + ", totalCount=" + totalCount + ", contents=" + contents + "]";
	}

}
