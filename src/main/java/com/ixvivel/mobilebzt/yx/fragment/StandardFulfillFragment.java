/*
 * Shows a record's standard equipment and the forced chapters tied to its check items. It switches
 * between four views: a tabbed category pager, the equipped-standard list with a delete mode, a
 * searchable list of standards that can be added, and an expandable list of chapters grouped by
 * standard. onCreateView inflates once and calls init, which reads the intent extras, wires the
 * views and listeners, then starts getData and GetAddStandardTask. When getData finishes building
 * the item id strings and catalog trees in the background, it starts GetFcChaptersTask and
 * GetStandardTask. The tasks, refresh listeners and network callback share the page counters, ids,
 * mBuffItemIds and the parallel groupList/childList pair, and a leaf picked in the slide-in
 * catalog narrows the equipment or chapter list to one item id.
 */
package com.ixvivel.mobilebzt.yx.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.adapter.AddStandardListAdapter;
import com.ixvivel.mobilebzt.yx.adapter.AllItemAdapter;
import com.ixvivel.mobilebzt.yx.adapter.ForcedChapterElvAdapter;
import com.ixvivel.mobilebzt.yx.adapter.StandardAdapter;
import com.ixvivel.mobilebzt.yx.bean.B_T_Chapter;
import com.ixvivel.mobilebzt.yx.bean.B_T_Standard;
import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.ForcedChapterNet;
import com.ixvivel.mobilebzt.yx.bean.MyNodeBean;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.ixvivel.mobilebzt.yx.view.PagerSlidingTabStrip;
import com.ixvivel.mobilebzt.yx.view.XCFlowLayout;
import com.ixvivel.mobilebzt.yx.view.tree.Node;
import com.ixvivel.mobilebzt.yx.view.tree.TreeListViewAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 覆行标准   1.无论有没有标准，肯定有施工方案，
 */
public class StandardFulfillFragment extends BaseFragment implements OnClickListener {
	/**
	 * Offscreen page limit for the pager. With eight categories it keeps all pages attached while
	 * swiping, though notifyDataSetChanged on the adapter still rebuilds them.
	 */
	private static final int VIEW_PAGE_SIZE = 8;
	/**
	 * Tab titles by pager position. Positions 0 to 6 open StandardCategoryFragment and position 7
	 * opens ConstructionPlanFragment, and getId maps each title back to its index, so this order,
	 * the switch in getId and the position test in getItem must change together.
	 */
	private static final String[] mCategoryArray = {"全部", "设计规范", "施工技术规范", "质量验收规范", "检验规范", "产品规范", "其他", "施工方案"};
	/**
	 * Rows per local query when the offline forced-chapter list reads equipment. Offsets step by
	 * this, e.g. PAGE_QT 3 reads from offset 4.
	 */
	private static final int PAGE_COUNT_QT = 2;//一页分两个质安检
	private DisplayMetrics mDm;
	private PagerSlidingTabStrip mSlideTabs;
	private ViewPager mSlidePager;
	private TextView mArrow;
	private TabPageIndicatorAdapter mTabPageAdapter;
	private PopupWindow mPopupWindow;
	private View pager_sliding_tab_strip;
	private XCFlowLayout mXcfLayout;
	/**
	 * Index of the pager page highlighted in the category popup. It is read from the pager before
	 * the popup is filled and set again when a category is tapped.
	 */
	private int selectedIndex;
	/**
	 * Unchecked shows the category pager and the add/delete buttons; checked hides them and shows
	 * the forced-chapter list.
	 */
	private ToggleButton mTbAllOrStrong;
	private View mAllOrChapterContainer, mAddOrDeleteContainer, mCatalog, mSearch;
	private View mAddStandard, mDeleteStandard;
	private PullToRefreshExpandableListView pelv_forced_chapter;
	private ExpandableListView elv_forced_chapter;
	private PullToRefreshListView mPlvStandard;
	private StandardAdapter mAdapter;
	private ForcedChapterElvAdapter mFcAdapter;
	/**
	 * The same list object is handed to StandardAdapter, so it is cleared and appended in place
	 * rather than replaced, and the adapter only needs notifyDataSetChanged.
	 */
	private List<StandardEquip> mEquipList;//标准配备
	/**
	 * Item ids from ids, each single-quoted and comma-joined, e.g. ids "A,B" gives "'A','B'". It
	 * is built by appending in getData and passed as a filter to adapters, pager pages and
	 * GetFcChaptersTask.
	 */
	private StringBuffer mBuffItemIds;

	private EditText mEtSearchText;
	private View mAddStandardContainer;
	private PullToRefreshListView mPlvAddStandardList;
	private ListView mLvAddStandardList;

	/**
	 * ids is the comma-separated item id list, taken from the intent or, when that is empty, built
	 * from the record's local check items in getData.
	 */
	private String projectId, staRecordId, ids;
	private String areaId;
	private UserDBOperation udb;
	private BZTSystenDBOperation bztdb;
	/**
	 * The two modes exclude each other: entering one through its button clears the other.
	 */
	private boolean isAddState, isDeleteState;   // 是否处于添加状态
	/**
	 * Offline forced-chapter query page, starting at 1. It is advanced inside the load loops, not
	 * only by the listener.
	 */
	private int PAGE_QT = 1; //第几页  非强条显示多少页
	/**
	 * Offline load round. Each round keeps reading until pageCount reaches PAGE_QT_R * 3 groups or
	 * a query returns nothing.
	 */
	private int PAGE_QT_R = 1; //非强条加载时刷新的  第几页
	/**
	 * Online page number sent with the chapter requests. The catalog also passes it to
	 * GetStandardTask as the first-page flag.
	 */
	private int PAGE_NUM = 1; // 访问第几页
	/**
	 * Shared page size for the equipment list, the addable-standard list and online chapter
	 * requests. The "full page" checks compare list sizes against multiples of it.
	 */
	private int PAGE_COUNT = 20; // 每页显示条数
	/**
	 * Equipment list page. GetStandardTask reads from offset (PAGE_STANDARD_NUM - 1) * PAGE_COUNT,
	 * e.g. page 3 starts at row 40.
	 */
	private int PAGE_STANDARD_NUM = 1; // 访问第几页
	/**
	 * Addable-standard list page. A further page is requested only when the list holds exactly
	 * PAGER * PAGE_COUNT rows, so a short page ends paging.
	 */
	private int PAGER = 1;
	/**
	 * Result of udb.getStandardIds for the record and ids, set at the end of getData. When it is
	 * empty the initial forced-chapter load is skipped; otherwise it is sent with every online
	 * chapter request.
	 */
	private String standardIds = "";
	private String mEquipIds; // ids used by the equip list currently shown
	private ProgressDialog proDialog;
	private List<B_T_Standard> b_T_Standards = new ArrayList<>(), b_T_Standards_item = new ArrayList<>();
	private AddStandardListAdapter baseAdapter;

	/**
	 * Running count of groups collected by the offline forced-chapter loader across rounds. Only
	 * GetFcChaptersTask resets it to 0.
	 */
	private int pageCount; //已加载的标准数
	/**
	 * Cleared when the server returns an empty page, which stops online load-more requests until
	 * the next GetFcChaptersTask sets it again.
	 */
	private boolean hasMore = true;
	/**
	 * Chooses the local database path (false) or the server path (true) for forced chapters. It
	 * defaults to true when the extra is absent.
	 */
	private boolean hasNetwork = true;
	/**
	 * Set during an offline load-more background pass and checked before the list is redrawn.
	 */
	private boolean refreshing;
	private String fcItemIds = ""; // 当前强条列表的分项过滤
	private List<StandardEquip> seList = new ArrayList<>(); //保存所有的标准配备 非强条（第一次加载过）
	private List<StandardEquip> subSeList = new ArrayList<>();//保存所有的标准配备 非强条（第N次加载得到的）
	/**
	 * groupList and childList are parallel: childList.get(i) holds the chapters shown under
	 * groupList.get(i), and the code adds to and clears both together.
	 */
	private List<StandardEquip> groupList = new ArrayList<>(); //显示过的非强条标准
	private List<List<B_T_Chapter>> childList = new ArrayList<>(); //显示过的非强条条文

