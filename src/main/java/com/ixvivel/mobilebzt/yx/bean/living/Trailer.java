package com.ixvivel.mobilebzt.yx.bean.living;

/**
 * A trailer in the trailers list: cover url, title, host, start time and subscriber count.
 * liveId is -1 until the live has started; status 1 means the viewer has not subscribed.
 */
public class Trailer {
	private String id;
	private String url;
	private String title;
	private String hostUid;
	private String createTimeDesc;
	private int counts;
	private int liveId;
	private int status;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getHostUid() {
		return hostUid;
	}

	public String getCreateTimeDesc() {
		return createTimeDesc;
	}

	public int getCounts() {
		return counts;
	}

	public int getLiveId() {
		return liveId;
	}

	public int getStatus() {
		return status;
	}
}
