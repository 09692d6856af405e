package com.ixvivel.mobilebzt.yx.bean;

import java.util.List;

/**
 * A standard's description (getStandardInfo, or t_standardInfo.info when stored): the links to
 * buy the paper copy and to the explainer video, and the labelled rows of the description.
 */
public class StandardDetailEntityNew {
	public String buyurl;
	public String videourl;
	public List<StandardInfo> data;

	/**
	 * A labelled row; childItems are its entries (a unit or a person), each with an optional
	 * link and icon, and hidden until "more" is tapped when hide is set.
	 */
	public static class StandardInfo {
		public String lblName;
		public String lblValue;
		public String url;
		public String ico;
		public boolean hide;
		public List<StandardInfo> childItems;
	}
}
