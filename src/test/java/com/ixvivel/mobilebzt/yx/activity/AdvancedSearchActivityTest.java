/*
 * Checks that the advanced search screen filters the standards catalogue and that undoing the
 * choices lifts the filter. StdReadActivity starts the search screen, and the test builds that
 * screen from the recorded intent. It then picks grid cells, confirms, hands the result back with
 * receiveResult, and waits for the catalogue list to reach the expected count. The chosen filters
 * live in static fields of AdvancedSearchInfo, so they are cleared in finally whether or not an
 * assertion fails.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.AdvancedSearchInfo;
import com.ixvivel.mobilebzt.yx.bean.B_T_Standard;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSearchActivityTest {

    @Test
    public void choosingAProjectTypeNarrowsTheCatalogue() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            StdReadActivity read = Robolectric.buildActivity(StdReadActivity.class,
                    new Intent().putExtra("tag", "1")).setup().get();
            final ListView list = StdReadActivityTest.catalogue(read);
            // runUntil's answer is not checked here; the counts are asserted only after the later
            // waits.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() == 7;
                }
            });
            read.findViewById(R.id.iv_advanced_search).performClick();
            Intent started = shadowOf(read).getNextStartedActivity();
            AdvancedSearchActivity advanced = Robolectric.buildActivity(AdvancedSearchActivity.class, started).setup().get();
            GridView projects = (GridView) advanced.findViewById(R.id.gv_pro_type);
            // getView with no view to reuse builds a fresh cell, and clicking it selects the
            // second project type.
            projects.getAdapter().getView(1, null, projects).performClick(); // 市政工程
            advanced.findViewById(R.id.confirm).performClick();

            ShadowActivity shadow = shadowOf(advanced);
            // 101 is the result code that a confirmed search hands back to the catalogue screen.
            assertEquals(101, shadow.getResultCode());
            // Delivers the search screen's result to StdReadActivity as a real return would. After
            // that, the list is expected to shrink to a single standard.
            shadowOf(read).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() == 1;
                }
            });
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("CJJ 1-2008", ((B_T_Standard) list.getAdapter().getItem(0)).getSerialnumber());

            // tapping the chosen entries again picks nothing in their groups: no filter is left
            read.findViewById(R.id.iv_advanced_search).performClick();
            started = shadowOf(read).getNextStartedActivity();
            advanced = Robolectric.buildActivity(AdvancedSearchActivity.class, started).setup().get();
            projects = (GridView) advanced.findViewById(R.id.gv_pro_type);
            // This is the same cell as before; the fresh search screen is expected to show the
            // earlier pick as selected, which is why this tap clears it.
            projects.getAdapter().getView(1, null, projects).performClick();
            GridView services = (GridView) advanced.findViewById(R.id.gv_service_obj);
            services.getAdapter().getView(0, null, services).performClick(); // 施工, picked by default
            advanced.findViewById(R.id.confirm).performClick();
            shadowOf(read).receiveResult(started, shadowOf(advanced).getResultCode(), shadowOf(advanced).getResultIntent());
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() == 7;
                }
            });
            assertEquals(7, list.getAdapter().getCount());
        } finally {
            // The fields are reset even after a failure, so a later test in the same run does not
            // start with this test's filters.
            AdvancedSearchInfo.projectType = "";
            AdvancedSearchInfo.professionalType = "";
            AdvancedSearchInfo.serviceObject = "";
            AdvancedSearchInfo.businessCategory = "";
            server.stop();
        }
    }
}
