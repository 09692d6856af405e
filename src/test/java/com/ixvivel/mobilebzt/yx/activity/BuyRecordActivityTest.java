/*
 * Places two orders through MobileEduService and marks only one of them paid on the server. It
 * then checks that the purchase record screen lists exactly that one, with a time range. A
 * one-element boolean array lets the anonymous callback report each reply to the waiting loop.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BuyRecordActivityTest {

    @Test
    public void onlyAPaidOrderIsABoughtService() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            // An array because the anonymous callback can only reach final locals. It is reset
            // between the two orders, so the second wait sees the second reply and not the first.
            final boolean[] ordered = new boolean[1];
            RequestCallBackModel<String> callBack = new RequestCallBackModel<String>() {
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    ordered[0] = true;
                }
            };
            // The two orders differ only in the fourth argument, "1" and then "2". markPaid below
            // names "1", so only that order should be listed.
            MobileEduService.getInstance().buyStandardForZfb("buy", "", "", "1", "1", callBack);
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return ordered[0];
                }
            }));
            ordered[0] = false;
            MobileEduService.getInstance().buyStandardForZfb("buy", "", "", "2", "1", callBack);
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return ordered[0];
                }
            }));
            server.markPaid("13800000001", "1"); // test-only: billing answers unpaid otherwise

            // The list is read only after the tip text changes to the records message, which shows
            // the records have loaded.
            BuyRecordActivity activity = Robolectric.buildActivity(BuyRecordActivity.class).setup().get();
            final TextView tip = (TextView) activity.findViewById(R.id.tv_car_tip);
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "您有如下购买记录".equals(tip.getText().toString());
                }
            }));
            ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_buy_history)).getRefreshableView();
            // One row, not two: the order left unpaid is not listed.
            assertEquals(1, list.getAdapter().getCount());
            String time = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_time)).getText().toString();
            // The regex's group 2 captures the -MM-DD part of the start date, and \2 requires the
            // same part after the end year. So the text must run from YYYY-MM-DD to a year later
            // or earlier on the same month and day. time is passed as the message, so a failure
            // prints the actual text.
            assertTrue(time, time.matches("时间：(\\d{4})(-\\d\\d-\\d\\d)至\\d{4}\\2"));
        } finally {
            server.stop();
        }
    }
}
