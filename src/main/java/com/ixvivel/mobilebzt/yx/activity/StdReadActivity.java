/*
 * Hosts a four-page ViewPager: a filtered list of standards, the user's favorites, download
 * records and browse history. On creation, init builds the pages and starts their first loads,
 * then reads the area and international lists on a background thread; handler attaches the pager
 * adapter once those lists exist and runs the first standard query. Standard pages come from
 * StandardCursorTask, either appended (mode 1) or reloaded from page 1 (mode 2), using the shared
 * PAGER counter and the current standardLevel, area and international filters. DownloadService
 * reports progress through mHandler into progressMap, which DownloadRecordAdapter reads. Observers
 * registered with MyApplication reload the matching page whenever favorites, downloads or history
 * change elsewhere.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AbstractViewPageAdapter;
import com.ixvivel.mobilebzt.yx.adapter.HistoryRecordAdapter;
import com.ixvivel.mobilebzt.yx.adapter.StandardReadAdapter;
import com.ixvivel.mobilebzt.yx.bean.AdvancedSearchInfo;
import com.ixvivel.mobilebzt.yx.bean.AreaInfo;
import com.ixvivel.mobilebzt.yx.bean.B_T_Standard;
import com.ixvivel.mobilebzt.yx.bean.Bean_T_Standard;
import com.ixvivel.mobilebzt.yx.bean.HistoryRecordEntity;
import com.ixvivel.mobilebzt.yx.bean.InternationalLevelInfo;
import com.ixvivel.mobilebzt.yx.bean.MyFavorite;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.download.Download;
import com.ixvivel.mobilebzt.yx.net.download.DownloadDB;
import com.ixvivel.mobilebzt.yx.net.download.DownloadService;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity is the click listener for the header, the category tabs, the edit bars of the three
 * record pages and the tabs inside the international popup, all routed through onClick by view id.
 */
public class StdReadActivity extends BaseActivity implements OnClickListener{
	/**
	 * Request code for SearchActivity; onActivityResult reloads the standard list from page 1 only
	 * when this request returns result code 10002.
	 */
	private static int REQUEST_CODE_SEARCH = 10001; //关键字搜索
	/**
	 * Request code for AdvancedSearchActivity; a result code of 101 carries back the four filter
	 * indexes, which are stored and then used for a reload.
	 */
	private static int REQUEST_CODE_AdVANCE_SEARCH = 10011; //高级搜索
	private View mReturn;
	private TextView mTitle;
	private View mSearchContainer;
	private View mKeywordSearch;
	private View mSearch;
	private View mAdvancedSearch;
	private TextView mEdit;                  //标准收藏夹，编辑、完成
	private TextView mDrEdit;               //下载记录，编辑、完成
	private TextView mHrEdit;               //浏览记录，编辑、完成
	
	//标准收藏夹中使用的
	private View mFavoriteContainer;
	private View mAllSelect;
	private View mDelete;
	//下载记录中使用的
	private View mDrContainer;
	private View mDrAllSelect;
	private View mDrDelete;
	//浏览记录中使用的
	private View mHrContainer;
	private View mHrAllSelect;
	private View mHrDelete;
	private ViewPager mViewpager;
	private RadioGroup mRgSelected;
	
	private View mAllStandard;         //所有标准
	private View mCountryStandard;
	private View mIndustryStandard;    //行业标准
	private View mAreaStandard;
	private View mCompanyStandard;
	private View mAssociationStandard;
	private View mInternationalStandard;  //国际标准
	
	private TextView mAreaName;    //当前选中地区标准名称，全部（国家名）
	/**
	 * Position of the highlighted row in the area grid; AreaAdapter compares it with each row
	 * position, and handler resets it to 0, the inserted "全部" entry.
	 */
	private int mAreaIndex;        //当前选中地区标准名称，在地区中的下标

	private TextView mInternationalName; //当前选中国际标准名称，全部（国家名）
	/**
	 * Starts at -1 so that no row in the international popup is highlighted; it is set back to -1
	 * whenever the popup switches between its two tabs.
	 */
	private int internationalIndex = -1; //当前选中国际标准名称，在国际标准中的下标
	
	/**
	 * Also decides the area argument of each reload: levels 0 and 3, and any value outside 1, 2,
	 * 4, 5, 6 and 7, pass mAreaId, while the listed levels pass 0.
	 */
	private int standardLevel; //标准级别（高级搜索时）,默认0（全部）; //国家：1；行业：2；地区：3；企业：4；协会：5；国际：6；英文版：7；
	/**
	 * Area filter passed to queries when the level allows it; picking an area also saves it to
	 * SharedPreferences. When it is positive, handler shows areas.get(mAreaId) as the area name,
	 * using the id as a list position.
	 */
	private int mAreaId = 24; //标准所在地区id
	/**
	 * Passed as the last argument of every standard query; it is set from the id of the row picked
	 * in the international popup, and that id is -1 for the inserted "全部" row.
	 */
	private int internationalId;   //国际标准id
	/**
	 * These four indexes are sent to AdvancedSearchActivity and overwritten by the values it
	 * returns, so the advanced search screen reopens with the previous choices.
	 */
	private int PROJECT_INDEX; //工程类别
	private int SPECIALITY_INDEX; //专业
	private int SERVICE_INDEX;  //服务对象
	private int BUSINESS_INDEX; //业务类别
	
	/**
	 * Replaced in init by initViewPagerViews; the order of its four pages (list, favorites,
	 * downloads, history) is the page index used by the radio group and the page-change listener.
	 */
	private List<View> mListViews = new ArrayList<>();
	ListView lv_type;
	TextView tv_international,tv_english_version;
	
	private UserDBOperation udb;  
	private StandardReadAdapter mStandardAdapter;
	private BZTSystenDBOperation sDB;
	private FavoriteAdapter mFavoriteAdapter;
	private DownloadRecordAdapter downloadListAdapter;
	private HistoryRecordAdapter mHistoryRecordAdapter;

	private ListView mLvStandard;
	private ListView mLvFavorite;
	private ListView mLvDownloadRecord;
	private ListView mLvHistoryRecord;

	private PullToRefreshListView mPlvStandard;
	private PullToRefreshListView mPlvFavorite;
	private PullToRefreshListView mPlvDownloadRecord;
	private PullToRefreshListView mPlvHistoryRecord;
	
	private View mStandardNoDataView;
	private View mFavoriteNodataView;
	private View mDownloadRecordNodataView;
	private View mHistoryRecordNoDataView;
	
	/**
	 * Shared with mStandardAdapter; after init it is changed only in place with clear and addAll,
	 * so the adapter keeps seeing the same list object.
	 */
	private List<B_T_Standard> mStandardList;
	
	/**
	 * Set when paging is triggered by scrolling, so that StandardCursorTask skips its scroll jump
	 * for that page; it is reset after each result is shown.
	 */
	private boolean isScroll;
	
	/**
	 * One-based page of the standard list, turned into the offset (PAGER - 1) * PAGER_COUNT, for
	 * example page 3 gives offset 40. Because it is static, every instance of the activity shares
	 * it.
	 */
	private static int PAGER = 1;
	private static int PAGER_COUNT = 20;  //每次加载数据条数
	/**
	 * One-based page of download records, also static; it is reset to 1 before each full reload of
	 * that page.
	 */
	private static int PAGER_DOWNLOAD = 1;
	/**
	 * One-based page of browse history; unlike the two counters above it belongs to this instance.
	 */
	private int PAGER_HISTORY = 1;
	private SharedPreferences sp;
	
	private List<AreaInfo> areas;
	private List<InternationalLevelInfo> internationalInfos;
	private List<InternationalLevelInfo> englishVersionInfos;
	
	/**
	 * GetFavoriteTask replaces this reference; FavoriteAdapter reads the field on every call, so
	 * it sees the new list without being rebuilt.
	 */
	private List<MyFavorite> mFavorites;
	/**
	 * Edit mode of the favorites page; entering it clears every selection, and it is left when the
	 * favorites tab is tapped again or the last favorite is deleted.
	 */
	private boolean isShow;  //是否处于编辑状态
	/**
	 * Flipped by each press of the favorites select-all button, which then applies the new value
	 * to every favorite.
	 */
	private boolean isAllSelect;

	private boolean isDrShow;
	private boolean isDrAllSelect;

	private boolean isHrShow;
	private boolean isHrAllSelect;
	
	/**
	 * Chooses which list the international popup shows and which level a pick sets: 1 gives
	 * standardLevel 6 and internationalInfos, 2 gives 7 and englishVersionInfos.
	 */
	private int type = 1; //国际 1；英文版 2
	private PopupWindow areaPop;
	private PopupWindow internationalPop;
	private String mTag = "1";
	
	private DownloadService downloadService;
	private Dialog deleteDialog;
	
	/**
	 * Latest download progress per record, keyed by the record id from msg.arg2 with the value
	 * from msg.arg1. DownloadRecordAdapter reads 100 as unzipping and 101 as finished, and removes
	 * an entry once the record is marked finished.
	 */
	private Map<Integer, Integer> progressMap = new HashMap<>();

