/*
 * Shows one category of technology items in a pull-to-refresh list and loads them page by page
 * from MobileEduService. The category comes from the "arg" fragment argument. getData requests
 * page 1 under the NDT flag. Pulling up, or scrolling near the end, requests the next page under
 * NDT_MORE. Both requests share newsCallback, which tells them apart by request flag: a first-page
 * success replaces the list and caches the raw response, while a load-more success appends. mPage
 * and mMorePending are shared by the triggers and the callback, so a load-more that fails or adds
 * nothing rolls the page number back.
 */
package com.ixvivel.mobilebzt.yx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.TechnologyAdapter;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.TechnologyInfos;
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

public class TechAchieveItemFragment extends BaseFragment {

    private PullToRefreshListView mListRefreshView;
    private ListView mListView;

    private TechnologyAdapter mAdapter;
    private View mNoDataView;
    /**
     * The key is the class name, so every instance of this fragment passes the same key to
     * CacheHandler, whatever its category.
     */
    private String cacheKey = this.getClass().getName();

    /**
     * Request flags. The callback compares each response's flag with these to tell a first-page
     * load from a load-more.
     */
    private final String NDT = "newsDynamicsTag";
    private final String NDT_MORE = "newsDynamicsTagMore";
    private final int PAGE_COUNT = 20;
    /**
     * 1-based number of the last page asked for. The "more pages" test compares the list size with
     * mPage * PAGE_COUNT.
     */
    private int mPage = 1;
    /**
     * True while a load-more request is in flight. onFailure uses it to decide whether to undo the
     * page increment.
     */
    private boolean mMorePending = false;
    private int mType = 0;
    private List<TechnologyInfos.TechnologyInfo> mTechnologyInfoList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_techachieve_item, container, false);


        Bundle bundle = getArguments();
        // Requires arguments to have been set, since getArguments() returns null otherwise.
        mType = bundle.getInt("arg", 0);
        mListRefreshView = (PullToRefreshListView) contextView.findViewById(R.id.list_refresh_view);
        mListRefreshView.setOnRefreshListener(refreshListener);
        // 3: pull from both ends
        mListRefreshView.init(3);
        mAdapter = new TechnologyAdapter(context, mTechnologyInfoList, "");
        mListView = mListRefreshView.getRefreshableView();
        mListView.setAdapter(mAdapter);

        mNoDataView = contextView.findViewById(R.id.no_data_view);
        TextView nodataTv = (TextView) contextView.findViewById(R.id.no_data_tv);
        nodataTv.setText(context.getResources().getString(R.string.no_about_data));


        // The first load runs only when the network is up. Otherwise the list stays empty until
        // the user pulls down.
        if (Utils.checkNetInfo(getActivity())) {
            getData(mType);
        }

        mListRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                int lastVisiblePosition = view.getLastVisiblePosition();
                // Fires when the last visible row is exactly four from the end. For example, with
                // 20 rows it fires when row 16 is the last one shown.
                if (lastVisiblePosition == (totalItemCount - 4) && totalItemCount > 4) {
                    // Fewer items than a full set of pages means the last page came back short, so
                    // there is nothing more to fetch. With 13 items on page 1, 13 < 20 and loading
                    // stops; with 20 items, it asks for page 2.
                    if (mTechnologyInfoList != null && mTechnologyInfoList.size() < mPage * PAGE_COUNT) {
                        mListRefreshView.onRefreshComplete();
                    } else {
                        // The page is bumped before the request so the request asks for the new
                        // page. The callback or onFailure lowers it again if that page fails or
                        // adds nothing.
                        mPage++;
                        mMorePending = true;
                        MobileEduService.getInstance().getTyPromotionList(NDT_MORE, "", "" + mType, mPage, PAGE_COUNT, newsCallback);
                    }
                }
            }
        });
        return contextView;
    }

    private void getData(int type) {

        // Every call passes mType itself, so for 0 to 11 this reassigns the same value, and any
        // other value leaves mType unchanged.
        switch (type) {
            case 0:
                mType = 0;
                break;
            case 1:
                mType = 1;
                break;
            case 2:
                mType = 2;
                break;
            case 3:
                mType = 3;
                break;
            case 4:
                mType = 4;
                break;
            case 5:
                mType = 5;
                break;
            case 6:
                mType = 6;
                break;
            case 7:
                mType = 7;
                break;
            case 8:
                mType = 8;
                break;
            case 9:
                mType = 9;
                break;
            case 10:
                mType = 10;
                break;
            case 11:
                mType = 11;
                break;
            default:
                break;
        }
        if (Utils.checkNetInfo(context)) {
            // Always asks for page 1. mPage itself is reset only when the response succeeds.
            MobileEduService.getInstance().getTyPromotionList(NDT, "", "" + mType, 1, PAGE_COUNT, newsCallback);

        } else {
            Toast.makeText(context, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_SHORT).show();
            // Ends the pull indicator even though no request was sent.
            mListRefreshView.onRefreshComplete();
        }
    }

    PullToRefreshBase.OnRefreshListener refreshListener =  new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int mode) {
            // 1: pull down to refresh, 2: pull up to load more
            if (mode == 1) {
                getData(mType);
            } else if (mode == 2) {
                // Same end-of-data test as the scroll listener, so a short last page stops further
                // pull-up loads.
                if (mTechnologyInfoList != null && mTechnologyInfoList.size() < mPage * PAGE_COUNT) {
                    mListRefreshView.onRefreshComplete();
                } else {
                    mPage++;
                    mMorePending = true;
                    MobileEduService.getInstance().getTyPromotionList(NDT_MORE, "", "" + mType, mPage, PAGE_COUNT, newsCallback);
                }
            }
        }
    };

    private RequestCallBack<String> newsCallback = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // errorCode, read below, is inherited from RequestCallBackModel and is checked only
            // after this call.
            super.onSuccess(responseInfo);
            final String flag = responseInfo.getRequestFlag();
            if (NDT.equals(flag)) {
                // A successful first-page response resets paging to 1, so the next
                // load-more asks for page 2.
                if ("1".equals(errorCode)) {
                    mPage = 1;
                    TechnologyInfos techInfos = JsonParse.toObject(responseInfo.result, TechnologyInfos.class);
                    // The list is emptied only on success, so a failed refresh keeps the old rows.
                    if (mTechnologyInfoList.size() > 0) {
                        mTechnologyInfoList.clear();
                    }
                    if (techInfos != null && techInfos.data != null && techInfos.data.size() > 0) {
                        mListRefreshView.setVisibility(View.VISIBLE);
                        mNoDataView.setVisibility(View.GONE);
                        mTechnologyInfoList.addAll(techInfos.data);
                        mAdapter.notifyDataSetChanged();
                        mListView.setSelection(0);
                        // Only non-empty results are written to the cache.
                        CacheHandler.saveResultToCache(responseInfo.result, cacheKey);
                    } else {
                        mListRefreshView.setVisibility(View.GONE);
                        mNoDataView.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // The refresh indicator ends for any errorCode.
                mListRefreshView.onRefreshComplete();
            }
            if(NDT_MORE.equals(flag)){
                mMorePending = false;
                // The size before appending shows whether this page added anything. That covers
                // both an error code and empty data.
                int sizeBefore = mTechnologyInfoList.size();
                if("1".equals(errorCode)){
                    TechnologyInfos technologyinfos=JsonParse.toObject(responseInfo.result, TechnologyInfos.class);
                    if(technologyinfos != null && technologyinfos.data != null && technologyinfos.data.size() > 0) {
                        mTechnologyInfoList.addAll(technologyinfos.data);
                        mAdapter.notifyDataSetChanged();
                        // The selection works out to the old size minus 4. For example, with 20
                        // rows plus 20 new ones it selects 40 - 20 - 4 = 16, keeping the view near
                        // where the scroll triggered the load.
                        mListView.setSelection(mTechnologyInfoList.size()-technologyinfos.data.size()-4);
                    }
                }
                if (mTechnologyInfoList.size() == sizeBefore) {
                    // Undoing the increment makes the next load-more ask for the same page again.
                    mPage--;
                }
                mListRefreshView.onRefreshComplete();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            System.out.println("zlw=====zlw============="+error+"============"+msg);
            // Only load-more failures roll mPage back. A failed first-page load leaves it
            // unchanged.
            if (mMorePending) {
                mMorePending = false;
                mPage--;
            }
            mListRefreshView.onRefreshComplete();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
