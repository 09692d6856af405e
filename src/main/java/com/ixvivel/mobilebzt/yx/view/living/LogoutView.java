/*
 * Two argument-less callbacks telling a view logout succeeded or failed.
 */
package com.ixvivel.mobilebzt.yx.view.living;

/**
 * 登出view
 * 
 */

public interface LogoutView extends MvpView {

	void logoutSucc();

	void logoutFail();
}
