/*
 * Public-field holder for one detail entry: ids, a name, not-applicable chapter ids and two
 * counts.
 */
package com.ixvivel.mobilebzt.yx.bean;

public class FcDetailJson {
    public String detailId;
    public String depId;
    public String depName;
    public String item_id;
    public String uninvolveChpterIds;
    public int uninvolveCount;// 记录项的不适用章数量
    public int totalCount;// 记录项的所有章数量
}
