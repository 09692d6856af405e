/*
 * Plays a live or replay stream from CurLiveInfo and shows its host, audience, likes and fans with
 * a follow button. onCreate fills the header, hides the button on the viewer's own stream, starts
 * the video and posts the first heartbeat. A follow tap disables the button and sends
 * uploadConcern. concernCallBack re-enables the button and, on success, flips the status and fan
 * count and notifies CONCERN_STATUS_CHANGE observers. The heartbeat runs until onDestroy.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.BaseActivity;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 观看直播或回放（CurLiveInfo 的 liveType 1 直播，2 回放）：主播、关注、观看人数和点赞数
 */
public class ReplayLiveActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * sendClientHeartBeat reports timespan 1, so a beat goes every minute.
	 */
	private static final long BEAT_PERIOD = 60 * 1000;
	private VideoView mVideoView;
	private TextView mTvFollow;
	private TextView mTvFans;
	private Handler mBeatHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replay_live);
		findViewById(R.id.iv_return).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(CurLiveInfo.getTitle());
		((TextView) findViewById(R.id.tv_host_name)).setText(CurLiveInfo.getHostName());
		PicassoUtil.displayImage(this, CurLiveInfo.getHostAvator(), R.drawable.head_potrait_icon,
				(ImageView) findViewById(R.id.iv_host_icon));
		((TextView) findViewById(R.id.tv_members)).setText("观看：" + CurLiveInfo.getMembers());
		((TextView) findViewById(R.id.tv_admires)).setText("点赞：" + CurLiveInfo.getAdmires());
		mTvFans = (TextView) findViewById(R.id.fans_count_tv);
		mTvFans.setText("粉丝：" + CurLiveInfo.getFansCount());
		mTvFollow = (TextView) findViewById(R.id.tv_follow);
		mTvFollow.setOnClickListener(this);
		// The host watching his own live has nobody to follow.
		if (Constants.U_USER_ID.equals(CurLiveInfo.getHostID())) {
			mTvFollow.setVisibility(View.GONE);
		} else {
			// Status 1 means the viewer already follows, so the button offers to unfollow; any
			// other value offers to follow.
			mTvFollow.setText(CurLiveInfo.getStatus() == 1 ? "取消关注" : "关注");
		}

		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(new MediaController(this));
		if (!TextUtils.isEmpty(CurLiveInfo.getPlayUrl())) {
			mVideoView.setVideoURI(Uri.parse(CurLiveInfo.getPlayUrl()));
			mVideoView.start();
		}
		// The first beat goes at once, and each run then schedules the next.
		mBeatHandler.post(mBeat);
	}

	private Runnable mBeat = new Runnable() {
		@Override
		public void run() {
			MobileEduService.getInstance().sendClientHeartBeat("sendClientHeartBeat", CurLiveInfo.getLiveId() + "", beatCallBack);
			mBeatHandler.postDelayed(this, BEAT_PERIOD);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		// The button stays disabled until concernCallBack answers, so a second tap cannot send a
		// request based on a status that has not flipped yet.
		case R.id.tv_follow:
			// concernStatus "2" unfollows and "1" follows.
			mTvFollow.setEnabled(false);
			MobileEduService.getInstance().uploadConcern(Constants.U_USER_ID, CurLiveInfo.getHostID(),
					CurLiveInfo.getStatus() == 1 ? "2" : "1", concernCallBack);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		mBeatHandler.removeCallbacks(mBeat);
		// The beat is removed before playback stops, so no heartbeat is queued after the screen is
		// gone.
		mVideoView.stopPlayback();
		super.onDestroy();
	}

	/**
	 * The heartbeat's reply needs nothing, and no progress dialog is shown for it.
	 */
	RequestCallBack<String> beatCallBack = new RequestCallBackModel<String>() {
	};

	/**
	 * 关注或取消关注主播：errorCode 1 flips the status and moves the fan count by one.
	 */
	RequestCallBack<String> concernCallBack = new RequestCallBack<String>(this) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The button is re-enabled first, so every reply frees it, including one that fails to
			// parse.
			mTvFollow.setEnabled(true);
			try {
				// This reply signals success with errorCode 1. A missing errorCode throws
				// JSONException and changes nothing.
				if (new JSONObject(responseInfo.result).getInt("errorCode") == 1) {
					boolean following = CurLiveInfo.getStatus() == 1;
					CurLiveInfo.setStatus(following ? 2 : 1);
					// For example, following with 10 fans gives status 2 and 9 fans. Not following
					// with 10 fans gives status 1 and 11 fans.
					CurLiveInfo.setFansCount(CurLiveInfo.getFansCount() + (following ? -1 : 1));
					mTvFollow.setText(following ? "关注" : "取消关注");
					mTvFans.setText("粉丝：" + CurLiveInfo.getFansCount());
					// Other registered screens are told the follow status changed; the notice
					// carries no data.
					MyApplication.getInstance().updateObserver(MyApplication.CONCERN_STATUS_CHANGE, null, null);
				} else {
					showShortToast("关注失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			mTvFollow.setEnabled(true);
			// The message uses the status from before the tap, which is still current because a
			// failure skips the flip.
			showShortToast(CurLiveInfo.getStatus() == 1 ? "取消关注失败" : "关注失败");
		}
	};
}
