/*
 * Response wrapper for construction plans: an int error code plus a list that starts empty rather
 * than null, each plan carrying ids, name, path, URL and integer download and delete flags.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.ArrayList;
import java.util.List;

public class ConstructionPlanNet {
	public int errorCode;
	public List<ConstructionPlan> data = new ArrayList<ConstructionPlan>();
	
	public class ConstructionPlan {
		public String id;
		public String itemid;
		public String name;
		public String path;
		public String url;
		public int isDownloaded;
		public int isDelete;
	}

	@Override
	public String toString() {
		return "ConstructionJson [errorCode=" + errorCode + ", data=" + data + "]";
	}
	
}
