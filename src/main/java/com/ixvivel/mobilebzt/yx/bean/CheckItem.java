/*
 * Carries one check item of a standard inspection record. It is Serializable, so it can be written
 * into an Intent or Bundle. Private fields with accessors hold the stored columns, while the
 * public fields isSelected, level, first_id and second_id are read and written directly. subItems
 * lets one item nest the next level of the tree, so the same class serves a department, a
 * sub-department or a leaf.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A check item of a standard inspection record, stored in the check_item table. depId/depName name
 * the first level of the item tree and subDepId/subDepName the second.
 */
public class CheckItem implements Serializable {

	/**
	 * A fixed version id, so serialized objects still read back after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String itemId;
	private String itemName;
	private String subDepId;
	private String subDepName;
	private String depId;
	private String depName;
	private int category;
	private int uploaded;
	private String standardInspectionRecordsId;
	/**
	 * Serialization follows this list, so it must be a serializable implementation such as
	 * ArrayList, and its elements are serialized in turn. Otherwise writing the item throws
	 * NotSerializableException.
	 */
	private List<CheckItem> subItems;
	private int count;

	/**
	 * Starts false, so a newly built or deserialized-from-new item is unselected until code sets
	 * it.
	 */
	public boolean isSelected = false;// 是否选中
	public int level;
	public String first_id;
	public String second_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getSubDepId() {
		return subDepId;
	}

	public void setSubDepId(String subDepId) {
		this.subDepId = subDepId;
	}

	public String getSubDepName() {
		return subDepName;
	}

	public void setSubDepName(String subDepName) {
		this.subDepName = subDepName;
	}

	public String getDepId() {
		return depId;
	}

	public void setDepId(String depId) {
		this.depId = depId;
	}

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public String getStandardInspectionRecordsId() {
		return standardInspectionRecordsId;
	}

	public void setStandardInspectionRecordsId(String standardInspectionRecordsId) {
		this.standardInspectionRecordsId = standardInspectionRecordsId;
	}

	public List<CheckItem> getSubItems() {
		return subItems;
	}

	public void setSubItems(List<CheckItem> subItems) {
		this.subItems = subItems;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
