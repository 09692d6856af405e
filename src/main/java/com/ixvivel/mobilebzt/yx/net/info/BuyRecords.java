/*
 * Holds a purchase-record response: an error code and a list of records. Every record field is a
 * string except the integer count.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.ArrayList;

public class BuyRecords {

	public static class BuyRecord {
		public String standardLevel;
		public String areaName;
		public int count;
		public String serviceDuration;
		public String buyTime;
		public String projectType;
		public String expirationTime;
		public String price;
		public String areaId;
	}

	public String errorCode;
	// 购买记录
	public ArrayList<BuyRecord> datas;
}
