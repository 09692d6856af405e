/*
 * Tests StandardImplementYxActivity from the project popup through creating records, uploading
 * them, reloading them from the server and the forced-chapter clause page. Every test reaches the
 * screen through pickProject. That helper deletes the local p8a row and opens the screen. It then
 * lets the popup's server answer fill the list and store the project, and taps the single entry.
 * Records are written into the local database for p8a before the pick, so they show once the
 * project is chosen. drawnUploadIcon waits for a visible, laid-out upload icon in the list of a
 * given tab.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.FcEquipRecord;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StandardImplementYxActivityTest {

    /** Opens the screen and picks the account's project from the popup list, as the user does. */
    private static StandardImplementYxActivity pickProject() throws Exception {
        final UserDBOperation udb = UserDBOperation.getInstance(RuntimeEnvironment.getApplication());
        udb.deleteProject("p8a"); // an earlier test's row (the SD card outlives it) is no sign of this screen's getProject answer
        StandardImplementYxActivity activity = Robolectric.buildActivity(StandardImplementYxActivity.class).setup().get();
        activity.findViewById(R.id.tv_project_name).performClick();
        // The project list sits in the latest popup window, behind a pull-to-refresh wrapper.
        final ListView projects = ((PullToRefreshListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.search_project_plv)).getRefreshableView();
        TestHost.runUntil(new Callable<Boolean>() { // the answer fills the popup list and stores the project on a thread
            public Boolean call() {
                // The adapter alone is not enough: the test also waits for p8a to be in the
                // database, so later steps that read the project find it.
                return projects.getAdapter() != null && udb.getProjectById("p8a") != null;
            }
        });
        assertEquals(1, projects.getAdapter().getCount()); // the monomer project is not offered
        // Position 0 selects the only project offered, as a user's tap would.
        projects.performItemClick(projects, 0, 0);
        return activity;
    }

    /** The upload icon of the first record row the list has drawn on screen. */
    private static View drawnUploadIcon(StandardImplementYxActivity activity, int listId) throws Exception {
        final ExpandableListView records = ((PullToRefreshExpandableListView) activity.findViewById(listId)).getRefreshableView();
        // A one-element array lets the anonymous Callable hand back the icon it finds, because a
        // captured local cannot be reassigned from inside it.
        final View[] icon = new View[1];
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Only rows already laid out are searched, and the loop stops at the first drawn
                // row that holds an upload icon.
                for (int i = 0; i < records.getChildCount() && icon[0] == null; i++) {
                    icon[0] = records.getChildAt(i).findViewById(R.id.iv_upload);
                }
                // A found icon may not be laid out or visible yet, so it must also be shown and
                // have a nonzero height before it counts.
                return icon[0] != null && icon[0].isShown() && icon[0].getHeight() > 0;
            }
        });
        // Repeating the condition as an assertion fails the test here if runUntil returns without
        // the condition holding.
        assertTrue(icon[0] != null && icon[0].isShown() && icon[0].getHeight() > 0);
        return icon[0];
    }

    /**
     * Creating a 标准配备 record for the picked project must start SubOptionSelectYxActivity with
     * projectId p8a and category 1, and must store the new record marked as equipped.
     */
    @Test
    public void pickedProjectGetsANewA1RecordAndOpensTheItemSelection() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            TestHost.logIn("13800000008", "pass008");
            final UserDBOperation udb = UserDBOperation.getInstance(RuntimeEnvironment.getApplication());
            final StandardImplementYxActivity activity = pickProject();
            assertEquals("滇池花园一期", ((TextView) activity.findViewById(R.id.tv_project_name)).getText().toString());

            activity.findViewById(R.id.tv_new_equip).performClick();
            ListView tables = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_item);
            // Position 0 picks the first table the dialog offers.
            tables.performItemClick(tables, 0, 0);
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // peekNextStartedActivity only looks, so the intent is still there for
                    // getNextStartedActivity below.
                    return shadowOf(activity).peekNextStartedActivity() != null;
                }
            });
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SubOptionSelectYxActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("p8a", next.getStringExtra("projectId"));
            assertEquals(1, next.getIntExtra("category", 0));
            assertEquals(1, udb.getStaInRecordById(next.getStringExtra("staRecordId")).getIsEquiped()); // the old screen uploads its standards
        } finally {
            server.stop();
        }
    }

    @Test
    public void uploadSendsTheRecordWithItsItemsAndStandardsAndStoresTheNumber() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            TestHost.logIn("13800000008", "pass008");
            final UserDBOperation udb = UserDBOperation.getInstance(RuntimeEnvironment.getApplication());
            final String recordId = udb.addCheckRecord(new StandardInspectionRecord(), "p8a", 1);
            udb.addCheckItem(recordId, "1002", "地基", "1001", "地基与基础", "1001", "地基与基础", 0);
            udb.addStandardEquip("p8a", "1002", recordId, "24");
            udb.updateEquipCountSINR(1, 1, "p8a", recordId);
            udb.updateStaInRecordFinish(1, recordId);
            // An FcEquipRecord for the same staRecordId gives the forced-chapter tab a row as
            // well, so both tabs have something to draw.
            FcEquipRecord fcRecord = new FcEquipRecord();
            fcRecord.id = "fc8a";
            fcRecord.staRecordId = recordId;
            fcRecord.totalCount = 2;
            fcRecord.finish = 1;
            udb.addOrUpdateFcEquipRecord(fcRecord, "p8a");
            StandardImplementYxActivity activity = pickProject();
            // both tabs draw their record rows with an upload icon
            ((RadioButton) activity.findViewById(R.id.rb_important_chapter_equip)).setChecked(true);
            drawnUploadIcon(activity, R.id.elv_force_chapter_equip);
            ((RadioButton) activity.findViewById(R.id.rb_standard_equip)).setChecked(true);
            drawnUploadIcon(activity, R.id.elv_standard_equip).performClick(); // newest first
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return udb.getStaInRecordById(recordId).getUploaded() == 1;
                }
            });
            // BZ-0002 is the number the server returned for this upload, stored back on the local
            // record.
            assertEquals("BZ-0002", udb.getStaInRecordById(recordId).getNumber());

            // a lost record comes back from the server with its number
            udb.deleteStaRecordById(recordId);
            // iv_load_data fetches the project's records from the server, and the deleted record
            // must come back.
            activity.findViewById(R.id.iv_load_data).performClick();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // The record reappears under its old id, so the id sent with the upload is the
                    // one the server keeps.
                    return udb.getStaInRecordById(recordId) != null;
                }
            });
            assertEquals("BZ-0002", udb.getStaInRecordById(recordId).getNumber());
            // the seed's record comes too, its sub-item kept as the catalogue files it
            assertEquals("1004", udb.getAllCheckItem("r8-server").get(0).getItemId());
        } finally {
            server.stop();
        }
    }

    /**
     * A record numbered BZ-0009 is set up as already uploaded. A new forced-chapter record must
     * count the chapters of that record's standard: two clauses, both related to the project.
     */
    @Test
    public void forcedChapterRecordCountsTheChaptersOfTheLastUploadedRecordsStandards() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            TestHost.logIn("13800000008", "pass008");
            UserDBOperation udb = UserDBOperation.getInstance(RuntimeEnvironment.getApplication());
            String recordId = udb.addCheckRecord(new StandardInspectionRecord(), "p8a", 1);
            udb.addCheckItem(recordId, "1002", "地基", "1001", "地基与基础", "1001", "地基与基础", 0);
            udb.addStandardEquip("p8a", "1002", recordId, "24");
            udb.updateEquipCountSINR(1, 1, "p8a", recordId);
            StandardInspectionRecord record = udb.getStaInRecordById(recordId);
            record.setNumber("BZ-0009");
            udb.updateStaInRecord(record);
            udb.updateStaInRecord(recordId, 1, 1);
            final StandardImplementYxActivity activity = pickProject();
            // tv_new, unlike tv_new_equip in the test above, leads to
            // ForceChapterEquipListDetailActivity.
            activity.findViewById(R.id.tv_new).performClick();
            ListView tables = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_item);
            tables.performItemClick(tables, 0, 0);
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(activity).peekNextStartedActivity() != null;
                }
            });
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ForceChapterEquipListDetailActivity.class.getName(), next.getComponent().getClassName());
            final ForceChapterEquipListDetailActivity clauses = Robolectric.buildActivity(ForceChapterEquipListDetailActivity.class, next).setup().get();
            TestHost.runUntil(new Callable<Boolean>() { // the division's page lists the forced clauses from the server
                public Boolean call() {
                    // The count line is filled after the server answers, so the test waits for 2条
                    // before reading the whole line.
                    return ((TextView) clauses.findViewById(R.id.tv_count)).getText().toString().contains("2条");
                }
            });
            assertEquals("该分部工程配备2条，与工程相关2条", ((TextView) clauses.findViewById(R.id.tv_count)).getText().toString());
            // The records returned for p8a are searched for the one whose id the intent passed as
            // fcRecordId, and the test returns as soon as it is found.
            for (FcEquipRecord fcRecord : udb.getFcEquipRecords("p8a", 1, 10)) {
                if (fcRecord.id.equals(next.getStringExtra("fcRecordId"))) {
                    assertEquals(2, fcRecord.totalCount); // the two forced clauses of standard 1
                    return;
                }
            }
            // This is reached only when no stored record matches that id.
            fail("the forced-chapter record is not stored");
        } finally {
            server.stop();
        }
    }
}
