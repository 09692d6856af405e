package com.ixvivel.mobilebzt.yx.view.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a tree list: its id, parent id ("0" for a top row), label, item count and check
 * state, with its place in the tree.
 */
public class Node {
	protected String id;
	protected String pId;
	protected String name;
	protected int count;
	protected boolean isChecked;
	protected boolean isHideChecked = true;
	protected boolean isExpand;
	protected int icon = -1;
	protected Node parent;
	protected List<Node> children = new ArrayList<Node>();

	public void setData(String id, String pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	/** Hangs this node under the given parent. */
	public void setParent(Node parent) {
		this.parent = parent;
		parent.children.add(this);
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

	public int getCount() {
		return count;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isHideChecked() {
		return isHideChecked;
	}

	public void setHideChecked(boolean isHideChecked) {
		this.isHideChecked = isHideChecked;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public int getIcon() {
		return icon;
	}

	public Node getParent() {
		return parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isParentExpand() {
		return parent == null || (parent.isExpand() && parent.isParentExpand());
	}

	public boolean isLeaf() {
		return children.size() == 0;
	}

	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}
}
