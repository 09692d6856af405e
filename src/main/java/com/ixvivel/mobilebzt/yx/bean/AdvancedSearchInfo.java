/*
 * Holds four advanced-search filter values as process-wide static strings, each starting empty.
 */
package com.ixvivel.mobilebzt.yx.bean;

public class AdvancedSearchInfo {
	//项目类型
	public static String projectType = "";
	//专业类型
	public static String professionalType = "";
	//服务对象
	public static String serviceObject = "";
	//业务类别
	public static String businessCategory = "";
}
