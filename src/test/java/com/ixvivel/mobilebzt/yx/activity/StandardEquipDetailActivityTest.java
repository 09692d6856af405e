/*
 * Tests the screen that lists the standards attached to an inspection record, with each record
 * built directly through UserDBOperation. The first test adds a standard through
 * AddStandardActivityNew from that screen and completes the record. It then checks that the
 * completed record survives the removal of unfinished records and the back path through the option
 * screen. The second test opens a record that has no check items.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;
import com.ixvivel.mobilebzt.yx.view.NoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StandardEquipDetailActivityTest {

    @Test
    public void addedStandardCountsInTheRecordAndCompletionFinishesIt() throws Exception {
        StandInServer server = TestHost.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            OperateDbFile.getAsset(app);
            final UserDBOperation udb = UserDBOperation.getInstance(app);
            // Builds a record with one check item, 1002 under parent 1001, and one standard
            // already attached to that item, so the count starts at 1.
            final String recordId = udb.addCheckRecord(new StandardInspectionRecord(), "p8a", 1);
            udb.addCheckItem(recordId, "1002", "地基", "1001", "地基与基础", "1001", "地基与基础", 0);
            udb.addStandardEquip("p8a", "1002", recordId, "24");
            StandardEquipDetailActivity detail = Robolectric.buildActivity(StandardEquipDetailActivity.class,
                    new Intent().putExtra("staRecordId", recordId).putExtra("ids", "1002")).setup().get();

            detail.findViewById(R.id.tv_add_standard).performClick();
            Intent add = shadowOf(detail).getNextStartedActivity();
            // The add screen is scoped by the check item's parent id, the 1001 stored with the
            // item.
            assertEquals("1001", add.getStringExtra("depId"));
            AddStandardActivityNew adding = Robolectric.buildActivity(AddStandardActivityNew.class, add).setup().get();
            final ListView standards = ((PullToRefreshListView) adding.findViewById(R.id.plv_add_standard_list)).getRefreshableView();
            ((android.widget.EditText) adding.findViewById(R.id.et_search_text)).setText("JGJ 59");
            adding.findViewById(R.id.iv_search_standard).performClick();
            // Searching by serial number narrows the list to exactly one standard.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return standards.getAdapter().getCount() == 1;
                }
            });
            standards.getAdapter().getView(0, null, standards).findViewById(R.id.iv_add_standard).performClick();
            // One existing standard plus the one just added gives 2; the wait covers the add
            // landing after the click returns.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return udb.getStandardEquipCount(recordId) == 2;
                }
            });
            assertEquals(2, udb.getStandardEquipCount(recordId));

            detail.findViewById(R.id.tv_complete).performClick();
            udb.deleteStaRecords(); // what the record list does on resume with unfinished records
            // The record is still there after the cleanup, so completing it must have stopped it
            // counting as unfinished.
            assertNotNull(udb.getStaInRecordById(recordId));
            assertEquals(StandardImplementYxActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            // back from the record list through its option screen: 确定 keeps the finished record
            SubOptionSelectYxActivity options = SubOptionSelectYxActivityTest.open(recordId);
            options.onBackPressed();
            // The confirm button of the back dialog must keep the finished record, not delete it.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
            assertNotNull(udb.getStaInRecordById(recordId));
        } finally {
            server.stop();
        }
    }

    @Test
    public void recordWithoutCheckItemsOpensWithNoPages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        OperateDbFile.getAsset(app);
        UserDBOperation udb = UserDBOperation.getInstance(app);
        // No addCheckItem call here, and the intent carries no ids extra, so there is nothing to
        // page through.
        String recordId = udb.addCheckRecord(new StandardInspectionRecord(), "p8a", 1);
        StandardEquipDetailActivity detail = Robolectric.buildActivity(StandardEquipDetailActivity.class,
                new Intent().putExtra("staRecordId", recordId)).setup().get();
        assertEquals(0, ((NoScrollViewPager) detail.findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
