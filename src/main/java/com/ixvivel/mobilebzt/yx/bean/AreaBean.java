/*
 * Holds a map type string and a list of AreaInfo, both non-null and empty after construction;
 * toString prints them under the label RgAreaBean.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.ArrayList;
import java.util.List;

public class AreaBean {
	public String Type; // 地图类型
	public List<AreaInfo> area; // 区域信息
	
	public AreaBean() {
		Type = "";
		area = new ArrayList<AreaInfo>();
	}

	@Override
	public String toString() {
		return "RgAreaBean [Type=" + Type + ", area=" + area + "]";
	}
	
}
