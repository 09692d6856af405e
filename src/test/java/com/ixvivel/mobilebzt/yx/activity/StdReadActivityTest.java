/*
 * Tests the standard catalogue StdReadActivity opened with tag 1. It lists seven standards,
 * narrows to two when the industry level is tapped, and opens PDFViewActivity for a tapped row.
 * catalogue() gives the tests the list view once the pager has built it.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.B_T_Standard;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StdReadActivityTest {

    /** The catalogue's list: the pages go into the pager once the areas are read, off the main thread. */
    static ListView catalogue(final StdReadActivity activity) throws Exception {
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                // findViewById returns null until the page holding plv_standard is added, so the
                // test waits for the view itself.
                return activity.findViewById(R.id.plv_standard) != null;
            }
        });
        return ((PullToRefreshListView) activity.findViewById(R.id.plv_standard)).getRefreshableView();
    }

    @Test
    public void catalogueFiltersByLevelAndOpensTheReaderOfTheTappedStandard() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            final StdReadActivity activity = Robolectric.buildActivity(StdReadActivity.class,
                    new Intent().putExtra("tag", "1")).setup().get();
            final ListView list = catalogue(activity);
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // Waiting for at least 7 rather than exactly 7 means an overfull list is
                    // reported by the assertEquals below instead of ending in a wait.
                    return list.getAdapter().getCount() >= 7;
                }
            });
            assertEquals(7, list.getAdapter().getCount());

            activity.findViewById(R.id.rl_industry_standard).performClick();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // The industry level leaves exactly two standards.
                    return list.getAdapter().getCount() == 2;
                }
            });
            assertEquals("JGJ 59-2011", ((B_T_Standard) list.getAdapter().getItem(0)).getSerialnumber());

            // Position 1 is passed both as position and as id. The started intent must carry
            // standard_id 4 for that row.
            list.performItemClick(list, 1, 1);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(PDFViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("4", next.getStringExtra("standard_id"));
        } finally {
            server.stop();
        }
    }
}
