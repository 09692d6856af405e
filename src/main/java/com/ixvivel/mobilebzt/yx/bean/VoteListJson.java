package com.ixvivel.mobilebzt.yx.bean;

import java.util.List;

/**
 * The votes list (getVoteList): each vote's id, name and the page that shows it.
 */
public class VoteListJson {
	public List<VoteList> data;

	public static class VoteList {
		private String id;
		private String name;
		private String url;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getUrl() {
			return url;
		}
	}
}
