/*
 * Holds one standard's equipment record with getters, setters and a toString over all nine fields.
 * The fields are its ids, serial number, name, type and level, a state code, a project id and an
 * integer upload flag.
 */
package com.ixvivel.mobilebzt.yx.net.info;

public class StandardEquipInfo {
	/**
	 * Strings default to empty, with two exceptions: projectId starts null, and equipState starts
	 * at "1", the first code in its field note.
	 */
	private String id = "";

	/**
	 * 1、表示在现场，2、表示在地图，3、表示在过程中
	 * */
	private String equipState = "1";

	private String standardId = "";

	private String serialnumber = "";
	private String standardName = "";
	private String standardType = "";
	private String standardLevel = "";
	private String projectId;
	/**
	 * Defaults to 0 when never set; nothing here limits its values.
	 */
	private int uploaded;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEquipState() {
		return equipState;
	}

	/**
	 * Stores any string as given; nothing checks it against the three codes listed on the field.
	 */
	public void setEquipState(String equipState) {
		this.equipState = equipState;
	}

	public String getStandardId() {
		return standardId;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public String getStandardType() {
		return standardType;
	}

	public void setStandardType(String standardType) {
		this.standardType = standardType;
	}

	public String getStandardLevel() {
		return standardLevel;
	}

	public void setStandardLevel(String standardLevel) {
		this.standardLevel = standardLevel;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	@Override
	public String toString() {
		// Prints projectId as null when it was never set.
		return "StandardEquipInfo [id=" + id + ", equipState=" + equipState
				+ ", standardId=" + standardId + ", serialnumber="
				+ serialnumber + ", standardName=" + standardName
				+ ", standardType=" + standardType + ", standardLevel="
				+ standardLevel + ", projectId=" + projectId + ", uploaded="
				+ uploaded + "]";
	}
}
