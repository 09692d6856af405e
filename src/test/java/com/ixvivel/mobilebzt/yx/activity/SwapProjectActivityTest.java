/*
 * Covers two ways a logged-in account picks a project, each against the test server. The first
 * lists projects in SwapProjectActivity and narrows them with a company search. It opens the match
 * in ProjectDetailActivity, confirms it, and checks that StandardImplementActivity shows its name
 * and that Constants.projectID holds its id. The second waits for BaiDuMapActivity to place its
 * markers, clicks one, and follows the name label to a detail intent. Robolectric records started
 * intents without launching them, so each one is read from the shadow and built into a new
 * activity.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SwapProjectActivityTest {

    @Test
    public void aSearchedProjectOpensItsDetail() throws Exception {
        StandInServer server = TestHost.start();
        try {
            // The expected counts below, two projects and two markers, belong to this account's
            // data.
            TestHost.logIn("13800000010", "pass010");
            // as StandardImplementActivity starts it for user type 10
            SwapProjectActivity activity = Robolectric.buildActivity(SwapProjectActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SwapProjectActivity.class)).setup().get();
            final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_project_list)).getRefreshableView();
            // The adapter is null until the list is set up, so that is checked before the count.
            // Wrapping runUntil in assertTrue makes a timeout fail here.
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter() != null && list.getAdapter().getCount() == 2;
                }
            }));
            ((EditText) activity.findViewById(R.id.select_company_et)).setText("环湖");
            activity.findViewById(R.id.search_project_tv).performClick();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() == 1;
                }
            }));
            // getView builds row 0 to pass as the clicked view, with position 0 and id 0.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
            // The detail intent carries the project id under "id", the same value
            // Constants.projectID must hold after confirming.
            assertEquals("p10a", detail.getStringExtra("id"));

            final ProjectDetailActivity page = Robolectric.buildActivity(ProjectDetailActivity.class, detail).setup().get();
            final ListView rows = ((PullToRefreshListView) page.findViewById(R.id.pull_lv)).getRefreshableView();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return rows.getAdapter() != null && rows.getAdapter().getCount() > 0;
                }
            }));
            // The first detail row's value is the project's name, which the old screen must show
            // too.
            assertEquals("环湖东路改造", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.value_tv)).getText().toString());
            page.findViewById(R.id.tv_confirm).performClick(); // makes it the current project and opens the old screen
            Intent old = shadowOf(page).getNextStartedActivity();
            assertEquals(StandardImplementActivity.class.getName(), old.getComponent().getClassName());
            assertEquals("p10a", Constants.projectID);
            StandardImplementActivity screen = Robolectric.buildActivity(StandardImplementActivity.class, old).setup().get();
            assertEquals("环湖东路改造", ((TextView) screen.findViewById(R.id.tv_project_name)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theMapShowsTheProjectsAndAMarkersNameOpensItsDetail() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000010", "pass010");
            BaiDuMapActivity activity = Robolectric.buildActivity(BaiDuMapActivity.class).setup().get();
            final MapView map = (MapView) activity.findViewById(R.id.bmapView);
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return map.getMap().getMarkers().size() == 2;
                }
            }));
            map.getMap().performMarkerClick(map.getMap().getMarkers().get(0));
            // The name label is read as the map's last child view, the one the marker click adds.
            TextView name = (TextView) map.getChildAt(map.getChildCount() - 1);
            assertEquals("滇池花园一期", name.getText().toString());
            name.performClick();
            // The label's click starts the detail for the clicked marker's project, identified by
            // its "id" extra.
            assertEquals("p8a", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
        } finally {
            server.stop();
        }
    }
}
