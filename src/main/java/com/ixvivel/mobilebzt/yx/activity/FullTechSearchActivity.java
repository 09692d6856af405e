/*
 * Runs a keyword search over technology content through MobileEduService and shows the matches, 20
 * per page, in a pull-to-refresh list. The first keyword comes from the "keyword" intent extra,
 * and the search button replaces it with the trimmed text of the search box. Every request reports
 * back to one shared callback, which tells replies apart by their request flag. A first-page reply
 * replaces the list and resets mPage to 1, while a "_more" reply appends rows and advances mPage.
 * More rows are requested either by pulling up or by scrolling close to the end of the list.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.TechnologyAdapter;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.TechnologyInfos;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.CalcPixelValues;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class FullTechSearchActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Handed to the adapter in findView, so adding to or clearing this list changes what the list
	 * view shows once notifyDataSetChanged is called.
	 */
	private List<TechnologyInfos.TechnologyInfo> mTechnologyInfoList = new ArrayList<TechnologyInfos.TechnologyInfo>();
	private EditText mSearchEt;
	private PullToRefreshListView mListRefreshView;
	private TechnologyAdapter mAdapter;
	private View mNoDataView;
	private String mKeyWords;
	/**
	 * Page size sent with every request, and also used to judge whether the last page came back
	 * full.
	 */
	private final int PAGE_COUNT = 20;
	/**
	 * Number of pages held in mTechnologyInfoList; the next load-more request asks for mPage + 1.
	 */
	private int mPage = 1;
	/**
	 * Set while a load-more request is in flight and cleared by either callback path; only the
	 * scroll listener checks it.
	 */
	private boolean mLoadingMore = false;
	private int moveViewWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_tech_search);
		findView();
	}

	private void findView() {

		mKeyWords = getIntent().getStringExtra("keyword");
		if (mKeyWords == null) {
			mKeyWords = "";
		}
		mSearchEt = (EditText) findViewById(R.id.et_search);
		mSearchEt.setText(mKeyWords);
		mSearchEt.setSelection(mKeyWords.length());
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.cancle_tv).setOnClickListener(this);
		findViewById(R.id.search_iv).setOnClickListener(this);
		mNoDataView = findViewById(R.id.no_data_view);
		TextView nodataTv = (TextView) findViewById(R.id.no_data_tv);
		nodataTv.setText(context.getResources().getString(R.string.no_about_data));
		mAdapter = new TechnologyAdapter(context, mTechnologyInfoList,
				mKeyWords);
		mListRefreshView = (PullToRefreshListView) findViewById(R.id.plv_standard);
		// pull-up (load more) refresh mode
		mListRefreshView.init(2);
		mListRefreshView.getRefreshableView().setAdapter(mAdapter);
		mListRefreshView.setOnRefreshListener(refreshListener);

		int screenW = CalcPixelValues.getScreenW(this);
		// Half the screen width; resetMoveViewW builds on this value.
		moveViewWidth = (screenW/2) ;
		resetMoveViewW();
		getData();

		mListRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				int lastVisiblePosition = view.getLastVisiblePosition();
				// Fires once the last visible row is the fourth from the end, for example row 16
				// of 20, and only when no load-more request is pending.
				if (!mLoadingMore && totalItemCount > 4 && lastVisiblePosition == (totalItemCount - 4)) {
					// A list shorter than mPage pages means the last reply was short, so no
					// request is made. For example, 17 rows with mPage 1 gives 17 < 20 and the
					// indicator simply stops. With 40 rows and mPage 2, page 3 is requested.
					if (mTechnologyInfoList != null
							&& mTechnologyInfoList.size() < mPage
									* PAGE_COUNT) {
						mListRefreshView.onRefreshComplete();
					} else {
						mLoadingMore = true;
						MobileEduService.getInstance().getTyPromotionList(
								"getSearchStandardContent_more", mKeyWords,
								mPage + 1, PAGE_COUNT, callBack);
					}
				}
			}
		});
	}

	private void getData() {
		MobileEduService.getInstance().getTyPromotionList(
				"getSearchStandardContent", mKeyWords, 1, PAGE_COUNT, callBack);
	}

	PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(int mode) {
			// 1: pull down to reload, 2: pull up to load more
			if (mode == 1) {
				getData();
			} else if (mode == 2) {
				// Same end-of-data test as the scroll listener, but this path does not check
				// mLoadingMore.
				if (mTechnologyInfoList != null
						&& mTechnologyInfoList.size() < mPage * PAGE_COUNT) {
					mListRefreshView.onRefreshComplete();
				} else {
					mLoadingMore = true;
					MobileEduService.getInstance().getTyPromotionList(
							"getSearchStandardContent_more", mKeyWords, mPage + 1,
							PAGE_COUNT, callBack);
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	private void resetMoveViewW() {
		// Bottom-aligned params three quarters of moveViewWidth wide and 3 dp tall. On a
		// 1080-pixel-wide screen: moveViewWidth 540, width 405, left margin 67.
		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(
				moveViewWidth * 3 / 4, CalcPixelValues.dip2px(this, 3.0f));
		lp0.leftMargin = moveViewWidth / 8;
		lp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			if ("getSearchStandardContent".equals(flag)) {
				// Page 1 is restored even when errorCode is not "1"; errorCode is a field
				// inherited from RequestCallBackModel, and only "1" counts as success here.
				mPage = 1;
				if ("1".equals(errorCode)) {
					TechnologyInfos techInfos = JsonParse.toObject(responseInfo.result,
							TechnologyInfos.class);
					if (mTechnologyInfoList.size() > 0)
						mTechnologyInfoList.clear();
					// An empty or unparsable first page hides the list and shows the no-data view
					// instead.
					if (techInfos != null && techInfos.data != null && techInfos.data.size() > 0) {
						mListRefreshView.setVisibility(View.VISIBLE);
						mNoDataView.setVisibility(View.GONE);
						mTechnologyInfoList.addAll(techInfos.data);
					} else {
						mListRefreshView.setVisibility(View.GONE);
						mNoDataView.setVisibility(View.VISIBLE);
					}
					mAdapter.notifyDataSetChanged();
					mListRefreshView.getRefreshableView().setSelection(0);
				}
				// Stops the refresh indicator whatever errorCode was.
				mListRefreshView.onRefreshComplete();

			}
			if ("getSearchStandardContent_more".equals(flag)) {
				if ("1".equals(errorCode)) {
					TechnologyInfos technologyinfos = JsonParse.toObject(responseInfo.result, TechnologyInfos.class);
					if (technologyinfos != null && technologyinfos.data != null && technologyinfos.data.size() > 0) {
						mTechnologyInfoList.addAll(technologyinfos.data);
						mAdapter.notifyDataSetChanged();
						// Scrolls to five rows above the first new row. For example, 20 old rows
						// plus 20 new rows gives 40 - 20 - 5 = 15.
						mListRefreshView.getRefreshableView().setSelection(mTechnologyInfoList.size()-technologyinfos.data.size()-5);
						// mPage moves on only when the reply held rows.
						mPage++;
					}
				}
				mLoadingMore = false;
				mListRefreshView.onRefreshComplete();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// On failure the indicator stops and loading more is allowed again; the list and mPage are kept.
			mLoadingMore = false;
			mListRefreshView.onRefreshComplete();
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			KeyBoardUtils.hideSoftInput(this);
			finish();
			break;
		case R.id.cancle_tv:
			// Clears only the text box; mKeyWords and the shown results stay until the next
			// search.
			mSearchEt.setText("");
			KeyBoardUtils.hideSoftInput(this);
			break;
		case R.id.search_iv:
			// The new keyword goes to the service; the page reset to 1 happens when the first-page
			// reply arrives.
			mKeyWords = mSearchEt.getText().toString().trim();
			getData();
			KeyBoardUtils.hideSoftInput(this);
			break;

		default:
			break;
		}
	}
}
