/*
 * Starts an Alipay payment with the SDK's PayTask and reports the outcome on the main thread. pay
 * builds the order string and runs payV2 on a new thread, because that call waits for the payment
 * to finish. It then posts back through a main-looper Handler to show a toast and call the
 * PayListener, which must be set before the result arrives. The constructor's Context must be an
 * Activity, since it is cast for PayTask.
 */
package com.ixvivel.mobilebzt.yx.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：pay在后台线程调起支付，结果通过PayListener在主线程返回
 */
public class AlipayUtils {

    /** 支付宝返回的支付成功状态码 */
    private static final String STATUS_SUCCESS = "9000";

    private final Context mContext;
    /**
     * Bound to the main looper, so the toast and the listener run on the UI thread although the
     * result comes from a worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PayListener mPayListener;

    public AlipayUtils(Context context) {
        mContext = context;
    }

    public void setPayListener(PayListener listener) {
        mPayListener = listener;
    }

    /**
     * @param subject 商品名称
     * @param orderId 服务器生成的订单号
     * @param amount  金额（元）
     */
    public void pay(String subject, String orderId, String amount) {
        // Each value is wrapped in double quotes, and subject fills both the subject and the body
        // fields.
        final String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + subject
                + "\"&body=\"" + subject + "\"&total_fee=\"" + amount + "\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask((Activity) mContext).payV2(orderInfo, true);
                // Only resultStatus "9000" counts as paid. Any other status, including a missing
                // one, is reported as a failure with the memo text.
                final boolean paid = STATUS_SUCCESS.equals(result.get("resultStatus"));
                final String memo = result.get("memo");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, paid ? "支付成功" : "支付失败：" + memo, Toast.LENGTH_SHORT).show();
                        // The listener is read when the result is delivered. If none is set, only
                        // the toast appears.
                        if (mPayListener != null) {
                            mPayListener.payResult(paid);
                        }
                    }
                });
            }
        }).start();
    }

    public interface PayListener {
        void payResult(boolean payResult);
    }
}
