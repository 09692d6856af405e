/*
 * Holds an error code, a status string and four count fields, all kept as strings.
 */
package com.ixvivel.mobilebzt.yx.net.info;

public class UserLiveEntity {
    public String errorCode;
    public String logcount;
    public String fansCount;
    public String concernCount;
    public String status;//0-未登录/未认证，1-已认证，2-认证中
    public String liveCount;
    //{"errorCode":"0","logcount":0,"fansCount":0,"concernCount":0,"status":"0"}
}
