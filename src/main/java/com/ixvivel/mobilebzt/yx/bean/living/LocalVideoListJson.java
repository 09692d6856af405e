package com.ixvivel.mobilebzt.yx.bean.living;

import java.util.List;

/**
 * A page of course videos of one category.
 */
public class LocalVideoListJson {
	public Data data;

	public static class Data {
		private List<LiveInfoJson> recordList;

		public List<LiveInfoJson> getRecordList() {
			return recordList;
		}
	}
}
