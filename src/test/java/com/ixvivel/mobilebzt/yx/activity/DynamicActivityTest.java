/*
 * Exercises the news screen's two tabs. On the standards tab, the list is filtered by status down
 * to one draft, which is followed through its news page, clause list and feedback form. A draft
 * page is also opened directly. On the industry tab, the list and banner are checked, including a
 * banner that arrives while the screen is paused. Each step builds the next activity from the
 * intent the previous one started, and waits on list counts before reading rows.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.fragment.StandardFragment;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DynamicActivityTest {

    /** 标准动态 → 征求意见 filter → the draft's news page → its clauses → feedback on the draft. */
    @Test
    public void aDraftUnderConsultationIsFoundAndGetsFeedback() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
            final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_refresh_view)).getRefreshableView();
            // The wait's result is ignored here; the assertEquals after it is what fails when the
            // count never reaches 3.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() == 3;
                }
            });
            assertEquals(3, list.getAdapter().getCount()); // Yunnan standards news of every status

            ((CheckBox) activity.findViewById(R.id.cb_check_item)).setChecked(true);
            // Checking the box opens a popup of states. Its list is found through the latest popup
            // window on the application.
            ListView states = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.lv_all_item);
            states.performItemClick(null, 2, 2); // 征求意见
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() == 1;
                }
            });
            // After filtering only one row is left. Its view is built from the adapter and clicked
            // to start the news page.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("住宅工程质量分户验收规程征求意见", ((TextView) row.findViewById(R.id.tv_news_title)).getText().toString());
            row.performClick();

            Intent web = shadowOf(activity).getNextStartedActivity();
            WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
            // The page intent's type extra must equal StandardFragment.type, a static field that
            // the finally block puts back to -1.
            assertEquals(StandardFragment.type, web.getIntExtra("type", 0));
            // The see-all link on the news page starts the draft's clause page, built from that
            // started intent.
            page.findViewById(R.id.tv_see_all).performClick();
            DraftDetailActivity draft = Robolectric.buildActivity(DraftDetailActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup().get();
            final ListView clauses = ((PullToRefreshListView) draft.findViewById(R.id.pull_lv)).getRefreshableView();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // Waits for all five rows of the clause list before row 3 is read.
                    return clauses.getAdapter().getCount() == 5;
                }
            });
            View clause = clauses.getAdapter().getView(3, null, clauses); // the draft's clauses, 4.0.1 under "4 分户验收"
            assertEquals("住宅工程在竣工验收前应进行分户验收。", ((TextView) clause.findViewById(R.id.tv_chapter_brief)).getText().toString());
            // The create-feedback button starts the feedback form for this draft. The typed text
            // is submitted, and the form is expected to close on success.
            draft.findViewById(R.id.bt_create_fb).performClick();
            StandardFeedBackActivity feedback = Robolectric.buildActivity(StandardFeedBackActivity.class,
                    shadowOf(draft).getNextStartedActivity()).setup().get();
            ((EditText) feedback.findViewById(R.id.et_instruction)).setText("分户验收的记录表格式建议统一");
            feedback.findViewById(R.id.bt_submit).performClick();
            // Final copy so the anonymous Callable can read it.
            final StandardFeedBackActivity sent = feedback;
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return sent.isFinishing();
                }
            });
            assertEquals("数据提交成功", ShadowToast.getTextOfLatestToast());
            assertTrue(feedback.isFinishing());
        } finally {
            // StandardFragment.type is static, so it is reset to -1 even when the test fails,
            // keeping the value from reaching other tests.
            StandardFragment.type = -1;
            server.stop();
        }
    }

    /** A draft page whose standard has clauses lays out its heading and clause rows. */
    @Test
    public void aDraftWithClausesOpens() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            // Opened straight from an intent with standard_id 1, without going through the news
            // list.
            DraftDetailActivity draft = Robolectric.buildActivity(DraftDetailActivity.class,
                    new Intent().putExtra("standard_id", "1")).setup().get();
            final ListView clauses = ((PullToRefreshListView) draft.findViewById(R.id.pull_lv)).getRefreshableView();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // getChildCount counts row views laid out on screen, not adapter items. More
                    // than one means rows beyond the first have been drawn.
                    return clauses.getChildCount() > 1;
                }
            });
            assertTrue(clauses.getChildCount() > 1);
        } finally {
            server.stop();
        }
    }

    /** 行业动态: the industry banner and industry news only. */
    @Test
    public void theIndustryTabShowsItsBannerAndNews() throws Exception {
        StandInServer server = TestHost.start();
        try {
            // Unlike the other tests here, no login is done before the screen opens.
            final DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
            ((RadioGroup) activity.findViewById(R.id.rg_select)).check(R.id.rb_dynamic_industry);
            final View industry = activity.getSupportFragmentManager().findFragmentByTag("dynamic_industry").getView();
            final ListView list = ((PullToRefreshListView) industry.findViewById(R.id.list_refresh_view)).getRefreshableView();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // Both the single news row and the single banner dot must be present before
                    // the asserts run.
                    return list.getAdapter().getCount() == 1
                            && ((LinearLayout) industry.findViewById(R.id.viewGroup)).getChildCount() == 1;
                }
            });
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("行业动态：装配式建筑加快发展", ((TextView) row.findViewById(R.id.tv_news_title)).getText().toString());
            assertEquals(1, ((LinearLayout) industry.findViewById(R.id.viewGroup)).getChildCount()); // one banner dot
        } finally {
            server.stop();
        }
    }

    /** 行业动态's banner, when its photos arrive after the screen was left, waits for the screen's return to scroll. */
    @Test
    public void theIndustryBannerDoesNotScrollWhilePaused() throws Exception {
        StandInServer server = TestHost.start();
        try {
            ActivityController<DynamicActivity> controller = Robolectric.buildActivity(DynamicActivity.class).setup();
            // Here the tab is chosen by clicking its button, and the pause follows at once, before
            // the photos can arrive.
            controller.get().findViewById(R.id.rb_dynamic_industry).performClick();
            controller.pause(); // left before the photos arrive
            final ViewPager banner = (ViewPager) controller.get().findViewById(R.id.viewPager);
            // A non-null adapter means the photos have arrived and been set on the pager while the
            // screen is paused.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return banner.getAdapter() != null;
                }
            });
            // Runs five seconds of main-looper time. If a timed scroll had been posted it would
            // run now, so the page still being 200 afterwards shows none ran while paused.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertEquals(200, banner.getCurrentItem()); // the one photo's starting page
        } finally {
            server.stop();
        }
    }
}
