/*
 * Checks the category screen's course grid against a local server. It opens category 1 and
 * confirms newest-first order. It then changes the sort through the popup behind one checkbox, and
 * picks the all-categories entry from the popup behind another. The shows helper compares the grid
 * to an exact ordered list of titles, so a missing, extra or reordered course fails the check.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshGridView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoCategoryActivityTest {

    @Test
    public void aCategorysCoursesShowNewestFirstResortByPopularityAndAllShowsEvery() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            // Both extras use the activity's own key constants, and type 1 selects the category
            // whose two courses are expected below.
            Intent intent = new Intent().putExtra(LocalVideoCategoryActivity.EXTRA_KEY_COURSE_TYPE, "1")
                    .putExtra(LocalVideoCategoryActivity.EXTRA_KEY_COURSE_NAME, "施工规范");
            LocalVideoCategoryActivity category = Robolectric.buildActivity(LocalVideoCategoryActivity.class, intent)
                    .setup().get();
            GridView grid = ((PullToRefreshGridView) category.findViewById(R.id.video_gridView)).getRefreshableView();
            assertTrue(shows(grid, "模板工程施工要点", "脚手架验收"));
            ((CheckBox) category.findViewById(R.id.cb_check_item)).setChecked(true);
            // Checking the box opens a popup window, and its sort list is found in the latest
            // popup recorded on the application's shadow.
            ListView orders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.lv_all_item);
            // Item 1 of the sort list orders by popularity, which swaps the two courses.
            orders.performItemClick(null, 1, 1);
            assertTrue(shows(grid, "脚手架验收", "模板工程施工要点"));
            // 全部: every category's courses
            ((CheckBox) category.findViewById(R.id.cb_chapter)).setChecked(true);
            ListView categories = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.lv_all_item);
            // Item 0 of the category list is the all entry, which adds a third course after the
            // first two.
            categories.performItemClick(null, 0, 0);
            assertTrue(shows(grid, "脚手架验收", "模板工程施工要点", "混凝土强度标准解读"));
        } finally {
            server.stop();
        }
    }

    /**
     * Returns what TestHost.runUntil reports for the condition, so callers assert on the result.
     */
    private static boolean shows(final GridView grid, final String... titles) throws Exception {
        return TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A count mismatch fails at once. For example, with two expected titles and three
                // items, the condition stays false.
                if (grid.getAdapter().getCount() != titles.length) {
                    return false;
                }
                for (int i = 0; i < titles.length; i++) {
                    // Each grid item is cast to LiveInfoJson and compared by position, so order
                    // matters as much as content.
                    if (!titles[i].equals(((LiveInfoJson) grid.getAdapter().getItem(i)).getTitle())) {
                        return false;
                    }
                }
                return true;
            }
        });
    }
}
