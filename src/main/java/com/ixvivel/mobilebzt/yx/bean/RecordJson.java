/*
 * Public string fields holding one depId with its item, chapter and standard id strings.
 */
package com.ixvivel.mobilebzt.yx.bean;

public class RecordJson {
    public String depId;// 大项id
    public String itemIds;// 该大项下不适用的记录项ids
    public String uninvolveChapterIds;// 整个记录项不适用章ids
    public String standIds;// 所选标准Ids
}
