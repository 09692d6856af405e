/*
 * A plain holder for one record_equip row. Callers either use the empty constructor and fill the
 * fields through the setters, or build the whole row in one call with the five-argument
 * constructor. The getters return the stored values unchanged.
 */
package com.ixvivel.mobilebzt.yx.bean;

/**
 * A link between a standard inspection record and a standard equipment, stored in the record_equip
 * table. itemId holds the comma-separated check item ids (t_item_id).
 */
public class RecordsEquip {

	private String id;
	private String standardInspectionRecordId;
	private String standardEquipId;
	/**
	 * The item ids are kept as one string, so callers must split it on commas themselves; nothing
	 * here checks its format or empty parts.
	 */
	private String itemId;
	/**
	 * No values are defined for it here; it is 0 when the empty constructor is used and no setter
	 * has run.
	 */
	private int type;

	public RecordsEquip() {
	}

	public RecordsEquip(String id, String standardInspectionRecordId, String standardEquipId,
			String itemId, int type) {
		this.id = id;
		this.standardInspectionRecordId = standardInspectionRecordId;
		this.standardEquipId = standardEquipId;
		this.itemId = itemId;
		this.type = type;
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

	public String getStandardEquipId() {
		return standardEquipId;
	}

	public void setStandardEquipId(String standardEquipId) {
		this.standardEquipId = standardEquipId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
