package com.ixvivel.mobilebzt.yx.interfa;

import android.os.Bundle;

/** 
 * 观察者同类型监听
 * 
 */
public interface ObserverModeListener {

	/**
	 * 
	 * @param data 返回的bundle对象
	 * @param notificationType 标记这次通知是在干什么
	 * 
	 */
	public void toUpate(Bundle data,Object notificationType);

}
