/*
 * Drives a sub-item selection through to its summary screen, with the server from TestHost.start()
 * running and a check record made directly in the user database. The record's id is passed as
 * staRecordId to SubOptionSelectYxActivity. The first child row is ticked, and the intent the next
 * button starts is handed to a newly built SubSummaryActivity. Its tree rows must spell the
 * expected path. Edit, select-all and delete must then empty both the record's check items and its
 * equipment count, and the back button must set RESULT_OK.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SubSummaryActivityTest {

    @Test
    public void summaryShowsTheTickedSubItemAndDeletingItDropsItFromTheRecord() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            UserDBOperation udb = UserDBOperation.getInstance(RuntimeEnvironment.getApplication());
            // The returned id ties the screens and the later database checks to the same record.
            String recordId = udb.addCheckRecord(new StandardInspectionRecord(), "p8ss", 1);
            Intent intent = new Intent().putExtra("areaId", "24").putExtra("projectId", "p8ss")
                    .putExtra("project_type", "1").putExtra("staRecordId", recordId).putExtra("category", 1);
            final SubOptionSelectYxActivity select = Robolectric.buildActivity(SubOptionSelectYxActivity.class, intent).setup().get();
            final ExpandableListView list = (ExpandableListView) select.findViewById(R.id.eplistView);
            // A child view can only be built once the list has an adapter, so the click waits for
            // it.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getExpandableListAdapter() != null;
                }
            });
            // getChildView builds row 0 of group 0 without a recycled view, and clicking its text
            // ticks that sub-item.
            list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.text).performClick();
            TestHost.runUntil(new Callable<Boolean>() { // ticked: the row shows the check mark
                public Boolean call() {
                    // getCompoundDrawables returns left, top, right and bottom in that order, so
                    // index 2 is the right-hand drawable. A fresh child view is built on each
                    // poll, so it reflects the current state.
                    return ((TextView) list.getExpandableListAdapter().getChildView(0, 0, false, null, list)
                            .findViewById(R.id.text)).getCompoundDrawables()[2] != null;
                }
            });
            select.findViewById(R.id.next_btn).performClick();
            // peekNextStartedActivity leaves the intent queued for getNextStartedActivity below,
            // which removes it.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(select).peekNextStartedActivity() != null;
                }
            });
            Intent next = shadowOf(select).getNextStartedActivity();
            assertEquals(SubSummaryActivity.class.getName(), next.getComponent().getClassName());
            SubSummaryActivity summary = Robolectric.buildActivity(SubSummaryActivity.class, next).setup().get();
            ListView tree = (ListView) summary.findViewById(R.id.zl_tree_lv);
            StringBuilder rows = new StringBuilder();
            // Each row adds its name plus '/', so three rows give the path with a trailing slash.
            for (int i = 0; i < tree.getAdapter().getCount(); i++) {
                rows.append(((TextView) tree.getAdapter().getView(i, null, tree).findViewById(R.id.id_treenode_name)).getText()).append('/');
            }
            assertEquals("质量分项/地基与基础/地基/", rows.toString());
            // One ticked sub-item yields exactly one check item for the record.
            assertEquals(1, udb.getAllCheckItem(recordId).size());

            // Edit mode comes first, then select-all, then delete. The counts are read straight
            // after with no wait, so the deletion has to finish within the click.
            summary.findViewById(R.id.edit_data_btn).performClick();
            summary.findViewById(R.id.select_all_btn).performClick();
            summary.findViewById(R.id.delete_btn).performClick();
            assertEquals(0, udb.getAllCheckItem(recordId).size());
            assertEquals(0, udb.getStandardEquipCount(recordId));
            summary.findViewById(R.id.left).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(summary).getResultCode());
        } finally {
            server.stop();
        }
    }
}
