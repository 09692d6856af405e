/*
 * Shows the signed-in user's expert feedback records as a pull-to-refresh list, fetched page by
 * page through MobileEduService. The first page uses the flag "getExpertUserRecords" and later
 * pages use "getMoreExpertUserRecords". onCreateView inflates the layout, and init wires the
 * views, picks what to show from Constants.U_USER_TYPE and Constants.U_TOKEN, sends the first
 * request and attaches the refresh and click listeners. A single shared callback dispatches on the
 * response's request flag: a first-page result replaces expertRecords, while a later page is
 * appended and advances EXPERT_PROBLEM_PAGE_NUM. The record list, the adapter and the page counter
 * are shared by the listeners and that callback.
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
import com.ixvivel.mobilebzt.yx.bean.UserRecordsNet.RecordNet;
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

public class GeneralExpertFbFragment extends BaseFragment {

    private View expertView;

    private PullToRefreshListView plv_expert_problem;

    private ListView lv_expert_problem;

    private UserRecordAdapter expertRecordAdapter;

    /**
     * EXPERT_PROBLEM_PAGE_NUM is the last page loaded successfully, starting at 1.
     * expertTotalCount is the server's total, which stops further load-more requests once
     * expertRecords holds that many.
     */
    private int EXPERT_PROBLEM_PAGE_NUM = 1, expertTotalCount;

    /**
     * Page size sent with every request, both first page and load-more.
     */
    private int PAGE_COUNT = 20;

    /**
     * The same list instance is passed to the adapter and then mutated in place by the callback,
     * followed by resetList.
     */
    private List<RecordNet> expertRecords = new ArrayList<>();

    private View mNoDataExpertView;
    private TextView mTvNoDataExpert;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        expertView = LayoutInflater.from(context).inflate(R.layout.layout_sfeedback_vp_child, container, false);
        init();
        return expertView;
    }

    private void init() {
        mNoDataExpertView = expertView.findViewById(R.id.no_data_view);
        mTvNoDataExpert = (TextView) expertView.findViewById(R.id.no_data_tv);
        mTvNoDataExpert.setText(context.getResources().getString(R.string.no_standard_data));
        plv_expert_problem = (PullToRefreshListView) expertView.findViewById(R.id.plv_problem);
        View expertReceiveView = expertView.findViewById(R.id.ll_receive_container);
        TextView receiveView = (TextView) expertView.findViewById(R.id.tv_receive);
        View expertSummaryView = expertView.findViewById(R.id.ll_company_summary_container);
        // Only user type 3 gets the received-questions entry, which opens
        // EnterpriseRecordSummaryActivity with flag 3. Other types hide it, and when there is no
        // token they show the not-logged-in message in place of the list.
        if(Constants.U_USER_TYPE == 3) {
            expertReceiveView.setVisibility(View.VISIBLE);
            receiveView.setText("专家组收到的提问");
            expertReceiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EnterpriseRecordSummaryActivity.class);
                    intent.putExtra("flag", 3);
                    startActivity(intent);
                }
            });
        } else {
            expertReceiveView.setVisibility(View.GONE);
            expertView.setBackgroundColor(getResources().getColor(R.color.white));
            if(TextUtils.isEmpty(Constants.U_TOKEN)) {
                mNoDataExpertView.setVisibility(View.VISIBLE);
                plv_expert_problem.setVisibility(View.GONE);
                mTvNoDataExpert.setText("您还没有登录，无法获取数据");
            }
        }
        // The company summary entry is hidden for every user type.
        expertSummaryView.setVisibility(View.GONE);

        plv_expert_problem.init(3);
        lv_expert_problem = plv_expert_problem.getRefreshableView();
        expertRecordAdapter = new UserRecordAdapter(context, expertRecords, 0);
        lv_expert_problem.setAdapter(expertRecordAdapter);
        // The progress indicator appears only for types 2 and 3, but any user with a token still
        // sends the request below.
        if(!TextUtils.isEmpty(Constants.U_TOKEN) && (Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3)) {
            showConnectionProgress();
        }
        // Without a token no request is sent, so the callback never fires and the list stays
        // empty.
        if(!TextUtils.isEmpty(Constants.U_TOKEN)) {
            MobileEduService.getInstance().getUserRecords("getExpertUserRecords",
                    Constants.U_TOKEN, EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2, callBack);
        }
        plv_expert_problem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(int mode) {
                // Mode 2 loads the next page and mode 1 reloads from page 1. The indicator is
                // closed at once here, before the request returns. For example, with
                // expertTotalCount 45 and 40 records loaded on page 2, page 3 is requested; with
                // 45 loaded, nothing is sent.
                if (mode == 2) {
                    plv_expert_problem.onRefreshComplete();
                    if (expertRecords != null) {
                        if (expertRecords.size() == 0) {
                            showShortToast("没有获取到任何数据");
                            return;
                        }
                        if (expertRecords.size() >= expertTotalCount) {
                            return;
                        }
                        // The page number advances only when the response succeeds, so re_request
                        // fetches this same page again.
                        MobileEduService.getInstance().getUserRecords("getMoreExpertUserRecords",
                                Constants.U_TOKEN, EXPERT_PROBLEM_PAGE_NUM + 1, PAGE_COUNT, 1, 2, callBack);
                    } else
                        showShortToast("没有获取到任何数据");
                } else if (mode == 1) {
                    // Resetting to 1 keeps a later load-more asking for page 2 after this first
                    // page replaces the list.
                    EXPERT_PROBLEM_PAGE_NUM = 1;
                    MobileEduService.getInstance().getUserRecords("getExpertUserRecords",
                            Constants.U_TOKEN, EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2, callBack);
                }
            }
        });

        lv_expert_problem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading the item through the parent, not by indexing expertRecords with
                // position, keeps the lookup right when the list view has header rows. The detail
                // screen gets the record's fields plus flag 3.
                RecordNet recordNet = (RecordNet) parent.getItemAtPosition(position);
                Intent intent = new Intent(context, StandardFeedbackRecordActivity.class);
                intent.putExtra("feedbackId", recordNet.id);
                intent.putExtra("standardSerialnumber", recordNet.standardSerialnumber);
                intent.putExtra("standardName", recordNet.standardName);
                intent.putExtra("chapterId", recordNet.chapterId);
                intent.putExtra("chapterSerialnumber", recordNet.chapterSerialnumber);
                intent.putExtra("state", recordNet.state);
                intent.putExtra("flag", 3);
                startActivity(intent);
            }
        });
    }

    /**
     * The shared callback sends each response to a branch chosen by the flag the request was made
     * with. The branches read the inherited errorCode after super.onSuccess.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String tag = responseInfo.getRequestFlag();
            if ("getExpertUserRecords".equals(tag)) {
                if (plv_expert_problem != null)
                    plv_expert_problem.onRefreshComplete();

                if ("1".equals(errorCode)) {
                    String string = responseInfo.result;
                    UserRecordsNet userRecordsNet = JsonParse.toObject(string, UserRecordsNet.class);
                    // totalCount is stored before the content check, so even an empty first page
                    // updates the load-more limit.
                    if (userRecordsNet != null)
                        expertTotalCount = userRecordsNet.totalCount;
                    // The first page replaces any earlier records instead of adding to them, which
                    // is why a pull-down refresh does not duplicate rows.
                    if (expertRecords.size() > 0)
                        expertRecords.clear();

                    if (userRecordsNet != null && userRecordsNet.contents != null
                            && userRecordsNet.contents.size() > 0) {
                        plv_expert_problem.setVisibility(View.VISIBLE);
                        mNoDataExpertView.setVisibility(View.GONE);
                        expertRecords.addAll(userRecordsNet.contents);
                        expertRecordAdapter.resetList(expertRecords);
                        // Scrolls back to the top after a full reload.
                        lv_expert_problem.setSelection(0);
                    } else {
                        plv_expert_problem.setVisibility(View.GONE);
                        mNoDataExpertView.setVisibility(View.VISIBLE);
                    }
                } else if ("2".equals(errorCode)) {
                    plv_expert_problem.setVisibility(View.GONE);
                    mNoDataExpertView.setVisibility(View.VISIBLE);
                    mTvNoDataExpert.setText("获取数据失败");
                }
            } else if ("getMoreExpertUserRecords".equals(tag)) {
                if ("1".equals(errorCode)) {
                    // The counter advances before parsing, so a successful but empty page still
                    // moves on to the next page number.
                    EXPERT_PROBLEM_PAGE_NUM++;
                    String string = responseInfo.result;
                    UserRecordsNet userRecordsNet = JsonParse.toObject(string, UserRecordsNet.class);
                    if (userRecordsNet != null && userRecordsNet.contents != null
                            && userRecordsNet.contents.size() > 0) {
                        expertRecords.addAll(userRecordsNet.contents);
                        expertRecordAdapter.resetList(expertRecords);
                        // This keeps the view near where the new rows begin. For example, 20 old
                        // records plus 20 new ones gives 40 - 20 - 5 = 15, five rows above the
                        // first new record.
                        lv_expert_problem.setSelection(expertRecords.size() - userRecordsNet.contents.size() - 5);
                    } else {
                        showShortToast("没有更多数据");
                    }
                } else if ("2".equals(errorCode)) {
                    showShortToast("获取数据失败");
                }
            } else if ("".equals(tag)) {

            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // A network failure only closes the refresh indicator; the records, views and page
            // counter are left unchanged.
            if (plv_expert_problem != null)
                plv_expert_problem.onRefreshComplete();
        }

        // A retry resends the request with the same flag and the same page number it asked for.
        @Override
        public void re_request(String tag) {
            if ("getExpertUserRecords".equals(tag)) {
                MobileEduService.getInstance().getUserRecords("getExpertUserRecords",
                        Constants.U_TOKEN, EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2, callBack);
            } else if ("getMoreExpertUserRecords".equals(tag)) {
                // For example, with EXPERT_PROBLEM_PAGE_NUM at 2, a retry asks for page 3 again.
                MobileEduService.getInstance().getUserRecords("getMoreExpertUserRecords",
                        Constants.U_TOKEN, EXPERT_PROBLEM_PAGE_NUM + 1, PAGE_COUNT, 1, 2, callBack);
            }
        }
    };
}
