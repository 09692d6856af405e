/*
 * Holds one id and text pair, like one entry of the Content array sampled below.
 */
package com.ixvivel.mobilebzt.yx.net.info;

public class Content {
	// "Content":[{"Id":"11","Text":"环境监测"},{"Id":"15","Text":"环卫"},{"Id":"23","Text":"环境管理"},{"Id":"26","Text":"污水处理厂"},{"Id":"42","Text":"给排水"}]
	public String Id;
	public String text;
}
