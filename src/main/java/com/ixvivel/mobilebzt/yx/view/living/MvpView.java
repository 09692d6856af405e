package com.ixvivel.mobilebzt.yx.view.living;

/**
 * 空的接口
 * 
 */

public interface MvpView {
}
