/*
 * Exercises the course player. A viewer opens a host's page, plays a course, likes it, then fails
 * to like it from a second player, and finally finds the course at the top of their viewing
 * history. The rows helper is shared with other tests in this package: it returns a screen's
 * pull-to-refresh list once the server has filled more than one row. The server started at the top
 * is stopped in finally.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LocalLiveActivityTest {

    /**
     * Any Activity whose layout holds a PullToRefreshListView with id plv_list works here, which
     * is why LiveMainActivityTest reuses it for LiveListForPersonalActivity.
     */
    static ListView rows(android.app.Activity activity) throws Exception {
        final ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.plv_list)).getRefreshableView();
        assertTrue(TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() > 1;
            }
        }));
        return rows;
    }

    @Test
    public void aCourseIsLikedOncePerUserAndWatchingIsRecordedInHistory() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            OtherPersonalCenterActivity page = Robolectric.buildActivity(OtherPersonalCenterActivity.class,
                    new Intent().putExtra("hostUid", "1003")).setup().get();
            // A null view is passed with position and id 3, and the intent it starts is reused
            // below for both players.
            rows(page).performItemClick(null, 3, 3);
            Intent started = shadowOf(page).getNextStartedActivity();
            LocalLiveActivity player = Robolectric.buildActivity(LocalLiveActivity.class, started).setup().get();
            final TextView like = (TextView) player.findViewById(R.id.like_tv);
            assertEquals("模板工程施工要点", ((TextView) player.findViewById(R.id.title_tv)).getText().toString());
            final GridView episodes = (GridView) player.findViewById(R.id.grid_view);
            assertTrue(TestHost.runUntil(new Callable<Boolean>() { // the details' reply, with the course's likes, is in before the tap
                public Boolean call() {
                    return episodes.getAdapter().getCount() == 2;
                }
            }));
            like.performClick();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // The label switches to the liked form with count 4 only after the server
                    // accepts the like, so it is polled.
                    return "已赞 4".equals(like.getText().toString());
                }
            }));
            // A second player built from the same intent starts with fresh view state, so its tap
            // reaches the server again. The server refuses a second like from the same user, and
            // the player shows the failure toast.
            LocalLiveActivity again = Robolectric.buildActivity(LocalLiveActivity.class, started).setup().get();
            again.findViewById(R.id.like_tv).performClick();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "点赞失败".equals(ShadowToast.getTextOfLatestToast());
                }
            }));
            // the player's heartbeat put the course at the top of the viewer's history
            LiveViewHistoryListActivity history = Robolectric.buildActivity(LiveViewHistoryListActivity.class).setup().get();
            // rows waits until the history has more than one entry before the top row is built
            // from adapter position 0.
            ListView list = rows(history);
            View top = list.getAdapter().getView(0, null, list);
            assertEquals("模板工程施工要点", ((TextView) top.findViewById(R.id.tv_name)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