	// 目录菜单参数
	private int flag = -1;  // 用来标识是哪个list表
	private TextView tv_zl_item;
	private TextView tv_aq_item;
	private ListView lv_catalog;
	private View ll_catalog;
	/**
	 * Quality, safety and design check items, filled in getData by type code "0", "1" or "3".
	 * Depending on Constants.SERVICE_OBJECT, either the first two or only the third are loaded.
	 */
	private List<CheckItem> mZlItems, mAqItems, mSjItems;

	private AllItemAdapter mZlItemAdapter;
	private AllItemAdapter mAqItemAdapter;
	private AllItemAdapter mSjItemAdapter;

	/**
	 * Flattened trees for the catalog adapters. Each node carries its own item id and its parent's
	 * item id, with "0" marking a top-level item.
	 */
	private List<MyNodeBean> mZlDatas, mAqDatas, mSjDatas;
	private TranslateAnimation openAnimation;
	private TranslateAnimation closeAnimation;
	private View rl_title;
	/**
	 * Item id of the leaf last picked in the catalog. It is passed to every category page and
	 * overrides the quoted list for the construction plan page.
	 */
	private String tempId;//选中的分项id

	private View view;
	/**
	 * Set to 1 once a non-empty keyword search has run and to 0 after an empty one. Load-more on
	 * the add list uses it to choose between the keyword query and the full list.
	 */
	private int refreshFlag;
	/**
	 * Trimmed search text; an empty value means the default list.
	 */
	private String mKeyWord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates and initialises only on the first call. Later calls reuse the stored view after
	 * detaching it from its old parent, since a view can have only one parent. Because init runs
	 * once, its observers and first loads are registered once per fragment instance.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		LayoutInflater localInflater = inflater.cloneInContext(context);
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = localInflater.inflate(R.layout.layout_standard_fulfill, container, false);
			init();
		}
		// The pager and tab strip are looked up on each call, but with the view reused they
		// resolve to the same objects.
		mDm = getResources().getDisplayMetrics();
		mSlidePager = (ViewPager) view.findViewById(R.id.slide_pager);
		mSlideTabs = (PagerSlidingTabStrip) view.findViewById(R.id.slide_tabs);
		mArrow = (TextView) view.findViewById(R.id.arrow_tv);
		mArrow.setOnClickListener(this);
		pager_sliding_tab_strip = view.findViewById(R.id.pager_sliding_tab_strip);
		/** 横向viewpager+下标 **/
		// The adapter is attached to the pager only once. Later calls just rebind the tab strip.
		if (mSlidePager.getAdapter() == null) {
			mTabPageAdapter = new TabPageIndicatorAdapter(getChildFragmentManager());
			mSlidePager.setOffscreenPageLimit(VIEW_PAGE_SIZE);
			mSlidePager.setAdapter(mTabPageAdapter);
		}
		mSlideTabs.setViewPager(mSlidePager);
		setTabsValue();
		return view;
	}

	/**
	 * Must run after view is inflated, because every lookup goes through it. Reads the intent
	 * extras, binds the views, starts the first loads and registers two observers that refresh the
	 * lists after a standard is added or deleted elsewhere.
	 */
	private void init() {
		udb = UserDBOperation.getInstance(context);
		bztdb = BZTSystenDBOperation.getInstance(context);
		staRecordId = getActivity().getIntent().getStringExtra("staRecordId");
		projectId = getActivity().getIntent().getStringExtra("projectId");
		areaId = getActivity().getIntent().getStringExtra("areaId");
		ids = getActivity().getIntent().getStringExtra("ids");
		hasNetwork = getActivity().getIntent().getBooleanExtra("hasNetwork", true);
		// flag comes from the intent here, and a value of 11 makes getData create missing
		// equipment rows. The catalog tabs later overwrite it with 1 or 2.
		flag = getActivity().getIntent().getIntExtra("flag", -1);

		mEquipList = new ArrayList<StandardEquip>();
		mZlItems = new ArrayList<CheckItem>();
		mAqItems = new ArrayList<CheckItem>();
		mSjItems = new ArrayList<CheckItem>();

		mZlDatas = new ArrayList<MyNodeBean>();
		mAqDatas = new ArrayList<MyNodeBean>();
		mSjDatas = new ArrayList<MyNodeBean>();

		mBuffItemIds = new StringBuffer();

		rl_title = view.findViewById(R.id.rl_title_container);
		mCatalog = view.findViewById(R.id.iv_catalog);//菜单
		mTbAllOrStrong = (ToggleButton) view.findViewById(R.id.tb_all_or_strong);//选项卡
		mAllOrChapterContainer = view.findViewById(R.id.ll_all_or_chapter_container);//容器
		mAddOrDeleteContainer = view.findViewById(R.id.ll_add_or_delete_container);
		mAddStandard = view.findViewById(R.id.iv_add_standard);//添加按钮
		mDeleteStandard = view.findViewById(R.id.iv_delete_standard);//删除按钮
		mPlvStandard = (PullToRefreshListView) view.findViewById(R.id.plv_standard);//标准配备
		// All three lists are set up with init(2), and their listeners act only on refresh mode 2,
		// the pull-up load-more case.
		mPlvStandard.init(2);
		mPlvStandard.setOnRefreshListener(moreStandardListener);
		// The equipment list stays hidden except in delete mode.
		mPlvStandard.setVisibility(View.GONE);

		pelv_forced_chapter = (PullToRefreshExpandableListView) view.findViewById(R.id.pelv_forced_chapter);//强条
		pelv_forced_chapter.init(2);
		pelv_forced_chapter.setOnRefreshListener(moreFcChapterListener);
		elv_forced_chapter = pelv_forced_chapter.getRefreshableView();
		// Bound to the shared groupList and childList, so clearing them in GetFcChaptersTask
		// empties what this adapter shows.
		mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
		elv_forced_chapter.setAdapter(mFcAdapter);

		mAddStandardContainer = view.findViewById(R.id.ll_add_standard_container);//搜索添加布局
		mEtSearchText = (EditText) view.findViewById(R.id.et_search_text);
		mSearch = view.findViewById(R.id.iv_search_standard);

		mPlvAddStandardList = (PullToRefreshListView) view.findViewById(R.id.plv_add_standard_list);// 搜索列表
		mPlvAddStandardList.init(2);
		mPlvAddStandardList.setOnRefreshListener(refreshListener);
		mLvAddStandardList = mPlvAddStandardList.getRefreshableView();
		// Auto-paging: the next page loads when the last visible row is four rows before the end
		// and the list holds exactly PAGER * PAGE_COUNT rows. E.g. with 20 rows and PAGER 1, last
		// visible position 16 sets PAGER to 2 and queries offset 20. The product is then 40, so
		// repeated scroll events do not start a second load before the rows arrive.
		mPlvAddStandardList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int lastVisiblePosition = view.getLastVisiblePosition();
				if (totalItemCount > 4 && lastVisiblePosition == totalItemCount - 4) {
					if (b_T_Standards != null && b_T_Standards.size() == PAGER * PAGE_COUNT) {
						PAGER++;
						// Continues the list that is showing: the default list when no keyword was
						// taken, the keyword search otherwise.
						if (TextUtils.isEmpty(mKeyWord)) {
							new GetAddStandardTask().execute();
						} else {
							new GetSearchAddStandardTask().execute();
						}
					}
				}
			}
		});

		ll_catalog = (LinearLayout) view.findViewById(R.id.ll_catalog);
		tv_zl_item = (TextView) view.findViewById(R.id.tv_zl_item);
		tv_aq_item = (TextView) view.findViewById(R.id.tv_aq_item);
		lv_catalog = (ListView) view.findViewById(R.id.lv_catalog);

		mCatalog.setOnClickListener(this);
		mAddStandard.setOnClickListener(this);
		mDeleteStandard.setOnClickListener(this);
		mSearch.setOnClickListener(this);

		// Starts in the "all" state. The change listener is attached only afterwards, so this call
		// does not trigger a load.
		mTbAllOrStrong.setChecked(false);
		pelv_forced_chapter.setVisibility(View.GONE);
		mAddOrDeleteContainer.setVisibility(View.VISIBLE);
		/**
		 * 开始获取数据
		 */
		getData();
		// Runs alongside getData, since the addable list does not read ids.
		new GetAddStandardTask().execute();
		mTbAllOrStrong.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each side loads only when its list is empty, so toggling back and forth reuses
				// what was already fetched.
				if (isChecked) {//强条
					mPlvStandard.setVisibility(View.GONE);
					pelv_forced_chapter.setVisibility(View.VISIBLE);
					mAddStandardContainer.setVisibility(View.GONE);
					mAddOrDeleteContainer.setVisibility(View.GONE);
					pager_sliding_tab_strip.setVisibility(View.GONE);
					if (groupList.size() <= 0) {
						new GetFcChaptersTask(ids,mBuffItemIds.toString()).execute(1);
					}
				} else {//全部
					mPlvStandard.setVisibility(View.GONE);
					pager_sliding_tab_strip.setVisibility(View.VISIBLE);
					pelv_forced_chapter.setVisibility(View.GONE);
					mAddStandardContainer.setVisibility(View.GONE);
					mAddOrDeleteContainer.setVisibility(View.VISIBLE);
					if (mEquipList.size() <= 0) {// 如果不为空就不加载新数据
						PAGE_STANDARD_NUM = 1;
						new GetStandardTask(ids).execute(PAGE_STANDARD_NUM);
					}
				}
			}
		});

		// After a standard is added, reloads the equipment list from page 1 with the full ids. It
		// also reloads the addable list from page 1 using whatever keyword is now in the search
		// field.
		MyApplication.getInstance().registerObserver(MyApplication.ADDBZPB, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle bundle, Object data) {
				PAGE_STANDARD_NUM = 1;
				new GetStandardTask(ids).execute(PAGE_STANDARD_NUM);
				PAGER = 1;
				mKeyWord = mEtSearchText.getText().toString().trim();
				if (!TextUtils.isEmpty(mKeyWord)) {
					new GetSearchAddStandardTask().execute();
				} else {
					new GetAddStandardTask().execute();
				}
			}
		});

		MyApplication.getInstance().registerObserver(MyApplication.DELETEBZPB, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle bundle, Object data) {
				// Only tag 2 reloads the equipment list; other tags are logged and ignored.
				int tag = bundle.getInt("tag", -1);
				Log.e("fulfill", "tag ===  " + tag);
				if (tag == 2) {
					PAGE_STANDARD_NUM = 1;
					new GetStandardTask(ids).execute(PAGE_STANDARD_NUM);
				}
			}
		});
	}

	/**
	 * Handles search, the category popup arrow, the add and delete mode buttons and the catalog
	 * toggle. Each mode change explicitly sets the visibility of the panels it affects.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_search_standard://搜索
				KeyBoardUtils.hideSoftInput(getActivity());
				// A new search clears the add list and restarts paging. refreshFlag 1 keeps later
				// pages in search mode; an empty field goes back to the default list.
				b_T_Standards.clear();
				PAGER = 1;
				mKeyWord = mEtSearchText.getText().toString().trim();
				refreshFlag = TextUtils.isEmpty(mKeyWord) ? 0 : 1;
				if (!TextUtils.isEmpty(mKeyWord)) {
					new GetSearchAddStandardTask().execute();
				} else {
					new GetAddStandardTask().execute();
				}
				break;
			// The popup's dismiss listener turns the arrow back.
			case R.id.arrow_tv:
				showPopwindow();
				mArrow.setBackgroundResource(R.drawable.arrow_up_icon);
				break;

			// Entering add mode also leaves delete mode: delete markers are cleared on every
			// equipment row, then only the add/search panel stays visible. A second press restores
			// the catalog, pager and buttons.
			case R.id.iv_add_standard:// 标准配备添加按钮
				if (!isAddState) { // 不处于添加状态
					isDeleteState = false;
					for (StandardEquip e : mEquipList) {
						e.setShowDelete(false);
					}

					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					} else {
						// The adapter may not exist yet if no equipment page has returned rows. It
						// is created here so that later delete toggles have one.
						mAdapter = new StandardAdapter(context, mEquipList, projectId, mBuffItemIds.toString(), staRecordId);
						mPlvStandard.getRefreshableView().setAdapter(mAdapter);

					}
					mDeleteStandard.setBackgroundResource(R.drawable.iv_standard_delete_default);
					pager_sliding_tab_strip.setVisibility(View.GONE);
					isAddState = true;// 处于添加状态
					mCatalog.setVisibility(View.GONE);
					mPlvStandard.setVisibility(View.GONE);
					pelv_forced_chapter.setVisibility(View.GONE);
					mAllOrChapterContainer.setVisibility(View.GONE);
					mAddStandardContainer.setVisibility(View.VISIBLE);
					mAddStandard.setBackgroundResource(R.drawable.iv_standard_add_pressed);
				} else {
					isAddState = false; // 不是添加状态
					mCatalog.setVisibility(View.VISIBLE);
					pelv_forced_chapter.setVisibility(View.GONE);
					mAddOrDeleteContainer.setVisibility(View.VISIBLE);
					mAllOrChapterContainer.setVisibility(View.VISIBLE);
					pager_sliding_tab_strip.setVisibility(View.VISIBLE);
					mAddStandardContainer.setVisibility(View.GONE);
					mAddStandard.setBackgroundResource(R.drawable.iv_standard_add_default);
				}
				// The tab adapter returns POSITION_NONE, so this recreates the category pages.
				mTabPageAdapter.notifyDataSetChanged();
				break;
			case R.id.iv_delete_standard:// 标准配备删除按钮
				// Delete mode needs at least one equipment row and an adapter. Otherwise a toast
				// is shown and break leaves before the tab pages are rebuilt. The delete markers
				// on rows are set before that check either way.
				if (!isDeleteState) { // 不处于删除状态
					isAddState = false;
					mAddStandard.setBackgroundResource(R.drawable.iv_standard_add_default);
					for (StandardEquip e : mEquipList) {
						e.setShowDelete(true);
					}
					if (mEquipList.size() > 0 && mAdapter != null) {
						mAdapter.notifyDataSetChanged();
						isDeleteState = true; // 处于删除状态
						mCatalog.setVisibility(View.GONE);
						pager_sliding_tab_strip.setVisibility(View.GONE);
						mPlvStandard.setVisibility(View.VISIBLE);
						pelv_forced_chapter.setVisibility(View.GONE);
						mAllOrChapterContainer.setVisibility(View.GONE);
						mAddStandardContainer.setVisibility(View.GONE);
						mDeleteStandard.setBackgroundResource(R.drawable.iv_standard_delete_pressed);
					} else {
						Toast.makeText(context, "没有任何标准配备，无法进行删除操作", Toast.LENGTH_SHORT).show();
						break;
					}
				} else {
					// Leaving delete mode clears the delete markers and restores the catalog,
					// pager and mode buttons.
					for (StandardEquip e : mEquipList) {
						e.setShowDelete(false);
					}
					if (mEquipList.size() > 0 && mAdapter != null) {
						mAdapter.notifyDataSetChanged();
						isDeleteState = false; // 不处于删除状态
						mCatalog.setVisibility(View.VISIBLE);
						pelv_forced_chapter.setVisibility(View.GONE);
						mAllOrChapterContainer.setVisibility(View.VISIBLE);
						pager_sliding_tab_strip.setVisibility(View.VISIBLE);
						mPlvStandard.setVisibility(View.GONE);
						mAddStandardContainer.setVisibility(View.GONE);
						mDeleteStandard.setBackgroundResource(R.drawable.iv_standard_delete_default);
					} else {
						Toast.makeText(context, "没有任何标准配备，无法进行删除操作", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				mTabPageAdapter.notifyDataSetChanged();
				break;
			case R.id.iv_catalog:
				// isShown is false while the panel is hidden, so the panel either slides in from
				// the left or slides out.
				boolean isShown2 = ll_catalog.isShown();
				if (!isShown2) { // 当前不可见,添加动画，设置可见
					ll_catalog.startAnimation(openAnimation);
					ll_catalog.setVisibility(View.VISIBLE);
				} else { // 当前可见，添加动画，设置不可见
					ll_catalog.startAnimation(closeAnimation);
					ll_catalog.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Runs on a background thread and fills the shared id strings and catalog node lists. Its
	 * onPostExecute then starts the loads that depend on them.
	 */
	private void getData() {
		new AsyncTask<Integer, Void, String>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Integer... params) {
				// When no ids were passed, they come from the record's local check items, e.g.
				// items A, B, C give "A,B,C". With no items, ids stays "" and the quoting and tree
				// building below are skipped.
				if (TextUtils.isEmpty(ids)) {
					List<CheckItem> localList = udb.getAllCheckItem(staRecordId);
					ids = "";
					if (localList.size() > 0) {// 不为空
						StringBuilder sb_ids = new StringBuilder();
						for (CheckItem checkItem : localList) {
							String id = checkItem.getItemId();
							sb_ids.append(id).append(",");
						}
						// Drops the trailing comma added by the loop.
						ids = sb_ids.substring(0, sb_ids.length() - 1);
						// With flag 11, every check item without an equipment row gets one, then
						// the record's two equipment counts are recomputed and stored. All of this
						// happens in one transaction that commits after setTransactionSuccessful,
						// and PRO_AND_CKRECORD observers are notified afterwards.
						if (flag == 11) {
							SQLiteDatabase db = udb.getUserDB();
							db.beginTransaction();
							for (CheckItem checkItem : localList) {
								boolean hasEquip = udb.isHasEquip(staRecordId, checkItem.getItemId());
								if (!hasEquip) {
									udb.addStandardEquip(projectId, checkItem.getItemId(), staRecordId, areaId);
								}
							}
							// The counts for state 1 and state 0 are summed as the total, e.g. 3
							// and 5 store 3 and 8.
							int standardEquipCountSTR = udb.getStandardEquipCount(staRecordId, 1);
							int standardEquipCountSR = udb.getStandardEquipCount(staRecordId, 0);
							int equipCount = standardEquipCountSTR + standardEquipCountSR;
							udb.updateEquipCountSINR(standardEquipCountSTR, equipCount, projectId, staRecordId);
							db.setTransactionSuccessful();
							db.endTransaction();
							MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
						}
					}
				}
				if (!TextUtils.isEmpty(ids)) {
					// Quotes each id into mBuffItemIds, e.g. "A,B,C" becomes "'A','B','C'", with
					// no comma after the last.
					String[] str = ids.split(",");

					for (int i = 0; i < str.length; i++) {
						if (i == str.length - 1) {
							mBuffItemIds.append("'" + str[i] + "'");
						} else {
							mBuffItemIds.append("'" + str[i] + "',");
						}
					}

					// Check items are loaded by type code: "0" and "1" for the quality and safety
					// catalogs unless SERVICE_OBJECT is 3, in which case only "3" for the design
					// catalog.
					if (Constants.SERVICE_OBJECT != 3) {
						mZlItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "0"));
						mAqItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "1"));
					} else {
						mSjItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "3"));
					}

					// Quality tree: a top item is listed only when it has sub items, and a sub
					// item only when it has its own sub items, which are added as leaves with
					// count 0. Shallower branches are left out.
					for (CheckItem checkItem : mZlItems) {
						List<CheckItem> subItems = checkItem.getSubItems();
						//--分项展示开始
						if (subItems != null && subItems.size() > 0) {
							mZlDatas.add(new MyNodeBean(checkItem.getItemId(), "0", checkItem.getItemName(), checkItem.getId(), subItems.size(), false));
							for (CheckItem subItem : subItems) {
								List<CheckItem> subItems2 = subItem.getSubItems();
								if (subItems2 != null && subItems2.size() > 0) {
									mZlDatas.add(new MyNodeBean(subItem.getItemId(), checkItem.getItemId(), subItem.getItemName(), subItem.getId(), subItems2.size(), false));
									for (CheckItem subItem2 : subItems2) {
										mZlDatas.add(new MyNodeBean(subItem2.getItemId(), subItem.getItemId(), subItem2.getItemName(), subItem2.getId(), 0, false));
									}
								}
							}
						}
						//---结束
					}

					// Safety tree has two levels: every top item is listed and its sub items
					// become leaves. A top item without sub items is itself a leaf.
					for (CheckItem checkItem : mAqItems) {
						List<CheckItem> subItems = checkItem.getSubItems();
						// --展示分项开始--
						if (subItems != null && subItems.size() > 0) {
							mAqDatas.add(new MyNodeBean(checkItem.getItemId(), "0", checkItem.getItemName(), checkItem.getId(), subItems.size(), false));
							for (CheckItem subItem : subItems) {
								List<CheckItem> subItems2 = subItem.getSubItems();
								if (subItems2 != null && subItems2.size() > 0) {
									mAqDatas.add(new MyNodeBean(subItem.getItemId(), checkItem.getItemId(), subItem.getItemName(), subItem.getId(), subItems2.size(), false));
								} else {
									mAqDatas.add(new MyNodeBean(subItem.getItemId(), checkItem.getItemId(), subItem.getItemName(), subItem.getId(), 0, false));
								}
							}
						} else {
							mAqDatas.add(new MyNodeBean(checkItem.getItemId(), "0", checkItem.getItemName(), checkItem.getId(), 0, false));
						}
						// --结束--
					}
					// Design tree keeps up to three levels. Unlike the quality tree, it also lists
					// childless items at the first and second level as leaves.
					for (CheckItem checkItem : mSjItems) {
						List<CheckItem> subItems = checkItem.getSubItems();
						//--分项展示开始
						if (subItems != null && subItems.size() > 0) {
							mSjDatas.add(new MyNodeBean(checkItem.getItemId(), "0", checkItem.getItemName(), checkItem.getId(), subItems.size(), false));
							for (CheckItem subItem : subItems) {
								List<CheckItem> subItems2 = subItem.getSubItems();
								if (subItems2 != null && subItems2.size() > 0) {
									mSjDatas.add(new MyNodeBean(subItem.getItemId(), checkItem.getItemId(), subItem.getItemName(), subItem.getId(), subItems2.size(), false));
									for (CheckItem subItem2 : subItems2) {
										mSjDatas.add(new MyNodeBean(subItem2.getItemId(), subItem.getItemId(), subItem2.getItemName(), subItem2.getId(), 0, false));
									}
								} else {
									mSjDatas.add(new MyNodeBean(subItem.getItemId(), checkItem.getItemId(), subItem.getItemName(), subItem.getId(), 0, false));
								}
							}
						} else {
							mSjDatas.add(new MyNodeBean(checkItem.getItemId(), "0", checkItem.getItemName(), checkItem.getId(), 0, false));
						}
						//---结束
					}
				}
				// Computed last so that onPostExecute can decide from it whether to load forced
				// chapters.
				standardIds = udb.getStandardIds(staRecordId, ids);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// On the main thread, forced chapters load only when standardIds is non-empty,
				// while the equipment list always loads page 1. The catalog opens on the quality
				// tab, or on the design tab when SERVICE_OBJECT is 3.
				if (!TextUtils.isEmpty(standardIds)) {
					new GetFcChaptersTask(ids,mBuffItemIds.toString()).execute();
				}
				new GetStandardTask(ids).execute(1);
				if (Constants.SERVICE_OBJECT != 3) {
					setCatalog(1);
				} else {// 设计只有设计分项
					setCatalog(2);// 设计从2开始
				}
			}
		}.execute();
	}

	/**
	 * Sizes the catalog panel, builds its slide animations, picks the tabs by type and wires the
	 * tab and title clicks. Type 1 shows quality and safety; type 2 shows design only.
	 */
	private void setCatalog(int type) {
		//设置宽度
		Point outSize = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getSize(outSize);
		ViewGroup.LayoutParams params = ll_catalog.getLayoutParams();
		// Two fifths of the screen width, with the integer division done first: 1080 px gives 216
		// * 2 = 432 px.
		params.width = (outSize.x / 5) * 2;
		ll_catalog.setLayoutParams(params);

		// Slides the panel horizontally by its own width: open moves from -100% to 0 and close
		// from 0 to -100%, each over 500 ms.
		openAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		openAnimation.setDuration(500);
		closeAnimation.setDuration(500);

		// 设置顶部选项卡
		try {
			if (type == 1) {
				tv_zl_item.setText("质量分项");
				tv_zl_item.setBackgroundResource(R.drawable.catalog_title_pressed_);
				tv_aq_item.setVisibility(View.VISIBLE);
				setItemAdapter(0);
			} else if (type == 2) {
				tv_zl_item.setText("设计分项");
				tv_zl_item.setBackgroundResource(R.drawable.catalog_title_default_);
				tv_aq_item.setVisibility(View.GONE);
				setItemAdapter(2);// 设计从2开始
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 列表点击事件.
		ll_catalog.setOnTouchListener(new OnTouchListener() {

			// Consumes every touch on the panel so it does not fall through to the list
			// underneath.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		rl_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closedirectory();
			}
		});

		tv_zl_item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In type 2 the single design tab is not switchable, so clicks on it do nothing.
				if (type == 1) {
					flag = 1;
					toggleMenuItem(flag);
				}
			}
		});
		tv_aq_item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The safety tab is visible only in type 1.
				flag = 2;
				toggleMenuItem(flag);
			}
		});

	}

	/*
	 * 切换目录分项/分部
	 */
	private void toggleMenuItem(int flag) {
		// The parameter shadows the flag field. A value of 1 selects the quality tree; any other
		// value selects the safety tree.
		if (flag == 1) {
			tv_zl_item.setBackgroundResource(R.drawable.catalog_title_pressed_);
			tv_aq_item.setBackgroundResource(R.drawable.catalog_title_default_);
			setItemAdapter(0);
		} else {
			tv_zl_item.setBackgroundResource(R.drawable.catalog_title_default_);
			tv_aq_item.setBackgroundResource(R.drawable.catalog_title_pressed_);
			setItemAdapter(1);
		}
	}

	/**
	 * Hides the catalog with the slide-out animation only when it is showing, so a second call
	 * does nothing.
	 */
	protected void closedirectory() {
		boolean isShown = ll_catalog.isShown();
		if (isShown) {
			ll_catalog.startAnimation(closeAnimation);
			ll_catalog.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置 tabs的 属性 要在 适配器set完成后再调用
	 */
	private void setTabsValue() {
		// Converts sizes to pixels for the screen. At a density of 2, the 2 dp underline is 4 px
		// and the 1 dp indicator 2 px, and 14 sp text is 28 px when the scaled density is also 2.
		mSlideTabs.setShouldExpand(true);
		mSlideTabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, mDm));
		mSlideTabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, mDm));
		mSlideTabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, mDm));
		mSlideTabs.setIndicatorColor(getResources().getColor(R.color.main_color));
		mSlideTabs.setTabBackground(0);
	}

	/**
	 * 横向 viewpager+下标适配器
	 */
	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
		/**
		 * Builds the category pages from the fragment's current ids, tempId and mBuffItemIds.
		 * getItemPosition returns POSITION_NONE, so each notifyDataSetChanged drops and recreates
		 * every page with fresh arguments.
		 */
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Positions 0 to 6 are category pages and receive their position as "arg"; position 7
			// is the construction plan page.
			if (position < 7) {
				fragment = new StandardCategoryFragment();
				Bundle args = new Bundle();
				args.putInt("arg", position);
				args.putString("staRecordId", staRecordId);
				args.putString("projectId", projectId);
				args.putString("ids", ids);
				args.putString("tempId", tempId);
				args.putString("mBuffItemIds", mBuffItemIds.toString());
				fragment.setArguments(args);
			} else {
				fragment = new ConstructionPlanFragment();
				Bundle args = new Bundle();
				args.putInt("arg", position);
				args.putString("staRecordId", staRecordId);
				args.putString("projectId", projectId);
				// The plan page gets a single unquoted item id when a catalog leaf was picked,
				// otherwise the quoted list.
				if (TextUtils.isEmpty(tempId)) {
					args.putString("itemId", mBuffItemIds.toString());
				} else {
					args.putString("itemId", tempId);
				}
				fragment.setArguments(args);
			}
			return fragment;
		}

		/**
		 * getCount returns the array length, so positions stay within it and the modulo returns
		 * the position itself.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			// Generate title based on item position
			return mCategoryArray[position % mCategoryArray.length];
		}

		@Override
		public int getCount() {
			return mCategoryArray.length;
		}

		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}
	}

	/**
	 * 展示 标准配套条文  弹窗。
	 */
	private void showPopwindow() {
		// Builds a new full-screen popup on each press, fills it with one label per category and
		// shows it below the tab strip. Touching the popup's root view dismisses it, and dismissal
		// turns the arrow back down.
		LinearLayout popupWindow_view = (LinearLayout) getActivity()
				.getLayoutInflater().inflate(R.layout.pop_tech_achieve, null,
						false);
		popupWindow_view.setGravity(Gravity.CENTER);
		mPopupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// 设置PopupWindow的背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mXcfLayout = (XCFlowLayout) popupWindow_view.findViewById(R.id.fl_xl);

		// Read before initHotWordViews so that the current page's label gets the highlight colour.
		selectedIndex = mSlidePager.getCurrentItem();
		initHotWordViews();
		// 显示PopupWindow
		mPopupWindow.showAsDropDown(mSlideTabs);
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mArrow.setBackgroundResource(R.drawable.arrow_bottom_icon);
			}
		});
	}

	/**
	 * Margins are raw pixels, not dp. Each label's click maps its text back to a page index
	 * through getId, moves the pager there and closes the popup.
	 */
	@SuppressLint("NewApi")
	private void initHotWordViews() {
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = 20;
		lp.rightMargin = 20;
		lp.topMargin = 8;
		lp.bottomMargin = 8;
		for (int i = 0; i < mCategoryArray.length; i++) {
			final String keyWord = mCategoryArray[i];
			final TextView view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setText(mCategoryArray[i]);
			view.setTextColor(Color.BLACK);
			view.setBackground(getResources().getDrawable(
					R.drawable.hot_word_selector));
			mXcfLayout.addView(view, lp);
			if (i == selectedIndex) {
				view.setTextColor(getResources().getColor(R.color.main_color));
			}

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedIndex = getId(keyWord);
					mSlidePager.setCurrentItem(selectedIndex);
					mPopupWindow.dismiss();
				}
			});

		}

	}

	/**
	 * Inverse of mCategoryArray; an unknown title falls back to page 0.
	 */
	private int getId(String keyWord) {

		int id = 0;
		switch (keyWord) {
		case "全部":
			id = 0;
			break;
		case "设计规范":
			id = 1;
			break;
		case "施工技术规范":
			id = 2;
			break;
		case "质量验收规范":
			id = 3;
			break;
		case "检验规范":
			id = 4;
			break;
		case "产品规范":
			id = 5;
			break;
		case "其他":
			id = 6;
			break;
		case "施工方案":
			id = 7;
			break;
		default:
			break;
		}
		return id;
	}

	/* 更新目录 */
	private void setItemAdapter(int flag) {

		// Binds the catalog list to one tree, each with a new adapter: 0 quality, 1 safety, 2
		// design. Clicking a leaf resets the page counters and reloads whichever list the toggle
		// shows. An unchecked leaf narrows to its id, quoted as e.g. "'X'" for the chapter filter;
		// a checked leaf goes back to all ids. The picked node is then marked selected and the
		// panel closed. Clicks on non-leaf nodes are not handled here.
		try {
			if (flag == 0) { // 质量分部/分项目录菜单
				mZlItemAdapter = new AllItemAdapter(lv_catalog, context, mZlDatas, 10, true);
				lv_catalog.setAdapter(mZlItemAdapter);
				mZlItemAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
					@Override
					public void onClick(Node node, int position) {
						if (node.isLeaf()) {
							Log.e("fulfill", "node.isChecked = " + node.isChecked());

							if (!node.isChecked()) { // 单项
								tempId = node.getId();
								Log.e("fulfill", "select itemId = " + tempId);
								PAGE_NUM = 1;
								PAGE_STANDARD_NUM = 1;
								if (mTbAllOrStrong.isChecked()) {
									new GetFcChaptersTask(tempId,"'"+tempId+"'").execute(1);
								} else {
									new GetStandardTask(tempId).execute(PAGE_NUM);
								}

							} else {// 全部
								Log.e("fulfill", "ids = " + ids);
								PAGE_NUM = 1;
								PAGE_STANDARD_NUM = 1;
								if (mTbAllOrStrong.isChecked()) {
									new GetFcChaptersTask(ids,mBuffItemIds.toString()).execute(1);
								} else {
									new GetStandardTask(ids).execute(PAGE_NUM);
								}
							}

							// Marks the node with the clicked id as selected in the adapter.
							Iterator<MyNodeBean> iterator = mZlDatas.iterator();
							while (iterator.hasNext()) {
								MyNodeBean myNodeBean = iterator.next();
								if (myNodeBean.getId().equals(node.getId())) {
									String id = myNodeBean.getId();
									mZlItemAdapter.updateSelectView(id);
								}
							}
							closedirectory();
						}
					}

					@Override
					public void onCheckChange(Node node, int position,
												List<Node> checkedNodes) {
					}
				});
				mZlItemAdapter.updateView(true);
			} else if (flag == 1) {// 安全分部/分项 目录
				mAqItemAdapter = new AllItemAdapter(lv_catalog, context, mAqDatas, 10, true);
				lv_catalog.setAdapter(mAqItemAdapter);
				mAqItemAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
					@Override
					public void onClick(Node node, int position) {
						if (node.isLeaf()) {
							Log.e("fulfill", "node.isChecked = " + node.isChecked());
							if (!node.isChecked()) { // 单项
								tempId = node.getId();
								Log.e("fulfill", "select itemId = " + tempId);
								PAGE_NUM = 1;
								PAGE_STANDARD_NUM = 1;
								if (mTbAllOrStrong.isChecked()) {
									new GetFcChaptersTask(tempId,"'"+tempId+"'").execute(1);
								} else {
									new GetStandardTask(tempId).execute(PAGE_NUM);
								}

							} else {// 全部
								Log.e("fulfill", "ids = " + ids);
								PAGE_NUM = 1;
								PAGE_STANDARD_NUM = 1;
								if (mTbAllOrStrong.isChecked()) {
									new GetFcChaptersTask(ids,mBuffItemIds.toString()).execute(1);
								} else {
									new GetStandardTask(ids).execute(PAGE_NUM);
								}
							}
							Iterator<MyNodeBean> iterator = mAqDatas.iterator();
							while (iterator.hasNext()) {
								MyNodeBean myNodeBean = iterator.next();
								if (myNodeBean.getId().equals(node.getId())) {
									String id = myNodeBean.getId();
									mAqItemAdapter.updateSelectView(id);
								}
							}
							closedirectory();
						}
					}

					@Override
					public void onCheckChange(Node node, int position,
												List<Node> checkedNodes) {
					}
				});

				mAqItemAdapter.updateView(true);
			} else if (flag == 2) {// 设计分部/分项
				mSjItemAdapter = new AllItemAdapter(lv_catalog, context, mSjDatas, 10, true);
				lv_catalog.setAdapter(mSjItemAdapter);
				mSjItemAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
					@Override
					public void onClick(Node node, int position) {
						if (node.isLeaf()) {
							Log.e("fulfill", "node.isChecked = " + node.isChecked());
							if (!node.isChecked()) { // 单项
								tempId = node.getId();
								Log.e("fulfill", "select itemId = " + tempId);
								PAGE_NUM = 1;
								PAGE_STANDARD_NUM = 1;
								if (mTbAllOrStrong.isChecked()) {
									new GetFcChaptersTask(tempId,"'"+tempId+"'").execute(1);
								} else {
									new GetStandardTask(tempId).execute(PAGE_NUM);
								}

							} else {// 全部
								Log.e("fulfill", "ids = " + ids);
								PAGE_NUM = 1;
								PAGE_STANDARD_NUM = 1;
								if (mTbAllOrStrong.isChecked()) {
									new GetFcChaptersTask(ids,mBuffItemIds.toString()).execute(1);
								} else {
									new GetStandardTask(ids).execute(PAGE_NUM);
								}
							}
							Iterator<MyNodeBean> iterator = mSjDatas.iterator();
							while (iterator.hasNext()) {
								MyNodeBean myNodeBean = iterator.next();
								if (myNodeBean.getId().equals(node.getId())) {
									String id = myNodeBean.getId();
									mSjItemAdapter.updateSelectView(id);
								}
							}
							closedirectory();
						}
					}

					@Override
					public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
					}
				});
				mSjItemAdapter.updateView(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 加载强条条文
	class GetFcChaptersTask extends AsyncTask<Integer, Void, Void> {
		/**
		 * ids is sent to the server; itemIds is the quoted filter used for local chapter lookups.
		 */
		String ids;
		String itemIds;
		/**
		 * Filled on the background thread and copied into the shared lists only in onPostExecute
		 * on the main thread.
		 */
		private List<StandardEquip> newGroups = new ArrayList<>();
		private List<List<B_T_Chapter>> newChildren = new ArrayList<>();

		public GetFcChaptersTask(String ids,String itemIds) {
			this.ids = ids;
			this.itemIds = itemIds;
		}

		@Override
		protected void onPreExecute() {
			// On the main thread before loading, empties the shared lists and redraws. It also
			// resets the offline counters and stores the filter for later load-more rounds.
			seList.clear();
			groupList.clear();
			childList.clear();
			if (mFcAdapter != null) {
				mFcAdapter.notifyDataSetChanged();
			}
			PAGE_QT = 1;
			PAGE_QT_R = 1;
			pageCount = 0;
			fcItemIds = itemIds;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			if (!hasNetwork) {//无网络
				// Reads the first offline page at offset 0. Each equipment row that has chapters
				// under the filter and whose equip state is not "2" becomes a group, with those
				// chapters as its children.
				subSeList = udb.getStandardEquips(staRecordId, PAGE_COUNT_QT, (PAGE_QT - 1) * PAGE_COUNT_QT);
				seList.addAll(subSeList);
				for (int i = 0; i < seList.size(); i++) {
					List<B_T_Chapter> sublist = new ArrayList<>();
					sublist = bztdb.getChapterBySId(seList.get(i).getStandardId(),itemIds, 1);
					if (sublist.size() > 0) {
						if (!"2".equals(seList.get(i).getEquipState())) {
							newGroups.add(seList.get(i));
							newChildren.add(sublist);
							pageCount++;
						}
					}
				}
				System.out.println("sbf.toString() = " + itemIds.toString());
				// Keeps reading two-row pages until at least PAGE_QT_R * 3 groups are found or a
				// page comes back empty. E.g. if pages 1 to 3 yield 1, 0 and 2 qualifying rows,
				// pageCount reaches 3 and round 1 stops after page 3.
				do {
					PAGE_QT++;
					subSeList = udb.getStandardEquips(staRecordId, PAGE_COUNT_QT, (PAGE_QT - 1) * PAGE_COUNT_QT);
					seList.addAll(subSeList);
					for (int i = 0; i < subSeList.size(); i++) {
						List<B_T_Chapter> sublist = new ArrayList<>();
						sublist = bztdb.getChapterBySId(subSeList.get(i).getStandardId(), itemIds.toString(), 1);
						if (sublist.size() > 0) {
							if (!"2".equals(subSeList.get(i).getEquipState())) {
								newGroups.add(subSeList.get(i));
								newChildren.add(sublist);
								pageCount++;
							}
						}
					}
				} while (pageCount < PAGE_QT_R * 3 && subSeList.size() > 0);

			} else {//有网络
				if (!Utils.checkNetInfo(context)) {
					// With no connection, message 274 makes the handler show a toast on the main
					// thread.
					handler.sendEmptyMessage(274);
				} else {
					// The online load always starts from page 1 and re-enables load-more. Results
					// arrive in callBack under the "getChaptersByItemIds" flag.
					PAGE_NUM = 1;
					hasMore = true;
					// A literal "null" string or a null value becomes "".
					if ("null".equals(ids) || ids == null) {
						ids = "";
					}
					MobileEduService.getInstance().getChaptersByItemIds("getChaptersByItemIds", ids, standardIds, PAGE_NUM, PAGE_COUNT, callBack);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Only the offline path has collected groups by now; they are added here. In online
			// mode the lists are filled by the callback instead.
			groupList.addAll(newGroups);
			childList.addAll(newChildren);
			// Rebuilds the adapter and expands every group so all chapters are visible.
			if (groupList.size() > 0) {
				mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
				elv_forced_chapter.setAdapter(mFcAdapter);
				for (int i = 0; i < groupList.size(); i++) {
					elv_forced_chapter.expandGroup(i);
				}
			}
		}
	}

	/**
	 * 非强条条文分页加载刷新
	 */
	private PullToRefreshBase.OnRefreshListener moreFcChapterListener = new PullToRefreshBase.OnRefreshListener() {
		// Load-more for the forced-chapter list. Offline, it continues only when the last query
		// page was full and raises the round target by three groups. Online, it requests the next
		// page while hasMore is set.
		@Override
		public void onRefresh(int mode) {
			if (mode == 2) { // 上拉加载更多
				pelv_forced_chapter.onRefreshComplete(); //是关联非强条的
				if (!hasNetwork) {//无网络
					// E.g. PAGE_QT 3 with 6 rows read means the last page was full. A short or
					// empty last page leaves the size below the product and stops paging.
					if (seList != null && seList.size() == PAGE_QT * PAGE_COUNT_QT) {
						PAGE_QT_R++;
						new AsyncTask<Void, Void, Void>() {
							private List<StandardEquip> newGroups = new ArrayList<>();
							private List<List<B_T_Chapter>> newChildren = new ArrayList<>();

							@Override
							protected void onPreExecute() {
							}
							@Override
							protected Void doInBackground(Void... params) {
								// refreshing is cleared at the end of this method, before
								// onPostExecute runs, so the redraw there proceeds unless another
								// pass has set it again.
								refreshing = true;
								do {
									PAGE_QT++;
									subSeList = udb.getStandardEquips(staRecordId, PAGE_COUNT_QT, (PAGE_QT - 1) * PAGE_COUNT_QT);
									seList.addAll(subSeList);
									for (int i = 0; i < subSeList.size(); i++) {
										List<B_T_Chapter> sublist = new ArrayList<>();
										// Uses the filter stored by the last GetFcChaptersTask.
										sublist = bztdb.getChapterBySId(subSeList.get(i).getStandardId(), fcItemIds, 1);
										if (sublist.size() > 0 && !"2".equals(subSeList.get(i).getEquipState())) {
											newGroups.add(subSeList.get(i));
											newChildren.add(sublist);
											pageCount++;
										}
									}
								} while (pageCount < PAGE_QT_R * 3 && subSeList.size() > 0);
								refreshing = false;
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								// New groups are appended after the existing ones. The adapter is
								// created only if none exists, then every group is expanded.
								groupList.addAll(newGroups);
								childList.addAll(newChildren);
								if (!refreshing) { // 刷新完毕
									if (mFcAdapter == null) {
										mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
										elv_forced_chapter.setAdapter(mFcAdapter);
									}
									mFcAdapter.notifyDataSetChanged();
									for (int i = 0; i < groupList.size(); i++) {
										elv_forced_chapter.expandGroup(i);
									}
								}

							}
						}.execute();
					}
				} else {//有网络
					Log.w("fulfill", "PAGE_NUM ==   " + PAGE_NUM);
					if (!Utils.checkNetInfo(context)) {
						showShortToast("网络连接异常，加载数据失败");
					} else {
						if (hasMore) {
							// Advances the page before the request; the response is handled under
							// the "getChaptersMore" flag.
							PAGE_NUM++;
							MobileEduService.getInstance().getChaptersByItemIds("getChaptersMore", ids, standardIds, PAGE_NUM, PAGE_COUNT, callBack);
						}
					}
				}
			}
		}
	};

	/**
	 * 标准条文分页加载刷新
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

		// Handles both chapter requests, told apart by their request flag. The progress dialog is
		// shown only for page 1, so load-more pages fetch without it.
		@Override
		public void onStart() {
			if (PAGE_NUM == 1) {
				showConnectionProgress();
			}
		}

		@Override
		public void re_request(String flag) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			// First page: with errorCode 1 and contents, replaces groupList with a list built from
			// the response and rebuilds childList with one chapter list per content entry. It then
			// creates a new adapter on these lists, selects the first group and expands all. Empty
			// contents end paging, and errorCode 2 changes nothing.
			if ("getChaptersByItemIds".equals(flag)) {//有网络
				ForcedChapterNet forcedChapterNet = JsonParse.toObject(responseInfo.result, ForcedChapterNet.class);
				if (forcedChapterNet != null && forcedChapterNet.errorCode == 1) { // 操作成功
					if (forcedChapterNet != null && forcedChapterNet.contents.size() > 0) {
						if (groupList.size() > 0) {
							groupList.clear();
						}
						if (childList.size() > 0) {
							childList.clear();
						}
						// groupList now refers to a new list. The adapter below is built on it,
						// and later appends go to this list.
						groupList = ForcedChapterNet.toStandardEquip(forcedChapterNet.contents);
						for (int index = 0; index < forcedChapterNet.contents.size(); index++) {
							List<B_T_Chapter> b_T_Chapters = ForcedChapterNet
									.toB_T_Chapters(forcedChapterNet.contents
											.get(index).chapters);
							childList.add(b_T_Chapters);
						}

						mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
						elv_forced_chapter.setAdapter(mFcAdapter);
						elv_forced_chapter.setSelectedGroup(0);
						for (int i = 0; i < groupList.size(); i++) {
							elv_forced_chapter.expandGroup(i);
						}

					} else { // 已经到最后一页，不再更新
						hasMore = false;
					}

				} else if (forcedChapterNet != null && forcedChapterNet.errorCode == 2) { // 操作失败

				}
			} else if ("getChaptersMore".equals(flag)) {//有网络
				ForcedChapterNet forcedChapterNet = JsonParse.toObject(responseInfo.result, ForcedChapterNet.class);
				// Next page: its standards are appended, but if the first one matches the last
				// shown standard, its chapters merge into that group instead of forming a
				// duplicate. E.g. shown [S1, S2] and page [S2, S3] give groups [S1, S2, S3], with
				// S2 gaining the chapters of contents[0] and S3 getting those of contents[1].
				if (forcedChapterNet != null && forcedChapterNet.contents.size() > 0) {
					List<StandardEquip> standardEquips = ForcedChapterNet.toStandardEquip(forcedChapterNet.contents);

					// 新一页的第一个标准与已显示的最后一个标准相同时，合并条文
					if (standardEquips.get(0).getStandardId().equals(
							groupList.get(groupList.size() - 1).getStandardId())) {
						// Removes every new entry with that standard id, so the merged group
						// appears once.
						Iterator<StandardEquip> iterator = standardEquips.iterator();
						while (iterator.hasNext()) {
							StandardEquip standardEquip = iterator.next();
							if (standardEquip.getStandardId().equals(groupList.get(groupList.size() - 1).getStandardId())) {
								iterator.remove();
							}
						}
						groupList.addAll(standardEquips);
						List<B_T_Chapter> b_T_Chapters = ForcedChapterNet.toB_T_Chapters(forcedChapterNet.contents.get(0).chapters);
						childList.get(childList.size() - 1).addAll(b_T_Chapters);
						for (int i = 1; i < forcedChapterNet.contents.size(); i++) {
							List<B_T_Chapter> subB_T_Chapters = ForcedChapterNet.toB_T_Chapters(forcedChapterNet.contents.get(i).chapters);
							childList.add(subB_T_Chapters);
						}
					} else {
						groupList.addAll(standardEquips);
						for (int i = 0; i < forcedChapterNet.contents.size(); i++) {
							List<B_T_Chapter> subB_T_Chapters = ForcedChapterNet.toB_T_Chapters(forcedChapterNet.contents.get(i).chapters);
							childList.add(subB_T_Chapters);
						}
					}

					// The adapter is rebuilt rather than notified, and all groups are expanded
					// again.
					mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
					elv_forced_chapter.setAdapter(mFcAdapter);
					for (int i = 0; i < groupList.size(); i++) {
						elv_forced_chapter.expandGroup(i);
					}
				} else { // 已经到最后一页，不再更新
					// An empty page ends online load-more until the next GetFcChaptersTask.
					hasMore = false;
				}
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			super.onFailure(e, s);

		}

	};

	/**
	 * Lets doInBackground raise a toast through message 274. A plain Handler binds to the looper
	 * of the thread that creates it, here the thread constructing the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 274:
					showShortToast("网络连接异常，无法获取数据");
					break;
			}
		}
	};

	/**
	 * 异步任务 展示  配备列表 这个是原始的配备列表，用户添加删除使用。
	 */
	class GetStandardTask extends AsyncTask<Integer, Void, List<StandardEquip>> {

		/**
		 * ids is the item filter for this load. The constructor also saves it as mEquipIds so that
		 * load-more keeps the same filter.
		 */
		private String ids;
		private int num;

		public GetStandardTask(String ids) {
			this.ids = ids;
			mEquipIds = ids;
		}

		@Override
		protected List<StandardEquip> doInBackground(Integer... params) {
			// Reads one page of the record's equipment at offset (PAGE_STANDARD_NUM - 1) *
			// PAGE_COUNT and tags each row with the record id.
			List<StandardEquip> list = udb.getStandardEquips(staRecordId, PAGE_COUNT, (PAGE_STANDARD_NUM - 1) * PAGE_COUNT, ids,0,"-1");

			// params[0] chooses the mode: 1 replaces the list, and any other value (2 from
			// load-more) appends to it.
			num = params[0];

			for (StandardEquip se : list) {
				se.setStandardInspectionRecordId(staRecordId);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<StandardEquip> result) {
			super.onPostExecute(result);
			// On a first page the list is emptied even when no rows come back, so an empty filter
			// result shows an empty list.
			if (num == 1) {
				mEquipList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}

			// Every load notifies CATEGORY_STANDARD_UPDATE_VIEW observers and rebuilds the tab
			// pages.
			if (mTabPageAdapter != null) {
				MyApplication.getInstance().updateObserver(MyApplication.CATEGORY_STANDARD_UPDATE_VIEW, null, null);
				mTabPageAdapter.notifyDataSetChanged();
			}

			if (result.size() > 0) {
				mEquipList.addAll(result);
				// New and existing rows all get the delete marker that matches the current mode.
				if (isDeleteState) {
					for (StandardEquip e : mEquipList) {
						e.setShowDelete(true);
					}
				} else {
					for (StandardEquip e : mEquipList) {
						e.setShowDelete(false);
					}
				}
				// The adapter is created on the first non-empty result and reused afterwards.
				if (mAdapter == null) {
					mAdapter = new StandardAdapter(context, mEquipList,projectId, mBuffItemIds.toString(), staRecordId);
					mPlvStandard.getRefreshableView().setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 展示 可添加的标准列表
	 */
	class GetAddStandardTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Loads one page of addable standards at offset (PAGER - 1) * PAGE_COUNT, passing the ids
		 * returned by getAllEquipStandardIds for the record. Page 1 empties the list first.
		 */
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (PAGER == 1) {
				b_T_Standards.clear();
			}
			String standardIds = udb.getAllEquipStandardIds(staRecordId);
			b_T_Standards_item = bztdb.getAllstandardList(standardIds, PAGE_COUNT, (PAGER - 1) * PAGE_COUNT);
			b_T_Standards.addAll(b_T_Standards_item);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The adapter is created once and afterwards reset with the same list object.
			if (baseAdapter == null) {
				baseAdapter = new AddStandardListAdapter(context, b_T_Standards, projectId, staRecordId);
				mLvAddStandardList.setAdapter(baseAdapter);
			} else {
				baseAdapter.resetList(b_T_Standards);
			}
		}
	}

	/**
	 * 展示 列表 搜索时分页   、  日常默认   下拉加载更多数据。
	 */
	PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		// Pull-up load-more for the addable list, gated by the same full-page check as the scroll
		// listener.
		@Override
		public void onRefresh(int mode) {
			Log.e("fulfill", "执行了获取更多方法");
			if (mode == 2) { // 上拉加载更多
				mPlvAddStandardList.onRefreshComplete();//此处关联的是搜索列表
				if (b_T_Standards != null && b_T_Standards.size() == PAGER * PAGE_COUNT) { // 判断是否满一页了 ，满了一页就添加分页
					PAGER++;
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected void onPreExecute() {
						}

						@Override
						protected Void doInBackground(Void... params) {
							String equipStandardIds = udb.getAllEquipStandardIds(staRecordId);
							// refreshFlag is set by the search button, and from then on paging
							// continues the keyword search. Both paths pass the ids of standards
							// already equipped for this record.
							if (refreshFlag == 1) {
								b_T_Standards_item = bztdb.getStandardMoHuList(equipStandardIds, mKeyWord, PAGE_COUNT, (PAGER - 1) * PAGE_COUNT);
							} else {
								b_T_Standards_item = bztdb.getAllstandardList(equipStandardIds, PAGE_COUNT, (PAGER - 1) * PAGE_COUNT);
							}
							b_T_Standards.addAll(b_T_Standards_item);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							if (baseAdapter == null) {
								baseAdapter = new AddStandardListAdapter(context, b_T_Standards, projectId, staRecordId);
								mLvAddStandardList.setAdapter(baseAdapter);
							} else {
								baseAdapter.resetList(b_T_Standards);
							}
							if (b_T_Standards_item != null && b_T_Standards_item.size() > 0) {
								// Scrolls back to five rows before the first new row, e.g. 40 rows
								// after adding 20 selects row 15.
								mLvAddStandardList.setSelection((b_T_Standards.size() - b_T_Standards_item.size()) - 5);
							}
						}
					}.execute();
				}
			}
		}
	};

	/**
	 * 异步线程根据关键字进行搜索
	 */
	class GetSearchAddStandardTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Shows a non-cancelable progress dialog while searching. Page 1 empties the list first.
		 */
		@Override
		protected void onPreExecute() {
			proDialog = new ProgressDialog(context);
			proDialog.setCancelable(false);
			proDialog.setCanceledOnTouchOutside(false);
			proDialog.setMessage("正在搜索,请稍后....");
			proDialog.show();
			if (PAGER == 1) {
				b_T_Standards.clear();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The keyword is read again from the field, so the query matches what is typed at that
			// moment.
			mKeyWord = mEtSearchText.getText().toString().trim();
			// Reads the ids of standards already equipped for this record.
			String standardIds = udb.getAllEquipStandardIds(staRecordId);
			b_T_Standards_item = bztdb.getStandardMoHuList(standardIds, mKeyWord, PAGE_COUNT, (PAGER - 1) * PAGE_COUNT);
			b_T_Standards.addAll(b_T_Standards_item);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (baseAdapter == null) {
				baseAdapter = new AddStandardListAdapter(context, b_T_Standards, projectId, staRecordId);
				mLvAddStandardList.setAdapter(baseAdapter);
			} else {
				baseAdapter.resetList(b_T_Standards);
			}
			// The dialog is set to null after dismissal, so a later search creates a fresh one.
			if (proDialog != null) {
				proDialog.dismiss();
				proDialog = null;
			}

		}
	}

	/**
	 * 标准配备中展示的 动态加载
	 */
	private PullToRefreshBase.OnRefreshListener moreStandardListener = new PullToRefreshBase.OnRefreshListener() {
		// Pull-up load-more for the equipment list. A page is requested only when the list holds
		// exactly PAGE_STANDARD_NUM * PAGE_COUNT rows, e.g. 20 rows on page 1 move to page 2. Mode
		// 2 appends, and mEquipIds keeps the filter of the last load.
		@Override
		public void onRefresh(int mode) {
			if (mode == 2) { // 上拉加载更多
				mPlvStandard.onRefreshComplete();// 原始配备列表
				if (mEquipList != null && mEquipList.size() == PAGE_STANDARD_NUM * PAGE_COUNT) {// 当前页刷新了一定数量的 就可以刷新列表，否则就是最后一页了，就不刷新了。
					PAGE_STANDARD_NUM++;
					new GetStandardTask(mEquipIds).execute(2);
				}
			}
		}
	};

}
