/*
 * Holds one standard read by id from t_standard as plain string fields with accessors. Values pass
 * through unchanged. release_date can be set but is not read back through this class.
 */
package com.ixvivel.mobilebzt.yx.bean;

/**
 * A standard read by id from the system database (t_standard). dataMode "1" is read by chapters, "2" as a PDF.
 */
public class Bean_T_Standard {
	private String id;
	private String name;
	private String release_date;
	private String serialnumber;
	/**
	 * Named in camel case here, whereas B_T_Standard uses area_id, so code copying between the two
	 * classes has to map the names.
	 */
	private String areaId;
	private String projectType;
	private String standardLevel;
	/**
	 * A String, so the chapter or PDF choice must use equals against "1" or "2".
	 */
	private String dataMode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRelease_date(String release_date) {
		this.release_date = release_date;
	}

	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public String getStandardLevel() {
		return standardLevel;
	}

	public void setStandardLevel(String standardLevel) {
		this.standardLevel = standardLevel;
	}

	public String getDataMode() {
		return dataMode;
	}

	public void setDataMode(String dataMode) {
		this.dataMode = dataMode;
	}
}
