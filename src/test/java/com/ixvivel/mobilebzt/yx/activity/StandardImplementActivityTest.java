/*
 * Tests StandardImplementActivity together with the screens it starts: EpQuaTableActivity for an
 * enterprise evaluation and StandardFulfillAndMentActivity for a record's fulfilment. Each test
 * starts the server, copies the asset database with OperateDbFile.getAsset and logs in the same
 * account. It then chooses its own project id (p8-old, p8-upload, p8-fulfil) and writes records
 * straight into the local database through UserDBOperation before the screen opens. The UI is
 * driven by clicks on views taken from the adapters. Results are checked in the local database
 * and, for uploads, on the server through post(). openWithOneRecord is the shared entry point: it
 * waits until the record list shows exactly one group.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.ReviewRecords;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.fragment.ConstructionPlanFragment;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StandardImplementActivityTest {

    /**
     * Covers both tabs. The record tab lists the one record written for p8-old. The enterprise tab
     * (rdb_qygb) shows the project's construction unit, syncs its years from the server, lets this
     * year be scored in EpQuaTableActivity and then uploads that score.
     */
    @Test
    public void listsTheProjectsRecordsAndTheEnterpriseTabEvaluatesAUnitForThisYear() throws Exception {
        StandInServer server = TestHost.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            OperateDbFile.getAsset(app);
            TestHost.logIn("13800000008", "pass008");
            final UserDBOperation udb = UserDBOperation.getInstance(app);
            udb.copyDataBase(app); // as the splash does at the first start: the evaluation criteria
            udb.writeData(app);
            TestHost.chooseProject("p8-old", "滇池花园一期"); // a project of this test alone: the user database outlives a test
            // The third argument 1 matches the category the other tests pass. This record is the
            // single group that openWithOneRecord waits for.
            udb.addCheckRecord(new StandardInspectionRecord(), "p8-old", 1);

            StandardImplementActivity activity = openWithOneRecord();
            final ExpandableListView records = (ExpandableListView) activity.findViewById(R.id.elv_record);
            // There is one group per record, and the record written above is the only one for
            // p8-old.
            assertEquals(1, records.getExpandableListAdapter().getGroupCount());
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // getChildCount counts views that are laid out, unlike the adapter's group
                    // count, so this waits for the row to actually be drawn.
                    return records.getChildCount() > 0;
                }
            });
            assertTrue(records.getChildCount() > 0); // the record row is drawn on screen

            activity.findViewById(R.id.rdb_qygb).performClick();
            final ExpandableListView units = (ExpandableListView) activity.findViewById(R.id.elv_con_unit);
            TestHost.runUntil(new Callable<Boolean>() { // the project's unit, from the local database
                public Boolean call() {
                    // The adapter can still be null when the tab first shows, so it is guarded
                    // before its groups are counted.
                    return units.getExpandableListAdapter() != null && units.getExpandableListAdapter().getGroupCount() == 1;
                }
            });
            units.getAdapter().getView(0, null, units).performClick(); // the list's 点击刷新 header syncs with the server
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // After the sync the unit has two children. Child 0 is this year's entry with
                    // the start button, and child 1 is a past year with its score, as the asserts
                    // below read them.
                    return units.getExpandableListAdapter().getChildrenCount(0) == 2;
                }
            });
            ExpandableListAdapter adapter = units.getExpandableListAdapter();
            View unit = adapter.getGroupView(0, true, null, units);
            assertEquals("示例建设集团", ((TextView) unit.findViewById(R.id.tv_con_unit_name)).getText().toString());
            // Child 1 is the past year from the server, scored 88 and rated 良好.
            View year = adapter.getChildView(0, 1, true, null, units);
            assertEquals("得分：88", ((TextView) year.findViewById(R.id.tv_check_score)).getText().toString());
            assertEquals("评定等级：良好", ((TextView) year.findViewById(R.id.tv_check_result)).getText().toString());

            // this year's evaluation: score the first criterion (10 points at most) 8, then upload it
            adapter.getChildView(0, 0, false, null, units).findViewById(R.id.ll_begin_check).performClick();
            // The start button launches EpQuaTableActivity with an evaRecordId extra, which is the
            // key for reading the stored score later.
            Intent start = shadowOf(activity).getNextStartedActivity();
            final String recordId = start.getStringExtra("evaRecordId");
            // The table is built from the very intent the list sent, so it opens the same
            // evaluation record.
            EpQuaTableActivity table = Robolectric.buildActivity(EpQuaTableActivity.class, start).setup().get();
            table.findViewById(R.id.real_score_one).performClick();
            android.app.Dialog scoring = ShadowDialog.getLatestDialog();
            scoring.findViewById(R.id.bt_score_reduce).performClick();
            // Two taps on reduce take the first criterion from its maximum of 10 to 9 and then to
            // 8.
            scoring.findViewById(R.id.bt_score_reduce).performClick();
            scoring.findViewById(R.id.cofirm).performClick();
            // Confirming the dialog writes the chosen score into real_score_one, so the cell reads
            // 8.
            assertEquals("8", ((TextView) table.findViewById(R.id.real_score_one)).getText().toString());
            table.onBackPressed();
            // Robolectric does not pass a result from one built activity to another, so the test
            // delivers result code 200 to the list screen by hand.
            shadowOf(activity).receiveResult(start, 200, null);
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // A fresh child view is built on each poll, because the upload icon may appear
                    // only after the list reloads the scored record.
                    return units.getExpandableListAdapter().getChildView(0, 0, false, null, units).findViewById(R.id.iv_upload) != null;
                }
            });
            units.getExpandableListAdapter().getChildView(0, 0, false, null, units).findViewById(R.id.iv_upload).performClick();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // Upload success is read from the local row, where uploaded becomes 1.
                    return udb.getEvaRecordsById(recordId).getUploaded() == 1;
                }
            });
            // After the upload, the local record still holds the score of 8 set in the table.
            assertEquals(8, udb.getEvaRecordsById(recordId).getScore());
            assertEquals(1, udb.getEvaRecordsById(recordId).getUploaded());
        } finally {
            server.stop();
        }
    }

    /**
     * Builds a complete record on 标准配备 directly in the database: sub-item 1002, its standard, the
     * counts and finish flag, a spot check on one clause and that check's recheck. Uploading the
     * record must mark all three rows as uploaded, keep finish at 1 and store a number starting
     * with BZ-.
     */
    @Test
    public void aRecordMadeOnStandardEquipmentUploadsWithItsStandardsSpotCheckAndRecheckAndGetsItsNumber() throws Exception {
        StandInServer server = TestHost.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            OperateDbFile.getAsset(app);
            TestHost.logIn("13800000008", "pass008");
            final UserDBOperation udb = UserDBOperation.getInstance(app);
            TestHost.chooseProject("p8-upload", "滇池花园二期");
            // a record made on 标准配备 (as its 新建 stores it), with a spot check of one of its clauses and that check's recheck
            StandardInspectionRecord made = new StandardInspectionRecord();
            made.setIsEquiped(1);
            // addCheckRecord returns the new record's id. The check item, the standard and the
            // spot check are all tied to the record through that id.
            final String recordId = udb.addCheckRecord(made, "p8-upload", 1);
            udb.addCheckItem(recordId, "1002", "地基", "1001", "地基与基础", "1001", "地基与基础", 0);
            udb.addStandardEquip("p8-upload", "1002", recordId, "24");
            udb.updateEquipCountSINR(1, 1, "p8-upload", recordId);
            udb.updateStaInRecordFinish(1, recordId);
            SpotCheckRecord check = new SpotCheckRecord();
            // The spot check and recheck ids are built from the record id with the sc- and rr-
            // prefixes, so the test can find them again below.
            check.setId("sc-" + recordId);
            check.setStandardInspectionRecordsId(recordId);
            check.setCheckTime(System.currentTimeMillis());
            check.setStandardId("1");
            check.setChapterId("101");
            check.setInspectionFindings(2);
            check.setProjectId("p8-upload");
            udb.insertSpotCheckRecord(check);
            ReviewRecords recheck = new ReviewRecords();
            recheck.setId("rr-" + recordId);
            // The recheck points at the spot check, not at the record, so uploading it means
            // following this chain from the record.
            recheck.setSpotCheckRecordsId(check.getId());
            recheck.setCheckTime(System.currentTimeMillis());
            recheck.setInspectionFindings(1);
            recheck.setDescription("已整改");
            udb.insertReviewRecord(recheck);

            StandardImplementActivity activity = openWithOneRecord();
            final ExpandableListView records = (ExpandableListView) activity.findViewById(R.id.elv_record);
            // The upload icon sits on the group row, so it is clicked on a group view built from
            // the adapter rather than on a drawn row.
            records.getExpandableListAdapter().getGroupView(0, true, null, records).findViewById(R.id.iv_upload).performClick();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return udb.getStaInRecordById(recordId).getUploaded() == 1;
                }
            });
            assertEquals(1, udb.getStaInRecordById(recordId).getUploaded());
            assertEquals(1, udb.getStaInRecordById(recordId).getFinish()); // still listed on 标准配备
            // Only the BZ- prefix is checked here, not the full number.
            assertTrue(udb.getStaInRecordById(recordId).getNumber().startsWith("BZ-"));
            assertEquals(1, udb.getSCRecordById(check.getId()).getUploaded());
            assertEquals(1, udb.getReviewRecordsBySCRecordId(check.getId()).get(0).getUploaded());
            // the server holds the record's standard
            String held = post(server.address() + "/api/bzt/getStandardEquipRecord",
                    "token=" + Constants.U_TOKEN + "&projectId=p8-upload&inspectionids=");
            // held is passed as the assertion message, so a failure prints the whole answer.
            assertTrue(held, held.contains("\"standardEquipRecord\":[{"));
        } finally {
            server.stop();
        }
    }

    /**
     * Opens a record's row into StandardFulfillAndMentActivity and checks its two data sources:
     * the forced-clause tab grouped by standard, and the construction-plan page for the record's
     * sub-item.
     */
    @Test
    public void aRecordsRowOpensItsFulfilmentWithTheForcedClausesOfItsStandardsAndTheItemsPlans() throws Exception {
        StandInServer server = TestHost.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            OperateDbFile.getAsset(app);
            TestHost.logIn("13800000008", "pass008");
            UserDBOperation udb = UserDBOperation.getInstance(app);
            TestHost.chooseProject("p8-fulfil", "滇池花园三期");
            String recordId = udb.addCheckRecord(new StandardInspectionRecord(), "p8-fulfil", 1);
            udb.addCheckItem(recordId, "1002", "地基", "1001", "地基与基础", "1001", "地基与基础", 0);
            udb.addStandardEquip("p8-fulfil", "1002", recordId, "24");

            StandardImplementActivity activity = openWithOneRecord();
            final ExpandableListView records = (ExpandableListView) activity.findViewById(R.id.elv_record);
            // Clicking the group view itself, rather than its upload icon, starts the fulfilment
            // screen.
            records.getExpandableListAdapter().getGroupView(0, true, null, records).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The screen is built from the exact intent the row started, so it gets the record's
            // extras.
            StandardFulfillAndMentActivity fulfil = Robolectric.buildActivity(StandardFulfillAndMentActivity.class, next).setup().get();
            // The pull-to-refresh wrapper holds the real ExpandableListView, which is reached
            // through getRefreshableView.
            final ExpandableListView clauses = ((PullToRefreshExpandableListView) fulfil.findViewById(R.id.pelv_forced_chapter)).getRefreshableView();
            TestHost.runUntil(new Callable<Boolean>() { // 强条: the forced clauses of the record's standard, from the server
                public Boolean call() {
                    return clauses.getExpandableListAdapter().getGroupCount() == 1;
                }
            });
            // The one standard in the group carries two forced clauses.
            assertEquals(2, clauses.getExpandableListAdapter().getChildrenCount(0));
            View standard = clauses.getExpandableListAdapter().getGroupView(0, true, null, clauses);
            assertEquals("GB 50300-2013", ((TextView) standard.findViewById(R.id.tv_bzbh)).getText().toString());
            // The plan list lives in a nested fragment, so planPage searches the child fragment
            // managers to reach it.
            final ListView plans = ((PullToRefreshListView) planPage(fulfil).getView().findViewById(R.id.list_refresh_view)).getRefreshableView();
            TestHost.runUntil(new Callable<Boolean>() { // 施工方案: the plans of the record's sub-item
                public Boolean call() {
                    return plans.getAdapter() != null && plans.getAdapter().getCount() > 0;
                }
            });
            assertEquals(1, plans.getAdapter().getCount());
        } finally {
            server.stop();
        }
    }

    /** Opens the screen and lets its record list show the current project's one record. */
    private static StandardImplementActivity openWithOneRecord() throws Exception {
        // No extras are passed, so the record list follows whatever project was chosen before the
        // screen opened.
        StandardImplementActivity activity = Robolectric.buildActivity(StandardImplementActivity.class).setup().get();
        final ExpandableListView records = (ExpandableListView) activity.findViewById(R.id.elv_record);
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for exactly one group keeps the test from acting on a list that is still
                // empty or still loading.
                return records.getExpandableListAdapter() != null && records.getExpandableListAdapter().getGroupCount() == 1;
            }
        });
        return activity;
    }

    /**
     * Searches two levels of fragments: the child manager of each top-level tab fragment is
     * scanned for a ConstructionPlanFragment, and the first match is returned. If no tab holds
     * one, an AssertionError fails the test with a clear message instead of a NullPointerException
     * further on.
     */
    private static ConstructionPlanFragment planPage(StandardFulfillAndMentActivity activity) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof ConstructionPlanFragment) {
                    return (ConstructionPlanFragment) page;
                }
            }
        }
        throw new AssertionError("no construction plan page");
    }

    /**
     * Sends form as a UTF-8 POST body and returns the whole reply as a string. setDoOutput(true)
     * has to come before getOutputStream for the connection to send a body, and getInputStream
     * then reads the answer. InputStream.readAllBytes needs Java 9 or later.
     */
    private static String post(String url, String form) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }
}
