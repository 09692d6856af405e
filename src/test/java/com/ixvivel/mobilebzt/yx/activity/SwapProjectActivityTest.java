package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;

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
            TestHost.logIn("13800000010", "pass010");
            // as StandardImplementActivity starts it for user type 10
            SwapProjectActivity activity = Robolectric.buildActivity(SwapProjectActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SwapProjectActivity.class)).setup().get();
            final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_project_list)).getRefreshableView();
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
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("p10a", detail.getStringExtra("id"));
        } finally {
            server.stop();
        }
    }
}
