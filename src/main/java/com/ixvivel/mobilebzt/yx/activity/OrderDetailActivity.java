/*
 * Loads one purchase order by the id passed in the intent and fills six text views with its
 * fields. onCreate reads the intent extras, binds the views, and then requests the detail. The
 * callback parses the JSON into mOrderDetailInfo, and refreshView copies it onto the screen. The
 * "type" extra decides the back button: "1" just closes, and any other value opens PDFViewActivity
 * for the standard id before closing.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.OrderDetailInfo;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 我的购买订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private String mOrderId;
    private OrderDetailInfo mOrderDetailInfo;

    private TextView mStandardNameTv, mOrderNoTv, mCreateTimeTv, mApplyCountTv, mStandardPriceTv, mBuyYearTv;
    private String mType;
    private String mStandardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail);
        // The caller must supply "type", because onClick calls equals on mType directly.
        mOrderId = getIntent().getStringExtra("orderId");
        mStandardId = getIntent().getStringExtra("mStandardId");
        mType = getIntent().getStringExtra("type");
        initView();
        // getData runs after initView because the callback writes into the views bound there.
        getData();
    }

    private void getData() {
        MobileEduService.getInstance().getOrderDetail("getBuyRecord", mOrderId, callBack);
    }

    private void initView() {
        mStandardNameTv = (TextView) findViewById(R.id.standard_name_tv);
        mStandardPriceTv = (TextView) findViewById(R.id.standard_price_tv);
        mBuyYearTv = (TextView) findViewById(R.id.buy_year_tv);
        mApplyCountTv = (TextView) findViewById(R.id.apply_count_tv);
        mOrderNoTv = (TextView) findViewById(R.id.order_no_tv);
        mCreateTimeTv = (TextView) findViewById(R.id.create_time_tv);
        findViewById(R.id.iv_return).setOnClickListener(this);
    }

    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(){
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            System.out.println("zlw==订单详情===="+responseInfo.result);
            // Only errorCode "1", set by super.onSuccess, updates the screen; other codes leave
            // the views unchanged.
            if ("1".equals(errorCode)) {
                mOrderDetailInfo = JsonParse.toObject(responseInfo.result, OrderDetailInfo.class);
                refreshView();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }

        @Override
        public void re_request(String requestFlag) {
            MobileEduService.getInstance().getOrderDetail("getBuyRecord", mOrderId, callBack);
        }
    };

    private void refreshView() {
        // If parsing gives null, the views are left untouched.
        if (mOrderDetailInfo != null) {
            mStandardNameTv.setText(mOrderDetailInfo.standardName);
            // Concatenating with an empty string turns the amount into text before display.
            mBuyYearTv.setText("" + mOrderDetailInfo.amount);
            mOrderNoTv.setText(mOrderDetailInfo.orderNum);
            mCreateTimeTv.setText(mOrderDetailInfo.payDateTime);
            // Amounts get a currency suffix, so a price of 200 shows as "200元/年".
            mApplyCountTv.setText(mOrderDetailInfo.payMoney + "元");
            mStandardPriceTv.setText(mOrderDetailInfo.price + "元/年");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                // With type "1" the screen just closes; otherwise, for example when opened with
                // type "0" and a standard id, back opens that standard's PDF view with tag "1" and
                // this screen closes.
                if (mType.equals("1")) {
                    finish();
                } else {
                    Intent i = new Intent(context, PDFViewActivity.class);
                    i.putExtra("standard_id", mStandardId);
                    i.putExtra("tag", "1");
                    startActivity(i);
                    finish();
                }
                break;
        }
    }
}
