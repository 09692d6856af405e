/*
 * Holds an error code and a list of items, each with a title, subtitle, image URL, date and link.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.ArrayList;

public class TechnologyInfos {
	public String errorCode;

	public ArrayList<TechnologyInfo> data;

	public static class TechnologyInfo {
		public String title;
		public String subTitle;
		public String imgurl;
		public String date;
		public String url;

	}

}
