/*
 * Holds an error code, a string array of keys, and a list of standards. Each standard has a
 * number, an id, a name and a list of Content id and text pairs.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.ArrayList;

public class StandardInfos {
	public String errorCode;
	public String[] keylist;
	public ArrayList<StandardInfo> data;

	public static class StandardInfo {
		// {"StandardNumber":"环保标准1","Content":[{"Id":"11","Text":"环境监测"},{"Id":"15","Text":"环卫"},{"Id":"23","Text":"环境管理"},{"Id":"26","Text":"污水处理厂"},{"Id":"42","Text":"给排水"}],"StandardId":"10af5fe7-05c5-4e92-a7d1-31f348f99fb6","StandardName":"环保汇编1"}
		public String StandardNumber;
		public ArrayList<Content> Content;
		public String StandardId;
		public String StandardName;
	}
}
