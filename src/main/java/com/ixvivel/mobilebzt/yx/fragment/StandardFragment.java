/*
 * Shows a paged list of news items from MobileEduService, filtered by two dropdown popups: one
 * picks a state (NEWS_STATE) and one picks a category (ND_TYPE). onCreateView builds the list and
 * the popups, then requests the first page through getData when a network is available. Scrolling
 * near the end, or a refresh in mode 2, requests the next page. Both kinds of request share
 * newsCallback, which tells them apart by request flag: a first-page reply replaces newsDynamics,
 * and a next-page reply appends to it. The page counter, the filter values and mLoadingMore are
 * shared by the scroll listener, the refresh listener and the callback.
 */
package com.ixvivel.mobilebzt.yx.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.ArticleAdapter;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.NewsInfos;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.CacheHandler;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class StandardFragment extends BaseFragment  implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
   

    private View mNoDataView;

    private ArticleAdapter mAdapter;
    private ListView mListView;
    private PullToRefreshListView list_refresh_view;
    private ProgressDialog mProDialog;

    private View mZhpxRl,mQblxRl;
    private CheckBox mZhpxCb,mQbpxCb;
    private ImageView mArrowOneIv, mArrowTwoIv;
    private PopupWindow mZhpxPop, mQbpxPop;
    /**
     * 弹窗展开收缩标志【true】展开 【false】收缩
     */
    private boolean mIsShowZhpxPop,mIsShowQbpxPop;

    /**
     * Labels for the state popup; the clicked index becomes NEWS_STATE directly, so the order of
     * these entries is the value sent with each request.
     */
    private static String[] SELECT_TYPES = { "全部", "立项", "征求意见", "发布", "实施", "修订","废止" };
    /**
     * Labels for the category popup; the clicked index plus one becomes ND_TYPE, so "全部" at index
     * 0 sends 1.
     */
    private static String[] TITLE = { "全部", "房屋建筑", "市政工程", "轨道交通","其他"  };
    /**
     * Static and public, so it outlives this instance and can be read from elsewhere; the state
     * popup sets it to 100 for index 2 and to -1 for any other index.
     */
    public static int type = -1;
    /**
     * Key under which the raw JSON of a successful first-page reply is cached; the class name
     * prefix keeps it distinct per fragment class.
     */
    private String cacheKey = getClass().getName() + "40c404b8-090d-4932-ad6a-8939c8651ff0";

    /**
     * Request flags passed to getNews and read back with getRequestFlag in newsCallback: NDT marks
     * a first-page load that replaces the list, NDT_MORE marks a next-page load that appends to
     * it.
     */
    private final String NDT = "newsDynamicsTag", NDT_MORE = "newsDynamicsTagMore"; // 网络请求flag
    private final int PAGE_COUNT = 20;
    /**
     * Filter values sent with every request; ND_TYPE starts at 1, matching the "全部" category
     * entry.
     */
    private int ND_TYPE = 1, NEWS_STATE = 0;
    /**
     * One-based page number of the last page requested; load-more increments it before the
     * request, and a failed load-more decrements it again.
     */
    private int page = 1; // 第几页
    /**
     * True while a next-page request is pending, so onFailure knows whether to roll back page.
     */
    private boolean mLoadingMore;
    public StandardFragment( ) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_standard_item, container, false);
        // Overrides the -1 initial value of the areaId field declared further down; field
        // initializers run at construction, before this method.
        areaId = 24;

        list_refresh_view = (PullToRefreshListView) contextView.findViewById(R.id.list_refresh_view);
        list_refresh_view.setOnRefreshListener(refreshListener);
        // Setup must precede setAdapter because getRefreshableView is used to reach the inner
        // ListView.
        list_refresh_view.init(3);
        mAdapter = new ArticleAdapter(context, newsDynamics, 0);
        mListView = list_refresh_view.getRefreshableView();
        mListView.setAdapter(mAdapter);

        mNoDataView = contextView.findViewById(R.id.no_data_view);
        TextView  nodataTv = (TextView) contextView.findViewById(R.id.no_data_tv);
        nodataTv.setText(context.getResources().getString(R.string.no_about_data));
        mProDialog = new ProgressDialog(context);
        mProDialog.setMessage("正在加载中，请稍候");
        mProDialog.setCanceledOnTouchOutside(false);
        // The popups are built before the checkboxes get their listeners, since onCheckedChanged
        // shows and dismisses these popups.
        initPop();
        mZhpxRl = contextView.findViewById(R.id.zhpx_rl);
        mQblxRl = contextView.findViewById(R.id.qblx_rl);
        mZhpxRl.setOnClickListener(this);
        mQblxRl.setOnClickListener(this);
        mZhpxCb = (CheckBox) contextView.findViewById(R.id.cb_check_item);
        mQbpxCb = (CheckBox) contextView.findViewById(R.id.cb_chapter);
        mArrowOneIv = (ImageView) contextView.findViewById(R.id.iv_arrow_one);
        mArrowTwoIv = (ImageView) contextView.findViewById(R.id.iv_arrow_two);
        mZhpxCb.setOnCheckedChangeListener(this);
        mQbpxCb.setOnCheckedChangeListener(this);
        // Checks the network here, so getData's "check network" toast is not shown at startup when
        // offline; the list then stays empty until a refresh or filter change.
        if (Utils.checkNetInfo(getActivity())) {
            getData();
        }
        list_refresh_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            // Called on every scroll frame; it fires a load only when the last visible position is
            // exactly four rows from the end. For example, with 20 rows it fires when position 16
            // is the last visible one.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 计算最后可见条目的索引
                int lastVisibleIndex = view.getLastVisiblePosition();
                // 接近列表末尾时加载下一页
                if (totalItemCount > 4 && lastVisibleIndex == totalItemCount - 4) {

                    // A list shorter than page × PAGE_COUNT means the last page came back short,
                    // so there is nothing more to fetch. For example, 15 items on page 1 is less
                    // than 20 and stops here, while 20 items moves on to request page 2.
                    if (newsDynamics != null && newsDynamics.size() < page * PAGE_COUNT) {
                        list_refresh_view.onRefreshComplete();
                    } else {
                        page++;
                        mLoadingMore = true;
                        MobileEduService.getInstance().getNews(NDT_MORE, ND_TYPE, NEWS_STATE, 2, page, PAGE_COUNT, String.valueOf(areaId), newsCallback);

                    }
                }
            }
        });
        return contextView;
    }

    public void initPop() {
        initZhPopView();
        initCategoryPopView();
    }

    /**
     * Always requests page 1 with the NDT flag, so the reply replaces the list; the current
     * ND_TYPE and NEWS_STATE filters are sent. The progress dialog is shown here and dismissed by
     * newsCallback on success or on failure.
     */
    public void getData() {

        if (Utils.checkNetInfo(context)) {
            mProDialog.show();
            MobileEduService.getInstance().getNews(NDT, ND_TYPE, NEWS_STATE, 2, 1, PAGE_COUNT, String.valueOf(areaId), newsCallback);
        } else {
            Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the adapter over the current newsDynamics list and attaches it again, rather than
     * only notifying the existing adapter.
     */
    public void updateView() {
        System.out.println("dev====standardFragment===updateView===");
        mAdapter = new ArticleAdapter(context, newsDynamics, 0);
        list_refresh_view.getRefreshableView().setAdapter(mAdapter);
    }

    /**
     * Builds the state popup: a full-screen PopupWindow listing SELECT_TYPES. Picking an entry
     * updates the checkbox label and the filter, then reloads page 1.
     */
    private void initZhPopView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_local_video_order_list, null);
        ListView lvAllItem = (ListView) view.findViewById(R.id.lv_all_item);
        mZhpxPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.item_pop_live_view,
                R.id.title_tv, SELECT_TYPES);
        lvAllItem.setAdapter(adapter);
        lvAllItem.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String str = SELECT_TYPES[position];
                mZhpxCb.setText(str);
                mZhpxPop.dismiss();
                // The row index itself becomes the state filter, so index 0 ("全部") sends 0.
                NEWS_STATE = position;
                if(position == 2){
                    type = 100;//征求意见
                }else{
                    type = -1;
                }
                System.out.println("dev=position=====" + position + "==ND_TYPE=====" + ND_TYPE + "======NEWS_STATE====" + NEWS_STATE + "===str=" + str);
                getData();
            }
        });

        // control the pop_local_video_order_list's focus and behavior
        mZhpxPop.setFocusable(true);
        mZhpxPop.setTouchable(true);
        mZhpxPop.setOutsideTouchable(false);
        // Runs for every dismissal, whether from a pick, a touch or an unchecked box. The flag is
        // cleared before setChecked(false), so the resulting onCheckedChanged call sees the popup
        // as closed and does not dismiss it a second time.
        mZhpxPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIsShowZhpxPop = false;
                mZhpxCb.setChecked(false);
                mArrowOneIv.setImageResource(R.drawable.icon_arrow_top);
            }
        });
        // A touch that reaches the popup's root view, rather than a list row, closes the popup and
        // is consumed; when the popup is not showing the touch passes on.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (null != mZhpxPop && mZhpxPop.isShowing()) {
                    mZhpxPop.dismiss();
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * Builds the category popup the same way as the state popup, but over TITLE, with a background
     * at alpha 60 out of 255; a pick sets ND_TYPE and reloads page 1.
     */
    private void initCategoryPopView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_local_video_order_list, null);
        ListView lvAllItem = (ListView) view.findViewById(R.id.lv_all_item);
        mQbpxPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.item_pop_live_view,
                R.id.title_tv, TITLE);
        lvAllItem.setAdapter(adapter);
        lvAllItem.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = TITLE[position];
                mQbpxCb.setText(str);
                mQbpxPop.dismiss();
                // Category indexes are one-based on the request side: position 2 ("市政工程") sends
                // ND_TYPE 3.
                ND_TYPE = position + 1;
                System.out.println("dev=position=====" + position + "==ND_TYPE=====" + ND_TYPE + "======NEWS_STATE====" + NEWS_STATE + "===str=" + str);
                getData();
            }
        });

        // control the pop_local_video_order_list's focus and behavior
        mQbpxPop.setFocusable(true);
        mQbpxPop.setTouchable(true);
        mQbpxPop.setOutsideTouchable(false);
        mQbpxPop.setBackgroundDrawable(new BitmapDrawable());
        mQbpxPop.getBackground().setAlpha(60);// transparency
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
                boolean result = false;
                if (null != mQbpxPop && mQbpxPop.isShowing()) {
                    mQbpxPop.dismiss();
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * Keeps the two filter checkboxes exclusive. Checking one unchecks the other, closes its popup
     * and opens its own popup below the checkbox. Unchecking a box closes its popup only if it is
     * marked as showing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_check_item:
                if (isChecked) {
                    mQbpxCb.setChecked(false);
                    if (mIsShowQbpxPop) {
                        mQbpxPop.dismiss();
                    }
                    if (null != mZhpxPop) {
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
                    if (null != mQbpxPop) {
                        mQbpxPop.showAsDropDown(buttonView);
                    } else {
                        // If the category popup is missing it is rebuilt, but not shown on this
                        // check; mIsShowQbpxPop is still set to true below.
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


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Replaced by 24 in onCreateView before any request, and sent as a string with every getNews
     * call.
     */
    private int areaId = -1;
    private List<NewsInfos.NewsInfo> newsDynamics = new ArrayList<NewsInfos.NewsInfo>();
    // 下拉刷新设置
    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int mode) {
            if (mode == 1) {
                getData();
            } else if (mode == 2) {
                if (newsDynamics != null && newsDynamics.size() < page * PAGE_COUNT) {
                    list_refresh_view.onRefreshComplete();
                } else {
                    page++;
                    mLoadingMore = true;
                    MobileEduService.getInstance().getNews(NDT_MORE, ND_TYPE, NEWS_STATE, 2, page, PAGE_COUNT, String.valueOf(areaId), newsCallback);
                }
            }
        }
    };

    /**
     * Shared by every getNews call in this fragment. The request flag decides whether a reply
     * replaces or extends newsDynamics, and both paths end by finishing the refresh indicator and
     * hiding the progress dialog.
     */
    private RequestCallBack<String> newsCallback = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Called first because errorCode, tested below, is read only after the superclass has
            // handled the response.
            super.onSuccess(responseInfo);
            String flag = responseInfo.getRequestFlag();
            if (NDT.equals(flag)) {
                // A first-page reply resets paging and empties the list, even when errorCode is
                // not "1"; in that case the cleared list stays empty.
                page = 1;
                if (newsDynamics.size() > 0) {
                    newsDynamics.clear();
                    mAdapter.notifyDataSetChanged();

                }

                if ("1".equals(errorCode)) {
                    NewsInfos newsInfos = JsonParse.toObject(responseInfo.result, NewsInfos.class);
                    if (newsInfos == null || newsInfos.news == null || newsInfos.news.size() <= 0) {
                        mNoDataView.setVisibility(View.VISIBLE);
                    } else {
                        // 开启数据展示
                        mNoDataView.setVisibility(View.GONE);
                        // 整合信息列表
                        newsDynamics.addAll(newsInfos.news);

                        // Only a non-empty, successfully parsed first page is cached; empty or
                        // failed replies leave the previous cache entry in place.
                        CacheHandler.saveResultToCache(responseInfo.result, cacheKey);
                    }

                    // A fresh adapter is attached even when the reply was empty, so the list view
                    // matches the cleared data.
                    mAdapter = new ArticleAdapter(context, newsDynamics, 0);
                    list_refresh_view.getRefreshableView().setAdapter(mAdapter);
                }
                list_refresh_view.onRefreshComplete();
                if (mProDialog != null) {
                    mProDialog.dismiss();
                }

            }

            // Not an else of the NDT branch: each reply has one flag, so at most one of the two
            // branches runs.
            if (NDT_MORE.equals(flag)) {
                mLoadingMore = false;
                if ("1".equals(errorCode)) {

                    NewsInfos newsInfos = JsonParse.toObject(responseInfo.result, NewsInfos.class);
                    if (newsInfos == null || newsInfos.news == null || newsInfos.news.size() <= 0) {
                    } else {

                        // 整合信息列表
                        newsDynamics.addAll(newsInfos.news);
                        mAdapter.notifyDataSetChanged();
                        // Scrolls so the first new item appears six rows below the selected
                        // position. For example, with 20 old items and 20 new ones it selects 40 −
                        // 20 − 6 = 14; a negative result, as with fewer than six old items, is
                        // left to ListView.
                        mListView.setSelection(newsDynamics.size() - newsInfos.news.size() - 6);
                    }
                }
                list_refresh_view.onRefreshComplete();
                if (mProDialog != null) {
                    mProDialog.dismiss();
                }
            }
        }

        // For any failed request, the indicator and dialog are reset. When a next-page load was
        // pending, page is decremented so a retry asks for the same page again; for example, a
        // failed page 2 leaves page at 1.
        @Override
        public void onFailure(HttpException error, String msg) {
            Toast.makeText(context, "获取失败，请重新获取", Toast.LENGTH_SHORT).show();
            list_refresh_view.onRefreshComplete();
            if (mLoadingMore) {
                mLoadingMore = false;
                page--;
            }
            if (mProDialog != null) {
                mProDialog.dismiss();
            }
        }
    };

}
