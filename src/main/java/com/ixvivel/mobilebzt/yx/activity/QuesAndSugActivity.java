/*
 * Shows the user's suggestion records in a paged pull-to-refresh list fetched from
 * MobileEduService, and opens a detail screen when a record is tapped. Requests tagged
 * "getSuggestions" replace the list with page one, and requests tagged "getMoreSuggestions" append
 * the page after PAGE_NUM. One shared callback routes each response by its tag and reissues it on
 * retry. The first load runs at creation only when a user token exists; pull-down and the
 * application's feedback-change notification trigger later reloads. On the first visit, a dialog
 * about integral directions appears, and a preference records that it was shown.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.UserRecordAdapter;
import com.ixvivel.mobilebzt.yx.bean.UserRecordsNet;
import com.ixvivel.mobilebzt.yx.bean.UserRecordsNet.RecordNet;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class QuesAndSugActivity extends BaseActivity implements View.OnClickListener{
	private View mReturn;
	private View mNoDataView;
	private View mEnterUserFb;
	private TextView mTvNoData;
	private ListView mLvQuesAndSug;
	private UserRecordAdapter mAdapter;
	private PullToRefreshListView mPlvQesAndSug;
	/**
	 * Last page loaded so far. It only advances after a successful load-more, so a failed
	 * load-more asks for the same page next time.
	 */
	private int PAGE_NUM = 1;
	private int PAGE_COUNT = 20;
	private int TYPE = 5;
	/**
	 * Total record count reported by the server. Load-more only sends a request while the list
	 * holds fewer records than this.
	 */
	private int mCount;
	/**
	 * The adapter is built on this same list instance. Every load changes this list and then
	 * passes it back to the adapter.
	 */
	private List<RecordNet> mQuesAndSugLists = new ArrayList<RecordNet>();;
	private SharedPreferences sp;
	private boolean isShowIntegralTip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_app_q_and_s);
		init();
	}
	
	private void init() {
		sp = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
		// Defaults to false, so the integral dialog appears until showIntegralDirectionsDialog
		// stores true.
		isShowIntegralTip = sp.getBoolean("isShowIntegralTip", false);
		
		mReturn = findViewById(R.id.iv_return);
		mPlvQesAndSug = (PullToRefreshListView) findViewById(R.id.plv_q_and_s);
		mEnterUserFb = findViewById(R.id.tv_enter_user_fb);
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		
		mReturn.setOnClickListener(this);
		mEnterUserFb.setOnClickListener(this);
		mPlvQesAndSug.init(3);
		mLvQuesAndSug = mPlvQesAndSug.getRefreshableView();
		mAdapter = new UserRecordAdapter(context, mQuesAndSugLists, 1);
		mLvQuesAndSug.setAdapter(mAdapter);
		// The initial load is skipped without a token. The observer and pull-down reloads below
		// have no such check.
		if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
			MobileEduService.getInstance().getUserRecordsNew("getSuggestions", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 1, TYPE, callBack);
		}
		// When standard feedback changes elsewhere, the list reloads from page one so new or
		// edited records appear.
		MyApplication.getInstance().registerObserver(MyApplication.STANDARD_FEEDBACK_CHANGE, new ObserverModeListener() {
			
			@Override
			public void toUpate(Bundle params, Object data) {
				PAGE_NUM = 1;
				MobileEduService.getInstance().getUserRecordsNew("getSuggestions", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 1, TYPE, callBack);
			}
		});
		
		mPlvQesAndSug.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int refreshType) {
				if ( refreshType == 2 ) { // load the next page
					// The animation stops before the request goes out, because the callback's
					// "getMoreSuggestions" branch never calls onRefreshComplete.
					mPlvQesAndSug.onRefreshComplete();//加载完关闭动画效果
					if ( mQuesAndSugLists != null ) {
						if ( mQuesAndSugLists.size() == 0 ) {
							showShortToast("\u6ca1\u6709\u83b7\u53d6\u5230\u4efb\u4f55\u6570\u636e");
						} else if ( mQuesAndSugLists.size() < mCount ) {
							MobileEduService.getInstance().getUserRecordsNew("getMoreSuggestions", Constants.U_TOKEN, PAGE_NUM + 1, PAGE_COUNT, 1, TYPE, callBack);
						}
					} else {
						showShortToast("\u6ca1\u6709\u83b7\u53d6\u5230\u4efb\u4f55\u6570\u636e");
					}
				} else if ( refreshType == 1 ) { // reload from the first page
					PAGE_NUM = 1;
					MobileEduService.getInstance().getUserRecordsNew("getSuggestions", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 1, TYPE, callBack);
				}
			}
		});
		
		mLvQuesAndSug.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RecordNet data = (RecordNet) parent.getItemAtPosition(position);
				// Feedback types other than 0, 2 and 3 also keep flag 0.
				int flag = 0;
				int mFeedbackType = data.FeedbackType;
				int mIntegral = data.integral;
				// feedback types 2 and 3 are passed on as flag 10
				if (mFeedbackType == 0) {
					flag = 0;
				} else if (mFeedbackType == 2 || mFeedbackType == 3){
					flag = 10;
				}
				
				Intent intent = new Intent(context, StandardFeedbackRecordActivity.class);
				intent.putExtra("feedbackId", data.id);
				intent.putExtra("standardSerialnumber", data.standardSerialnumber);
				intent.putExtra("standardName", data.standardName);
				intent.putExtra("chapterId", data.chapterId);
				intent.putExtra("chapterSerialnumber", data.chapterSerialnumber);
				intent.putExtra("flag", flag);
				intent.putExtra("state", data.state);
				intent.putExtra("integral", mIntegral);
				startActivity(intent);
			}
		});
		
		if(!isShowIntegralTip){
			showIntegralDirectionsDialog();
			// Only the field is set here; showIntegralDirectionsDialog saves the persistent flag.
			isShowIntegralTip = true;
		}
	}
	
	/**
	 * Success handling reads errorCode after super.onSuccess has run: "1" means the data arrived,
	 * and "2" means it did not.
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			if("getSuggestions".equals(flag)){
				if ( mPlvQesAndSug != null ) {
					mPlvQesAndSug.onRefreshComplete();//加载完关闭动画效果
				}
				if ("1".equals(errorCode)) { // 1:获取成功
					String result = responseInfo.result;
					UserRecordsNet data = JsonParse.toObject(result, UserRecordsNet.class);
					if ( data != null ) {
						mCount = data.totalCount;
					}
					// The list is cleared before the empty check. An empty first page therefore
					// leaves no old records behind and shows the no-data view instead.
					if ( mQuesAndSugLists.size() > 0 ) {
						mQuesAndSugLists.clear();
					}
					if ( data == null || data.contents == null || data.contents.size() <= 0 ) {
						mPlvQesAndSug.setVisibility(View.GONE);
						mNoDataView.setVisibility(View.VISIBLE);
						return;
					}
					mPlvQesAndSug.setVisibility(View.VISIBLE);
					mNoDataView.setVisibility(View.GONE);
					mQuesAndSugLists.addAll(data.contents);
					mAdapter.resetList(mQuesAndSugLists);
					// After a reload, the list scrolls back to its top.
					mLvQuesAndSug.setSelection(0);
				} else if ("2".equals(errorCode)) { // 2:获取失败
					mPlvQesAndSug.setVisibility(View.GONE);
					mNoDataView.setVisibility(View.VISIBLE);
					mTvNoData.setText("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
				}
			} else if ("getMoreSuggestions".equals(flag)) {
				if ("1".equals(errorCode)) { // 1:获取成功
					String result = responseInfo.result;
					UserRecordsNet data = JsonParse.toObject(result, UserRecordsNet.class);
					if ( data == null || data.contents == null || data.contents.size() <= 0 ) {
						return;
					}
					// The page counter moves forward only after a non-empty page arrives. An empty
					// or failed load-more therefore leaves PAGE_NUM unchanged and lets the same
					// page be requested again.
					PAGE_NUM++;
					mQuesAndSugLists.addAll(data.contents);
					mAdapter.resetList(mQuesAndSugLists);
					// This scrolls to five rows above the first appended record. For example, with
					// 20 old records and 20 new ones, the size is 40 and 40 - 20 - 5 = 15.
					mLvQuesAndSug.setSelection(mQuesAndSugLists.size() - data.contents.size() - 5);
				} else if ("2".equals(errorCode)) { // 2:获取失败

				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			mPlvQesAndSug.onRefreshComplete();//加载完关闭动画效果
		}
		
		@Override
		public void re_request(String flag) {
			super.re_request(flag);
			if ("getSuggestions".equals(flag)) { // 意见
				// A retry asks for the same page as the request it repeats, so a retried load-more
				// asks for the same page again.
				MobileEduService.getInstance().getUserRecordsNew("getSuggestions", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 1, TYPE, callBack);
			} else if ("getMoreSuggestions".equals(flag)) {
				// Because PAGE_NUM has not advanced, PAGE_NUM + 1 is the same page the failed
				// load-more asked for.
				MobileEduService.getInstance().getUserRecordsNew("getMoreSuggestions", Constants.U_TOKEN, PAGE_NUM + 1, PAGE_COUNT, 1, TYPE, callBack);
			}
		}
		
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_enter_user_fb:
			Intent intent = new Intent(context, FeedbackActivity.class);//意见反馈界面
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void showIntegralDirectionsDialog() {
		
		View myView = LayoutInflater.from(context).inflate(R.layout.layout_integral_directions_dialog, null);
		
		AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setView(myView);
    	// The window attributes are changed after show(). For a 1080x1920 display, the dialog
    	// becomes 972 by 1344 pixels, with the fractions truncated by the int cast.
    	mDialog = b.create();
    	mDialog.show();
    	Window dialogWindow = mDialog.getWindow();
    	WindowManager m = getWindowManager();
    	Display d = m.getDefaultDisplay();
    	Point size = new Point();
    	d.getSize(size);
    	android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
    	p.width = (int) (size.x * 0.9);
    	p.height = (int) (size.y * 0.7);
    	dialogWindow.setAttributes(p);
    	// Saving true here stops the dialog from appearing on later visits, even if the user never
    	// taps either button.
    	sp.edit().putBoolean("isShowIntegralTip", true).commit();
    	
    	View btnClose = myView.findViewById(R.id.iv_close);
    	View btnKnow = myView.findViewById(R.id.tv_know);
    	
    	// The close icon and the "know" button both just dismiss the dialog held in mDialog.
    	btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
    	btnKnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
	
	/**
	 * Holds the integral dialog so the button listeners can dismiss it. It is assigned only in
	 * showIntegralDirectionsDialog.
	 */
	AlertDialog mDialog;
}
