/*
 * Shows a banner of photo news that turns on its own above a tabbed pager of twelve technology
 * categories, plus a popup of category labels for jumping to a tab. Banner data comes from a cache
 * read on a background thread and, when the device is online, from a network request. Both paths
 * go through parsPhotoNews, which posts message 10002 so the handler builds the dots and the
 * banner adapter on the main thread. Handler message 273 moves the banner forward every 2 seconds
 * while the screen is resumed, and 274 updates the dots. The flag mPhotoFromNet, checked under the
 * activity's lock, stops cached data from being parsed once network data has arrived.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.ScrollFigureAdapter;
import com.ixvivel.mobilebzt.yx.fragment.TechAchieveItemFragment;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.BannerJson;
import com.ixvivel.mobilebzt.yx.net.info.PhotoNews;
import com.ixvivel.mobilebzt.yx.net.info.TechnologyInfos;
import com.ixvivel.mobilebzt.yx.util.CacheHandler;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.ixvivel.mobilebzt.yx.view.PagerSlidingTabStrip;
import com.ixvivel.mobilebzt.yx.view.XCFlowLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TechAchieveActivity extends BaseFragmentActivity implements View.OnClickListener {
	private View mReturn;
	private View mTechSearchView; 
	private ViewPager mViewPager;
	private LinearLayout mViewGroup;
	private DisplayMetrics mDm;
	private PagerSlidingTabStrip mSlideTabs;
	private ViewPager mSlidePager;
	private TextView mArrow;
	private BannerJson mKjtgNews;
	private List<PhotoNews.PhotoNew> mPhotoList;	
	/**
	 * Used as the pager's offscreen limit; with twelve categories this keeps every tab fragment
	 * alive instead of recreating it when the user swipes away.
	 */
	private static final int VIEW_PAGE_SIZE = 12;
	/**
	 * The order matters: a label's index is its tab position, the position passed to each
	 * fragment, and the value getId returns.
	 */
	private static final String[] mCategoryArray = { "全部","地基基础与地下空间工程技术", "混凝土技术", "钢筋及预应力技术","模板及脚手架技术","钢结构技术","机电安装工程技术","绿色施工技术","防水技术","抗震加固与监测技术","信息化应用技术","其他"};
	/**
	 * Index of the label shown in the accent colour in the popup; it is set from the current tab
	 * each time the popup opens.
	 */
	private int selectedIndex;
	private PopupWindow mPopupWindow;
	private XCFlowLayout mXcfLayout;
	/**
	 * A new random key for each activity instance; readCacheForList reads the list cache under it.
	 */
	private String cacheKey = UUID.randomUUID().toString();
	/**
	 * A fixed key, so banner data saved by one instance can be read by the next one.
	 */
	private String photoCacheKey="photoCacheKeyTechnology";
	/**
	 * Set by the network callback before it parses. The cache thread reads it under the activity
	 * lock and skips its own parse when it is set.
	 */
	private volatile boolean mPhotoFromNet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_tech_achieve);
		initView();
	}

	/**
	 * The banner views are looked up before the cache read and the request start, because their
	 * results reach initPhotoView through the handler and need these views.
	 */
	private void initView() { 
		mReturn = findViewById(R.id.iv_return);
		mTechSearchView = findViewById(R.id.tech_search_iv);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		readCacheForList();
		if(Utils.checkNetInfo(this)){
			// The flag "getPhotoNews" comes back through getRequestFlag, and the callback handles
			// only responses that carry it.
			MobileEduService.getInstance().getKjtgPhoto("2", "getPhotoNews", callback);
		}
		mReturn.setOnClickListener(this);
		mTechSearchView.setOnClickListener(this);
		
		mDm = getResources().getDisplayMetrics();
		mSlidePager = (ViewPager) findViewById(R.id.slide_pager);
		mSlideTabs = (PagerSlidingTabStrip) findViewById(R.id.slide_tabs);
		mArrow = (TextView) findViewById(R.id.arrow_tv);
		mArrow.setOnClickListener(this);
		// The adapter is set only once, so a later call does not replace the tab fragments.
		if (mSlidePager.getAdapter() == null) {
			mSlidePager.setOffscreenPageLimit(VIEW_PAGE_SIZE);
			mSlidePager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
		}
		// The strip takes its tab titles from the adapter, so it must be bound after the adapter
		// is set.
		mSlideTabs.setViewPager(mSlidePager);
		setTabsValue();
	}
	/**
	 * 对PagerSlidingTabStrip的各项属性进行赋值。
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		mSlideTabs.setShouldExpand(true);
		// 设置Tab底部线的高度
		mSlideTabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mDm));
		// 设置Tab Indicator的高度
		mSlideTabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mDm));
		// 设置Tab标题文字的大小
		mSlideTabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mDm));
		// 设置Tab Indicator的颜色
		mSlideTabs.setIndicatorColor(getResources().getColor(R.color.main_color));
		// 取消点击Tab时的背景色
		mSlideTabs.setTabBackground(0);
	}

	/**
	 * A new popup is built on every arrow tap. It fills the screen, takes focus and hangs below
	 * the tab strip.
	 */
	private void showPopwindow(){
		LinearLayout popupWindow_view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.pop_tech_achieve, null, false);
		popupWindow_view.setGravity(Gravity.CENTER);
		mPopupWindow = new PopupWindow(
				popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// 点击其他地方消失
		mPopupWindow.setFocusable(true); 
		mPopupWindow.setOutsideTouchable(true); 
		// On older platform versions a PopupWindow closes on outside touches only when it has a
		// background drawable.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mXcfLayout = (XCFlowLayout) popupWindow_view.findViewById(R.id.fl_xl);
		selectedIndex = mSlidePager.getCurrentItem();
		initHotWordViews();
		mPopupWindow.showAsDropDown(mSlideTabs);
		// Any touch on the popup's root closes it, and the touch is consumed only when the popup
		// was showing.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean flag = false;
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					flag = true;
				} else {
					flag = false;
				}
				return flag;
			}
		});
		// The down arrow comes back however the popup closes, whether by a label tap, a touch on
		// the root or a back press.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mArrow.setBackgroundResource(R.drawable.arrow_bottom_icon);
				
			}
		});
	}


	/**
	 * Adds one label per category, so label i matches tab i, and gives the current tab's label the
	 * accent colour.
	 */
	@SuppressLint("NewApi")
	private void initHotWordViews() {
		// 流式布局子控件属性
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels and do not scale with screen density.
		lp.leftMargin = 20;
		lp.rightMargin = 20;
		lp.topMargin = 8;
		lp.bottomMargin = 8;
		TextView tv = null;
		for (int i = 0; i < mCategoryArray.length; i++) {
			final String keyWord = mCategoryArray[i];
			tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setText(mCategoryArray[i]);
			tv.setTextColor(Color.BLACK);
			tv.setBackground(getResources().getDrawable(R.drawable.hot_word_selector));
			mXcfLayout.addView(tv, lp);
			if (i == selectedIndex) {
				tv.setTextColor(getResources().getColor(R.color.main_color));
			}
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Maps the label back to its tab; for example "混凝土技术" gives 2, which selects
					// the third tab.
					selectedIndex=getId(keyWord);
					mSlidePager.setCurrentItem(selectedIndex);
					mPopupWindow.dismiss();
				}
			});
		}
	}
	/**
	 * Mirrors the order of mCategoryArray and must change along with it; a label not in the switch
	 * gives 0, the "全部" tab.
	 */
	private int getId(String keyword){
		int result = 0;
		switch(keyword){	
			case "全部":
				result=0;
				break;
			case "地基基础与地下空间工程技术":
				result=1;
				break;
			case "混凝土技术":
				result=2;
				break;
			case "钢筋及预应力技术":
				result=3;
				break;
			case "模板及脚手架技术":
				result=4;
				break;
			case "钢结构技术":
				result=5;
				break;
			case "机电安装工程技术":
				result=6;
				break;
			case "绿色施工技术":
				result=7;
				break;
			case "防水技术":
				result=8;
				break;
			case "抗震加固与监测技术":
				result=9;
				break;
			case "信息化应用技术":
				result=10;
				break;
			case "其他":
				result=11;
				break;
		}	
		return result;
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tech_search_iv:
			Intent searchIntent = new Intent (this, SearchTechActivity.class);
			// Request code 2000; onActivityResult only passes the result on to super.
			startActivityForResult(searchIntent, 2000);
			break;
		case R.id.arrow_tv:
			showPopwindow();
			// Set after the popup is shown; the popup's dismiss listener puts the down arrow back.
			mArrow.setBackgroundResource(R.drawable.arrow_up_icon);
			break;
		}
	}
	
	/**
	 * One TechAchieveItemFragment per category, each given its tab position under the int key
	 * "arg".
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new TechAchieveItemFragment();
			Bundle args = new Bundle();
			args.putInt("arg", position);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * 获取标题内容
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within the array, although getCount already limits
			// positions to its length.
			return mCategoryArray[position % mCategoryArray.length];
		}

		@Override
		public int getCount() {
			return mCategoryArray.length;
		}
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
		// 开始轮播效果
		handler.removeMessages(273);
		handler.sendEmptyMessageDelayed(273,
				2000L);

	}

	// 在Activity失去焦点后取消轮播
	@Override
	public void onPause() {
		super.onPause();
		// 取消轮播
		handler.removeMessages(273);
	}
	/**
	 * Codes: 10001 carries cached list data, 10002 builds the banner, 273 advances the banner, 274
	 * carries a dot index.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 成功获得内容
			if (msg.what == 10001) {
				TechnologyInfos ti = (TechnologyInfos) msg.obj;
			}else if(msg.what==10002){
				initPhotoView();
			}else if (msg.what == 273) {
				// 实现广告的转播功能
				int currentItems = mViewPager.getCurrentItem() + 1;
				// Moves one page forward with animation. The banner starts at a large index, so
				// pages keep going up; sending again keeps the loop alive until removeMessages
				// stops it.
				mViewPager.setCurrentItem(currentItems, true);
				// 发送信息，继续轮播
				sendEmptyMessageDelayed(273,
						2000L);
			} else if (msg.what == 274) {
				// The value is already reduced modulo the photo count by onPageSelected.
				int position = (Integer) msg.obj;
				swapTip(position);
			}
		}
	};
	
	/**
	 * Runs off the main thread; its results reach the UI only through handler messages.
	 */
	private void readCacheForList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String cache = CacheHandler.getResultFromCache(cacheKey);
				TechnologyInfos technologyInfos = JsonParse.toObject(cache,TechnologyInfos.class);
				if (technologyInfos != null) {
					Message message = new Message();
					message.obj = technologyInfos;
					message.what = 10001;
					handler.sendMessage(message);
				}
				String photoCache=CacheHandler.getResultFromCache(photoCacheKey);
				// Uses the same monitor as the synchronized parsPhotoNews, so the flag check and
				// the cache parse cannot overlap a network parse.
				synchronized (TechAchieveActivity.this) {
					if (!mPhotoFromNet) {
						parsPhotoNews(photoCache);
					}
				}
			}
		}).start();
	}
	
	private RequestCallBack<String> callback = new RequestCallBackModel<String>() { 		
 		@Override
 		public void onSuccess(ResponseInfo<String> responseInfo) {
 			super.onSuccess(responseInfo);
 			String flag=responseInfo.getRequestFlag();
			if("getPhotoNews".equals(flag)){
				// Only error code "1" counts as success; any other code leaves the banner and the
				// cache as they are.
				if ("1".equals(errorCode)) {
					// 新闻列表返回结果 
					mPhotoFromNet = true;
					// The raw response is saved after parsing, so the next cache read on a later
					// launch finds it.
					parsPhotoNews(responseInfo.result);
					CacheHandler.saveResultToCache(responseInfo.result, photoCacheKey);
				}
			} 				 			
 		}  
 		// Failures are ignored; the banner keeps whatever the cache supplied.
 		@Override
 		public void onFailure(HttpException error, String msg) { 

 		} 

 	}; 
	
	 
	@SuppressLint("NewApi")
	private void swapTip(int position) {
		// The dot at position gets tap2 and all others get tap1; with 3 photos and page 601,
		// position is 601 % 3 = 1, so the second dot is lit.
		for (int i = 0; i < mViewGroup.getChildCount(); i++) {
			if (position == i) {
				mViewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap2);
			} else {
				mViewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap1);
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void initPhotoView(){
			// Builds one dot per photo with 5dp margins on each side, lighting the first one.
			if (mPhotoList != null && mPhotoList.size() > 0) {
				// Clears the old dots, so a second build (cache first, then network) does not
				// double them.
				mViewGroup.removeAllViews();
				for (int i = 0; i < mPhotoList.size(); i++) {
					ImageView iv = new ImageView(this);
					if (i == 0) {
						iv.setBackgroundResource(R.drawable.tap2);
					} else {
						iv.setBackgroundResource(R.drawable.tap1);
					}
					mViewGroup.addView(iv);
	
					int valuePx = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
									.getDisplayMetrics());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(valuePx, valuePx, valuePx, valuePx);
					iv.setLayoutParams(params);
				}
				mViewPager.setAdapter(new ScrollFigureAdapter(this, mPhotoList, 0));
				// With 3 photos this starts at page 600, and 600 % 3 = 0 in onPageSelected maps it
				// to photo 0, matching the first dot lit above.
				mViewPager.setCurrentItem(mPhotoList.size() * 200);// 一开始是开始处
				// 开始轮播效果, only while resumed: onResume starts it otherwise
				if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
					handler.removeMessages(273);
					handler.sendEmptyMessageDelayed(273,
							2000L);
				}
				// 设置Pager的OnTouchListener的touch监听
				mViewPager.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// A finger down stops auto-advance; lifting it restarts with a 10-second
						// delay. Returning false lets the pager still handle the swipe.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:// 按下
							// 取消轮播
							handler.removeMessages(273);
							break;
						case MotionEvent.ACTION_UP:// 起来
							// 开始轮播效果
							handler.removeMessages(273);
							handler.sendEmptyMessageDelayed(
									273,
									10000L);
							break;
						}
						return false;
					}
				});
				// 设置页面更新监听器
				mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
	
					@Override
					public void onPageSelected(int arg0) {
						int location = arg0 % mPhotoList.size();// location就是当前点的位置
						// The dot update is posted to the handler as message 274, not applied here
						// directly.
						Message msg = new Message();
						msg.obj = location;
						msg.what = 274;
						handler.sendMessage(msg);
					}
	
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	
			}

	}
	
	private synchronized void parsPhotoNews(String content) {
		// Stored even when the parse is null; only mPhotoList is kept as it was in that case.
		mKjtgNews = JsonParse.toObject(content, BannerJson.class);
		// The list is replaced only when the parse holds photos. A null or empty parse keeps it.
		List<PhotoNews.PhotoNew> photos = new ArrayList<PhotoNews.PhotoNew>();
		if (mKjtgNews != null && mKjtgNews.data != null
				&& mKjtgNews.data.size() > 0) {
			for (int i = 0; i < mKjtgNews.data.size(); i++) {
				PhotoNews.PhotoNew photonew = new PhotoNews.PhotoNew();
				photonew.photoUrl = mKjtgNews.data.get(i).imgurl;
				photonew.webUrl = mKjtgNews.data.get(i).url;
				photonew.title = mKjtgNews.data.get(i).title;
				photos.add(photonew);
			} 
			mPhotoList = photos;
			// parsPhotoNews runs on the cache thread or in the network callback, one call at a
			// time. Building the banner views is posted to the handler as message 10002. No
			// message is sent when the parse yields no items, so the current banner stays as it is.
			handler.sendEmptyMessage(10002);
		}		
}
	/**
	 * The result of the search request (code 2000) is not used here; it goes only to super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
	}
}
