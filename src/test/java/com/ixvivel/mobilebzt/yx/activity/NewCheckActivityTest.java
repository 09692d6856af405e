/*
 * Contains two tests. The first follows a spot check through its life as account 13800000008 in a
 * project stored on the device. It submits a check from NewCheckActivity that needs a recheck
 * today and sees it listed in TodayReviewActivity. It then rechecks it in
 * CheckDetailAndRecheckRecordActivity, first failing with tomorrow as the next date and then
 * passing, and expects today's list to be empty. The second test opens ConPlanNewCheckActivity on
 * a new record and checks its title.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NewCheckActivityTest {

    @Test
    public void spotCheckNeedingARecheckTodayIsListedInTodaysRechecksUntilRechecked() throws Exception {
        StandInServer server = TestHost.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            OperateDbFile.getAsset(app);
            TestHost.logIn("13800000008", "pass008");
            UserDBOperation udb = UserDBOperation.getInstance(app);
            // The project is stored locally with the logged-in phone as its user, and
            // Constants.projectID points at it before the record is added.
            Project project = new Project();
            project.setId("p8a");
            project.setProjectName("滇池花园一期");
            project.setUserName(Constants.U_PHONE_NUMBER);
            udb.insertOrUpdateProject(project);
            Constants.projectID = "p8a";
            // addCheckRecord returns the new record's id, which the check screen receives as
            // staRecordId.
            String recordId = udb.addCheckRecord(new StandardInspectionRecord(), "p8a", 1);
            // the extras ForcedChapterElvAdapter gives for a forced clause of standard 1
            NewCheckActivity check = Robolectric.buildActivity(NewCheckActivity.class, new Intent()
                    .putExtra("flag", 1).putExtra("chapterId", "101").putExtra("standardId", "1")
                    .putExtra("staRecordId", recordId).putExtra("projectId", "p8a")).setup().get();
            ((RadioButton) check.findViewById(R.id.rb_need_recheck)).setChecked(true);
            ((TextView) check.findViewById(R.id.et_responsible_person)).setText("张工");
            ((TextView) check.findViewById(R.id.set_recheck_time)).setText(TimeUtil.longToDate1(System.currentTimeMillis()));
            ((TextView) check.findViewById(R.id.et_check_des)).setText("临边护栏缺失");
            // The recheck date typed above is today, so the saved check is expected to appear in
            // today's rechecks.
            check.findViewById(R.id.button_comfirm).performClick();

            TodayReviewActivity today = Robolectric.buildActivity(TodayReviewActivity.class).setup().get();
            final ListView list = (ListView) today.findViewById(R.id.lv_listview);
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter() != null && list.getAdapter().getCount() == 1;
                }
            });
            assertEquals(1, list.getAdapter().getCount());
            // Builds row 0 with no recycled view to read the description it shows.
            assertEquals("临边护栏缺失", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_check_des)).getText().toString());

            // the recheck finds it fixed: it leaves today's rechecks
            list.performItemClick(list, 0, 0);
            Intent opened = shadowOf(today).getNextStartedActivity();
            CheckDetailAndRecheckRecordActivity recheck = Robolectric.buildActivity(CheckDetailAndRecheckRecordActivity.class,
                    opened).setup().get();
            // The recheck button opens the recheck form on the same screen.
            recheck.findViewById(R.id.bt_recheck).performClick();
            // a first recheck still fails: it stores the day picked for the next one
            ((RadioButton) recheck.findViewById(R.id.rb_need_recheck)).setChecked(true);
            // 24 * 3600 * 1000L is 86,400,000 ms, one day, added to now to give tomorrow's date
            // text.
            String tomorrow = TimeUtil.longToDate1(System.currentTimeMillis() + 24 * 3600 * 1000L);
            ((TextView) recheck.findViewById(R.id.set_recheck_time)).setText(tomorrow);
            ((TextView) recheck.findViewById(R.id.tv_check_time_rcr)).setText(TimeUtil.longToDate1(System.currentTimeMillis() - 3600 * 1000L));
            recheck.findViewById(R.id.tv_confirm).performClick();
            // A failed recheck must store the picked date as the next review time. The date text
            // is parsed with dateToLong2 for the comparison.
            assertEquals(TimeUtil.dateToLong2(tomorrow), udb.getSCRecordById(opened.getStringExtra("scRecordId")).getReviewTime());
            ((RadioButton) recheck.findViewById(R.id.rb_eligibility)).setChecked(true);
            // the page shows one description box, and the recheck keeps what is typed there
            ListView rechecks = (ListView) recheck.findViewById(R.id.lv_recheck_record);
            // Counts the description fields that are visible under the list's parent, header rows
            // included. Exactly one is expected.
            assertEquals(1, shown((View) rechecks.getParent(), R.id.et_check_des_rcr));
            ((TextView) recheck.findViewById(R.id.et_check_des_rcr)).setText("护栏已补齐");
            // The second confirm records a pass. The first row of the recheck list must then show
            // the text typed for it.
            recheck.findViewById(R.id.tv_confirm).performClick();
            assertEquals("护栏已补齐", ((TextView) rechecks.getAdapter().getView(0, null, rechecks)
                    .findViewById(R.id.tv_check_des_rcr)).getText().toString());
            // A new TodayReviewActivity loads the list again, and the passed check must no longer
            // appear in it.
            TodayReviewActivity after = Robolectric.buildActivity(TodayReviewActivity.class).setup().get();
            final ListView left = (ListView) after.findViewById(R.id.lv_listview);
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return left.getAdapter() != null;
                }
            });
            assertEquals(0, left.getAdapter().getCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void constructionPlanCheckOpensOnItsInspectionRecord() {
        // External storage is reported as mounted for the code this test runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
        // The record is added under p8c, a project this test never stores.
        String recordId = UserDBOperation.getInstance(RuntimeEnvironment.getApplication())
                .addCheckRecord(new StandardInspectionRecord(), "p8c", 1);
        ConPlanNewCheckActivity check = Robolectric.buildActivity(ConPlanNewCheckActivity.class, new Intent()
                .putExtra("staRecordId", recordId).putExtra("conPlanId", "c1")).setup().get();
        assertEquals("新建检查", ((TextView) check.findViewById(R.id.tv_datail_title)).getText().toString());
    }

    /** Visible views with this id in the page, a list's header rows included once. */
    private static int shown(View view, int id) {
        // A view that is not visible adds nothing, and neither do its children, even ones set
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // The view itself counts once when its id matches, and then each child subtree adds its
        // own count.
        int count = view.getId() == id ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += shown(((ViewGroup) view).getChildAt(i), id);
        }
        // a list not laid out yet holds its header rows apart from its children
        for (int i = 0; view instanceof ListView && ((ListView) view).getChildCount() == 0
                && i < ((ListView) view).getHeaderViewsCount(); i++) {
            // Before layout, a ListView has no children, but its adapter wraps the header rows at
            // positions 0 to header count minus 1, so they are built here. Once children exist,
            // the headers are among them and this loop is skipped, so nothing is counted twice.
            count += shown(((ListView) view).getAdapter().getView(i, null, (ListView) view), id);
        }
        return count;
    }
}
