/*
 * Holds customized data as groups, each with an id, a name, its standards and a selection flag;
 * each standard has an id, name, integer type, serial number and its own selection flag.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.ArrayList;
import java.util.List;

/**
 *  获取定制数据的组与组中的规范
 *
 */
public class CustomizeGroup {
	public int errorCode;
	public List<Group> groups;

	/**
	 * errorCode starts at -1 rather than 0, and groups starts empty, not null.
	 */
	public CustomizeGroup() {
		this.errorCode = -1;
		this.groups = new ArrayList<Group>();
	}
	
	public class Group {
		public String groupId;
		public String groupName;
		public List<Standard> standards;
		public boolean isSelected;
		
		/**
		 * A new group has an empty standards list and is unselected; Standard has no constructor,
		 * so its strings start null and isSelected starts false.
		 */
		public Group() {
			this.standards = new ArrayList<Standard>();
			this.isSelected = false;
 		}
	}

	public class Standard {
		public String standardId;
		public String standardName;
		public int standardType;
		public String standardSerialnumber;
		public boolean isSelected;
	}

	@Override
	public String toString() {
		return "CustomizeGroup [errorCode=" + errorCode + ", groups=" + groups + "]";
	}
	
}
