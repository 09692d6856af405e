/*
 * Mirrors a banner response: an error code plus banner entries, each with image and web URLs, a
 * press type and a product id.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.List;

public class BookBannerNewsJson {
	public int errorCode;
	public List<BannerNewsInfo> data;

	public static class BannerNewsInfo {
		public String imgUrl;
		public String webUrl;
		public int pressType;//0 .webView 1 .详情
		public String productId;
	}

}
