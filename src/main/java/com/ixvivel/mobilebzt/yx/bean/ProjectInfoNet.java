/*
 * Holds a project response: an error code, one detailed project entry whose pitem nests child
 * entries, and a list of name-value rows.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.ArrayList;
import java.util.List;

public class ProjectInfoNet {
	public int errorCode;
	public ProjectDetail info;// 项目信息具体信息
	public List<ProjectInfo> data = new ArrayList<>();// 项目列表

	// 项目信息具体信息
	public class ProjectDetail {
		public String id;// 项目id
		public String addTime;
		public String constructionUnitsId;
		public String constructionUnitsName;// 施工部位名称
		public String parentId;
		public String projectName;// 子项目名称
		public String projectType;// 项目性质
		public List<ProjectDetail> pitem = new ArrayList<>();
		/**
		 * These are ints here but strings in Project, so copying between the two needs a
		 * conversion.
		 */
		public int areaId;
		public int objid;
		public int projectState;

	}

	// 各个列表层
	public class ProjectInfo {
		public String name;// 名称
		public String value;// 值
	}

}
