/*
 * Plays a course from the shared CurLiveInfo state with an episode grid, a like button and a
 * viewing heartbeat. onCreate plays the course url, asks getLocalLiveDetail for likes and
 * episodes, and posts the first beat at once. The reply fills mEpisodes and a parallel grid of
 * numbered cells. A tapped cell is selected and its episode played. The beat stops in onStop and
 * resumes a full period after onRestart.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.BaseActivity;
import com.ixvivel.mobilebzt.yx.adapter.living.LocalLiveGridViewAdapter;
import com.ixvivel.mobilebzt.yx.bean.GridInfo;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程播放：播放 CurLiveInfo 里的课程，剧集网格、点赞，观看时发送客户端心跳
 */
public class LocalLiveActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * sendClientHeartBeat reports timespan 1, so a beat goes every minute.
	 */
	private static final long BEAT_PERIOD = 60 * 1000;
	private VideoView mVideoView;
	private TextView mTvLike;
	private int mAdmires;
	/**
	 * mGridList and mEpisodes stay index-aligned, with cell i standing for episode i. The grid
	 * click handler relies on this.
	 */
	private List<GridInfo> mGridList = new ArrayList<>();
	private List<LiveInfoJson> mEpisodes = new ArrayList<>();
	private LocalLiveGridViewAdapter mGridAdapter;
	private Handler mBeatHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_live);
		findViewById(R.id.iv_return).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(CurLiveInfo.getTitle());
		mTvLike = (TextView) findViewById(R.id.like_tv);
		mTvLike.setOnClickListener(this);
		mAdmires = CurLiveInfo.getAdmires();
		mTvLike.setText("赞 " + mAdmires);

		GridView gridView = (GridView) findViewById(R.id.grid_view);
		mGridAdapter = new LocalLiveGridViewAdapter(this, mGridList);
		gridView.setAdapter(mGridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < mGridList.size(); i++) {
					// Exactly one cell ends up selected: the tapped one.
					mGridList.get(i).setSelect(i == position);
				}
				mGridAdapter.notifyDataSetChanged();
				play(mEpisodes.get(position).getUrl());
			}
		});

		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(new MediaController(this));
		play(CurLiveInfo.getPlayUrl());
		MobileEduService.getInstance().getLocalLiveDetail("getLocalLiveDetail", CurLiveInfo.getLiveId() + "", callBack);
		mBeatHandler.post(mBeat);
	}

	private void play(String url) {
		// An empty or null url is skipped, and whatever was playing keeps playing.
		if (!TextUtils.isEmpty(url)) {
			mVideoView.setVideoURI(Uri.parse(url));
			mVideoView.start();
		}
	}

	private Runnable mBeat = new Runnable() {
		@Override
		public void run() {
			MobileEduService.getInstance().sendClientHeartBeat("sendClientHeartBeat", CurLiveInfo.getLiveId() + "", beatCallBack);
			// The runnable reschedules itself, so a single post keeps it beating until
			// removeCallbacks.
			mBeatHandler.postDelayed(this, BEAT_PERIOD);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.like_tv:
			MobileEduService.getInstance().admireCouse("admireCouse", CurLiveInfo.getLiveId() + "", callBack);
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Removing first keeps a still-queued beat from being doubled. The next beat then waits a
		// full period rather than going at once.
		mBeatHandler.removeCallbacks(mBeat);
		mBeatHandler.postDelayed(mBeat, BEAT_PERIOD);
	}

	@Override
	protected void onStop() {
		mBeatHandler.removeCallbacks(mBeat);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mBeatHandler.removeCallbacks(mBeat);
		mVideoView.stopPlayback();
		super.onDestroy();
	}

	/**
	 * getLocalLiveDetail's reply: the course's likes and its episodes, each with its play url.
	 */
	static class LocalLiveDetailJson {
		Data data;

		static class Data {
			int admireCount;
			List<LiveInfoJson> videoList;
		}
	}

	/**
	 * The heartbeat's reply needs nothing, and no progress dialog is shown for it.
	 */
	RequestCallBack<String> beatCallBack = new RequestCallBackModel<String>() {
	};

	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			if ("getLocalLiveDetail".equals(flag)) {
				LocalLiveDetailJson json = JsonParse.toObject(responseInfo.result, LocalLiveDetailJson.class);
				// errorCode is inherited from RequestCallBackModel and is read after
				// super.onSuccess has run. Only "0" counts as success.
				if ("0".equals(errorCode) && json != null && json.data != null) {
					mAdmires = json.data.admireCount;
					mTvLike.setText("赞 " + mAdmires);
					if (json.data.videoList != null) {
						mEpisodes = json.data.videoList;
						mGridList.clear();
						for (int i = 0; i < mEpisodes.size(); i++) {
							GridInfo info = new GridInfo();
							info.setTitle(String.valueOf(i + 1));
							// The cell whose url equals the one started in onCreate is marked as
							// selected; if no url matches, no cell is.
							info.setSelect(TextUtils.equals(mEpisodes.get(i).getUrl(), CurLiveInfo.getPlayUrl()));
							mGridList.add(info);
						}
						mGridAdapter.notifyDataSetChanged();
					}
				}
			} else if ("admireCouse".equals(flag)) {
				if ("0".equals(errorCode)) {
					// The like is counted on the client, for example 12 becomes 13. The count is
					// written back to CurLiveInfo, and the label is disabled so it cannot be
					// tapped again here.
					mAdmires++;
					CurLiveInfo.setAdmires(mAdmires);
					mTvLike.setText("已赞 " + mAdmires);
					mTvLike.setSelected(true);
					mTvLike.setEnabled(false);
				} else {
					showShortToast("点赞失败");
				}
			}
		}
	};
}
