/*
 * Covers the special-check list and its scoring screen. The first test logs in, chooses a project
 * and opens its only special check from StandardImplementActivity. It then scores the first item
 * in ScoreCheckActivity and waits until the list shows the new result. The second test destroys a
 * list and sends MyApplication's special-check change notice, to see that nothing is queued on the
 * main looper. The third saves a recheck straight from ScoreCheckActivity and reads the record
 * back from the user database.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SpecialCheckActivityTest {

    @Test
    public void downloadedSpecialCheckIsScoredItemByItem() throws Exception {
        StandInServer server = TestHost.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            OperateDbFile.getAsset(app);
            TestHost.logIn("13800000008", "pass008");
            TestHost.chooseProject("p8a", "滇池花园一期");
            StandardImplementActivity implement = Robolectric.buildActivity(StandardImplementActivity.class).setup().get();
            TestHost.tapTheOnlySpecialCheck(implement);
            Intent open = shadowOf(implement).getNextStartedActivity();
            // The check id reaches SpecialCheckActivity as the specialCheckId extra, and this same
            // intent builds that activity below, so it loads check s1.
            assertEquals("s1", open.getStringExtra("specialCheckId"));

            SpecialCheckActivity special = Robolectric.buildActivity(SpecialCheckActivity.class, open).setup().get();
            final ListView items = (ListView) special.findViewById(R.id.lv_check_item);
            // The items are not there when setup returns, so the test polls until the adapter
            // exists and holds both items of check s1.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return items.getAdapter() != null && items.getAdapter().getCount() == 2;
                }
            });
            items.getAdapter().getView(0, null, items).performClick();
            Intent scoring = shadowOf(special).getNextStartedActivity();
            assertEquals(ScoreCheckActivity.class.getName(), scoring.getComponent().getClassName());
            ScoreCheckActivity score = Robolectric.buildActivity(ScoreCheckActivity.class, scoring).setup().get();
            score.findViewById(R.id.ibtn_add).performClick(); // one point a step, up to the item's 10
            score.findViewById(R.id.ibtn_add).performClick();
            // Two add clicks give the 2分 result awaited below. OK saves it and leaves the list to
            // refresh.
            score.findViewById(R.id.btn_ok).performClick();
            // The list row changes only after the save is picked up, so the test polls a freshly
            // built row 0 for the new result before checking its status and result.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "2分".equals(text(items.getAdapter().getView(0, null, items), R.id.tv_check_result));
                }
            });
            View scored = items.getAdapter().getView(0, null, items);
            assertEquals("已检查", text(scored, R.id.tv_check_status));
            assertEquals("2分", text(scored, R.id.tv_check_result));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aClosedListTakesNoMoreUpdateNotices() throws Exception {
        // Built straight from an intent carrying a check id of this test's own, with no login or
        // server, since only how the notice is handled is under test.
        ActivityController<SpecialCheckActivity> list = Robolectric.buildActivity(SpecialCheckActivity.class,
                new Intent().putExtra("specialCheckId", "s8x")).setup();
        final ListView items = (ListView) list.get().findViewById(R.id.lv_check_item);
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return items.getAdapter() != null;
            }
        });
        // Destroying the activity and then draining the main looper leaves the looper empty, so
        // anything queued by the notice below would show up.
        list.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Sends the special-check change notice through the application's observer; a list still
        // registered would queue a reload and leave the looper busy.
        MyApplication.getInstance().updateObserver(MyApplication.SPECIAL_CHECK_CHANGE, null, null);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle()); // no reload asked to show its progress
    }

    @Test
    public void scoredItemTurnedToRecheckKeepsTheRecheckAndItsTime() {
        // The item id s8k-1 is written by no other test, so the record read back below comes from
        // this save alone.
        ScoreCheckActivity score = Robolectric.buildActivity(ScoreCheckActivity.class,
                new Intent().putExtra("id", "s8k-1").putExtra("should_score", 10f)).setup().get();
        ((ToggleButton) score.findViewById(R.id.tb_is_recheck)).setChecked(true);
        ((TextView) score.findViewById(R.id.tv_set_recheck_time)).setText("2030-01-02 09:30");
        score.findViewById(R.id.btn_ok).performClick();
        SpotCheckRecord stored = UserDBOperation.getInstance(score).getSpotCkRecord("s8k-1");
        // With the recheck toggle on, the stored inspection findings are 2 rather than a score.
        // The picked time is stored as the long that TimeUtil.dateToLong1 gives for the same text.
        assertEquals(2, stored.getInspectionFindings());
        assertEquals(TimeUtil.dateToLong1("2030-01-02 09:30"), stored.getReviewTime());
    }

    /**
     * Reads the text of the TextView with the given id in a row, as a String.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
