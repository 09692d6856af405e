/*
 * Checks the technical-achievements screen against the test server. It first checks the "all" tab,
 * one category tab and the banner's dot count. It then runs a keyword search through
 * SearchTechActivity and FullTechSearchActivity, ending in an intent with tag 5 and the result's
 * URL. tab reaches a pager page's list through the fragment tag the pager gives it, and titles
 * joins a list's row titles for one-line comparison.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TechAchieveActivityTest {

    /** 技术成果: the banner, the "all" and a category tab, then a keyword search; a tap opens the page. */
    @Test
    public void achievementsAreListedByCategoryAndFoundByKeyword() throws Exception {
        StandInServer server = TestHost.start();
        try {
            final TechAchieveActivity activity = Robolectric.buildActivity(TechAchieveActivity.class).setup().get();
            // Page 0 is the "all" tab, and page 2 is the category whose two titles are checked.
            final ListView all = tab(activity, 0);
            final ListView concrete = tab(activity, 2); // 混凝土技术
            // Its result isn't asserted, but the three conditions are re-checked one by one below,
            // so a timeout shows which one failed.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return all.getAdapter().getCount() == 4 && concrete.getAdapter().getCount() == 2
                            && ((LinearLayout) activity.findViewById(R.id.viewGroup)).getChildCount() == 1;
                }
            });
            assertEquals(4, all.getAdapter().getCount());
            assertEquals("高耐久性混凝土技术|自密实混凝土技术", titles(concrete));
            assertEquals(1, ((LinearLayout) activity.findViewById(R.id.viewGroup)).getChildCount()); // one banner dot

            activity.findViewById(R.id.tech_search_iv).performClick();
            final SearchTechActivity search = Robolectric.buildActivity(SearchTechActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            final ViewGroup hotWords = (ViewGroup) search.findViewById(R.id.xcf_hot_words);
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return hotWords.getChildCount() == 3;
                }
            });
            // Hot words are separate child views, and index 1 is the second of the three.
            assertEquals("BIM", ((TextView) hotWords.getChildAt(1)).getText().toString());
            ((EditText) search.findViewById(R.id.et_search)).setText("BIM");
            search.findViewById(R.id.iv_search).performClick();
            FullTechSearchActivity found = Robolectric.buildActivity(FullTechSearchActivity.class,
                    shadowOf(search).getNextStartedActivity()).setup().get();
            final ListView results = ((PullToRefreshListView) found.findViewById(R.id.plv_standard)).getRefreshableView();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return results.getAdapter().getCount() == 1;
                }
            });
            assertEquals("建筑信息模型（BIM）应用", titles(results));
            // The click goes to a newly built row view, so the handler must sit on the row itself
            // and not on the list's item click.
            results.getAdapter().getView(0, null, results).performClick();
            Intent web = shadowOf(found).getNextStartedActivity();
            assertEquals(5, web.getIntExtra("tag", 0));
            // The URL is built from the server's own address, so it matches whatever port the
            // server took.
            assertEquals(server.address() + "/tech/4", web.getStringExtra("url"));
        } finally {
            server.stop();
        }
    }

    /**
     * "android:switcher:" + pager id + ":" + position is the tag FragmentPagerAdapter gives its
     * pages. A page the pager has not created has no fragment under that tag, and getView would
     * then throw.
     */
    private static ListView tab(TechAchieveActivity activity, int position) {
        View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.slide_pager + ":" + position).getView();
        return ((PullToRefreshListView) page.findViewById(R.id.list_refresh_view)).getRefreshableView();
    }

    /**
     * Rows "A" and "B" give "A|B", one row gives its title alone, and an empty list gives an empty
     * string.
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
