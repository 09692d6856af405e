/*
 * Finds the device location and turns its first reported fix into an area id that the rest of the
 * app can use. onCreate picks the GPS provider, or the network provider if GPS is not enabled,
 * seeds the coordinates from the last known fix, and subscribes for updates every 3000 ms or 1 m.
 * The first onLocationChanged sends one area lookup by longitude and latitude. A nonzero area id
 * is saved to shared preferences, and the platform info for that area is fetched through callBack.
 * callBack replaces the stored company rows on a background thread and then broadcasts the area
 * id. When no fix, no network or no valid area is available, SelectCityActivity is opened or -1 is
 * broadcast. Bound clients reach the service through MyBinder to read the coordinates, and
 * unbinding stops the updates.
 */
package com.ixvivel.mobilebzt.yx.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.activity.SelectCityActivity;
import com.ixvivel.mobilebzt.yx.bean.DevelopInfoJson;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationService extends Service {
	private Context context;
	private String locationProvider;
	private LocationManager locationManager;
	
	/**
	 * Stored as decimal strings, for example 30.5 becomes "30.5". They stay null until a fix
	 * arrives.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Holds -1 until a lookup returns. After that it is the value parsed from the lookup response,
	 * and it is reused as the area key for the database rows.
	 */
	private int areaId=-1;
	/**
	 * Set on the first fix and never cleared, so only one area lookup is sent for the life of the
	 * service.
	 */
	private boolean areaRequested;

	/**
	 * Filled by callBack so that the AsyncTask can insert the rows off the main thread.
	 */
	List<DevelopInfoJson.CompanyInfo> developmentUnits;
	List<DevelopInfoJson.CompanyInfo> technicalSupports;
	private UserDBOperation udb;
	
	@Override
	public void onCreate() {
		Log.e("appdebug", "LocationService is run");
		context = this;
		udb = UserDBOperation.getInstance(context);
		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getProviders(true);
		if (null != providers && providers.size() > 0) {
			// GPS wins whenever it is enabled. The network provider is the fallback.
			if (providers.contains(LocationManager.GPS_PROVIDER)) {
				locationProvider = LocationManager.GPS_PROVIDER;
			} else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
				locationProvider = LocationManager.NETWORK_PROVIDER;
			} else {
				// Neither usable provider is enabled, so the user picks a city by hand. The early
				// return skips the update subscription.
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, SelectCityActivity.class);
				context.startActivity(intent);
				return;
			}
			Location location = locationManager
					.getLastKnownLocation(locationProvider);
			if (location != null) {
				// A fix at exactly (0, 0) is treated the same as having no fix.
				if(location.getLatitude() == 0 && location.getLongitude() == 0){
					enterChooseLocation();
				}else{
					latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";

				}			
			} else {
				enterChooseLocation();
			}
			/*
			 * 位置监听器 参数一：provider，确定用哪种定位方式 参数二：time，位置信息更新周期（单位：毫秒）
			 * In order to conserve power,
			 * it is recommended to specify the largest value that is
			 * actually needed for your application. 当前最佳周期为3000毫秒
			 */
			locationManager.requestLocationUpdates(locationProvider, 3000, 1,
					locationListener);
		} else {
			// With no enabled provider at all, observers are told -1 straight away.
			Log.e("111111", "没有位置提供器");
			notifyAreaChange(-1);
		}
		super.onCreate();
	}
	
	/**
	 * The city picker opens only while "isFirstAccessApp" is true. The flag defaults to true when
	 * the key is absent.
	 */
	private void enterChooseLocation(){
		boolean isFirstAccessApp = context.getSharedPreferences(
				Constants.SP_FILE_NAME, Context.MODE_PRIVATE).getBoolean(
				"isFirstAccessApp", true);
		if (isFirstAccessApp) {
			Intent intents = new Intent();
			intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intents.setClass(context, SelectCityActivity.class);
			context.startActivity(intents);
		}
	}
	

	LocationListener locationListener = new LocationListener() {
		// Provider状态变化时调用
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.e("appdbg", "onStatusChanged()");
		}

		// Provider 被enable时调用
		@Override
		public void onProviderEnabled(String provider) {
			Log.e("appdbg", "onProviderEnabled()");

		}

		// Provider被disable时调用
		@Override
		public void onProviderDisabled(String provider) {
			Log.e("appdbg", "onProviderDisabled()");

		}

		// 当坐标改变时触发此函数
		@Override
		public void onLocationChanged(Location location) {
			latitude = location.getLatitude()+"";
			longitude = location.getLongitude()+"";
			
			
			Log.w("appdebug", "经度：" + longitude + "    纬度： "+ latitude);
			// Later fixes still refresh the coordinates above but send no new lookup.
			if (areaRequested) {
				return;
			}
			areaRequested = true;
			
			if (null != longitude || !"".equals(longitude) || null != latitude || !"".equals(latitude)) {
				// With no network the lookup cannot run, so the user picks a city instead.
				if(!Utils.checkNetInfo(context)){
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(context, SelectCityActivity.class);
					context.startActivity(intent);
				}else{
					MobileEduService.getInstance().getAreaByLocation(longitude,
							latitude, new RequestCallBackModel<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									String resultStr = responseInfo.result;
									if(null != resultStr){
										try {
											JSONObject jsonObject = new JSONObject(resultStr);
											int errorCode = jsonObject.getInt("errorCode");
											// optInt returns 0 when "areaid" is missing, so a
											// missing field falls into the zero-id branch below.
											areaId = jsonObject.optInt("areaid");
											if (errorCode == 1) {									
								//如果areaId为0则重新选择地区
												if(areaId == 0){
													Intent intent = new Intent();
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													intent.setClass(context, SelectCityActivity.class);
													context.startActivity(intent);
												}else{
													// Saved before the platform-info request so the area
													// choice survives even if that request fails.
													SharedPreferences sp = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
													SharedPreferences.Editor edit = sp.edit();
													edit.putInt(Constants.KEY_USER_AREAID, areaId);
													edit.commit();
													//获取当地的平台信息
													MobileEduService.getInstance().getDevelopInfo("getDevelopInfo",areaId, callBack);
												}
											} else {
												Intent intent = new Intent();
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												intent.setClass(context, SelectCityActivity.class);
												context.startActivity(intent);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									Log.e("appdebug", "根据经纬度获取地区请求失败");
									Intent intent = new Intent();
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setClass(context, SelectCityActivity.class);
									context.startActivity(intent);
								}
							});
				}
			}
		}
	};
	
	/**
	 * Built with the no-argument constructor, so no progress UI is shown. super.onSuccess still
	 * runs the shared token handling.
	 */
	RequestCallBackModel<String> callBack = new RequestCallBackModel<String>(){

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;
			if (!TextUtils.isEmpty(result)) {
				DevelopInfoJson developInfoJson = JsonParse.toObject(result,DevelopInfoJson.class);
				int code = developInfoJson.getErrorCode();
				// Code 1 stores the data. Code 2 reports -1. Any other code notifies nobody.
				if (code == 1) {
					SharedPreferences sp = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString(Constants.SAVE_APP_NAME, developInfoJson.getAppName()); 	
					edit.commit();

					developmentUnits = developInfoJson.getDevelopmentUnits();
					technicalSupports = developInfoJson.getTechnicalSupports();
					
					// Existing rows are deleted first, then development units are inserted with
					// type 0 and technical supports with type 1, all keyed by the current areaId.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							udb.deleteDevInfo();
							if (null != developmentUnits && developmentUnits.size() > 0) {
								for (DevelopInfoJson.CompanyInfo companyInfo : developmentUnits) {
									udb.insertDevInfo(companyInfo, 0, 0,String.valueOf(areaId));
								}
							}
							if (null != technicalSupports && technicalSupports.size() > 0) {
								for (DevelopInfoJson.CompanyInfo companyInfo : technicalSupports) {
									udb.insertDevInfo(companyInfo, 1, 0,String.valueOf(areaId));
								}
							}
							return null;
						}
						@Override
						protected void onPostExecute(Void result) {
							// Runs on the main thread after every insert has finished, so
							// observers read the new rows.
							notifyAreaChange(areaId);
						}
					}.execute();
					
				}else if (code == 2) {
					notifyAreaChange(-1);
				}
			}else{
				notifyAreaChange(-1);
			}
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        	notifyAreaChange(-1);
        }
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		// A new binder is created per bind. Each one hands back this same service instance.
		return new MyBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Stops location callbacks once a client unbinds. A later fix then cannot trigger
		// anything.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		return super.onUnbind(intent);
	}

	public class MyBinder extends Binder {
		public LocationService getService() {
			return LocationService.this;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public String getLongitude() {
		// Gives "" before the first fix instead of null.
		if (null != longitude && !"".equals(longitude)) {
			return longitude;
		} else {
			return "";
		}
	}

	public String getLatitude() {
		if (null != latitude && !"".equals(latitude)) {
			return latitude;
		} else {
			return "";
		}
	}
	
	/**
	 * Broadcasts the id under "areaid". -1 means no area could be determined.
	 */
	private void notifyAreaChange(int areaId){
		Bundle bundle = new Bundle();
		bundle.putInt("areaid", areaId);
		MyApplication.getInstance().updateObserver(MyApplication.AREA_CHANGE, bundle, null);
	}
}
