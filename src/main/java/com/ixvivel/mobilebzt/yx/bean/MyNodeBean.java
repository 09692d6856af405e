package com.ixvivel.mobilebzt.yx.bean;

/**
 * A row of the selected check items tree (the tree adapters build their nodes from it): id and
 * pId link a node to its parent ("0" for the root), item_id is the check record id, count the
 * number of children and checked whether the node is ticked.
 */
public class MyNodeBean {
	private String id;
	private String pId;
	private String name;
	private String item_id;
	private int count;
	private boolean checked;

	public MyNodeBean(String id, String pId, String name, String item_id, int count, boolean checked) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.item_id = item_id;
		this.count = count;
		this.checked = checked;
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

	public int getCount() {
		return count;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
