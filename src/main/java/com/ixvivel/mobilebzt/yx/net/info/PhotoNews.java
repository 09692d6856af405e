/*
 * Holds an error code and a list of photo news items. Each item carries link, image, title, live
 * and vote strings plus two integer type codes.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.ArrayList;

public class PhotoNews {

	public static class PhotoNew {
		public int videoSource; //直播的类型  1为cctv 2就为UStream 3为桌面直播
		public int pressType; //视频类型
		public String webUrl;
		public String photoUrl;
		public String title;
		public String liveId;
		public String voteId;
		public String voteUrl;
		public String voteName;
	}

	public String errorCode;
	public ArrayList<PhotoNew> photos;
}
