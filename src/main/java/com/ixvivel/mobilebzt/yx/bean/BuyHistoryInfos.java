/*
 * Holds purchase history as a list of records whose fields, price included, are all strings.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.List;

public class BuyHistoryInfos {

	public List<BuyHistoryInfo> details;

	public class BuyHistoryInfo{
		public String menberType;
		public String areaId;
		public String menberDate;
		public String areaName;
		public String price;
	}
}
