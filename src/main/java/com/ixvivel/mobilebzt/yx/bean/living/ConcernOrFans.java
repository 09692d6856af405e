package com.ixvivel.mobilebzt.yx.bean.living;

/**
 * A user in a following or fans list. status: 0 no button, 1 follow, 2 unfollow.
 */
public class ConcernOrFans {
	public String imageUrl;
	public String nickName;
	public String signature;
	public String userId;
	public int status;
}
