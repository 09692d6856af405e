/*
 * Holds one review record behind getters and setters. It stores a spot-check record id, its own
 * id, a check time, an integer finding count, a description and a review time.
 */
package com.ixvivel.mobilebzt.yx.net.info;

public class RRecordJson {
	/**
	 * Every string starts empty and the count starts at 0. A no-argument instance therefore
	 * returns no null until a setter passes one in.
	 */
	private String spotCheckRecordsId="";
	private String id="";//系统用
	private String checkTime="";//产生的时间
	private int inspectionFindings=0;//问题数
	private String description="";//问题描述
	private String reviewTime="";//整改时间
	
	public RRecordJson(){}
	/**
	 * Assigns each argument as given, so a null passed here replaces the empty default.
	 */
	public RRecordJson(String spotCheckRecordsId, String id,
			String checkTime, int inspectionFindings, String description,
			String reviewTime) {
		super();
		this.spotCheckRecordsId = spotCheckRecordsId;
		this.id = id;
		this.checkTime = checkTime;
		this.inspectionFindings = inspectionFindings;
		this.description = description;
		this.reviewTime = reviewTime;
	}
	
	public String getSpotCheckRecordsId() {
		return spotCheckRecordsId;
	}
	public void setSpotCheckRecordsId(String spotCheckRecordsId) {
		this.spotCheckRecordsId = spotCheckRecordsId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCheckTime() {
		return checkTime;
	}
	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}
	public int getInspectionFindings() {
		return inspectionFindings;
	}
	public void setInspectionFindings(int inspectionFindings) {
		this.inspectionFindings = inspectionFindings;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getReviewTime() {
		return reviewTime;
	}
	public void setReviewTime(String reviewTime) {
		this.reviewTime = reviewTime;
	}
	
}
