/*
 * Runs a company join request. From TwoDimenCodeActivity, the search entry opens
 * SearchCompanyActivity, which first lists three companies and then one after a search for the
 * typed word. Tapping that row's status opens a popup where a name is entered and submitted. The
 * activity must then finish with a success toast, and a newly built SearchCompanyActivity must
 * show the company just requested.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SearchCompanyActivityTest {

    @Test
    public void aFoundCompanyGetsTheJoinRequest() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            TwoDimenCodeActivity upgrade = Robolectric.buildActivity(TwoDimenCodeActivity.class).setup().get();
            upgrade.findViewById(R.id.rl_search_company).performClick();
            final SearchCompanyActivity activity = Robolectric.buildActivity(SearchCompanyActivity.class,
                    shadowOf(upgrade).getNextStartedActivity()).setup().get();
            final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_lv)).getRefreshableView();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // The ListView's adapter includes header and footer views, so they are
                    // subtracted to get the number of company rows: three before any search.
                    return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3;
                }
            }));
            ((EditText) activity.findViewById(R.id.company_search_et)).setText("监理");
            activity.findViewById(R.id.iv_search).performClick();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1;
                }
            }));
            // Headers come first in the adapter, so position getHeaderViewsCount() is the first
            // company row.
            View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            row.findViewById(R.id.status_tv).performClick();
            // The status tap opens a popup window, fetched through the application's shadow as the
            // latest one shown.
            View pop = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
            ((EditText) pop.findViewById(R.id.name_et)).setText("张三");
            pop.findViewById(R.id.commit_btn).performClick();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return activity.isFinishing();
                }
            }));
            // Read after the activity finishes, so the toast is the one shown for the submitted
            // request.
            assertEquals("申请成功 ，请等待审核", ShadowToast.getTextOfLatestToast());
            // A fresh screen must read the pending request back from the server, proving it was
            // stored and not only toasted.
            final SearchCompanyActivity again = Robolectric.buildActivity(SearchCompanyActivity.class).setup().get();
            final TextView requested = (TextView) again.findViewById(R.id.requested_company_name_tv);
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "示例监理有限公司".equals(requested.getText().toString());
                }
            }));
        } finally {
            server.stop();
        }
    }
}
