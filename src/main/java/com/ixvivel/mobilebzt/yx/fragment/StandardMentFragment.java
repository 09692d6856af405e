/*
 * Shows the standards linked to one inspection record's check items. The user can flip each link
 * between two states, unlink rows, and link new standards from a paged, searchable list.
 * onCreateView inflates the layout once and calls init. init reads the intent extras, wires the
 * views, starts getData and the first GetAddStandardTask, and registers the observers. getData
 * builds the record's item-id string and the catalog tree data, then loads the first page of links
 * and builds the slide-in catalog. The background tasks fill mEquipList and b_T_Standards, and the
 * adapters display them; the paging counters PAGE_NUM and PAGER decide which rows each task
 * fetches.
 */
package com.ixvivel.mobilebzt.yx.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.adapter.AbstractListViewAdapter;
import com.ixvivel.mobilebzt.yx.adapter.AddStandardListAdapter;
import com.ixvivel.mobilebzt.yx.adapter.AllItemAdapter;
import com.ixvivel.mobilebzt.yx.bean.B_T_Standard;
import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.MyNodeBean;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.ixvivel.mobilebzt.yx.view.tree.Node;
import com.ixvivel.mobilebzt.yx.view.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Has three view modes: normal, add and delete. In normal mode the linked list and catalog icon
 * are shown. Add mode shows the search panel instead. Delete mode shows a delete icon on every
 * linked row. onClick switches the modes, and the two mode flags keep track of which one is
 * active.
 */
public class StandardMentFragment extends BaseFragment implements View.OnClickListener {

    private View view;

    private UserDBOperation udb;//本地数据库
    /**
     * Source of the candidate standards shown in the add panel, through getAllstandardList and
     * getStandardMoHuList; udb holds the record's links and check items.
     */
    private BZTSystenDBOperation bztdb;

    private PullToRefreshListView mPlvStandardment;
    private ListView mLvList;
    /**
     * Wraps the same mEquipList instance, so GetStandardEquipTask and the onClick mode switches
     * change the rows it shows.
     */
    private EquipStandardAdapter mEquipAdapter;
    /**
     * Linked standards for the current filter, which is either the whole record or one catalog
     * leaf. Each page fetched is appended, and a reset load clears it first.
     */
    private List<StandardEquip> mEquipList;
    private View mAddStandard;
    private View mDeleteStandard;
    private boolean isDeleteState;//是否是删除状态
    /**
     * After any onClick these two flags are never both true: entering one mode clears the other.
     */
    private boolean isAddState;//是否是添加状态

    private ProgressDialog proDialog;
    private View mAddStandardContainer;
    private EditText mEtSearchText;
    private View mSearch;
    /**
     * Read from the "staRecordId" intent extra. It scopes every udb query and count update in this
     * fragment and its adapter.
     */
    private String staRecordId;
    /**
     * areaId is used only by the bulk link creation in getData; projectId goes to
     * AddStandardListAdapter and to the count updates.
     */
    private String areaId,projectId;

    private PullToRefreshListView mPlvAddStandardList;
    private ListView mLvAddStandardList;
    /**
     * Created lazily by whichever add-list task finishes first, then refreshed through resetList.
     */
    private AddStandardListAdapter baseAdapter;

    /**
     * Because it is static, the value is shared by every instance of the fragment. Each first-page
     * load sets it back to 1 before starting GetStandardEquipTask, which reads it in the
     * background.
     */
    private static int PAGE_NUM = 1;//查询关联依据 - 分页页码
    /**
     * A next page is requested only when the list holds exactly PAGER * PAGE_COUNT rows. For
     * example, after page 1 returns 20 rows, 20 == 1 * 20, so page 2 is fetched with offset 20. A
     * short page such as 13 rows stops any further loading.
     */
    private int PAGER = 1;//查询标准 - 分页查询
    private static int PAGE_COUNT = 20;//查询标准 - 每页显示多少条标准
    /**
     * b_T_Standards accumulates every page shown in the add list, and b_T_Standards_item holds
     * only the most recently fetched page.
     */
    private List<B_T_Standard> b_T_Standards = new ArrayList<B_T_Standard>();
    private List<B_T_Standard> b_T_Standards_item = new ArrayList<B_T_Standard>();
    private String mKeyWord;//搜索关键字
    /**
     * Overwritten by getData with udb.getStandardIds and by the search task with
     * getAllEquipStandardIds. It is passed as the first argument of getStandardMoHuList.
     */
    private String standardIds = "";

    private View ll_catalog;// 目录界面
    private View mTitle, mCatalog;// 标题
    private TextView tv_zl_item, tv_aq_item;// 目录
    private ListView lv_catalog;// 目录列表
    private AllItemAdapter mZlItemAdapter, mAqItemAdapter, mSjItemAdapter;
    /**
     * Flat tree-node lists built in getData from the item lists below. Each node names its parent
     * by item id, and top-level nodes use "0" as their parent.
     */
    private List<MyNodeBean> mZlDatas, mAqDatas, mSjDatas;// 目录数据源
    /**
     * Check-item trees loaded from udb.getCheckItems with type "0", "1" or "3", depending on
     * Constants.SERVICE_OBJECT.
     */
    private List<CheckItem> mZlItems, mAqItems, mSjItems;
    // 动画
    private TranslateAnimation openAnimation;
    /**
     * Both animations are built in setCatalog. While openAnimation is still null, a click on the
     * catalog icon is ignored.
     */
    private TranslateAnimation closeAnimation;
    private String tempId;// 选中某一个itemId，刷新listView
    /**
     * Comma-separated item ids of the whole record, built once in getData. It stays "" when the
     * record has no check items.
     */
    private String ids;
    /**
     * The same ids, each wrapped in single quotes, for example 'A','B'. It is only ever appended
     * to, so it assumes getData runs once.
     */
    private StringBuffer mBuffItemIds;

