/*
 * Application subclass that holds process-wide state: a static instance and application context, a
 * lazily built shared HttpUtils, a list of opened activities for exit(), and an observer registry
 * keyed by the integer event codes declared here. The registry has two parts. observerListenerS
 * holds one listener per code and is fired by updateObserver; mObserverListeners holds a list per
 * code and is fired by notifyObserver. registerObserver fills both, but each unRegisterObserver
 * overload clears only one. getInstance and getContext return null until onCreate has run.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.util.living.InitBusinessHelper;
import com.ixvivel.mobilebzt.yx.livinghelper.HttpRequestUrl;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {

	/**
	 * Event codes serve as observer map keys. The values 8000 to 8049 are each used once here, so
	 * no two events share listeners.
	 */
	public static final int PRO_AND_CKRECORD = 8000;
	public static final int LOGIN_STATE_CHANGED = 8008;
	public static final int UPDATE_EQ = 8010;

	public static final int AREA_CHANGE = 8025;
	public static final int COUNT_CHANGE = 8026;
	public static final int RECEIVE_DATA_CHANGE = 8027;
	public static final int LOGOUT = 8028;

	public static final int CHECK_UPDATE = 8012;
	public static final int STANDARD_UPDATE = 8013;
	public static final int MAINPROJECTCHANGE = 8014;
	public static final int LOAD_PROJECT = 8015;
	public static final int TO_NORMALCHECK = 8016;
	public static final int TO_SPECIALCHECK = 8017;
	public static final int TO_QYGB = 8018;
	public static final int ITEM_ADD_DB_CHANGE = 8019;

	public static final int NEWS_STATE_CHANGE = 8029;
	public static final int NEWS_STATE_CHANGE_MY = 8030;

	public static final int ADDCCJLBZPB = 8001;
	public static final int CCJLBZPB = 8002;
	public static final int UPDATEFCJLUPDATE = 8003;

	public static final int FCJLUPDATE = 8005;
	public static final int UPDATEFCJLUPDATEOK = 8007;

	public static final int DELETEBZPB = 8038;
	public static final int BUY_STATE_CHANGE = 8039;

	public static final int SPECIAL_CHECK_CHANGE = 8022;
	public static final int STANDARD_FEEDBACK_CHANGE = 8023;
	public static final int EXPERT_FEEDBACK_CHANGE = 8024;
	public static final int UPLOAD_SPECIAL_CHECK = 8020;

	public static final int MY_FAVORITE_CHANGE = 8021;

	public static final int DOWNLOAD_RECORD_CHANGE = 8037;
	public static final int STANDARD_DOWNLOAD_STATE_CHANGE = 8036;
	public static final int CHAPTER_STATE_CHANGE = 8035;

	public static final int RESERVATION_STATUS_CHANGE = 8034;
	public static final int CONCERN_STATUS_CHANGE = 8032;
	public static final int TRAILER_LIST_CHANGE = 8031;
	public static final int CONCERN_LIVE_LIST_CHANGE = 8033;
	
	public static final int ADDBZPB = 8004;
	public static final int UPDATE_SCORE = 8011;
	public static final int TODAY_RECHECK = 8009;
	public static final int PROJECT = 8006;

	/**
	 * Codes in the 999x range, apart from the 80xx event codes.
	 */
	public static final int WHAT_TOAST_INFO = 9994;
	public static final int WHAT_ALERT_ERROR = 9996;
	public static final int WHAT_SHOW_PROGRESS = 9999;

	public static final int WHAT_CLOSE_PROGRESS = 9998;

	public static final int BALLOT_BOX_STANDARD_CHANGE = 8043;

	public static final int HISTORY_RECORD_CHANGE = 8044;
	public static final int EQUIP_RECORD_CHANGE = 8045;
	public static final int FC_EQUIP_RECORD_CHANGE = 8046;
	public static final int SELECT_STATE_CHANGE = 8047;

	public static final int LOGIN_FAILED = 8048;
	public static final int BINDING_LOGIN_SUCCESS = 8049;

	public static final int LOGIN_SUCCESS = 8040;
	public static final int REFRESH_VIEW = 8041;
	public static final int CATEGORY_STANDARD_UPDATE_VIEW = 8042;

	public static boolean isFinish = true;

	/**
	 * This class only adds to the list; getActivities returns the live list, so any removal goes
	 * through it.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * One listener per event code; a later registration for the same code replaces the earlier
	 * one.
	 */
	private Map<Integer, ObserverModeListener> observerListenerS = new HashMap<Integer, ObserverModeListener>();
	/**
	 * Several listeners per code; every access synchronizes on this map.
	 */
	private Map<Integer, List<ObserverModeListener>> mObserverListeners = new HashMap<Integer, List<ObserverModeListener>>();

	private HttpUtils httpUtils;

	private static MyApplication instance;

	public static String DOWNLOAD_APP_STOP = "stop.download";


	@Override
	public void onCreate() {
		// The speech utility is created before super.onCreate, using the app id from resources.
		SpeechUtility.createUtility(MyApplication.this, "appid=" + getString(R.string.app_id)); 
		super.onCreate();
		// instance and app both point to this object; getInstance returns app.
		instance = this;

		app = this;
		context = getApplicationContext();
		InitBusinessHelper.initApp(context);

		SDKInitializer.initialize(MyApplication.this);

	}
	
	public static Context getContext() {
	    return context;
	}
	
	public static MyApplication getInstance() {
		return app;
	}
	
	private static MyApplication app;
	private static Context context;

	/**
	 * Synchronized so concurrent first calls build only one HttpUtils. The subclass appends
	 * Constants.U_TOKEN to any URL ending with HttpRequestUrl.token when the request is sent, so
	 * each request uses the token current at that moment. Only this four-argument send overload is
	 * rewritten. Cache expiry, connect timeout and socket timeout are each 1000 * 60 * 2 = 120 000
	 * ms.
	 */
	public synchronized HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils() {
				@Override
				public <T> void send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
					super.send(method, url.endsWith(HttpRequestUrl.token) ? url + Constants.U_TOKEN : url, params, callBack);
				}
			};
			httpUtils.configCurrentHttpCacheExpiry(1000 * 60 * 2);
			httpUtils.configTimeout(1000 * 60 * 2);
			httpUtils.configSoTimeout(1000 * 60 * 2);

		}
		return httpUtils;
	}




	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs here, before onCreate, so classes in secondary dex files can load.
		MultiDex.install(this);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public List<Activity> getActivities() {
		return activityList;
	}

	/**
	 * Finishes each listed activity, skipping null entries, then ends the process with
	 * System.exit(0).
	 */
	public void exit() {
		for (Activity activity : activityList) {
			if (activity != null) {
				activity.finish();
			}
		}
		System.exit(0);
	}

	/**
	 * Adds the listener to both maps. A null listener is put into neither.
	 */
	public void registerObserver(int what, ObserverModeListener listener) {

		// Replaces any listener already stored for this code.
		if (listener != null) {
			observerListenerS.put(what, listener);
		}

		// The list for a code is created even when listener is null, leaving the code with an
		// empty list.
		synchronized (mObserverListeners) {
			List<ObserverModeListener> listeners = mObserverListeners.get(what);
			if (listeners == null) {
				listeners = new ArrayList<ObserverModeListener>();
				mObserverListeners.put(what, listeners);
			}
			// contains uses equals, so registering the same listener twice for a code keeps one
			// entry.
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * Removes only the single-listener entry; list entries for the code stay, so notifyObserver
	 * still reaches them.
	 */
	public void unRegisterObserver(int what) {
		if (observerListenerS.containsKey(what)) {
			observerListenerS.remove(what);
		}
	}

	/**
	 * Removes the first equal listener from the code's list only and leaves observerListenerS
	 * unchanged; an unknown code or listener does nothing.
	 */
	public void unRegisterObserver(int what, ObserverModeListener listener) {
		synchronized (mObserverListeners) {
			List<ObserverModeListener> listeners = mObserverListeners.get(what);
			if (listeners == null) {
				return;
			}
			int index = listeners.indexOf(listener);
			if (index >= 0) {
				listeners.remove(index);
			}
		}
	}

	/**
	 * Copies the list under the lock and calls the listeners outside it. A listener can therefore
	 * register or unregister during toUpate without a ConcurrentModificationException or a held
	 * lock. Listeners run on the caller's thread, and an unknown code does nothing.
	 */
	public void notifyObserver(int what, Bundle bundle, Object object) {
		if (mObserverListeners != null && mObserverListeners.size() > 0) {
			List<ObserverModeListener> mListeners;
			synchronized (mObserverListeners) {
				mListeners = mObserverListeners.get(what);
				if (mListeners != null) {
					mListeners = new ArrayList<ObserverModeListener>(mListeners);
				}
			}
			if (mListeners != null) {
				for (ObserverModeListener listener : mListeners) {
					listener.toUpate(bundle, object);
				}
			}
		}
	}

	/**
	 * Calls at most one listener, the one in observerListenerS; mObserverListeners is not
	 * consulted, and no lock is taken.
	 */
	public void updateObserver(int what, Bundle bundle, Object object) {
		if (observerListenerS.containsKey(what)
				&& observerListenerS.get(what) != null) {
			observerListenerS.get(what).toUpate(bundle, object);
		}
	}

}
