/*
 * Shows a pull-to-refresh list of user records fetched from MobileEduService twenty at a time,
 * with rows that open StandardFeedbackRecordActivity and two entries that open
 * EnterpriseRecordSummaryActivity. init wires the views, shows a progress indicator and requests
 * page one without checking for a token, then registers the listeners. The first load and
 * pull-down use the flag getEnterpriseUserRecords and replace enterpriseRecords, while load-more
 * uses getMoreEnterpriseUserRecords and appends. The single callBack field branches on that flag,
 * and the page counter moves forward only when a load-more page with records arrives, so load-more
 * and its retries both ask for the counter plus one.
 */
package com.ixvivel.mobilebzt.yx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class EnterpriseExpertFbFragment extends BaseFragment {
    private View view;

    private PullToRefreshListView plv_enterprise_problem;
    private ListView lv_enterprise_problem;
    private UserRecordAdapter enterpriseRecordAdapter;
    private View mNoDataEnterPriseView;
    private TextView mTvNoDataEnterPrise;

    /**
     * One-based page number of the last loaded page. It is reset to 1 on pull-down and incremented
     * when a load-more page arrives; load-more and its retries ask for the next page.
     */
    private int ENTERPRISE_PROBLEM_PAGE_NUM = 1;
    /**
     * Page size sent with every request to the service.
     */
    private int PAGE_COUNT = 20;
    /**
     * Passed to the adapter and filled by the callback; it is changed in place and never
     * reassigned, so both always see the same records.
     */
    private List<UserRecordsNet.RecordNet> enterpriseRecords = new ArrayList<UserRecordsNet.RecordNet>();
    /**
     * Set from a parsed first-page answer; while it is 0, load-more sends nothing.
     */
    private int enterpriseTotalCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_sfeedback_vp_child, container, false);
        init();
        return view;
    }

    private void init() {

        View enterpriseReceiveView = view.findViewById(R.id.ll_receive_container);
        View enterpriseSummaryView = view.findViewById(R.id.ll_company_summary_container);

        // Type 1 hides the receive entry and type 4 shows it; any other type keeps the visibility
        // the layout gives it.
        if (Constants.U_USER_TYPE == 1) {
            enterpriseReceiveView.setVisibility(View.GONE);
        } else if (Constants.U_USER_TYPE == 4) {
            enterpriseReceiveView.setVisibility(View.VISIBLE);
        }
        // The summary entry is shown for every user type.
        enterpriseSummaryView.setVisibility(View.VISIBLE);
        plv_enterprise_problem = (PullToRefreshListView) view.findViewById(R.id.plv_problem);
        plv_enterprise_problem.init(3);
        mNoDataEnterPriseView = view.findViewById(R.id.no_data_view);
        mTvNoDataEnterPrise = (TextView) view.findViewById(R.id.no_data_tv);
        mTvNoDataEnterPrise.setText(context.getResources().getString(R.string.no_standard_data));
        lv_enterprise_problem = plv_enterprise_problem.getRefreshableView();
        enterpriseRecordAdapter = new UserRecordAdapter(context, enterpriseRecords, 0);
        lv_enterprise_problem.setAdapter(enterpriseRecordAdapter);
        // Progress is shown before the first page request, which is sent even when no token is
        // set.
        showConnectionProgress();
        MobileEduService.getInstance().getUserRecords("getEnterpriseUserRecords", Constants.U_TOKEN,
                ENTERPRISE_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 1, callBack);

        plv_enterprise_problem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refreshView) {

                if (refreshView == 2) {//加载获取数据
                    // The spinner is stopped at once, because the load-more branch of the callback
                    // never calls onRefreshComplete.
                    plv_enterprise_problem.onRefreshComplete();
                    if (enterpriseRecords != null) {
                        if (enterpriseRecords.size() == 0) {
                            showShortToast("没有获取到任何数据");
                        } else if (enterpriseRecords.size() > 0
                                && enterpriseRecords.size() < enterpriseTotalCount) {
                            // Asks for the page after the counter without changing it: with page 1
                            // loaded, 20 records held and a total of 50, page 2 is requested and
                            // the counter stays 1 until that page arrives; nothing is sent once
                            // the total is reached.
                            MobileEduService.getInstance().getUserRecords("getMoreEnterpriseUserRecords", Constants.U_TOKEN,
                                    ENTERPRISE_PROBLEM_PAGE_NUM + 1, PAGE_COUNT, 1, 1, callBack);
                        }

                    }
                } else if (refreshView == 1) {
                    // Pull-down restarts at page one, and its answer replaces the list.
                    ENTERPRISE_PROBLEM_PAGE_NUM = 1;
                    MobileEduService.getInstance().getUserRecords("getEnterpriseUserRecords",
                            Constants.U_TOKEN, ENTERPRISE_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 1, callBack);
                }
            }
        });

        lv_enterprise_problem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The record is read through parent at the tapped position, and the row opens the
                // record screen with flag 1, the same flag the receive entry sends.
                UserRecordsNet.RecordNet recordNet = (UserRecordsNet.RecordNet) parent.getItemAtPosition(position);
                Intent intent = new Intent(context, StandardFeedbackRecordActivity.class);
                intent.putExtra("feedbackId", recordNet.id);
                intent.putExtra("standardSerialnumber", recordNet.standardSerialnumber);
                intent.putExtra("standardName", recordNet.standardName);
                intent.putExtra("chapterId", recordNet.chapterId);
                intent.putExtra("chapterSerialnumber", recordNet.chapterSerialnumber);
                intent.putExtra("state", recordNet.state);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });

        // This listener is registered for every user type, even when type 1 has hidden the view.
        enterpriseReceiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EnterpriseRecordSummaryActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });

        enterpriseSummaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EnterpriseRecordSummaryActivity.class);
                // The summary entry sends flag 2, while the receive entry sends flag 1.
                intent.putExtra("flag", 2);
                startActivity(intent);
            }
        });

    }

    /**
     * One callback serves both request flags; the strings must match those in the calls and in
     * re_request.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(EnterpriseExpertFbFragment.this) {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // errorCode is checked only after super.onSuccess has handled the response.
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            // 首次请求数据
            if ("getEnterpriseUserRecords".equals(requestFlag)) {
                if (plv_enterprise_problem != null) {
                    // First-page answers stop the spinner whatever status they carry; the null
                    // check covers an answer arriving before init has set the view.
                    plv_enterprise_problem.onRefreshComplete();
                }
                if ("1".equals(errorCode)) {
                    String result = responseInfo.result;
                    UserRecordsNet userRecordsNet = JsonParse.toObject(result, UserRecordsNet.class);
                    if (userRecordsNet != null) {
                        // When parsing yields null, the old total stays, yet the list is still
                        // cleared below and the no-data view is shown.
                        enterpriseTotalCount = userRecordsNet.totalCount;
                    }
                    if (enterpriseRecords.size() > 0) {
                        // Clearing before adding makes a pull-down replace the list rather than
                        // repeat records.
                        enterpriseRecords.clear();
                    }
                    if (userRecordsNet != null && userRecordsNet.contents != null && userRecordsNet.contents.size() > 0) {
                        plv_enterprise_problem.setVisibility(View.VISIBLE);
                        mNoDataEnterPriseView.setVisibility(View.GONE);
                        enterpriseRecords.addAll(userRecordsNet.contents);
                        enterpriseRecordAdapter.resetList(enterpriseRecords);
                        // The view scrolls back to the top, because the list now starts again from
                        // page one.
                        lv_enterprise_problem.setSelection(0);
                    } else {
                        plv_enterprise_problem.setVisibility(View.GONE);
                        mNoDataEnterPriseView.setVisibility(View.VISIBLE);
                    }
                } else if ("2".equals(errorCode)) {
                    // Status 2 swaps the list for the no-data view with a failure text; other
                    // statuses change nothing here.
                    plv_enterprise_problem.setVisibility(View.GONE);
                    mNoDataEnterPriseView.setVisibility(View.VISIBLE);
                    mTvNoDataEnterPrise.setText("获取数据失败");
                }
                //更多
            } else if ("getMoreEnterpriseUserRecords".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    String result = responseInfo.result;
                    UserRecordsNet userRecordsNet = JsonParse.toObject(result, UserRecordsNet.class);
                    if (userRecordsNet != null && userRecordsNet.contents != null && userRecordsNet.contents.size() > 0) {
                        // The counter advances only for a page that brought records, so after an
                        // empty page the next load-more asks for that same page again.
                        ENTERPRISE_PROBLEM_PAGE_NUM++;
                        enterpriseRecords.addAll(userRecordsNet.contents);
                        enterpriseRecordAdapter.resetList(enterpriseRecords);
                        // Places the list five rows above the first new record: with 20 held
                        // before and 20 new, the selection is 40 - 20 - 5 = 15.
                        lv_enterprise_problem.setSelection(enterpriseRecords.size() -
                                userRecordsNet.contents.size() - 5);
                    } else {
                        // An empty or unparsable page leaves the list as it was and only shows a
                        // toast.
                        showShortToast("没有更多数据");
                    }
                } else if ("2".equals(errorCode)) {
                    showShortToast("获取数据失败");
                }
            } else if ("".equals(requestFlag)) {
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Only the spinner is stopped; the counter is left alone, so a failed load-more is
            // retried with the same page number.
            super.onFailure(error, msg);
            if (plv_enterprise_problem != null) {
                plv_enterprise_problem.onRefreshComplete();
            }
        }

        @Override
        public void re_request(String requestFlag) {
            // Retries resend the same flag with the page number of the original request.
            if ("getEnterpriseUserRecords".equals(requestFlag)) {
                MobileEduService.getInstance().getUserRecords("getEnterpriseUserRecords", Constants.U_TOKEN,
                        ENTERPRISE_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 1, callBack);
            } else if ("getMoreEnterpriseUserRecords".equals(requestFlag)) {
                // Plus one matches the load-more listener, because the counter was not advanced
                // for the page that failed.
                MobileEduService.getInstance().getUserRecords("getMoreEnterpriseUserRecords", Constants.U_TOKEN,
                        ENTERPRISE_PROBLEM_PAGE_NUM + 1, PAGE_COUNT, 1, 1, callBack);
            }
        }
    };


}
