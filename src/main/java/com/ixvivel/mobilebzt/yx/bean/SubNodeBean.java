package com.ixvivel.mobilebzt.yx.bean;

/**
 * A row of the sub-item summary tree (the tree adapter builds its nodes from it): id and pId
 * link a node to its parent ("0" for the root), item_id is the check record id of a third-level
 * row (empty otherwise), ifStandard is "1" for a standard and serialnumber its number.
 */
public class SubNodeBean {
	private String id;
	private String pId;
	private String name;
	private String item_id;
	private String ifStandard;
	private String serialnumber;

	public SubNodeBean(String id, String pId, String name, String item_id, String ifStandard, String serialnumber) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.item_id = item_id;
		this.ifStandard = ifStandard;
		this.serialnumber = serialnumber;
	}

	public String getId() {
		return id;
	}

	public String getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public String getItem_id() {
		return item_id;
	}

	public String getIfStandard() {
		return ifStandard;
	}

	public String getSerialnumber() {
		return serialnumber;
	}
}
