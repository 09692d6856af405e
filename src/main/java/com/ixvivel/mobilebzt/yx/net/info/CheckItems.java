/*
 * Wraps a list of check items, each with two id strings and an integer category.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.List;

public class CheckItems {

	public class CheckItem {
		public String Id;
		public String itemId;
		public int    itemCategory;
	}

	public List<CheckItem> items;
}
