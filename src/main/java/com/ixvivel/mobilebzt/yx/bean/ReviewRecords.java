/*
 * A mutable holder for one review_record row, filled through setters. It is Serializable with a
 * pinned version id, so instances can be written and read back as long as the fields stay
 * compatible.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.io.Serializable;

/**
 * A review (recheck) of a spot check record, stored in the review_record table.
 */
public class ReviewRecords implements Serializable {

	/**
	 * Pinned at 1, so deserializing matches on this value rather than on one computed from the
	 * fields. Added fields then read back with their Java defaults.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * This holds the id of the spot check record being reviewed; that is the only link back to it.
	 */
	private String spotCheckRecordsId;
	/**
	 * checkTime and reviewTime are plain longs whose unit is not fixed here; both read 0 until
	 * set.
	 */
	private long checkTime;
	private int inspectionFindings;
	private long reviewTime;
	private String description;
	private String userName;
	/**
	 * An int flag, 0 until set; SFeedbackRecord keeps its uploaded state as a boolean instead.
	 */
	private int uploaded;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSpotCheckRecordsId() {
		return spotCheckRecordsId;
	}

	public void setSpotCheckRecordsId(String spotCheckRecordsId) {
		this.spotCheckRecordsId = spotCheckRecordsId;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public int getInspectionFindings() {
		return inspectionFindings;
	}

	public void setInspectionFindings(int inspectionFindings) {
		this.inspectionFindings = inspectionFindings;
	}

	public long getReviewTime() {
		return reviewTime;
	}

	public void setReviewTime(long reviewTime) {
		this.reviewTime = reviewTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}
}
