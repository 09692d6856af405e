/*
 * Logs in as an account whose feedback list holds one entry and checks that QuesAndSugActivity
 * shows it with its short text and pending status. Tapping the row must open
 * StandardFeedbackRecordActivity, built from the intent that tap started. That screen must list
 * one message and hide its empty-data view.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
public class QuesAndSugActivityTest {

    @Test
    public void theUsersAppFeedbackIsListed() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000008", "pass008");
            QuesAndSugActivity activity = Robolectric.buildActivity(QuesAndSugActivity.class).setup().get();
            // The pull-to-refresh wrapper holds the real ListView, whose adapter is counted below.
            final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.plv_q_and_s)).getRefreshableView();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() == 1;
                }
            }));
            // getView with a null convertView inflates a new row for position 0, and that row's
            // text fields are read directly.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("希望增加夜间模式", ((TextView) row.findViewById(R.id.tv_short_content)).getText().toString());
            assertEquals("待回复", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

            list.performItemClick(row, 0, 0);
            StandardFeedbackRecordActivity thread = Robolectric.buildActivity(StandardFeedbackRecordActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            final ListView messages = ((PullToRefreshListView) thread.findViewById(R.id.plv_standard_feedback_detail)).getRefreshableView();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return messages.getAdapter().getCount() == 1;
                }
            }));
            // The empty-data view is checked only after the message has arrived, so it reflects
            // the loaded thread.
            assertEquals(View.GONE, thread.findViewById(R.id.no_data_view).getVisibility());
        } finally {
            server.stop();
        }
    }
}
