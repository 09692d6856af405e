/*
 * Runs a keyword search over standards in one of two modes, chosen by the "searchType" extra or
 * the type popup. Content mode (1) pages results from MobileEduService into an expandable list
 * through the shared callBack. Name mode (2) pages rows from the local database into a
 * pull-to-refresh list through StandardCursorTask. Both paths clear their list on page 1 and
 * append on later pages, then switch which list or the no-data view is visible. The page counters
 * are static, so every instance of this activity shares them, and each new search resets the
 * counter for its mode before fetching.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.SearchContentAdapter;
import com.ixvivel.mobilebzt.yx.adapter.SearchTitleAdapter;
import com.ixvivel.mobilebzt.yx.bean.B_T_Standard;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.StandardInfos;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.CalcPixelValues;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.ixvivel.mobilebzt.yx.util.TextUtil;
import com.ixvivel.mobilebzt.yx.view.xlistview.XExpandableListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for the two radio buttons and for the return, cancel, search and
 * search-type clicks, which are routed by view id.
 */
public class FullSearchActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private PullToRefreshListView mStandardTitleLv;
    private SearchTitleAdapter mTitleAdapter;
    private List<B_T_Standard> mStandardTitleList;
    /**
     * Half the screen width in pixels, set in init before resetMoveViewW reads it.
     */
    private int moveViewWidth;
    private View mNoData;
    private String mKeyWord;
    private final static int PAGER_COUNT = 20;
    private final static int CONTENT_PAGER_COUNT = 20;
    /**
     * Static page counters that start at 1; local queries use offset (PAGER - 1) * PAGER_COUNT, so
     * PAGER 3 skips 40 rows.
     */
    private static int PAGER = 1, CONTENT_PAGER = 1;
    private RadioButton mRbCheckItem, mRbChapter;
    private EditText mSearchEt;
    private String[] mKeylist;
    private XExpandableListView mContentLv;
    /**
     * True when the scroll prefetch asked for the next content page and false when footer
     * load-more did; onSuccess uses it to choose between restoring the scroll offset and selecting
     * a group.
     */
    private boolean isScroll;
    /**
     * Lets only one scroll prefetch run at a time; it is cleared in both onSuccess and onFailure.
     */
    private boolean isContentLoading;
    private SearchContentAdapter mContentAdapter;
    private List<StandardInfos.StandardInfo> mSearchContentList;
    PopupWindow typePop;
    /**
     * Popup rows in order: position 0 maps to searchType 1 (content) and position 1 to searchType
     * 2 (name).
     */
    private String[] types = {"搜索内容", "搜索名称"};
    private TextView mSearchType;
    /**
     * 1 means content search and 2 means name search; any other value from the intent starts
     * neither search.
     */
    private int searchType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_full_search);
        init();
    }

    private void init() {
        mKeyWord = getIntent().getStringExtra("keyword");
        searchType = getIntent().getIntExtra("searchType", 1);
        // A missing extra becomes an empty string so that setText and the length passed to
        // setSelection get a non-null value.
        if (mKeyWord == null) {
            mKeyWord = "";
        }
        mStandardTitleList = new ArrayList<B_T_Standard>();
        mSearchContentList = new ArrayList<StandardInfos.StandardInfo>();
        mSearchEt = (EditText) findViewById(R.id.et_search);
        mSearchEt.setText(mKeyWord);
        mSearchEt.setSelection(mKeyWord.length());
        mSearchType = (TextView) findViewById(R.id.tv_search_type);
        mSearchType.setOnClickListener(this);
        if (searchType == 1) {
            mSearchType.setText("内容");
        } else if (searchType == 2) {
            mSearchType.setText("名称");
        }

        findViewById(R.id.iv_return).setOnClickListener(this);
        findViewById(R.id.cancle_tv).setOnClickListener(this);
        findViewById(R.id.search_iv).setOnClickListener(this);
        mRbCheckItem = (RadioButton) findViewById(R.id.rb_check_item);
        mRbChapter = (RadioButton) findViewById(R.id.rb_chapter);
        mRbCheckItem.setChecked(true);
        mContentLv = (XExpandableListView) findViewById(R.id.pelv_chapter);
        mContentLv.setGroupIndicator(null);
        mContentLv.setPullLoadEnable(true);
        // Pull-down refresh restarts content paging at page 1, and footer load-more requests the
        // next page with isScroll false.
        mContentLv.setXListViewListener(new XExpandableListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                CONTENT_PAGER = 1;
                getContentData();
                mContentLv.stopRefresh();
                mContentLv.setRefreshTime(System.currentTimeMillis());
            }

            @Override
            public void onLoadMore() {
                isScroll = false;
                CONTENT_PAGER++;
                MobileEduService.getInstance().getSearchStandardContent("getSearchStandardContent", CONTENT_PAGER, CONTENT_PAGER_COUNT,
                        mKeyWord, callBack);

            }
        });

        mContentLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastVisiblePosition = view.getLastVisiblePosition();
                // Prefetches when the last visible row is exactly four from the end, for example
                // row 26 of 30, and only if no prefetch is already in flight.
                if (totalItemCount > 4 && lastVisiblePosition == (totalItemCount - 4) && !isContentLoading) {// 接近底部时加载下一页
                    isContentLoading = true;
                    isScroll = true;
                    CONTENT_PAGER++;
                    MobileEduService.getInstance().getSearchStandardContent("getSearchStandardContent", CONTENT_PAGER, CONTENT_PAGER_COUNT,
                            mKeyWord, callBack);
                }
            }
        });
        // The adapter holds the same list object that StandardCursorTask clears and fills, so
        // notifyDataSetChanged is enough to show new rows.
        mTitleAdapter = new SearchTitleAdapter(mStandardTitleList, context, mKeyWord);
        mStandardTitleLv = (PullToRefreshListView) findViewById(R.id.plv_standard);
        mStandardTitleLv.init(2);
        mStandardTitleLv.getRefreshableView().setAdapter(mTitleAdapter);
        mStandardTitleLv.setOnRefreshListener(refreshListener);
        mStandardTitleLv.getRefreshableView().setOnItemClickListener(itemListener);
        mRbCheckItem.setOnCheckedChangeListener(this);
        mRbChapter.setOnCheckedChangeListener(this);

        // On a 1080 px wide screen moveViewWidth is 540, which resetMoveViewW turns into a 405 px
        // wide, 3 dp high bar with a 67 px left margin.
        int screenW = CalcPixelValues.getScreenW(this);
        moveViewWidth = screenW/2;
        resetMoveViewW();
        mNoData = findViewById(R.id.no_data_view);
        ((TextView)mNoData.findViewById(R.id.no_data_tv)).setText("暂无相关数据");
        // The first search follows the mode passed in, showing only the list that mode fills.
        if (searchType == 1) {
            mStandardTitleLv.setVisibility(View.GONE);
            mContentLv.setVisibility(View.VISIBLE);
            getContentData();
        } else if (searchType == 2) {
            mStandardTitleLv.setVisibility(View.VISIBLE);
            mContentLv.setVisibility(View.GONE);
            getData();
        }

        mStandardTitleLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastVisiblePosition = view.getLastVisiblePosition();
                // Asks for another name page only when the list holds exactly PAGER full pages,
                // for example 40 rows at PAGER 2. After PAGER is incremented the size no longer
                // matches until the next page arrives, so repeated scroll events do not start more
                // tasks, and a short last page stops paging.
                if (totalItemCount > 4 && lastVisiblePosition == (totalItemCount - 4)) {// 接近底部时加载下一页
                    if(mStandardTitleList != null && mStandardTitleList.size() == PAGER * PAGER_COUNT){
                        PAGER ++;
                        new StandardCursorTask().execute(1);
                    }
                    mStandardTitleLv.onRefreshComplete();
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    private void resetMoveViewW() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(moveViewWidth * 3 / 4,
                CalcPixelValues.dip2px(this, 3));
        lp.leftMargin = moveViewWidth / 8;
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches which list is visible without changing searchType or fetching; the no-data view
        // follows the visible list's count, and the other button is unchecked so only one stays
        // selected.
        switch (buttonView.getId()) {
            case R.id.rb_check_item:
                if (isChecked) {
                    mStandardTitleLv.setVisibility(View.VISIBLE);
                    mContentLv.setVisibility(View.GONE);
                    if (mStandardTitleLv.getRefreshableView().getCount() > 0) {
                        mNoData.setVisibility(View.GONE);
                    } else {
                        mNoData.setVisibility(View.VISIBLE);
                    }
                    mRbChapter.setChecked(false);
                }
                break;
            case R.id.rb_chapter:
                if (isChecked) {
                    mStandardTitleLv.setVisibility(View.GONE);
                    mContentLv.setVisibility(View.VISIBLE);
                    if (mContentLv.getCount() > 0) {
                        mNoData.setVisibility(View.GONE);
                    } else {
                        mNoData.setVisibility(View.VISIBLE);
                    }
                    mRbCheckItem.setChecked(false);
                }
                break;
        }

    }

    /**
     * 从本地数据库按关键词检索标准
     */
    private void getData() {
        // Loads the page given by the current PAGER; callers set PAGER to 1 first when starting a
        // new search.
        new StandardCursorTask().execute();
    }

    /**
     * 获取章节内容
     */
    private void getContentData() {
        // Sends the request for the current CONTENT_PAGER; the response is handled by callBack
        // under the flag "getSearchStandardContent".
        MobileEduService.getInstance().getSearchStandardContent("getSearchStandardContent", CONTENT_PAGER, CONTENT_PAGER_COUNT,
                mKeyWord, callBack);

    }

    @Override
    protected void onPause() {
        // Passing 0 for both animations turns off the transition animation when the activity
        // leaves the foreground.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                overridePendingTransition(0, 0);
                KeyBoardUtils.hideSoftInput(this);
                finish();
                break;
            case R.id.cancle_tv:
                // Only clears the input field; the results on screen and mKeyWord are left as they
                // are.
                mSearchEt.setText("");
                KeyBoardUtils.hideSoftInput(this);
                break;
            case R.id.tv_search_type://点击关键词搜索下拉类型
                showTypePop(v);
                break;
            case R.id.search_iv:
                // The trimmed text becomes the keyword; blank input only shows a toast, and
                // otherwise the current mode's page counter is reset to 1 before searching.
                mKeyWord = mSearchEt.getText().toString().trim();
                if (TextUtils.isEmpty(mKeyWord)) {
                    showShortToast("请输入搜索关键词");
                } else {
                    if (searchType == 1) {
                        mStandardTitleLv.setVisibility(View.GONE);
                        mContentLv.setVisibility(View.VISIBLE);
                        CONTENT_PAGER = 1;
                        getContentData();
                    } else if (searchType == 2) {
                        mStandardTitleLv.setVisibility(View.VISIBLE);
                        mContentLv.setVisibility(View.GONE);
                        PAGER = 1;
                        getData();
                    }
                    KeyBoardUtils.hideSoftInput(this);
                }

                break;
        }
    }

    /**
     * Shows the two search types as a dropdown under the tapped view, and picking one switches
     * mode and searches again right away.
     */
    private void showTypePop(View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_type_pop, null);
        ListView lvSearchType = (ListView) view.findViewById(R.id.lv_search_type);
        lvSearchType.setAdapter(new TypeAdapter());
        lvSearchType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With blank input the mode and its label stay unchanged, but the popup is still
                // dismissed.
                mKeyWord = mSearchEt.getText().toString().trim();
                if (TextUtils.isEmpty(mKeyWord)) {
                    showShortToast("请输入搜索关键词");
                } else {
                    if (position == 0) {
                        searchType = 1;
                        mSearchType.setText("内容");
                        mStandardTitleLv.setVisibility(View.GONE);
                        mContentLv.setVisibility(View.VISIBLE);
                        CONTENT_PAGER = 1;
                        getContentData();
                    } else if (position == 1) {
                        searchType = 2;
                        mSearchType.setText("名称");
                        mStandardTitleLv.setVisibility(View.VISIBLE);
                        mContentLv.setVisibility(View.GONE);
                        PAGER = 1;
                        getData();
                    }
                }
                typePop.dismiss();
            }
        });
        // The size is in pixels. The background drawable is set together with outside-touchable
        // and focusable so that a touch outside the popup dismisses it.
        typePop = new PopupWindow(view, 300, 280);
        typePop.setFocusable(true);
        typePop.setBackgroundDrawable(new BitmapDrawable());
        typePop.setOutsideTouchable(true);
        typePop.showAsDropDown(v);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Turns off the exit animation for the back press.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Supplies the popup rows from types, reusing recycled row views through a ViewHolder tag.
     */
    class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return types.length;
        }

        @Override
        public Object getItem(int position) {
            return types[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.keyword_search_type_item, parent, false);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvType.setText(types[position]);

            return convertView;
        }

        class ViewHolder {
            TextView tvType;
        }
    }

    /**
     * Uses the row position directly as an index into mStandardTitleList. A data mode of "1" opens
     * the detail screen with the standard's fields, and "2" opens the PDF viewer with only the id.
     */
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            B_T_Standard standard = mStandardTitleList.get(position);
            String dataMode = mStandardTitleList.get(position).getDataMode();
            Intent intent = null;
            if (dataMode.equals("1")) {
                intent = new Intent(context, StandardDetailActivity.class);
                intent.putExtra("standard_id", standard.getId());
                intent.putExtra("standard_name", standard.getName());
                intent.putExtra("serial_number", standard.getSerialnumber());
                intent.putExtra("project_type", standard.getProject_type());
                intent.putExtra("standard_level", standard.getStandard_level());
                intent.putExtra("area_id", standard.getArea_id());
            } else if (dataMode.equals("2")) {
                intent = new Intent(context, PDFViewActivity.class);
                intent.putExtra("standard_id", standard.getId());
            }
            startActivityForResult(intent, 300);
        }

    };

    /**
     * Mode 2 is the pull-up gesture. It applies the same full-pages test as the scroll listener,
     * and the refresh indicator is completed whether or not a page is loaded.
     */
    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(int mode) {
            // 上拉加载下一页
            if (mode == 2) {
                if(mStandardTitleList != null && mStandardTitleList.size() == PAGER * PAGER_COUNT){
                    PAGER ++;
                    new StandardCursorTask().execute(1);
                }
                mStandardTitleLv.onRefreshComplete();
            }
        }
    };
    /**
     * Shared by every content request, both first pages and later pages.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onStart() {
            // Base start handling runs only for the first page, so later pages load without it.
            if (CONTENT_PAGER == 1) {
                super.onStart();
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            if ("getSearchStandardContent".equals(requestFlag)) {
                isContentLoading = false;
                // A page-1 response replaces the old results, and later pages are appended.
                if (CONTENT_PAGER == 1 && mSearchContentList != null && mSearchContentList.size() > 0) {
                    mSearchContentList.clear();
                }
                StandardInfos s = JsonParse.toObject(responseInfo.result, StandardInfos.class);
                if(s.data != null && s.data.size() > 0){
                    mSearchContentList.addAll(s.data);
                }

                mKeylist = s.keylist;
                // The first visible position and its pixel offset are saved before the adapter is
                // replaced, so a scroll prefetch can put the view back where it was.
                int firstPos = mContentLv.getFirstVisiblePosition();
                View firstChild = mContentLv.getChildAt(0);
                int firstTop = firstChild == null ? 0 : firstChild.getTop();
                // A new adapter is built over the whole list on every response, together with the
                // latest keyword list from the response.
                mContentAdapter = new SearchContentAdapter(context, mSearchContentList, mKeylist);
                mContentLv.setAdapter(mContentAdapter);
                mContentAdapter.notifyDataSetChanged();
                // After footer load-more, selects the group three before the first new one; with
                // 20 old rows and 20 new rows that is 40 - 20 - 3 = 17.
                if (CONTENT_PAGER > 1 && !isScroll && s.data != null) {
                    mContentLv.setSelectedGroup(mSearchContentList.size() - s.data.size() - 3);
                }

                // Every group that has content entries is expanded, which covers the groups from
                // earlier pages as well as the new ones.
                for (int i = 0; i < mSearchContentList.size(); i++) {
                    int size = mSearchContentList.get(i).Content.size();
                    if (size > 0) {
                        mContentLv.expandGroup(i);
                    }
                }
                // A scroll prefetch keeps the list where it was.
                if (CONTENT_PAGER > 1 && isScroll) {
                    mContentLv.setSelectionFromTop(firstPos, firstTop);
                }
                // The no-data view depends on the total accumulated results, not only on the
                // latest page.
                if (mSearchContentList.size() > 0) {
                    mNoData.setVisibility(View.GONE);
                } else {
                    mNoData.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void re_request(String requestFlag) {

        }

        @Override
        public void onFailure(HttpException e, String s) {
            // Clearing the flag lets the scroll listener start another prefetch after a failed
            // request.
            isContentLoading = false;
            super.onFailure(e, s);
        }

    };

    /**
     * Loads one page of standards from the local database. The keyword is read on the UI thread,
     * the query runs in the background, and the list is updated back on the UI thread.
     */
    class StandardCursorTask extends AsyncTask<Integer, Void, List<B_T_Standard>> {
        private String mTaskKeyWord;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The input field is read here, before the background step, because views are only
            // touched on the UI thread.
            mTaskKeyWord = mSearchEt.getText().toString().trim();
        }

        @Override
        protected List<B_T_Standard> doInBackground(Integer... params) {
            mTaskKeyWord = TextUtil.StringFilter(mTaskKeyWord);
            // Requests PAGER_COUNT rows starting at (PAGER - 1) * PAGER_COUNT; for PAGER 2 that is
            // 20 rows from offset 20.
            List<B_T_Standard>standards = BZTSystenDBOperation.getInstance(
                    context).getStandardData(mTaskKeyWord, context, PAGER_COUNT,
                    (PAGER -1)* PAGER_COUNT , 0);
            return standards;
        }

        @Override
        protected void onPostExecute(List<B_T_Standard> result) {
            // mKeyWord takes the filtered keyword only when results arrive, so the adapter
            // highlights the word that was actually queried.
            mKeyWord = mTaskKeyWord;
            // Page 1 replaces the current rows, while later pages are appended.
            if(PAGER == 1 && mStandardTitleList != null){
                mStandardTitleList.clear();
            }
            if(result != null && result.size() > 0){
                mStandardTitleList.addAll(result);
            }

            mStandardTitleLv.onRefreshComplete();
            // init has already created the adapter, so the usual path only updates its keyword and
            // refreshes it.
            if(mTitleAdapter == null){
                mTitleAdapter = new SearchTitleAdapter(mStandardTitleList, context, mKeyWord);
                mStandardTitleLv.getRefreshableView().setAdapter(mTitleAdapter);
            }else{
                mTitleAdapter.setmKeyWords(mKeyWord);
                mTitleAdapter.notifyDataSetChanged();
            }
            // Any rows shown bring back the name list. With no rows, both lists are hidden and the
            // no-data view is shown.
            if(mStandardTitleLv.getRefreshableView().getCount()>0){
                mStandardTitleLv.setVisibility(View.VISIBLE);
                mContentLv.setVisibility(View.GONE);
                mNoData.setVisibility(View.GONE);
            }else{
                mStandardTitleLv.setVisibility(View.GONE);
                mContentLv.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
            }
        }
    }
}
