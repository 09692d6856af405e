/*
 * Shows a pull-to-refresh list of user records fetched from MobileEduService twenty at a time, and
 * opens StandardFeedbackRecordActivity for a tapped row. onCreateView inflates the layout, and
 * init then wires the views, asks for page one when a token is set, and registers the refresh and
 * click listeners. The first load and pull-down go out under the flag getEditorUserRecords and
 * replace the list, while load-more goes out under getMoreEditorUserRecords and appends to it.
 * Every answer comes back through the single callBack field, which branches on that flag and fills
 * editorRecords, the same list the adapter displays.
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

public class EditorFbFragment extends BaseFragment {
    private View editorView;
    private ListView lv_editor_problem;
    private PullToRefreshListView plv_editor_problem;
    private UserRecordAdapter editorRecordAdapter;
    private View mNoDataEditorView;
    private TextView mTvNoDataEditor;

    /**
     * One-based number of the last requested page. Pull-down resets it to 1. Load-more sets it to
     * the page after the records already held before asking, and a retry reuses whatever value it holds.
     */
    private int EDITOR_PROBLEM_PAGE_NUM = 1;
    /**
     * Page size sent with every request, and also the divisor that turns the number of held
     * records back into a page number for load-more.
     */
    private int PAGE_COUNT = 20;
    /**
     * Created once and never reassigned, so the adapter built in init and the callback work on the
     * same list; it is emptied only by a first-page answer with status 1.
     */
    private List<UserRecordsNet.RecordNet> editorRecords = new ArrayList<UserRecordsNet.RecordNet>();
    /**
     * Total reported by the last parsed first-page answer; load-more sends a request only while
     * fewer records than this are held, so it stays blocked while this is still 0.
     */
    private int editorTotalCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        editorView = LayoutInflater.from(context).inflate(R.layout.layout_sfeedback_vp_child, container, false);
        // init must run after the inflate, because every findViewById in it reads editorView.
        init();
        return editorView;
    }

    private void init() {
        mNoDataEditorView = editorView.findViewById(R.id.no_data_view);
        mTvNoDataEditor = (TextView) editorView.findViewById(R.id.no_data_tv);
        mTvNoDataEditor.setText(context.getResources().getString(R.string.no_standard_data));
        plv_editor_problem = (PullToRefreshListView) editorView.findViewById(R.id.plv_problem);
        View editorReceiveView = editorView.findViewById(R.id.ll_receive_container);
        View editorSummaryView = editorView.findViewById(R.id.ll_company_summary_container);

        // User type 3 gets the receive entry, which opens the summary screen with flag 4; for any
        // other type the entry is hidden, and without a token the no-data view replaces the list
        // with a not-logged-in message.
        if (Constants.U_USER_TYPE == 3) {
            editorReceiveView.setVisibility(View.VISIBLE);
            editorReceiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EnterpriseRecordSummaryActivity.class);
                    intent.putExtra("flag", 4);
                    startActivity(intent);
                }
            });
        } else {
            editorReceiveView.setVisibility(View.GONE);
            editorView.setBackgroundColor(getResources().getColor(R.color.white));
            if (TextUtils.isEmpty(Constants.U_TOKEN)) {
                mNoDataEditorView.setVisibility(View.VISIBLE);
                plv_editor_problem.setVisibility(View.GONE);
                mTvNoDataEditor.setText("您还没有登录，无法获取数据");
            }
        }
        // The company summary entry is hidden here for every user type.
        editorSummaryView.setVisibility(View.GONE);
        plv_editor_problem.init(3);
        lv_editor_problem = plv_editor_problem.getRefreshableView();
        // The adapter is given editorRecords itself, so the later resetList calls hand it back the
        // same list.
        editorRecordAdapter = new UserRecordAdapter(context, editorRecords, 0);
        lv_editor_problem.setAdapter(editorRecordAdapter);
        // Without a token no first request is sent and the list stays empty; a pull-down still
        // sends one.
        if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
            MobileEduService.getInstance().getUserRecords("getEditorUserRecords", Constants.U_TOKEN,
                    EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3, callBack);
        }

        plv_editor_problem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refreshView) {
                if (refreshView == 2) {//加载获取数据
                    // The spinner is stopped at once, because the load-more branch of the callback
                    // never calls onRefreshComplete.
                    plv_editor_problem.onRefreshComplete();
                    if (editorRecords != null) {
                        if (editorRecords.size() == 0) {
                            showShortToast("没有获取到任何数据");
                        } else {
                            // Once the held count reaches editorTotalCount nothing is sent and no
                            // toast is shown.
                            if (editorRecords.size() < editorTotalCount) {
                                // The next page is derived from what is held: 20 records give 20 /
                                // 20 + 1 = page 2, and 40 records give page 3.
                                EDITOR_PROBLEM_PAGE_NUM = editorRecords.size() / PAGE_COUNT + 1;
                                MobileEduService.getInstance().getUserRecords("getMoreEditorUserRecords",
                                        Constants.U_TOKEN, EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3, callBack);
                            }
                        }
                    } else {
                        showShortToast("没有获取到任何数据");
                    }
                } else if (refreshView == 1) {
                    // Pull-down always restarts from page one, and its flag makes the callback
                    // replace the list instead of appending.
                    EDITOR_PROBLEM_PAGE_NUM = 1;
                    MobileEduService.getInstance().getUserRecords("getEditorUserRecords",
                            Constants.U_TOKEN, EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3, callBack);
                }
            }
        });

        lv_editor_problem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The record is read through parent at the tapped position, so it is the one the
                // adapter holds there; flag 4 is passed along with its fields.
                UserRecordsNet.RecordNet recordNet
                        = (UserRecordsNet.RecordNet) parent.getItemAtPosition(position);
                Intent intent = new Intent(context, StandardFeedbackRecordActivity.class);
                intent.putExtra("feedbackId", recordNet.id);
                intent.putExtra("standardSerialnumber", recordNet.standardSerialnumber);
                intent.putExtra("standardName", recordNet.standardName);
                intent.putExtra("chapterId", recordNet.chapterId);
                intent.putExtra("chapterSerialnumber", recordNet.chapterSerialnumber);
                intent.putExtra("state", recordNet.state);
                intent.putExtra("flag", 4);
                startActivity(intent);
            }
        });
    }

    /**
     * One callback serves every request of this fragment, and the flag attached to each call picks
     * the branch, so the flag strings here, in re_request and in the calls must match.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(EditorFbFragment.this) {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // errorCode is checked only after super.onSuccess has handled the response.
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            // 首次请求数据
            if ("getEditorUserRecords".equals(requestFlag)) {
                // First-page answers stop the pull-down spinner whatever status they carry.
                plv_editor_problem.onRefreshComplete();
                if ("1".equals(errorCode)) {
                    String result = responseInfo.result;
                    UserRecordsNet userRecordsNet = JsonParse.toObject(result, UserRecordsNet.class);
                    if (userRecordsNet != null) {
                        // When parsing yields null, the previous total stays, yet the list below
                        // is still cleared and the no-data view is shown.
                        editorTotalCount = userRecordsNet.totalCount;
                    }
                    if (editorRecords.size() > 0) {
                        // Clearing before adding makes a pull-down replace the list rather than
                        // repeat records already held.
                        editorRecords.clear();
                    }
                    if (userRecordsNet != null && userRecordsNet.contents != null && userRecordsNet.contents.size() > 0) {
                        plv_editor_problem.setVisibility(View.VISIBLE);
                        mNoDataEditorView.setVisibility(View.GONE);
                        editorRecords.addAll(userRecordsNet.contents);
                        editorRecordAdapter.resetList(editorRecords);
                        // The view scrolls back to the top, because the list now starts again from
                        // page one.
                        lv_editor_problem.setSelection(0);
                    } else {
                        plv_editor_problem.setVisibility(View.GONE);
                        mNoDataEditorView.setVisibility(View.VISIBLE);
                    }

                } else if ("2".equals(errorCode)) {
                    // Status 2 swaps the list for the no-data view with a failure text; any other
                    // status leaves the views as they were.
                    plv_editor_problem.setVisibility(View.GONE);
                    mNoDataEditorView.setVisibility(View.VISIBLE);
                    mTvNoDataEditor.setText("获取数据失败");
                }
                //更多
            } else if ("getMoreEditorUserRecords".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    String result = responseInfo.result;
                    UserRecordsNet userRecordsNet = JsonParse.toObject(result, UserRecordsNet.class);
                    if (userRecordsNet != null && userRecordsNet.contents != null && userRecordsNet.contents.size() > 0) {
                        editorRecords.addAll(userRecordsNet.contents);
                        editorRecordAdapter.resetList(editorRecords);
                        // Places the list five rows above the first new record: with 20 held and
                        // 20 arriving, the size is 40 and the selection is 40 - 20 - 5 = 15.
                        lv_editor_problem.setSelection(editorRecords.size() -
                                userRecordsNet.contents.size() - 5);
                    } else {
                        // An empty or unparsable page leaves the list unchanged and only shows a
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
            // Only the spinner is stopped; the list and page number stay as they were, so a retry
            // asks for the same page.
            super.onFailure(error, msg);
            if (plv_editor_problem != null) {
                plv_editor_problem.onRefreshComplete();
            }
        }

        @Override
        public void re_request(String requestFlag) {
            // A flag not matched here is not retried, so any new request flag needs a branch both
            // here and in onSuccess.
            if ("getEditorUserRecords".equals(requestFlag)) {
                MobileEduService.getInstance().getUserRecords("getEditorUserRecords", Constants.U_TOKEN,
                        EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3, callBack);
            } else if ("getMoreEditorUserRecords".equals(requestFlag)) {
                MobileEduService.getInstance().getUserRecords("getMoreEditorUserRecords", Constants.U_TOKEN,
                        EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3, callBack);
            }
        }
    };

}
