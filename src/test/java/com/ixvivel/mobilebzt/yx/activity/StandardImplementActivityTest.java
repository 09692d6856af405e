package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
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
            Project project = new Project(); // as ProjectDetailActivity's 确认 stores it
            project.setId("p8-old"); // a project of this test alone: the user database outlives a test
            project.setProjectName("滇池花园一期");
            project.setProjectType("1");
            project.setUserName(Constants.U_PHONE_NUMBER);
            udb.insertOrUpdateProject(project);
            Constants.getPreferences(app).edit().putString(Constants.KEY_PROJECT_ID, "p8-old").commit();
            udb.addCheckRecord(new StandardInspectionRecord(), "p8-old", 1);

            StandardImplementActivity activity = Robolectric.buildActivity(StandardImplementActivity.class).setup().get();
            final ExpandableListView records = (ExpandableListView) activity.findViewById(R.id.elv_record);
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return records.getExpandableListAdapter() != null && records.getExpandableListAdapter().getGroupCount() == 1;
                }
            });
            assertEquals(1, records.getExpandableListAdapter().getGroupCount());
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return records.getChildCount() > 0;
                }
            });
            assertTrue(records.getChildCount() > 0); // the record row is drawn on screen

            activity.findViewById(R.id.rdb_qygb).performClick();
            final ExpandableListView units = (ExpandableListView) activity.findViewById(R.id.elv_con_unit);
            TestHost.runUntil(new Callable<Boolean>() { // the project's unit, from the local database
                public Boolean call() {
                    return units.getExpandableListAdapter() != null && units.getExpandableListAdapter().getGroupCount() == 1;
                }
            });
            units.getAdapter().getView(0, null, units).performClick(); // the list's 点击刷新 header syncs with the server
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return units.getExpandableListAdapter().getChildrenCount(0) == 2;
                }
            });
            ExpandableListAdapter adapter = units.getExpandableListAdapter();
            View unit = adapter.getGroupView(0, true, null, units);
            assertEquals("示例建设集团", ((TextView) unit.findViewById(R.id.tv_con_unit_name)).getText().toString());
            View year = adapter.getChildView(0, 1, true, null, units);
            assertEquals("得分：88", ((TextView) year.findViewById(R.id.tv_check_score)).getText().toString());
            assertEquals("评定等级：良好", ((TextView) year.findViewById(R.id.tv_check_result)).getText().toString());

            // this year's evaluation: score the first criterion (10 points at most) 8, then upload it
            adapter.getChildView(0, 0, false, null, units).findViewById(R.id.ll_begin_check).performClick();
            Intent start = shadowOf(activity).getNextStartedActivity();
            final String recordId = start.getStringExtra("evaRecordId");
            EpQuaTableActivity table = Robolectric.buildActivity(EpQuaTableActivity.class, start).setup().get();
            table.findViewById(R.id.real_score_one).performClick();
            android.app.Dialog scoring = ShadowDialog.getLatestDialog();
            scoring.findViewById(R.id.bt_score_reduce).performClick();
            scoring.findViewById(R.id.bt_score_reduce).performClick();
            scoring.findViewById(R.id.cofirm).performClick();
            assertEquals("8", ((TextView) table.findViewById(R.id.real_score_one)).getText().toString());
            table.onBackPressed();
            shadowOf(activity).receiveResult(start, 200, null);
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return units.getExpandableListAdapter().getChildView(0, 0, false, null, units).findViewById(R.id.iv_upload) != null;
                }
            });
            units.getExpandableListAdapter().getChildView(0, 0, false, null, units).findViewById(R.id.iv_upload).performClick();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return udb.getEvaRecordsById(recordId).getUploaded() == 1;
                }
            });
            assertEquals(8, udb.getEvaRecordsById(recordId).getScore());
            assertEquals(1, udb.getEvaRecordsById(recordId).getUploaded());
        } finally {
            server.stop();
        }
    }
}
