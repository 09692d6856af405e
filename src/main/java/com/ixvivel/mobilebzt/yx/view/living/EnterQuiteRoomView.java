package com.ixvivel.mobilebzt.yx.view.living;

import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;

/**
 * 进入退出房间的 view
 * 
 */

public interface EnterQuiteRoomView extends MvpView {

	// 发起退出直播间的请求的返回信息
	void quiteRoomComplete(int code, boolean authorSelf, LiveInfoJson infoJson);

	//  发起进入直播间的请求的返回信息
	void enterRoomComplete(int code, boolean authorSelf);

	/**
	 *
	 * @param accounts 账号数组
	 */
	void memberQuiteLive(String[] accounts);

	/**
	 *
	 * @param accounts 账号数组
	 */
	void memberJoinLive(String[] accounts);

	/**
	 *
	 * @param accounts 已经在房间中的用户账号列表
	 */
	void alreadyInLive(String[] accounts);

}
