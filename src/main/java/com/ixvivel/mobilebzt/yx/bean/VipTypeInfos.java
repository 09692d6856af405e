/*
 * Wraps a list of VIP type entries, each with price, special price, term and a selection flag;
 * details has no initializer, so it is null until assigned.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.List;

public class VipTypeInfos {
	public List<VipInfo> details;

	public class VipInfo {
		public String id;
		public String name;
		public String description;
		public String price;
		public String specialPrice;
		public String termMonth;
		public boolean ischecked;

		@Override
		public String toString() {
			return "VipInfo [id=" + id + ", name=" + name + ", description=" + description + ", price=" + price + ", specialPrice=" + specialPrice + ", termMonth="
					+ termMonth + ", ischecked=" + ischecked + "]";
		}

	}
}
