/*
 * Models one user's feedback on a standard clause together with the expert's answer, as a mutable
 * bean that is read and written only through its accessors. The constructor fills the fields known
 * when the feedback is created and leaves the answer fields to setters, so an answer is added to
 * the same object later. Progress is held in int codes (uploaded, fromNet, isAnswered and
 * feedbackTo), which callers compare against the values noted on each field. Several string fields
 * start as empty strings, so unset values read as "" rather than null.
 */
package com.ixvivel.mobilebzt.yx.bean;

public class StandardFeedback {
	private String id;
	private long feedbackTime;
	private int feedbackType;
	/**
	 * These three ids default to "" so a bean made by the no-arg constructor returns empty text,
	 * not null; the eight-argument constructor overwrites standardId and chapterId with whatever
	 * it is given, null included, while pid keeps its default.
	 */
	private String standardId = "";
	private String chapterId = "";
	private String pid = "";
	/**
	 * standardDescribe, feedbackDescribe, userName and levelname have no initializer, so they stay
	 * null until a constructor or setter assigns them.
	 */
	private String standardDescribe;

	private String feedbackDescribe;
	private String userName;
	/**
	 * Answer-related strings start empty so a feedback that has no answer yet still yields "" from
	 * its getters.
	 */
	private String answerContent = "";
	private String standardSerialnumber = "";
	private String standardName = "";
	private String chapterSerialnumber = "";
	private String answerName = "";
	private String levelname;

	/** 1：未上传，2：已上传 ， 3：对专家的回复未上传 */
	private int uploaded;

	/**
	 * Field initializers run before either constructor body, so every new instance starts with
	 * isAnswered at 2 and neither constructor changes it; only setIsAnswered does.
	 */
	private int isAnswered = 2;

	/** 1：待回复 */
	private int feedbackTo;

	/** 服务器返回，1：专家已回复 */
	private int fromNet;

	/** 服务器返回，专家回复时间 */
	private long answerTime;

	public StandardFeedback() {
		super();
	}

	/**
	 * The feedback_type argument lands in feedbackType; pid, userName and the answer strings keep
	 * their defaults, feedbackTo, fromNet and answerTime stay 0, and isAnswered stays 2.
	 */
	public StandardFeedback(String id, long feedbackTime, int feedback_type, String standardId, String chapterId, String standardDescribe, String feedbackDescribe, int uploaded) {
		super();
		this.id = id;
		this.feedbackTime = feedbackTime;
		this.feedbackType = feedback_type;
		this.standardId = standardId;
		this.chapterId = chapterId;
		this.standardDescribe = standardDescribe;
		this.feedbackDescribe = feedbackDescribe;
		this.uploaded = uploaded;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public int getFromNet() {
		return fromNet;
	}

	public void setFromNet(int fromNet) {
		this.fromNet = fromNet;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getFeedbackTime() {
		return feedbackTime;
	}

	public void setFeedbackTime(long feedbackTime) {
		this.feedbackTime = feedbackTime;
	}

	/**
	 * This accessor pair is named Feedback_type but reads and writes the feedbackType field.
	 */
	public int getFeedback_type() {
		return feedbackType;
	}

	public void setFeedback_type(int feedback_type) {
		this.feedbackType = feedback_type;
	}

	public String getStandardId() {
		return standardId;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getStandardDescribe() {
		return standardDescribe;
	}

	public void setStandardDescribe(String standardDescribe) {
		this.standardDescribe = standardDescribe;
	}

	public String getFeedbackDescribe() {
		return feedbackDescribe;
	}

	public void setFeedbackDescribe(String feedbackDescribe) {
		this.feedbackDescribe = feedbackDescribe;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getFeedbackTo() {
		return feedbackTo;
	}

	public void setFeedbackTo(int feedbackTo) {
		this.feedbackTo = feedbackTo;
	}

	public long getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(long answerTime) {
		this.answerTime = answerTime;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public String getStandardSerialnumber() {
		return standardSerialnumber;
	}

	public void setStandardSerialnumber(String standardSerialnumber) {
		this.standardSerialnumber = standardSerialnumber;
	}

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public String getChapterSerialnumber() {
		return chapterSerialnumber;
	}

	public void setChapterSerialnumber(String chapterSerialnumber) {
		this.chapterSerialnumber = chapterSerialnumber;
	}

	public int getIsAnswered() {
		return isAnswered;
	}

	public void setIsAnswered(int isAnswered) {
		this.isAnswered = isAnswered;
	}

	public String getAnswerName() {
		return answerName;
	}

	public void setAnswerName(String answerName) {
		this.answerName = answerName;
	}

	@Override
	public String toString() {
		return "StandardFeedback [id=" + id + ", feedbackTime=" + feedbackTime + ", feedbackType=" + feedbackType + ", standardId=" + standardId + ", chapterId=" + chapterId + ", standardDescribe=" + standardDescribe + ", feedbackDescribe=" + feedbackDescribe + ", userName=" + userName + ", uploaded=" + uploaded + ", fromNet=" + fromNet + ", pid=" + pid + ", feedbackTo=" + feedbackTo + ", answerTime=" + answerTime + ", answerContent=" + answerContent + ", standardSerialnumber=" + standardSerialnumber + ", standardName=" + standardName + ", chapterSerialnumber=" + chapterSerialnumber + ", isAnswered=" + isAnswered + ", answerName=" + answerName + "]";
	}

}
