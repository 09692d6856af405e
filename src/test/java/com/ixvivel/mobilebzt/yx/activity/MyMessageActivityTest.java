/*
 * Checks that tapping a message in MyMessageActivity opens it and marks it read on the server.
 * After logging in, the test waits for the list to show one group of two messages. It clicks the
 * first row and checks that WebActivity's URL points at that message. It then polls the server's
 * data until that message's state turns to 1.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    @Test
    public void tappingAMessageOpensItAndMarksItRead() throws Exception {
        final StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
            // The list lives inside a pull-to-refresh wrapper. Its adapter is read once and is
            // expected to be filled in place when the data arrives.
            final ExpandableListView list = ((PullToRefreshExpandableListView) activity.findViewById(R.id.list_refresh_view))
                    .getRefreshableView();
            final ExpandableListAdapter adapter = list.getExpandableListAdapter();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return adapter.getGroupCount() == 1 && adapter.getChildrenCount(0) == 2;
                }
            }));
            // Builds the first row with no recycled view. Clicking its view_ll container is what
            // opens the message.
            View row = adapter.getChildView(0, 0, false, null, list);
            assertEquals("标准更新", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
            row.findViewById(R.id.view_ll).performClick();

            Intent web = shadowOf(activity).getNextStartedActivity();
            // The URL is the server's address plus the message path, so the first row is expected
            // to be message m2.
            assertEquals(server.address() + "/msg/m2", web.getStringExtra("url"));
            // The read mark is sent after the page opens, so the test polls the server's data. The
            // check returns false while m2 is missing or still unread.
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    for (JsonElement message : server.data.getAsJsonArray("messages")) {
                        if ("m2".equals(message.getAsJsonObject().get("id").getAsString())) {
                            return message.getAsJsonObject().get("state").getAsInt() == 1;
                        }
                    }
                    return false;
                }
            }));
        } finally {
            server.stop();
        }
    }
}
