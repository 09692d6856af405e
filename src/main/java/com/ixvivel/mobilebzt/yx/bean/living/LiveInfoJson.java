package com.ixvivel.mobilebzt.yx.bean.living;

import java.io.Serializable;

/**
 * A live, replay, course video or trailer as the live server lists it. type 1 is live, 2 ended,
 * others a trailer (preLiveId); isCourse 2 is a replayed course. createTime and timeSpan are in
 * seconds. It travels inside Serializable lists, so it and its parts are Serializable.
 */
public class LiveInfoJson implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int liveId;
	private int type;
	private int isCourse;
	private String url;
	private String playPageUrl;
	private String title;
	private String cover;
	private String preLiveId;
	private String chatRoomId;
	private int videoSource;
	private int watchCount;
	private int admireCount;
	private int commentCount;
	private int reserveCounts;
	private int createTime;
	private int timeSpan;
	private String watchTime;
	private String startTimeDesc;
	private Host host;
	private Lbs lbs;

	public int getId() {
		return id;
	}

	public int getLiveId() {
		return liveId;
	}

	public int getType() {
		return type;
	}

	public int getIsCourse() {
		return isCourse;
	}

	public String getUrl() {
		return url;
	}

	public String getPlayPageUrl() {
		return playPageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getPreLiveId() {
		return preLiveId;
	}

	public String getChatRoomId() {
		return chatRoomId;
	}

	public int getVideoSource() {
		return videoSource;
	}

	public int getWatchCount() {
		return watchCount;
	}

	public int getAdmireCount() {
		return admireCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getReserveCounts() {
		return reserveCounts;
	}

	public int getCreateTime() {
		return createTime;
	}

	public int getTimeSpan() {
		return timeSpan;
	}

	public String getWatchTime() {
		return watchTime;
	}

	public String getStartTimeDesc() {
		return startTimeDesc;
	}

	public Host getHost() {
		return host;
	}

	public Lbs getLbs() {
		return lbs;
	}

	/**
	 * The host of the live; status 1 means the viewer follows the host, 2 not.
	 */
	public static class Host implements Serializable {
		private static final long serialVersionUID = 1L;

		private String uid;
		private String username;
		private String avatar;
		private String signature;
		private int fansCount;
		private int concernCount;
		private int status;

		public String getUid() {
			return uid;
		}

		public String getUsername() {
			return username;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getSignature() {
			return signature;
		}

		public int getFansCount() {
			return fansCount;
		}

		public int getConcernCount() {
			return concernCount;
		}

		public int getStatus() {
			return status;
		}
	}

	/**
	 * Where the live takes place.
	 */
	public static class Lbs implements Serializable {
		private static final long serialVersionUID = 1L;

		private String address;

		public String getAddress() {
			return address;
		}
	}
}
