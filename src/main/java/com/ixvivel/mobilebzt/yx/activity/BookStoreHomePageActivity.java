/*
 * Builds a bookstore home screen: a pull-to-refresh expandable list whose header holds an
 * auto-advancing image banner with dot indicators and a row of category entries. init fills the
 * banner and book lists and posts messages to the shared Handler, which builds the banner (100)
 * and the list adapter (101) on the main thread. The banner advances through message 273, which
 * re-posts itself every two seconds; a touch pauses it and release resumes it after ten seconds.
 * Page changes post 274 to move the highlighted dot. JSON from the network callback or the cache
 * is parsed into the same lists and routed through the same messages.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.BookStoreBannerAdapter;
import com.ixvivel.mobilebzt.yx.adapter.HomePageBookAdapter;
import com.ixvivel.mobilebzt.yx.bean.Book;
import com.ixvivel.mobilebzt.yx.bean.BookBannerNewsJson;
import com.ixvivel.mobilebzt.yx.bean.HomePageBookInfoJson;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilebzt.yx.util.CacheHandler;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class BookStoreHomePageActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private View mReturn, mSearch;
	private EditText mEtSearch;
	private RadioGroup mRgContainer;
	private PullToRefreshExpandableListView mPelvBook;
	private ExpandableListView mElvBook;
	private HomePageBookAdapter mBookAdapter;
	private ViewPager mViewPager;
	private LinearLayout mDotContainer;
	private View mNationalStandard, mIndustryStandard, mLocalStandard, mEnglishStandard, mDesignAtlas, mBudgetQuato, mExamBook, mCategory;

	/**
	 * Both lists are created in init and only ever appended to by init and the parse methods; the
	 * Handler reads them when it rebuilds the banner and the adapter.
	 */
	private List<BookBannerNewsJson.BannerNewsInfo> mBannerInfos;
	private List<HomePageBookInfoJson.BookInfoNet> mBookInfos;
	/**
	 * The same key is used to save a successful response and to read it back in readCache.
	 */
	private String bannerNewsKey = "bannerNewsKey";
	private String hotBooksKey = "hotBooksKey";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTranslucentStatus();
		setContentView(R.layout.activity_bookstore_homepage);

		init();
	}

	@Override
	protected void onDestroy() {
		// Pending messages, above all the self-repeating 273 autoplay, would otherwise keep
		// running and touching this activity's views after it is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void init() {
		mBannerInfos = new ArrayList<BookBannerNewsJson.BannerNewsInfo>();
		mBookInfos = new ArrayList<HomePageBookInfoJson.BookInfoNet>();
		mReturn = this.findViewById(R.id.iv_return);
		mEtSearch = (EditText) this.findViewById(R.id.et_search);
		mSearch = this.findViewById(R.id.iv_search);
		mRgContainer = (RadioGroup) this.findViewById(R.id.rg_container);

		mPelvBook = (PullToRefreshExpandableListView) findViewById(R.id.pelv_book);
		// The refresh listener below acts only when it is called with this same mode value, 1.
		mPelvBook.init(1);
		mElvBook = mPelvBook.getRefreshableView();
		mElvBook.setGroupIndicator(null);
		// initHeadView also assigns the category views, so it has to run before their click
		// listeners are set further down.
		mElvBook.addHeaderView(initHeadView());
		// Returning true consumes every group click, so groups cannot be collapsed; together with
		// the expandGroup loop in message 101 they stay open.
		mElvBook.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		
		// 写死假数据
		for (int i = 0; i < 5; i++) {
			BookBannerNewsJson.BannerNewsInfo news = new BookBannerNewsJson.BannerNewsInfo();
			news.imgUrl = "http://book.apkbus.com/images/boo_2.jpg";
			news.pressType = 0;
			news.productId = "";
			news.webUrl = "http://www.baidu.com";
			mBannerInfos.add(news);
		}
		// The message is queued, so the banner is built only after init returns, once the header
		// views exist.
		handler.sendEmptyMessage(100);

		// 写死假数据
		HomePageBookInfoJson.BookInfoNet bookInfo = new HomePageBookInfoJson.BookInfoNet();
		bookInfo.title = "热卖图书";
		for (int i = 0; i < 10; i++) {
			Book book = new Book();
			book.imageUrl = "http://book.apkbus.com/images/boo_19.jpg";
			book.name = "超大面积混凝土地面无缝施工技术规范" + i * 10;
			book.brief = "作者多年App开发的经验总结，重点介绍Android应用开发中常见的实用技巧和疑难问题解决方法，为打造高质量App提供了有价值的实践指导，可帮助读者迅速提升应用开发能力和解决疑难问题的能力。";
			book.publishInfo = "中国计划出版社出版发行";
			book.originPrice = 120;
			book.price = 86;
			bookInfo.products.add(book);
		}
		mBookInfos.add(bookInfo);
		// Handled like 100: the adapter is built from mBookInfos when the main thread handles the
		// message.
		handler.sendEmptyMessage(101);

		mReturn.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mRgContainer.setOnCheckedChangeListener(this);

		mNationalStandard.setOnClickListener(this);// 国标
		mIndustryStandard.setOnClickListener(this);// 行标
		mLocalStandard.setOnClickListener(this);// 地标
		mEnglishStandard.setOnClickListener(this);// 英文标准
		mDesignAtlas.setOnClickListener(this);// 设计图集
		mBudgetQuato.setOnClickListener(this);// 预决算定额
		mExamBook.setOnClickListener(this);// 考试用书
		mCategory.setOnClickListener(this);// 分类

		if (Utils.checkNetInfo(this)) {
		}
		mPelvBook.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int mode) {
				// Rebinds the existing adapter to the current mBookInfos, so it relies on message
				// 101 having already created mBookAdapter.
				if (mode == 1) {
					mBookAdapter.setData(mBookInfos);
				}
				// The refresh indicator is closed for every mode, not only mode 1.
				mPelvBook.onRefreshComplete();
			}
		});
	}

	private void readCache() {
		// The parse methods only touch the lists and post Handler messages, so the view work still
		// happens on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				parseBannerNews(CacheHandler.getResultFromCache(bannerNewsKey));
				parseHomePageBooks(CacheHandler.getResultFromCache(hotBooksKey));
			}
		}).start();
	}

	private View initHeadView() {
		// Inflating with a null parent drops the root layout params from the XML, so AbsListView
		// params are set below before the view is used as a list header.
		View headView = LayoutInflater.from(context).inflate(R.layout.layout_book_homepage_head, null);

		mViewPager = (ViewPager) headView.findViewById(R.id.viewPager);
		mDotContainer = (LinearLayout) headView.findViewById(R.id.ll_dot_container);
		mNationalStandard = headView.findViewById(R.id.tv_national_standard);
		mIndustryStandard = headView.findViewById(R.id.tv_industry_standard);
		mLocalStandard = headView.findViewById(R.id.tv_local_standard);
		mEnglishStandard = headView.findViewById(R.id.tv_english_standard);
		mDesignAtlas = headView.findViewById(R.id.tv_design_atlas);
		mBudgetQuato = headView.findViewById(R.id.tv_budget_quato);
		mExamBook = headView.findViewById(R.id.tv_exam_book);
		mCategory = headView.findViewById(R.id.tv_category);

		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		headView.setLayoutParams(layoutParams);
		return headView;
	}

	/**
	 * Created during field initialisation on the main thread, so every message runs there. 100
	 * builds the banner, 101 the list, 273 moves the banner one page, and 274 moves the dot
	 * highlight.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				initBannerNewsView();
				break;
			case 101:
				// A new adapter is built on each 101, so every parse replaces the adapter instead
				// of notifying the old one.
				mBookAdapter = new HomePageBookAdapter(context, mBookInfos.size(), mBookInfos);
				mElvBook.setAdapter(mBookAdapter);
				// 展开所有Group
				for (int i = 0; i < mBookAdapter.getGroupCount(); i++) {
					mElvBook.expandGroup(i);
				}
				break;
			case 273:
				// With 5 banners the pager starts at item 1000, so the first tick moves to 1001,
				// which onPageSelected maps to dot 1001 % 5 = 1.
				int item = mViewPager.getCurrentItem() + 1;
				mViewPager.setCurrentItem(item, true);
				// 2s后再次发送消息
				sendEmptyMessageDelayed(273, 2000);
				break;
			case 274:
				// obj is the boxed banner index that onPageSelected puts in the message.
				int position = (Integer) msg.obj;
				swapTip(position);
				break;
			default:
				break;
			}
		}
	};

	private void swapTip(int position) {
		// Child index i is banner index i, because initBannerNewsView adds one dot per banner in
		// list order.
		for (int i = 0; i < mDotContainer.getChildCount(); i++) {
			if (position == i) {
				// 第position个需要设置为高亮
				mDotContainer.getChildAt(i).setBackgroundResource(R.drawable.tap2);
			} else {
				// 其他设为灰色
				mDotContainer.getChildAt(i).setBackgroundResource(R.drawable.tap1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_search:
			Intent intent = new Intent(context, BookSearchResultActivity.class);
			// Trimmed first, so a keyword made only of spaces counts as empty and shows the toast
			// instead of starting the search.
			String keyword = mEtSearch.getText().toString().trim();
			if (!TextUtils.isEmpty(keyword)) {
				intent.putExtra("keyword", keyword);
				startActivity(intent);
			} else {
				showShortToast("请输入搜索关键字");
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		default:
			break;
		}
	}

	/**
	 * Tells responses apart by request flag. super.onSuccess runs first, and errorCode is
	 * inherited from RequestCallBackModel, not declared here.
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		public void onStart() {

		}

		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			String result = responseInfo.result;
			if ("getBookBannerNews".equals(flag)) {
				// 首页Banner图片新闻数据信息
				if ("1".equals(errorCode)) {
					parseBannerNews(result);
					// The raw response is cached only when the code is "1", so readCache replays
					// only a response that succeeded.
					CacheHandler.saveResultToCache(result, bannerNewsKey);
				}
			} else if ("getHomePageBooks".equals(flag)) {
				// 首页热卖、新书图书数据请求
				mPelvBook.onRefreshComplete();
				if ("1".equals(errorCode)) {
					parseHomePageBooks(result);
					CacheHandler.saveResultToCache(result, hotBooksKey);
				}
			}
		}

		public void onFailure(HttpException error, String msg) {
			mPelvBook.onRefreshComplete();
		}

		public void re_request(String requestFlag) {
		}

	};

	/**
	 * 解析Banner图片新闻信息数据
	 * 
	 * @param json
	 */
	private void parseBannerNews(String json) {
		BookBannerNewsJson mBannerNews = JsonParse.toObject(json, BookBannerNewsJson.class);
		if (mBannerNews != null && mBannerNews.data != null && mBannerNews.data.size() > 0) {
			// Parsed entries are added after the ones already in the list; message 100 is sent
			// even when nothing parsed, so the banner is rebuilt from the list as it stands.
			mBannerInfos.addAll(mBannerNews.data);
		}
		handler.sendEmptyMessage(100);
	}

	/**
	 * 解析热卖、新书图书数据
	 * 
	 * @param json
	 */
	private void parseHomePageBooks(String json) {
		HomePageBookInfoJson mBooksJson = JsonParse.toObject(json, HomePageBookInfoJson.class);
		if (mBooksJson != null && mBooksJson.data != null && mBooksJson.data.size() > 0) {
			mBookInfos.addAll(mBooksJson.data);
		}
		handler.sendEmptyMessage(101);
	}

	/**
	 * 设置图片轮播数据
	 */
	private void initBannerNewsView() {
		if (mBannerInfos != null && mBannerInfos.size() > 0) {
			// Clearing first keeps a rebuild from adding a second set of dots.
			mDotContainer.removeAllViews();
			for (int i = 0; i < mBannerInfos.size(); i++) {
				ImageView image = new ImageView(this);
				if (i == 0) {
					image.setBackgroundResource(R.drawable.tap2);
				} else {
					image.setBackgroundResource(R.drawable.tap1);
				}
				// 添加到容器
				mDotContainer.addView(image);
				// 设置layout_width, layout_height, layout_margin
				int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(px, px, px, px);
				image.setLayoutParams(params);
			}

			// 设置viewpaeger
			mViewPager.setAdapter(new BookStoreBannerAdapter(this, mBannerInfos));
			// 设置item显示的位置
			mViewPager.setCurrentItem(mBannerInfos.size() * 200);

			// 发消息，让ViewPager动起来
			handler.removeMessages(273);
			handler.sendEmptyMessageDelayed(273, 2000);
			// 在触摸viewpager的后，不应该去播放了
			mViewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// 当手指按下的时候，不应该去播放
					case MotionEvent.ACTION_DOWN:
						handler.removeMessages(273);
						break;
					case MotionEvent.ACTION_UP:
						handler.removeMessages(273);
						// 10s后再继续播放
						handler.sendEmptyMessageDelayed(273, 10000);
						break;
					}
					// Returning false leaves the event to the ViewPager, so swiping still works
					// while autoplay is paused.
					return false;
				}
			});

			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				// 当页面被选中的时候
				@Override
				public void onPageSelected(int position) {
					// Maps the ever-growing pager position back to a banner and dot index, for
					// example 1003 % 5 = 3.
					int realPosition = position % mBannerInfos.size();
					// 发送消息提示
					Message msg = new Message();
					msg.obj = realPosition;
					msg.what = 274;
					handler.sendMessage(msg);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
	}

}
