/*
 * Shows the logged-in user's messages in a pull-to-refresh expandable list and opens a tapped
 * message in WebActivity. onCreate builds the view only after a login check; otherwise it shows a
 * login dialog and mListView stays null, which is why onResume checks it before loading. The
 * single callback newsCallback handles three requests, told apart by their request flag.
 * getUserMsg refills mMessageList, getMsgCount stores the unread count in Constants.U_MSG_COUNT,
 * and readMsg starts a fresh getData. mMessageList is shared with the adapter, so it is changed in
 * place and then followed by notifyDataSetChanged.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.MyMessageAdapter;
import com.ixvivel.mobilebzt.yx.bean.MyMessageInfo;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 *
 */
public class MyMessageActivity extends BaseActivity implements
        MyMessageAdapter.MessageViewCallback, View.OnClickListener {

    private PullToRefreshExpandableListView mListView;
    private MyMessageAdapter mAdapter;
    /**
     * This same list instance is handed to the adapter in initView, so it must be cleared and
     * refilled rather than reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<MyMessageInfo.MyMessageInfoBean> mMessageList = new ArrayList<MyMessageInfo.MyMessageInfoBean>();
    private View mNoDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        // When not logged in, no layout is set and initView never runs, so mListView and mAdapter
        // stay null.
        if (!LoginUtils.isLogin()) {
            LoginUtils.ifLoginDialog(context);
        } else {
            setContentView(R.layout.fragment_my_message);
            initView();
        }
    }

    private void initView() {
        findViewById(R.id.iv_return).setOnClickListener(this);
        mNoDataView = findViewById(R.id.no_data_view);
        TextView noDataTitle = (TextView) findViewById(R.id.no_data_tv);
        noDataTitle.setText(context.getResources().getString(R.string.no_about_data));

        mListView = (PullToRefreshExpandableListView) findViewById(R.id.list_refresh_view);
        mListView.init(1);
        mListView.setOnRefreshListener(refreshListener);
        // Removing the group indicator hides the expand arrow, which matches groups being kept
        // expanded and group clicks being swallowed after each load.
        mListView.getRefreshableView().setGroupIndicator(null);
        mAdapter = new MyMessageAdapter(context, mMessageList, this);
        mListView.getRefreshableView().setAdapter(mAdapter);
    }

    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int mode) {
            // Only refresh mode 1 reloads; any other mode does nothing here.
            if (mode == 1) {
                getData();
            }
        }
    };

    /**
     * Both requests share newsCallback and may answer in either order; each response is handled by
     * its own flag.
     */
    public void getData() {
        MobileEduService.getInstance().getUserMsg("getUserMsg", newsCallback);
        MobileEduService.getInstance().getMsgCount("getMsgCount", newsCallback);
    }

    private RequestCallBack<String> newsCallback = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // errorCode is not declared here; it comes from RequestCallBackModel and is read only
            // after this super call.
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            if ("getUserMsg".equals(requestFlag)) {
                // The list is cleared before the error check, so a response whose errorCode is not
                // "1" leaves it empty, while neither visibility branch runs and both views keep
                // their previous visibility.
                mMessageList.clear();
                if ("1".equals(errorCode)) {
                    MyMessageInfo myMessage = JsonParse.toObject(responseInfo.result, MyMessageInfo.class);
                    if (myMessage != null && myMessage.data != null && myMessage.data.size() > 0) {
                        mMessageList.addAll(myMessage.data);
                        mListView.setVisibility(View.VISIBLE);

                        // Every group is expanded after each load, so with 3 groups, positions 0,
                        // 1 and 2 are expanded.
                        for (int i = 0; i < mMessageList.size(); i++) {
                            mListView.getRefreshableView().expandGroup(i);
                        }
                        mListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                // Returning true consumes the click, so a group can never be
                                // collapsed.
                                return true;
                            }
                        });
                        mNoDataView.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mListView.setVisibility(View.GONE);
                        mNoDataView.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // This runs for every getUserMsg response, including ones with a failing error
                // code, and onRefreshComplete ends the pull-to-refresh indicator.
                mAdapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
            } else if ("readMsg".equals(requestFlag)) {
                // After the server marks a message read, both the list and the count are reloaded.
                getData();
            } else if ("getMsgCount".equals(requestFlag)) {
                try {
                    // The response must be a JSON object with an integer "msgcount"; on malformed
                    // JSON the trace is printed and the previous count is kept.
                    Constants.U_MSG_COUNT = new JSONObject(responseInfo.result).getInt("msgcount");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // This only stops the refresh indicator; the list keeps its current content.
            mListView.onRefreshComplete();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloading needs the view to exist (logged in) and the network check to pass, and this
        // also refreshes the list on returning from WebActivity.
        if (mListView != null && Utils.checkNetInfo(context)) {
            getData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void click(View v) {
        String tag = (String) v.getTag();

        // tag format: "groupPosition=childPosition"
        int groupPosition = Integer.parseInt(tag.split("=")[0]);
        int childPosition = Integer.parseInt(tag.split("=")[1]);

        // Both positions index the current list, so tag "1=2" selects the third message of the
        // second group.
        MyMessageInfo.MyMessageInfoBean.MessageInfoJson data = mMessageList
                .get(groupPosition).getMessageList().get(childPosition);

        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", data.getWebUrl());
        intent.putExtra("tag", 15);
        intent.putExtra("title", mMessageList.get(groupPosition).getName());
        startActivity(intent);

        // readMsg is sent after WebActivity is started; its response reaches the "readMsg" branch,
        // which reloads the list.
        MobileEduService.getInstance().readMsg("readMsg", data.getId(), newsCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
        }
    }
}
