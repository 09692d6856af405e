/*
 * A mutable, Serializable holder for one spot_check_record row, filled field by field through
 * setters. It ties a check to its inspection record through standardInspectionRecordsId, and to a
 * feedback through standardFeedbackId. It also carries the findings, the review outcome and the
 * upload state. Two fields start with non-default values: id is the empty string rather than null,
 * and reviewFindings is -1 rather than 0.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.io.Serializable;

/**
 * A spot check of a standard inspection record, stored in the spot_check_record table.
 */
public class SpotCheckRecord implements Serializable {

	/**
	 * Pinned at 1 so the serialized form is matched by this value, not by one computed from the
	 * field list.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Because it starts as "", getId on a fresh record returns a non-null string; calling
	 * setId(null) still stores null.
	 */
	private String id = "";
	private String standardInspectionRecordsId;
	/**
	 * checkTime and reviewTime are longs with no unit fixed here; each reads 0 until set.
	 */
	private long checkTime;
	private String standardId;
	private String chapterId;
	private String checkBasis;
	/**
	 * An int whose values are not defined here; it starts at 0, unlike reviewFindings.
	 */
	private int inspectionFindings;
	/**
	 * Starts at -1, so a record whose review has never been set reads -1 here while
	 * inspectionFindings reads 0. Only setReviewFindings changes it.
	 */
	private int reviewFindings = -1;
	private long reviewTime;
	private String responsibleId;
	private String description;
	private String projectId;
	private String checkPoint;
	/**
	 * The id of a linked standard feedback, kept as text; it is null when no setter has run.
	 */
	private String standardFeedbackId;
	/**
	 * type, uploaded and fromNet are int flags whose values this class does not define; each reads
	 * 0 until set.
	 */
	private int type;
	private int uploaded;
	private int fromNet;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStandardInspectionRecordsId() {
		return standardInspectionRecordsId;
	}

	public void setStandardInspectionRecordsId(String standardInspectionRecordsId) {
		this.standardInspectionRecordsId = standardInspectionRecordsId;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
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

	public String getCheckBasis() {
		return checkBasis;
	}

	public void setCheckBasis(String checkBasis) {
		this.checkBasis = checkBasis;
	}

	public int getInspectionFindings() {
		return inspectionFindings;
	}

	public void setInspectionFindings(int inspectionFindings) {
		this.inspectionFindings = inspectionFindings;
	}

	public int getReviewFindings() {
		return reviewFindings;
	}

	public void setReviewFindings(int reviewFindings) {
		this.reviewFindings = reviewFindings;
	}

	public long getReviewTime() {
		return reviewTime;
	}

	public void setReviewTime(long reviewTime) {
		this.reviewTime = reviewTime;
	}

	public String getResponsibleId() {
		return responsibleId;
	}

	public void setResponsibleId(String responsibleId) {
		this.responsibleId = responsibleId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getCheckPoint() {
		return checkPoint;
	}

	public void setCheckPoint(String checkPoint) {
		this.checkPoint = checkPoint;
	}

	public String getStandardFeedbackId() {
		return standardFeedbackId;
	}

	public void setStandardFeedbackId(String standardFeedbackId) {
		this.standardFeedbackId = standardFeedbackId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public int getFromNet() {
		return fromNet;
	}

	public void setFromNet(int fromNet) {
		this.fromNet = fromNet;
	}
}
