/*
 * Shows a paged, pull-to-refresh list of FlfgInfos.FlfgInfo rows loaded through
 * MobileEduService.getLawList. The list is filtered by a search keyword, a primary type, a second
 * type and an area id, where the area is picked from a popup grid. Each user action changes one of
 * these filter fields and calls getData with NDT for a fresh first page or NDT_MORE for the next
 * page. The same tag comes back as the request flag, and newsCallback uses it to replace or append
 * to mFlfgList. The shared fields page, isLoadingMore and isScroll keep scroll-triggered,
 * pull-triggered and callback paging in step.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.FlfgAdapter;
import com.ixvivel.mobilebzt.yx.bean.AreaInfo;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.FlfgInfos;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 法律法规
 */

public class FlfgActivity extends BaseActivity implements View.OnClickListener {

    private SharedPreferences sp;

    /** 是否由滚动到底部触发加载更多 */
    private boolean isScroll;
    /** 加载更多请求是否进行中 */
    private boolean isLoadingMore;
    /**
     * Sent as the request type and read back as the request flag; marks a fresh first-page load
     * whose result replaces the list.
     */
    private final String NDT = "newsDynamicsTag";
    /**
     * Marks a next-page load whose result is appended to the list.
     */
    private final String NDT_MORE = "newsDynamicsTagMore";
    /**
     * Rows per page, also used to decide whether more pages may exist: a list smaller than page *
     * PAGE_COUNT means the last page came back short.
     */
    private final int PAGE_COUNT = 20;
    /**
     * Number of pages currently loaded; reset to 1 by every NDT response and raised only when an
     * NDT_MORE response brings rows.
     */
    private int page = 1;

    /** 列表数据 */
    private List<FlfgInfos.FlfgInfo> mFlfgList = new ArrayList<FlfgInfos.FlfgInfo>();
    /** 列表数据适配器 */
    private FlfgAdapter mAdapter;

    /** 无数据view */
    private View mNoDataView;

    private EditText mSearchEt;
    /**
     * Stays empty until a search is submitted, and is sent with every later request, including tab
     * switches and load-more.
     */
    private String mKeyWord = "";

    private PullToRefreshListView mRefreshListView;
    private ListView mListView;

    private ProgressDialog mProDialog;

    /**
     * Code of the selected primary tab, "1" to "4"; "1" matches mZhglView, which findView marks
     * selected at start.
     */
    private String mPrimaryType = "1";
    /**
     * Empty until one of the four second-type tabs is tapped, then "1" to "4".
     */
    private String mSecondType = "";

    private View mZhglView;// 综合管理
    private View mScglView;// 市场管理
    private View mZlglView;// 质量管理
    private View mAqglView;// 安全管理

    private View mFlView;// 法律
    private View mFgView;// 法规
    private View mBmgzView;// 部门规章
    private View mDfxwjView;// 地方性文件

    private View mFlfgSearchView;

    /**
     * Areas from the database, with an extra entry at index 0 whose id is "-1".
     */
    private List<AreaInfo> mAreaList;
    /**
     * -1 means no area filter: getData then sends an empty id.
     */
    private int areaId = -1;

    private TextView mAreaTv;

    private PopupWindow mAreaPop;

    /**
     * Position in mAreaList of the area highlighted in the popup grid.
     */
    private int mAreaIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTranslucentStatus();

        setContentView(R.layout.fragment_standard_and_fl_item);

        mAreaList = BZTSystenDBOperation.getInstance(context).getAreas();
        // Putting the "-1" entry at position 0 lets the first popup item clear the area filter
        // through the same parseInt path as real areas.
        mAreaList.add(0, new AreaInfo("-1", "全部"));
        mProDialog = new ProgressDialog(context);
        mProDialog.setMessage("正在加载中，请稍候");
        mProDialog.setCanceledOnTouchOutside(false);
        sp = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
        areaId = 24;
        // If id 24 is not in the list, findAreaIndex returns -1 and no popup item is highlighted.
        mAreaIndex = findAreaIndex(areaId);

        // Views must be bound before the first getData, because getData and newsCallback write to
        // mAreaTv, the list and the no-data view.
        findView();

