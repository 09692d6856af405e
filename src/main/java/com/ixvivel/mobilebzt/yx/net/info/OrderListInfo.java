/*
 * Holds an error code and a list of order summaries. Each summary carries six of the fields found
 * in the order detail.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.ArrayList;

/**
 * 订单列表
 */
public class OrderListInfo {

	public static class OrderInfo {
		public String orderNum;

		public int amount;

		public String payMoney;

		public String payDateTime;

		public String standardName;

		public String price;
	}

	public String errorCode;
	public ArrayList<OrderInfo> data;
}
