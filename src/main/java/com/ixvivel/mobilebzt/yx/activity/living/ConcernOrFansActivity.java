/*
 * Shows a paged list of either the accounts a user follows or that user's fans, and lets the
 * viewer follow or unfollow entries. The Intent supplies "hostUid" and "flag" (1 for follows, 2
 * for fans). getData requests page pageNum of pageCount items, and callBack merges each result
 * into lists, which the adapter displays. Pulling up or scrolling near the end loads the next
 * page, while pulling down reloads page 1. Follow taps from the adapter go through
 * onConcernListener. On success they publish CONCERN_STATUS_CHANGE, which this activity also
 * observes and answers by reloading page 1.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.BaseActivity;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.adapter.living.ConcernOrFansListAdapter;
import com.ixvivel.mobilebzt.yx.bean.living.ConcernOrFans;
import com.ixvivel.mobilebzt.yx.bean.living.ConcernOrFansJson;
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
 * 
 * 类描述：关注或粉丝列表界面
 * 
 */
public class ConcernOrFansActivity extends BaseActivity implements ConcernOrFansListAdapter.ConcernListener, PullToRefreshBase.OnRefreshListener {
	private View mReturn;
	private TextView mTitle;
	private PullToRefreshListView mPlvList;
	private View mNoDataView;
	private TextView mTvNoData;
	private ImageView mIvNoData;

