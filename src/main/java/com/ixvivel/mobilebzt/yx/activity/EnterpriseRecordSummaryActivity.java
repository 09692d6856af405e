/*
 * Shows a paged, pull-to-refresh list of user records from MobileEduService. The integer "flag"
 * extra chooses the title and the last two arguments of every getUserRecords call. Every request
 * shares one callback, which routes on the request flag string. "getData" replaces the list with
 * page 1, "getMoreData" appends the next page, and "CheckFkStates" decides whether a tapped record
 * may open StandardFeedbackRecordActivity. PAGE_NUM, totalCount, recordNet and recordContents are
 * shared between the listeners and that callback.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.UserRecordAdapter;
import com.ixvivel.mobilebzt.yx.bean.UserRecordsNet;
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

/**
 *  企业用户提问界面
 */
public class EnterpriseRecordSummaryActivity extends BaseActivity {
	private ImageView mIvReturn;// 返回按钮
	private TextView mTvTitle;//标题
	private ListView mLvRecordSummary;
	private View mNoData;
	private TextView mTvNoData;
	private PullToRefreshListView mPlvRecordSummary;
	/**
	 * Read from the "flag" extra, defaulting to -1. Values 1 to 5 pick request arguments; any
	 * other value sends no request and leaves the title unchanged.
	 */
	private int flag;
	private UserRecordAdapter recordAdapter;
	/**
	 * Set on each item click and read later by enterNextActivity and by the CheckFkStates retry,
	 * so it always holds the last tapped row.
	 */
	private UserRecordsNet.RecordNet recordNet;// 点击的那一条条目

