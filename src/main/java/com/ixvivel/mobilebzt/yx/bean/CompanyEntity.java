/*
 * Search-company response whose errorCode is kept as a String, with data holding company id and
 * name pairs.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.ArrayList;

public class CompanyEntity {
	public String errorCode;
	public ArrayList<ComPanyEntityInfo> data;
    //搜索企业返回
	public static class ComPanyEntityInfo{
		public String companyId;
		public String companyName;
	}
}
