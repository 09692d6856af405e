package com.ixvivel.mobilebzt.yx.bean;

import java.util.List;

/**
 * The items of a special check, as getSpecialCheckDetails answers them (field names are the JSON
 * keys).
 */
public class SpecialCheckDetailInfo {

	public List<SpecialCheckDetail> specialCheckDetails;

	public static class SpecialCheckDetail {
		public String id;
		public String pid;
		public String specialCheckId;
		public String specialCheckDetailId;
		public String projectId;
		public String userId;
		public int level;
		public int checkType;
		public String content;
		public String scoreAccordingTo;
		public int score;
		public int shouldScore;
		public int needPart;
		public String checkPart;
		// Read from the local records, not from the server.
		public int checkResult;
		public boolean hasPhoto;
		public int upload;
	}
}
