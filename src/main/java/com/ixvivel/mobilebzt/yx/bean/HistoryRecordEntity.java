/*
 * Holds one history row as public string fields plus UI state: count starts at 1, is_all at 0, and
 * both flags false.
 */
package com.ixvivel.mobilebzt.yx.bean;

public class HistoryRecordEntity {
    public String area_id;
    public String date;
    public String name;
    public String serialnumber;
    public String standard_id;
    public String standard_level;
    public String type;
    public String user_name;
    public int count = 1;
    public int is_all = 0;// 0：可批量查看历史记录,1:首个界面,显示查看试讲检查历史
    public boolean isSelected = false;
    public boolean isShow = false;// 按钮显示 false:不显示/true:显示
}
