/*
 * Shows one live trailer's details for the trailerId passed in the intent and lets the user act on
 * it. init reads the trailerId and coverUrl extras, shows the cover and requests the detail. One
 * shared callBack handles both that request and sign-up requests, told apart by the request flag.
 * When the detail arrives it fills the views, records the host's id in hostUid and sets the action
 * button. For the host the button opens LiveActivity; for anyone else it signs up or cancels, with
 * isCancle tracking the current state.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.BaseActivity;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.bean.living.TrailerDetail;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预告详情 公开课预告详情
 * 
 */
public class TrailDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private View mReturn;
	private ImageView mIvCover;
	private View mInfoContainer;
	private ImageView mIvHeadPotrait;
	private TextView mTvNickName;
	private TextView mTvTitle;
	private TextView mTvMainSpeaker;
	private TextView mTvMainContent;
	private TextView mTvLiveDate;
	private TextView mTvLiveStartTime;
	private TextView mTvReservation;
	private String trailerId;
	/**
	 * hostUid stays null until the detail response arrives. Until then the user is never treated
	 * as the host, and the profile screen is passed a null id.
	 */
	private String hostUid;
	private String coverUrl;
	/**
	 * isCancle is true while the user is signed up, so the next tap cancels; it starts false.
	 */
	private boolean isCancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_trailer_detail);
		init();
	}

	private void init() {
		trailerId = getIntent().getStringExtra("trailerId");
		coverUrl = getIntent().getStringExtra("coverUrl");
		mReturn = findViewById(R.id.iv_return);
		mIvCover = (ImageView) findViewById(R.id.iv_cover);
		mInfoContainer = findViewById(R.id.ll_info_container);
		mIvHeadPotrait = (ImageView) findViewById(R.id.iv_head_potrait);
		mTvNickName = (TextView) findViewById(R.id.tv_name);
		mTvTitle = (TextView) findViewById(R.id.tv_main_book);
		mTvMainSpeaker = (TextView) findViewById(R.id.tv_main_speaker);
		mTvMainContent = (TextView) findViewById(R.id.tv_main_content);
		mTvLiveDate = (TextView) findViewById(R.id.tv_live_date);
		mTvLiveStartTime = (TextView) findViewById(R.id.tv_live_start_time);
		mTvReservation = (TextView) findViewById(R.id.tv_reservation);

		mReturn.setOnClickListener(this);
		mTvReservation.setOnClickListener(this);
		mInfoContainer.setOnClickListener(this);
		mIvHeadPotrait.setOnClickListener(this);

		PicassoUtil.displayImage(context, coverUrl, R.drawable.kjcg, mIvCover);

		System.out.println("zlw========Constants.USER_ID="
				+ Constants.U_USER_ID + "=========trailerId=====" + trailerId);
		// The flag "getTrailerDetail" must match the string callBack compares against
		// getRequestFlag to pick its branch.
		MobileEduService.getInstance().getTrailerDetail("getTrailerDetail",
				Constants.U_USER_ID, trailerId, callBack);
	}

	/**
	 * onClick passes "1" when the user is not signed up and "2" when signed up; the response is
	 * routed by the "revervation" flag.
	 */
	public void revervation(String type) {
		MobileEduService.getInstance().revervation("revervation",
				Constants.U_USER_ID, trailerId, type, callBack);
	}

	RequestCallBack<String> callBack = new RequestCallBack<String>(this) {

		@Override
		public void onFailure(HttpException error, String msg) {
			// Any network failure, for either request, only shows a toast.
			showShortToast("网络异常，请稍后重试");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (responseInfo.result instanceof String) {
				try {
					String flag = responseInfo.getRequestFlag();
					// errorCode is read first for both flags. If it is missing or not a number,
					// the JSONException is caught and the response is otherwise ignored.
					int errorCode = new JSONObject(responseInfo.result)
							.getInt("errorCode");
					 if (flag.equals("getTrailerDetail")) {
						 System.out.println("zlw=预告详情==result======"+responseInfo.result);
						if (errorCode == 1) {
							
							TrailerDetail detail = JsonParse.toObject(
									responseInfo.result, TrailerDetail.class);
							if (detail != null) {
								PicassoUtil.displayImage(TrailDetailActivity.this.context,
										detail.headPotraitUrl,
										R.drawable.chaogaoceng,
										mIvHeadPotrait);
								hostUid = detail.userId;
								mTvNickName.setText(detail.nickName);
								mTvTitle.setText(detail.title);
								mTvMainSpeaker.setText(detail.speaker);
								mTvMainContent.setText(detail.mainContent);
								// A liveDate of the form "<day> <time>" sends index 0 to the date
								// view and index 1 to the start-time view.
								String[] split = detail.liveDate.split(" ");
								mTvLiveDate.setText(split[0]);
								mTvLiveStartTime.setText(split[1]);
								if (Constants.U_USER_ID.equals(hostUid)) {// 当前用户是主播
									mTvReservation.setText("开始直播");
								} else {// 非主播 显示报名状态
									mTvReservation.setVisibility(View.VISIBLE);
									// A status other than 1 or 2 leaves the button text and
									// isCancle unchanged.
									if (detail.status == 1) {// 1 未报名
										mTvReservation.setText("报名");
										isCancle=false;
									} else if(detail.status ==2){
										mTvReservation.setText("取消报名");// 2 已报名
										isCancle=true;
									}
								}
								
							}
						} else if (errorCode == 2) {
							showShortToast("获取预告详情失败");
						}
					} else if (flag.equals("revervation")) {//报名
						System.out.println("zlw=======result=="+responseInfo.result);
						if (errorCode == 1) {
							// On success the button text flips to the opposite action and isCancle
							// is toggled to match; TRAILER_LIST_CHANGE is then published through
							// updateObserver.
							if(isCancle){
								mTvReservation.setText("报名");
							}else{
								mTvReservation.setText("取消报名");
							}
							isCancle = !isCancle;
							MyApplication.getInstance().updateObserver(MyApplication.TRAILER_LIST_CHANGE, null, null);
						} else if (errorCode == 2) {
							// On failure isCancle still reflects the state before the attempt, so
							// it picks which failure message to show.
							if(isCancle){
								showShortToast("取消报名失败");
							}else{
								showShortToast("报名失败");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_head_potrait:
		case R.id.ll_info_container: {
			Intent intent = new Intent(context,
					OtherPersonalCenterActivity.class);
			intent.putExtra("hostUid", hostUid);
			startActivity(intent);
			break;
		}
		case R.id.tv_reservation: {
			// The host starts the live from this trailer. LiveActivity gets the trailerId and
			// mLiveTag "1", CurLiveInfo gets the current user as host, and this screen finishes.
			if (Constants.U_USER_ID.equals(hostUid)) {
				Intent intente = new Intent(context, LiveActivity.class);
				intente.putExtra("trailerId", trailerId);
				intente.putExtra("mLiveTag", "1");
				CurLiveInfo.setHostID(Constants.U_USER_ID);
				context.startActivity(intente);
				this.finish();
			} else {
				// A signed-up user sends "2" to cancel; otherwise "1" signs up.
				if (isCancle) {
					revervation("2");
				} else {
					revervation("1");
				}
			}

			break;
		}
		default:
			break;
		}
	}

}
