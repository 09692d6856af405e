package com.ixvivel.mobilebzt.yx.bean;

/**
 * 意见反馈列表Item
 */
public class FeedbackListItem {

	/**
	 * Both fields stay null until assigned. No constructor sets them.
	 */
	public String mContent;//内容
	public String mDateTime;//时间
	
}
