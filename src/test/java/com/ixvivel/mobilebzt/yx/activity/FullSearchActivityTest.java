/*
 * Checks a content search in FullSearchActivity. The activity starts with a keyword and searchType
 * 1, and the test waits for its expandable list to fill. It expects exactly one matching standard
 * with one clause, then taps that clause and checks that StandardDetailAct is started for it.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.net.info.StandardInfos;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FullSearchActivityTest {

    @Test
    public void contentSearchListsMatchingClausesAndOpensTheTappedOne() throws Exception {
        StandInServer server = TestHost.start();
        try {
            // The standards database is built from the app's assets first, because the search
            // reads it.
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            FullSearchActivity activity = Robolectric.buildActivity(FullSearchActivity.class, new Intent()
                    .putExtra("keyword", "模板").putExtra("searchType", 1)).setup().get();
            final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.pelv_chapter);
            // The adapter may be set or filled only after setup returns, so the test waits until
            // it exists and has at least one group.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0;
                }
            });
            assertEquals(1, list.getExpandableListAdapter().getGroupCount());
            // Group 0 is expected to be a StandardInfo whose StandardId is "2".
            assertEquals("2", ((StandardInfos.StandardInfo) list.getExpandableListAdapter().getGroup(0)).StandardId);
            assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));

            // getChildView builds the clause row with no recycled view. Clicking that row fires
            // its own listener, which the test expects to start StandardDetailAct with content_id
            // "201".
            list.getExpandableListAdapter().getChildView(0, 0, true, null, list).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(StandardDetailAct.class.getName(), next.getComponent().getClassName());
            assertEquals("201", next.getStringExtra("content_id"));
        } finally {
            server.stop();
        }
    }
}
