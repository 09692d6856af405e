/*
 * Holds a news response: an error code and a list of news items. Each item may reference a
 * standard by its serial number, name, id and integer datamode.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.ArrayList;

public class NewsInfos {
	public String errorCode;
	public ArrayList<NewsInfo> news;

	public static class NewsInfo {
		public String newsUrl;
		public String newsTitle;
		public String newsId;
		public String imageUrl;
		public String subTitle;
		public String publishedTime;
		public Standard standard;

		public static class Standard {
			public String standardSerialnumber;
			public String standardName;
			public int datamode;
			public String standardId;
		}
	}
}
