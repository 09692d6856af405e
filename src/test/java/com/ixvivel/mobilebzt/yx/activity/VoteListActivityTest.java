/*
 * Casts a vote from start to finish against the test server as account 13800000001. Each intent a
 * screen starts is read from its shadow and built into a new activity. The static
 * Constants.mBallotBoxStandards list is cleared before the flow and in finally, so standards
 * chosen here never carry into other tests. waitForText polls a TextView for an expected text and
 * returns what it finally shows.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VoteListActivityTest {

    /** A vote banner's page → choose standards → ballot box → submit: the vote page then reads 已投票. */
    @Test
    public void aBallotIsCastAndTheVoteShowsAsVoted() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            // The ballot box count of two below assumes this list starts empty.
            Constants.mBallotBoxStandards.clear();
            // Builds the extras a vote banner passes: the page URL on this server, the vote id,
            // the tag and the title.
            Intent banner = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                    .putExtra("url", server.address() + "/votes/v1").putExtra("mVoteId", "v1")
                    .putExtra("tag", 17).putExtra("title", "年度优秀标准评选");
            final WebActivity web = Robolectric.buildActivity(WebActivity.class, banner).setup().get();
            assertEquals("参与投票", waitForText((TextView) web.findViewById(R.id.create_vote), "参与投票"));
            web.findViewById(R.id.create_vote).performClick();

            VoteListActivity choose = Robolectric.buildActivity(VoteListActivity.class,
                    shadowOf(web).getNextStartedActivity()).setup().get();
            final ListView list = ((PullToRefreshListView) choose.findViewById(R.id.lv_project_list)).getRefreshableView();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() == 5;
                }
            });
            assertEquals(5, list.getAdapter().getCount());
            // The clicked view is null; only the position and id are passed. Positions 0 and 3
            // choose two of the five standards.
            list.performItemClick(null, 0, 0);
            list.performItemClick(null, 3, 3);
            choose.findViewById(R.id.create_vote).performClick(); // into the ballot box
            // Moving the two chosen standards into the ballot box leaves three of the five in the
            // list.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() == 3;
                }
            });
            choose.findViewById(R.id.ballot_box_iv).performClick();

            BallotBoxActivity box = Robolectric.buildActivity(BallotBoxActivity.class,
                    shadowOf(choose).getNextStartedActivity()).setup().get();
            // The box lists exactly the two standards chosen above.
            assertEquals(2, ((PullToRefreshListView) box.findViewById(R.id.lv_project_list)).getRefreshableView()
                    .getAdapter().getCount());
            box.findViewById(R.id.tv_commit).performClick();
            final View[] see = new View[1];
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) { // not the loading dialog
                        // Keeps the first tv_see found. Dialogs without that view return null and
                        // leave an earlier find in place.
                        see[0] = see[0] != null ? see[0] : dialog.findViewById(R.id.tv_see);
                    }
                    return see[0] != null; // the "see the result" dialog
                }
            });
            see[0].performClick();
            final WebActivity again = Robolectric.buildActivity(WebActivity.class,
                    shadowOf(box).getNextStartedActivity()).setup().get();
            assertEquals("已投票", waitForText((TextView) again.findViewById(R.id.create_vote), "已投票"));
        } finally {
            // Cleared in finally, so a failed assertion still leaves the list empty.
            Constants.mBallotBoxStandards.clear();
            server.stop();
        }
    }

    /**
     * Returns the actual text so the caller's assertEquals reports it if the wait ran out.
     * contentEquals compares against the CharSequence without converting it first.
     */
    private static String waitForText(final TextView view, final String expected) throws Exception {
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return expected.contentEquals(view.getText());
            }
        });
        return view.getText().toString();
    }
}
