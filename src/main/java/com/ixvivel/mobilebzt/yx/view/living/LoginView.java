/*
 * Two argument-less callbacks telling a view login succeeded or failed.
 */
package com.ixvivel.mobilebzt.yx.view.living;

/**
 * 登录view，成功和失败回调
 * 
 */

public interface LoginView extends MvpView {

	void loginSucc();

	void loginFail();
}
