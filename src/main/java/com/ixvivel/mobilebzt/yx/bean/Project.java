/*
 * Holds one project as a Serializable bean that can nest child projects through pitem, with public
 * fields plus accessors for most of them. Initializers give empty strings and a parentId of 0,
 * while userName, the construction-unit fields, areaId, objid and addTime start null. add_time,
 * uploaded and units_name are private and reachable only through their accessors. Nothing here
 * sets parentId on the children.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Project implements Serializable {
	/**
	 * Fixed value; changing it makes streams written with the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -3966701335301947438L;
	public String id = "";// 项目ID,MD5(用户ID+项目名称+修建时间)
	public String userName;// 用户名
	public String parentId = "0";// 父项目ID，默认为0
	public String projectName = "";// 项目名称
	public String projectType = "";// 项目类型,建筑，水利，路桥
	public String conUnitId = "";// 施工单位ID，1:建筑;2:路桥;3:水利
	public String conUnitName = "";// 施工单位名称
	public String projectState = "";// 项目阶段
	public String constructionUnitsId;// 施工部位
	public String constructionUnitsName;// 施工部位
	public String areaId;
	public String objid;
	/**
	 * A text timestamp kept apart from the private long add_time; nothing here converts one into
	 * the other.
	 */
	public String addTime;// 项目添加时间
	/**
	 * Child projects; each child can hold its own pitem list, so the structure is a tree of any
	 * depth.
	 */
	public List<Project> pitem = new ArrayList<Project>();

	private long add_time;

	private int uploaded = 0;// 0:未上传;100:已上传
	private String units_name = "";// 施工单位名称

	public String getConstructionUnitsName() {
		return constructionUnitsName;
	}

	public void setConstructionUnitsName(String constructionUnitsName) {
		this.constructionUnitsName = constructionUnitsName;
	}

	public String getConstructionUnitsId() {
		return constructionUnitsId;
	}

	public void setConstructionUnitsId(String constructionUnitsId) {
		this.constructionUnitsId = constructionUnitsId;
	}

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public String getConUnitId() {
		return conUnitId;
	}

	public void setConUnitId(String conUnitId) {
		this.conUnitId = conUnitId;
	}

	public String getConUnitName() {
		return conUnitName;
	}

	public void setConUnitName(String conUnitName) {
		this.conUnitName = conUnitName;
	}

	public String getProjectState() {
		return projectState;
	}

	public void setProjectState(String projectState) {
		this.projectState = projectState;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getUnits_name() {
		return units_name;
	}

	public void setUnits_name(String units_name) {
		this.units_name = units_name;
	}

	@Override
	public String toString() {
		// Prints userName under the label userId and omits constructionUnitsId,
		// constructionUnitsName, areaId, objid, addTime and pitem, so child projects are not
		// printed.
		return "Project [id=" + id + ", userId=" + userName + ", parentId="
				+ parentId + ", projectName=" + projectName + ", projectType="
				+ projectType + ", conUnitId=" + conUnitId + ", conUnitName="
				+ conUnitName + ", projectState=" + projectState
				+ ", uploaded=" + uploaded + ", add_time=" + add_time
				+ ", units_name=" + units_name + "]";
	}
}
