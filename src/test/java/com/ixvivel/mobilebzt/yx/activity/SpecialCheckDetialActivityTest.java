/*
 * Drives a special check from download to upload. After logging in, the test adds a copy of the
 * server's first spot check under new ids and opens it from StandardImplementActivity. It scores
 * the first item in ScoreCheckActivity and marks the second as passed in
 * SpecialCheckDetialActivity. It then uploads from the check list and waits until the server's
 * data records the result. A second test commits a failure that needs a recheck and reads the
 * stored recheck time back from the user database.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SpecialCheckDetialActivityTest {

    @Test
    public void everyItemCheckedThenUploadedMakesTheServersCheckDone() throws Exception {
        final StandInServer server = TestHost.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            OperateDbFile.getAsset(app);
            TestHost.logIn("13800000008", "pass008");
            // a check of this test's own, so that the user database kept between tests holds no result of it
            final JsonObject check = server.data.getAsJsonArray("spotChecks").get(0).getAsJsonObject().deepCopy();
            check.addProperty("id", "s8u");
            check.addProperty("projectId", "p8u");
            // Both detail items get ids of their own as well, so their stored results cannot clash
            // with those of the check they were copied from.
            check.getAsJsonArray("details").get(0).getAsJsonObject().addProperty("id", "s8u-1");
            check.getAsJsonArray("details").get(1).getAsJsonObject().addProperty("id", "s8u-2");
            // The copy is added before the project is chosen and the list is opened, so it is in
            // the server data when that project's checks are fetched.
            server.data.getAsJsonArray("spotChecks").add(check);
            TestHost.chooseProject("p8u", "滇池花园二期");
            StandardImplementActivity implement = Robolectric.buildActivity(StandardImplementActivity.class).setup().get();
            // The returned check list is kept so the test can watch it refresh and later press its
            // upload button.
            final ExpandableListView checks = TestHost.tapTheOnlySpecialCheck(implement);
            SpecialCheckActivity special = Robolectric.buildActivity(SpecialCheckActivity.class,
                    shadowOf(implement).getNextStartedActivity()).setup().get();
            final ListView items = (ListView) special.findViewById(R.id.lv_check_item);
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return items.getAdapter() != null && items.getAdapter().getCount() == 2;
                }
            });
            items.getAdapter().getView(0, null, items).performClick();
            ScoreCheckActivity score = Robolectric.buildActivity(ScoreCheckActivity.class,
                    shadowOf(special).getNextStartedActivity()).setup().get();
            score.findViewById(R.id.ibtn_add).performClick();
            score.findViewById(R.id.btn_ok).performClick();
            // The second item opens SpecialCheckDetialActivity, a pass/fail screen, instead of
            // ScoreCheckActivity, as the assertion on the started component confirms.
            items.getAdapter().getView(1, null, items).performClick();
            Intent passFail = shadowOf(special).getNextStartedActivity();
            assertEquals(SpecialCheckDetialActivity.class.getName(), passFail.getComponent().getClassName());
            SpecialCheckDetialActivity detail = Robolectric.buildActivity(SpecialCheckDetialActivity.class, passFail).setup().get();
            ((RadioButton) detail.findViewById(R.id.rb_pass)).setChecked(true);
            // Commit leaves the activity finishing at once, but the check list refreshes later,
            // hence the wait below.
            detail.findViewById(R.id.btn_commit).performClick();
            assertEquals(true, detail.isFinishing());
            TestHost.runUntil(new Callable<Boolean>() { // the list is read again from the database
                public Boolean call() {
                    return checks.getExpandableListAdapter().getGroupCount() == 1;
                }
            });

            // The upload is started from the first child row's upload button. The test then polls
            // the server's own JSON for this check until its state becomes 1.
            checks.getExpandableListAdapter().getChildView(0, 0, true, null, checks).findViewById(R.id.ibtn_uploaded).performClick();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return check.get("state").getAsInt() == 1;
                }
            });
            assertEquals(1, check.get("state").getAsInt());
            JsonObject passed = check.getAsJsonArray("details").get(1).getAsJsonObject();
            // The passed item's checkResult reaches the server as the string 0.
            assertEquals("0", passed.get("checkResult").getAsString());
            assertEquals("", passed.get("checkPart").getAsString()); // no part was picked
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedNeedingARecheckKeepsThePickedRecheckTime() {
        // Built straight from an intent with an item id and a check id of this test's own. Nothing
        // is uploaded; the result only reaches the user database.
        SpecialCheckDetialActivity detail = Robolectric.buildActivity(SpecialCheckDetialActivity.class,
                new Intent().putExtra("id", "s8r-1").putExtra("specialCheckId", "s8r")).setup().get();
        ((RadioButton) detail.findViewById(R.id.rb_failed_need)).setChecked(true);
        ((TextView) detail.findViewById(R.id.tv_set_recheck_time)).setText("2030-01-02 09:30");
        detail.findViewById(R.id.btn_commit).performClick();
        // The recheck time is stored as the long that TimeUtil.dateToLong1 gives for the text put
        // on the time view.
        assertEquals(TimeUtil.dateToLong1("2030-01-02 09:30"),
                UserDBOperation.getInstance(detail).getSpotCkRecord("s8r-1").getReviewTime());
    }
}
