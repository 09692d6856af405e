package com.ixvivel.mobilebzt.yx.bean;

/**
 * One row of the three-level special check tree: layer 1 to 3, pid the id of the parent row.
 */
public class SPSortList {

	private String id;
	private String pid;
	private String dataStr;
	private boolean expand;
	private boolean hasSubDatas;
	private int layer;

	public void setId(String id) {
		this.id = id;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public void setHasSubDatas(boolean hasSubDatas) {
		this.hasSubDatas = hasSubDatas;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}
}
