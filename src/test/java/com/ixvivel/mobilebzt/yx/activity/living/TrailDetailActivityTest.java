/*
 * Drives the detail screen of trailer 1 under Robolectric against a server started by TestHost. It
 * logs in, opens the screen, waits for the reservation label, clicks it and checks that the label
 * flips. It then checks that a second, fresh screen for the same trailer also shows the
 * reservation. waitFor retries through TestHost.runUntil, so each check waits for the asynchronous
 * reply instead of reading the label at once.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import static org.junit.Assert.assertEquals;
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

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TrailDetailActivityTest {

    @Test
    public void aViewerReservesATrailerAndTheReservationIsKept() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            Intent intent = new Intent().putExtra("trailerId", "1").putExtra("coverUrl", "");
            TrailDetailActivity detail = Robolectric.buildActivity(TrailDetailActivity.class, intent).setup().get();
            final TextView reserve = (TextView) detail.findViewById(R.id.tv_reservation);
            // The label reads 报名 only once the detail reply has loaded, so the title can be
            // checked right after this wait.
            assertTrue(waitFor(reserve, "报名"));
            assertEquals("钢结构焊接直播", ((TextView) detail.findViewById(R.id.tv_main_book)).getText().toString());
            reserve.performClick();
            assertTrue(waitFor(reserve, "取消报名"));
            // A new activity built from the same intent loads its state again, so it shows 取消报名
            // only if the reservation was kept outside the first screen.
            TrailDetailActivity reopened = Robolectric.buildActivity(TrailDetailActivity.class, intent).setup().get();
            assertTrue(waitFor((TextView) reopened.findViewById(R.id.tv_reservation), "取消报名"));
        } finally {
            // Stopping the server in finally releases it even when an assertion fails.
            server.stop();
        }
    }

    /**
     * The condition is true once the label's text equals text exactly. TestHost.runUntil decides
     * how long to retry it, and its Boolean is what the assertions check.
     */
    static boolean waitFor(final TextView view, final String text) throws Exception {
        return TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }
}