	private ConcernOrFansListAdapter mAdapter;
	private List<ConcernOrFans> lists = new ArrayList<ConcernOrFans>();// 用于存储list列表数据
	/**
	 * Any value other than 1 or 2 makes getData send no request and leaves the title unset.
	 */
	private int flag = 1;// 1表示关注，2表示粉丝
	private String hostUid;// 主播的userid
	/**
	 * concernCallBack reads this to choose its toast text, and it holds only the most recent tap.
	 */
	private int concernStatus; // 标识点击关注按钮的状态(1取消关注，2关注)
	/**
	 * Pages start at 1. A response that arrives while pageNum is 1 replaces the list instead of
	 * appending to it.
	 */
	private int pageNum = 1;
	private int pageCount = 20;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_concern_or_fans);
		init();

	}

	private void init() {
	
		hostUid = getIntent().getStringExtra("hostUid");
		flag = getIntent().getIntExtra("flag", 1);

		mReturn = findViewById(R.id.iv_return);
		mTitle = (TextView) findViewById(R.id.title);
		mPlvList = (PullToRefreshListView) findViewById(R.id.plv_list);
		mPlvList.init(3);
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		mIvNoData = (ImageView) findViewById(R.id.no_data_iv);

		// The adapter gets the same list instance that callBack later fills and passes back
		// through resetList.
		mAdapter = new ConcernOrFansListAdapter(context, lists);
		mPlvList.getRefreshableView().setAdapter(mAdapter);
		mPlvList.setOnRefreshListener(this);
		mAdapter.setListener(this);
		mIvNoData.setImageResource(R.drawable.no_live_data);

		getData();
		// The request is asynchronous, so setting the empty-state text after getData still happens
		// before any response arrives.
		if (flag == 1) {// 没有关注数据
			mTvNoData.setText(getResources().getString(R.string.no_concern_other));
		} else if (flag == 2) {// 没有粉丝数据
			mTvNoData.setText(getResources().getString(R.string.no_fans_data));
		}
		mReturn.setOnClickListener(new View.OnClickListener() {// 返回键监听
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mPlvList.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastValue = -1;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The next page is prefetched once the last visible position reaches four rows
				// before the end. With 20 rows loaded, reaching position 16 requests page 2. The
				// changed check keeps a burst of onScroll calls at the same position from firing
				// more than one request.
				int value = view.getLastVisiblePosition();
				boolean changed = value != lastValue;
				lastValue = value;
				if (totalItemCount > 4) {
					if (changed && value == totalItemCount - 4) {
						pageNum++;
						getData();
					}
				}
			}
		});
		MyApplication.getInstance().registerObserver(MyApplication.CONCERN_STATUS_CHANGE, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle bundle, Object obj) {
				// Every status change, including one made from this screen, resets to page 1 so
				// the follow buttons match the server.
				pageNum = 1;
				getData();
			}
		});
	}

	@Override
	public void onConcernListener(int status, String hostUid) {// 关注按钮触发监听事件
		this.concernStatus = status;
		// Status 1 means the entry is currently followed, so the request sends "2" to unfollow.
		// Status 2 sends "1" to follow. Any other status sends nothing.
		if (concernStatus == 1) {// 取消关注
			MobileEduService.getInstance().uploadConcern(Constants.U_USER_ID, hostUid, "2", concernCallBack);
		} else if (concernStatus == 2) {// 关注
			MobileEduService.getInstance().uploadConcern(Constants.U_USER_ID, hostUid, "1", concernCallBack);
		}
	}


	@Override
	public void onRefresh(int mode) {
		// Modes other than 1 and 2 reload the current page without changing pageNum.
		if (mode == 1) {// 下拉刷新
			pageNum = 1;
		} else if (mode == 2) {// 上拉加载
			pageNum++;
		}
		getData();
	}

	// 请求http接口数据
	RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String json = responseInfo.result;
			// The refresh indicator is stopped before the error check, so it ends whatever the
			// outcome.
			mPlvList.onRefreshComplete();
			if (errorCode.equals("1")) {// 网络请求成功
				ConcernOrFansJson info = JsonParse.toObject(json, ConcernOrFansJson.class);
				if (pageNum == 1) {
					lists.clear();
				}
				// When the body cannot be parsed, the list is hidden and the empty view shown, and
				// the adapter is not reset.
				if (info == null) {
					mPlvList.setVisibility(View.GONE);
					mNoDataView.setVisibility(View.VISIBLE);
				} else {
					// An empty or missing datas page adds nothing. The empty view then appears
					// only if lists holds no earlier rows.
					if (info.datas != null && info.datas.size() > 0) {
						lists.addAll(info.datas);
					}
					if (lists.size() > 0) {
						mPlvList.setVisibility(View.VISIBLE);
						mNoDataView.setVisibility(View.GONE);
					} else {
						mNoDataView.setVisibility(View.VISIBLE);
					}

					mAdapter.resetList(lists);
				}
			} else if (errorCode.equals("2")) {
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			mPlvList.onRefreshComplete();
			// The page number is rolled back so the next load retries the page that failed. A
			// failure on page 1 leaves it at 1.
			if (pageNum > 1) {
				pageNum--;
			}
		}

		@Override
		public void re_request(String requestFlag) {
			super.re_request(requestFlag);
		}
	};

	// 关注的监听
	RequestCallBack<String> concernCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			if (errorCode.equals("1")) {// 网络请求成功
				if (concernStatus == 1) {// 取消关注
					showShortToast("取消关注成功");
				} else if (concernStatus == 2) {// 关注
					showShortToast("关注成功");
				}
				// Notifying observers also triggers this activity's own listener, which reloads
				// page 1.
				MyApplication.getInstance().updateObserver(MyApplication.CONCERN_STATUS_CHANGE, null, null);
			} else if (errorCode.equals("2")) {
				if (concernStatus == 1) {// 取消关注
					showShortToast("取消关注失败");
				} else if (concernStatus == 2) {// 关注
					showShortToast("关注失败");
				}
			}
		}

		@Override
		public void re_request(String requestFlag) {

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Any status except 1, including the default 0, shows the follow-failure message.
			if (concernStatus == 1) {// 取消关注
				showShortToast("取消关注失败");
			} else {
				showShortToast("关注失败");
			}

		}
	};

	private void getData() {
		// The list type is sent as "1" for follows or "2" for fans, and the title is reset on
		// every request.
		if (flag == 1) {// 关注
			mTitle.setText("关注");
			MobileEduService.getInstance().getConcernOrFansData("getConcernOrFansData", Constants.U_USER_ID, hostUid, "1", pageNum, pageCount, callBack);
		} else if (flag == 2) {// 粉丝
			mTitle.setText("粉丝");
			MobileEduService.getInstance().getConcernOrFansData("getConcernOrFansData", Constants.U_USER_ID, hostUid, "2", pageNum, pageCount, callBack);
		}
	}
}
