/*
 * Shows the profile page of the user whose id arrives as the "hostUid" extra: name, avatar and
 * introduction, the live, concern and fans counts, and a paged pull-to-refresh list of that user's
 * lives. Every profile, count, list and delete request goes through one callback that branches on
 * the request flag string, while follow and unfollow use a separate callback. The refresh listener
 * and the list response share pageNum, pageSize and mLiveVideoList: page 1 replaces the list and
 * later pages append to it. A row's own button stores that row's id, type and trailer id in fields
 * that the option dialog and the delete confirmation read afterwards. A follow change is broadcast
 * under CONCERN_STATUS_CHANGE, and this page's own observer then reloads the counts and follow
 * status.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.BaseActivity;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.adapter.living.LivePersonalListAdapter;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;
import com.ixvivel.mobilebzt.yx.dialog.PersonLiveDialog;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONObject;

// 他人关注的
public class OtherPersonalCenterActivity extends BaseActivity implements
		View.OnClickListener, LivePersonalListAdapter.PersonalViewCallback{
	private View mReturn;
	private ImageView mIvHeadPotrait;
	private TextView mTvNickName;
	private TextView mTvConcern;
	private TextView mTvIntroduction;
	private TextView mTvEditData;
	/**
	 * Id of the profiled user, read from the intent in init and compared with Constants.U_USER_ID
	 * to decide whether the page shows the viewer's own profile.
	 */
	private String hostUid;
	private View mLiveContainer;//直播界面
	private TextView mLiveCount;//直播条数
	private View mConcernContainer;//  关注总数
	private TextView mConcernCount;
	private View mFansContainer;//粉丝总数
	private TextView mFansCount;
	private PullToRefreshListView mPlvList;
	/**
	 * One-based page index sent with getUserLiveList. It is reset to 1 on pull-down and after a
	 * delete, and it grows only when the list holds exactly pageNum*pageSize items.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * Backing list handed to the adapter; the adapter is notified after each change to it.
	 */
	private ArrayList<LiveInfoJson> mLiveVideoList = new ArrayList<LiveInfoJson>();
	private ArrayList<LiveInfoJson> tempLists = new ArrayList<LiveInfoJson>();
	private boolean isScroll;
	private LivePersonalListAdapter mAdapter;
	/**
	 * 1 means the viewer follows hostUid and 2 means not. It stays 0 until getUserOtherInfo
	 * answers, and any value other than 1 or 2 makes the follow button send nothing.
	 */
	private int concernStatus;
	/**
	 * Set with mLiveType and mTrailerId by click() from the tapped row, then read by the option
	 * dialog listener and by confirmDialg.
	 */
	private int  mLiveId;//直播ID
	private int   mLiveType;//直播类型
	private String mTrailerId;//预告ID，根据liveType不同而值有所不同
	private Dialog mPicChsDialog;//选择栏目框
	private View mNoDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_live_personal_center);
		// init looks up views, so it must follow setContentView.
		init();
	}
	
	/**
	 * Requests page pageNum of hostUid's lives and sends the viewer's id along; the reply comes
	 * back to callBack under the "getUserLiveList" flag.
	 */
	public void getData() {
		MobileEduService.getInstance().getUserLiveList("getUserLiveList", pageNum, pageSize,Constants.U_USER_ID, hostUid, callBack);
	}
	
	private void init() {
		hostUid = getIntent().getStringExtra("hostUid");
		mReturn = findViewById(R.id.iv_return);
		mIvHeadPotrait = (ImageView) findViewById(R.id.iv_head_potrait);
		mTvNickName = (TextView) findViewById(R.id.tv_nickname);
		mTvConcern = (TextView) findViewById(R.id.tv_concern);
		// 简介
		mTvIntroduction = (TextView)findViewById(R.id.tv_introduction);
		mTvEditData = (TextView) findViewById(R.id.tv_edit_data);
		mLiveContainer = findViewById(R.id.ll_live_container);
		mLiveCount = (TextView) findViewById(R.id.tv_live_count);
		
		mConcernContainer = findViewById(R.id.ll_concern_container);
		mConcernCount = (TextView) findViewById(R.id.tv_concern_count);
		
		mFansContainer = findViewById(R.id.ll_fans_container);
		mFansCount = (TextView) findViewById(R.id.tv_fans_count);
		
		mPlvList = (PullToRefreshListView)findViewById(R.id.plv_list);
		mNoDataView = findViewById(R.id.no_data_view);
		((TextView) findViewById(R.id.no_data_tv)).setText("还没有数据哦");
		((ImageView) findViewById(R.id.no_data_iv)).setImageResource(R.drawable.no_live_data);

		mPlvList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				LiveInfoJson item = mLiveVideoList.get(i);
				String playUrl = item.getUrl();
                int type = item.getType();
				// The intents for the player screens carry no extras, so the selected row reaches
				// them only through these CurLiveInfo setters, all of which run before any
				// activity starts.
				CurLiveInfo.setPlayUrl(playUrl);
				CurLiveInfo.setLiveId(item.getLiveId());
				CurLiveInfo.setLiveType(item.getType());
				CurLiveInfo.setTitle(item.getTitle());
				// 主播信息
				CurLiveInfo.setHostID(item.getHost().getUid());
				CurLiveInfo.setHostName(item.getHost().getUsername());
				CurLiveInfo.setHostAvator(item.getHost().getAvatar());
				CurLiveInfo.setChatRoomId(item.getChatRoomId());

				// Stored as the watch count plus one, so a row with 5 watchers becomes 6 members.
				CurLiveInfo.setMembers(item.getWatchCount() + 1);
				CurLiveInfo.setAdmires(item.getAdmireCount());
				CurLiveInfo.setAddress(item.getLbs().getAddress());

				CurLiveInfo.setFansCount(item.getHost().getFansCount());
				CurLiveInfo.setConcernCount(item.getHost().getConcernCount());
				CurLiveInfo.setSignature(item.getHost().getSignature());
				CurLiveInfo.setStatus(item.getHost().getStatus());
				CurLiveInfo.setVideoSource(item.getVideoSource());
				CurLiveInfo.setPlayPageUrl(item.getPlayPageUrl());

                // Types 1 and 2 open a player only when playUrl is non-empty, and otherwise the
                // tap does nothing. isCourse 2 picks ReplayLiveActivity and any other value picks
                // LocalLiveActivity. Every other type opens TrailDetailActivity with the trailer
                // id and cover.
                if(type == 1 || type == 2){
                    if(!TextUtils.isEmpty(playUrl)){
                        if(item.getIsCourse()==2){
                            Intent intent = new Intent(context, ReplayLiveActivity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, LocalLiveActivity.class);
                            startActivity(intent);
                        }
                    }
                }else {
                    Intent intent = new Intent(context, TrailDetailActivity.class);
                    intent.putExtra("trailerId", item.getPreLiveId());
                    intent.putExtra("coverUrl", item.getCover());
                    startActivity(intent);
                }
			}
		});
		// On the viewer's own profile the follow button is hidden and the edit button shown; on
		// anyone else's it is the reverse.
		if(Constants.U_USER_ID.equals(hostUid)){
			mTvConcern.setVisibility(View.GONE);
			mTvEditData.setVisibility(View.VISIBLE);
		}else{
			mTvConcern.setVisibility(View.VISIBLE);
			mTvEditData.setVisibility(View.GONE);
		}
		mReturn.setOnClickListener(this);
		mTvConcern.setOnClickListener(this);
		mTvEditData.setOnClickListener(this);
		mLiveContainer.setOnClickListener(this);
		mConcernContainer.setOnClickListener(this);
		mFansContainer.setOnClickListener(this);
		// Passing this as the PersonalViewCallback routes each row's button to click() below.
		mAdapter = new LivePersonalListAdapter(context, mLiveVideoList, "2",this);
		mPlvList.getRefreshableView().setAdapter(mAdapter);
		mPlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			
			@Override
			public void onRefresh(int mode) {
				// Mode 1 reloads from page 1. Mode 2 asks for the next page only when the last one
				// was full: with pageSize 10 and pageNum 2, 20 items move to page 3, while 17
				// items just end the refresh with no request.
				if(mode ==1){
					pageNum = 1;
					getData();
				}else if(mode==2){
					if(mLiveVideoList!=null&&mLiveVideoList.size()==(pageNum*pageSize)){
						pageNum = pageNum+1;
						isScroll = false;
						getData();
					}else{
						mPlvList.onRefreshComplete();
					}
				}
			}
		});
		//根据主播id 获取主播信息
		MobileEduService.getInstance().getLiveUserInfo("getUserInfo", hostUid, callBack);
		//获取他人关注的 直播数，关注数，粉丝数
		MobileEduService.getInstance().getUserOtherInfo("getUserOtherInfo", Constants.U_USER_ID, hostUid, callBack);
		// The three requests run at once on the same callback and may answer in any order; each
		// branch touches only its own views.
		getData();
		//关注和取消关注会刷新界面
		MyApplication.getInstance().registerObserver(MyApplication.CONCERN_STATUS_CHANGE, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle bundle, Object obj) {
				MobileEduService.getInstance().getUserOtherInfo("getUserOtherInfo", Constants.U_USER_ID, hostUid, callBack);
			}
		});
	}
	
	
	 /**
	  * Branches on the flag each request was sent with. errorCode is read only after
	  * super.onSuccess has run.
	  */
	 private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		 @Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String requestFlag = responseInfo.getRequestFlag();
				String result = responseInfo.result;
				Log.e("devtag", "result = "+result);
				if ("getUserInfo".equals(requestFlag)) {// 获取主播信息
					try {
						// Only errorCode "1" updates the header; other codes do nothing, and a
						// JSON error is printed and leaves the views as they were.
						if("1".equals(errorCode)){
							JSONObject json = new JSONObject(result).getJSONObject("user");
							mTvNickName.setText(json.getString("displayname"));
							PicassoUtil.displayImage(context, json.getString("imgurl"), R.drawable.head_potrait_icon,
									mIvHeadPotrait);
							json.getInt("userType");
							// An empty signinfo shows a fallback introduction instead.
							if (!TextUtils.isEmpty(json.getString("signinfo"))) {
								mTvIntroduction.setText(json.getString("signinfo"));
							}else{
								mTvIntroduction.setText("太忙了，忘了自我介绍了");
							}
						}else if("2".equals(errorCode)){
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if ("getUserOtherInfo".equals(requestFlag)) {// 他人关注的直播数
					try {
						if("1".equals(errorCode)){
							JSONObject json = new JSONObject(result);
							mLiveCount.setText(String.valueOf(json.getInt("liveCount")));
							mConcernCount.setText(String.valueOf(json.getInt("concernCount")));
							mFansCount.setText(String.valueOf(json.getInt("fansCount")));
							// concernStatus is refreshed only here, so the follow button acts on
							// the status from the most recent counts reply.
							concernStatus=json.getInt("status");
							//1：关注了关注列表   2：没关注他人
							if(concernStatus==1){
								mTvConcern.setText("取消关注");
								mTvConcern.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
							}else if(concernStatus==2){
								mTvConcern.setText("关注");
							}
						}else if("2".equals(errorCode)){
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if ("stopLiveDeleteVideo".equals(requestFlag)) {//删除视频和解除全部连麦
					try {
						JSONObject json = new JSONObject(result);
						// This branch reads its own errorCode from the JSON body, and 0 counts as
						// success, unlike the "1" used by the other branches.
						int ret = json.getInt("errorCode");
						// After a successful delete, reload the list from page 1 and the counts so
						// the removed replay or trailer disappears.
						if (ret == 0) {
							pageNum = 1;
							getData();
							//直播回放和预告 撤除后 刷新界面
							MobileEduService.getInstance().getUserOtherInfo("getUserOtherInfo", Constants.U_USER_ID, hostUid, callBack);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if ("getUserLiveList".equals(requestFlag)) {
					com.ixvivel.mobilebzt.yx.bean.living.LivingListJson object = com.ixvivel.mobilebzt.yx.util.JsonParse.toObject(result, com.ixvivel.mobilebzt.yx.bean.living.LivingListJson.class);
					// Page 1 replaces the list and later pages append to it. A reply with no data
					// or no record list appends nothing, but it still updates the empty view and
					// ends the refresh.
					if (pageNum == 1) {
						mLiveVideoList.clear();
					}
					if (object != null && object.data != null && object.data.getRecordList() != null) {
						mLiveVideoList.addAll(object.data.getRecordList());
					}
					mNoDataView.setVisibility(mLiveVideoList.size() > 0 ? View.GONE : View.VISIBLE);
					mAdapter.notifyDataSetChanged();
					mPlvList.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				// A page that never arrived leaves the list one page short, so step back to it.
				if (pageNum > 1 && mLiveVideoList.size() == (pageNum - 1) * pageSize) {
					pageNum = pageNum - 1;
				}
				mPlvList.onRefreshComplete();
			}

			@Override
			public void re_request(String requestFlag) {
				// Only the profile and counts requests are resent here; no other flag is resent by
				// this method.
				if("getUserInfo".equals(requestFlag)){
					MobileEduService.getInstance().getLiveUserInfo("getUserInfo", hostUid, callBack);
				}else if ("getUserOtherInfo".equals(requestFlag)) {// 他人关注的直播数
					MobileEduService.getInstance().getUserOtherInfo("getUserOtherInfo", Constants.U_USER_ID, hostUid, callBack);
				}
			}
		};
		
	
	private void showLiveDialog() {
		// A new dialog is built on each call from the current mLiveType, and its buttons report to
		// mOnClickListener.
		mPicChsDialog = new PersonLiveDialog(context, mLiveType,mOnClickListener);
		mPicChsDialog.show();
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.start_live_btn: // 开始直播/直播预告
				// Type 3 opens LiveActivity with the trailer id and mLiveTag "1". Other types also
				// put mLiveId into CurLiveInfo and use mLiveTag "2". Both paths set the host to
				// the viewer before starting.
				if(mLiveType==3){
					//预告
					Intent intente = new Intent(context, LiveActivity.class);
					intente.putExtra("trailerId",mTrailerId );
					intente.putExtra("mLiveTag", "1");
					CurLiveInfo.setHostID(Constants.U_USER_ID);
					context.startActivity(intente);
				}else{
					// 回放
					Intent intente = new Intent(context, LiveActivity.class);
					System.out.println("dev====续播===mLiveId==="+mLiveId);
					CurLiveInfo.setLiveId(mLiveId);
					intente.putExtra("trailerId",mTrailerId);
					intente.putExtra("mLiveTag", "2");
					CurLiveInfo.setHostID(Constants.U_USER_ID);
					context.startActivity(intente);
				}
				mPicChsDialog.dismiss();
				break;
			case R.id.delete_live_btn: // 删除直播回放
				// The option dialog is closed before the confirmation dialog opens.
				mPicChsDialog.dismiss();
				confirmDialg();
				break;
			case R.id.cancle_live_btn:
				mPicChsDialog.dismiss();
				break;
			}
		}
	};
	
	
	public void confirmDialg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setTitle("您确定删除本条数据吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Type 3 deletes by trailer id, parsed to an int, so mTrailerId must hold digits;
				// other types delete by mLiveId. The reply arrives under "stopLiveDeleteVideo".
				if(mLiveType==3){
					//删除预告
					MobileEduService.getInstance().stopLiveDeleteVideo("stopLiveDeleteVideo",Integer.parseInt(mTrailerId), callBack);
				}else{
					//删除直播回放
					MobileEduService.getInstance().stopLiveDeleteVideo("stopLiveDeleteVideo",mLiveId, callBack);
				}
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * 直播条目中开始直播按钮回调
	 */
	@Override
	public void click(View view) {
		// Each row's button is tagged with its list position as an Integer. The row's values are
		// stored before the dialog opens, because the dialog's buttons read them later.
		int position = (Integer) view.getTag();
		mLiveId = mLiveVideoList.get(position).getLiveId();
		mLiveType = mLiveVideoList.get(position).getType();
		mTrailerId = mLiveVideoList.get(position).getPreLiveId();
		showLiveDialog();
	}
	
	@Override
	protected void onResume() {
		// Reloads the counts and follow status each time the page returns to the front, for
		// example after returning from the concern or fans list.
		super.onResume();
		//获取他人关注的 直播数，关注数，粉丝数
		MobileEduService.getInstance().getUserOtherInfo("getUserOtherInfo", Constants.U_USER_ID, hostUid, callBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return: // 顶部返回按钮
			finish();
			break;
		case R.id.tv_edit_data:
			Intent editTntent = new Intent(context, PersonalDataEditActivity.class);
			startActivity(editTntent);
			break;
		case R.id.ll_concern_container:
			//查看关注和粉丝数列表
			Intent intent =new Intent(context, ConcernOrFansActivity.class);
			//1:关注
			intent.putExtra("flag", 1);
			intent.putExtra("hostUid", hostUid);
			startActivity(intent);
			break;
		case R.id.ll_fans_container:
			//查看关注和粉丝数列表
			Intent inte =new Intent(context, ConcernOrFansActivity.class);
			//2:粉丝
			inte.putExtra("flag", 2);
			inte.putExtra("hostUid", hostUid);
			startActivity(inte);
			break;
		case R.id.ll_live_container:
			Intent in =new Intent(context, LiveListForPersonalActivity.class);
			in.putExtra("hostUid", hostUid);
			in.putExtra("tag", "2");
			startActivity(in);
			break;
		case R.id.tv_concern:
			// Status 1 sends "2" to unfollow and status 2 sends "1" to follow. concernStatus
			// itself is not changed here; it changes only when the next counts reply arrives.
			if(concernStatus==1){
				//取消关注
				MobileEduService.getInstance().uploadConcern(Constants.U_USER_ID,hostUid,"2", concernCallBack);
			}else if(concernStatus==2){
				//关注
				MobileEduService.getInstance().uploadConcern(Constants.U_USER_ID,hostUid,"1", concernCallBack);
			}
			break;
		}
	}
	
	RequestCallBack<String> concernCallBack  = new RequestCallBackModel<String>() {
		 @Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			 super.onSuccess(responseInfo);
			 // The message is chosen from concernStatus, which still holds the value from before
			 // the request. On success, updateObserver triggers this page's observer, which
			 // reloads the counts and the new status.
			 if(errorCode.equals("1")){
				 if(concernStatus==1){
				//1：取消关注成功
				showShortToast("取消关注成功");
				 }else if(concernStatus==2){
					//2：关注成功
					showShortToast("关注成功");
				 }
				//刷新用户中心关注数
				MyApplication.getInstance().updateObserver(MyApplication.CONCERN_STATUS_CHANGE,null,null);
			 }else if(errorCode.equals("2")){
				 if(concernStatus==1){
					//1：取消关注失败
					showShortToast("取消关注失败");
				 }else if(concernStatus==2){
					//2：关注失败
					showShortToast("关注失败");
				 }
			 }
		 }

		 @Override
			public void onFailure(HttpException error, String msg) {
			 // Unlike onSuccess, any status other than 1, including 0, reports a failed follow.
			 if(concernStatus==1){
				 showShortToast("取消关注失败");
			 }else{
				 showShortToast("关注失败");
			 }
		 }
		 
		 @Override
		public void re_request(String requestFlag) {
			// Resending is left to the base callback; nothing here is resent by flag.
			super.re_request(requestFlag);
		}
	};
}
