/*
 * Callback receiving a location result code, coordinates and address text.
 */
package com.ixvivel.mobilebzt.yx.view.living;

public interface LocationView extends MvpView {

	// 定位接口回调
	void onLocationChanged(int code, double latitude, double longitude, String address);
}
