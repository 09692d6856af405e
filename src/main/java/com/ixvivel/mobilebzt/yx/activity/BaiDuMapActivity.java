/*
 * Shows project locations as clustered markers on a Baidu map and opens a project's details from a
 * marker's popup. onCreate sets a starting zoom, builds the cluster manager over the map and
 * starts the position request. The request callback parses the reply into mProjectList, and
 * addMarkers turns those rows into map items and asks the manager to cluster them. The manager
 * then receives map status changes and marker taps. A cluster tap zooms in one level, and an item
 * tap shows an InfoWindow whose text starts ProjectDetailActivity with the item's id.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.BaiduItem;
import com.ixvivel.mobilebzt.yx.bean.ProjectBeanArray;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class BaiDuMapActivity extends BaseActivity implements	BaiduMap.OnMapLoadedCallback, View.OnClickListener{

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Written only in onMapLoaded, which animates to the zoom that onCreate has already set.
	 */
	private MapStatus mapStatus;
	
	/**
	 * Wraps mBaiduMap, so it can only be built after getMap() returns.
	 */
	private ClusterManager<BaiduItem> mClusterManager;
	
	/**
	 * Only grows: each accepted response appends its rows, and addMarkers converts the whole list
	 * every time it runs.
	 */
	private List<ProjectBeanArray.ProjectBean> mProjectList = new ArrayList<ProjectBeanArray.ProjectBean>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_baidu_map);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapLoadedCallback(this);
		// Sets zoom 10.8 at once so the first frame is not at the default zoom; onMapLoaded
		// animates to the same level later.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(Float.parseFloat("10.8")).build()));
		
		findViewById(R.id.title_back).setOnClickListener(this);
		
		mClusterManager = new ClusterManager<BaiduItem>(this, mBaiduMap);
		
		getData();
		
		// Making the cluster manager the map's listener lets it recompute clusters when the zoom
		// or center changes and pass marker taps on to the two listeners set below.
		mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
		mBaiduMap.setOnMarkerClickListener(mClusterManager);
		//点击集群item
		mClusterManager .setOnClusterClickListener(new ClusterManager.OnClusterClickListener<BaiduItem>() {
			
			@Override
			public boolean onClusterClick(Cluster<BaiduItem> cluster) {
				
				// Zooms in by one level from the current one, for example 10.8 to 11.8, so the
				// tapped cluster can split into smaller groups or single items.
				float level = mBaiduMap.getMapStatus().zoom;
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(level+1).build()));
				
				return false;
			}
		});
		
		//点击item上的点
		mClusterManager.setOnClusterItemClickListener(
				new ClusterManager.OnClusterItemClickListener<BaiduItem>() {
			@Override
			public boolean onClusterItemClick(final BaiduItem item) {
				
				// A new TextView is built on every tap; only its text depends on the item, and
				// tapping it starts the detail screen with that item's id.
				TextView tv = new TextView(getApplicationContext());
				tv.setBackgroundResource(R.drawable.icon_pop);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setMaxEms(12);
				tv.setMaxLines(8);
				tv.setPadding(5, 5, 5, 5);
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setText(item.getName());
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BaiDuMapActivity.this, ProjectDetailActivity.class);
						intent.putExtra("id", item.getId());						
						startActivity(intent);
					}
				});

	            // Copies the item's latitude and longitude into a new LatLng for the popup anchor.
	            LatLng pt = new LatLng(item.getPosition().latitude,item.getPosition().longitude);
	            
	              //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量

	            InfoWindow mInfoWindow = new InfoWindow(tv, pt, -47);

	              //显示InfoWindow

	            mBaiduMap.showInfoWindow(mInfoWindow);
				return false;
			}
		});
		
	}
	
	@Override
	protected void onPause() {
		// MapView needs the activity's lifecycle calls forwarded to it; each one is passed on
		// before the super call.
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	public void getData() {
		// The flag string comes back through responseInfo.getRequestFlag(), and onSuccess matches
		// it to choose the parsing branch.
		MobileEduService.getInstance().getProjectsPositionList("getProjectsPositionList", callBack);
	}
	
	public void addMarkers() {
		
		// An empty list adds nothing and skips clustering, so the map stays without markers.
		if(mProjectList!=null && mProjectList.size()>0){
			
			List<BaiduItem> items = new ArrayList<BaiduItem>();
			
			for(int i=0;i<mProjectList.size();i++){
				
				// A latitude or longitude string that is not a number skips only that entry.
				double lat;
				double log;
				try {
					lat = Double.parseDouble(mProjectList.get(i).getLatitude());
					log = Double.parseDouble(mProjectList.get(i).getLongitude());
				} catch (NumberFormatException e) {
					continue;
				}
				String name = mProjectList.get(i).getName();
				String state = mProjectList.get(i).getState();
				String id = mProjectList.get(i).getId();
				
				// "log" holds the longitude here.
				LatLng l = new LatLng(lat, log);
				
			    // The item is built from position, id, name and state in that order.
			    items.add(new BaiduItem(l, id, name, state ));
			}
			mClusterManager.addItems(items);
			// cluster() regroups every item added so far for the current map view.
			mClusterManager.cluster();
		}
	}
	


	@Override
	public void onMapLoaded() {
		mapStatus = new MapStatus.Builder().zoom(Float.parseFloat("10.8")).build();
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
		
	}

	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this){

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// errorCode, an inherited field, is read below only after this super call has run.
			super.onSuccess(responseInfo);
			
			String flag = responseInfo.getRequestFlag();
			System.out.println("dev==获取工程列表数据=====responseInfo.result=="+responseInfo.result);
			if(flag.equals("getProjectsPositionList")){
				
				ProjectBeanArray object = JsonParse.toObject(responseInfo.result , ProjectBeanArray.class);
				// Rows are kept only when errorCode is "1" and the parsed object has a non-empty
				// data list; any other reply leaves the map unchanged.
				if("1".equals(errorCode)&&object!=null&&object.data!=null&&object.data.size()>0){
					mProjectList.addAll(object.data);
					addMarkers();
				}
			}
			
		}

		// Failures are ignored, so the map shows no markers.
		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
	};
}
