/*
 * Shows book search results for a keyword taken from the launching intent, in a pull-to-refresh
 * list backed by an mBooks list that starts filled with ten sample books. Clicks update the
 * keyword and the sort state (order, asc, currentSort) along with matching arrow icons and colors.
 * A filter screen opened with request code 100 returns a typeId. The callBack field handles
 * responses tagged as a first or a further page: it either replaces or appends to mBooks and then
 * refreshes the adapter. The static PAGER counter and the isScroll flag, updated together by the
 * scroll listener and callBack, track which page has been reached.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.SearchBookAdapter;
import com.ixvivel.mobilebzt.yx.bean.Book;
import com.ixvivel.mobilebzt.yx.bean.SearchBookInfoJson;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索书籍结果页面
 */
public class BookSearchResultActivity extends BaseActivity implements
		View.OnClickListener {
	private View mReturn;
	private EditText mEtSearch;
	private View mSearch;
	private TextView mTvSortPrice;
	private TextView mTvSortSalesVolume;
	private TextView mTvSelection;
	private PullToRefreshListView mPlvBook;
	private ListView mLvBook;
	private View mNoData;
	private TextView mTvNoDataTip;

	private List<Book> mBooks;
	private SearchBookAdapter mBookAdapter;

	/**
	 * order picks the sort field, 1 for price and 2 for sales volume; asc is 1 for low-to-high and
	 * 0 for high-to-low, matching the arrow drawables set in onClick.
	 */
	private int order = 1;
	private int asc = 1;
	private String typeId = "";
	// 0:价格排序 1:销量排序
	private int currentSort = 0;

	private String mKeyword;

	/**
	 * Static, so the page counter is shared by every instance of this activity; a page counts as
	 * full when mBooks holds PAGER_COUNT * PAGER books.
	 */
	private static int PAGER = 1;
	private static int PAGER_COUNT = 10;
	/**
	 * Set when the scroll listener has already advanced PAGER, so the next further-page response
	 * does not advance it a second time.
	 */
	private boolean isScroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_book_search_result);
		init();
	}

	private void init() {
		// Reset here because PAGER is static and may still hold a count from an earlier instance.
		PAGER = 1;
		mKeyword = getIntent().getStringExtra("keyword");
		mBooks = new ArrayList<Book>();
		// 模拟数据
		for (int i = 0; i < 10; i++) {
			Book book = new Book();
			book.imageUrl = "http://book.apkbus.com/images/boo_19.jpg";
			book.name = "超大面积混凝土地面无缝施工技术规范" + i * 10;
			book.brief = "作者多年App开发的经验总结，重点介绍Android应用开发中常见的实用技巧和疑难问题解决方法，为打造高质量App提供了有价值的实践指导，可帮助读者迅速提升应用开发能力和解决疑难问题的能力。";
			book.publishInfo = "中国计划出版社出版发行";
			book.originPrice = i + 120;
			book.price = i + 84;
			mBooks.add(book);
		}
		mReturn = findViewById(R.id.iv_return);
		mEtSearch = (EditText) findViewById(R.id.et_search);
		mSearch = findViewById(R.id.iv_search);
		mTvSortPrice = (TextView) findViewById(R.id.tv_sort_price);
		mTvSortSalesVolume = (TextView) findViewById(R.id.tv_sort_sales_volume);
		mTvSelection = (TextView) findViewById(R.id.tv_selection);
		mPlvBook = (PullToRefreshListView) findViewById(R.id.plv_book);
		mPlvBook.init(3);
		mLvBook = mPlvBook.getRefreshableView();
		// The adapter gets the same mBooks list that callBack later clears and extends.
		mBookAdapter = new SearchBookAdapter(context, mBooks);
		mLvBook.setAdapter(mBookAdapter);
		mNoData = findViewById(R.id.no_data_view);
		mTvNoDataTip = (TextView) mNoData.findViewById(R.id.no_data_tv);
		mTvNoDataTip.setText("此分类下暂无上架书籍");
		mEtSearch.setText(mKeyword);

		mReturn.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mTvSortPrice.setOnClickListener(this);
		mTvSortSalesVolume.setOnClickListener(this);
		mTvSelection.setOnClickListener(this);

		// 先判断是否有网络
		if (Utils.checkNetInfo(this)) {
			if (TextUtils.isEmpty(mKeyword))
				mKeyword = "";
		}

		mPlvBook.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int mode) {
			}
		});
		mPlvBook.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				int lastItem = view.getLastVisiblePosition();
				// 滚动到倒数第4项且当前页已满时翻页
				if (totalItemCount > 4 && lastItem == totalItemCount - 4 && mBooks != null && mBooks.size() == PAGER_COUNT * PAGER) {
					PAGER++;
					isScroll = true;
				}
			}
		});
	}

	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// Runs for every response, before the flag and error code are checked, so the refresh
			// indicator stops even when no books arrive.
			mPlvBook.onRefreshComplete();
			String requestFlag = responseInfo.getRequestFlag();
			String result = responseInfo.result;
			// requestFlag separates a first-page response, which replaces the list, from a
			// further-page response, which appends to it; any other flag is ignored.
			if ("getFirstSearchBooks".equals(requestFlag)) {
				// 首次查询
				if ("1".equals(errorCode)) {
					SearchBookInfoJson bookInfoJson = JsonParse.toObject(
							result, SearchBookInfoJson.class);
					if (bookInfoJson != null && bookInfoJson.data != null
							&& bookInfoJson.data.size() > 0) {
						// Only a non-empty first page hides the no-data view; an empty or
						// unparsable one shows it and keeps the current list.
						mNoData.setVisibility(View.GONE);
						mBooks.clear();
						mBooks.addAll(bookInfoJson.data);
						mBookAdapter.resetList(mBooks);
					} else {
						mNoData.setVisibility(View.VISIBLE);
					}
				}
			} else if ("getMoreSearchBooks".equals(requestFlag)) {
				// 更多查询
				if ("1".equals(errorCode)) {
					SearchBookInfoJson bookInfoJson = JsonParse.toObject(
							result, SearchBookInfoJson.class);
					if (bookInfoJson != null && bookInfoJson.data != null
							&& bookInfoJson.data.size() > 0) {
						mBooks.addAll(bookInfoJson.data);
						mBookAdapter.resetList(mBooks);
						// When paging was not driven by scrolling, the list is positioned near the
						// join of old and new rows; e.g. with PAGER 2 and 20 books after adding
						// 10, the position is 20 - 10 - 5 = 5.
						if (PAGER > 1 && !isScroll) {
							mLvBook.setSelection(mBooks.size()
									- bookInfoJson.data.size() - 5);
						}
						// A scroll-driven page was already counted by the scroll listener.
						if (isScroll) {
							isScroll = false;
						} else {
							PAGER++;
						}
					}
				}
			}
		}

		@Override
		public void re_request(String requestFlag) {
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed request leaves mBooks, PAGER and isScroll as they were.
			mPlvBook.onRefreshComplete();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			this.finish();
			break;
		case R.id.iv_search:
			mKeyword = mEtSearch.getText().toString()
					.trim();
			if (TextUtils.isEmpty(mKeyword))
				mKeyword = "";
			break;
		case R.id.tv_sort_price:
			// Coming from sales sort, price sort starts ascending, while repeated price clicks
			// flip asc; since currentSort starts at 0, the first price click turns asc from 1 to 0
			// and shows the high-to-low arrow.
			order = 1;
			if (currentSort == 1) {
				currentSort = 0;
				asc = 1;
				mTvSortPrice.setCompoundDrawablesWithIntrinsicBounds(null,
						null, getResources().getDrawable(R.drawable.sort_from_low_to_high),
						null);
			} else if (currentSort == 0) {
				if (asc == 1) {
					asc = 0;
					mTvSortPrice.setCompoundDrawablesWithIntrinsicBounds(null,
							null, getResources().getDrawable(R.drawable.sort_from_high_to_low),
							null);
				} else if (asc == 0) {
					asc = 1;
					mTvSortPrice.setCompoundDrawablesWithIntrinsicBounds(null,
							null, getResources().getDrawable(R.drawable.sort_from_low_to_high),
							null);
				}
			}
			// The other header is reset to its neutral icon and black text, so only the active
			// sort is highlighted.
			mTvSortSalesVolume.setCompoundDrawablesWithIntrinsicBounds(null,
					null, getResources().getDrawable(R.drawable.sort_default),
					null);

			mTvSortPrice.setTextColor(getResources().getColor(R.color.red));
			mTvSortSalesVolume.setTextColor(getResources().getColor(R.color.black));

			// Each sort click also rereads the trimmed keyword from the search box.
			mKeyword = mEtSearch.getText().toString()
					.trim();
			if (TextUtils.isEmpty(mKeyword))
				mKeyword = "";
			break;
		case R.id.tv_sort_sales_volume:
			// Mirrors the price case: coming from price sort, sales sort starts ascending, e.g.
			// the first sales click gives currentSort 1 and asc 1; further sales clicks flip asc.
			order = 2;
			if (currentSort == 0) {
				currentSort = 1;
				asc = 1;
				mTvSortSalesVolume.setCompoundDrawablesWithIntrinsicBounds(
						null, null, getResources().getDrawable(
								R.drawable.sort_from_low_to_high),
						null);
			} else if (currentSort == 1) {
				if (asc == 1) {
					asc = 0;
					mTvSortSalesVolume
							.setCompoundDrawablesWithIntrinsicBounds(null, null,
									getResources().getDrawable(
											R.drawable.sort_from_high_to_low),
									null);
				} else if (asc == 0) {
					asc = 1;
					mTvSortSalesVolume
							.setCompoundDrawablesWithIntrinsicBounds(null, null,
									getResources().getDrawable(
											R.drawable.sort_from_low_to_high),
									null);
				}
			}
			mTvSortPrice.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.sort_default), null);

			mTvSortPrice.setTextColor(getResources().getColor(R.color.black));
			mTvSortSalesVolume.setTextColor(getResources().getColor(R.color.red));

			mKeyword = mEtSearch.getText().toString()
					.trim();
			if (TextUtils.isEmpty(mKeyword))
				mKeyword = "";
			break;
		case R.id.tv_selection:
			Intent intent = new Intent(context, SelectionActivity.class);
			// Request code 100 is matched in onActivityResult to pick up the chosen typeId.
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored; if data lacks the typeId extra, getStringExtra returns
		// null and typeId becomes null.
		if (requestCode == 100 && data != null) {
			typeId = data.getStringExtra("typeId");
		}
	}
}
