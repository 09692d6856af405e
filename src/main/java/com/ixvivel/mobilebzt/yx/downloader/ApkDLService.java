/*
 * A started service that downloads one file through DLManager, shows a custom progress
 * notification, then opens the package installer on the result. Each start command reads the url,
 * path and notification id from the intent, re-registers a receiver for the stop broadcast, posts
 * the notification and starts the download with a listener. The notification's cancel button sends
 * that broadcast, which stops the download, removes the notification and stops the service.
 * onDestroy cancels the notification and unregisters the receiver.
 */
package com.ixvivel.mobilebzt.yx.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.downloader.bizs.DLManager;
import com.ixvivel.mobilebzt.yx.downloader.interfaces.SimpleDListener;

import java.io.File;

public class ApkDLService extends Service {
	
	private NotificationManager nManager;
	private Notification notification;
	private BroadcastReceiver buttonReceiver;
	
	private Handler handler;
	private int id;
	
	/**
	 * A single slot holding the total length reported by onStart. onProgress divides by it, so it
	 * stays zero until the download reports its start.
	 */
	int[] length = new int[1];
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("wbing", "服务开始运行了,服务id是 ：  "+startId);
		// The system delivers a null intent when it restarts the service after killing it. With
		// nothing to download, the service stops and asks not to be restarted.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra("url");
		String path = intent.getStringExtra("path");
		id= intent.getIntExtra("id", -1);
		nManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		handler = new Handler(Looper.getMainLooper());
		// Unregistering the receiver from an earlier start keeps only one registered. The stop
		// action then applies to the newest url and id.
		if (buttonReceiver != null) {
			unregisterReceiver(buttonReceiver);
		}
		
		buttonReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				DLManager.getInstance(ApkDLService.this).dlStop(url);
				nManager.cancel(id);
				stopSelf();
			}
		};
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(MyApplication.DOWNLOAD_APP_STOP);
		registerReceiver(buttonReceiver, filter);
		
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "标准通新版下载中...";
		notification.flags = Notification.FLAG_ONGOING_EVENT;   //常驻通知，用户无法手动清除
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.layout_notification_download);
		Intent buttonIntent = new Intent(MyApplication.DOWNLOAD_APP_STOP);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,0, buttonIntent, 0);
		contentView.setTextViewText(R.id.content_view_title, "标准通");
		contentView.setTextViewText(R.id.content_view_pro_num, "0%");
		contentView.setProgressBar(R.id.content_view_progress, 100, 0, false);
		contentView.setOnClickPendingIntent(R.id.iv_cancle, pendingIntent);
		notification.contentView = contentView;
		nManager.notify(id, notification);
		
		DLManager.getInstance(this).dlStart(url, path, null, null, new SimpleDListener() {
			@Override
			public void onStart(String fileName, String realUrl, int fileLength) {
				length[0] = fileLength;
			}
			
			@Override
			public void onProgress(int progress) {
				// Long arithmetic keeps progress*100 from overflowing an int past about 21 million
				// units. For example, 5,120,000 of 10,240,000 gives 512,000,000/10,240,000 = 50,
				// shown as 50%.
				long f1 = Long.parseLong(""+progress)*100/length[0];
				System.out.println("zlw======fileLength = "+length[0]+"   proress = "+ progress+"===="+f1);
				notification.contentView.setTextViewText(R.id.content_view_pro_num, f1+"%");
				notification.contentView.setProgressBar(R.id.content_view_progress, 100, Integer.parseInt(""+f1), false);
				nManager.notify(id, notification);	
			}
			
			@Override
			public void onFinish(File file) {
				Log.e("wbing", file.getAbsolutePath()+"  ===  "+file.getName());
				nManager.cancel(id);
				// The toast and stopSelf are posted to the main looper, so installApk below starts
				// the installer before the service stops.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "标准通新版下载完成", Toast.LENGTH_SHORT).show();
						stopSelf();
					}
				});
				installApk(file);
			}
		});	
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		Log.e("wbing", "服务销毁了");
		if(nManager != null){
			Log.w("wbing", "通知取消了");
			nManager.cancel(id);
		}
		if(buttonReceiver != null){
			Log.w("wbing", "广播注销了");
			unregisterReceiver(buttonReceiver);
		}
		super.onDestroy();
	}
	
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK是新开一个activity
		// Activity是一个服务或者广播的话必须加上这个才能打开新的activity
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
