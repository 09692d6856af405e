/*
 * Holds a project search response: an error code and a list of projects. Each project can own a
 * list of child projects that carry the same fields except the child list.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.ArrayList;
import java.util.List;

public class SearchProjects {

	public class ProjectBean {
		public String id;
		public String projectName;
	    public String	projectType;
	    //		 内、外材与设备安装工程 2
		//		 构筑与建筑物工程 3
		//		 运输工程 4
		//		 设备制造工程 5
		//		 农业工程 6
		//		 农村民用住宅工程 7
		//		 房地产工程 8
		//		 综合小区工程 9	
		public String	parentId;
		public String	constructionUnitsId;
		public String	constructionUnitsName;
		public String	projectState;
		public String	addTime;
		public String	areaId;
		public String   objid;
		/**
		 * Starts as an empty list, so callers can add children without a null check;
		 * Projects.toBean leaves it empty.
		 */
		public List<ProjectBeanChild> pitem=new ArrayList<ProjectBeanChild>();
		 public class ProjectBeanChild{
			public String id;
			public String projectName;
			public String projectType;
			public String parentId;
			public String constructionUnitsId;
			public String constructionUnitsName;
			public String projectState;
			public String addTime;
			public String areaId;
			public String   objid;
	 }
	}

	public List<ProjectBean> data;

	public String errorCode;


}
