/*
 * Holds one favorite standard for a user, with filter values and two UI flags, behind private
 * fields with getters and setters. Strings start empty, except projectType, areaId and
 * standardLevel, which start as the string -1. The two full constructors differ only in whether
 * isShow is passed.
 */
package com.ixvivel.mobilebzt.yx.bean;

public class MyFavorite {
	private String userName = "";
	private String standardId = "";
	private String standardName = "";
	private String serialNumber = "";
	/**
	 * Stored as a string, not a number, so comparisons with the default must use the text -1.
	 */
	private String projectType = "-1";
	private String areaId = "-1";
	private String standardLevel = "-1";
	private boolean isSelected = false;//是否选中
	private boolean isShow = false;//按钮显示 false:不显示/true:显示
	public MyFavorite(){
		super();
	}
	/**
	 * Sets every field except isShow, which stays false. Passing null replaces the empty and -1
	 * defaults, because values are stored as given.
	 */
	public MyFavorite(String userName, String standardId, String standardName,
			String serialNumber, String projectType, String areaId,
			String standardLevel, boolean isSelected) {
		super();
		this.userName = userName;
		this.standardId = standardId;
		this.standardName = standardName;
		this.serialNumber = serialNumber;
		this.projectType = projectType;
		this.areaId = areaId;
		this.standardLevel = standardLevel;
		this.isSelected = isSelected;
	}
	/**
	 * isShow comes before isSelected. Both are boolean, so swapping the two arguments still
	 * compiles and silently swaps the flags.
	 */
	public MyFavorite(String userName, String standardId, String standardName,
			String serialNumber, String projectType, String areaId,
			String standardLevel, boolean isShow, boolean isSelected) {
		super();
		this.userName = userName;
		this.standardId = standardId;
		this.standardName = standardName;
		this.serialNumber = serialNumber;
		this.projectType = projectType;
		this.areaId = areaId;
		this.standardLevel = standardLevel;
		this.isShow = isShow;
		this.isSelected = isSelected;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getStandardId() {
		return standardId;
	}
	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}
	public String getStandardName() {
		return standardName;
	}
	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getProjectType() {
		return projectType;
	}
	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getStandardLevel() {
		return standardLevel;
	}
	public void setStandardLevel(String standardLevel) {
		this.standardLevel = standardLevel;
	}
	/**
	 * The boolean accessors use bean naming for properties called show and selected:
	 * isShow/setShow and isSelected/setSelected.
	 */
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	@Override
	public String toString() {
		// Prints all nine fields.
		return "MyFavorite [userName=" + userName + ", standardId="
				+ standardId + ", standardName=" + standardName
				+ ", serialNumber=" + serialNumber + ", projectType="
				+ projectType + ", areaId=" + areaId + ", standardLevel="
				+ standardLevel + ", isSelected=" + isSelected + ", isShow="
				+ isShow + "]";
	}
}
