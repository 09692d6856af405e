/*
 * Holds one photo's id, file path and upload flag, plus four optional parent ids, one for each
 * kind of record it may belong to, behind private fields with getters and setters. Nothing here
 * requires exactly one parent id to be set, and nothing checks the path.
 */
package com.ixvivel.mobilebzt.yx.bean;

public class Photo {
	private String id;// MD5(Photo路径)
	/**
	 * The only parent id with an initializer, so a Photo built with the no-argument constructor
	 * has this one as an empty string and the other three as null.
	 */
	private String standardInspectionRecordsId = "";// 标准符合性检查记录ID
	private String spotCheckRecordsId;// 实测实量检查记录ID
	private String reviewRecordsId;// 资料台账检查记录ID
	private String standardFeedbackId;// 标准化检查反馈的问题ID
	private String path;// 照片路径
	private int uploaded;// 0:未上传;100:已上传

	/**
	 * Leaves id and path null and uploaded at 0.
	 */
	public Photo() {
		super();
	}

	/**
	 * Takes the parent ids in field order; they are all strings, so a call with the arguments out
	 * of order still compiles.
	 */
	public Photo(String id, String standardInspectionRecordsId,
			String spotCheckRecordsId, String reviewRecordsId,
			String standardFeedbackId, String path, int uploaded) {
		super();
		this.id = id;
		this.standardInspectionRecordsId = standardInspectionRecordsId;
		this.spotCheckRecordsId = spotCheckRecordsId;
		this.reviewRecordsId = reviewRecordsId;
		this.standardFeedbackId = standardFeedbackId;
		this.path = path;
		this.uploaded = uploaded;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStandardInspectionRecordsId() {
		return standardInspectionRecordsId;
	}

	public void setStandardInspectionRecordsId(
			String standardInspectionRecordsId) {
		this.standardInspectionRecordsId = standardInspectionRecordsId;
	}

	public String getSpotCheckRecordsId() {
		return spotCheckRecordsId;
	}

	public void setSpotCheckRecordsId(String spotCheckRecordsId) {
		this.spotCheckRecordsId = spotCheckRecordsId;
	}

	public String getReviewRecordsId() {
		return reviewRecordsId;
	}

	public void setReviewRecordsId(String reviewRecordsId) {
		this.reviewRecordsId = reviewRecordsId;
	}

	public String getStandardFeedbackId() {
		return standardFeedbackId;
	}

	public void setStandardFeedbackId(String standardFeedbackId) {
		this.standardFeedbackId = standardFeedbackId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	@Override
	public String toString() {
		// Prints all seven fields.
		return "Photo [id=" + id + ", standardInspectionRecordsId="
				+ standardInspectionRecordsId + ", spotCheckRecordsId="
				+ spotCheckRecordsId + ", reviewRecordsId=" + reviewRecordsId
				+ ", standardFeedbackId=" + standardFeedbackId + ", path="
				+ path + ", uploaded=" + uploaded + "]";
	}
}
