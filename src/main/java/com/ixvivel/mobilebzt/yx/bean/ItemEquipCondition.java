/*
 * Serializable holder that pairs an item id and name with one integer count, equipCount.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.io.Serializable;

public class ItemEquipCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;

    public String name;

    public int equipCount;// 标准标准下, 十二项评定检查记录项各自id下对应的符合必备/主控项要求 条数

}