	// 当前要加载的页数
	private int PAGE_NUM = 1;
	// 一页要显示的数量
	private int PAGE_COUNT = 20;
	/**
	 * The same instance is handed to the adapter, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<UserRecordsNet.RecordNet> recordContents = new ArrayList<UserRecordsNet.RecordNet>();
	/**
	 * Taken from the last "getData" response and compared with recordContents.size() to decide
	 * whether a pull-up may load more.
	 */
	private int totalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_enterprise_record_summary);
		// init must follow setContentView, because every findViewById in it reads the layout set
		// there.
		init();
	}

	private void init() {
		flag = getIntent().getIntExtra("flag",-1);
		mIvReturn = (ImageView) findViewById(R.id.iv_return);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mNoData = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		mTvNoData.setText("您没有获取到任何数据");

		mPlvRecordSummary = (PullToRefreshListView) findViewById(R.id.plv_enterprise_record_summary);
		mPlvRecordSummary.init(3);
		mLvRecordSummary = mPlvRecordSummary.getRefreshableView();

		recordAdapter = new UserRecordAdapter(context, recordContents,0);
		mLvRecordSummary.setAdapter(recordAdapter);

		showConnectionProgress();
		// The flags map to fixed trailing arguments: 1 to (3,1), 2 to (2,1), 3 to (3,2), 4 to
		// (3,3) and 5 to (3,4). The same mapping is repeated in the refresh, retry, observer and
		// CheckFkStates branches, so any change must be made in each. Flag 2 sets no title here.
		if(flag==1){
			mTvTitle.setText("您收到的提问");
			MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 3, 1, callBack);
		}else if(flag==2){
			MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 2, 1, callBack);
		}else if(flag==3){
			mTvTitle.setText("专家组收到的提问");
			MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 3, 2, callBack);
		}else if(flag==4){
			mTvTitle.setText("您收到的提问");
			MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 3, 3, callBack);
		}else if(flag==5){
			mTvTitle.setText("您收到的建议");
			MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 3, 4, callBack);
		}

		// 返回上一级界面
		mIvReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mPlvRecordSummary.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int mode) {
				if (mode == 2) { // 上拉
					// The pull-up indicator closes at once rather than on the response. For
					// example, with totalCount 45, a list of 40 is below 45, so page 3 is asked
					// for; once the list holds 45, nothing more is requested.
					mPlvRecordSummary.onRefreshComplete();
					// 判断是否还有更多数据可以加载
					if (recordContents != null && recordContents.size() < totalCount) {
						// The next page is requested and the page number goes up only when it
						// arrives, so a retry through re_request asks for this same page again.
						if(flag==1){
							MobileEduService.getInstance().getUserRecords("getMoreData", Constants.U_TOKEN, PAGE_NUM + 1, PAGE_COUNT, 3, 1, callBack);
						}else if(flag==2){
							MobileEduService.getInstance().getUserRecords("getMoreData", Constants.U_TOKEN, PAGE_NUM + 1, PAGE_COUNT, 2, 1, callBack);
						}else if(flag==3){
							MobileEduService.getInstance().getUserRecords("getMoreData", Constants.U_TOKEN, PAGE_NUM + 1, PAGE_COUNT, 3, 2, callBack);
						}else if(flag==4){
							MobileEduService.getInstance().getUserRecords("getMoreData", Constants.U_TOKEN, PAGE_NUM + 1, PAGE_COUNT, 3, 3, callBack);
						}else if(flag==5){
							MobileEduService.getInstance().getUserRecords("getMoreData", Constants.U_TOKEN, PAGE_NUM + 1, PAGE_COUNT, 3, 4, callBack);
						}
					}
				}else if (mode == 1) { // 下拉
					// Resetting to page 1 means a later pull-up asks for page 2. The "getData"
					// success clears the list instead of appending to it.
					PAGE_NUM = 1;
					if(flag==1){
						MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 3, 1, callBack);
					}else if(flag==2){
						MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 2, 1, callBack);
					}else if(flag==3){
						MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 3, 2, callBack);
					}else if(flag==4){
						MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 3, 3, callBack);
					}else if(flag==5){
						MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 3, 4, callBack);
					}
				}
			}
		});

		mLvRecordSummary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is taken through the parent rather than recordContents, so the list's
				// own adapter maps the position.
				recordNet = (UserRecordsNet.RecordNet) parent.getItemAtPosition(position);
				// Flags 1, 3 and 4 first ask the server for the record's state, and they navigate
				// only if that reply has errorCode "1". Flags 2 and 5 open the detail screen at
				// once.
				if (flag==1 || flag==3 || flag==4) {
					MobileEduService.getInstance().CheckFkStates("CheckFkStates", Constants.U_TOKEN, recordNet.id, callBack);
				}else{
					enterNextActivity();
				}

			}
		});

		// A data-change notification reloads page 1 only for flags 1 and 3; other flags ignore it.
		MyApplication.getInstance().registerObserver(MyApplication.RECEIVE_DATA_CHANGE, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle bundle, Object object) {
				PAGE_NUM = 1;
				if(flag==1){
					MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 3, 1, callBack);
				}else if(flag==3){
					MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 3, 2, callBack);
				}
			}
		});
	}

	/**
	 * Forwards the tapped record's fields and a new flag: 1, 3 and 4 become 5, 2 stays 2, and 5
	 * becomes 6. Any other flag forwards none.
	 */
	private void enterNextActivity(){
		Intent intent = new Intent(context,StandardFeedbackRecordActivity.class);
		intent.putExtra("feedbackId",recordNet.id);
		intent.putExtra("standardSerialnumber",recordNet.standardSerialnumber);
		intent.putExtra("standardName",recordNet.standardName);
		intent.putExtra("chapterId",recordNet.chapterId);
		intent.putExtra("state",recordNet.state);
		intent.putExtra("chapterSerialnumber",recordNet.chapterSerialnumber);
		if(flag==1 || flag==3 || flag==4){
			intent.putExtra("flag",5);
		}else{
			if(flag==2){
				intent.putExtra("flag",2);
			}else if(flag==5){
				intent.putExtra("flag",6);
			}
		}

		startActivity(intent);
	}

	/**
	 * errorCode is an inherited field of RequestCallBackModel, and super.onSuccess is called
	 * before any branch reads it.
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this){

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// The string passed as the first argument of each service call comes back here and
			// selects the branch.
			String str = responseInfo.getRequestFlag();
			if("getData".equals(str)){
				mPlvRecordSummary.onRefreshComplete();
				if("1".equals(errorCode)){
					String result = responseInfo.result;
					UserRecordsNet recordsNet = JsonParse.toObject(result, UserRecordsNet.class);
					// totalCount is refreshed only by page 1 loads, so pull-up paging always
					// compares against the latest full reload.
					totalCount = recordsNet.totalCount;
					// The list is emptied before filling, so a reload never stacks on old rows. An
					// empty result still leaves it cleared and shows the no-data view.
					if(recordContents.size()>0){
						recordContents.clear();
					}

					if(recordsNet.contents!=null && recordsNet.contents.size()>0){
						mNoData.setVisibility(View.GONE);
						mPlvRecordSummary.setVisibility(View.VISIBLE);

						recordContents.addAll(recordsNet.contents);
						recordAdapter.resetList(recordContents);

						// 回到列表顶部
						mLvRecordSummary.setSelection(0);
					}else{
						mNoData.setVisibility(View.VISIBLE);
						mPlvRecordSummary.setVisibility(View.GONE);
					}
				}else if("2".equals(errorCode)){
					// Code "2" is shown as no data; other codes leave the screen as it was.
					mNoData.setVisibility(View.VISIBLE);
					mPlvRecordSummary.setVisibility(View.GONE);
				}

			}else if("getMoreData".equals(str)){
				if("1".equals(errorCode)){
					// The page advances on code "1" even if the page turns out empty. A failed
					// load leaves PAGE_NUM unchanged, so the next pull-up asks for the same page.
					PAGE_NUM++;
					String result = responseInfo.result;
					UserRecordsNet recordsNet = JsonParse.toObject(result, UserRecordsNet.class);

					if(recordsNet!=null && recordsNet.contents!=null && recordsNet.contents.size()>0){
						recordContents.addAll(recordsNet.contents);
						recordAdapter.resetList(recordContents);

						// Keeps the view near the old end. For example, with 40 old rows and 20
						// new, 60 - 20 - 5 = 35, which puts row 35 at the top, five rows above the
						// first new item.
						mLvRecordSummary.setSelection(recordContents.size()-recordsNet.contents.size()-5);
					}
				}else if("2".equals(errorCode)){
					showShortToast("获取数据失败");
				}

			}else if("CheckFkStates".equals(str)){
				if("1".equals(errorCode)){
					// Code "1" opens the record. Code "3" reloads page 1 for flags 1, 3 and 4, the
					// only flags that send this request; other codes do nothing.
					enterNextActivity();
				}else if("3".equals(errorCode)){
					PAGE_NUM = 1;
					if(flag==1){
						MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 3, 1, callBack);
					}else if(flag==3){
						MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 3, 2, callBack);
					}else if(flag==4){
						MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 3, 3, callBack);
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException e, String msg) {
			// Closes a pending refresh indicator for every failed request, whichever flag string
			// it carried.
			if(mPlvRecordSummary!=null){
				mPlvRecordSummary.onRefreshComplete();
			}
		}

		@Override
		public void re_request(String requestFlag) {
			// Resends the failed request by its flag string. "getMoreData" again uses PAGE_NUM +
			// 1, which is still the missing page because only success advances PAGE_NUM.
			// "CheckFkStates" uses the last tapped record.
			if("getData".equals(requestFlag)){
				if(flag==1){
					MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 3, 1, callBack);
				}else if(flag==2){
					MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 2, 1, callBack);
				}else if(flag==3){
					MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 3, 2, callBack);
				}else if(flag==4){
					MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 3, 3, callBack);
				}else if(flag==5){
					MobileEduService.getInstance().getUserRecords("getData", Constants.U_TOKEN, PAGE_NUM, PAGE_COUNT, 3, 4, callBack);
				}
			}else if("getMoreData".equals(requestFlag)){
				if(flag==1){
					MobileEduService.getInstance().getUserRecords("getMoreData", Constants.U_TOKEN, PAGE_NUM + 1, PAGE_COUNT, 3, 1, callBack);
				}else if(flag==2){
					MobileEduService.getInstance().getUserRecords("getMoreData", Constants.U_TOKEN, PAGE_NUM + 1, PAGE_COUNT, 2, 1, callBack);
				}else if(flag==3){
					MobileEduService.getInstance().getUserRecords("getMoreData", Constants.U_TOKEN, PAGE_NUM + 1, PAGE_COUNT, 3, 2, callBack);
				}else if(flag==4){
					MobileEduService.getInstance().getUserRecords("getMoreData", Constants.U_TOKEN, PAGE_NUM + 1, PAGE_COUNT, 3, 3, callBack);
				}else if(flag==5){
					MobileEduService.getInstance().getUserRecords("getMoreData", Constants.U_TOKEN, PAGE_NUM + 1, PAGE_COUNT, 3, 4, callBack);
				}
			}else if("CheckFkStates".equals(requestFlag)){
				MobileEduService.getInstance().CheckFkStates("CheckFkStates", Constants.U_TOKEN, recordNet.id, callBack);
			}
		}
	};
}
