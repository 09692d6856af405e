/*
 * Shows the logged-in user's suggestion records in a pull-to-refresh list, 20 rows per page. init
 * sets up the views for the user type and login state, sends the first-page request and installs
 * the pull and item-click listeners. Every request shares one callback, which tells them apart by
 * request flag: "getSuggestions" replaces the list and records the server's total count, and
 * "getMoreSuggestions" appends a page. The row list, page number and total count are fields shared
 * by the listeners and the callback, and re_request resends a request with the page number
 * currently held.
 */
package com.ixvivel.mobilebzt.yx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.EnterpriseRecordSummaryActivity;
import com.ixvivel.mobilebzt.yx.activity.StandardFeedbackRecordActivity;
import com.ixvivel.mobilebzt.yx.adapter.UserRecordAdapter;
import com.ixvivel.mobilebzt.yx.bean.UserRecordsNet;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的——提问和意见
 */
public class QuestionAndSuggestionFragment extends BaseFragment{
    View suggestionView;
    private PullToRefreshListView plv_suggestion;
    private UserRecordAdapter userSuggestionAdapter;
    private ListView lv_suggestion;
    /**
     * One-based page sent with the next request; pull-down resets it to 1 and pull-up derives it
     * from the rows already held.
     */
    private int SUGGESTION_PAGE_NUM=1;
    private int PAGE_COUNT=20;
    /**
     * Total row count from the latest successful first-page response. It stays 0 until one
     * arrives, so a pull-up before then requests nothing more.
     */
    private int sugesstionTotalCount;
    /**
     * The same list instance is given to the adapter and to resetList, and it is cleared and
     * refilled rather than replaced.
     */
    private List<UserRecordsNet.RecordNet> userSuggestions=new ArrayList<>();
    //空数据
    private View mNoDataSuggestionView;
    private TextView mTvNoDataSuggestion;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        suggestionView = LayoutInflater.from(context).inflate(R.layout.layout_vp_child_suggestion, container, false);
        init();
        return suggestionView;
    }

    private void init() {
        //空数据
        mNoDataSuggestionView= suggestionView.findViewById(R.id.no_data_view);
        mTvNoDataSuggestion=(TextView) suggestionView.findViewById(R.id.no_data_tv);
        mTvNoDataSuggestion.setText(context.getResources().getString(R.string.no_standard_data));
        plv_suggestion= (PullToRefreshListView) suggestionView.findViewById(R.id.plv_suggestion);
        View suggestionReceiveView = suggestionView.findViewById(R.id.ll_receive_container);
        View suggestionSummaryView = suggestionView.findViewById(R.id.ll_company_summary_container);
        TextView tv_receive = (TextView) suggestionView.findViewById(R.id.tv_receive);
        // User type 3 gets the received-suggestions row, which opens the summary screen with flag
        // 5. Other types hide that row, and without a token they swap the list for a not-logged-in
        // message.
        if (Constants.U_USER_TYPE == 3) {
            suggestionReceiveView.setVisibility(View.VISIBLE);
            tv_receive.setText("您收到的建议");
            suggestionReceiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, EnterpriseRecordSummaryActivity.class);
                    intent.putExtra("flag",5);
                    startActivity(intent);
                }
            });
        }else{
            suggestionReceiveView.setVisibility(View.GONE);
            suggestionView.setBackgroundColor(getResources().getColor(R.color.white));
            if (TextUtils.isEmpty(Constants.U_TOKEN)) {
                //没有登录
                plv_suggestion.setVisibility(View.GONE);
                mNoDataSuggestionView.setVisibility(View.VISIBLE);
                mTvNoDataSuggestion.setText("您还没有登录，无法获取数据");
            }
        }
        suggestionSummaryView.setVisibility(View.GONE);
        plv_suggestion.init(3);
        lv_suggestion = plv_suggestion.getRefreshableView();
        userSuggestionAdapter=new UserRecordAdapter(context,userSuggestions,0);
        lv_suggestion.setAdapter(userSuggestionAdapter);
        // The first page is requested only with a token; for user type 3 without one, nothing is
        // fetched and no login message is shown.
        if(!TextUtils.isEmpty(Constants.U_TOKEN)){
            MobileEduService.getInstance().getUserRecords("getSuggestions",Constants.U_TOKEN,SUGGESTION_PAGE_NUM,PAGE_COUNT,1,4,callBack);
        }
        plv_suggestion.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int mode) {
                // 2：上拉加载更多，1：下拉刷新
                if(mode==2){
                    // The pull-up indicator is closed at once, because the outcome of loading more
                    // is reported by toast or by the appended rows.
                    plv_suggestion.onRefreshComplete();
                    if(userSuggestions!=null){
                        if(userSuggestions.size()==0){
                            showShortToast("没有获取到任何数据");
                        }else{
                            if(userSuggestions.size()<sugesstionTotalCount){
                                // The page number follows the rows already held before the request
                                // is sent, so re_request or another pull-up after a failure asks
                                // for this same page again.
                                SUGGESTION_PAGE_NUM=userSuggestions.size()/PAGE_COUNT+1;
                                MobileEduService.getInstance().getUserRecords("getMoreSuggestions",Constants.U_TOKEN,SUGGESTION_PAGE_NUM,PAGE_COUNT,1,4,callBack);
                            }
                        }
                    }else{
                        showShortToast("没有获取到任何数据");
                    }
                }else if(mode==1){
                    // Pull-down restarts at page 1 and uses the first-page flag, so the response
                    // replaces the list instead of appending to it.
                    SUGGESTION_PAGE_NUM=1;
                    MobileEduService.getInstance().getUserRecords("getSuggestions",Constants.U_TOKEN,SUGGESTION_PAGE_NUM,PAGE_COUNT,1,4,callBack);
                }
            }
        });
        lv_suggestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading the item through the AdapterView keeps the position matched to the
                // adapter the ListView actually uses, including any header the refreshable list
                // adds.
                UserRecordsNet.RecordNet recordNet= (UserRecordsNet.RecordNet) parent.getItemAtPosition(position);
                //跳转
                Intent intent=new Intent(context, StandardFeedbackRecordActivity.class);
                intent.putExtra("feedbackId",recordNet.id);
                intent.putExtra("standardSerialnumber",recordNet.standardSerialnumber);
                intent.putExtra("standardName",recordNet.standardName);
                intent.putExtra("chapterId",recordNet.chapterId);
                intent.putExtra("chapterSerialnumber",recordNet.chapterSerialnumber);
                intent.putExtra("flag",0);
                intent.putExtra("integral",recordNet.integral);
                startActivity(intent);
            }
        });
    }
    /**
     * The callback is bound to this fragment through the base class constructor and is shared by
     * all three request paths in this fragment.
     */
    private RequestCallBack<String> callBack=new RequestCallBackModel<String>(QuestionAndSuggestionFragment.this){
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // errorCode, read below, is a base-class field, and it is only compared after this
            // super call has run.
            super.onSuccess(responseInfo);
            String flag=responseInfo.getRequestFlag();
            if ("getSuggestions".equals(flag)) {
                if(plv_suggestion!=null){
                    plv_suggestion.onRefreshComplete();
                }
                // Only code "1" changes the rows and code "2" shows a failure message; any other
                // code leaves the list and views as they were.
                if("1".equals(errorCode)){
                    String result=responseInfo.result;
                    UserRecordsNet userRecordsNet=JsonParse.toObject(result,UserRecordsNet.class);
                    // The total count is refreshed on every successful first page and is the limit
                    // that the pull-up compares the row count against.
                    sugesstionTotalCount=userRecordsNet.totalCount;
                    // Clearing first makes a refresh replace the rows rather than duplicate them.
                    // When the new page is empty, the list is left cleared and the empty view is
                    // shown.
                    if(userSuggestions.size()>0){
                        //先清空在添加
                        userSuggestions.clear();
                    }
                    if(userRecordsNet!=null&&userRecordsNet.contents!=null&&userRecordsNet.contents.size()>0){
                        plv_suggestion.setVisibility(View.VISIBLE);
                        mNoDataSuggestionView.setVisibility(View.GONE);
                        userSuggestions.addAll(userRecordsNet.contents);
                        userSuggestionAdapter.resetList(userSuggestions);
                        // After a refresh the list scrolls back to the first row.
                        lv_suggestion.setSelection(0);
                    }else{
                        plv_suggestion.setVisibility(View.GONE);
                        mNoDataSuggestionView.setVisibility(View.VISIBLE);
                    }
                }else if("2".equals(errorCode)){
                    //获取数据失败
                    plv_suggestion.setVisibility(View.GONE);
                    mNoDataSuggestionView.setVisibility(View.VISIBLE);
                    mTvNoDataSuggestion.setText("获取数据失败");
                }
            } else if ("getMoreSuggestions".equals(flag)) {
                if("1".equals(errorCode)){
                    String result=responseInfo.result;
                    UserRecordsNet userRecordsNet=JsonParse.toObject(result,UserRecordsNet.class);
                    // An empty or missing page only shows a toast, and the rows already loaded are
                    // kept.
                    if(userRecordsNet!=null&&userRecordsNet.contents!=null&&userRecordsNet.contents.size()>0){
                        userSuggestions.addAll(userRecordsNet.contents);
                        userSuggestionAdapter.resetList(userSuggestions);
                        // Example: 40 rows after appending 20 gives 40-20-5 = 15, five rows above
                        // the first new one, so some earlier rows remain in view.
                        lv_suggestion.setSelection(userSuggestions.size()-userRecordsNet.contents.size()-5);
                    }else{
                        showShortToast("没有更多数据");
                    }
                }else if("2".equals(errorCode)){
                    showShortToast("获取数据失败");
                }
            } else if ("".equals(flag)) {

            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A network failure only closes the refresh indicator; the rows, the page number and
            // the total count are unchanged.
            super.onFailure(error, msg);
            if(plv_suggestion!=null){
                plv_suggestion.onRefreshComplete();
            }
        }

        @Override
        public void re_request(String requestFlag) {
            if ("getSuggestions".equals(requestFlag)) {
                MobileEduService.getInstance().getUserRecords("getSuggestions",Constants.U_TOKEN,SUGGESTION_PAGE_NUM,PAGE_COUNT,1,4,callBack);
            } else if ("getMoreSuggestions".equals(requestFlag)) {
                MobileEduService.getInstance().getUserRecords("getMoreSuggestions",Constants.U_TOKEN,SUGGESTION_PAGE_NUM,PAGE_COUNT,1,4,callBack);
            }
        }
    };
}
