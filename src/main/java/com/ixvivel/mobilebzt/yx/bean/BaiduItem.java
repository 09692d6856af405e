/*
 * Wraps a project location for the Baidu map clustering utility. getPosition gives the cluster
 * manager the point to group, while the project id and name stay attached to the item.
 */
package com.ixvivel.mobilebzt.yx.bean;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图上的工程点, 供聚合显示
 */
public class BaiduItem implements ClusterItem {

	private LatLng position;
	private String id;// 工程ID
	private String name;// 工程名称
	private String state;// 工程状态

	/**
	 * position is returned as given, so it should be non-null for the item to be placed.
	 */
	public BaiduItem(LatLng position, String id, String name, String state) {
		this.position = position;
		this.id = id;
		this.name = name;
		this.state = state;
	}

	@Override
	public LatLng getPosition() {
		return position;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
