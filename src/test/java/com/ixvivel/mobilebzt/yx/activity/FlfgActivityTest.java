/*
 * Walks the laws screen through its filters and checks the titles shown after each step. The steps
 * are the default type, then quality management, then local documents for a chosen area. It then
 * checks that tapping a row starts a web page with tag 11 and the law's address under the server.
 * assertShown flattens the list into one |-joined string, so each step is a single comparison.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FlfgActivityTest {

    /** 法律法规: primary type, then local documents of a chosen area; a tap opens the text. */
    @Test
    public void lawsAreFilteredByTypeAndArea() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication()); // the splash's first-start step
            FlfgActivity activity = Robolectric.buildActivity(FlfgActivity.class).setup().get();
            final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_refresh_view)).getRefreshableView();
            assertShown(list, "中华人民共和国建筑法|建筑工程施工许可管理办法");

            activity.findViewById(R.id.zlgl_rl).performClick(); // 质量管理
            assertShown(list, "建设工程质量管理条例|云南省建设工程质量监督管理办法");

            activity.findViewById(R.id.dfxwj_rl).performClick(); // 地方性文件, then pick 北京 in the popup
            GridView areas = (GridView) shadowOf(activity.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.gv_area);
            // Item 1 of the area grid is clicked through its own view, picking the second area;
            // the area name label must then read 北京.
            areas.getAdapter().getView(1, null, areas).performClick();
            assertShown(list, "北京市建设工程质量条例");
            assertEquals("北京", ((TextView) activity.findViewById(R.id.tv_area_name)).getText().toString());

            list.getAdapter().getView(0, null, list).performClick();
            Intent web = shadowOf(activity).getNextStartedActivity();
            // The started page receives tag 11 and a url built from the server address plus the
            // law's path.
            assertEquals(11, web.getIntExtra("tag", 0));
            assertEquals(server.address() + "/laws/l5", web.getStringExtra("url"));
        } finally {
            server.stop();
        }
    }

    /** Waits for the list to show the expected titles, then checks them. */
    private static void assertShown(final ListView list, final String expected) throws Exception {
        // runUntil's result is not checked; the assertEquals after it reports the titles actually
        // shown when they never match.
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return titles(list).equals(expected);
            }
        });
        assertEquals(expected, titles(list));
    }

    /**
     * Joins each row's title in adapter order, with | between rows and none before the first. For
     * example, two rows A and B give "A|B", and an empty list gives "".
     */
    private static String titles(ListView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.append(i == 0 ? "" : "|").append(((TextView) row.findViewById(R.id.tv_news_title)).getText());
        }
        return titles.toString();
    }
}
