/*
 * Keeps one shared instance that registers ContentObservers with the ContentResolver, collects
 * them in an array, posts change notifications for a URI, and unregisters every collected observer
 * in onDestroy. Registrations accumulate across calls until onDestroy clears them, and the
 * instance stays usable for new registrations afterwards.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

/**
 * 数据监听工具类
 */
public class ObserverUtil {

	/**	上下文	 */
	private Context context;

	/**	内容监听适配器	*/
	private ContentObserver[] observers;

	/**	内容适配器	  */
	private ContentResolver resolver;
	/**	类实例	*/
	private static ObserverUtil instance;

	/**
	 * 构造方法
	 */
	private ObserverUtil(Context c) {
		context = c;
	}

	/**
	 * 获取类实例
	 * @return
	 */
	public static ObserverUtil getInstance(Context c) {
		// Only the first call's Context is kept; later calls return the same instance and ignore
		// their argument.
		if (instance == null) {
			instance = new ObserverUtil(c);
		}
		return instance;
	}

	/**
	 * 注册监听
	 * @param observer		内容监听适配器
	 * @param uri			Uri路径
	 */
	public void registObserver(ContentObserver observer, Uri uri) {
		if (observer != null) {
			// Adds to the kept list, so onDestroy unregisters the observers from every registration.
			observers = append(observers, new ContentObserver[] { observer });
			this.resolver = context.getContentResolver();
			// Passing false for notifyForDescendants means changes posted on child URIs of uri do
			// not reach this observer.
			resolver.registerContentObserver(uri, false, observer);
		}
	}

	/**
	 * 注册监听
	 * @param observers		内容监听适配器
	 * @param uris			Uri路径
	 */
	public void registObserver(ContentObserver[] observers, Uri[] uris) {
		if (observers != null && observers.length > 0) {
			this.observers = append(this.observers, observers);
			this.resolver = context.getContentResolver();
			// Observers and URIs pair by index, so uris needs at least as many entries as
			// observers.
			for (int i = 0; i < observers.length; i++) {
				ContentObserver temp = observers[i];
				resolver.registerContentObserver(uris[i], false, temp);
			}
		}
	}

	/**
	 * Builds a new array of kept followed by added, with a null kept counting as empty; for
	 * example, 2 kept plus 1 added gives 3 entries in that order.
	 */
	private static ContentObserver[] append(ContentObserver[] kept, ContentObserver[] added) {
		int keptLength = kept == null ? 0 : kept.length;
		ContentObserver[] all = new ContentObserver[keptLength + added.length];
		if (kept != null) {
			System.arraycopy(kept, 0, all, 0, keptLength);
		}
		System.arraycopy(added, 0, all, keptLength, added.length);
		return all;
	}

	/**
	 * 通知数据更新
	 * @param uri		
	 */
	public void notifyDataChage(Uri uri) {
		ContentResolver resolver = context.getContentResolver();
		// A null second argument excludes no observer, so every observer registered for uri is
		// notified.
		resolver.notifyChange(uri, null);
	}

	/**
	 * 关闭时调用
	 */
	public void onDestroy() {
		if (observers != null && observers.length > 0) {
			for (ContentObserver observer : observers) {
				if (observer != null&& resolver!=null) {
					resolver.unregisterContentObserver(observer);
				}
			}
			observers = null;
		}
	}

}
