/*
 * Shows, for one inspection record, the standards and the chapters linked to its chosen check
 * items, in two switchable views. One view is a paged list of standard equipment read from the
 * local user database. The other is an expandable list that groups chapters under each standard;
 * it is filled from the local databases when hasNetwork is false and from a paged remote service
 * otherwise. Startup runs getData in the background to build the item id list, the filter tree and
 * standardIds, and then starts GetFcChaptersTask. Two popups change the item filter or the active
 * view, and each change recomputes the shared ids, mBuffItemIds and standardIds before the active
 * view reloads. The lists groupList and childList are shared by reference with the chapter
 * adapter.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AllItemAdapter;
import com.ixvivel.mobilebzt.yx.adapter.ForcedChapterElvAdapter;
import com.ixvivel.mobilebzt.yx.adapter.StandardAdapter;
import com.ixvivel.mobilebzt.yx.bean.B_T_Chapter;
import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.ForcedChapterNet;
import com.ixvivel.mobilebzt.yx.bean.MyNodeBean;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.ixvivel.mobilebzt.yx.view.tree.Node;
import com.ixvivel.mobilebzt.yx.view.tree.TreeListViewAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is its own click listener, for the return, standard and complete buttons, and its
 * own checked-change listener for the two filter checkboxes, which act as mutually exclusive tabs
 * that open popups.
 */
