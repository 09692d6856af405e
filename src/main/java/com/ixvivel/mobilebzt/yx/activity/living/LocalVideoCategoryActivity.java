/*
 * Shows a paged grid of local course videos for one course type, fetched with
 * getLocalLiveVideoList using PAGE, PAGE_SIZE, the type id mCourseTypeId and the sort key
 * mOrderField. The starting type id, title and category list come from the launching Intent under
 * the EXTRA_KEY_* constants. Two checkboxes each toggle a drop-down popup: one offers three sort
 * orders, the other offers the passed categories plus an "all" entry. Picking an item changes the
 * sort key or type id, resets PAGE to 1 and reloads. Pull-down reloads page one, pull-up fetches
 * the next page only after a full page, and each response lands in one callback that replaces or
 * appends mVideoList.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.BaseActivity;
import com.ixvivel.mobilebzt.yx.adapter.living.ReplayLiveGridViewAdapter;
import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;
import com.ixvivel.mobilebzt.yx.bean.living.LocalVideoListJson;
import com.ixvivel.mobilebzt.yx.bean.living.ReplayLiveInfoJson;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshGridView;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地模块点击课程后进入的课程列表，简单的分类课程
 */

public class LocalVideoCategoryActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private TextView mTitleTv;
    private View mZhpxRl;
    private View mQblxRl;
    private ReplayLiveGridViewAdapter adapter;
    List<LiveInfoJson> mVideoList = new ArrayList<>();
    private CheckBox mZhpxCb, mQbpxCb;
    /**
     * Intent extra keys. The course name sets the title and the category checkbox text, the course
     * type is the first filter id, and the category list is a Serializable ArrayList of
     * ReplayLiveInfoJson used to build the category popup.
     */
    public static final String EXTRA_KEY_COURSE_NAME = "extra_key_course_name";
    public static final String EXTRA_KEY_COURSE_TYPE = "extra_key_course_type";
    public static final String EXTRA_KEY_CATEGORY_LIST = "extra_key_category_list";
    private PopupWindow mZhpxPop;
    private PopupWindow mQbpxPop;
    /**
     * Set true when onCheckedChanged shows the matching popup and cleared by that popup's dismiss
     * listener. They keep the code from dismissing a popup that is not showing.
     */
    private boolean mIsShowZhpxPop;
    private boolean mIsShowQbpxPop;
    private ImageView mArrowOneIv;
    private ImageView mArrowTwoIv;
    private String mCourseTypeId;
    private String mCourseName;
    private PullToRefreshGridView mPullRefreshGridView;
    private GridView mGridView;
    /**
     * Server sort key sent with every request. It starts as "time_order", matching the first entry
     * of the order popup.
     */
    private String mOrderField = "time_order";
    /**
     * PAGE is the one-based page last requested. PAGE_SIZE is the row count per request and is
     * also used to decide whether another page may exist.
     */
    private int PAGE = 1;
    private int PAGE_SIZE = 20;
    ArrayList<ReplayLiveInfoJson> mLiveList = new ArrayList<>();
    /**
     * Parallel lists: the category name at index i in mNameList pairs with the id at index i in
     * mIdList.
     */
    List<String> mNameList = new ArrayList<>();
    List<String> mIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_video_category);
        Intent intent = getIntent();
        mCourseTypeId = intent.getStringExtra(EXTRA_KEY_COURSE_TYPE);
        mCourseName = intent.getStringExtra(EXTRA_KEY_COURSE_NAME);
        // The cast is unchecked, and a missing extra leaves mLiveList null, in which case the
        // category popup offers only its first entry.
        mLiveList = (ArrayList<ReplayLiveInfoJson>) intent.getSerializableExtra(EXTRA_KEY_CATEGORY_LIST);
        // initView must run before getData, because the callback uses the grid view and the
        // adapter that initView creates.
        initView();
        getData();
    }

    private void getData() {
        // Every request from this screen carries the same flag and goes to callback, whatever
        // changed the filter.
        MobileEduService.getInstance().getLocalLiveVideoList(PAGE, PAGE_SIZE, mCourseTypeId, mOrderField, "getLocalVideoList", callback);
    }

    private void initView() {
        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.video_gridView);
        mPullRefreshGridView.init(3);
        mGridView = mPullRefreshGridView.getRefreshableView();
        mPullRefreshGridView.setOnRefreshListener(refreshListener);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mZhpxRl = findViewById(R.id.zhpx_rl);
        mQblxRl = findViewById(R.id.qblx_rl);
        mZhpxRl.setOnClickListener(this);
        mQblxRl.setOnClickListener(this);
        mZhpxCb = (CheckBox) findViewById(R.id.cb_check_item);
        mQbpxCb = (CheckBox) findViewById(R.id.cb_chapter);
        mArrowOneIv = (ImageView) findViewById(R.id.iv_arrow_one);
        mArrowTwoIv = (ImageView) findViewById(R.id.iv_arrow_two);
        findViewById(R.id.iv_return).setOnClickListener(this);

        // Without a course name, the title and the category checkbox keep their layout text.
        if (!TextUtils.isEmpty(mCourseName)) {
            mTitleTv.setText(mCourseName);
            mQbpxCb.setText(mCourseName);
        }

        mZhpxCb.setOnCheckedChangeListener(this);
        mQbpxCb.setOnCheckedChangeListener(this);
        adapter = new ReplayLiveGridViewAdapter(this);
        mGridView.setAdapter(adapter);
        // mVideoList is handed to the adapter once. Later loads change this same list object in
        // place and call notifyDataSetChanged rather than calling setmList again.
        adapter.setmList(mVideoList);
        adapter.notifyDataSetChanged();
        // The category popup is built from mLiveList, so onCreate must read the Intent before
        // initView runs.
        initPop();

    }

    public void initPop() {
        initZhPopView();
        initCategoryPopView();
    }

    private void initZhPopView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_local_video_order_list, null);
        ListView lvAllItem = (ListView) view.findViewById(R.id.lv_all_item);
        // Full-screen popup; the final true argument makes it focusable so it can take touches and
        // key events.
        mZhpxPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        List<String> l = new ArrayList<>();
        l.add("时间排序");
        l.add("人气排序");
        l.add("浏览量排序");
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.item_pop_live_view, R.id.title_tv, l);
        lvAllItem.setAdapter(adapter);

        lvAllItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = l.get(position);
                mZhpxCb.setText(str);
                mZhpxPop.dismiss();
                // Maps the chosen label to a server key: the first label gives "time_order", the
                // second "hot_order" and the third "watch_order".
                if (str.equals("时间排序")) {
                    mOrderField = "time_order";
                } else if (str.equals("人气排序")) {
                    mOrderField = "hot_order";
                } else if (str.equals("浏览量排序")) {
                    mOrderField = "watch_order";
                }
                // A new sort order restarts at page one; the callback clears mVideoList when that
                // page-one response arrives.
                PAGE = 1;
                getData();
            }
        });
        mZhpxPop.setFocusable(true);
        mZhpxPop.setTouchable(true);
        mZhpxPop.setOutsideTouchable(false);
        // Dismissing resets the flag, unchecks the checkbox and restores the arrow. Unchecking
        // re-enters onCheckedChanged with isChecked false, but the flag is already false, so that
        // call does not dismiss again.
        mZhpxPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIsShowZhpxPop = false;
                mZhpxCb.setChecked(false);
                mArrowOneIv.setImageResource(R.drawable.icon_arrow_top);
            }
        });
        // A touch that reaches the popup's root view rather than being taken by the list closes
        // the popup and is consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                if (mZhpxPop != null && mZhpxPop.isShowing()) {
                    mZhpxPop.dismiss();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void initCategoryPopView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_local_video_order_list, null);
        ListView lvAllItem = (ListView) view.findViewById(R.id.lv_all_item);
        mQbpxPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);


        // Both lists are cleared first so that a later call rebuilds them from scratch instead of
        // appending duplicates.
        mNameList.clear();
        mIdList.clear();
        // Index 0 is always the "all" entry with id "0". Entries whose id is "-1" are skipped, and
        // both lists grow together so they stay aligned. For example, ids "-1", "5" and "7" yield
        // mIdList ["0", "5", "7"] and mNameList with the first label followed by the names of
        // items 5 and 7.
        mNameList.add("全部");
        mIdList.add("0");
        if (mLiveList != null) {
            for (int i = 0; i < mLiveList.size(); i++) {
                // Each category's getId() must be non-null, since equals is called on it.
                if (!mLiveList.get(i).getId().equals("-1")) {
                    mNameList.add(mLiveList.get(i).getName());
                    mIdList.add(mLiveList.get(i).getId());
                }
            }
        }
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.item_pop_live_view, R.id.title_tv, mNameList);
        lvAllItem.setAdapter(adapter);

        lvAllItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = mNameList.get(position);
                mQbpxCb.setText(str);
                mTitleTv.setText(str);
                mQbpxPop.dismiss();
                // The id at the same index becomes the filter. The title and the checkbox both
                // show the chosen name.
                mCourseTypeId = mIdList.get(position);
                PAGE = 1;
                getData();
            }
        });


        mQbpxPop.setFocusable(true);
        mQbpxPop.setTouchable(true);
        mQbpxPop.setOutsideTouchable(false);
        mQbpxPop.setBackgroundDrawable(new BitmapDrawable());
        mQbpxPop.getBackground().setAlpha(60);
        mQbpxPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIsShowQbpxPop = false;
                mQbpxCb.setChecked(false);
                mArrowTwoIv.setImageResource(R.drawable.icon_arrow_top);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                if (mQbpxPop != null && mQbpxPop.isShowing()) {
                    mQbpxPop.dismiss();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one checkbox unchecks the other, shows this popup below the checkbox, marks it
        // shown and points the arrow down. Unchecking dismisses this popup only when its flag says
        // it is showing.
        switch (buttonView.getId()) {
            case R.id.cb_check_item:
                if (isChecked) {
                    // Unchecking the other box re-enters this method for that box with false,
                    // which already dismisses its popup if shown. The flag check on the next line
                    // then finds the flag cleared.
                    mQbpxCb.setChecked(false);
                    if (mIsShowQbpxPop) {
                        mQbpxPop.dismiss();
                    }
                    if (mZhpxPop != null) {
                        mZhpxPop.showAsDropDown(buttonView);
                    }
                    mIsShowZhpxPop = true;
                    mArrowOneIv.setImageResource(R.drawable.icon_arrow_bottom);
                } else {
                    if (mIsShowZhpxPop) {
                        mZhpxPop.dismiss();
                    }
                }
                break;
            case R.id.cb_chapter:
                if (isChecked) {
                    mZhpxCb.setChecked(false);
                    if (mIsShowZhpxPop) {
                        mZhpxPop.dismiss();
                    }
                    if (mQbpxPop != null) {
                        mQbpxPop.showAsDropDown(buttonView);
                    } else {
                        initCategoryPopView();
                    }
                    mIsShowQbpxPop = true;
                    mArrowTwoIv.setImageResource(R.drawable.icon_arrow_bottom);
                } else {
                    if (mIsShowQbpxPop) {
                        mQbpxPop.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }


    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int mode) {
            // Pull-down is detected from the grid's current mode rather than the mode argument. It
            // empties the grid at once and restarts at page one.
            if (1 == mPullRefreshGridView.getCurrentMode()) {
                if (mVideoList != null) {
                    mVideoList.clear();
                    adapter.notifyDataSetChanged();
                }
                PAGE = 1;
                getData();
            } else if (mode == 2) {
                if (mVideoList != null) {
                    // Another page is requested only when mVideoList holds at least PAGE_SIZE *
                    // PAGE rows. With PAGE 1 and 20 rows it asks for page 2; with 15 rows the last
                    // page was short, so it only ends the refresh animation.
                    if (mVideoList.size() < PAGE_SIZE * PAGE) {
                        mPullRefreshGridView.onRefreshComplete();
                    } else {
                        PAGE++;
                        getData();
                    }
                } else {
                    mPullRefreshGridView.onRefreshComplete();
                }
            }
        }
    };


    /**
     * 数据请求后台回调
     */
    private RequestCallBack<String> callback = new RequestCallBackModel<String>() {

        // Every response is treated as a video-list page, because all requests from this screen
        // share this callback. The refresh animation ends before errorCode is checked.
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            responseInfo.getRequestFlag();
            System.out.println("dbg==========="+responseInfo.result);

                mPullRefreshGridView.onRefreshComplete();
                if ("0".equals(errorCode)) {
                    LocalVideoListJson info = JsonParse.toObject(responseInfo.result, LocalVideoListJson.class);
                    // A page-one response replaces the grid and later pages append to it. When
                    // parsing yields null, the list and adapter are left untouched.
                    if (PAGE == 1) {
                        mVideoList.clear();
                    }
                    if (info != null) {
                        if (info.data != null && info.data.getRecordList().size() > 0) {
                            mVideoList.addAll(info.data.getRecordList());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Ends the refresh and steps PAGE back after a failed request. For example, a failed
            // page 2 returns PAGE to 1, so the next pull-up asks for page 2 again; a page-one
            // failure leaves PAGE at 1.
            mPullRefreshGridView.onRefreshComplete();
            if (PAGE > 1) {
                PAGE--;
            }
        }
    };

    /**
     * Clicks on the two filter containers are also routed here but match no case, so only the
     * return button has an effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
        }
    }
}
