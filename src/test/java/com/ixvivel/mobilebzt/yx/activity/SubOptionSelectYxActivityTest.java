/*
 * Tests SubOptionSelectYxActivity, the sub-item picker for a record of project p8a. A sub-item is
 * ticked either directly at the second level or at the third level through its dialog, and then
 * 开始检查 is tapped. That must save the check item with its department and add the standards that
 * apply. open() builds the intent the project screen would send and waits for the adapter;
 * newCheck() taps the button and waits for the next screen to start. Each test writes its own new
 * record first, so the counts read back belong to that record alone.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SubOptionSelectYxActivityTest {

    @Test
    public void tickedSubItemIsSavedWithItsStandardsAndOpensTheEquipmentDetail() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            UserDBOperation udb = UserDBOperation.getInstance(RuntimeEnvironment.getApplication());
            String recordId = udb.addCheckRecord(new StandardInspectionRecord(), "p8a", 1);
            SubOptionSelectYxActivity activity = open(recordId);
            final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.eplistView);
            // The adapter is read once and reused. Each getChildView call builds a fresh row,
            // which is how the tick is seen after the click.
            final ExpandableListAdapter adapter = list.getExpandableListAdapter();
            assertEquals(2, adapter.getGroupCount()); // 室外工程 is left out of table A.1
            TextView ground = (TextView) adapter.getChildView(0, 0, false, null, list).findViewById(R.id.text);
            assertEquals("地基", ground.getText().toString());
            ground.performClick();
            TestHost.runUntil(new Callable<Boolean>() { // ticked: the row shows the check mark
                public Boolean call() {
                    // getCompoundDrawables returns left, top, right and bottom in that order.
                    // Index 2 is the right-hand drawable where the tick shows, and it is null
                    // while the row is unticked.
                    return ((TextView) adapter.getChildView(0, 0, false, null, list).findViewById(R.id.text)).getCompoundDrawables()[2] != null;
                }
            });
            newCheck(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(StandardEquipDetailActivity.class.getName(), next.getComponent().getClassName());
            // ids carries the id of the ticked sub-item, 1002 for 地基.
            assertEquals("1002", next.getStringExtra("ids"));
            List<CheckItem> items = udb.getAllCheckItem(recordId);
            // The saved item keeps its department name, 地基与基础.
            assertEquals("地基与基础", items.get(0).getDepName());
            // One standard applies to 地基, so the record gets exactly one standard row.
            assertEquals(1, udb.getStandardEquipCount(recordId));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aTickedThirdLevelSubItemIsKeptWithItsStandards() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            UserDBOperation udb = UserDBOperation.getInstance(RuntimeEnvironment.getApplication());
            String recordId = udb.addCheckRecord(new StandardInspectionRecord(), "p8a", 1);
            SubOptionSelectYxActivity activity = open(recordId);
            final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.eplistView);
            // Child 1 of group 0 is 基础, which has a third level, so clicking it opens a dialog
            // instead of ticking the row.
            TextView foundation = (TextView) list.getExpandableListAdapter().getChildView(0, 1, false, null, list).findViewById(R.id.text);
            assertEquals("基础", foundation.getText().toString());
            foundation.performClick(); // opens its third level
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
                }
            });
            android.app.Dialog third = ShadowDialog.getLatestDialog();
            ListView items = (ListView) third.findViewById(R.id.item_third_dialog_lv);
            // The dialog row is built from its adapter. Clicking its text ticks 混凝土基础 before
            // confirming.
            TextView concrete = (TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.text1);
            assertEquals("混凝土基础", concrete.getText().toString());
            concrete.performClick();
            third.findViewById(R.id.tv_confirm).performClick();
            ShadowLooper.idleMainLooper(); // the list is drawn again before the next tap
            newCheck(activity);
            // The stored item is the third-level sub-item, id 1004.
            assertEquals("1004", udb.getAllCheckItem(recordId).get(0).getItemId());
            assertEquals(2, udb.getStandardEquipCount(recordId)); // standards 1 and 2 apply to it
        } finally {
            server.stop();
        }
    }

    /** Opens the sub-item picker for a record of project p8a, as StandardImplementYxActivity does, and lets it list the sub-items. */
    static SubOptionSelectYxActivity open(String recordId) throws Exception {
        // areaId 24, project_type 1 and category 1 are the values the project screen sends.
        // staRecordId ties the saved items to the test's record.
        Intent intent = new Intent().putExtra("areaId", "24").putExtra("projectId", "p8a")
                .putExtra("project_type", "1").putExtra("staRecordId", recordId).putExtra("category", 1);
        SubOptionSelectYxActivity activity = Robolectric.buildActivity(SubOptionSelectYxActivity.class, intent).setup().get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.eplistView);
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Tests read groups straight from the adapter after open returns, so it must be
                // set first.
                return list.getExpandableListAdapter() != null;
            }
        });
        return activity;
    }

    /** Taps 开始检查 and lets the picker save the ticked sub-items until it opens the next screen. */
    private static void newCheck(final SubOptionSelectYxActivity activity) throws Exception {
        activity.findViewById(R.id.new_check_tv).performClick();
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity leaves the started intent in place, so the caller can
                // still take it with getNextStartedActivity.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
    }
}
