/*
 * Keeps a background Service for the data-package download and database update, and holds
 * process-wide static state for it: one shared DownloadManager and the current UpdateLocalData
 * run. toUpdateLocalData starts the service if needed. If the instance already exists, the update
 * begins at once; otherwise isUpdate defers it to onStartCommand, which uses the saved listener.
 * UpdateLocalData ends the service through stopSelfS, and onDestroy stops downloads and saves
 * their state.
 */
package com.ixvivel.mobilebzt.yx.net.download;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ixvivel.mobilebzt.yx.net.UpdateLocalData;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * 项目Service，用来做数据更新和下载杀死app导致的等问题
 */
public class AppProtectService extends Service {

	private static DownloadManager DOWNLOAD_MANAGER;
	private static UpdateLocalData updateLocalData;
	private static UpdateLocalData.UpdateCompleteListener listener;
	private static boolean isUpdate = false;
	private static AppProtectService protectService;
	

	/**
	 * The manager is created once, with the context of the first caller, and shared afterward.
	 */
	public static DownloadManager getDownloadManager(Context appContext) {
		if (!isServiceRunning(appContext)) { // 如果该Service没有在运行则启动他
			Intent mIntent = new Intent();
			mIntent.setAction("protect.service.action");
			// Setting the package limits the action to a service inside this app.
			mIntent.setPackage(appContext.getPackageName());
			appContext.startService(mIntent);
		}
		if (DOWNLOAD_MANAGER == null) {
			DOWNLOAD_MANAGER = new DownloadManager(appContext);
		}
		return DOWNLOAD_MANAGER;
	}

	public static void toUpdateLocalData(Context appContext, UpdateLocalData.UpdateCompleteListener _listener){
		if (!isServiceRunning(appContext)) { // 如果该Service没有在运行则启动他
			Intent intent = new Intent();
			intent.setAction("protect.service.action");
			intent.setPackage(appContext.getPackageName());
			appContext.startService(intent);
		}
		listener = _listener;
		if(protectService != null){
			// isUpdate is true only while a request waits for the service instance to be created.
			isUpdate = false;
			 updateLocalData = new UpdateLocalData(protectService);
			updateLocalData.setUpdateCompleteListener(_listener);
			updateLocalData.startUpdate();
		}else{
			isUpdate = true;
		}
	}
	
	/**
	 * Does nothing when no instance exists.
	 */
	public static void stopSelfS() {
		if(protectService != null){
			protectService.stopSelf();
			Log.e("wbing", "下载数据包的服务停止运行");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		protectService = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Consumes a deferred request, so a later start command does not run it again.
		if(isUpdate){
			isUpdate = false;
			 updateLocalData = new UpdateLocalData(protectService);
			updateLocalData.setUpdateCompleteListener(listener);
			updateLocalData.startUpdate();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		if (DOWNLOAD_MANAGER != null) {
			try {
				// Downloads are stopped before their info is backed up; a DbException is only
				// logged.
				DOWNLOAD_MANAGER.stopAllDownload();
				DOWNLOAD_MANAGER.backupDownloadInfoList();
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
		}
		// After this, toUpdateLocalData defers to the next onStartCommand.
		protectService = null;
		super.onDestroy();
	}

	/**
	 * Compares each running service's class name with this class.
	 */
	public static boolean isServiceRunning(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(ACTIVITY_SERVICE);
		boolean isInService = false;
		List<ActivityManager.RunningServiceInfo> infos = mActivityManager
				.getRunningServices(Integer.MAX_VALUE);
		if (infos == null || infos.size() == 0) {
			return false;
		}
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i).service.getClassName().equals(
					AppProtectService.class.getName())) {
				isInService = true;
				break;
			}
		}
		Log.e("wbing", "下载数据包的服务是否在运行  ：    " + isInService);
		return isInService;
	}

}