        // 第一次刷新
        getData(NDT, 1);
    }

    /**
     * 控件初始化
     */
    @SuppressWarnings("deprecation")
    private void findView() {
        /** 列表 */
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.list_refresh_view);
        mRefreshListView.setOnRefreshListener(refreshListener);
        // 下拉刷新与上拉加载
        mRefreshListView.init(3);
        mAdapter = new FlfgAdapter(context, mFlfgList);

        mListView = mRefreshListView.getRefreshableView();
        mListView.setAdapter(mAdapter);

        /** 无数据提示view */
        mNoDataView = findViewById(R.id.no_data_view);
        TextView nodataTv = (TextView) findViewById(R.id.no_data_tv);
        nodataTv.setText(context.getResources().getString(R.string.no_about_data));

        findViewById(R.id.iv_return).setOnClickListener(this);
        mAreaTv = (TextView) findViewById(R.id.tv_area_name);

        mFlfgSearchView = findViewById(R.id.flfg_search_ll);
        findViewById(R.id.iv_search).setOnClickListener(this);
        mSearchEt = (EditText) findViewById(R.id.flfg_search_et);

        mZhglView = findViewById(R.id.zhgl_rl);
        mScglView = findViewById(R.id.scgl_rl);
        mZlglView = findViewById(R.id.zlgl_rl);
        mAqglView = findViewById(R.id.aqgl_rl);
        mFlView = findViewById(R.id.fl_rl);
        mFgView = findViewById(R.id.fg_rl);
        mBmgzView = findViewById(R.id.bmgz_rl);
        mDfxwjView = findViewById(R.id.dfxwj_rl);

        mZhglView.setSelected(true);
        mZhglView.setOnClickListener(this);
        mScglView.setOnClickListener(this);
        mZlglView.setOnClickListener(this);
        mAqglView.setOnClickListener(this);
        mFlView.setOnClickListener(this);
        mFgView.setOnClickListener(this);
        mBmgzView.setOnClickListener(this);
        mDfxwjView.setOnClickListener(this);

        mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load-more fires when the last visible position equals totalItemCount - 4, four
                // rows before the end. With 20 rows, that is when position 16 is the last one
                // shown.
                int lastVisiblePosition = view.getLastVisiblePosition();

                if (totalItemCount > 4
                        && lastVisiblePosition == totalItemCount - 4) {// 滑动到底了
                    // A short list, for example 15 rows with page 1 (15 < 20), means there is
                    // nothing more to fetch, so only the refresh indicator is closed.
                    if (mFlfgList != null && mFlfgList.size() < page * PAGE_COUNT) {
                        mRefreshListView.onRefreshComplete();
                    } else if (!isLoadingMore) {
                        // onScroll fires many times while scrolling; the flag blocks duplicate
                        // requests until newsCallback or onFailure clears it.
                        isLoadingMore = true;
                        isScroll = true;
                        getData(NDT_MORE, page + 1);
                    }
                }
            }
        });
    }

    // 请求数据
    private void getData(String type, int page) {

        // For NDT the parameter is forced to 1, so callers that pass the field page still get the
        // first page; the progress dialog is shown only for fresh loads.
        if (type.equals(NDT)) {
            page = 1;
            mProDialog.show();
        }
        String id = "";
        if (areaId == -1) {
            id = "";
        } else {
            // The label is refreshed only when the id exists in mAreaList.
            id = areaId + "";
            int index = findAreaIndex(areaId);
            if (index >= 0)
                mAreaTv.setText(mAreaList.get(index).getName());
        }

        // type doubles as the request flag that newsCallback switches on.
        MobileEduService.getInstance().getLawList(type, mKeyWord, mPrimaryType, mSecondType, page, PAGE_COUNT, id,
                newsCallback);
    }

    /**
     * Linear search that compares the string form of id with each get_id; for example 24 matches
     * "24". Returns -1 when nothing matches or the list is null.
     */
    private int findAreaIndex(int id) {
        for (int i = 0; mAreaList != null && i < mAreaList.size(); i++) {
            if (String.valueOf(id).equals(mAreaList.get(i).get_id())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        // Inside each tab group exactly one view is marked selected, its filter field is set, and
        // the first page is reloaded.
        switch (v.getId()) {
        case R.id.iv_return:
            KeyBoardUtils.hideSoftInput(this);
            finish();
            break;

        case R.id.iv_search:
            // The keyword is trimmed, so a blank search sends an empty keyword.
            mKeyWord = mSearchEt.getText().toString().trim();
            KeyBoardUtils.hideSoftInput(this);
            getData(NDT, page);
            break;

        case R.id.fl_rl:
            mFlView.setSelected(true);
            mFgView.setSelected(false);
            mBmgzView.setSelected(false);
            mDfxwjView.setSelected(false);
            mSecondType = "1";
            // Tabs "1" to "3" drop any area filter chosen earlier under tab "4".
            areaId = -1;

            getData(NDT, page);
            break;

        case R.id.fg_rl:
            mFlView.setSelected(false);
            mFgView.setSelected(true);
            mBmgzView.setSelected(false);
            mDfxwjView.setSelected(false);
            mSecondType = "2";
            areaId = -1;
            getData(NDT, page);

            break;
        case R.id.bmgz_rl:
            mFlView.setSelected(false);
            mFgView.setSelected(false);
            mBmgzView.setSelected(true);
            mDfxwjView.setSelected(false);
            mSecondType = "3";
            areaId = -1;
            getData(NDT, page);

            break;
        case R.id.dfxwj_rl:
            // No request is made here; the reload happens when an area is picked in AreaAdapter's
            // click handler.
            mSecondType = "4";
            showAreaPop(v);

            break;
        case R.id.zhgl_rl:
            mZhglView.setSelected(true);
            mScglView.setSelected(false);
            mZlglView.setSelected(false);
            mAqglView.setSelected(false);
            // Changing the primary type keeps mSecondType and areaId as they are.
            mPrimaryType = "1";
            getData(NDT, page);

            break;
        case R.id.scgl_rl:
            mZhglView.setSelected(false);
            mScglView.setSelected(true);
            mZlglView.setSelected(false);
            mAqglView.setSelected(false);
            mPrimaryType = "2";
            getData(NDT, page);

            break;
        case R.id.zlgl_rl:
            mZhglView.setSelected(false);
            mScglView.setSelected(false);
            mZlglView.setSelected(true);
            mAqglView.setSelected(false);
            mPrimaryType = "3";
            getData(NDT, page);
            break;

        case R.id.aqgl_rl:
            mZhglView.setSelected(false);
            mScglView.setSelected(false);
            mZlglView.setSelected(false);
            mAqglView.setSelected(true);
            mPrimaryType = "4";

            getData(NDT, page);

            break;

        default:
            break;
        }
    }

    /**
     * 刷新回调
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(int mode) {
            // Mode 1 is a fresh reload. Mode 2 loads the next page, using the same short-list test
            // as onScroll, and clears isScroll so the callback repositions the list.
            if (mode == 1) {
                getData(NDT, 1);
            } else if (mode == 2) {
                if (mFlfgList != null && mFlfgList.size() < page * PAGE_COUNT) {
                    mRefreshListView.onRefreshComplete();
                } else {
                    isScroll = false;
                    getData(NDT_MORE, page + 1);
                }
            }
        }
    };

    /**
     * 数据请求回调
     */
    private RequestCallBack<String> newsCallback = new RequestCallBackModel<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // errorCode, inherited from RequestCallBackModel, is compared with "1" only after this
            // super call.
            super.onSuccess(responseInfo);
            String flag = responseInfo.getRequestFlag();
            // Fresh load: rows are replaced, and an empty result shows the no-data view. A non-"1"
            // code hides the search bar and leaves the old rows in place.
            if (NDT.equals(flag)) {
                page = 1;
                if ("1".equals(errorCode)) {
                    FlfgInfos flfgInfos = JsonParse.toObject(responseInfo.result, FlfgInfos.class);
                    // The list is cleared in place rather than replaced, because mAdapter holds
                    // this same list instance.
                    if (mFlfgList.size() > 0)
                        mFlfgList.clear();
                    if (flfgInfos != null && flfgInfos.data != null && flfgInfos.data.size() > 0) {

                        mFlfgList.addAll(flfgInfos.data);
                        mNoDataView.setVisibility(View.GONE);
                        mFlfgSearchView.setVisibility(View.VISIBLE);
                    } else {
                        mNoDataView.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                    // 滚动到第一条
                    mListView.setSelection(0);
                } else {
                    mFlfgSearchView.setVisibility(View.GONE);
                }
                mRefreshListView.onRefreshComplete();
                if (mProDialog != null)
                    mProDialog.dismiss();

            }

            if (NDT_MORE.equals(flag)) {
                // Cleared before the result is checked, so an empty or failed page still lets
                // later scrolls try again.
                isLoadingMore = false;
                if ("1".equals(errorCode)) {
                    FlfgInfos flfgInfos = JsonParse.toObject(responseInfo.result, FlfgInfos.class);
                    if (flfgInfos != null && flfgInfos.data != null && flfgInfos.data.size() > 0) {
                        // 添加更多内容
                        mFlfgList.addAll(flfgInfos.data);
                        mAdapter.notifyDataSetChanged();
                        if (!isScroll) {
                            // A pull-up load moves the selection to five rows above the first new
                            // row. With 20 old and 20 new rows this is 40 - 20 - 5 = 15.
                            // Scroll-triggered loads keep the current position.
                            mListView.setSelection(mFlfgList.size() - flfgInfos.data.size() - 5);
                        }
                        // page grows only when rows arrived, so an empty page keeps the list below
                        // page * PAGE_COUNT and stops further load-more attempts.
                        page++;
                    }
                }
                mRefreshListView.onRefreshComplete();
                if (mProDialog != null)
                    mProDialog.dismiss();

            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // 显示无数据
            mNoDataView.setVisibility(View.VISIBLE);
            mFlfgSearchView.setVisibility(View.GONE);
            mRefreshListView.onRefreshComplete();
            isLoadingMore = false;
            if (mProDialog != null)
                mProDialog.dismiss();
        }
    };

    /**
     * Feeds the popup grid from mAreaList; getItem and getItemId both return the position.
     */
    private class AreaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAreaList.size();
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
            tvarea.setText(mAreaList.get(position).getName());

            // Only the row at mAreaIndex gets the highlight background; the others are set
            // transparent, so the highlight follows the last pick.
            if (mAreaIndex == position) {
                tvarea.setBackground(context.getResources().getDrawable(R.drawable.area_text_bg));
            } else {
                tvarea.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The name is shown in parentheses here, while getData writes it without them.
                    mAreaTv.setText("(" + mAreaList.get(position).getName() + ")");
                    mAreaIndex = position;
                    mAreaPop.dismiss();
                    // Integer.parseInt needs each get_id to be numeric. Picking position 0 yields
                    // -1, which clears the area filter before the fresh load.
                    areaId = Integer.parseInt(mAreaList.get(position).get_id());
                    getData(NDT, page);

                }
            });
            return view;
        }

    }

    /**
     * Builds a new popup on each call, anchored under the tapped tab and offset 6 pixels right and
     * down.
     */
    private void showAreaPop(View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.area_pop_layout, null);
        GridView gv_area = (GridView) view.findViewById(R.id.gv_area);
        gv_area.setAdapter(new AreaAdapter());
        Display display = getWindowManager().getDefaultDisplay();

        Point outSize = new Point();
        display.getSize(outSize);
        mAreaPop = new PopupWindow(view);
        // Integer division runs first: a 1000-pixel-wide screen gives 1000 / 3 * 2 = 666.
        mAreaPop.setWidth(outSize.x / 3 * 2);
        mAreaPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mAreaPop.setFocusable(true);
        // The popup is focusable, outside-touchable and given a non-null background, so a touch
        // outside it dismisses it.
        mAreaPop.setBackgroundDrawable(new BitmapDrawable());
        mAreaPop.setOutsideTouchable(true);
        mAreaPop.showAsDropDown(v, 6, 6);

    }

}
