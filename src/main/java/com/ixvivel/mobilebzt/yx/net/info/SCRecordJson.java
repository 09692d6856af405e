/*
 * Holds one spot-check record. Its ids tie it to an inspection record, a standard, a chapter, a
 * project and a plan, and it also stores check and review times, two integer finding counts, the
 * responsible person, a description and a check point. Fields are private behind getters and
 * setters, and toString prints all fourteen.
 */
package com.ixvivel.mobilebzt.yx.net.info;

public class SCRecordJson {
	/**
	 * All strings except planId default to empty, and both counts default to 0. Only planId starts
	 * null, so anyone reading it from a no-argument instance must handle null.
	 */
	private String id="";
	private String standardInspectionRecordId="";
	private String checkTime="";
	private String standardId="";
	private String chapterId="";
	private int inspectionFindings=0;
	private String reviewTime="";
	private int reviewFindings=0;
	private String responsibleId="";
	private String responsible="";
	private String description="";
	private String projectId="";
	private String checkPoint="";
	private String planId;
	
	public SCRecordJson(){}

	/**
	 * Takes all fourteen values in field order and assigns each directly, so any null argument
	 * replaces that field's empty default.
	 */
	public SCRecordJson(String id, String standardInspectionRecordId,
			String checkTime, String standardId, String chapterId,
			int inspectionFindings, String reviewTime, int reviewFindings,
			String responsibleId, String responsible, String description,
			String projectId, String checkPoint,String planId) {
		// Explicit call to Object's constructor; removing it changes nothing.
		super();
		this.id = id;
		this.standardInspectionRecordId = standardInspectionRecordId;
		this.checkTime = checkTime;
		this.standardId = standardId;
		this.chapterId = chapterId;
		this.inspectionFindings = inspectionFindings;
		this.reviewTime = reviewTime;
		this.reviewFindings = reviewFindings;
		this.responsibleId = responsibleId;
		this.responsible = responsible;
		this.description = description;
		this.projectId = projectId;
		this.checkPoint = checkPoint;
		this.planId = planId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStandardInspectionRecordId() {
		return standardInspectionRecordId;
	}

	public void setStandardInspectionRecordId(String standardInspectionRecordId) {
		this.standardInspectionRecordId = standardInspectionRecordId;
	}

	/**
	 * Check and review times are plain strings; no format is parsed or checked here.
	 */
	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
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

	public int getInspectionFindings() {
		return inspectionFindings;
	}

	/**
	 * Accepts any int, including negatives; nothing checks the range of the count.
	 */
	public void setInspectionFindings(int inspectionFindings) {
		this.inspectionFindings = inspectionFindings;
	}

	public String getReviewTime() {
		return reviewTime;
	}

	/**
	 * Setters store values as given with no validation, so empty or null strings pass straight
	 * through.
	 */
	public void setReviewTime(String reviewTime) {
		this.reviewTime = reviewTime;
	}

	public int getReviewFindings() {
		return reviewFindings;
	}

	public void setReviewFindings(int reviewFindings) {
		this.reviewFindings = reviewFindings;
	}

	/**
	 * responsibleId and responsible are set separately, so nothing keeps the id and the name in
	 * step.
	 */
	public String getResponsibleId() {
		return responsibleId;
	}

	public void setResponsibleId(String responsibleId) {
		this.responsibleId = responsibleId;
	}

	public String getResponsible() {
		return responsible;
	}

	public void setResponsible(String responsible) {
		this.responsible = responsible;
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

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

    /**
     * Prints every field in one line; planId shows as null when it was never set.
     */
    @Override
    public String toString() {
        return "SCRecordJson [id=" + id + ", standardInspectionRecordId="
                + standardInspectionRecordId + ", checkTime=" + checkTime
                + ", standardId=" + standardId + ", chapterId=" + chapterId
                + ", inspectionFindings=" + inspectionFindings
                + ", reviewTime=" + reviewTime + ", reviewFindings="
                + reviewFindings + ", responsibleId=" + responsibleId
                + ", responsible=" + responsible + ", description="
                + description + ", projectId=" + projectId + ", checkPoint="
                + checkPoint + ", planId=" + planId + "]";
    }
	
}