    private int refreshFlag;//查询类型 1 - 为搜索查询，0为默认查询
    /**
     * Starts as the "flag" intent extra (default -1); the value 11 makes getData create a link for
     * every check item. The catalog tab clicks later overwrite it with 1 or 2.
     */
    private int flag = -1;
     /**
      * Pull-up handler for the add list; it is a second paging trigger beside the scroll listener
      * in init.
      */
     PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int state) {
        Log.e("wbing","执行了获取更多方法");
        if (state == 2) {//上拉获取更多.
            // Finishes the refresh gesture at once, so the pull indicator does not wait for the
            // database load.
            mPlvAddStandardList.onRefreshComplete();
            // Same full-page rule as PAGER: a partly filled last page means there is nothing more
            // to load.
            if (b_T_Standards != null && b_T_Standards.size() == PAGER * PAGE_COUNT) {
                PAGER++;
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        // Fetched again for each page, so any link added since the previous page
                        // is reflected in the default query.
                        String equipStandardIds = udb.getAllEquipStandardIds(staRecordId);
                        // refreshFlag is set by the search button: 1 after a non-empty keyword, 0
                        // otherwise.
                        if (refreshFlag == 1) {//模糊查询加载更多
                            // The offset skips earlier pages; for example, PAGER 3 skips 40 rows
                            // and takes the next 20.
                            b_T_Standards_item = bztdb.getStandardMoHuList(standardIds, mKeyWord, PAGE_COUNT, (PAGER - 1) * PAGE_COUNT);
                        } else {//默认查询更多
                            b_T_Standards_item = bztdb.getAllstandardList(equipStandardIds, PAGE_COUNT, (PAGER - 1) * PAGE_COUNT);
                        }
                        b_T_Standards.addAll(b_T_Standards_item);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        if (baseAdapter == null) {
                            baseAdapter = new AddStandardListAdapter(context, b_T_Standards, projectId, staRecordId);
                            mLvAddStandardList.setAdapter(baseAdapter);
                        } else {
                            baseAdapter.resetList(b_T_Standards);
                        }
                        if (b_T_Standards_item != null && b_T_Standards_item.size() > 0) {
                            // Positions the list a few rows above the first new row. For example,
                            // 40 rows after adding 20 gives 40 - 20 - 5 = 15.
                            mLvAddStandardList.setSelection(b_T_Standards.size() - b_T_Standards_item.size() - 5);
                        }
                    }
                }.execute();
            }
        }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the fragment's own context instead of the one the caller passed in.
        LayoutInflater localInflater = inflater.cloneInContext(context);
        // The inflated view is cached in the field. On later calls it is detached from its old
        // parent and returned as is, so init runs only once per fragment instance.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = localInflater.inflate(R.layout.layout_standard_equipment, container, false);
            init();
        }
        return view;
    }

    /**
     * The order matters: the intent extras are read before EquipStandardAdapter is built, because
     * the adapter keeps staRecordId and uses it for its database updates.
     */
    private void init() {
        udb = UserDBOperation.getInstance(context);
        bztdb = BZTSystenDBOperation.getInstance(context);
        mEquipList = new ArrayList<>();
        //按id查询
        staRecordId = getActivity().getIntent().getStringExtra("staRecordId");
        projectId = getActivity().getIntent().getStringExtra("projectId");
        staRecordId = getActivity().getIntent().getStringExtra("staRecordId");
        Log.e("wbing", "检查记录 id 为 ： " + staRecordId);
        areaId = getActivity().getIntent().getStringExtra("areaId");
        // Read here before getData starts, because its background step checks the value 11.
        flag = getActivity().getIntent().getIntExtra("flag", -1);
        mZlItems = new ArrayList<>();
        mAqItems = new ArrayList<>();
        mSjItems = new ArrayList<>();
        mZlDatas = new ArrayList<>();
        mAqDatas = new ArrayList<>();
        mSjDatas = new ArrayList<>();
        mBuffItemIds = new StringBuffer();

        mTitle = view.findViewById(R.id.rl_title_container);
        mCatalog = view.findViewById(R.id.iv_catalog_equipment);

        mPlvStandardment = (PullToRefreshListView) view.findViewById(R.id.plv_standardment);
        mPlvStandardment.init(2);//只允许上拉

        // Pull-up paging for the linked list; it uses the same full-page rule with PAGE_NUM.
        mPlvStandardment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int state) {
                if (state == 2) {
                    //上啦刷新
                    mPlvStandardment.onRefreshComplete();
                    if (mEquipList != null && mEquipList.size() == PAGE_NUM * PAGE_COUNT) {
                        PAGE_NUM++;
                        // Argument 2 leaves reset false, so the new page is appended to
                        // mEquipList.
                        new GetStandardEquipTask(ids).execute(2);
                    }
                }
            }
        });

        mLvList = mPlvStandardment.getRefreshableView();
        // Uses the four-argument constructor, so the rows can write state changes and deletions
        // through udb.
        mEquipAdapter = new EquipStandardAdapter(context, mEquipList, udb, staRecordId);
        mLvList.setAdapter(mEquipAdapter);

        mAddStandard = view.findViewById(R.id.iv_add_standard);
        mDeleteStandard = view.findViewById(R.id.iv_delete_standard);

        mAddStandardContainer = view.findViewById(R.id.ll_add_standard_container);
        mEtSearchText = (EditText) view.findViewById(R.id.et_search_text);
        mSearch = view.findViewById(R.id.iv_search_standard);

        mPlvAddStandardList = (PullToRefreshListView) view.findViewById(R.id.plv_add_standard_list);
        mPlvAddStandardList.init(2);
        mPlvAddStandardList.setOnRefreshListener(refreshListener);

        mLvAddStandardList = mPlvAddStandardList.getRefreshableView();
        // Loads the next add-list page when the last visible row is exactly four from the end. It
        // picks the search or default task by whether mKeyWord is empty.
        mPlvAddStandardList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int i = view.getLastVisiblePosition();
                // For example, with 20 rows shown, the last visible position 16 equals 20 - 4 and
                // 20 == 1 * 20, so PAGER becomes 2.
                if (totalItemCount > 4 && (i == totalItemCount - 4) && b_T_Standards != null && b_T_Standards.size() == PAGER * PAGE_COUNT) {
                    PAGER++;
                    if (TextUtils.isEmpty(mKeyWord)) {//默认查询更多
                        new GetAddStandardTask().execute();
                    } else {//搜索查询更多
                        new GetSearchAddStandardTask().execute();
                    }
                }
            }
        });

        //目录
        ll_catalog = (LinearLayout) view.findViewById(R.id.ll_catalog);
        tv_zl_item = (TextView) view.findViewById(R.id.tv_zl_item);
        tv_aq_item = (TextView) view.findViewById(R.id.tv_aq_item);
        lv_catalog = (ListView) view.findViewById(R.id.lv_catalog);

        // getData builds ids and the catalog, then loads the first page of links when it finishes.
        // The add list's first page is loaded separately by the task that follows.
        getData();
        new GetAddStandardTask().execute();
        // When a link is added elsewhere, the first page of links for the whole record is reloaded
        // with reset.
        MyApplication.getInstance().registerObserver(MyApplication.ADDBZPB, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle param, Object data) {
                PAGE_NUM = 1;
                new GetStandardEquipTask(ids).execute(1);
            }
        });
        // Only tag 1 reloads the list. The adapter's own delete posts tag 2 after it has already
        // removed the row locally, so that post causes no reload here.
        MyApplication.getInstance().registerObserver(MyApplication.DELETEBZPB, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object o) {
                int tag = bundle.getInt("tag", -1);
                Log.e("wbing", "tag ===  " + tag);
                if (tag == 1) {
                    PAGE_NUM = 1;
                    new GetStandardEquipTask(ids).execute(1);
                }
            }
        });

        mCatalog.setOnClickListener(this);
        mAddStandard.setOnClickListener(this);
        mDeleteStandard.setOnClickListener(this);
        mSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_standard: //搜索
                KeyBoardUtils.hideSoftInput(getActivity());//隐藏键盘
                // A new search starts over: the accumulated rows are cleared, paging returns to
                // page 1, and the keyword is trimmed.
                b_T_Standards.clear();
                PAGER = 1;
                mKeyWord = mEtSearchText.getText().toString().trim();
                refreshFlag = TextUtils.isEmpty(mKeyWord) ? 0 : 1;//模糊查询置1
                // A blank keyword falls back to the default listing, so an empty search shows all
                // candidate standards.
                if (!TextUtils.isEmpty(mKeyWord)) {
                    new GetSearchAddStandardTask().execute();
                } else {
                    new GetAddStandardTask().execute();
                }
                break;
            case R.id.iv_add_standard: //增加依据
                // Entering add mode leaves delete mode first: it clears every row's delete marker
                // and restores the delete button. Then it swaps the linked list and catalog icon
                // for the search panel.
                if (!isAddState) {//判断是否是增加状态.
                    isDeleteState = false;//关联的时候厉害当前是否是删除状态.
                    for (StandardEquip standardEquip : mEquipList) {
                        standardEquip.setShowDelete(false);
                    }
                    mEquipAdapter.notifyDataSetChanged();
                    mDeleteStandard.setBackgroundResource(R.drawable.iv_standard_delete_default);
                    isAddState = true;

                    mCatalog.setVisibility(View.GONE);
                    mPlvStandardment.setVisibility(View.GONE);
                    mAddStandardContainer.setVisibility(View.VISIBLE);
                    mAddStandard.setBackgroundResource(R.drawable.iv_standard_add_pressed);
                } else { //取消增加状态
                    isAddState = false;
                    mCatalog.setVisibility(View.VISIBLE);
                    mPlvStandardment.setVisibility(View.VISIBLE);
                    mAddStandardContainer.setVisibility(View.GONE);
                    mAddStandard.setBackgroundResource(R.drawable.iv_standard_add_default);
                }
                break;
            case R.id.iv_delete_standard: //解除关联
                // Entering delete mode ends add mode. It marks every row so the adapter shows
                // delete icons, keeps the linked list visible and hides both the catalog icon and
                // the add panel.
                if (!isDeleteState) {//判断是否是删除状态.
                    isAddState = false;//关联的时候厉害当前是否是添加状态.
                    mAddStandard.setBackgroundResource(R.drawable.iv_standard_add_default);
                    for (StandardEquip standardEquip : mEquipList) {
                        standardEquip.setShowDelete(true);
                    }
                    mEquipAdapter.notifyDataSetChanged();
                    isDeleteState = true;

                    mCatalog.setVisibility(View.GONE);
                    mPlvStandardment.setVisibility(View.VISIBLE);
                    mAddStandardContainer.setVisibility(View.GONE);
                    mDeleteStandard.setBackgroundResource(R.drawable.iv_standard_delete_pressed);
                } else {
                    // Leaving delete mode clears every marker, so the rows return to state
                    // toggling.
                    for (StandardEquip standardEquip : mEquipList) {
                        standardEquip.setShowDelete(false);
                    }
                    mEquipAdapter.notifyDataSetChanged();
                    isDeleteState = false;

                    mCatalog.setVisibility(View.VISIBLE);
                    mPlvStandardment.setVisibility(View.VISIBLE);
                    mAddStandardContainer.setVisibility(View.GONE);
                    mDeleteStandard.setBackgroundResource(R.drawable.iv_standard_delete_default);
                }
                break;
            case R.id.iv_catalog_equipment:// 点击目录
                // setCatalog, which builds the animations, runs only after getData's data is
                // ready, so earlier clicks do nothing.
                if (openAnimation == null) {
                    break;
                }
                // isShown is true only when the catalog and all its ancestors are visible. That
                // decides whether this click opens or closes it.
                boolean isShow = ll_catalog.isShown();// 是否显示
                if (!isShow) {
                    ll_catalog.startAnimation(openAnimation);
                    ll_catalog.setVisibility(View.VISIBLE);
                } else {
                    ll_catalog.startAnimation(closeAnimation);
                    ll_catalog.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches one page of keyword matches. It handles the first page of a search and later
     * scroll-triggered pages, and shows a non-cancelable dialog while it runs.
     */
    class GetSearchAddStandardTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            proDialog = new ProgressDialog(context);
            proDialog.setCancelable(false);
            proDialog.setCanceledOnTouchOutside(false);
            proDialog.setMessage("正在搜索,请稍后....");
            proDialog.show();
            // Clears on the UI thread before the query, so page 1 replaces the previous results
            // instead of adding to them.
            if (PAGER == 1) {
                b_T_Standards.clear();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (PAGER == 1) {
                // The keyword is re-read only for page 1, so later pages keep the keyword of the
                // search that started them.
                mKeyWord = mEtSearchText.getText().toString().trim();
            }
            // Recomputes the record's linked standard ids before each query and stores them in
            // standardIds.
            standardIds = udb.getAllEquipStandardIds(staRecordId);
            b_T_Standards_item = bztdb.getStandardMoHuList(standardIds, mKeyWord, PAGE_COUNT, (PAGER - 1) * PAGE_COUNT);
            b_T_Standards.addAll(b_T_Standards_item);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (baseAdapter == null) {
                baseAdapter = new AddStandardListAdapter(context, b_T_Standards, projectId, staRecordId);
                mLvAddStandardList.setAdapter(baseAdapter);
            } else {
                baseAdapter.resetList(b_T_Standards);
            }
            // The field is set to null after dismissing, so every run creates and dismisses its
            // own dialog.
            if (proDialog != null) {
                proDialog.dismiss();
                proDialog = null;
            }
        }
    }

    /**
     * Fetches one page of the default candidate list without a dialog. It is used for the first
     * load, a blank search and scroll paging when there is no keyword.
     */
    class GetAddStandardTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Page 1 replaces the list; later pages add to it.
            if (PAGER == 1) {
                b_T_Standards.clear();
            }
            // Fetched for each page, then passed to getAllstandardList together with the page size
            // and offset.
            String equipStandardIds = udb.getAllEquipStandardIds(staRecordId);
            b_T_Standards_item = bztdb.getAllstandardList(equipStandardIds, PAGE_COUNT, (PAGER - 1) * PAGE_COUNT);
            b_T_Standards.addAll(b_T_Standards_item);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (baseAdapter == null) {
                baseAdapter = new AddStandardListAdapter(context, b_T_Standards, projectId, staRecordId);
                mLvAddStandardList.setAdapter(baseAdapter);
            } else {
                baseAdapter.resetList(b_T_Standards);
            }
        }
    }

    /**
     * 获取当前检查记录下的所有测项
     */
    private void getData() {
        // The background step builds the id strings, optionally creates links, and loads and
        // flattens the catalog trees; onPostExecute then starts the list and catalog setup.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... arg0) {

                // Builds ids only while it is still empty. A record with no items sets it to "",
                // which skips the catalog building below.
                if (TextUtils.isEmpty(ids)) {
                    List<CheckItem> allCheckItem = udb.getAllCheckItem(staRecordId);
                    ids = "";
                    if (allCheckItem.size() > 0) {
                        StringBuilder sb_ids = new StringBuilder();
                        for (CheckItem checkItem : allCheckItem) {
                            String id = checkItem.getItemId();
                            sb_ids.append(id).append(",");
                        }
                        // Drops the trailing comma; for example, items A and B build "A,B," and
                        // keep "A,B".
                        ids = sb_ids.substring(0, sb_ids.length() - 1);

                        // With flag 11, a link is created for every check item that has none. The
                        // inserts and the count update run inside one transaction on the user
                        // database.
                        if (flag == 11) {
                            //一次性添加该测项下所有的依据
                            SQLiteDatabase db = udb.getUserDB();
                            db.beginTransaction();
                            for (CheckItem checkItem : allCheckItem) {
                                // Items that already have a link are skipped, so running this
                                // again adds no duplicates.
                                boolean hasEquip = udb.isHasEquip(staRecordId, checkItem.getItemId());
                                if (!hasEquip) {
                                    udb.addStandardEquip(projectId, checkItem.getItemId(), staRecordId, areaId);
                                }
                            }
                            //统计检查评分记录下 依据的个数 和 已关联个数
                            int s_invoved_count = udb.getStandardEquipCount(staRecordId, 1);
                            int s_total_count = udb.getStandardEquipCount(staRecordId, 0);
                            //更新已关联,总数
                            udb.updateEquipCountSINR(s_invoved_count, s_invoved_count + s_total_count, projectId, staRecordId);
                            db.setTransactionSuccessful();
                            db.endTransaction();
                            // 通知检查记录更新数量
                            MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
                        }
                    }
                }

                if (!TextUtils.isEmpty(ids)) {
                    // Quotes every id for the item query; for example, "A,B" becomes 'A','B'.
                    String[] split = ids.split(",");
                    for (int i = 0; i < split.length; i++) {
                        if (i == split.length - 1) {
                            mBuffItemIds.append("'" + split[i] + "'");
                        } else {
                            mBuffItemIds.append("'" + split[i] + "',");
                        }
                    }
                    // When SERVICE_OBJECT is not 3, the types "0" and "1" are loaded for the two
                    // tabs. When it is 3, only type "3" is loaded.
                    if (Constants.SERVICE_OBJECT != 3) {// 四治逻辑
                        mZlItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "0"));
                        mAqItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "1"));
                    } else {// 设计逻辑
                        mSjItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "3"));
                    }

                    // 装填目录数据源
                    // 质量分项
                    for (CheckItem checkItem : mZlItems) {
                        List<CheckItem> subItems = checkItem.getSubItems();
                        if (subItems != null && subItems.size() > 0) {
                            // Quality keeps only branches that go three levels deep. A top item
                            // with two sub-items of three children each adds 1 + 2 + 6 = 9 nodes.
                            // Top items without sub-items, and sub-items without children, are
                            // left out. The fifth argument is the child count, and it is 0 for
                            // leaves.
                            mZlDatas.add(new MyNodeBean(checkItem.getItemId(), "0", checkItem.getItemName(), checkItem.getId(), subItems.size(), false));
                            for (CheckItem secondCheckItem : subItems) {
                                List<CheckItem> thridItems = secondCheckItem.getSubItems();
                                if (thridItems != null && thridItems.size() > 0) {
                                    mZlDatas.add(new MyNodeBean(secondCheckItem.getItemId(), checkItem.getItemId(), secondCheckItem.getItemName(), secondCheckItem.getId(), thridItems.size(), false));
                                    for (CheckItem thirdCheckItem : thridItems) {
                                        mZlDatas.add(new MyNodeBean(thirdCheckItem.getItemId(), secondCheckItem.getItemId(), thirdCheckItem.getItemName(), thirdCheckItem.getId(), 0, false));
                                    }
                                }
                            }
                        }
                    }
                    // 安全分项
                    for (CheckItem checkItem : mAqItems) {
                        List<CheckItem> subItems = checkItem.getSubItems();
                        if (subItems != null && subItems.size() > 0) {
                            // Safety stops at two levels. The same top item adds 1 + 2 = 3 nodes,
                            // and a top item without sub-items still appears as a leaf.
                            mAqDatas.add(new MyNodeBean(checkItem.getItemId(), "0", checkItem.getItemName(), checkItem.getId(), subItems.size(), false));
                            for (CheckItem secondCheckItem : subItems) {
                                List<CheckItem> thridItems = secondCheckItem.getSubItems();
                                if (thridItems != null && thridItems.size() > 0) {
                                    mAqDatas.add(new MyNodeBean(secondCheckItem.getItemId(), checkItem.getItemId(), secondCheckItem.getItemName(), secondCheckItem.getId(), thridItems.size(), false));
                                } else {
                                    mAqDatas.add(new MyNodeBean(secondCheckItem.getItemId(), checkItem.getItemId(), secondCheckItem.getItemName(), secondCheckItem.getId(), 0, false));
                                }
                            }
                        } else {
                            mAqDatas.add(new MyNodeBean(checkItem.getItemId(), "0", checkItem.getItemName(), checkItem.getId(), 0, false));
                        }
                    }
                    // 设计分项
                    for (CheckItem checkItem : mSjItems) {
                        List<CheckItem> subItems = checkItem.getSubItems();
                        if (subItems != null && subItems.size() > 0) {
                            // Design keeps all three levels and also keeps childless top items and
                            // sub-items as leaves, so the example adds 9 nodes.
                            mSjDatas.add(new MyNodeBean(checkItem.getItemId(), "0", checkItem.getItemName(), checkItem.getId(), subItems.size(), false));
                            for (CheckItem secondCheckItem : subItems) {
                                List<CheckItem> thridItems = secondCheckItem.getSubItems();
                                if (thridItems != null && thridItems.size() > 0) {
                                    mSjDatas.add(new MyNodeBean(secondCheckItem.getItemId(), checkItem.getItemId(), secondCheckItem.getItemName(), secondCheckItem.getId(), thridItems.size(), false));
                                    for (CheckItem thridCheckItem : thridItems) {
                                        mSjDatas.add(new MyNodeBean(thridCheckItem.getItemId(), secondCheckItem.getItemId(), thridCheckItem.getItemName(), thridCheckItem.getId(), 0, false));
                                    }
                                } else {
                                    mSjDatas.add(new MyNodeBean(secondCheckItem.getItemId(), checkItem.getItemId(), secondCheckItem.getItemName(), secondCheckItem.getId(), 0, false));
                                }
                            }
                        } else {
                            mSjDatas.add(new MyNodeBean(checkItem.getItemId(), "0", checkItem.getItemName(), checkItem.getId(), 0, false));
                        }
                    }
                }
                //查询对应有多少测项已经关联依据
                standardIds = udb.getStandardIds(staRecordId, ids);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // 根据检查记录所有的测项搜索标准依据
                PAGE_NUM = 1;
                // Argument 1 resets mEquipList. The catalog tree is then built on the UI thread
                // from the data prepared above.
                new GetStandardEquipTask(ids).execute(1);
                if (Constants.SERVICE_OBJECT != 3) {// 四治逻辑
                    setCatalog(1);
                } else {// 设计逻辑
                    setCatalog(2);
                }
            }
        }.execute();
    }

    /**
     * 异步加载关联的情况
     */
    class GetStandardEquipTask extends AsyncTask<Integer, Void, List<StandardEquip>> {
        /**
         * Either one catalog leaf's item id or the comma-separated ids of the whole record. It is
         * captured when the task is constructed.
         */
        private String ids;
        private boolean reset;

        public GetStandardEquipTask(String ids) {
            this.ids = ids;
        }

        @Override
        protected List<StandardEquip> doInBackground(Integer... params) {
            // PAGE_NUM is read when the task runs, not when it is constructed; its offset is
            // (PAGE_NUM - 1) * PAGE_COUNT.
            List<StandardEquip> standardEquips = udb.getStandardEquips(staRecordId, PAGE_COUNT, (PAGE_NUM - 1) * PAGE_COUNT, ids, 0, "-1");
            Integer integer = params[0];
            // 1 resets mEquipList and 2 appends to it. Only params[0] is used.
            reset = integer == 1;//当点击目录类型或者添加关联的时候，需要重置数据源
            return standardEquips;
        }

        @Override
        protected void onPostExecute(List<StandardEquip> list) {
            super.onPostExecute(list);
            if (reset) {
                mEquipList.clear();
            }
            if (list.size() > 0) {
                mEquipList.addAll(list);
            }
            // Every row, including newly loaded ones, gets the current delete-mode marker, so all
            // rows match the mode.
            if (isDeleteState) {
                for (StandardEquip mEquip : mEquipList) {
                    mEquip.setShowDelete(true);
                }
            } else {
                for (StandardEquip mEquip : mEquipList) {
                    mEquip.setShowDelete(false);
                }
            }
            // Hands the same list instance back to the adapter so it redraws.
            mEquipAdapter.resetList(mEquipList);
        }
    }

    /**
     * Each row shows one linked standard. In delete mode a row shows a delete icon that removes
     * the link. Otherwise tapping the row flips its state between "0" and "1" in memory and in the
     * database.
     */
    public class EquipStandardAdapter extends AbstractListViewAdapter<StandardEquip> {
        private String staRecordId;
        private UserDBOperation udb;

        /**
         * The database object and record id are needed by the delete and toggle handlers. The
         * two-argument constructor leaves them unset.
         */
        public EquipStandardAdapter(Context context, List<StandardEquip> lists, UserDBOperation udb, String staRecordId) {
            super(context, lists);
            this.staRecordId = staRecordId;
            this.udb = udb;
        }

        public EquipStandardAdapter(Context context, List<StandardEquip> lists) {
            super(context, lists);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled row views reuse their ViewHolder from the tag instead of looking up the
            // child views again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_involve_situation, parent, false);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_standard_name);
                holder.mCbInvolve = (CheckBox) convertView.findViewById(R.id.cb_involve);
                holder.mTbEquipstate = (ToggleButton) convertView.findViewById(R.id.tb_equip_state);
                holder.mIvDeleteStandard = (ImageView) convertView.findViewById(R.id.iv_delete_standard);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The checkbox is always hidden; the toggle or the delete icon takes its place.
            holder.mCbInvolve.setVisibility(View.GONE);
            holder.mTbEquipstate.setVisibility(View.VISIBLE);

            final StandardEquip equip = lists.get(position);
            final String s_id = equip.getId();
            final String t_standard_id = equip.getStandardId();
            String serialnumber = equip.getSerialnumber();
            String name = equip.getStandardName();
            String equip_state = equip.getEquipState();
            holder.mTvName.setText(name + "\n" + serialnumber);

            boolean showDelete = equip.isShowDelete();
            if (showDelete) {//此时应该是删除状态
                // Recycled rows may still carry a toggle listener from normal mode. Clearing it
                // stops taps on delete-mode rows from changing state.
                convertView.setOnClickListener(null);
                holder.mTbEquipstate.setVisibility(View.GONE);
                holder.mIvDeleteStandard.setVisibility(View.VISIBLE);
                holder.mIvDeleteStandard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read when the icon is clicked, so the current record id of this row's
                        // link is used.
                        final String staInRecordId = equip.getStandardInspectionRecordId();

                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Void... args) {
                                // Delete and recount run in the background. If the record's state
                                // 0 and state 1 counts add up to 0, the inspection record itself
                                // is also deleted.
                                boolean isSuc = udb.deleteRecordEquipNew(staInRecordId, s_id);
                                if(isSuc){
                                    //统计检查评分记录下 依据的个数 和 已关联个数
                                    int s_invoved_count = udb.getStandardEquipCount(staRecordId, 1);
                                    int s_total_count = udb.getStandardEquipCount(staRecordId, 0);
                                    //更新已关联,总数
                                    udb.updateEquipCountSINR(s_invoved_count, s_invoved_count + s_total_count, projectId, staRecordId);
                                    //如果该记录下没有关联依据s_则关联记录将被删除
                                    if (s_invoved_count + s_total_count == 0) {
                                        udb.deleteStaRecordById(staInRecordId);
                                    }
                                }
                                return isSuc;
                            }

                            @Override
                            protected void onPostExecute(Boolean s) {
                                super.onPostExecute(s);
                                // On a failed delete, the list and observers are left untouched.
                                if (!s) {
                                    return;
                                }
                                // Removes every row with the same standard id, or only this exact
                                // object when the standard id is null. Each removal triggers a
                                // redraw.
                                Iterator<StandardEquip> iterator = lists.iterator();
                                while (iterator.hasNext()) {
                                    StandardEquip next = iterator.next();
                                    if (t_standard_id != null ? t_standard_id.equals(next.getStandardId()) : next == equip) {
                                        iterator.remove();
                                        notifyDataSetChanged();
                                    }
                                }
                                // Posts tag 2 for DELETEBZPB, which the fragment's own observer
                                // ignores because the row is already gone.
                                MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
                                Bundle bundle = new Bundle();
                                bundle.putInt("tag", 2);
                                MyApplication.getInstance().updateObserver(MyApplication.DELETEBZPB, bundle, null);
                            }
                        }.execute();
                    }
                });
            } else {
                holder.mTbEquipstate.setVisibility(View.VISIBLE);
                holder.mIvDeleteStandard.setVisibility(View.GONE);
                //设置equip_state状态
                if (equip_state.equals("1")) {
                    holder.mTbEquipstate.setChecked(false);
                } else if (equip_state.equals("0")) {
                    holder.mTbEquipstate.setChecked(true);
                }
                final ToggleButton toggleButton = holder.mTbEquipstate;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //以前满足要求的 均为 0  toggleButton.setChecked(true); 不满足要求的为1  toggleButton.setChecked(false);
                        String equipState = equip.getEquipState();
                        //点击标准依据改变选择与未选择状态
                        if (equipState.equals("0")) {//关联依据表示满足，toggleButton.setChecked(true);
                            // Rows with a null standard id are written through updateaddEquipState
                            // with an int. All other rows use updateEquipState_ with a string.
                            toggleButton.setChecked(false);
                            equip.setEquipState("1");
                            if (t_standard_id == null) {
                                udb.updateaddEquipState(1, s_id);
                            } else {
                                udb.updateEquipState_("1", s_id);
                            }
                        } else if (equipState.equals("1")) {//关联依据表示不满足, toggleButton.setChecked(false);
                            toggleButton.setChecked(true);
                            equip.setEquipState("0");
                            if (t_standard_id == null) {
                                udb.updateaddEquipState(0, s_id);
                            } else {
                                udb.updateEquipState_("0", s_id);
                            }
                        }
                        //统计
                        int involve_count = udb.getStandardEquipCount(staRecordId, 0) + udb.getStandardEquipCount(staRecordId, 1);
                        int stri_result = udb.getStandardEquipState(staRecordId);
                        udb.updateEquipCountSINR(stri_result, involve_count, Constants.projectID, staRecordId);
                        // The in-memory state has already been flipped, so redrawing shows the new
                        // toggle position for this row.
                        notifyDataSetChanged();
                        MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            CheckBox mCbInvolve;
            TextView mTvName;
            ToggleButton mTbEquipstate;
            ImageView mIvDeleteStandard;
        }
    }

    /**
     * Sizes and animates the catalog panel and fills it with the tree for the given type: 1 uses
     * the quality and safety tabs, and 2 uses the design tree.
     */
    private void setCatalog(final int type) {
        // 获取屏幕宽高
        Point outSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(outSize);
        // 设置目录的宽
        ViewGroup.LayoutParams params = ll_catalog.getLayoutParams();
        // Integer division happens first; for example, a width of 1080 px gives 1080 / 5 * 2 = 432
        // px.
        params.width = (outSize.x / 5 * 2);
        ll_catalog.setLayoutParams(params);

        // 构造动画
        openAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        closeAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        openAnimation.setDuration(500);
        closeAnimation.setDuration(500);

        try {
            // Type 1 shows both tabs and starts on the quality tree. Type 2 relabels the first
            // tab, hides the second and shows the design tree.
            if (type == 1) {
                tv_zl_item.setText("质量分项");
                tv_zl_item.setBackgroundResource(R.drawable.catalog_title_pressed_);
                tv_aq_item.setVisibility(View.VISIBLE);
                setItemAdapter(0);
            } else if (type == 2) {
                tv_zl_item.setText("设计分项");
                tv_zl_item.setBackgroundResource(R.drawable.catalog_title_default_);
                tv_aq_item.setVisibility(View.GONE);
                setItemAdapter(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning true consumes every touch on the panel, so touches do not reach the views
        // underneath.
        ll_catalog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closedirectory();
            }
        });
        tv_zl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In type 2 the first tab does not respond, because the design tree is the only
                // one.
                if (type == 1) {//四治流程
                    flag = 1;
                    toggleMenuItem(flag);
                }
            }
        });
        tv_aq_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                toggleMenuItem(flag);
            }
        });
    }

    /**
     * 1 selects the quality tree; any other value selects the safety tree. Each call builds a
     * fresh adapter.
     */
    private void toggleMenuItem(int num) {
        if (num == 1) {// 选中质量分项
            tv_zl_item.setBackgroundResource(R.drawable.catalog_title_pressed_);
            tv_aq_item.setBackgroundResource(R.drawable.catalog_title_default_);
            setItemAdapter(0);
        } else { // 选中安全分项
            tv_zl_item.setBackgroundResource(R.drawable.catalog_title_default_);
            tv_aq_item.setBackgroundResource(R.drawable.catalog_title_pressed_);
            setItemAdapter(1);
        }
    }

    protected void closedirectory() {
        // Only a visible panel is animated closed, so repeated title taps cause no extra close
        // animations.
        boolean isShow = ll_catalog.isShown();// 是否显示
        if (isShow) {
            ll_catalog.startAnimation(closeAnimation);
            ll_catalog.setVisibility(View.GONE);
        }
    }

    /**
     * 
     * @param num
     *            构造目录adapter
     */
    private void setItemAdapter(final int num) {

        // Each call creates a new AllItemAdapter over the matching flat node list and sets it on
        // the shared catalog list view.
        try {
            if (num == 0) {
                mZlItemAdapter = new AllItemAdapter(lv_catalog, context, mZlDatas, 10, true);
                lv_catalog.setAdapter(mZlItemAdapter);
                mZlItemAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(Node node, int position) {
                        // 处理叶子节点的显示与隐藏
                        if (node.isLeaf()) {
                            Log.e("wbing", "node.isChecked = " + node.isChecked());
                            if (!node.isChecked()) {// 展开时候
                                tempId = node.getId();
                                Log.e("wbing", "select itemId = " + tempId);
                                // Reset before the task starts, because the task reads PAGE_NUM in
                                // the background to build its offset.
                                PAGE_NUM = 1;
                                new GetStandardEquipTask(tempId).execute(1);
                            } else {// 收起时候
                                Log.e("wbing", "ids = " + ids);
                                PAGE_NUM = 1;
                                new GetStandardEquipTask(ids).execute(1);
                            }
                            // 选中
                            for (MyNodeBean itemData : mZlDatas) {
                                if (itemData.getId().equals(node.getId())) {
                                    String itemid = itemData.getId();
                                    mZlItemAdapter.updateSelectView(itemid);
                                }
                            }
                            closedirectory();
                        }
                    }

                    @Override
                    public void onCheckChange(Node node, int position, List<Node> nodes) {

                    }
                });
                mZlItemAdapter.updateView(true);
            } else if (num == 1) {
                mAqItemAdapter = new AllItemAdapter(lv_catalog, context, mAqDatas, 10, true);
                lv_catalog.setAdapter(mAqItemAdapter);
                // Same leaf handling as the quality tree, but on the safety nodes.
                mAqItemAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(Node node, int position) {
                        // 处理叶子节点的显示与隐藏
                        if (node.isLeaf()) {
                            Log.e("wbing", "node.isChecked = " + node.isChecked());
                            if (!node.isChecked()) {// 展开时候
                                tempId = node.getId();
                                Log.e("wbing", "select itemId = " + tempId);
                                PAGE_NUM = 1;
                                new GetStandardEquipTask(tempId).execute(1);
                            } else {// 收起时候
                                Log.e("wbing", "ids = " + ids);
                                PAGE_NUM = 1;
                                new GetStandardEquipTask(ids).execute(1);
                            }
                            // 选中
                            for (MyNodeBean itemData : mAqDatas) {
                                if (itemData.getId().equals(node.getId())) {
                                    String itemid = itemData.getId();
                                    mAqItemAdapter.updateSelectView(itemid);
                                }
                            }
                            closedirectory();
                        }
                    }

                    @Override
                    public void onCheckChange(Node node, int position, List<Node> nodes) {

                    }
                });
                mAqItemAdapter.updateView(true);
            } else if (num == 2) {
                mSjItemAdapter = new AllItemAdapter(lv_catalog, context, mSjDatas, 10, true);
                lv_catalog.setAdapter(mSjItemAdapter);
                // Same leaf handling as the quality tree, but on the design nodes.
                mSjItemAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(Node node, int position) {
                        // 处理叶子节点的显示与隐藏
                        if (node.isLeaf()) {
                            Log.e("wbing", "node.isChecked = " + node.isChecked());
                            if (!node.isChecked()) {// 展开时候
                                tempId = node.getId();
                                Log.e("wbing", "select itemId = " + tempId);
                                PAGE_NUM = 1;
                                new GetStandardEquipTask(tempId).execute(1);
                            } else {// 收起时候
                                Log.e("wbing", "ids = " + ids);
                                PAGE_NUM = 1;
                                new GetStandardEquipTask(ids).execute(1);
                            }
                            // 选中
                            for (MyNodeBean itemData : mSjDatas) {
                                if (itemData.getId().equals(node.getId())) {
                                    String itemid = itemData.getId();
                                    mSjItemAdapter.updateSelectView(itemid);
                                }
                            }
                            closedirectory();
                        }
                    }

                    @Override
                    public void onCheckChange(Node node, int position, List<Node> nodes) {

                    }
                });
                mSjItemAdapter.updateView(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
