package com.ixvivel.mobilebzt.yx.bean.living;

import java.io.Serializable;
import java.util.List;

/**
 * A course group: its id ("-1" for the first, special group), its name and its videos. The
 * groups travel in an Intent as an ArrayList, so it is Serializable.
 */
public class ReplayLiveInfoJson implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private List<LiveInfoJson> videoList;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<LiveInfoJson> getVideoList() {
		return videoList;
	}
}
