/*
 * Shows the feedback history fetched for Constants.U_TOKEN. onCreate binds an empty adapter and
 * then sends getFeedBacks. On success, callBack parses the reply into FeedBacks, turns each
 * entry's text and time into a FeedbackListItem in mRecords, and tells the adapter to redraw.
 * RecordAdapter reads mRecords directly, so the list is the state the adapter and callback share.
 * Until records arrive, or when there are none, tv_empty stands in for the list.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.FeedbackListItem;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.FeedBacks;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈记录：getFeedBacks 取回的全部反馈
 */
public class FeedbackRecordActivity extends BaseActivity {
    /**
     * Backing list for RecordAdapter. It is cleared and refilled in place, so the adapter always
     * points at the same list object.
     */
    private List<FeedbackListItem> mRecords = new ArrayList<FeedbackListItem>();
    private RecordAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_feedback_record);
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_feedback_record);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        mAdapter = new RecordAdapter();
        listView.setAdapter(mAdapter);
        // callBack is a field initializer, so it is already set when onCreate runs. The
        // "getFeedBacks" flag ties the reply to this call, and onSuccess ignores any other flag.
        MobileEduService.getInstance().getFeedBacks("getFeedBacks", Constants.U_TOKEN, callBack);
    }

    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            if ("getFeedBacks".equals(responseInfo.getRequestFlag())) {
                FeedBacks feedBacks = JsonParse.toObject(responseInfo.result, FeedBacks.class);
                // A reply that fails to parse, or has no feedbacks array, leaves the old records
                // on screen. An empty array clears them and shows tv_empty.
                if (feedBacks != null && feedBacks.feedbacks != null) {
                    mRecords.clear();
                    for (FeedBacks.FeedBack feedBack : feedBacks.feedbacks) {
                        FeedbackListItem item = new FeedbackListItem();
                        item.mContent = feedBack.feedbackDescribe;
                        item.mDateTime = feedBack.feedbackTime;
                        mRecords.add(item);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        // Sends the same getFeedBacks request again when asked with its flag; any other flag does
        // nothing.
        public void re_request(String requestFlag) {
            if ("getFeedBacks".equals(requestFlag)) {
                MobileEduService.getInstance().getFeedBacks("getFeedBacks", Constants.U_TOKEN, callBack);
            }
        }
    };

    class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, since the records carry no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // simple_list_item_2 gives two text lines: text1 holds the feedback and text2
                // holds its time. A passed-in convertView is reused as it is.
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            FeedbackListItem item = mRecords.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.mContent);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.mDateTime);
            return convertView;
        }
    }
}
