/*
 * A mutable holder for one feedback_answer row, filled through setters. feedbackId is the only
 * field that ties the answer to its feedback, and every field is null or 0 until set.
 */
package com.ixvivel.mobilebzt.yx.bean;

/**
 * An answer to a standard feedback, stored in the feedback_answer table.
 */
public class SfbAnswer {

	private String id;
	private String feedbackId;
	private String answerId;
	private String answerName;
	private String answerContent;
	/**
	 * A long whose unit is not fixed here; 0 means it was never set.
	 */
	private long answerTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFeedbackId() {
		return feedbackId;
	}

	public void setFeedbackId(String feedbackId) {
		this.feedbackId = feedbackId;
	}

	public String getAnswerId() {
		return answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public String getAnswerName() {
		return answerName;
	}

	public void setAnswerName(String answerName) {
		this.answerName = answerName;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public long getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(long answerTime) {
		this.answerTime = answerTime;
	}
}
