/*
 * Holds one equipment check record as public fields: its type, times, linked standardization
 * record data, upload state, counts and a list of detail rows. Each row points back through
 * fcEquipRecordId, and nothing here sets that link.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.ArrayList;
import java.util.List;

public class FcEquipRecord {
    public int type;// 检查类型 0为省厅核查检查,1为监管机构检查,2为工程监理检查,3为施工单位检查,4为内部巡查
    public long checkTime;
    public String staRecordId;// 标准化检查记录id
    public String staRecordNumber;// 标准化检查记录编号
    public String staRecordCheckTime;// 标准化检查记录checktime
    public String projectId;
    public String id;
    public int upload;// 0:未上传;100:已上传
    public String number;// 机电设备核对编号(无四位验证码，用于确认唯一)
    public List<FcEquipDetail> details = new ArrayList<>();
    public int totalCount;// 机电设备列表全部记录项数
    public int uninvolveCount;// 机电设备列表不适用记录项数
    public int itemCount;// 一般项的 适用检查项个数，包含不适用
    public int finish;
    public String userName;// 用户名

    /**
     * Static, so a row can be created without an enclosing record; uninvolveChapterids starts as
     * an empty string while the other strings start null.
     */
    public static class FcEquipDetail {
        public String id;
        public String fcEquipRecordId;
        public String depId;
        public String depName;
        public String itemIds;
        public String uninvolveChapterids = "";
        public int totalCount;// 对应大项的全部记录项数
        public int uninvolveCount;// 对应大项的不适用记录项数
    }
}
