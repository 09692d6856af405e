package com.ixvivel.mobilebzt.yx.net.info;

/**
 * A standard equip as it is uploaded (uploadStandardEquip, a Gson list): the equip id, its state,
 * the standard, the ids of the items it is equipped for and the check type.
 */
public class StandardEquipsJson {
	private String id;
	private int equipState;
	private String standardId;
	private String standardName;
	private String itemsId;
	private int type;

	public void setId(String id) {
		this.id = id;
	}

	public void setEquipState(int equipState) {
		this.equipState = equipState;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public void setItemsId(String itemsId) {
		this.itemsId = itemsId;
	}

	public void setType(int type) {
		this.type = type;
	}
}
