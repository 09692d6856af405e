/*
 * Opens host 1003's personal page as a viewer and checks three things: the list fills from the
 * server, the host's nickname shows, and a course row starts LocalLiveActivity.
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
public class OtherPersonalCenterActivityTest {

    @Test
    public void aHostsPageListsTheHostsLivesAndPlaysACourse() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            final OtherPersonalCenterActivity page = Robolectric.buildActivity(OtherPersonalCenterActivity.class,
                    new Intent().putExtra("hostUid", "1003")).setup().get();
            final ListView rows = ((PullToRefreshListView) page.findViewById(R.id.plv_list)).getRefreshableView();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // The row count and the nickname are polled together, so neither is read
                    // before it is set.
                    return rows.getAdapter().getCount() == 4
                            && "专家用户".equals(((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());
                }
            }));
            // the trailer, then the host's lives newest first
            View row = rows.getAdapter().getView(2, null, rows);
            // Row 2 is the second-newest live after the trailer row, and its title confirms that
            // ordering.
            assertEquals("脚手架验收", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            // The same row view and position go to the click listener, and the started intent is
            // read from the page's shadow.
            rows.performItemClick(row, 2, 2);
            Intent started = shadowOf(page).getNextStartedActivity();
            assertEquals(LocalLiveActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
