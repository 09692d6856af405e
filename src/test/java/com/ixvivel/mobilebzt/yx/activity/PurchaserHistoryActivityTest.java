/*
 * Places an order for standard 4 through MobileEduService.buyStandardForZfb, passing "2" as the
 * year count. It then checks that PurchaserHistoryActivity lists exactly that order, and that
 * tapping the order opens OrderDetailActivity with the standard's name, the year count and a zero
 * amount. The order must be confirmed before the history screen is built, so that the screen's
 * first load already includes it. The server is stopped in the finally block.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
public class PurchaserHistoryActivityTest {

    @Test
    public void anOrderIsListedAndShowsItsDetail() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            // A one-element array lets the anonymous callback set a flag the test can read, since
            // a captured local must be effectively final.
            final boolean[] ordered = new boolean[1];
            MobileEduService.getInstance().buyStandardForZfb("buy", "", "", "4", "2", new RequestCallBackModel<String>() {
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    ordered[0] = true;
                }
            });
            // Asserting runUntil's result makes the test fail here if the order callback never
            // reports success.
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return ordered[0];
                }
            }));
            PurchaserHistoryActivity activity = Robolectric.buildActivity(PurchaserHistoryActivity.class).setup().get();
            final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() == 1;
                }
            }));
            // The row view comes from the adapter's getView, and position 0 with id 0 is the
            // single listed order.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent detail = shadowOf(activity).getNextStartedActivity();
            final OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "城镇道路工程施工与质量验收规范".equals(
                            ((TextView) order.findViewById(R.id.standard_name_tv)).getText().toString());
                }
            }));
            // Checked after the name has appeared, so the year and amount fields are read from the
            // same loaded order.
            assertEquals("2", ((TextView) order.findViewById(R.id.buy_year_tv)).getText().toString());
            assertEquals("0元", ((TextView) order.findViewById(R.id.apply_count_tv)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
