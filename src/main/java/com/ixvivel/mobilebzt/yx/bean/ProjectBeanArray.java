package com.ixvivel.mobilebzt.yx.bean;

import java.util.List;

/**
 * The project positions shown on the map (getProjectsPositionList).
 */
public class ProjectBeanArray {
	public List<ProjectBean> data;

	/**
	 * A project with its state and its position; latitude and longitude come as text.
	 */
	public static class ProjectBean {
		private String id;
		private String name;
		private String state;
		private String latitude;
		private String longitude;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getState() {
			return state;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}
	}
}
