/*
 * Opens the buy screen for standard 2 at a price of 36, raises the quantity once and confirms. It
 * expects the payment to fail with a toast, while the screen stays open and the server keeps that
 * standard unpaid for the account.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BuyStandardActivityTest {

    @Test
    public void anOrderIsMadeButBillingLeavesItUnpaid() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyStandardActivity.class)
                    .putExtra("standardId", "2").putExtra("standardName", "混凝土结构工程施工质量验收规范").putExtra("price", 36);
            BuyStandardActivity activity = Robolectric.buildActivity(BuyStandardActivity.class, intent).setup().get();
            // After one press of plus the shown total is 72, that is 36 × 2, so the total tracks
            // price times quantity.
            activity.findViewById(R.id.plus_tv).performClick();
            assertEquals("72", ((TextView) activity.findViewById(R.id.price_count_tv)).getText().toString());
            activity.findViewById(R.id.sure_tv).performClick();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "支付失败：订单支付失败".equals(ShadowToast.getTextOfLatestToast());
                }
            }));
            // The failure leaves the screen open, and the server reports standard 2 as not paid
            // for this account.
            assertFalse(activity.isFinishing());
            assertFalse(server.isPaid("13800000001", "2"));
        } finally {
            server.stop();
        }
    }
}
