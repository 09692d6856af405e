/*
 * Plays a replay from host 1003's list as a viewer and follows the host from the replay screen.
 * The list is opened with tag 2 and must show more than one row, because a trailer row comes
 * first. After the click, the test checks that the follow label toggles, that the fan count reads
 * 2, and that CurLiveInfo holds live id 4.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
public class ReplayLiveActivityTest {

    @Test
    public void replayFromTheHostsLivesFollowsTheHost() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            LiveListForPersonalActivity page = Robolectric.buildActivity(LiveListForPersonalActivity.class,
                    new Intent().putExtra("hostUid", "1003").putExtra("tag", "2")).setup().get();
            final ListView rows = ((PullToRefreshListView) page.findViewById(R.id.plv_list)).getRefreshableView();
            // Waiting for more than one row makes sure the replay row at position 1 exists before
            // it is clicked.
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return rows.getAdapter() != null && rows.getAdapter().getCount() > 1;
                }
            }));
            // the trailer comes first, then the replay
            rows.performItemClick(null, 1, 1);
            Intent started = shadowOf(page).getNextStartedActivity();
            assertEquals(ReplayLiveActivity.class.getName(), started.getComponent().getClassName());
            ReplayLiveActivity replay = Robolectric.buildActivity(ReplayLiveActivity.class, started).setup().get();
            final TextView follow = (TextView) replay.findViewById(R.id.tv_follow);
            // Before any click, the label must be the not-following text, so the toggle below is a
            // real change.
            assertEquals("关注", follow.getText().toString());
            follow.performClick();
            // The label is polled because it changes only after the server answers the follow
            // request.
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "取消关注".equals(follow.getText().toString());
                }
            }));
            // The fan count is read once the toggle is seen, so it is checked without polling.
            assertEquals("粉丝：2", ((TextView) replay.findViewById(R.id.fans_count_tv)).getText().toString());
            // Opening the replay leaves CurLiveInfo's live id at 4, the replayed live.
            assertEquals(4, com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo.getLiveId());
        } finally {
            server.stop();
        }
    }
}
