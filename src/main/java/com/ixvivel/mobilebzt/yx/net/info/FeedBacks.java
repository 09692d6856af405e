/*
 * Wraps a list of feedback entries. Each keeps its ids, description, time and serial number as
 * strings, plus an integer feedbackType that the sample line above does not show.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.List;

public class FeedBacks {
	//{"id":"","chapterId":"","standardId":"","feedbackDescribe":"","feedbackTime":"","chapterSerialnumber":"","standardDescribe":""}
	public class FeedBack{
		public String id;
		public String chapterId;
		public String standardId;
		public String feedbackDescribe;
		public String feedbackTime;
		public String chapterSerialnumber;
		public String standardDescribe;
		public int feedbackType;
	}

	public List<FeedBack> feedbacks;
}
