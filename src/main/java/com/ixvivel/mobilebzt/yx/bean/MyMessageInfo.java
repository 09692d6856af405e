package com.ixvivel.mobilebzt.yx.bean;

import java.util.List;

/**
 * The user's messages (getUserMsg): groups of messages, each group with its name, description,
 * icon and unread count.
 */
public class MyMessageInfo {
	public List<MyMessageInfoBean> data;

	public static class MyMessageInfoBean {
		private String name;
		private String desc;
		private String iconUrl;
		private String count;
		private List<MessageInfoJson> messageList;

		public String getName() {
			return name;
		}

		public String getDesc() {
			return desc;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public String getCount() {
			return count;
		}

		public List<MessageInfoJson> getMessageList() {
			return messageList;
		}

		/**
		 * One message; state 0 is unread. webUrl is the page that shows it.
		 */
		public static class MessageInfoJson {
			private String id;
			private String title;
			private String titleDesc;
			private String date;
			private int state;
			private String webUrl;

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getTitleDesc() {
				return titleDesc;
			}

			public String getDate() {
				return date;
			}

			public int getState() {
				return state;
			}

			public String getWebUrl() {
				return webUrl;
			}
		}
	}
}
