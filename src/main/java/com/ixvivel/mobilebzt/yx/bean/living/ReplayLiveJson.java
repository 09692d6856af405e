package com.ixvivel.mobilebzt.yx.bean.living;

import java.util.List;

/**
 * The course groups of the courses tab.
 */
public class ReplayLiveJson {
	public List<ReplayLiveInfoJson> data;
}