	/**
	 * Bound to the main looper because the activity is built on the main thread; DownloadService
	 * gets it through setUIHandler, and the delete threads post UI updates to it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message with arg1 == -1 reports a failed download, and arg2 then carries the pid, the
			// _id of the listed parent record.
			// Every matching record loses its service task, its chapter rows and its
			// download_history rows (both its own _id and any rows whose pid points to it), and is
			// removed from the list through the iterator so the loop can keep going.
			if(msg.arg1 == -1){ //下载失败，msg.arg2为pid
				Iterator<Download> iterator = infos.iterator();
				while(iterator.hasNext()){
					Download info = iterator.next();
					if(info.getId() ==msg.arg2){
						showShortToast("下载失败");
						DownloadService downloadService = DownloadService.getDownloadService();
						if(downloadService != null){
							downloadService.cancelDownload(info.getId(), info.getStandardId());
						}
						//删除下载的章节数据
						BZTSystenDBOperation.getInstance(context)
							.deleteChapter(info.getStandardId());
						SQLiteDatabase db = DownloadDB.getInstance(context).open();
						db.delete("download_history", " _id=? or pid=? ", 
								new String[]{String.valueOf(info.getId()), String.valueOf(info.getId())});
						iterator.remove();
					}
				}
				
			}else{
				// Any other message is a progress report, and a newer value for the same record
				// replaces the older one.
				progressMap.put(msg.arg2, msg.arg1);  //发的进度信息
			}
			// Runs after both branches so the rows redraw from the updated infos and progressMap.
			downloadListAdapter.notifyDataSetChanged();			
		};
	};
	/**
	 * Pull-up handler (refreshView 2) of the standard list. It asks for the next page only when
	 * the list holds exactly PAGER * PAGER_COUNT items, meaning the last page was full: 40 items
	 * on page 2 requests page 3, while 35 items shows the "no more" toast.
	 */
	PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(int refreshView) {
			if (refreshView == 2) {//上拉加载
				mPlvStandard.onRefreshComplete();
				if(mStandardList != null && mStandardList.size() == PAGER*PAGER_COUNT){
					PAGER ++;
					// Same area rule as every other reload: only levels outside 1, 2, 4, 5, 6 and
					// 7 (that is, 0 and 3) pass mAreaId, and the rest pass 0.
					if(standardLevel != 1 && standardLevel != 2 && standardLevel != 4 && standardLevel != 5
							&& standardLevel != 6 && standardLevel != 7){
						new StandardCursorTask().execute(1, mAreaId);
					}else{
						new StandardCursorTask().execute(1, 0);
					}
				}else{
					showShortToast("没有更多标准");
				}
			}
		}
	};
	
	/**
	 * Pull-up handler of the download records: it pages on only when infos holds exactly
	 * PAGER_DOWNLOAD * PAGER_COUNT records, for example 20 records on page 1 loads page 2.
	 */
	PullToRefreshBase.OnRefreshListener refreshListener2 = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(int refreshView) {
			if (refreshView == 2) {//上拉加载
				mPlvDownloadRecord.onRefreshComplete();
				if(infos != null && infos.size() == PAGER_DOWNLOAD*PAGER_COUNT){
					PAGER_DOWNLOAD ++;
					new DownloadDataTask().execute();
					mDownloadRecordNodataView.setVisibility(View.GONE);
					mPlvDownloadRecord.setVisibility(View.VISIBLE);
				}else{
					mPlvDownloadRecord.onRefreshComplete();
				}
			}
		}
	};
	
	/**
	 * Pull-up handler of the history page, which uses the same full-page test with PAGER_COUNT,
	 * although queryHistoryRecords receives only the page number.
	 */
	PullToRefreshBase.OnRefreshListener historyRefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(int refreshView) {
			if (refreshView == 2) {//上拉加载
				mPlvHistoryRecord.onRefreshComplete();
				if(mHistoryRecords != null && mHistoryRecords.size() == PAGER_HISTORY*PAGER_COUNT){
					PAGER_HISTORY ++;
					new GetHistoryRecordTask().execute();
					mHistoryRecordNoDataView.setVisibility(View.GONE);
					mPlvHistoryRecord.setVisibility(View.VISIBLE);
				}else{
					mPlvHistoryRecord.onRefreshComplete();
				}
			}
		}
	};
	
	/**
	 * 地区、国际标准数据加载完成后初始化页面
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs once the area and international lists exist. The ViewPager adapter is attached
			// only now because the pages use these lists. The first query uses mode 1 with area
			// -1, after PAGER is set back to 1.
			if(msg.what == 0){
				// Index 0 is the "全部" entry that the loader thread inserted, so the label starts
				// at "all".
				mInternationalName.setText(internationalInfos.get(0).getName());
				mViewpager.setAdapter(new MyPagerAdapter(mListViews));
				mViewpager.setCurrentItem(0);
				mAreaIndex = 0;
				if (mAreaId > 0) {
					mAreaName.setText(areas.get(mAreaId).getName());
				} else {
					mAreaName.setText("全部");
				}
				mAllStandard.setSelected(true);
				mAreaStandard.setSelected(false);
				PAGER = 1;
				new StandardCursorTask().execute(1, -1);
				mCountryStandard.setSelected(false);
				mIndustryStandard.setSelected(false);
				mAssociationStandard.setSelected(false);
				mCompanyStandard.setSelected(false);
				mInternationalStandard.setSelected(false);
			}	
		}
	};
	/**
	 * The "tag" extra is read before init, so it is already set while the pages are built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_standard_read);
		mTag = getIntent().getStringExtra("tag");
		init();
	}

	/**
	 * Order matters here: the four adapters are created before initViewPagerViews, which attaches
	 * them to the lists, and mHistoryRecords is already a non-null list because field initializers
	 * run before onCreate.
	 */
	private void init() {
		sDB = BZTSystenDBOperation.getInstance(this);  //书库
		udb = UserDBOperation.getInstance(context);//用户库
		
		mStandardList = new ArrayList<B_T_Standard>();
		mFavorites = new ArrayList<MyFavorite>();
		
		mReturn = findViewById(R.id.iv_return);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mSearchContainer = findViewById(R.id.ll_search_container);
		mKeywordSearch = findViewById(R.id.iv_keyword_search);
		mSearch = findViewById(R.id.et_search);
		mAdvancedSearch = findViewById(R.id.iv_advanced_search);
		mEdit = (TextView) findViewById(R.id.tv_edit);
		mDrEdit = (TextView) findViewById(R.id.tv_dr_edit);
		mHrEdit = (TextView) findViewById(R.id.tv_hr_edit);
		
		
		mViewpager = (ViewPager) findViewById(R.id.viewpager);
		mRgSelected = (RadioGroup) findViewById(R.id.rg_selected);
		sp = getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE);
		
		mStandardAdapter = new StandardReadAdapter(context, mStandardList);
		mFavoriteAdapter = new FavoriteAdapter();
		downloadListAdapter = new DownloadRecordAdapter();
		mHistoryRecordAdapter = new HistoryRecordAdapter(context,mHistoryRecords);
		mListViews = initViewPagerViews();
		// The area and international lists are read off the main thread. Each gets a "全部" entry
		// with id -1 at index 0, and the what-0 message hands control to handler, which must not
		// run before these lists exist.
		new Thread(){
			public void run() {
				areas = BZTSystenDBOperation.getInstance(context).getAreas();
				areas.add(0, new AreaInfo("-1", "全部")); 
				
				internationalInfos = BZTSystenDBOperation.getInstance(context).getInternationalLevelInfo(6);
				internationalInfos.add(0, new InternationalLevelInfo("-1", "全部"));
				
				englishVersionInfos = BZTSystenDBOperation.getInstance(context).getInternationalLevelInfo(7);
				englishVersionInfos.add(0, new InternationalLevelInfo("-1", "全部"));
				
				Message msg = new Message();
				msg.what = 0;
				msg.obj = true;
				handler.sendMessage(msg);
			};
		}.start();
		
		// The standard tab is checked before the change listener is attached, so this first check
		// triggers no page switch.
		mRgSelected.check(R.id.rb_standard_list);
		mReturn.setOnClickListener(this);
		mAdvancedSearch.setOnClickListener(this);
		mKeywordSearch.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mDrEdit.setOnClickListener(this);
		mHrEdit.setOnClickListener(this);

		mRgSelected.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only a check caused by a finger press is acted on; the check calls made by
				// onPageSelected while swiping do not switch pages or reload a second time.
				View button = group.findViewById(checkedId);
				if(button.isPressed()){
					switch (checkedId) {
					case R.id.rb_standard_list:
						mViewpager.setCurrentItem(0);
						mTitle.setText("标准查询");
						mSearchContainer.setVisibility(View.VISIBLE);
						mSearch.setVisibility(View.VISIBLE);
						mTitle.setVisibility(View.GONE);
						mEdit.setVisibility(View.GONE);
						mDrEdit.setVisibility(View.GONE);
						mHrEdit.setVisibility(View.GONE);
						break;
					case R.id.rb_favorite:
						mViewpager.setCurrentItem(1);
						mTitle.setText("收藏夹");
						mSearchContainer.setVisibility(View.GONE);
						mSearch.setVisibility(View.GONE);
						mTitle.setVisibility(View.VISIBLE);
						mEdit.setVisibility(View.VISIBLE);
						mDrEdit.setVisibility(View.GONE);
						mHrEdit.setVisibility(View.GONE);
						
						// Returning to the favorites tab leaves edit mode if it was on, hides the
						// check icons and brings the tab bar back.
						if(isShow){
							isShow = !isShow;
							mEdit.setText("编辑");
							for (MyFavorite favorite : mFavorites) {
								favorite.setShow(isShow);
							}
							if(mFavoriteAdapter != null){
								mFavoriteAdapter.notifyDataSetChanged();
							}
							mRgSelected.setVisibility(View.VISIBLE);
							mFavoriteContainer.setVisibility(View.GONE);
						}
						
						break;
					case R.id.rb_download_record:
						// The download and history tabs restart from page 1 and reload, so the
						// page shows current records each time it is opened.
						PAGER_DOWNLOAD = 1;
						new DownloadDataTask().execute();
						mViewpager.setCurrentItem(2);
						mTitle.setText("下载记录");
						mSearchContainer.setVisibility(View.GONE);
						mSearch.setVisibility(View.GONE);
						mTitle.setVisibility(View.VISIBLE);
						mEdit.setVisibility(View.GONE);
						mDrEdit.setVisibility(View.VISIBLE);
						mHrEdit.setVisibility(View.GONE);
						
						if(isDrShow){
							isDrShow = !isDrShow;
							mDrEdit.setText("编辑");
							for (Download info : infos) {
								info.setShow(isDrShow);
							}
							if(downloadListAdapter != null){
								downloadListAdapter.notifyDataSetChanged();
							}
							mRgSelected.setVisibility(View.VISIBLE);
							mDrContainer.setVisibility(View.GONE);
						}
						
						break;
					case R.id.rb_history_record:
						PAGER_HISTORY = 1;
						new GetHistoryRecordTask().execute();
						mViewpager.setCurrentItem(3);
						mTitle.setText("浏览记录");
						mSearchContainer.setVisibility(View.GONE);
						mSearch.setVisibility(View.GONE);
						mTitle.setVisibility(View.VISIBLE);
						mEdit.setVisibility(View.GONE);
						mDrEdit.setVisibility(View.GONE);
						mHrEdit.setVisibility(View.VISIBLE);
						
						if(isHrShow){
							isHrShow = !isHrShow;
							mHrEdit.setText("编辑");
							for (HistoryRecordEntity entity : mHistoryRecords) {
								entity.isShow = isHrShow;
							}
							if(mHistoryRecordAdapter != null){
								mHistoryRecordAdapter.resetList(mHistoryRecords);
							}
							mRgSelected.setVisibility(View.VISIBLE);
							mHrContainer.setVisibility(View.GONE);
						}
						
						break;
					default:
						break;
					}
				}
			}
		});
		
		// Keeps the radio group, the title and the header buttons in step with swipes; pages 2 and
		// 3 reload from page 1 and hide their edit bars.
		mViewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
				if(position == 0){
					mRgSelected.check(R.id.rb_standard_list);
					mTitle.setText("标准查询");
					mSearchContainer.setVisibility(View.VISIBLE);
					mSearch.setVisibility(View.VISIBLE);
					mTitle.setVisibility(View.GONE);
					mEdit.setVisibility(View.GONE);
				}else if(position == 1){
					mRgSelected.check(R.id.rb_favorite);
					mTitle.setText("收藏夹");
					mSearchContainer.setVisibility(View.GONE);
					mSearch.setVisibility(View.GONE);
					mTitle.setVisibility(View.VISIBLE);
					mEdit.setVisibility(View.VISIBLE);
					mDrEdit.setVisibility(View.GONE);
					mHrEdit.setVisibility(View.GONE);
					mFavoriteContainer.setVisibility(View.GONE);
				}else if(position == 2){
					PAGER_DOWNLOAD = 1;
					new DownloadDataTask().execute();
					mRgSelected.check(R.id.rb_download_record);
					mTitle.setText("下载记录");
					mSearchContainer.setVisibility(View.GONE);
					mSearch.setVisibility(View.GONE);
					mTitle.setVisibility(View.VISIBLE);
					mEdit.setVisibility(View.GONE);
					mDrEdit.setVisibility(View.VISIBLE);
					mHrEdit.setVisibility(View.GONE);
					mDrContainer.setVisibility(View.GONE);
				}else if(position == 3){
					PAGER_HISTORY = 1;
					new GetHistoryRecordTask().execute();
					mRgSelected.check(R.id.rb_history_record);
					mTitle.setText("浏览记录");
					mSearchContainer.setVisibility(View.GONE);
					mSearch.setVisibility(View.GONE);
					mTitle.setVisibility(View.VISIBLE);
					mEdit.setVisibility(View.GONE);
					mDrEdit.setVisibility(View.GONE);
					mHrEdit.setVisibility(View.VISIBLE);
					mHrContainer.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// MY_FAVORITE_CHANGE reloads the whole favorites list, so favorites added or removed on
		// other screens appear here.
		MyApplication.getInstance().registerObserver(
				MyApplication.MY_FAVORITE_CHANGE, new ObserverModeListener() {
					@Override
					public void toUpate(Bundle bundle, Object object) {
						new GetFavoriteTask().execute();
					}
				});
		
		// A download state change reloads the standard list from page 1 (mode 2), so each
		// standard's downloaded mark is computed again.
		MyApplication.getInstance().registerObserver(
				MyApplication.STANDARD_DOWNLOAD_STATE_CHANGE, new ObserverModeListener() {
					@Override
					public void toUpate(Bundle bundle, Object object) {
						if(standardLevel != 1 && standardLevel != 2 && standardLevel != 4 && standardLevel != 5
								&& standardLevel != 6 && standardLevel != 7){
							new StandardCursorTask().execute(2, mAreaId);
						}else{
							new StandardCursorTask().execute(2, 0);
						}
					}
				});
		
		// Download and history changes reload their page from page 1, replacing the shown records.
		MyApplication.getInstance().registerObserver(
				MyApplication.DOWNLOAD_RECORD_CHANGE, new ObserverModeListener() {
					@Override
					public void toUpate(Bundle bundle, Object object) {
						PAGER_DOWNLOAD = 1;
						new DownloadDataTask().execute();
					}
				});
		MyApplication.getInstance().registerObserver(
				MyApplication.HISTORY_RECORD_CHANGE, new ObserverModeListener() {
					@Override
					public void toUpate(Bundle bundle, Object object) {
						PAGER_HISTORY = 1;
						new GetHistoryRecordTask().execute();
					}
				});
		
		// The advanced-search filters are static and are read by every standard query, so they are
		// cleared here to start the screen unfiltered.
		AdvancedSearchInfo.businessCategory = "";
		AdvancedSearchInfo.professionalType = "";
		AdvancedSearchInfo.projectType = "";
		AdvancedSearchInfo.serviceObject = "";
		
		// The service is started and then fetched; if getDownloadService returns null at this
		// point, no progress handler is attached in this call.
		Intent intent = new Intent(context, DownloadService.class);
		startService(intent); 
		downloadService = DownloadService.getDownloadService();
		if(downloadService != null){
			downloadService.setUIHandler(mHandler);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:  //返回
			finish();
			break;
		case R.id.et_search:  //搜索
			Intent intent = new Intent(context, SearchActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SEARCH);
			break;
		case R.id.iv_keyword_search:
			Intent intent1 = new Intent(context, SearchActivity.class);
			startActivityForResult(intent1, REQUEST_CODE_SEARCH);
			break;
		case R.id.iv_advanced_search:  //高级搜索
			Intent intent2 = new Intent(context, AdvancedSearchActivity.class);
			intent2.putExtra("PROJECT_INDEX", PROJECT_INDEX);
			intent2.putExtra("SPECIALITY_INDEX", SPECIALITY_INDEX);
			intent2.putExtra("SERVICE_INDEX", SERVICE_INDEX);
			intent2.putExtra("BUSINESS_INDEX", BUSINESS_INDEX);
			startActivityForResult(intent2, REQUEST_CODE_AdVANCE_SEARCH);
			break;
		// Toggles edit mode of the favorites, or shows a toast when there are none. Entering edit
		// mode clears each selection and swaps the tab bar for the select and delete bar; in both
		// directions each item's show flag is then set to isShow.
		case R.id.tv_edit:  //标准收藏夹 中的编辑、完成
			if(mFavorites.size() == 0){
				showShortToast("没有收藏标准");
			}else{
				isShow = !isShow;
				if(isShow){
					mEdit.setText("完成");
					mRgSelected.setVisibility(View.GONE);
					mFavoriteContainer.setVisibility(View.VISIBLE);
					for (MyFavorite favorite : mFavorites) {
						favorite.setShow(false);
						favorite.setSelected(false);
					}
				}else{
					mEdit.setText("编辑");
					mRgSelected.setVisibility(View.VISIBLE);
					mFavoriteContainer.setVisibility(View.GONE);
				}
				
				for (MyFavorite favorite : mFavorites) {
					favorite.setShow(isShow);
				}
				if(mFavoriteAdapter != null){
					mFavoriteAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.tv_dr_edit:  //下载记录 中的编辑、完成
			if(infos.size() == 0){
				showShortToast("没有下载记录");
			}else{
				isDrShow = !isDrShow;
				if(isDrShow){
					mDrEdit.setText("完成");
					mRgSelected.setVisibility(View.GONE);
					mDrContainer.setVisibility(View.VISIBLE);
					for (Download info : infos) {
						info.setShow(false);
						info.setSelected(false);
					}
				}else{
					mDrEdit.setText("编辑");
					mRgSelected.setVisibility(View.VISIBLE);
					mDrContainer.setVisibility(View.GONE);
				}
				
				for (Download info : infos) {
					info.setShow(isDrShow);
				}
				if(downloadListAdapter != null){
					downloadListAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.tv_hr_edit:     //浏览记录 中的编辑、完成
			if(mHistoryRecords.size() == 0){
				showShortToast("没有浏览记录");
			}else{
				isHrShow = !isHrShow;
				if(isHrShow){
					mHrEdit.setText("完成");
					mRgSelected.setVisibility(View.GONE);
					mHrContainer.setVisibility(View.VISIBLE);
					for (HistoryRecordEntity entity : mHistoryRecords) {
						entity.isShow = false;
						entity.isSelected = false;
					}
				}else{
					mHrEdit.setText("编辑");
					mRgSelected.setVisibility(View.VISIBLE);
					mHrContainer.setVisibility(View.GONE);
				}
				
				for (HistoryRecordEntity entity : mHistoryRecords) {
					entity.isShow = isHrShow;
				}
				if(mHistoryRecordAdapter != null){
					mHistoryRecordAdapter.resetList(mHistoryRecords);
				}
			}
			break;
		// Switching the popup tab clears the highlight and rebinds the list; type stays set, so
		// the popup reopens on this tab next time.
		case R.id.tv_international: //国际标准类型国际
			tv_international.setTextColor(getResources().getColor(R.color.main_color));
			tv_english_version.setTextColor(getResources().getColor(R.color.black));
			type = 1;
			internationalIndex = -1;
			lv_type.setAdapter(new InternationalAdapter(internationalInfos));
			break;
		case R.id.tv_english_version: //国际标准类型 英文版
			tv_international.setTextColor(getResources().getColor(R.color.black));
			tv_english_version.setTextColor(getResources().getColor(R.color.main_color));
			type = 2;
			internationalIndex = -1;
			lv_type.setAdapter(new InternationalAdapter(englishVersionInfos));	
			break;
		// The confirmation dialog opens only when at least one favorite is selected.
		case R.id.tv_delete:     //标准收藏夹删除
			int count = 0;
			for (MyFavorite favorite : mFavorites) {
				if(favorite.isSelected()){
					count ++;
				}
			}
			if(count > 0){
				deleteDialog(1);							
			}else{
				showShortToast("请选择要删除的收藏记录");
			}
			break;
		// Each category tab selects exactly one of the seven views, logs an analytics event, sets
		// standardLevel and reloads from page 1 with area 0.
		case R.id.ll_all_standard: //所有标准
			mAllStandard.setSelected(true);
			mCountryStandard.setSelected(false);
			mIndustryStandard.setSelected(false);
			mAreaStandard.setSelected(false);
			mAssociationStandard.setSelected(false);
			mCompanyStandard.setSelected(false);
			mInternationalStandard.setSelected(false);
			MobclickAgent.onEvent(context, "click_bzcy_qb");
			standardLevel = 0;
			new StandardCursorTask().execute(2, 0);
			break;
		case R.id.rl_country_standard://国家标准
			mAllStandard.setSelected(false);
			mCountryStandard.setSelected(true);
			mIndustryStandard.setSelected(false);
			mAreaStandard.setSelected(false);
			mAssociationStandard.setSelected(false);
			mCompanyStandard.setSelected(false);
			mInternationalStandard.setSelected(false);
			MobclickAgent.onEvent(context, "click_bzcy_gj");
			standardLevel = 1;
			new StandardCursorTask().execute(2, 0);
			break;
		case R.id.rl_industry_standard: //行业标准
			mAllStandard.setSelected(false);
			mCountryStandard.setSelected(false);
			mIndustryStandard.setSelected(true);
			mAreaStandard.setSelected(false);
			mAssociationStandard.setSelected(false);
			mCompanyStandard.setSelected(false);
			mInternationalStandard.setSelected(false);
			MobclickAgent.onEvent(context, "click_bzcy_hy");
			standardLevel = 2;
			new StandardCursorTask().execute(2, 0);
			break;
		case R.id.rl_area_standard:  //地区标准
			mAllStandard.setSelected(false);
			mCountryStandard.setSelected(false);
			mIndustryStandard.setSelected(false);
			mAreaStandard.setSelected(true);
			mAssociationStandard.setSelected(false);
			mCompanyStandard.setSelected(false);
			mInternationalStandard.setSelected(false);
			MobclickAgent.onEvent(context, "click_bzcy_df");
			// With no area chosen yet, the area popup opens instead, and picking an area there
			// sets level 3 and runs the query.
			if (mAreaId <= 0) { //id不大于0（即全部），显示地区pop
				showAreaPop(v);
			} else {
				standardLevel = 3;
				new StandardCursorTask().execute(2, mAreaId);
			}
			break;
		case R.id.rl_association_standard:  //协会标准
			mAllStandard.setSelected(false);
			mCountryStandard.setSelected(false);
			mIndustryStandard.setSelected(false);
			mAreaStandard.setSelected(false);
			mAssociationStandard.setSelected(true);
			mCompanyStandard.setSelected(false);
			mInternationalStandard.setSelected(false);
			MobclickAgent.onEvent(context, "click_bzcy_xh");
			standardLevel = 5;
			// Association standards are filtered by area only when mAreaId is 4; any other id
			// passes 0.
			if(mAreaId <=0){
				new StandardCursorTask().execute(2, 0);
			}else if(mAreaId == 4){  //地区id为4时按地区查询协会标准
				new StandardCursorTask().execute(2, mAreaId);
			}else{
				new StandardCursorTask().execute(2, 0);
			}
			break;
		case R.id.rl_company_standard: //企业标准
			mAllStandard.setSelected(false);
			mCountryStandard.setSelected(false);
			mIndustryStandard.setSelected(false);
			mAreaStandard.setSelected(false);
			mAssociationStandard.setSelected(false);
			mCompanyStandard.setSelected(true);
			mInternationalStandard.setSelected(false);
			MobclickAgent.onEvent(context, "click_bzcy_qy");
			standardLevel = 4;
			new StandardCursorTask().execute(2, 0);
			break;
		case R.id.rl_international_standard: //国际标准
			MobclickAgent.onEvent(context, "click_bzcy_guoji");
			showInternationalPop(v);
			break;
		// Each press flips isDrAllSelect and applies it to every loaded record.
		case R.id.tv_dr_all_select: //全选
			isDrAllSelect = !isDrAllSelect;
			for (Download info : infos) {
				info.setSelected(isDrAllSelect);
			}
			if(downloadListAdapter != null){
				downloadListAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.tv_dr_delete : //下载记录删除
			int selectedCount = 0;
			for (Download pdfHistory : infos) {
				if(pdfHistory.isSelected()){
					selectedCount ++;
				}
			}
			if(selectedCount > 0){
				deleteDialog(2);						
			}else{
				showShortToast("请选择需要删除的下载记录");
			}
			break;
		case R.id.tv_all_select: //收藏全选
			isAllSelect = !isAllSelect;
			for (MyFavorite favorite : mFavorites) {
				favorite.setSelected(isAllSelect);
			}
			if(mFavoriteAdapter != null){
				mFavoriteAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.tv_hr_all_select: //浏览记录全选
			isHrAllSelect = !isHrAllSelect;
			for (HistoryRecordEntity entity : mHistoryRecords) {
				entity.isSelected = isHrAllSelect;
			}
			if(mHistoryRecordAdapter != null){
				mHistoryRecordAdapter.resetList(mHistoryRecords);
			}
			break;
		case R.id.tv_hr_delete: //浏览记录删除
			int hisRecordCount = 0;
			for (HistoryRecordEntity entity : mHistoryRecords) {
				if(entity.isSelected){
					hisRecordCount ++;
				}
			}
			if(hisRecordCount > 0){
				deleteDialog(3);						
			}else{
				showShortToast("请选择需要删除的浏览记录");
			}
			break;
		}
	}
	
	/**
	 * Shared confirmation for bulk deletes: flag 1 deletes favorites, 2 download records and 3
	 * history. The width is two thirds of the screen, with the division first, so a 1080-pixel
	 * screen gives 1080 / 3 * 2 = 720.
	 */
	private void deleteDialog(final int flag){
		View view = LayoutInflater.from(context).inflate(R.layout.buy_service_tip_layout, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_tip_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
		TextView tv_commit = (TextView) view.findViewById(R.id.tv_buy);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		
		tv_tip_msg.setGravity(Gravity.CENTER);
		tv_title.setText("提示");
		tv_tip_msg.setText("确认要删除吗？");
		tv_commit.setText("确定");
		
		deleteDialog = new Dialog(context, R.style.filletDialog);
		deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deleteDialog.setContentView(view);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		Window window = deleteDialog.getWindow();
		window.setLayout(outSize.x / 3 * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
		deleteDialog.show();
		
		tv_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(flag == 1){ //删除收藏标准
					deleteFavorite();
				}else if(flag == 2){  //删除下载记录
					deleteDownloaded();
				}else if(flag == 3){  //删除浏览记录
					deleteHistory();
				}
				deleteDialog.dismiss();
			}
		});

		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
	}
	
	//删除收藏标准
	private void deleteFavorite(){
		// Removing through the iterator lets the loop continue after a removal; each selected
		// favorite is also deleted from the user database by phone number and standard id.
		Iterator<MyFavorite> iterator = mFavorites.iterator();
		while(iterator.hasNext()){
			MyFavorite favorite = iterator.next();
			if(favorite.isSelected()){
				udb.deleteFavorite(Constants.U_PHONE_NUMBER, favorite.getStandardId());
				iterator.remove();
			}
		}
		mFavoriteAdapter.notifyDataSetChanged();
		// When the last favorite is gone, edit mode ends and the no-data view replaces the list.
		if(mFavorites.size() == 0){
			isShow = false;
			mEdit.setText("编辑");
			mRgSelected.setVisibility(View.VISIBLE);
			mFavoriteContainer.setVisibility(View.GONE);
			
			mFavoriteNodataView.setVisibility(View.VISIBLE);
			mPlvFavorite.setVisibility(View.GONE);
		}
	}

	
	//删除下载记录
	private void deleteDownloaded(){
		// Each selected record is removed from infos at once on the UI thread, while its download
		// cancel, chapter delete and download_history delete run on a separate thread per record.
		// Afterwards the standard list is told to refresh its download marks, and the adapter
		// refresh is posted back to the main thread through mHandler.
		Iterator<Download> it = infos.iterator();
		while(it.hasNext()){
			final Download info = it.next();
			if(info.isSelected()){
				new Thread(new Runnable() {
					@Override
					public void run() {
						DownloadService downloadService = DownloadService.getDownloadService();
						if(downloadService != null){
							downloadService.cancelDownload(info.getId(), info.getStandardId());
						}
						BZTSystenDBOperation.getInstance(context)
							.deleteChapter(info.getStandardId());
						SQLiteDatabase db = DownloadDB.getInstance(context).open();
						db.delete("download_history", " _id=? or pid=? ", 
								new String[]{String.valueOf(info.getId()), String.valueOf(info.getId())});
						
						MyApplication.getInstance().updateObserver(MyApplication.STANDARD_DOWNLOAD_STATE_CHANGE, null,null);	
						
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								downloadListAdapter.notifyDataSetChanged();
							}
						});
					}
				}).start();
				it.remove();
			}
		}
		// Uses the size after the in-memory removals, so the empty state does not wait for the
		// background deletes.
		if(infos.size() == 0){
			isDrShow = false;
			mDrEdit.setText("编辑");
			mRgSelected.setVisibility(View.VISIBLE);
			mDrContainer.setVisibility(View.GONE);
			
			mDownloadRecordNodataView.setVisibility(View.VISIBLE);
			mPlvDownloadRecord.setVisibility(View.GONE);
		}
		
	}
	
	//删除浏览记录
	private void deleteHistory(){
		// Deletes each selected history entry from the user database and from the list, then hands
		// the list back to the adapter through resetList.
		Iterator<HistoryRecordEntity> iterator = mHistoryRecords.iterator();
		while(iterator.hasNext()){
			HistoryRecordEntity entity = iterator.next();
			if(entity.isSelected){
				udb.deleteHistoryRecord(entity.standard_id, Constants.U_PHONE_NUMBER);
				iterator.remove();
			}
		}
		mHistoryRecordAdapter.resetList(mHistoryRecords);
		if(mHistoryRecords.size() == 0){
			isHrShow = false;
			mHrEdit.setText("编辑");
			mRgSelected.setVisibility(View.VISIBLE);
			mHrContainer.setVisibility(View.GONE);
			
			mHistoryRecordNoDataView.setVisibility(View.VISIBLE);
			mPlvHistoryRecord.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the four pages in pager order and wires their lists. It starts the favorites,
	 * download and history loads right away; the standard list waits for handler.
	 */
	private List<View> initViewPagerViews() {
		List<View> listViews = new ArrayList<>();
		View view = getLayoutInflater().inflate(R.layout.layout_vp_bzlb_all, null);  //标准类别
		mAreaName = (TextView) view.findViewById(R.id.tv_area_name);
		mInternationalName = (TextView) view.findViewById(R.id.tv_international_name);
		
		mAllStandard = view.findViewById(R.id.ll_all_standard);
		mAllStandard.setSelected(true);
		mCountryStandard = view.findViewById(R.id.rl_country_standard);
		mIndustryStandard = view.findViewById(R.id.rl_industry_standard);
		mAreaStandard = view.findViewById(R.id.rl_area_standard);
		mAssociationStandard = view.findViewById(R.id.rl_association_standard);
		mCompanyStandard = view.findViewById(R.id.rl_company_standard);
		mInternationalStandard = view.findViewById(R.id.rl_international_standard);
		
		mPlvStandard = (PullToRefreshListView) view.findViewById(R.id.plv_standard);
		mPlvStandard.init(2);
		mPlvStandard.setOnRefreshListener(refreshListener);
		
		mStandardNoDataView = view.findViewById(R.id.no_data_view);
		TextView nodataTv = (TextView) view.findViewById(R.id.no_data_tv);
		nodataTv.setText(context.getResources().getString(R.string.no_about_data));
		
		mLvStandard = mPlvStandard.getRefreshableView();
		mLvStandard.setAdapter(mStandardAdapter);
		listViews.add(view);
		
		mAllStandard.setOnClickListener(this);
		mCountryStandard.setOnClickListener(this);
		mIndustryStandard.setOnClickListener(this);
		mAreaStandard.setOnClickListener(this);
		mAssociationStandard.setOnClickListener(this);
		mCompanyStandard.setOnClickListener(this);
		mInternationalStandard.setOnClickListener(this);
		
		// This marks the area tab as selected, but handler later selects only the "all" tab before
		// the first query.
		mAllStandard.setSelected(false);
		mCountryStandard.setSelected(false);
		mIndustryStandard.setSelected(false);
		mAreaStandard.setSelected(true);
		mAssociationStandard.setSelected(false);
		mCompanyStandard.setSelected(false);
		mInternationalStandard.setSelected(false);
		
		mPlvStandard.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				int lastVisiblePosition = view.getLastVisiblePosition();
				// Prefetch happens when the last visible row is exactly fourth from the end of a
				// full page: with 20 rows, last visible position 16 loads page 2. Because isScroll
				// is set, the result does not move the list.
				if(totalItemCount > 4 && lastVisiblePosition == totalItemCount - 4){
					if(mStandardList != null && mStandardList.size() == PAGER*PAGER_COUNT){
						PAGER ++;
						isScroll = true;
						if(standardLevel != 1 && standardLevel != 2 && standardLevel != 4 && standardLevel != 5
								&& standardLevel != 6 && standardLevel != 7){
							new StandardCursorTask().execute(1, mAreaId);
						}else{
							new StandardCursorTask().execute(1, 0);
						}
					}
				}
			}
		});
		
		mLvStandard.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				// For a logged-in user, the tapped standard is written to history with the current
				// date, updating the row if one exists, and the history page is told to reload.
				// The standard opens whether or not the user is logged in.
				if(LoginUtils.isLogin()){
					HistoryRecordEntity entity = udb.getHistoryRecordEntity(
							Constants.U_PHONE_NUMBER, mStandardList.get(position).getId());
					if(entity == null){
						entity = new HistoryRecordEntity();
					}
					entity.user_name = Constants.U_PHONE_NUMBER;
					entity.standard_id = mStandardList.get(position).getId();
					entity.name = mStandardList.get(position).getName();
					entity.type = mStandardList.get(position).getProject_type();
					entity.serialnumber = mStandardList.get(position).getSerialnumber();
					entity.area_id = mStandardList.get(position).getArea_id();
					entity.standard_level = mStandardList.get(position).getStandard_level();
					entity.date = TimeUtil.getStringDate();
					udb.insertOrUpdateHistoryRecord(entity);
					MyApplication.getInstance().updateObserver(MyApplication.HISTORY_RECORD_CHANGE, null,null);	
				}
				startReadStandar(mStandardList.get(position).getId());
			}
		});

		view = getLayoutInflater().inflate(R.layout.layout_vp_favorite, null);  //收藏夹
		mPlvFavorite = (PullToRefreshListView) view.findViewById(R.id.plv_favorite);
		mFavoriteNodataView = view.findViewById(R.id.no_data_view);
		TextView nodataTv_ = (TextView) view.findViewById(R.id.no_data_tv);
		nodataTv_.setText(context.getResources().getString(R.string.no_favorite_data));
		mFavoriteContainer = view.findViewById(R.id.ll_container);
		mAllSelect = view.findViewById(R.id.tv_all_select);
		mDelete = view.findViewById(R.id.tv_delete);
		mLvFavorite = mPlvFavorite.getRefreshableView();
		mLvFavorite.setAdapter(mFavoriteAdapter);
		listViews.add(view);
		
		mAllSelect.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		new GetFavoriteTask().execute();  //初始化收藏夹（或刷新）

		view = getLayoutInflater().inflate(R.layout.layout_vp_download_record, null);  //下载记录
		mPlvDownloadRecord = (PullToRefreshListView) view.findViewById(R.id.plv_downloaded);
		mPlvDownloadRecord.init(2);
		mPlvDownloadRecord.setOnRefreshListener(refreshListener2);
		mLvDownloadRecord = mPlvDownloadRecord.getRefreshableView();
		mDrContainer = view.findViewById(R.id.ll_container);
		mDrAllSelect = view.findViewById(R.id.tv_dr_all_select);
		mDrDelete  = view.findViewById(R.id.tv_dr_delete);
		
		mDownloadRecordNodataView = view.findViewById(R.id.no_data_view);
		TextView noDataTv = (TextView) view.findViewById(R.id.no_data_tv);
		noDataTv.setText(context.getResources().getString(R.string.no_download_record_data));
		mLvDownloadRecord.setAdapter(downloadListAdapter);
		listViews.add(view);
		
		mDrAllSelect.setOnClickListener(this);
		mDrDelete.setOnClickListener(this);
		
		PAGER_DOWNLOAD = 1;
		new DownloadDataTask().execute();
		
		view = getLayoutInflater().inflate(R.layout.layout_vp_history_record, null);  //浏览记录
		mPlvHistoryRecord = (PullToRefreshListView) view.findViewById(R.id.plv_history_record);
		mPlvHistoryRecord.init(2);
		mPlvHistoryRecord.setOnRefreshListener(historyRefreshListener);
		mLvHistoryRecord = mPlvHistoryRecord.getRefreshableView();
		mHrAllSelect = view.findViewById(R.id.tv_hr_all_select);
		mHrDelete = view.findViewById(R.id.tv_hr_delete);
		
		mHrContainer = view.findViewById(R.id.ll_container);
		mHrAllSelect = view.findViewById(R.id.tv_hr_all_select);
		mHrDelete = view.findViewById(R.id.tv_hr_delete);
		
		mHistoryRecordNoDataView = view.findViewById(R.id.no_data_view);
		TextView nodata = (TextView) view.findViewById(R.id.no_data_tv);
		nodata.setText(context.getResources().getString(R.string.no_history_record_data));
		mLvHistoryRecord.setAdapter(mHistoryRecordAdapter);
		listViews.add(view);
		
		mHrAllSelect.setOnClickListener(this);
		mHrDelete.setOnClickListener(this);
		PAGER_HISTORY = 1;
		new GetHistoryRecordTask().execute();
		return listViews;
	}

	/**
	 * Looks the standard up in the system database and opens it by its data mode: "1" opens the
	 * detail screen with name, number, type, level and area, and "2" opens the PDF viewer. An
	 * empty id or an unknown standard opens nothing.
	 */
	private void startReadStandar(String standard_id){
		if(!TextUtils.isEmpty(standard_id)){
			Intent intent = null;
			Bean_T_Standard standard = sDB.getStandardById(standard_id);
			if(standard != null){
				String dataMode = standard.getDataMode();
				if (dataMode.equals("1")) { //阅读
					intent = new Intent(context, StandardDetailActivity.class);
					intent.putExtra("standard_id", standard.getId());
					intent.putExtra("standard_name", standard.getName());
					intent.putExtra("serial_number", standard.getSerialnumber());
					intent.putExtra("project_type", standard.getProjectType());
					intent.putExtra("standard_level", standard.getStandardLevel());
					intent.putExtra("area_id", standard.getAreaId());
				}else if(dataMode.equals("2")){   //PDF阅读
					intent = new Intent(context, PDFViewActivity.class);
					intent.putExtra("standard_id", standard.getId());
				}
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stores the returned filter indexes and reloads from page 1, using the same area rule as
		// the other reloads.
		if(requestCode == REQUEST_CODE_AdVANCE_SEARCH && resultCode == 101){
			PROJECT_INDEX = data.getIntExtra("PROJECT_INDEX", 0);
			SPECIALITY_INDEX = data.getIntExtra("SPECIALITY_INDEX", 0);
			SERVICE_INDEX = data.getIntExtra("SERVICE_INDEX", 0);
			BUSINESS_INDEX = data.getIntExtra("BUSINESS_INDEX", 0);
			if(standardLevel != 1 && standardLevel != 2 && standardLevel != 4 && standardLevel != 5
					&& standardLevel != 6 && standardLevel != 7){
				new StandardCursorTask().execute(2, mAreaId);
			}else{
				new StandardCursorTask().execute(2, 0);
			}
		}else if(requestCode == REQUEST_CODE_SEARCH && resultCode == 10002){
			if(standardLevel != 1 && standardLevel != 2 && standardLevel != 4 && standardLevel != 5
					&& standardLevel != 6 && standardLevel != 7){
				new StandardCursorTask().execute(2, mAreaId);
			}else{
				new StandardCursorTask().execute(2, 0);
			}
		}
	}

	/**
	 * Shows the area grid under the tapped tab, three fifths of the screen wide (1080 / 5 * 3 =
	 * 648 pixels). The background drawable together with outside-touchable lets a touch outside
	 * the popup close it.
	 */
	private void showAreaPop(View v){
		View view = LayoutInflater.from(context).inflate(R.layout.area_pop_layout, null);
		GridView gv_area = (GridView) view.findViewById(R.id.gv_area);
		gv_area.setAdapter(new AreaAdapter());

		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		areaPop = new PopupWindow(view);
		areaPop.setWidth(outSize.x / 5 * 3);
		areaPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		areaPop.setFocusable(true);
		areaPop.setBackgroundDrawable(new BitmapDrawable());
		areaPop.setOutsideTouchable(true);
		areaPop.showAsDropDown(v, 6, 6);
	}
	
	/**
	 * The popup opens on the tab given by type. Its height runs from the bottom of the anchor to
	 * the bottom of the screen: a 1920-pixel screen with an anchor at y 600 and 120 pixels high
	 * gives 1200.
	 */
	private void showInternationalPop(View v){
		View view = LayoutInflater.from(context).inflate(R.layout.international_pop_layout, null);
		lv_type = (ListView) view.findViewById(R.id.lv_type);
		tv_international = (TextView) view.findViewById(R.id.tv_international);
		tv_english_version = (TextView) view.findViewById(R.id.tv_english_version);
		
		tv_international.setOnClickListener(this);
		tv_english_version.setOnClickListener(this);
		if(type == 1){
			tv_international.setTextColor(getResources().getColor(R.color.main_color));
			tv_english_version.setTextColor(getResources().getColor(R.color.black));
			lv_type.setAdapter(new InternationalAdapter(internationalInfos));
		}else if(type == 2){
			tv_international.setTextColor(getResources().getColor(R.color.black));
			tv_english_version.setTextColor(getResources().getColor(R.color.main_color));
			lv_type.setAdapter(new InternationalAdapter(englishVersionInfos));
		}
		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		internationalPop = new PopupWindow(view);
		internationalPop.setWidth(outSize.x);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		
		internationalPop.setHeight(outSize.y - location[1] - v.getHeight());
		internationalPop.setFocusable(true);
		internationalPop.setBackgroundDrawable(new BitmapDrawable());
		internationalPop.setOutsideTouchable(true);
		internationalPop.showAsDropDown(v);
	
	}
	/**
	 * Grid adapter over areas; each call inflates a new row, and getItem returns the position
	 * rather than an AreaInfo.
	 */
	private class AreaAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return areas.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int id) {
			return id;
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.layout_text, null);
			TextView tvarea = (TextView) view.findViewById(R.id.tv_area);
			tvarea.setText(areas.get(position).getName());
			
			if (mAreaIndex == position) {
				tvarea.setBackground(context.getResources().getDrawable(R.drawable.area_text_bg));
			} else {
				tvarea.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A pick updates the label and highlight, closes the popup, sets level 3,
					// parses the area id (the "全部" row gives -1), saves it under KEY_USER_AREAID
					// and reloads from page 1.
					mAreaName.setText(areas.get(position).getName());
					mAreaIndex = position;
					areaPop.dismiss();
					standardLevel = 3;
					mAreaId = Integer.parseInt(areas.get(position).get_id());
					sp.edit().putInt(Constants.KEY_USER_AREAID, mAreaId).commit();
					new StandardCursorTask().execute(2, mAreaId);
				}
			});
			return view;
		}
	}

	/**
	 * Adapter over whichever international list it is given. It reads the outer internationalIndex
	 * and type, and changes standardLevel, internationalId and the tab selection when a row is
	 * tapped.
	 */
	private class InternationalAdapter extends BaseAdapter{
		private List<InternationalLevelInfo> infos;
		public InternationalAdapter(List<InternationalLevelInfo> infos){
			this.infos = infos;
		}
		@Override
		public int getCount() {
			return infos.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int id) {
			return id;
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.layout_internatinal_text, null);
			TextView tvarea = (TextView) view.findViewById(R.id.tv_area);
			tvarea.setTextColor(context.getResources().getColor(R.color.black));
			tvarea.setText(infos.get(position).getName());
			if (internationalIndex == position) {
				view.setBackgroundColor(context.getResources().getColor(R.color.main_color));
			} else {
				view.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mAllStandard.setSelected(false);
					mCountryStandard.setSelected(false);
					mIndustryStandard.setSelected(false);
					mAreaStandard.setSelected(false);
					mAssociationStandard.setSelected(false);
					mCompanyStandard.setSelected(false);
					mInternationalStandard.setSelected(true);
					
					Log.e("stdread", "position =  " + position);
					Log.w("stdread", "infos.size =   " + infos.size());
					String name = infos.get(position).getName();
					// Names longer than four characters are shortened to their first two and last
					// two characters with "..." between them, so "ABCDEFG" shows as "AB...FG".
					if(name.length() <= 4){
						mInternationalName.setText(name);
					}else{
						mInternationalName.setText(name.substring(0, 2) + "..." + name.substring(name.length() - 2, name.length()));
					}
					internationalIndex = position;
					internationalPop.dismiss();
					if(type == 1){
						standardLevel = 6;
					}else if(type == 2){
						standardLevel = 7;
					}
					// A pick clears the advanced-search filters and, since the level is now 6 or
					// 7, reloads from page 1 with area 0 and the picked internationalId.
					AdvancedSearchInfo.businessCategory = "";
					AdvancedSearchInfo.professionalType = "";
					AdvancedSearchInfo.projectType = "";
					AdvancedSearchInfo.serviceObject = "";
					internationalId = Integer.parseInt(infos.get(position).get_id());
					if(standardLevel != 1 && standardLevel != 2 && standardLevel != 4 && standardLevel != 5
							&& standardLevel != 6 && standardLevel != 7){
						new StandardCursorTask().execute(2, mAreaId);
					}else{
						new StandardCursorTask().execute(2, 0);
					}
				}
			});
			return view;
		}
	}
	
	/**
	 * List adapter over mFavorites; it reads the field on each call, so a list replaced by
	 * GetFavoriteTask shows after notifyDataSetChanged.
	 */
	class FavoriteAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mFavorites.size();
		}
		@Override
		public Object getItem(int position) {
			return mFavorites.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_favorite_item, parent, false);
				holder.tv_standard_name = (TextView) convertView.findViewById(R.id.tv_standard_name);
				holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MyFavorite favorite = mFavorites.get(position);
			holder.tv_standard_name.setText(favorite.getStandardName() + "\n" + favorite.getSerialNumber());
			// INVISIBLE rather than GONE keeps the space of the check icon, so rows do not shift
			// when edit mode toggles.
			if(favorite.isShow()){
				holder.iv_check.setVisibility(View.VISIBLE);
			}else{
				holder.iv_check.setVisibility(View.INVISIBLE);
			}
			
			if(favorite.isSelected()){
				holder.iv_check.setImageResource(R.drawable.icon_selected);
			}else{
				holder.iv_check.setImageResource(R.drawable.icon_unselect);
			}
			// A listener is set on every bind because rows are reused and must act on the favorite
			// now shown in them.
			holder.iv_check.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					favorite.setSelected(!favorite.isSelected());
					notifyDataSetChanged();
				}
			});
			
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside edit mode a row tap opens the standard; in edit mode it toggles the
					// row's selection.
					if(!favorite.isShow()){
						startReadStandar(favorite.getStandardId());
					}else{
						favorite.setSelected(!favorite.isSelected());
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			TextView tv_standard_name;
			ImageView iv_check;
		}
	}
	/**
	 * Row adapter for infos. Each row's button label and action come from the record's finish
	 * state together with any progress that mHandler has stored for its id.
	 */
	class DownloadRecordAdapter extends BaseAdapter{
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		@Override
		public int getCount() {
			
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null || convertView.getTag()==null){
				holder=new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_downloaded, null);
				holder.tv_load_name = (TextView) convertView.findViewById(R.id.tv_load_name);
				holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
				holder.tv_standsnumber = (TextView) convertView.findViewById(R.id.tv_standsnumber);
				holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
				holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
				holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			final Download info = infos.get(position);
			holder.tv_load_name.setText(info.getName());
			holder.tv_standsnumber.setText(info.getStandardSerialnumber());
			if(info.isShow()){
				holder.iv_check.setVisibility(View.VISIBLE);
				holder.btn_update.setVisibility(View.GONE);
			}else{
				holder.iv_check.setVisibility(View.GONE);
				holder.btn_update.setVisibility(View.VISIBLE);
			}
			
			if(info.isSelected()){
				holder.iv_check.setImageResource(R.drawable.icon_selected);
			}else{
				holder.iv_check.setImageResource(R.drawable.icon_unselect);
			}
			holder.iv_check.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					info.setSelected(!info.isSelected());
					notifyDataSetChanged();
				}
			});
			
			// Sizes under 0.1 MB keep two decimals and others one: 52,428 bytes is 0.05 MB after
			// round(4.9999) / 100, and 5,242,880 bytes gives round(50) / 10 = 5.0 MB.
			if(info.getSize()/(1024 * 1024F)<0.1){
				holder.tv_size.setText(Math.round(info.getSize()/(1024 * 1024F)*100)/100.0+"MB");
			}else{
				
				holder.tv_size.setText(Math.round(info.getSize()/(1024 * 1024F)*10)/10.0+"MB");
			}
			holder.progressBar1.setProgress(info.getCompletedSize());
			holder.progressBar1.setMax(100);//进度为整数
			// Finish states handled below: 0 downloading, 1 done, 2 paused, 3 update available and
			// 4 unzipping; any other value leaves the label as the reused row had it.
			int state = info.getFinish();
			Log.w("stdread", "info id =  " + info.getId());
			Log.e("stdread", "info getPid = " + info.getPid());
			// The lookup uses the record id, the same key that mHandler stores from msg.arg2.
			final Integer progress = progressMap.get((int)info.getId());
			// The click listener is cleared because rows are reused; only the finished and update
			// branches attach a new one.
			holder.btn_update.setOnClickListener(null);
			if(state == 0){  //正在下载
				Log.e("stdread", "progress =  " + progress);
				if(progress != null){
					holder.progressBar1.setVisibility(View.VISIBLE);
					holder.progressBar1.setProgress(progress);
					// Progress 101 marks the record finished in memory, drops its progress entry
					// and turns the button into an open action; 100 only changes the label to the
					// unzip text.
					if(progress == 101){  //下载完成
						info.setFinish(1);
						notifyDataSetChanged();
						progressMap.remove((int)info.getId());
						holder.progressBar1.setVisibility(View.GONE);
						holder.btn_update.setText("查阅");
						holder.btn_update.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								startReadStandar(info.getStandardId());
							}
						});
					}else if(progress == 100){
						holder.btn_update.setText("解压");
					}else{
						holder.btn_update.setText("下载中");
					}
				}else{
					holder.btn_update.setText("等待");
					notifyDataSetChanged();
				}
				
			}else if(state == 2){
				holder.btn_update.setText("暂停");
			}else if(state == 1){//下载成功
				progressMap.remove((int)info.getId());
				holder.btn_update.setText("查阅");
				holder.progressBar1.setProgress(100);
				holder.progressBar1.setVisibility(View.GONE);
				holder.btn_update.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startReadStandar(info.getStandardId());
					}
				});
			}else if(state == 3){//有更新版本
				// The update button sets the record back to state 0 and requests the chapter list
				// for the standard; updateCallBack then hands the new address to the download
				// service.
				holder.btn_update.setText("更新");
				holder.progressBar1.setVisibility(View.GONE);
				final ViewHolder holder1 = holder;
				holder.btn_update.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						holder1.btn_update.setText("等待");
						info.setFinish(0);
						// 标准更新，先请求新的下载地址
						MobileEduService.getInstance().getChaptersByStaId(
								"getChaptersByStaId", Constants.U_TOKEN,
								info.getStandardId(), Utils.getLocalMacAddress(context),
								updateCallBack(context, info));
					}
				});
			}else if(state == 4){
				holder.btn_update.setText("解压");
				// An unzipping record is finalized the same way once its progress reaches 101.
				if(progress != null&&progress==101){
					info.setFinish(1);//标记为已完成
					progressMap.remove((int)info.getId());
					holder.progressBar1.setVisibility(View.GONE);
					holder.btn_update.setText("查阅");
					holder.btn_update.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startReadStandar(info.getStandardId());
						}
					});
				}
			}


			// The long-press delete is attached only when no progress is being reported or the
			// record has finished. The record itself is what gets removed from infos, on the UI
			// thread.
			convertView.setOnLongClickListener(null);
			// A missing progress entry also covers paused and update states, so those rows can be
			// long-pressed too.
			if(progress == null||info.getFinish()==1){
				//仅在没有进度或已完成时允许长按删除
				convertView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						View view = LayoutInflater.from(context).inflate(R.layout.buy_service_tip_layout, null);
						TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
						TextView tv_tip_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
						TextView tv_buy = (TextView) view.findViewById(R.id.tv_buy);
						TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
						tv_title.setText(info.getName());
						tv_tip_msg.setText("确定删除该标准吗？");
						tv_tip_msg.setGravity(Gravity.CENTER);
						tv_buy.setText("确定");

						final Dialog deleteDialog = new Dialog(context, R.style.filletDialog);
						deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						deleteDialog.setContentView(view);
						WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
						Display display = windowManager.getDefaultDisplay();
						Point outSize = new Point();
						display.getSize(outSize);
						Window window = deleteDialog.getWindow();
						window.setLayout(outSize.x / 3 * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
						deleteDialog.show();

						tv_buy.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteDialog.dismiss();
								new Thread(new Runnable() {
									@Override
									public void run() {
										showConnectionProgress();
										DownloadService downloadService = DownloadService.getDownloadService();
										if(downloadService != null){
											downloadService.cancelDownload(info.getId(), info.getStandardId());
										}
										BZTSystenDBOperation.getInstance(context)
												.deleteChapter(info.getStandardId());
										SQLiteDatabase db = DownloadDB.getInstance(context).open();
										db.delete("download_history", " _id=? or pid=? ",
												new String[]{String.valueOf(info.getId()), String.valueOf(info.getId())});

										closeConnectionProgress();
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												// The record is removed from infos on the main
												// thread only after the database deletes have run on
												// the worker thread.
												infos.remove(info);
												downloadListAdapter.notifyDataSetChanged();
											}
										});
									}
								}).start();
							}
						});

						tv_cancle.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteDialog.dismiss();
							}
						});

						return true;
					}
				});
			}
			// A row tap toggles selection only in edit mode; otherwise the button is the only
			// action on the row.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(info.isShow()){
						info.setSelected(!info.isSelected());
						notifyDataSetChanged();
					}
				}
			});
			return convertView;

		}

		class ViewHolder{
			TextView tv_load_name;
			TextView tv_size;
			Button btn_update;
			TextView tv_standsnumber;
			ProgressBar progressBar1;
			ImageView iv_check;
		}

	}
	
	/**
	 * Reads favorites only when a phone number is set. A null result keeps the previous list, and
	 * an empty one shows the no-data view.
	 */
	class GetFavoriteTask extends AsyncTask<Void, Void, Void>{
		private List<MyFavorite> favorites;
		@Override
		protected Void doInBackground(Void... params) {
			if(!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)){  //获取收藏标准
				favorites = udb.getFavorites(Constants.U_PHONE_NUMBER);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			if(favorites != null){
				mFavorites = favorites;
			}
			if(mFavorites.size() > 0){
				mFavoriteNodataView.setVisibility(View.GONE);
				mPlvFavorite.setVisibility(View.VISIBLE);
				if(mFavoriteAdapter != null){
					mFavoriteAdapter.notifyDataSetChanged();
				}else{
					mFavoriteAdapter = new FavoriteAdapter();
					mLvFavorite.setAdapter(mFavoriteAdapter);
				}
			}else{
				mFavoriteNodataView.setVisibility(View.VISIBLE);
				mPlvFavorite.setVisibility(View.GONE);
			}
		}
	}

	//下载记录
	
	private List<Download> infos = new ArrayList<>();
	/**
	 * Loads one page of download records. Page 1 clears infos before appending; an empty result
	 * hides the list only on page 1. After a load the list jumps to five rows before the new
	 * block: with 40 records after adding 20, the selection is 40 - 20 - 5 = 15.
	 */
	class DownloadDataTask extends AsyncTask<Void, Integer, List<Download>> {

		@Override
		protected List<Download> doInBackground(Void... params) {
			return udb.getDownloadDatas(PAGER_DOWNLOAD, PAGER_COUNT);
		}

		@Override
		protected void onPostExecute(List<Download> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				if(PAGER_DOWNLOAD == 1){
					infos.clear();
				}
				Log.e("stdread", "result.size ==  " + result.size());
				infos.addAll(result);
				mDownloadRecordNodataView.setVisibility(View.GONE);
				mPlvDownloadRecord.setVisibility(View.VISIBLE);
			} else {
				if(PAGER_DOWNLOAD == 1){
					mDownloadRecordNodataView.setVisibility(View.VISIBLE);
					mPlvDownloadRecord.setVisibility(View.GONE);
				}
			}
			downloadListAdapter.notifyDataSetChanged();
			if(result != null && result.size()>0){
				mLvDownloadRecord.setSelection(infos.size()-result.size()-5);
			}
		}
	}
	
	//浏览记录
	
	private List<HistoryRecordEntity> mHistoryRecords = new ArrayList<>();
	/**
	 * Same paging as DownloadDataTask, but for the user's history; results reach the adapter
	 * through resetList, and the same five-row jump applies.
	 */
	class GetHistoryRecordTask extends AsyncTask<Void, Void, List<HistoryRecordEntity>>{
		@Override
		protected List<HistoryRecordEntity> doInBackground(Void... params) {
			return udb.queryHistoryRecords(PAGER_HISTORY, Constants.U_PHONE_NUMBER);
		}
		@Override
		protected void onPostExecute(List<HistoryRecordEntity> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				if(PAGER_HISTORY == 1){
					mHistoryRecords.clear();
				}
				Log.e("stdread", "result.size ==  " + result.size());
				mHistoryRecords.addAll(result);
				mHistoryRecordNoDataView.setVisibility(View.GONE);
				mPlvHistoryRecord.setVisibility(View.VISIBLE);
			} else {
				if(PAGER_HISTORY == 1){
					mHistoryRecordNoDataView.setVisibility(View.VISIBLE);
					mPlvHistoryRecord.setVisibility(View.GONE);
				}
			}
			mHistoryRecordAdapter.resetList(mHistoryRecords);
			if(result != null && result.size() > 0){
				mLvHistoryRecord.setSelection(mHistoryRecords.size() - result.size() - 5);
			}
		}
	}
	
	//标准查询
	class StandardCursorTask extends AsyncTask<Integer, Void, List<B_T_Standard>> {
		private int mode;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<B_T_Standard> doInBackground(Integer... params) {
			int type = params[0];
			mode = type;
			// In mode 2 PAGER is reset on the worker thread before the offset is computed, so a
			// reload always reads offset 0.
			if(type == 2){  //重新加载
				PAGER = 1;  //页数置为1
			}
			int areaId = params[1];
			List<B_T_Standard> standards = BZTSystenDBOperation.getInstance(context).getAdvancedSearchList_New(
					standardLevel, AdvancedSearchInfo.projectType, AdvancedSearchInfo.serviceObject, 
					AdvancedSearchInfo.professionalType, AdvancedSearchInfo.businessCategory, "", 0, 
					context, PAGER_COUNT, (PAGER - 1) * PAGER_COUNT, areaId, internationalId);
			// A standard that is present in the user's download records gets state "1" before it
			// reaches the list.
			for (B_T_Standard standard : standards) {
				String standardId = standard.getId();
				boolean isDownload = udb.isDownloadStandard(standardId);
				if(isDownload){
					standard.setState("1");
				}
			}
			return standards;
		}

		@Override
		protected void onPostExecute(List<B_T_Standard> result) {
			// Clearing waits for the result, so the old list stays on screen during the query;
			// mode 1 only appends.
			if(mode == 2 && mStandardList.size() > 0){  //清除标准list
				mStandardList.clear();
			}
			if (result != null && result.size() > 0) {
				mStandardList.addAll(result);
				mStandardNoDataView.setVisibility(View.GONE);
			} else {
				// The no-data view appears only when the first page is empty; an empty later page
				// leaves the list as it was.
				if(PAGER == 1){
					mStandardNoDataView.setVisibility(View.VISIBLE);
				}
			}
			
			mStandardAdapter.notifyDataSetChanged();
			// Only pull-up paging moves the list, to five rows before the new block: with 60 items
			// after adding 20, the selection is 35.
			if(PAGER > 1 && result != null && result.size() > 0 && !isScroll){
				mLvStandard.setSelection(mStandardList.size() - result.size() - 5);
			}
			isScroll = false;
		}
	}

	/*
	 * viewpager的适配器
	 */
	public class MyPagerAdapter extends AbstractViewPageAdapter {

		public MyPagerAdapter(List<View> mListViews) {
			super(mListViews);
		}
	}
	
	@Override
	protected void onPause() {
		// Both lifecycle overrides only log before calling the superclass.
		Log.e("stdread", "onPause");
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		Log.e("stdread", "onStop");
		super.onStop();
	}
	
	/**
	 * Handles the chapter request made when updating the standard of one download record, so the
	 * new address restarts that record's download (also for the download-record screen).
	 */
	static RequestCallBack<String> updateCallBack(final Context context, final Download info) {
		// On success the callback acts only when errorCode is "1". It takes the first address
		// parsed from the response and asks the service to update the download under the same
		// record id, standard id and name.
		return new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			if ("1".equals(errorCode)) {
				String[] downLoadUrl = Utils.getDownLoadUrl(responseInfo.result);
				
				DownloadService downloadService = DownloadService.getDownloadService();
				if(downloadService != null){
					downloadService.updateDownloadStandard(new Download(info.getId(), info.getStandardId(), info.getName(),downLoadUrl[0]));
				}
			}
		}
		
		
		@Override
		public void re_request(String flag) {
			// A retry repeats the same chapter request with this same callback, only when the flag
			// is "getChaptersByStaId".
			if ("getChaptersByStaId".equals(flag)) {
				MobileEduService.getInstance().getChaptersByStaId("getChaptersByStaId", Constants.U_TOKEN, info.getStandardId(), Utils.getLocalMacAddress(context), this);
			}
		}
		
		};
	}
}
