package com.ixvivel.mobilebzt.yx.view.mytree;

import com.ixvivel.mobilebzt.yx.view.tree.Node;

/**
 * A tree row of the divisions summary: a Node that may be a standard ("1"), with its number.
 */
public class MyNode extends Node {
	String ifStandard;
	String serialnumber;

	public String getIfStandard() {
		return ifStandard;
	}

	public String getSerialnumber() {
		return serialnumber;
	}
}
