/*
 * A mutable holder for one entry of a feedback conversation, filled through setters. Times are
 * longs and all other fields start null, 0 or false.
 */
package com.ixvivel.mobilebzt.yx.bean;

/**
 * One entry of a standard feedback conversation: the feedback itself or an answer to it.
 */
public class SFeedbackRecord {

	private String id;
	/**
	 * mainFeedback, recordType and answerType are ints whose values are not defined in this class;
	 * each reads 0 until set.
	 */
	private int mainFeedback;
	private int recordType;
	private long time;
	private String answerName;
	private String content;
	/**
	 * A boolean here, unlike the int uploaded flags of ReviewRecords and SpotCheckRecord, so it
	 * cannot carry more than two states.
	 */
	private boolean uploaded;
	private int answerType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMainFeedback(int mainFeedback) {
		this.mainFeedback = mainFeedback;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getAnswerName() {
		return answerName;
	}

	public void setAnswerName(String answerName) {
		this.answerName = answerName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public void setAnswerType(int answerType) {
		this.answerType = answerType;
	}
}
