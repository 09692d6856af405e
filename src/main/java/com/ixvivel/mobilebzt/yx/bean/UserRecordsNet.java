/*
 * Holds an error code, a total count and a list of feedback records, each describing one question
 * on a standard clause with its latest reply, unread count and author. contents starts as an empty
 * list, but the RecordNet string fields have no defaults and stay null until assigned.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.ArrayList;
import java.util.List;

public class UserRecordsNet {
	public int errorCode;
	public int totalCount;
	public List<RecordNet> contents = new ArrayList<RecordNet>();

	/**
	 * RecordNet is a non-static inner class, so every instance holds a reference to its enclosing
	 * UserRecordsNet.
	 */
	public class RecordNet {
		/** 服务器id，标识问答记录 */
		public String id;
		/** 本条纪录的最后一次修改时间 */
		public String date;
		public String standardId;
		/** 标准序号 */
		public String standardSerialnumber;
		/** 标准名称 */
		public String standardName;

		public String chapterId;
		/** 条款序号 */
		public String chapterSerialnumber;

		/** 提问者问题详情 */
		public String questionDes;
		/** 回复了用户的消息 */
		public String latestReplyContent;
		/** 标准条款内容 */
		public String chapterContent;
		/** 未阅读消息数目 */
		public int notSeeCount;
		public String userId;
		public String userName;
		/** 试读用户：1；非试读用户，0 */
		public int state;
		/** 反馈类型：1-赞同 2-疑问 3-错误 */
		public int FeedbackType;
		public int integral;

		@Override
		public String toString() {
			return "RecordNet [id=" + id + ", date=" + date + ", standardId=" + standardId + ", standardSerialnumber=" + standardSerialnumber + ", standardName="
					+ standardName + ", chapterId=" + chapterId + ", chapterSerialnumber=" + chapterSerialnumber + ", questionDes=" + questionDes + ", latestReplyContent="
					+ latestReplyContent + ", chapterContent=" + chapterContent + ", notSeeCount=" + notSeeCount + ", userId=" + userId + ", userName=" + userName
					+ ", state=" + state + ", FeedbackType=" + FeedbackType + "]";
		}

	}

	@Override
	public String toString() {
		return "UserRecordsNet [errorCode=" + errorCode + ", totalCount=" + totalCount + ", contents=" + contents + "]";
	}

}
