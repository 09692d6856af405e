package com.ixvivel.mobilebzt.yx.bean.living;

/**
 * An audience member shown in the live's avatar strip.
 */
public class TCSimpleUserInfo {
	public String userId;
	public String nickName;
	public String faceUrl;

	public TCSimpleUserInfo(String userId, String nickName, String faceUrl) {
		this.userId = userId;
		this.nickName = nickName;
		this.faceUrl = faceUrl;
	}
}
