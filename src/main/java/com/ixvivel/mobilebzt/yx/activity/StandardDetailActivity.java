/*
 * Shows the details of one standard, whose id, name and serial number arrive in the launching
 * Intent. On creation it starts the download service and wires the views. It then checks in the
 * background whether the standard's chapters are already stored locally, and loads the detail list
 * from the local database, asking the network for it only when the local record is empty and a
 * connection exists. The download label's text also serves as state: onClick reads it to refuse
 * repeats, the download callback resets it, and the handler rewrites it from the service's
 * messages. Favorites toggle a record kept per phone number and notify observers through the
 * application object.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.StandardDetailAdapter;
import com.ixvivel.mobilebzt.yx.bean.Bean_T_Standard;
import com.ixvivel.mobilebzt.yx.bean.MyFavorite;
import com.ixvivel.mobilebzt.yx.bean.StandardDetailEntityNew;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.download.Download;
import com.ixvivel.mobilebzt.yx.net.download.DownloadService;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准详情
 * 
 */
public class StandardDetailActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private View mReturn;
	private TextView mTitleTv;  // 标题
	private ImageView mAddfavoriteIv, mIvDownload;
	private TextView mdownloadTv;

	private UserDBOperation udb;
	private BZTSystenDBOperation bztdb;
	private PullToRefreshListView mPullToRefreshListView; // 标准信息数据
	private ListView mListView;
	private StandardDetailAdapter mAdapter;
	/**
	 * Shared with the adapter built in findView, so clearing and refilling this same instance and
	 * then calling notifyDataSetChanged is how new rows reach the list.
	 */
	private List<StandardDetailEntityNew.StandardInfo> mStandInfoList = new ArrayList<StandardDetailEntityNew.StandardInfo>();
	private View mStandardXg; // 标准宣贯
	private View mAddFeedback; // 在线反馈
	private View mBuyBookTv; // 购买纸质版标准
	private View mStandardChapter; // 标准章按钮
	private View mNoDataView; // 嵌入缺省页面
	/**
	 * getStringExtra gives null for any extra the caller did not supply, and these values are
	 * copied unchanged into favorites, feedback and download records.
	 */
	private String mStandardId, mStandardName, mSerialNumber; // 从Intent传入的标准id、名称、编号
	/**
	 * Both URLs stay null until detail JSON has been parsed, so until then the matching buttons
	 * only show their "not available" toast.
	 */
	private String mBuyBookUrl; // 购买标准地址
	private String mBzxgUrl; // 标准宣贯地址
	/**
	 * Mirrors whether the user database holds a favorite for this phone number and standard; set
	 * in findView and flipped in each branch of the favorite click.
	 */
	private boolean mIsHaveFavorite; // 是否有收藏
	private boolean mIsRefresh; // 是否刷新
	private ProgressDialog mProDialog;
	
	// 是否已下载到本地
	private boolean mIsLoadLocalData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_standard_detail);
		mContext = this;
		// Both database helpers must exist before findView, which queries udb for the favorite
		// state and starts the chapter check on bztdb.
		bztdb = BZTSystenDBOperation.getInstance(this);
		udb = UserDBOperation.getInstance(this);
		Intent intent = getIntent();
		mStandardId = intent.getStringExtra("standard_id");
		mStandardName = intent.getStringExtra("standard_name");
		mSerialNumber = intent.getStringExtra("serial_number");
		// startService 启动下载服务
		startService(new Intent(mContext, DownloadService.class));
		findView();
		// Runs after findView because its onPostExecute writes to mAdapter, mListView and
		// mPullToRefreshListView.
		new GetDataTask().execute();
	}

	/** 初始化各控件，添加Listener事件 */
	private void findView() {
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mAddfavoriteIv = (ImageView) findViewById(R.id.iv_add_favorite);
		mIvDownload = (ImageView) findViewById(R.id.iv_download);
		mStandardXg = findViewById(R.id.ll_standard_xg);
		mAddFeedback = findViewById(R.id.ll_add_feedback);
		mBuyBookTv = findViewById(R.id.buy_book_tv);
		mStandardChapter = findViewById(R.id.tv_standard_chapter);
		mReturn = findViewById(R.id.iv_return);
		mNoDataView = findViewById(R.id.no_data_view);
		mTitleTv.setVisibility(View.VISIBLE);
		mReturn.setVisibility(View.VISIBLE);
		mTitleTv.setText("标准详情");
		// Favorite state is looked up only when a phone number is known; without one the icon
		// always shows as not favorited.
		if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
			mIsHaveFavorite = udb.isHaveFavorite(Constants.U_PHONE_NUMBER,
					mStandardId);
			if (mIsHaveFavorite) {
				mAddfavoriteIv
						.setBackgroundResource(R.drawable.standard_favorited_icon);
			} else {
				mAddfavoriteIv
						.setBackgroundResource(R.drawable.standard_favorite_icon);
			}
		} else {
			mAddfavoriteIv
					.setBackgroundResource(R.drawable.standard_favorite_icon);
		}
		mdownloadTv = (TextView) findViewById(R.id.tv_download);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_lv);
		mAdapter = new StandardDetailAdapter(this, mStandInfoList);
		mListView = mPullToRefreshListView.getRefreshableView();
		// A ColorDrawable of 0 is fully transparent, so tapped rows show no highlight.
		mListView.setSelector(new ColorDrawable(0));
		mListView.setAdapter(mAdapter);
		View v = LayoutInflater.from(mContext).inflate(R.layout.layout_detail_footer,
				null);
		mListView.addFooterView(v);
		// The footer leads to the same login-gated chapter screen as the chapter button.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!LoginUtils.isLogin()) {
					LoginUtils.ifLoginDialog(context);
				} else {
					enterStandardDetail();
				}
			}
		});
		mReturn.setOnClickListener(this);
		mAddfavoriteIv.setOnClickListener(this);
		mIvDownload.setOnClickListener(this);
		mStandardXg.setOnClickListener(this);
		mAddFeedback.setOnClickListener(this);
		mBuyBookTv.setOnClickListener(this);
		mStandardChapter.setOnClickListener(this);
		// Called last because its onPostExecute writes to mdownloadTv and mAdapter, which are
		// assigned above.
		setDownLoadState();
	}
	
	/**
	 * 查询下载状态（UI）</br>
	 */
	private void setDownLoadState() {
		// Runs the chapter lookup off the UI thread; the progress shown in onPreExecute is closed
		// in onPostExecute after the label is set.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				showConnectionProgress();
			}
			@Override
			protected Void doInBackground(Void... params) {
				mIsLoadLocalData = bztdb.isChaptersDownloaded(mStandardId);
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				closeConnectionProgress();
				if (mIsLoadLocalData) {
					mdownloadTv.setText("已下载");
				}else{
					mdownloadTv.setText("下载");
				}
				mAdapter.notifyDataSetChanged();
			}
		}.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only ever sets the downloaded label; it never resets it, so a download in progress keeps
		// whatever the handler last wrote.
		if(mIsLoadLocalData)
			mdownloadTv.setText("已下载");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回上一层
		case R.id.iv_return:
			finish();
			break;
		// 下载
		case R.id.iv_download:
			if (!Utils.checkNetInfo(this)) {
				showShortToast("请检查网络连接！");
			} else if (!LoginUtils.isLogin()) {
				LoginUtils.ifLoginDialog(this);
			}else {
				// The label is the download state: "已下载" (downloaded) and "下载中" (downloading)
				// block a new request, while any other text, such as "下载" or "重试", starts one.
				String info = mdownloadTv.getText().toString().trim();
				if ("已下载".equals(info)) {
					showShortToast("您已下载，请勿重复下载");
				}else if("下载中".equals(info)){
					showShortToast("下载中...请稍后");
				}else{
					// Set before the request is sent, so a second tap while the chapter URL is
					// being fetched hits the "downloading" branch instead of sending a duplicate
					// request.
					mdownloadTv.setText("下载中");
					MobileEduService.getInstance().getChaptersByStaId("getChaptersByStaId",
							Constants.U_TOKEN, mStandardId, Utils.getLocalMacAddress(this),downLoadcallBack);	
				}
			}
			break;
		// 收藏
		case R.id.iv_add_favorite:
			if (!LoginUtils.isLogin()) {
				LoginUtils.ifLoginDialog(this);
			} else {
				// 取消收藏
				if (mIsHaveFavorite) {
					udb.deleteFavorite(Constants.U_PHONE_NUMBER, mStandardId);
					mAddfavoriteIv
							.setBackgroundResource(R.drawable.standard_favorite_icon);
					showShortToast("已删除收藏的标准！");
					mIsHaveFavorite = false;
				} else { // 收藏
					// getStandardById returns null for a standard not in the local database; the
					// favorite is then saved without an area id.
					Bean_T_Standard standard = bztdb.getStandardById(mStandardId);
					String mAreaId = standard != null ? standard.getAreaId() : null;
					MyFavorite favorite = new MyFavorite();
					favorite.setUserName(Constants.U_PHONE_NUMBER);
					favorite.setStandardId(mStandardId);
					favorite.setStandardName(mStandardName);
					favorite.setSerialNumber(mSerialNumber);
					favorite.setAreaId(mAreaId);
					// The project type comes from the system database rather than the Intent, so
					// it is filled even though the caller passes only id, name and serial number.
					String projectType = bztdb
							.getProTypeByStandardId(mStandardId);
					favorite.setProjectType(projectType);
					udb.insertFavorite(favorite);
					mAddfavoriteIv
							.setBackgroundResource(R.drawable.standard_favorited_icon);
					showShortToast("已成功收藏标准！");
					mIsHaveFavorite = true;
				}
				// Sent after either branch so favorite lists elsewhere refresh for both adding and
				// removing.
				MyApplication.getInstance().updateObserver(MyApplication.MY_FAVORITE_CHANGE, null, null);
			}
			break;
		// 标准宣贯
		case R.id.ll_standard_xg:
			if (!Utils.checkNetInfo(this)) {
				showShortToast("请检查网络连接！");
			} else if (TextUtils.isEmpty(mBzxgUrl)) {
				showShortToast("暂无此标准宣贯");
			} else {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("tag", 8);
				intent.putExtra("url", mBzxgUrl);
				startActivity(intent);
			}
			break;
		// 在线反馈
		case R.id.ll_add_feedback:
			Intent intent = new Intent(context, StandardFeedBackActivity.class);
			// Sends flag 1 and flag_standard_or_chapter 1 with the standard's id, serial number
			// and name.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("flag", 1);
			intent.putExtra("standard_id", mStandardId);
			intent.putExtra("serial_number", mSerialNumber);
			intent.putExtra("standard_name", mStandardName);
			intent.putExtra("flag_standard_or_chapter", 1); // 1,来自标准反馈
			startActivity(intent);
			break;
		// 购买纸质版标准
		case R.id.buy_book_tv:
			if (!Utils.checkNetInfo(this)) {
				showShortToast("请检查网络连接！");
			} else if (TextUtils.isEmpty(mBuyBookUrl)) {
				showShortToast("暂无对应纸质版标准");
			} else {
				Intent intent1 = new Intent(context, WebActivity.class);
				intent1.putExtra("tag", 7);
				intent1.putExtra("url", mBuyBookUrl);
				startActivity(intent1);
			}
			break;
		// 标准章
		case R.id.tv_standard_chapter:
			if (!LoginUtils.isLogin()) {
				LoginUtils.ifLoginDialog(context);
			} else {
				enterStandardDetail();
			}
			break;
		default:
			break;
		}
	}
	
	/** 执行异步下载，开启服务
	 * 
	 */
	RequestCallBack<String> downLoadcallBack = new RequestCallBackModel<String>(
			StandardDetailActivity.this) {

		// Sets the text of the inherited loadingDialog before the base class's onStart runs.
		@Override
		public void onStart() {
			StandardDetailActivity.this.loadingDialog.setMessage("正在下载中，请稍候...");
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// This callback is only acted on for the chapter request; responses with any other
			// flag pass through super.onSuccess and are ignored here.
			String flag = responseInfo.getRequestFlag();
			if ("getChaptersByStaId".equals(flag)) {
				// An errorCode of "1" queues the download and "2" resets the label; any other code
				// leaves the label at "下载中".
				if ("1".equals(errorCode)) {
					// Only the first entry returned by getDownLoadUrl is used as the download
					// address.
					String[] names = Utils.getDownLoadUrl(responseInfo.result);
					DownloadService downLoadService = DownloadService.getDownloadService();
					if (downLoadService != null) {
						Download download = new Download(mStandardId,
								mStandardName, mSerialNumber, (names[0]));
						// Passing this activity's handler is what lets the service's status
						// messages update mdownloadTv on this screen.
						downLoadService.addDownload(download, handler);
						// Two separate observer keys are fired so that both download-record views
						// and standard download-state views refresh.
						MyApplication.getInstance().updateObserver(MyApplication.DOWNLOAD_RECORD_CHANGE, null, null);
						MyApplication.getInstance().updateObserver(MyApplication.STANDARD_DOWNLOAD_STATE_CHANGE, null, null);
					} else {
						showShortToast("下载失败");
						mdownloadTv.setText("下载");
					}
				}else if("2".equals(errorCode))
				{
					showShortToast("下载失败");
					mdownloadTv.setText("下载");
				}
			}
		}

		@Override
		public void re_request(String requestFlag) {
			// Repeats the same chapter request with the current token and this same callback.
			if ("getChaptersByStaId".equals(requestFlag)) {
				MobileEduService mbs = MobileEduService.getInstance();
				mbs.getChaptersByStaId("getChaptersByStaId",
						Constants.U_TOKEN, mStandardId, Utils.getLocalMacAddress(StandardDetailActivity.this), downLoadcallBack);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			closeConnectionProgress();
			mIsLoadLocalData = false;
			showShortToast("下载失败，请检查网络");
			// Restoring "下载" lets the next tap on the download button start a fresh request.
			mdownloadTv.setText("下载");
		}
	};
	
	
	// 处理下载服务发来的状态消息
	private Handler handler = new Handler() {
		// Each msg.what value from the download service maps to one label or view change; a what
		// value with no branch is ignored.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 273) {// 下载进度
				@SuppressWarnings("unused")
				int progress = (Integer) msg.obj;
			}else if(msg.what == 2456)//下载列表有否状态
			{
				// msg.obj is unboxed as an Integer, and 0 shows the empty placeholder while any
				// other count hides it.
				if ((Integer)msg.obj == 0) {
					mNoDataView.setVisibility(View.VISIBLE);
				}else{
					mNoDataView.setVisibility(View.GONE);
				}
			}else if(msg.what == 513){
				mdownloadTv.setText("下载中");
				showShortToast("添加到下载列表成功");
			}else if(msg.what == 514){
				// Setting mIsLoadLocalData here keeps onResume showing the downloaded label after
				// the user leaves and returns.
				mdownloadTv.setText("已下载");
				showShortToast("下载成功");
				mIsLoadLocalData = true;
				LoginUtils.login(mContext);
			}else if(msg.what == 515){
				// "重试" is not one of the blocking labels checked in onClick, so tapping again
				// starts a new request.
				mdownloadTv.setText("重试");
				showShortToast("下载失败");
			}else if(msg.what == 277){
				mdownloadTv.setText("下载");
			}else if(msg.what == 2457){
				// The service can report on other standards, so only messages whose obj equals
				// this screen's id change it; arg1 of 1 marks success, -1 failure, and any other
				// value changes nothing.
				if(mStandardId.equals((String)msg.obj)){
					int Error = msg.arg1;
					if(Error == 1){
						mdownloadTv.setText("已下载");
						showShortToast("下载成功！");
						mIsLoadLocalData = true;
						MyApplication.getInstance().updateObserver(MyApplication.STANDARD_UPDATE, null, null);
					}else if(Error == -1){
						mdownloadTv.setText("下载");
						showShortToast("下载失败");
					}
				}
			}
		}
	};

	/**
	 * 进入标准详情页面
	 */
	private void enterStandardDetail() {
		// The chapter screen is opened only when the standard is in the local database; otherwise
		// the tap does nothing and no message is shown.
		Bean_T_Standard st = bztdb.getStandardById(mStandardId);
		if(st != null){
			Intent intent = new Intent(context, StandardDetailAct.class);
			intent.putExtra("standard_id", st.getId());
			intent.putExtra("standard_name", st.getName());
			intent.putExtra("serial_number", st.getSerialnumber());
			intent.putExtra("standard_level", st.getStandardLevel());
			intent.putExtra("area_id", st.getAreaId());
			startActivity(intent);
		}
	}

	private void showAlertDialog(String msg) {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("提示");
		ad.setMessage(msg);
		ad.setPositiveButton("确定", null);
		ad.create().show();
	}

	/**
	 * Reads the stored detail JSON for mStandardId and, when there is none, hands loading over to
	 * the network callback.
	 */
	class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is dismissed in onPostExecute on the local and offline paths; on the
			// network path it stays open until callBack finishes.
			mProDialog = new ProgressDialog(mContext);
			mProDialog.setMessage("正在加载中，请稍候");
			mProDialog.setCanceledOnTouchOutside(false);
			mProDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			return bztdb.getStandardInfo(mStandardId);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty string means no local record exists for this standard.
			if (!TextUtils.isEmpty(result)) {
				try {
					Log.w("wbing", "local result = " + result);
					StandardDetailEntityNew stanDetailInfo = JsonParse.toObject(result,
							StandardDetailEntityNew.class);
					mBuyBookUrl = stanDetailInfo.buyurl; // 购买纸质版标准地址
					mBzxgUrl = stanDetailInfo.videourl; // 标准宣贯地址
					// Cleared before refilling so that a reload replaces the rows instead of
					// appending duplicates.
					if (mStandInfoList.size() > 0)
						mStandInfoList.clear();
					if (stanDetailInfo != null && stanDetailInfo.data != null
							&& stanDetailInfo.data.size() > 0) {
						mStandInfoList.addAll(stanDetailInfo.data);
						mAdapter.notifyDataSetChanged();
						// Because the list was just cleared and refilled, size() equals
						// data.size() and the index is always -5; for example 12 rows give 12 - 12
						// - 5.
						mListView.setSelection(mStandInfoList.size()
								- stanDetailInfo.data.size() - 5);
					}
					// Ends any pull-to-refresh indicator whether or not the parsed data had rows.
					mPullToRefreshListView.onRefreshComplete();
					if (mProDialog != null)
						mProDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Without a connection the dialog is closed and a toast is shown, and the detail
				// list stays empty.
				if(Utils.checkNetInfo(mContext))
				{
					MobileEduService.getInstance().getStandardInfo("getStandardInfo", mStandardId,
							callBack);
				} else {
					if (mProDialog != null)
						mProDialog.dismiss();
					showShortToast("网络连接失败，无法查看标准详情");
				}
			}
		}
	}

	/**
	 * Parses the server's detail JSON the same way as GetDataTask and fills the same list, URLs
	 * and dialog.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			try {
				Log.e("wbing", result);
				StandardDetailEntityNew stanDetailInfo = JsonParse.toObject(result,
						StandardDetailEntityNew.class);
				mBuyBookUrl = stanDetailInfo.buyurl; // 购买纸质版标准地址
				mBzxgUrl = stanDetailInfo.videourl; // 标准宣贯地址
				if (mStandInfoList.size() > 0)
					mStandInfoList.clear();
				if (stanDetailInfo != null && stanDetailInfo.data != null
						&& stanDetailInfo.data.size() > 0) {
					mStandInfoList.addAll(stanDetailInfo.data);
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(mStandInfoList.size()
							- stanDetailInfo.data.size() - 5);
				}
				mPullToRefreshListView.onRefreshComplete();
				if (mProDialog != null)
					mProDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				if (mProDialog != null)
					mProDialog.dismiss();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (mProDialog != null)
				mProDialog.dismiss();
			mPullToRefreshListView.onRefreshComplete();
		}

		@Override
		public void re_request(String requestFlag) {
			// Ignores requestFlag and always reissues the detail request with this same callback.
			MobileEduService.getInstance().getStandardInfo("getStandardInfo",
					mStandardId, callBack);
		}
	};
}