public class StandardFulfillActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View mReturn;
    private View mStandardMent;
    private View mCompleteCheck;

    /**
     * udb serves the inspection record, its check items and its equipment rows. bztdb is only
     * asked for chapters by standard id on the offline path.
     */
    private UserDBOperation udb;
    private BZTSystenDBOperation bztdb;

    private StandardAdapter mAdapter;
    private AllItemAdapter mItemAdapter;
    private ForcedChapterElvAdapter mFcAdapter;

    private String projectId;
    private String staRecordId;
    private String areaId;
    private String project_type;
    /**
     * Comma-separated check item ids, with no quotes. getData fills or extends it, and the item
     * popup rewrites it. GetStandardEquipTask copies the value it has when it is built.
     */
    private String ids;

    private CheckBox mCbCheckItem;
    private CheckBox mCbChapter;
    private ImageView mIvArrow1;
    private ImageView mIvArrow2;

    private PullToRefreshListView mPlvStandard;

    private PopupWindow mItemPop, mCheckSelectPop;

    /**
     * These flags track whether each popup is showing. They are set when a popup is shown and
     * cleared in that popup's dismiss listener.
     */
    private boolean isShowItemPop;
    private boolean isShowSelectPop;

    private PullToRefreshExpandableListView mPelvChapter;
    private ExpandableListView mElvChapter;

    private List<MyNodeBean> mDatas;
    private ListView mLvStandard;
    private List<StandardEquip> mEquipList;
    private List<CheckItem> mItems;
    /**
     * The same ids, each wrapped in single quotes and joined by commas ("A,B" becomes "'A','B'").
     * This form is passed to the database queries and to StandardAdapter.
     */
    private StringBuffer mBuffItemIds;
    /**
     * Set to true while the offline load-more loop runs in the background; its onPostExecute
     * checks this flag.
     */
    private boolean refreshing;
    /**
     * Stops the scroll listener from firing a second remote "more" request while one is pending.
     * It is cleared when the response arrives or fails.
     */
    private boolean loadingMore;
    /**
     * Counts the offline groups collected since the last reset that have at least one chapter and
     * an equipment state other than "2". GetFcChaptersTask.onPreExecute resets it to 0.
     */
    private int pageCount;

    /**
     * These are the possible values of the mIntentFlag extra; "0" makes the return button simply
     * finish.
     */
    public static final String INTENT_FLAG_STANDARD = "1";
    public static final String INTENT_FLAG_SUB_SUM = "0";
    /**
     * Offline equipment page index, at PAGE_COUNT_QT (2) rows per page; page n starts at offset
     * (n-1)*2.
     */
    private int PAGE_QT = 1;
    /**
     * Counts offline load rounds. Each round keeps reading pages until pageCount reaches
     * PAGE_QT_R*3, so the first round aims for 3 groups and the next for 6.
     */
    private int PAGE_QT_R = 1;
    private static final int PAGE_COUNT_QT = 2;
    /**
     * Remote chapter page number. It is reset to 1 for each new query and increased before each
     * "more" request.
     */
    private int PAGE_NUM = 1;
    /**
     * Rows per page, used both for the local equipment list and for the remote chapter request.
     */
    private int PAGE_COUNT = 20;
    /**
     * Current page of the local equipment list; page n reads 20 rows from offset (n-1)*20.
     */
    private int PAGE_STANDARD_NUM = 1;
    /**
     * Standard ids that udb derives from the record and ids. If it is still empty after getData,
     * no chapter load starts at startup.
     */
    private String standardIds = "";
    /**
     * Becomes false once a remote page comes back without contents, which stops any further "more"
     * requests.
     */
    private boolean hasMore = true;
    private boolean hasNetwork = true;
    /**
     * Taken from the intent. The value 11 makes getData create missing equipment rows for every
     * check item.
     */
    private int mFlag = -1;
    private String mIntentFlag;
    /**
     * seList holds every offline equipment row read so far, and subSeList holds only the latest
     * page. groupList and childList run in parallel: childList.get(i) holds the chapters of
     * groupList.get(i).
     */
    private List<StandardEquip> seList = new ArrayList<>();
    private List<StandardEquip> subSeList = new ArrayList<>();
    private List<StandardEquip> groupList = new ArrayList<>();
    private List<List<B_T_Chapter>> childList = new ArrayList<>();
    /**
     * Flipped each time the item popup is first built, and then passed to the adapter's
     * updateView.
     */
    private boolean isHide = true;
    /**
     * The active view: 0 is the equipment list and 1 is the chapter view. It starts at 1, which
     * matches the radio button checked by default in the select popup.
     */
    private int currentPage = 1;
    /**
     * The nodes checked in the item tree the last time it changed; initItemPopDatas uses them to
     * restore the check marks.
     */
    private List<Node> mCheckedNodes = new ArrayList<>();


    /**
     * Sets the translucent status bar, registers this activity with the application's activity
     * list, sets the layout, and hands all setup to init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_standard_fulfill);
        init();
    }


    /**
     * Reads the extras, wires the two pull-to-refresh lists and the checkboxes, and starts getData
     * before binding the buttons. The chapter adapter is created over the empty shared lists so
     * later in-place changes can be shown with notifyDataSetChanged.
     */
    private void init() {
        udb = UserDBOperation.getInstance(context);
        bztdb = BZTSystenDBOperation.getInstance(context);
        staRecordId = getIntent().getStringExtra("staRecordId");
        projectId = getIntent().getStringExtra("projectId");
        areaId = getIntent().getStringExtra("areaId");
        project_type = getIntent().getStringExtra("project_type");
        ids = getIntent().getStringExtra("ids");
        hasNetwork = getIntent().getBooleanExtra("hasNetwork", true);
        mFlag = getIntent().getIntExtra("flag", -1);
        mIntentFlag = getIntent().getStringExtra("mIntentFlag");
        mEquipList = new ArrayList<>();
        mItems = new ArrayList<>();
        mDatas = new ArrayList<>();
        mBuffItemIds = new StringBuffer();
        mCbCheckItem = (CheckBox)findViewById(R.id.cb_check_item);
        mCbChapter = (CheckBox)findViewById(R.id.cb_chapter);
        mIvArrow1 = (ImageView)findViewById(R.id.iv_arrow_one);
        mIvArrow2 = (ImageView)findViewById(R.id.iv_arrow_two);
        mPelvChapter = (PullToRefreshExpandableListView)findViewById(R.id.pelv_chapter);
        mPelvChapter.init(2);
        mPelvChapter.setOnRefreshListener(moreFcChapterListener);
        mElvChapter = mPelvChapter.getRefreshableView();
        mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
        mElvChapter.setAdapter(mFcAdapter);
        mPlvStandard = (PullToRefreshListView)findViewById(R.id.plv_standard);
        mPlvStandard.init(2);
        mPlvStandard.setOnRefreshListener(moreStandardListener);
        mLvStandard = mPlvStandard.getRefreshableView();
        mCbCheckItem.setOnCheckedChangeListener(this);
        mCbChapter.setOnCheckedChangeListener(this);
        getData();
        mReturn = findViewById(R.id.iv_return);
        mStandardMent = findViewById(R.id.tv_standard_ment);
        mCompleteCheck = findViewById(R.id.tv_complete_check);
        mCompleteCheck.setOnClickListener(this);
        mReturn.setOnClickListener(this);
        mStandardMent.setOnClickListener(this);
        // Loads the next equipment page automatically when the last visible row is 4 from the end.
        // The size check allows this only when every page so far was full. For example, with 20
        // rows, row 16 visible and page 1, the test 20 == 1*20 passes and page 2 (offset 20) is
        // requested. Later onScroll calls then see 20 != 2*20 and do not fire again until the new
        // rows arrive.
        mPlvStandard.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastVisiblePosition = view.getLastVisiblePosition();
                if(totalItemCount > 4 && lastVisiblePosition == totalItemCount - 4
                        && null != mEquipList && mEquipList.size() == PAGE_STANDARD_NUM * PAGE_COUNT ) {
                    PAGE_STANDARD_NUM++;
                    new GetStandardEquipTask(ids).execute(2);
                }
            }
        });

        // Does the same for remote chapter pages, 4 groups from the end. It needs a network
        // connection, hasMore and no pending request.
        mPelvChapter.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastVisiblePosition = view.getLastVisiblePosition();
                if(totalItemCount > 4 && lastVisiblePosition == totalItemCount -4) {
                    if (!Utils.checkNetInfo(context)) {
                        showShortToast("网络连接异常，加载数据失败");
                    } else {
                        if(hasMore && !loadingMore) {
                            loadingMore = true;
                            PAGE_NUM++;
                            // The "getChaptersMore" flag routes the response to the append branch
                            // of callBack instead of the replace branch.
                            MobileEduService.getInstance().getChaptersByItemIds("getChaptersMore", ids, standardIds, PAGE_NUM, PAGE_COUNT, callBack);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the analytics session; onPause ends it.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        // The total handed to SubOptionSelectActivity is the equipment count of state 1 plus that
        // of state 0 for this record.
        int count = udb.getStandardEquipCount(staRecordId, 1);
        int equipCount = udb.getStandardEquipCount(staRecordId, 0) + count;
        Intent intent;
        Intent it;
        switch (v.getId()) {
        case R.id.iv_return:
            // When the screen was opened from the sub-summary path (flag "0"), return just
            // finishes. Otherwise it reopens SubOptionSelectActivity with the record context and
            // then finishes.
            if (!TextUtils.isEmpty(mIntentFlag) && mIntentFlag.equals(INTENT_FLAG_SUB_SUM)) {
                finish();
            } else {
                intent = new Intent(context, SubOptionSelectActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("staRecordId", staRecordId);
                intent.putExtra("project_type", project_type);
                intent.putExtra("areaId", areaId);
                intent.putExtra("EXTRA_EQUIP_SIZE", equipCount);
                startActivity(intent);
                finish();
            }
            break;
        case R.id.tv_standard_ment:
            Intent iten = new Intent(context, StandardMentActivity.class);
            iten.putExtra("projectId", projectId);
            iten.putExtra("staRecordId", staRecordId);
            iten.putExtra("areaId", areaId);
            startActivity(iten);
            break;
        case R.id.tv_complete_check:
            // On completion the record is deleted if it has no equipment marked and no spot
            // checks, and then the implement screen opens.
            StandardInspectionRecord sir = udb.getStaInRecordById(staRecordId);
            if(sir.getIsEquiped() == 0 && sir.getSpotCheckCount() <= 0) {
                udb.deleteStaRecordById(sir.getId());
            }
            it = new Intent(context, StandardImplementActivity.class);
            startActivity(it);
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Checking one box unchecks the other and dismisses the other's popup. After the first show a
     * popup is reused, not rebuilt. Unchecking a box dismisses its own popup, and that popup's
     * dismiss listener then resets the arrow icon.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.cb_check_item:
            if (isChecked) {
                mCbChapter.setChecked(false);
                if(isShowSelectPop) {
                    mCheckSelectPop.dismiss();
                }
                if (mItems.size() > 0) {
                    if (mItemPop != null) {
                        mItemPop.showAsDropDown(buttonView);
                    } else {
                        showItemPop(buttonView);
                    }
                    isShowItemPop = true;
                    mIvArrow1.setImageResource(R.drawable.icon_arrow_bottom);
                } else {
                    // With no check items loaded there is nothing to filter, so the box unchecks
                    // itself after the toast.
                    showShortToast("没有已选分项");
                    mCbCheckItem.setChecked(false);
                }
            } else {
                if (isShowItemPop) {
                    mItemPop.dismiss();
                }
            }
            break;
        case R.id.cb_chapter:
            if (isChecked) {
                mCbCheckItem.setChecked(false);
                if(isShowItemPop) {
                    mItemPop.dismiss();
                }
                if (mCheckSelectPop != null) {
                    mCheckSelectPop.showAsDropDown(buttonView);
                } else {
                    showCheckSelectPop(buttonView);
                }
                isShowSelectPop = true;
                mIvArrow2.setImageResource(R.drawable.icon_arrow_bottom);
            } else {
                if (isShowSelectPop) {
                    mCheckSelectPop.dismiss();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Runs off the main thread. It builds ids when the intent gave none, optionally creates
     * equipment rows, loads check items and flattens them into tree nodes, adds the selected group
     * ids, and computes standardIds. onPostExecute then starts the chapter load.
     */
    private void getData() {
        new AsyncTask<Integer, Void, String>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(Integer... params) {
                List<CheckItem> allCheckItem;
                if(TextUtils.isEmpty(ids)) {
                    allCheckItem = udb.getAllCheckItem(staRecordId);
                    ids = "";
                    if (allCheckItem.size() > 0) {
                        StringBuilder sb_ids = new StringBuilder();
                        for (CheckItem checkItem : allCheckItem) {
                            String id = checkItem.getItemId();
                            sb_ids.append(id).append(",");
                        }
                        // The last trailing comma is dropped, so items A and B give "A,B".
                        ids = sb_ids.substring(0, sb_ids.length() - 1);

                        // When mFlag is 11, missing equipment rows are inserted inside one
                        // transaction, and the record's counts are recomputed and stored before
                        // commit. Observers are notified only after the transaction ends.
                        if(mFlag == 11) {
                            SQLiteDatabase db = udb.getUserDB();
                            db.beginTransaction();
                            boolean hasEquip;
                            for (CheckItem checkItem : allCheckItem) {
                                hasEquip = udb.isHasEquip(staRecordId, checkItem.getItemId());
                                if(!hasEquip) {
                                    udb.addStandardEquip(projectId, checkItem.getItemId(), staRecordId, areaId);
                                }
                            }
                            int count = udb.getStandardEquipCount(staRecordId, 1);
                            int equipCount = udb.getStandardEquipCount(staRecordId, 0) + count;
                            udb.updateEquipCountSINR(count, equipCount, projectId, staRecordId);
                            db.setTransactionSuccessful();
                            db.endTransaction();
                            MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
                        }
                    }
                }
                if (!TextUtils.isEmpty(ids)) {
                    String[] str = ids.split(",");
                    for (int i = 0; i < str.length; i++) {
                        if (i == str.length - 1) {
                            mBuffItemIds.append("'" + str[i] + "'");
                        } else {
                            mBuffItemIds.append("'" + str[i] + "'" + ",");
                        }
                    }

                    // When SERVICE_OBJECT is 3, only category "3" items are loaded; otherwise
                    // category "0" items are loaded, then category "1".
                    if (Constants.SERVICE_OBJECT != 3) {
                        mItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "0"));
                        mItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "1"));
                    } else {
                        mItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "3"));
                    }
                    // The tree is flat with parent links. The root has id "1" and parent "0", each
                    // item is a child of "1", and each sub-item is a child of its item. The count
                    // is the number of children, 0 for a leaf. Third-level items only add to their
                    // parent's count and get no node of their own.
                    mDatas.add(new MyNodeBean("1", "0", "全部", "", mItems.size(), true));
                    for (CheckItem item : mItems) {
                        List<CheckItem> subItems = item.getSubItems();
                        if (null != subItems && subItems.size() > 0) {
                            mDatas.add(new MyNodeBean(item.getItemId(), "1", item.getItemName(), item
                                    .getId(), subItems.size(), true));
                            for (CheckItem subItem : subItems) {
                                List<CheckItem> thirdItems = subItem.getSubItems();
                                if (null != thirdItems && thirdItems.size() > 0) {
                                    mDatas.add(new MyNodeBean(subItem.getItemId(), item.getItemId(), subItem
                                            .getItemName(), subItem.getId(), thirdItems.size(), true));
                                } else {
                                    mDatas.add(new MyNodeBean(subItem.getItemId(), item.getItemId(), subItem
                                            .getItemName(), subItem.getId(), 0, true));
                                }
                            }
                        } else {
                            mDatas.add(new MyNodeBean(item.getItemId(), "1", item.getItemName(), item.getId(), 0,
                                    true));
                        }
                    }

                }

                // The selected group ids are appended to ids so standardIds covers them too. This
                // happens after mBuffItemIds was built, so the quoted list holds only the check
                // item ids.
                StringBuilder sb_ids = new StringBuilder();
                List<String> selectGroupIds = udb.getSelectGroupIds(staRecordId);
                if (selectGroupIds.size() > 0) {
                    for (String groupId : selectGroupIds) {
                        sb_ids.append(groupId).append(",");
                    }
                    String subIds = sb_ids.substring(0, sb_ids.length() - 1);
                    if (!TextUtils.isEmpty(ids)) {
                        ids += "," + subIds;
                    } else {
                        ids = subIds;
                    }
                }
                standardIds = udb.getStandardIds(staRecordId, ids);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if(!TextUtils.isEmpty(standardIds)) {
                    new GetFcChaptersTask().execute();
                }
            }
        }.execute();
    }

    /**
     * Flag 1 expands every group and swallows group clicks, so groups cannot be collapsed by hand.
     * Flag 2 makes expanding one group collapse all the others. This class only calls it with 1.
     */
    private void expandChapter(int flag) {
        if(flag == 1) {
            for (int i = 0; i < groupList.size(); i++) {
                mElvChapter.expandGroup(i);
            }

            mElvChapter.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // 返回true，表示父列表不能手动收缩。扩展和收缩都由代码管理
                    return true;
                }
            });
        } else if(flag == 2){

            mElvChapter.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    for (int i = 0; i < groupList.size(); i++) {
                        if (groupPosition != i) {
                            mElvChapter.collapseGroup(i);
                        }
                    }
                }
            });
        }
    }



    /**
     * Builds a full-screen, focusable popup that shows the item tree. Earlier check marks are
     * restored first. Each change to the checks recomputes ids, standardIds and mBuffItemIds from
     * the checked leaves and reloads whichever view is active.
     */
    private void showItemPop(View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_allitem_pop, null);
        ListView lvAllItem = (ListView)view.findViewById(R.id.lv_all_item);
        // -1 is MATCH_PARENT for both width and height, and the final true makes the window
        // focusable.
        mItemPop = new PopupWindow(view, -1, -1, true);
        mItemPop.setFocusable(true);
        mItemPop.setTouchable(true);
        mItemPop.setOutsideTouchable(false);
        initItemPopDatas();
        try {
            mItemAdapter = new AllItemAdapter(lvAllItem, context, mDatas, 10, isHide);
            lvAllItem.setAdapter(mItemAdapter);
            mItemAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    Log.e("StandardFulfill", "node is checked  :   " + node.isChecked());
                }

                @Override
                public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
                    mCheckedNodes = checkedNodes;
                    StringBuilder sb_ids = new StringBuilder();
                    if (checkedNodes.size() > 0) {
                        String itemId;
                        List<String> checkItemIds;
                        // Only leaves count. A leaf with count 0 adds its own id; a leaf with
                        // children counted in its node adds the ids that getCheckItemIds returns
                        // for it instead. For example, leaf X (count 0) and leaf Y (count 2) give
                        // "X," followed by Y's returned ids, and the final comma is trimmed.
                        for (Node checkedNode : checkedNodes) {
                            if(checkedNode.isLeaf()) {
                                itemId = checkedNode.getId();
                                if(checkedNode.getCount() == 0) {
                                    sb_ids.append(itemId).append(",");
                                } else {
                                    checkItemIds = udb.getCheckItemIds(staRecordId, itemId);
                                    for (String checkItemId : checkItemIds) {
                                        sb_ids.append(checkItemId).append(",");
                                    }
                                }
                            }
                        }
                        ids = sb_ids.substring(0, sb_ids.length() - 1);
                    } else {
                        ids = "";
                    }
                    Log.w("111111", "ids =  " + ids);
                    // A new filter restarts remote chapter paging at page 1 and rebuilds the
                    // quoted id list from nothing.
                    PAGE_NUM = 1;
                    standardIds = udb.getStandardIds(staRecordId, ids);
                    mBuffItemIds = new StringBuffer();
                    if(ids.length() > 0) {
                        String[] str = ids.split(",");
                        for (int i = 0; i < str.length; i++) {
                            if (i == str.length - 1) {
                                mBuffItemIds.append("'" + str[i]
                                        + "'");
                            } else {
                                mBuffItemIds.append("'" + str[i]
                                        + "'" + ",");
                            }
                        }
                    }
                    // Only the active view reloads. The equipment list restarts at page 1 with
                    // flag 1 so the old rows are cleared.
                    if(currentPage == 0) {
                        PAGE_STANDARD_NUM = 1;
                        new GetStandardEquipTask(ids).execute(1);
                    } else if(currentPage == 1) {
                        new GetFcChaptersTask().execute();
                    }
                }
            });
            // This toggle runs only when the popup is built, because later shows reuse mItemPop.
            if(isHide) {
                isHide = false;
            } else {
                isHide = true;
            }
            mItemAdapter.updateView(isHide);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mItemPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowItemPop = false;
                mCbCheckItem.setChecked(false);
                mIvArrow1.setImageResource(R.drawable.icon_arrow_top);
            }
        });
        // A touch that reaches the popup's root view dismisses it; the dismiss listener then
        // unchecks the box and resets the arrow.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean z = false;
                if(null != mItemPop && mItemPop.isShowing()) {
                    mItemPop.dismiss();
                    z = true;
                }
                return z;
            }
        });
        // A background drawable lets the PopupWindow handle touches outside its content and the
        // back key. Alpha 60 gives a dim overlay.
        mItemPop.setBackgroundDrawable(new BitmapDrawable());
        mItemPop.getBackground().setAlpha(60);
        mItemPop.showAsDropDown(v);
    }

    /**
     * Copies the last checked node ids onto the matching MyNodeBean entries before the tree
     * adapter is rebuilt. If nothing has been checked yet, the beans keep their current state.
     */
    private void initItemPopDatas() {
        List<String> checkedIds = new ArrayList<>();
        if(mCheckedNodes.size() > 0) {
            for (Node checkedNode : mCheckedNodes) {
                checkedIds.add(checkedNode.getId());
            }

            Iterator<MyNodeBean> iterator = mDatas.iterator();
            MyNodeBean myNodeBean;
            while (iterator.hasNext()) {
                myNodeBean = iterator.next();
                if(checkedIds.contains(myNodeBean.getId())) {
                    myNodeBean.setChecked(true);
                } else {
                    myNodeBean.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The popups are closed on pause, and their dismiss listeners reset the checkboxes and
        // arrows.
        if (null != mItemPop && mItemPop.isShowing()) {
            mItemPop.dismiss();
        }
        if (null != mCheckSelectPop && mCheckSelectPop.isShowing()) {
            mCheckSelectPop.dismiss();
        }
    }

    /**
     * Offers a radio choice between the equipment list and the chapter view. The default button is
     * checked before the listener is attached, so building the popup triggers no load.
     */
    private void showCheckSelectPop(View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_checkselect_pop, null);
        RadioGroup rg = (RadioGroup)view.findViewById(R.id.rg_container);
        final RadioButton rbAllChapter = (RadioButton)view.findViewById(R.id.rb_all_chapter);
        final RadioButton rbForcedChapter = (RadioButton)view.findViewById(R.id.rb_forced_chapter);
        final RadioButton rbStandardName = (RadioButton)view.findViewById(R.id.rb_standard_name);
        rg.check(R.id.rb_forced_chapter);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any choice closes the popup. Unchecking the box also runs onCheckedChanged,
                // which checks isShowSelectPop before dismissing.
                mCbChapter.setChecked(false);
                if(isShowSelectPop) {
                    mCheckSelectPop.dismiss();
                }
                switch (checkedId) {
                    case R.id.rb_all_chapter:
                        currentPage = 0;
                        rbAllChapter.setChecked(true);
                        rbForcedChapter.setChecked(false);
                        rbStandardName.setChecked(false);
                        mCbChapter.setText("显示标准名称");
                        mPelvChapter.setVisibility(View.GONE);
                        // The equipment list is loaded only the first time it is shown empty;
                        // switching back later keeps its rows and page.
                        if(mEquipList.size() <= 0) {
                            PAGE_STANDARD_NUM = 1;
                            new GetStandardEquipTask(ids).execute(1);
                        }
                        break;
                    case R.id.rb_forced_chapter:
                        currentPage = 1;
                        rbAllChapter.setChecked(false);
                        rbForcedChapter.setChecked(true);
                        rbStandardName.setChecked(false);
                        mCbChapter.setText("仅查看强条");
                        mPelvChapter.setVisibility(View.VISIBLE);
                        // Likewise, chapters are reloaded only if no groups are held.
                        if(groupList.size() <= 0) {
                            new GetFcChaptersTask().execute(1);
                        }
                        break;
                    default:
                            break;
                }
            }
        });

        mCheckSelectPop = new PopupWindow(view, -1, -1, true);
        mCheckSelectPop.setFocusable(true);
        mCheckSelectPop.setTouchable(true);
        mCheckSelectPop.setOutsideTouchable(false);
        mCheckSelectPop.setBackgroundDrawable(new BitmapDrawable());
        mCheckSelectPop.getBackground().setAlpha(60);
        mCheckSelectPop.showAsDropDown(v);

        mCheckSelectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowSelectPop = false;
                mCbChapter.setChecked(false);
                mIvArrow2.setImageResource(R.drawable.icon_arrow_top);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                boolean z = false;
                if(null != mCheckSelectPop && mCheckSelectPop.isShowing()) {
                    mCheckSelectPop.dismiss();
                    z = true;
                }
                return z;
            }
        });
    }

    /**
     * Reads one page of equipment for the ids captured at construction. Page 3 reads 20 rows from
     * offset 40. The execute argument chooses the mode: 1 replaces the list and 2 appends to it.
     */
    class GetStandardEquipTask extends AsyncTask<Integer, Void, List<StandardEquip>> {
        private String ids;
        private int flag;

        public GetStandardEquipTask(String ids) {
            this.ids = ids;
        }

        @Override
        protected List<StandardEquip> doInBackground(Integer... params) {
            List<StandardEquip> equips = udb.getStandardEquips(staRecordId, PAGE_COUNT, (PAGE_STANDARD_NUM - 1) * PAGE_COUNT, ids, 0, "-1");
            flag = params[0];
            return equips;
        }

        @Override
        protected void onPostExecute(List<StandardEquip> result) {
            super.onPostExecute(result);
            // In replace mode the list is cleared and the adapter is told at once, so old rows
            // vanish even if the new page is empty.
            if (flag == 1) {
                mEquipList.clear();
                if (null != mAdapter) {
                    mAdapter.notifyDataSetChanged();
                }
            }
            if(result.size() > 0) {
                mEquipList.addAll(result);
                // The adapter is created on the first non-empty result and reused afterwards over
                // the same mEquipList.
                if (null == mAdapter) {
                    mAdapter = new StandardAdapter(context, mEquipList, projectId, mBuffItemIds.toString(), staRecordId);
                    mLvStandard.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                    // After an append, the list jumps to five rows above the first new row. With
                    // 40 rows of which 20 are new, that is position 15.
                    mLvStandard.setSelection(mEquipList.size() - result.size() - 5);
                }
            }

        }
    }

    /**
     * doInBackground cannot touch the UI, so it sends message 274 here to show the no-network
     * toast on the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 274:
                    showShortToast("网络连接异常，无法获取数据");
                    break;
            }
        }

    };


    /**
     * Reloads the chapter view from scratch. onPreExecute clears the shared lists and resets the
     * offline counters on the main thread. The offline path collects groups into private lists;
     * the online path only issues the first remote request, and its results arrive later in
     * callBack.
     */
    class GetFcChaptersTask extends AsyncTask<Integer, Void, Void> {
        private List<StandardEquip> newGroups = new ArrayList<>();
        private List<List<B_T_Chapter>> newChildren = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            seList.clear();
            groupList.clear();
            childList.clear();
            if (null != mFcAdapter)
                mFcAdapter.notifyDataSetChanged();
            PAGE_QT = 1;
            PAGE_QT_R = 1;
            pageCount = 0;
        }

        @Override
        protected Void doInBackground(Integer... params) {
            if (!hasNetwork) {
                // The offline path starts at page 1 (offset 0, 2 rows) and keeps a row as a group
                // only if it has chapters and its equipment state is not "2".
                subSeList = udb.getStandardEquips(staRecordId, PAGE_COUNT_QT, (PAGE_QT - 1) * PAGE_COUNT_QT);
                seList.addAll(subSeList);
                for (int i = 0; i < seList.size(); i++) {
                    List<B_T_Chapter> chapters = new ArrayList<>();
                    chapters = bztdb.getChapterBySId(seList.get(i).getStandardId(), mBuffItemIds.toString(), 1);
                    if (chapters.size() > 0 && !"2".equals(seList.get(i).getEquipState())) {
                        newGroups.add(seList.get(i));
                        newChildren.add(chapters);
                        pageCount++;
                    }
                }

                System.out.println("sbf.toString() = " + mBuffItemIds.toString());
                // Keep loading offline pages until enough groups with chapters are collected
                do {
                    PAGE_QT++;
                    subSeList = udb.getStandardEquips(staRecordId, PAGE_COUNT_QT, (PAGE_QT - 1) * PAGE_COUNT_QT);
                    seList.addAll(subSeList);
                    for (int i = 0; i < subSeList.size(); i++) {
                        List<B_T_Chapter> chapters = new ArrayList<>();
                        chapters = bztdb.getChapterBySId(subSeList.get(i).getStandardId(), mBuffItemIds.toString(), 1);
                        if (chapters.size() > 0 && !"2".equals(subSeList.get(i).getEquipState())) {
                            newGroups.add(subSeList.get(i));
                            newChildren.add(chapters);
                            pageCount++;
                        }
                    }
                } while (pageCount < PAGE_QT_R * 3 && subSeList.size() > 0);
            } else {
                // The connection check runs here, and the failure toast goes through the handler.
                if (!Utils.checkNetInfo(context)) {
                    handler.sendEmptyMessage(274);
                } else {

                    // A fresh remote query restarts at page 1 with hasMore set again. A literal
                    // "null" string or a null ids is sent as empty.
                    PAGE_NUM = 1;
                    hasMore = true;
                    if("null".equals(ids) || null == ids) {
                        ids = "";
                    }
                    MobileEduService.getInstance().getChaptersByItemIds("getChaptersByItemIds", ids, standardIds, PAGE_NUM, PAGE_COUNT, callBack);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only the offline path has collected groups by now; they are added here. The online
            // path cleared the lists in onPreExecute and fills them later in callBack.
            groupList.addAll(newGroups);
            childList.addAll(newChildren);
            // A new adapter is set only when groups were found, and all its groups are expanded.
            if (groupList.size() > 0) {
                mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
                mElvChapter.setAdapter(mFcAdapter);
                expandChapter(1);
            }
        }
    }


    /**
     * Handles pull-up "load more" on the chapter list and ends the pull state at once. Offline, it
     * continues only if the last page read was full, since seList then holds PAGE_QT*2 rows. It
     * raises PAGE_QT_R, so the cumulative target grows by 3 groups. Online, it requests the next
     * remote page while hasMore is true.
     */
    private PullToRefreshBase.OnRefreshListener moreFcChapterListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(int mode) {
            if (mode == 2) {// 加载更多
                mPelvChapter.onRefreshComplete();
                if (!hasNetwork) {
                    // For example, after the first load PAGE_QT is 3 with 6 rows in seList; 6 ==
                    // 3*2 passes, and the target becomes 6 groups.
                    if(null != seList && seList.size() == PAGE_QT * PAGE_COUNT_QT) {
                        PAGE_QT_R++;
                        new AsyncTask<Void, Void, Void>() {
                            private List<StandardEquip> newGroups = new ArrayList<>();
                            private List<List<B_T_Chapter>> newChildren = new ArrayList<>();

                            @Override
                            protected void onPreExecute() {

                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                refreshing = true;
                                do {
                                    PAGE_QT++;
                                    subSeList = udb.getStandardEquips(staRecordId, PAGE_COUNT_QT, (PAGE_QT - 1) * PAGE_COUNT_QT);
                                    seList.addAll(subSeList);
                                    for (int i = 0; i < subSeList.size(); i++) {
                                        List<B_T_Chapter> chapters = new ArrayList<>();
                                        chapters = bztdb.getChapterBySId(subSeList.get(i).getStandardId(), mBuffItemIds.toString(), 1);
                                        if (chapters.size() > 0 && !"2".equals(subSeList.get(i).getEquipState())) {
                                            newGroups.add(subSeList.get(i));
                                            newChildren.add(chapters);
                                            pageCount++;
                                        }
                                    }
                                } while (pageCount < PAGE_QT_R * 3 && subSeList.size() > 0);
                                refreshing = false;
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                // The new groups are appended to the lists the adapter already
                                // holds, so notifyDataSetChanged is enough unless no adapter
                                // exists yet.
                                groupList.addAll(newGroups);
                                childList.addAll(newChildren);
                                if (!refreshing) {
                                    if (mFcAdapter == null) {
                                        mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
                                        mElvChapter.setAdapter(mFcAdapter);
                                    }
                                    mFcAdapter.notifyDataSetChanged();
                                    expandChapter(1);
                                }
                            }
                        }.execute();
                    }
                } else {
                    Log.w("StandardFulfill", "PAGE_NUM ==   " + PAGE_NUM);
                    if (!Utils.checkNetInfo(context)) {
                        showShortToast("网络连接异常，加载数据失败");
                    } else {
                        if(hasMore) {
                            PAGE_NUM++;
                            MobileEduService.getInstance().getChaptersByItemIds("getChaptersMore", ids, standardIds, PAGE_NUM, PAGE_COUNT, callBack);
                        }
                    }
                }
            }
        }
    };

    /**
     * The pull-up counterpart of the equipment scroll listener, with the same full-page test
     * before the page number is raised.
     */
    private PullToRefreshBase.OnRefreshListener moreStandardListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(int mode) {
            if (mode == 2) {// 加载更多
                mPlvStandard.onRefreshComplete();
                if(null != mEquipList && mEquipList.size() == PAGE_STANDARD_NUM * PAGE_COUNT) {
                    PAGE_STANDARD_NUM++;
                    new GetStandardEquipTask(ids).execute(2);
                }
            }
        }
    };

    /**
     * One callback serves both request flags. The progress indicator appears only for the first
     * page.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onStart() {
            if(PAGE_NUM == 1) {
                showConnectionProgress();
            }
        }

        @Override
        public void onSuccess(final ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            // A first-page response with errorCode 1 replaces all groups and children. If it has
            // no contents, hasMore is set to false and the view is left as it was.
            if ("getChaptersByItemIds".equals(requestFlag)) {
                ForcedChapterNet forcedChapterNet = JsonParse.toObject(responseInfo.result, ForcedChapterNet.class);
                if (null != forcedChapterNet && forcedChapterNet.errorCode == 1) {
                    if(null != forcedChapterNet && forcedChapterNet.contents.size() > 0) {
                        if(groupList.size() > 0) {
                            groupList.clear();
                        }
                        if(childList.size() > 0) {
                            childList.clear();
                        }
                        // groupList now points to a new list object, so a new adapter must be set
                        // over it.
                        groupList = ForcedChapterNet.toStandardEquip(forcedChapterNet.contents);
                        for (int i = 0; i < forcedChapterNet.contents.size(); i++) {
                            List<B_T_Chapter> b_T_Chapters = ForcedChapterNet.toB_T_Chapters(forcedChapterNet.contents.get(i).chapters);
                            childList.add(b_T_Chapters);
                        }
                        mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
                        mElvChapter.setAdapter(mFcAdapter);
                        mElvChapter.setSelectedGroup(0);
                        expandChapter(1);
                    } else {
                        hasMore = false;
                    }
                } else if(null != forcedChapterNet && forcedChapterNet.errorCode == 2){

                }
            } else if("getChaptersMore".equals(requestFlag)) {
                loadingMore = false;
                ForcedChapterNet forcedChapterNet = JsonParse.toObject(responseInfo.result, ForcedChapterNet.class);
                // A page boundary can split one standard's chapters. If the new page starts with
                // the standard of the last group shown, the entries with that id are dropped from
                // the new groups, contents[0]'s chapters are appended to the last child list, and
                // contents from index 1 on become new groups. For example, shown groups [S1,S2]
                // and a page [S2,S3] give [S1,S2,S3], with S2's extra chapters merged into its
                // existing list.
                if(null != forcedChapterNet && forcedChapterNet.contents.size() > 0) {
                    List<StandardEquip> standardEquips = ForcedChapterNet.toStandardEquip(forcedChapterNet.contents);
                    // The first standard of the new page continues the last group already shown
                    if(standardEquips.get(0).getStandardId().equals(groupList.get(groupList.size() - 1).getStandardId())) {
                        Iterator<StandardEquip> iterator = standardEquips.iterator();
                        StandardEquip next;
                        while (iterator.hasNext()) {
                            next = iterator.next();
                            if(next.getStandardId().equals(groupList.get(groupList.size() -1).getStandardId())) {
                                iterator.remove();
                            }
                        }
                        groupList.addAll(standardEquips);
                        List<B_T_Chapter> b_T_Chapters = ForcedChapterNet.toB_T_Chapters(forcedChapterNet.contents.get(0).chapters);
                        childList.get(childList.size() - 1).addAll(b_T_Chapters);
                        for (int i = 1; i < forcedChapterNet.contents.size(); i++) {
                            List<B_T_Chapter> chapters = ForcedChapterNet.toB_T_Chapters(forcedChapterNet.contents.get(i).chapters);
                            childList.add(chapters);
                        }
                    } else {
                        groupList.addAll(standardEquips);
                        for (int i = 0; i < forcedChapterNet.contents.size(); i++) {
                            List<B_T_Chapter> b_T_Chapters = ForcedChapterNet.toB_T_Chapters(forcedChapterNet.contents.get(i).chapters);
                            childList.add(b_T_Chapters);
                        }
                    }
                    mFcAdapter = new ForcedChapterElvAdapter(groupList, childList, context, staRecordId);
                    mElvChapter.setAdapter(mFcAdapter);
                    expandChapter(1);
                    // Scrolls so that the second-to-last group is selected; with 5 groups that is
                    // index 3.
                    if(groupList.size() > 2) {
                        mElvChapter.setSelectedGroup(groupList.size() -2 );
                    }
                } else {
                    hasMore = false;
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            loadingMore = false;

        }

        @Override
        public void re_request(String requestFlag) {

        }
    };
}
