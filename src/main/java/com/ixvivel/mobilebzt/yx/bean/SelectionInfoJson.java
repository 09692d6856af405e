package com.ixvivel.mobilebzt.yx.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The book store's categories (getSelectionInfo): each with its sub-categories in items.
 */
public class SelectionInfoJson {
	public List<SelectionInfo> data;

	public static class SelectionInfo {
		public String name;
		public String categoryId;
		public int bookCount;
		public boolean isSelected;
		public List<SelectionInfo> items = new ArrayList<SelectionInfo>();
	}
}
