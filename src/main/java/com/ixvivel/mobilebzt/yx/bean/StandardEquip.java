/*
 * A mutable, Serializable holder for one standard_equip row, filled through setters. It carries a
 * standard's identity (id, serial number, name, type and level, all as strings), its equipment
 * state, and the project and inspection record it belongs to. It also holds an upload flag, the
 * item id string and a showDelete boolean. Fields start null, 0 or false until set.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.io.Serializable;

/**
 * A standard linked to an inspection record with its equipment state, stored in the standard_equip
 * table. itemId holds the comma-separated check item ids of the record_equip link.
 */
public class StandardEquip implements Serializable {

	/**
	 * Pinned at 1 so the serialized form is matched by this value rather than one computed from
	 * the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String projectId;
	/**
	 * Kept as free text; no set of allowed states is defined here.
	 */
	private String equipState;
	private String standardId;
	private String serialnumber;
	private String standardName;
	/**
	 * standardType and standardLevel are strings, so any ordering on them is textual:
	 * "10".compareTo("9") is negative.
	 */
	private String standardType;
	private String standardLevel;
	private int uploaded;
	private String standardInspectionRecordId;
	/**
	 * Like RecordsEquip.itemId this is a single string, so splitting it into ids is left to
	 * callers.
	 */
	private String itemId;
	/**
	 * It starts false and changes only through setShowDelete; no other field depends on it.
	 */
	private boolean showDelete;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getEquipState() {
		return equipState;
	}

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

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public String getStandardInspectionRecordId() {
		return standardInspectionRecordId;
	}

	public void setStandardInspectionRecordId(String standardInspectionRecordId) {
		this.standardInspectionRecordId = standardInspectionRecordId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public boolean isShowDelete() {
		return showDelete;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}
}
