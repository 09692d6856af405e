/*
 * Holds a chapter list response with a purchase flag and an error code, both kept as strings. Each
 * chapter keeps every field as a string, including its type, order and encryption state.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.List;

public class Chapters {

	/**
	 * This is a non-static inner class, so creating one directly needs an enclosing Chapters
	 * instance.
	 */
	public class Chapter {
		public String id;
		public String standardId;// 标准id
		public String serialnumber;// 标准编号
		public String name;// 名称
		public String content;
		public String caption;// 说明
		public String brief;// 简述
		public String chapterType;// 章节类型
		public String isForced;
		public String ordered;
		public String encryptState;// 加密状态

		@Override
		public String toString() {
			return "Chapter [id=" + id + ", standardId=" + standardId
					+ ", serialnumber=" + serialnumber + ", name=" + name
					+ ", content=" + content + ", caption=" + caption
					+ ", brief=" + brief + ", chapterType=" + chapterType
					+ ", isForced=" + isForced + ", ordered=" + ordered
					+ ", encryptState=" + encryptState + "]";
		}

	}
	public String isBuy;
	public String errorCode;
	public List<Chapter> chapters;
}
