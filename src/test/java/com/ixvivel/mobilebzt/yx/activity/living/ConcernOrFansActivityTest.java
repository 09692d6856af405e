/*
 * Starts on host 1003's personal page, opens its fans list and waits for the single row. Tapping
 * that row's avatar must open OtherPersonalCenterActivity for the fan. The host id goes in under
 * hostUid, and the fan's id, 1002, must come back under the same key.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ConcernOrFansActivityTest {

    @Test
    public void aHostsFansAreListedAndOpenTheirPages() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            // The intent has no component. buildActivity supplies the target class, and only the
            // hostUid extra matters.
            OtherPersonalCenterActivity page = Robolectric.buildActivity(OtherPersonalCenterActivity.class,
                    new Intent().putExtra("hostUid", "1003")).setup().get();
            page.findViewById(R.id.ll_fans_container).performClick();
            ConcernOrFansActivity fans = Robolectric.buildActivity(ConcernOrFansActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup().get();
            final ListView rows = ((PullToRefreshListView) fans.findViewById(R.id.plv_list)).getRefreshableView();
            // The list fills after the request returns, so the count is polled. assertTrue makes a
            // timeout fail here.
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return rows.getAdapter().getCount() == 1;
                }
            }));
            View row = rows.getAdapter().getView(0, null, rows);
            assertEquals("企业用户", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
            // The avatar view, not the whole row, is clicked to open the fan's page.
            row.findViewById(R.id.iv_head_potrait).performClick();
            Intent started = shadowOf(fans).getNextStartedActivity();
            assertEquals(OtherPersonalCenterActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("1002", started.getStringExtra("hostUid"));
        } finally {
            server.stop();
        }
    }
}
