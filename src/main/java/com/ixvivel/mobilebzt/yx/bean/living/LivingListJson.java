package com.ixvivel.mobilebzt.yx.bean.living;

import java.util.List;

/**
 * A page of lives (the recommended list, a user's lives, the watch history).
 */
public class LivingListJson {
	public Data data;

	public static class Data {
		private List<LiveInfoJson> recordList;

		public List<LiveInfoJson> getRecordList() {
			return recordList;
		}
	}
}
