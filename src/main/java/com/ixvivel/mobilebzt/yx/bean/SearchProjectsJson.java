package com.ixvivel.mobilebzt.yx.bean;

import java.util.List;

/**
 * The projects the server returns for a project search or the project picker.
 */
public class SearchProjectsJson {
	public List<Project> projects;
}
