/*
 * Holds a list of project entries. toBean converts one entry into the matching
 * SearchProjects.ProjectBean by copying each of its ten fields one by one.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.List;

public class Projects {
	//	<Root><project>
	//			<projectName></projectName>
	//			<projectType></projectType>
	//			<constructionUnitsId></constructionUnitsId>
	//			<constructionUnitsName></constructionUnitsName>
	//			<projectState></projectState><addTime></addTime>
	//			</project>
	//			</Root>

	public class ProjectBean {
		public String id;
		// 系统用，取系统时间得到
		public String parentId;
		// 为空则为顶级节点
		public String projectName;
		// 项目名称
		public String projectType;
		// 项目类型
		public String constructionUnitsId;
		// 建设单位Id
		public String constructionUnitsName;
		// 建设单位名称
		public String projectState;
		// 项目状态
		public String addTime;
		// 操作时间
		public String areaId;
		// 区域ID
		public String objid;// 上传标识
	}
	
	/**
	 * Copies fields by reference one at a time and leaves the target's pitem list empty. The
	 * throwaway SearchProjects instance exists only because ProjectBean there is an inner class
	 * and needs an enclosing object.
	 */
	public static SearchProjects.ProjectBean toBean(ProjectBean ps) {
		SearchProjects search = new SearchProjects();
		SearchProjects.ProjectBean p = search.new ProjectBean();
		p.id = ps.id;
		p.parentId = ps.parentId;
		p.projectName = ps.projectName;
		p.projectType = ps.projectType;
		p.constructionUnitsId = ps.constructionUnitsId;
		p.constructionUnitsName = ps.constructionUnitsName;
		p.projectState = ps.projectState;
		p.addTime = ps.addTime;
		p.areaId = ps.areaId;
		p.objid = ps.objid;
		return p;
	}

	public List<ProjectBean> projects;
}
