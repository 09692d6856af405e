/*
 * Checks, under Robolectric, that the app market screen fills its list from the server started by
 * TestHost.start, and that tapping an app starts a page whose extras carry that app's address,
 * name and tag. The server is stopped in a finally block, so a failed assertion does not leave it
 * running.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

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
public class AppMarketActivityTest {

    @Test
    public void appsAreListedAndOpenTheirDetailPage() throws Exception {
        StandInServer server = TestHost.start();
        try {
            AppMarketActivity activity = Robolectric.buildActivity(AppMarketActivity.class).setup().get();
            final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_app)).getRefreshableView();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() == 3; // the header and two apps
                }
            }));
            // Position 2 is the second app, because position 0 is the header. The same number is
            // passed as both position and id, and the row view comes from the list's own adapter.
            list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals(server.address() + "/apps/2", web.getStringExtra("url"));
            assertEquals("材料计算", web.getStringExtra("appName"));
            assertEquals(3, web.getIntExtra("tag", 0));
        } finally {
            server.stop();
        }
    }
}
