/*
 * Runs the host side of a live broadcast: it creates a chat group, asks the server to start a live
 * once the group exists, then pushes camera video to the returned push URL while showing chat,
 * viewer avatars and hearts. Control flows from onCreate to TCChatRoomMgr.createGroup, then
 * onJoinGroupCallback, a start request, callBack.onSuccess, and finally startRecordAnimation and
 * startPublish. The counters mSecond, lHeartCount, lTotalMemberCount and the chat list size are
 * fed by chat callbacks and a one-second timer, sent every 30 seconds by the heartbeat, and shown
 * in the end-of-live dialog. The usual ending goes through showComfirmDialog, whose confirm button
 * stops the push, tells the server and quits the room.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.BaseActivity;
import com.ixvivel.mobilebzt.yx.adapter.living.TCChatMsgListAdapter;
import com.ixvivel.mobilebzt.yx.adapter.living.TCUserAvatarListAdapter;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.bean.living.MemberInfo;
import com.ixvivel.mobilebzt.yx.bean.living.TCChatEntity;
import com.ixvivel.mobilebzt.yx.bean.living.TCSimpleUserInfo;
import com.ixvivel.mobilebzt.yx.dialog.LiveShareDialog;
import com.ixvivel.mobilebzt.yx.livinghelper.TCChatRoomMgr;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.DialogUtil;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.ixvivel.mobilebzt.yx.util.living.TCHWSupportList;
import com.ixvivel.mobilebzt.yx.util.living.TCSwipeAnimationController;
import com.ixvivel.mobilebzt.yx.util.living.TCUtils;
import com.ixvivel.mobilebzt.yx.view.CircularImageView;
import com.ixvivel.mobilebzt.yx.view.living.TCHeartLayout;
import com.ixvivel.mobilebzt.yx.view.living.TCInputTextMsgDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends BaseActivity implements ITXLivePushListener, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, TCInputTextMsgDialog.OnTextSendListener, TCChatRoomMgr.TCChatRoomListener,
		TCUserAvatarListAdapter.MyItemClickListener {

	private static final String TAG = LiveActivity.class.getSimpleName();
	/**
	 * Created once by startRecordAnimation and cancelled only in onDestroy; its task increments
	 * mSecond every second.
	 */
	private Timer mBroadcastTimer;
	ObjectAnimator mObjAnim;
	private ImageView mRecordBall;
	/**
	 * Elapsed broadcast seconds, written on the timer thread and read by the heartbeat and the
	 * summary dialog.
	 */
	private int mSecond = 0;
	/**
	 * Both levels are kept so every seek bar change can pass the pair together to setBeautyFilter.
	 */
	private int mBeautyLevel = 0;
	private int mWhiteningLevel = 0;
	/**
	 * Counts every join and is never decremented, so a viewer who leaves and rejoins counts twice;
	 * it is reported as the total audience.
	 */
	private int lTotalMemberCount = 0;
	/**
	 * Current viewer count shown on screen; onMemberQuit keeps it from going below zero.
	 */
	private int lMemberCount = 0;
	/**
	 * Incremented once per praise and reported as admires.
	 */
	private int lHeartCount = 0;
	private TextView mHostName;
	private LinearLayout mLayoutFaceBeauty;
	private TXCloudVideoView mTXCloudVideoView;
	private TextView mMemberCount;
	private TXLivePusher mTXLivePusher;
	private RecyclerView mUserPhotoRecycleView;
	private SeekBar mBeautySeekBar;
	private SeekBar mWhiteningSeekBar;
	private ListView mListViewMsg;
	private CircularImageView mHeadIcon;
	private Dialog mDetailDialog;
	private TextView mDetailTime, mDetailAdmires, mDetailWatchCount,mCommentCount;
	private TCInputTextMsgDialog mInputTextMsgDialog;
	private Dialog mShareDialog;
	private TXLivePushConfig mTXPushConfig = new TXLivePushConfig();
	private RelativeLayout mControllLayer;
	private TCSwipeAnimationController mTCSwipeAnimationController;
	private ArrayList<TCChatEntity> mArrayListChatEntity = new ArrayList<>();
	private TCUserAvatarListAdapter mAvatarListAdapter;
	private Handler mHandler = new Handler();
	private TCChatMsgListAdapter mChatMsgListAdapter;
	private LocalBroadcastManager mLocalBroadcatManager;
	private BroadcastReceiver mExitBroadcastReceiver;
	private Button mFlashView;
	private boolean mFlashOn = false;
	private TCHeartLayout mHeartLayout;
	private TCChatRoomMgr mTCChatRoomMgr;
	/**
	 * Set by onPause so that onResume restarts the camera preview only after a real pause.
	 */
	private boolean mPasuing = false;
	private Tencent mTencent;
	private float mScreenHeight;
	/**
	 * Start mode read from the intent: "1", "2" or absent, as checked in onJoinGroupCallback.
	 */
	private String mLiveTag = "";
	private String mTrailerId;
	/**
	 * Stays null until a start request succeeds, and startPublish runs only when it is non-empty.
	 */
	private String mPushUrl;
	private String mShareUrl;
	private BroadcastTimerTask mBroadcastTimerTask;
	/**
	 * Passed as req_type for Qzone sharing.
	 */
	private int shareType = 1;
	/**
	 * Viewer id picked in onItemClick, kept so the getMemberInfo response can be stored against
	 * it.
	 */
	private String memberUid;
	private IWXAPI wxApi;

	/**
	 * 关注主播变量定义
	 */
	TextView tvConcern;
	/**
	 * Both views belong to the most recent viewer card built by showMemberDetail, and
	 * concernCallBack updates them.
	 */
	TextView fans_count_tv;

	/**
	 * 分享对话框的点击监听
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every branch ends by dismissing the share dialog, including the case where WeChat is
			// missing and only a toast is shown.
			switch (v.getId()) {
			case R.id.tv_share_wx:// 微信
				if (Utils.isWeixinAvilible(context)) {
					wxShare(0);
				} else {
					showShortToast("对不起，当前设备没有安装微信！");
				}

				break;
			case R.id.tv_share_wx_pyq:// 微信朋友圈
				if (Utils.isWeixinAvilible(context)) {
					wxShare(1);
				} else {
					showShortToast("对不起，当前设备没有安装微信！");
				}

				break;
			case R.id.tv_share_qq:// QQ
				share2QQ();

				break;
			case R.id.tv_share_qq_kj:// 空间
				share2Qzone();

				break;
			default:
				break;
			}
			mShareDialog.dismiss();
		}
	};
	/**
	 * Shared by all server requests in this activity; the request flag passed with each call picks
	 * the branch. Success branches test the result code in errorCode, which this class does not
	 * declare.
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			System.out.println("debug======" + requestFlag);
			// Both start branches store the live id and push URL in CurLiveInfo and refresh the
			// host's signature and counts in Constants. Publishing begins only when the push URL
			// is non-empty.
			if (requestFlag.equals("startLiveByPre")) {

				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);

					if (errorCode.equals("0")) {
						JSONObject data = jsonObject.getJSONObject("data");
						int liveId = data.getInt("liveId");
						String pushUrl = data.getString("pushUrl");
						CurLiveInfo.setLiveId(liveId);
						CurLiveInfo.setPushUrl(pushUrl);

						Constants.U_SIGNATURE = data.getString("signature");
						Constants.U_CONCERNCOUNT = data.getInt("concernCount") + "";
						Constants.U_FANSCOUNT = data.getInt("fansCount") + "";

						mPushUrl = CurLiveInfo.getPushUrl();
						CurLiveInfo.setPushUrl(pushUrl);

						if (!TextUtils.isEmpty(mPushUrl)) {
							startRecordAnimation();
							startPublish();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (requestFlag.equals("startLiveByLive") || requestFlag.equals("startLive")) {
				try {
					if (errorCode.equals("0")) {
						JSONObject jsono = new JSONObject(responseInfo.result);
						JSONObject data = jsono.getJSONObject("data");
						int liveId = data.getInt("liveId");
						String pushUrl = data.getString("pushUrl");
						CurLiveInfo.setLiveId(liveId);
						CurLiveInfo.setPushUrl(pushUrl);

						Constants.U_SIGNATURE = data.getString("signature");
						Constants.U_CONCERNCOUNT = data.getInt("concernCount") + "";
						Constants.U_FANSCOUNT = data.getInt("fansCount") + "";

						mPushUrl = CurLiveInfo.getPushUrl();
						CurLiveInfo.setPushUrl(pushUrl);
						if (!TextUtils.isEmpty(mPushUrl)) {
							startRecordAnimation();
							startPublish();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (requestFlag.equals("stopLiveDeleteVideo")) {
				// Reached from the summary dialog's delete button; a zero code closes the dialog
				// and the activity.
				if (errorCode.equals("0")) {
					mDetailDialog.dismiss();
					finish();
				}
			} else if (requestFlag.equals("sendHeartBeat")) {
				try {
					new JSONObject(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (requestFlag.equals("getMemberInfo")) {
				// Fills the static MemberInfo from the response before showMemberDetail reads it,
				// so the card always shows the latest fetched viewer.
				try {
					JSONObject jsono = new JSONObject(responseInfo.result);
					JSONObject data = jsono.getJSONObject("data");
					String avatar = data.getString("avatar");
					String username = data.getString("username");
					String signature = data.getString("signature");
					int fansCount = data.getInt("fansCount");
					int concernCount = data.getInt("concernCount");
					int status = data.getInt("status");

					MemberInfo.setMemberUid(memberUid);
					MemberInfo.setAvatar(avatar);
					MemberInfo.setUsername(username);
					MemberInfo.setSignature(signature);
					MemberInfo.setFansCount(fansCount);
					MemberInfo.setConcernCount(concernCount);
					MemberInfo.setStatus(status);

					showMemberDetail();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (requestFlag.equals("notifyServerLiveStop")) {

			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};
	private Timer mHearBeatTimer;
	private HeartBeatTask mHeartBeatTask;
	/**
	 * 关注主播
	 */
	RequestCallBack<String> concernCallBack = new RequestCallBack<String>(this) {
		// Re-enables the follow button whatever the outcome. On errorCode 1 it flips the stored
		// follow status and adjusts the fan count locally. For example, status 1 with 10 fans
		// becomes status 2, shows 9 fans and the label changes to follow.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			tvConcern.setEnabled(true);
			if (responseInfo.result instanceof String) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					int errorCode = object.getInt("errorCode");
					if (errorCode == 1) {
						int fansCount = MemberInfo.getFansCount();
						if (MemberInfo.getStatus() == 1) {
							/**
							 * 关注变取消，粉丝--
							 */
							MemberInfo.setStatus(2);
							MemberInfo.setFansCount(fansCount - 1);
							tvConcern.setText("关注");
							fans_count_tv.setText("粉丝：" + (fansCount - 1));
						} else if (MemberInfo.getStatus() == 2) {
							/**
							 * 取消关注变关注，粉丝++
							 */
							MemberInfo.setStatus(1);
							MemberInfo.setFansCount(fansCount + 1);
							tvConcern.setText("取消关注");
							fans_count_tv.setText("粉丝：" + (fansCount + 1));
						}
					}
				} catch (JSONException e) {

					e.printStackTrace();

				}
			}
		};

		@Override
		public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
			tvConcern.setEnabled(true);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags keep the screen on for the whole broadcast, and the title feature is
		// requested before setContentView.
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_live);
		Intent intent = getIntent();
		mTrailerId = intent.getStringExtra("trailerId");
		mLiveTag = intent.getStringExtra("mLiveTag");
		/**
		 * 以播放地址为分享链接
		 */
		mShareUrl = CurLiveInfo.getPlayPageUrl();
		System.out.println("debug======分享url==" + mShareUrl);
		initView();
		if (null != mTXCloudVideoView) {
			mTXCloudVideoView.disableLog(false);
		}
		// The WeChat API must be registered before wxShare sends requests through it.
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		mScreenHeight = getResources().getDisplayMetrics().heightPixels;
		mTCChatRoomMgr = TCChatRoomMgr.getInstance();
		// The listener is set before createGroup so that onJoinGroupCallback, which starts the
		// live, reaches this activity.
		mTCChatRoomMgr.setMessageListener(this);
		mTCChatRoomMgr.createGroup();
		
		mLocalBroadcatManager = LocalBroadcastManager.getInstance(this);
		mExitBroadcastReceiver = new ExitBroadcastRecevier();
		mLocalBroadcatManager.registerReceiver(mExitBroadcastReceiver, new IntentFilter("EXIT_APP"));
		// A daemon timer sends the first heartbeat after 1 second and then one every 30 seconds
		// until onDestroy cancels it. The first beats can run before a start request has set the
		// live id.
		mHearBeatTimer = new Timer(true);
		mHeartBeatTask = new HeartBeatTask();
		mHearBeatTimer.schedule(mHeartBeatTask, 1000, 30000);
	}

	/**
	 * Binds views and wires listeners. The avatar list scrolls horizontally and reports clicks to
	 * onItemClick, and the chat list adapter shares mArrayListChatEntity with notifyMsg.
	 */
	private void initView() {
		mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
		mControllLayer = (RelativeLayout) findViewById(R.id.rl_controllLayer);
		mTCSwipeAnimationController = new TCSwipeAnimationController(this);
		mTCSwipeAnimationController.setAnimationView(mControllLayer);
		mUserPhotoRecycleView = (RecyclerView) findViewById(R.id.rv_user_avatar);
		mAvatarListAdapter = new TCUserAvatarListAdapter(this, Constants.U_USER_ID);
		mUserPhotoRecycleView.setAdapter(mAvatarListAdapter);
		mAvatarListAdapter.setOnItemClickListener(this);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mUserPhotoRecycleView.setLayoutManager(linearLayoutManager);
		mUserPhotoRecycleView.setVisibility(View.VISIBLE);
		mListViewMsg = (ListView) findViewById(R.id.im_msg_listview);
		mLayoutFaceBeauty = (LinearLayout) findViewById(R.id.layoutFaceBeauty);
		mHeartLayout = (TCHeartLayout) findViewById(R.id.heart_layout);
		mFlashView = (Button) findViewById(R.id.flash_btn);
		mInputTextMsgDialog = new TCInputTextMsgDialog(this, R.style.InputDialog);
		mInputTextMsgDialog.setmOnTextSendListener(this);
		mBeautySeekBar = (SeekBar) findViewById(R.id.beauty_seekbar);
		mWhiteningSeekBar = (SeekBar) findViewById(R.id.whitening_seekbar);
		mBeautySeekBar.setOnSeekBarChangeListener(this);
		mWhiteningSeekBar.setOnSeekBarChangeListener(this);
		mRecordBall = (ImageView) findViewById(R.id.iv_record_ball);
		findViewById(R.id.layout_live_pusher_info).setOnClickListener(this);
		mHeadIcon = (CircularImageView) findViewById(R.id.iv_head_icon);
		mHeadIcon.setOnClickListener(this);
		showHeadIcon(mHeadIcon, Constants.U_IMG_URL);

		mMemberCount = (TextView) findViewById(R.id.tv_member_counts);
		mMemberCount.setText("0");

		mChatMsgListAdapter = new TCChatMsgListAdapter(this, mListViewMsg, mArrayListChatEntity);
		mListViewMsg.setAdapter(mChatMsgListAdapter);
	}

	/**
	 * Builds and configures the pusher only on the first call and reuses it afterwards. Devices
	 * without hardware encoding fall back from resolution 1 to resolution 0. Setting the beauty
	 * bar to 100 fires onProgressChanged when the value changes; the pusher already exists by
	 * then, so setBeautyFilter(100, mWhiteningLevel) is applied before the preview starts.
	 */
	private void startPublish() {
		if (mTXLivePusher == null) {
			mTXLivePusher = new TXLivePusher(this);
			mTXLivePusher.setPushListener(this);
			mTXPushConfig.setAutoAdjustBitrate(false);
			mTXPushConfig.setVideoResolution(1);
			mTXPushConfig.setVideoBitrate(1000);
			if (TCHWSupportList.isHWVideoEncodeSupport()) {
				mTXPushConfig.setHardwareAcceleration(true);
			} else {
				Log.d(TAG, "当前机型不支持视频硬编码");
				mTXPushConfig.setVideoResolution(0);
			}
			mTXLivePusher.setConfig(mTXPushConfig);
		}
		mTXCloudVideoView.setVisibility(View.VISIBLE);
		mBeautySeekBar.setProgress(100);
		mTXLivePusher.startCameraPreview(mTXCloudVideoView);
		mTXLivePusher.startPusher(mPushUrl);
	}

	/**
	 * Detaches the listener before stopping, so no push events reach this activity during or after
	 * shutdown.
	 */
	private void stopPublish() {
		if (mTXLivePusher != null) {
			mTXLivePusher.stopCameraPreview(false);
			mTXLivePusher.setPushListener(null);
			mTXLivePusher.stopPusher();
		}
	}

	private void showHeadIcon(ImageView view, String headImgUrl) {
		PicassoUtil.displayImage(this, headImgUrl, R.drawable.gaoceng, view);
	}

	/**
	 * Blinks the record dot from alpha 1 to 0 and back to 1 every second, repeating forever. The
	 * seconds timer is created only once.
	 */
	private void startRecordAnimation() {
		mObjAnim = ObjectAnimator.ofFloat(mRecordBall, "alpha", 1f, 0f, 1f);
		mObjAnim.setDuration(1000);
		mObjAnim.setRepeatCount(ObjectAnimator.INFINITE);
		mObjAnim.start();
		if (mBroadcastTimer == null) {
			mBroadcastTimer = new Timer(true);
			mBroadcastTimerTask = new BroadcastTimerTask();
			mBroadcastTimer.schedule(mBroadcastTimerTask, 1000, 1000);
		}
	}

	/**
	 * Cancels only the timer task, so mSecond stops counting. mBroadcastTimer stays non-null, so a
	 * later startRecordAnimation restarts the blink but not the count.
	 */
	private void stopRecordAnimation() {
		if (mObjAnim != null) {
			mObjAnim.cancel();
		}
		if (mBroadcastTimer != null) {
			mBroadcastTimerTask.cancel();
		}
	}

	/**
	 * Rejects messages over 160 UTF-8 bytes. For example, 54 Chinese characters take 162 bytes and
	 * are refused, while 53 take 159 bytes and are accepted. Accepted text is added to the local
	 * list first and then sent to the room.
	 */
	@Override
	public void onTextSend(String msg, boolean danmuOpen) {
		if (msg.length() == 0)
			return;

		try {
			byte[] byte_num = msg.getBytes("utf8");
			if (byte_num.length > 160) {
				Toast.makeText(LiveActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
				return;
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}

		TCChatEntity entity = new TCChatEntity();
		entity.setSenderName("我:");
		entity.setContext(msg);
		entity.setType(0);
		notifyMsg(entity);
		mTCChatRoomMgr.sendMessage(4, msg);

	}

	/**
	 * Looks up the tapped viewer, stores their id and requests their details. The card itself
	 * opens from callBack once the response arrives.
	 */
	@Override
	public void onItemClick(View view, int postion) {
		TCSimpleUserInfo userInfo = mAvatarListAdapter.getUserList().get(postion);
		if (userInfo != null) {
			memberUid = userInfo.userId;
			MobileEduService.getInstance().getMemberDetailInfo("getMemberInfo",
					memberUid, callBack);
		}
	}

	/**
	 * Requires mDetailDialog to have been built by showComfirmDialog first.
	 */
	public void showDetailDialog() {
		stopRecordAnimation();
		mDetailDialog.show();
	}

	/**
	 * Builds the summary dialog before asking, so its time, hearts, viewer and comment figures are
	 * the values at the moment this method runs. The summary cannot be cancelled: it closes only
	 * through return-home or a successful delete. Confirming pauses the view, notifies the server,
	 * stops pushing, leaves the room, then shows the summary. When isError is true, no cancel
	 * button is offered.
	 */
	public void showComfirmDialog(String msg, Boolean isError) {
		mDetailDialog = new Dialog(this, R.style.live_end_detail_dialog);
		mDetailDialog.setContentView(R.layout.dialog_live_detail);
		mDetailTime = (TextView) mDetailDialog.findViewById(R.id.tv_time);
		mDetailAdmires = (TextView) mDetailDialog.findViewById(R.id.tv_follow_count);
		mDetailWatchCount = (TextView) mDetailDialog.findViewById(R.id.tv_members);
		mCommentCount = (TextView) mDetailDialog.findViewById(R.id.tv_comment);
		mCommentCount.setText(mArrayListChatEntity.size() + "");
		mDetailTime.setText(TCUtils.formattedTime(mSecond));
		mDetailAdmires.setText(String.format(Locale.CHINA, "%d", lHeartCount));
		mDetailWatchCount.setText(String.format(Locale.CHINA, "%d", lTotalMemberCount));

		mDetailDialog.setCancelable(false);
		mDetailDialog.findViewById(R.id.return_home_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDetailDialog.dismiss();
				finish();

			}
		});

		mDetailDialog.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 直播结束删除视频
				 */
				MobileEduService.getInstance().stopLiveDeleteVideo(
						"stopLiveDeleteVideo",
						CurLiveInfo.getLiveId(), callBack);
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mTXCloudVideoView.onPause();
				stopLiveAndCloseRoom();
				stopPublish();
				quitRoom();
				stopRecordAnimation();
				showDetailDialog();
			}
		});
		if (!isError) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	public void quitRoom() {
		mTCChatRoomMgr.deleteGroup();
	}

	/**
	 * Back first closes the beauty panel if it is open, and only otherwise asks whether to end the
	 * live.
	 */
	@Override
	public void onBackPressed() {
		if (mLayoutFaceBeauty.getVisibility() == View.VISIBLE) {
			mLayoutFaceBeauty.setVisibility(View.GONE);
		} else {
			showComfirmDialog("当前正在直播，是否退出直播？", false);
		}
	}

	/**
	 * Resuming the video view always happens, but the preview restarts only if onPause ran and a
	 * pusher exists.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mTXCloudVideoView.onResume();
		if (mPasuing) {
			mPasuing = false;
			if (mTXLivePusher != null) {
				mTXLivePusher.startCameraPreview(mTXCloudVideoView);
			}
		}
	}

	/**
	 * Only the camera preview stops here; the pusher itself is not stopped.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mTXCloudVideoView.onPause();
		mPasuing = true;
		if (mTXLivePusher != null) {
			mTXLivePusher.stopCameraPreview(false);
		}
	}

	/**
	 * The heartbeat timer and the broadcast timer are cancelled here.
	 */
	@Override
	protected void onDestroy() {
		// The receiver is unregistered and stopPublish runs, so the pusher and this activity's
		// chat listener are released after the timers.
		super.onDestroy();
		stopRecordAnimation();
		if (mBroadcastTimer != null) {
			mBroadcastTimer.cancel();
		}
		mTXCloudVideoView.onDestroy();
		mLocalBroadcatManager.unregisterReceiver(mExitBroadcastReceiver);
		if (mHearBeatTimer != null) {
			mHearBeatTimer.cancel();
			mHearBeatTimer = null;
		}
		stopPublish();
		mTCChatRoomMgr.removeMsgListener();
		
	}


	/**
	 * Any click on a view without its own case hides the beauty panel.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_live_pusher_info:
			showHostDetail();
			break;
		case R.id.btn_message_input:
			inputMsgDialog();
			break;
		case R.id.flash_btn:
			if (mTXLivePusher == null) {
				break;
			}
			// mFlashOn flips only when the pusher reports success, so the icon follows the real
			// flash state.
			if (!mTXLivePusher.turnOnFlashLight(!mFlashOn)) {
				Toast.makeText(getApplicationContext(), "打开闪光灯失败", Toast.LENGTH_SHORT).show();
			} else {
				mFlashOn = !mFlashOn ? true : false;
				mFlashView.setBackgroundDrawable(mFlashOn ? getResources().getDrawable(R.drawable.icon_flash_pressed)
						: getResources().getDrawable(R.drawable.icon_flash));
			}
			break;
		case R.id.switch_cam:
			if (mTXLivePusher != null) {
				mTXLivePusher.switchCamera();
			}
			break;
		case R.id.beauty_btn:
			mLayoutFaceBeauty.setVisibility(View.VISIBLE);
			break;
		case R.id.share_btn:
			showShareLiveDialog();
			break;
		case R.id.btn_close:
			showComfirmDialog("当前正在直播，是否退出直播？", false);
			break;
		case R.id.iv_head_icon:
			showHostDetail();
			break;
		default:
			mLayoutFaceBeauty.setVisibility(View.GONE);
			break;

		}
	}
	/**
	 * A new share dialog is created on each tap, and mOnClickListener dismisses the latest one.
	 */
	private void showShareLiveDialog() {
		mShareDialog = new LiveShareDialog(context, mOnClickListener);
		mShareDialog.show();
	}

	/**
	 * Stretches the input dialog to the full display width and opens the keyboard with it.
	 */
	private void inputMsgDialog() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = mInputTextMsgDialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		mInputTextMsgDialog.getWindow().setAttributes(lp);
		mInputTextMsgDialog.setCancelable(true);
		mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mInputTextMsgDialog.show();
	}

	/**
	 * Pauses the view, leaves the room and stops the blink at once, before the user answers. The
	 * dialog cannot be cancelled, so the activity ends only through its confirm button.
	 */
	private void showErrorAndQuit(String errorMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(errorMsg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				LiveActivity.this.finish();
			}
		});
		mTXCloudVideoView.onPause();
		quitRoom();
		stopRecordAnimation();
		AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * Only negative events are handled. Code -1307 offers the confirm flow without a cancel
	 * button. Codes -1301 and -1302 show a permission error and quit. Any other negative code
	 * shows the SDK description and finishes right away.
	 */
	@Override
	public void onPushEvent(int event, Bundle bundle) {
		if (event < 0) {
			if (event == -1307) {
				showComfirmDialog("网络异常，请检查网络", true);
			} else if (event == -1301) {
				showErrorAndQuit("无法打开摄像头，需要摄像头权限");
			} else if (event == -1302) {
				Toast.makeText(getApplicationContext(), bundle.getString("EVT_DESCRIPTION"),
						Toast.LENGTH_SHORT).show();
				showErrorAndQuit("无法打开麦克风，需要麦克风权限");
			} else {
				Toast.makeText(getApplicationContext(), bundle.getString("EVT_DESCRIPTION"),
						Toast.LENGTH_SHORT).show();
				mTXCloudVideoView.onPause();
				stopRecordAnimation();
				finish();
			}
		}
	}

	@Override
	public void onNetStatus(Bundle bundle) {
	}

	/**
	 * Posts to mHandler because chat callbacks may arrive off the main thread. The list must only
	 * be changed and redrawn there.
	 */
	private void notifyMsg(final TCChatEntity entity) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mArrayListChatEntity.add(entity);
				mChatMsgListAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * msg is stored as the chat room id even when code is non-zero. On success mLiveTag "1" starts
	 * from the trailer id, "2" from the current live id, and no tag (PublishLiveActivity) a new
	 * live from what the publish page put in CurLiveInfo.
	 */
	@Override
	public void onJoinGroupCallback(int code, String msg) {
		CurLiveInfo.setChatRoomId(msg);
		// A tag other than "1", "2" or null sends no start request, so no push URL arrives and
		// publishing never begins.
		if (code == 0) {
			if ("1".equals(mLiveTag)) {
				MobileEduService.getInstance().startLiveByPre("startLiveByPre",
						mTrailerId, callBack);
			} else if ("2".equals(mLiveTag)) {
				MobileEduService.getInstance().startLiveByLive("startLiveByLive",
						CurLiveInfo.getLiveId(), callBack);
			} else if (mLiveTag == null) {
				MobileEduService.getInstance().startLive("startLive", callBack);
			}
		} else {
			showErrorAndQuit("创建房间错误");
		}
	}

	@Override
	public void onQuitGroupCallback(int code, String msg) {
		if (code == 0) {
			TXLog.d(TAG, "quitGroup success");
		} else {
			TXLog.d(TAG, "quitGroup failed");
		}
	}

	/**
	 * Copies the final stats into CurLiveInfo and notifies the server on a new thread. The
	 * response lands in the empty notifyServerLiveStop branch of callBack.
	 */
	public void stopLiveAndCloseRoom() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CurLiveInfo.setAdmires(lHeartCount);
				CurLiveInfo.setMembers(lTotalMemberCount);
				CurLiveInfo.setTimeSpan(mSecond);
				CurLiveInfo.setCommentCount(mArrayListChatEntity.size());
				/**
				 * 直播结束通知服务器
				 */
				MobileEduService.getInstance().notifyServerLiveStop("notifyServerLiveStop",
						callBack);
			}
		}).start();
	}

	/**
	 * 弹出主播个人信息
	 */
	private void showHostDetail() {
		// Shows the host's own card from Constants. An empty signature is replaced with a default
		// that is written back to Constants.U_SIGNATURE. The local fans_count_tv here is a
		// separate variable from the field that concernCallBack updates.
		View mUserInfoView = LayoutInflater.from(this).inflate(R.layout.host_info_layout, null);
		final Dialog hostDlg = DialogUtil.getCustomDialog(this, mUserInfoView, true, true);
		if (hostDlg != null)
			hostDlg.show();
		TextView tvHost = (TextView) hostDlg.findViewById(R.id.tv_host_name);
		CircularImageView ivHostIcon = (CircularImageView) hostDlg.findViewById(R.id.iv_host_icon);

		TextView host_signature_tv = (TextView) hostDlg.findViewById(R.id.host_signature_tv);
		TextView follow_count_tv = (TextView) hostDlg.findViewById(R.id.follow_count_tv);
		TextView fans_count_tv = (TextView) hostDlg.findViewById(R.id.fans_count_tv);
		tvHost.setText(Constants.U_NICK_NAME);
		showHeadIcon(ivHostIcon, Constants.U_IMG_URL);
		if (TextUtils.isEmpty(Constants.U_SIGNATURE)) {
			Constants.U_SIGNATURE = "太忙了，忘了自我介绍了";
		}
		host_signature_tv.setText(Constants.U_SIGNATURE);
		follow_count_tv.setText("关注：" + Constants.U_CONCERNCOUNT);
		fans_count_tv.setText("粉丝：" + Constants.U_FANSCOUNT);
		ImageView ivReport = (ImageView) hostDlg.findViewById(R.id.iv_dialog_close);
		ivReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hostDlg.dismiss();
			}
		});
		// The bottom row of the shared layout is hidden on the host's own card.
		hostDlg.findViewById(R.id.bottom_ll).setVisibility(View.INVISIBLE);
	}

	/**
	 * 点击观众头像，弹出观众个人信息
	 */
	private void showMemberDetail() {
		// Reuses the host card layout for a viewer and fills it from MemberInfo. The fan count
		// view and follow button are stored in fields so concernCallBack can update this card.
		// Here the default signature stays local.
		View mUserInfoView = LayoutInflater.from(this).inflate(R.layout.host_info_layout, null);
		final Dialog hostDlg = DialogUtil.getCustomDialog(this, mUserInfoView, true, true);
		if (hostDlg != null)
			hostDlg.show();
		TextView tvHost = (TextView) hostDlg.findViewById(R.id.tv_host_name);
		CircularImageView ivHostIcon = (CircularImageView) hostDlg.findViewById(R.id.iv_host_icon);

		TextView host_signature_tv = (TextView) hostDlg.findViewById(R.id.host_signature_tv);
		TextView follow_count_tv = (TextView) hostDlg.findViewById(R.id.follow_count_tv);
		fans_count_tv = (TextView) hostDlg.findViewById(R.id.fans_count_tv);

		String signature = MemberInfo.getSignature();
		tvHost.setText(MemberInfo.getUsername());
		showHeadIcon(ivHostIcon, MemberInfo.getAvatar());
		if (TextUtils.isEmpty(signature)) {
			signature = "太忙了，忘了自我介绍了";
		}
		host_signature_tv.setText(signature);
		follow_count_tv.setText("关注：" + MemberInfo.getConcernCount());
		fans_count_tv.setText("粉丝：" + MemberInfo.getFansCount());
		ImageView ivReport = (ImageView) hostDlg.findViewById(R.id.iv_dialog_close);
		ivReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hostDlg.dismiss();
			}
		});
		TextView livePersonalCenter = (TextView) hostDlg.findViewById(R.id.tv_live_personal_center);
		tvConcern = (TextView) hostDlg.findViewById(R.id.tv_follow);

		if (MemberInfo.getStatus() == 1) {
			tvConcern.setText("取消关注");
		} else {
			tvConcern.setText("关注");
		}

		livePersonalCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LiveActivity.this, OtherPersonalCenterActivity.class);
				intent.putExtra("hostUid", MemberInfo.getMemberUid());
				startActivity(intent);
			}
		});

		// Disables the button until concernCallBack answers. Status 1 sends "2" and status 2 sends
		// "1"; any other status sends nothing.
		tvConcern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvConcern.setEnabled(false);
				if (MemberInfo.getStatus() == 1) {
					MobileEduService.getInstance().uploadConcern(Constants.U_USER_ID,
							MemberInfo.getMemberUid(), "2", concernCallBack);
				} else if (MemberInfo.getStatus() == 2) {
					MobileEduService.getInstance().uploadConcern(Constants.U_USER_ID,
							MemberInfo.getMemberUid(), "1", concernCallBack);
				}
			}
		});

	}

	/**
	 * Only logs; the type is read from the message's first element.
	 */
	@Override
	public void onSendMsgCallback(int code, TIMMessage msg) {
		if (code == 0) {
			TIMElem elem = msg.getElement(0);
			TIMElemType type = elem.getType();
			if (type == TIMElemType.Text) {
				Log.d(TAG, "onSendTextMsgsuccess:" + code);
			} else if (type == TIMElemType.Custom) {
				Log.d(TAG, "onSendCustomMsgsuccess:" + code);
			}
		}
	}

	@Override
	public void onReceiveTextMsg(String msg, String senderNickName, int senderRole) {
		TCChatEntity entity = new TCChatEntity();
		entity.setSenderName(senderNickName);
		entity.setContext(msg);
		entity.setType(senderRole);
		notifyMsg(entity);
	}

	/**
	 * Adds the viewer to the avatar row and posts a join notice of type 1, using the user id when
	 * the nickname is empty.
	 */
	@Override
	public void onMemberJoin(String userid, String nickName, String headpic) {
		lTotalMemberCount++;
		lMemberCount++;
		mMemberCount.setText(String.format(Locale.CHINA, "%d", lMemberCount));
		mAvatarListAdapter.addItem(new TCSimpleUserInfo(userid, nickName, headpic));
		TCChatEntity entity = new TCChatEntity();
		entity.setSenderName("通知");
		if (nickName.equals("")) {
			entity.setContext(userid + "加入直播");
		} else {
			entity.setContext(nickName + "加入直播");
		}
		entity.setType(1);
		notifyMsg(entity);
	}

	/**
	 * Posts a leave notice of type 2. For example, after joins by A and B, A leaving and A
	 * rejoining, the screen shows 2 viewers while lTotalMemberCount is 3.
	 */
	@Override
	public void onMemberQuit(String userid, String nickName) {
		if (lMemberCount > 0) {
			lMemberCount--;
		} else {
			Log.d(TAG, "接受多次退出请求，目前人数为负数");
		}
		mMemberCount.setText(String.format(Locale.CHINA, "%d", lMemberCount));
		mAvatarListAdapter.removeItem(userid);
		TCChatEntity entity = new TCChatEntity();
		entity.setSenderName("通知");
		if (nickName.equals("")) {
			entity.setContext(userid + "退出直播");
		} else {
			entity.setContext(nickName + "退出直播");
		}
		entity.setType(2);
		notifyMsg(entity);
	}

	/**
	 * A praise shows a floating heart and raises lHeartCount; the notice entity is not posted to
	 * the chat list.
	 */
	@Override
	public void onPraise(String senderId, String nickName) {
		TCChatEntity entity = new TCChatEntity();
		entity.setSenderName("通知");
		if (nickName.equals("")) {
			entity.setContext(senderId + "点了个赞");
		} else {
			entity.setContext(nickName + "点了个赞");
		}
		if (mHeartLayout != null) {
			mHeartLayout.addFavor();
		}
		lHeartCount++;
	}

	/**
	 * Danmu messages appear as ordinary chat entries of type 0.
	 */
	@Override
	public void onReceiveDanmu(String msg, String senderName, String headUrl) {
		TCChatEntity entity = new TCChatEntity();
		entity.setSenderName(senderName);
		entity.setContext(msg);
		entity.setType(0);
		notifyMsg(entity);

	}

	@Override
	public void onGroupDelete() {

	}

	/**
	 * Either bar updates its own level and then sends both levels. A false return from the pusher
	 * means the device cannot run the filter.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar.getId() == R.id.beauty_seekbar) {
			mBeautyLevel = progress;
		} else if (seekBar.getId() == R.id.whitening_seekbar) {
			mWhiteningLevel = progress;
		}
		if (mTXLivePusher != null) {
			if (!mTXLivePusher.setBeautyFilter(mBeautyLevel, mWhiteningLevel)) {
				Toast.makeText(getApplicationContext(), "当前机型的性能无法支持美颜功能", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * With the beauty panel hidden, only touches below the top 17% of the screen drive the swipe
	 * controller; on a 1920-pixel-tall screen, that means raw y above 326.4. With the panel shown,
	 * a touch above its top edge closes it. Every event still reaches the normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mLayoutFaceBeauty.getVisibility() == View.GONE) {
			if (ev.getRawY() > (mScreenHeight * 0.17)) {
				mTCSwipeAnimationController.processEvent(ev);
			}
		} else {
			if (ev.getRawY() < mLayoutFaceBeauty.getTop()) {
				mLayoutFaceBeauty.setVisibility(View.GONE);
			}

		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Marks the share target in Constants.SHARE_FLAG (1 for QQ) and calls the QQ SDK on the main
	 * thread, reporting results to BaseUiListener.
	 */
	private void share2QQ() {
		Constants.SHARE_FLAG = 1;
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "标准通");
		params.putString("targetUrl", mShareUrl);
		params.putString("summary", Constants.U_NICK_NAME + "正在直播，快来一起看吧！");
		params.putString("imageUrl", "http://static.example/Images/icon_app.png");
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(LiveActivity.this, params, BaseUiListener);
				}
			}
		});
	}

	/**
	 * Uses SHARE_FLAG 2 and, unlike QQ sharing, passes the image as a list.
	 */
	private void share2Qzone() {
		Constants.SHARE_FLAG = 2;
		final Bundle params = new Bundle();
		params.putInt("req_type", shareType);
		params.putString("title", "标准通");
		params.putString("summary", Constants.U_NICK_NAME + "正在直播，快来一起看吧！");
		params.putString("targetUrl", mShareUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add("http://static.example/Images/icon_app.png");
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}

	private void doShareToQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQzone(LiveActivity.this, params, BaseUiListener);
				}
			}
		});
	}

	/**
	 * Produces a transaction id such as "webpage" followed by the current milliseconds, or the
	 * bare milliseconds when type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Flag 0 shares to a WeChat chat with SHARE_FLAG 3, and any other flag shares to Moments; flag
	 * 1 also sets SHARE_FLAG 4. The app icon is the thumbnail.
	 */
	private void wxShare(int flag) {
		if (flag == 0) {
			Constants.SHARE_FLAG = 3;
		} else if (flag == 1) {
			Constants.SHARE_FLAG = 4;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mShareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "直播";
		msg.description = Constants.U_NICK_NAME + "正在直播，快来一起看吧！";
		Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * Receives results from both QQ and Qzone shares and only shows a toast for each.
	 */
	IUiListener BaseUiListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			showShortToast("分享成功！");
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(context, "分享失败！", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel() {
			Toast.makeText(context, "取消分享！", Toast.LENGTH_SHORT).show();

		}
	};

	/**
	 * Runs on the timer's daemon thread every second. Its only effect is incrementing mSecond,
	 * since the posted UI runnable is empty.
	 */
	private class BroadcastTimerTask extends TimerTask {
		@Override
		public void run() {
			Log.i(TAG, "timeTask ");
			mSecond++;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
		}
	}

	/**
	 * Copies the current counters into CurLiveInfo and reports them with the live id every 30
	 * seconds. The response is parsed but not otherwise used.
	 */
	private class HeartBeatTask extends TimerTask {
		@Override
		public void run() {
			CurLiveInfo.setTimeSpan(mSecond);
			CurLiveInfo.setCommentCount(mArrayListChatEntity.size());
			CurLiveInfo.setAdmires(lHeartCount);
			CurLiveInfo.setMembers(lTotalMemberCount);
			/**
			 * 每隔30秒发送心跳
			 */
			MobileEduService.getInstance().sendHeartBeat(
					"sendHeartBeat",
					CurLiveInfo.getLiveId() + "", CurLiveInfo.getMembers(),
					CurLiveInfo.getAdmires(), mSecond,
					CurLiveInfo.getCommentCount(), callBack);
		}
	}

	/**
	 * On the local EXIT_APP broadcast it stops the blink, the view, the push and the room, but
	 * does not finish the activity.
	 */
	public class ExitBroadcastRecevier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("EXIT_APP")) {
				TXLog.d(TAG, "publisher broadcastReceiver receive exit app msg");
				stopRecordAnimation();
				mTXCloudVideoView.onPause();
				stopPublish();
				quitRoom();
			}
		}
	}

}
