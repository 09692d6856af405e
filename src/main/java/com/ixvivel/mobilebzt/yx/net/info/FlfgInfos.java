/*
 * Holds an error code and a list of entries, each with an id, name, URL and date.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.ArrayList;

public class FlfgInfos {
	public String errorCode;
	public ArrayList<FlfgInfo> data;

	public static class FlfgInfo {
		public String id;
		public String name;
		public String url;
		public String date;

	}

}
