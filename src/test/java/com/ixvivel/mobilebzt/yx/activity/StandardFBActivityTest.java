/*
 * Follows question threads between an asker and answering companies through StandardFBActivity and
 * StandardFeedbackRecordActivity against the local test server. Each test reads server.data back
 * to check what the actions stored. The tests log in as different users, so the first record in
 * feedbackRecords is seen either as the user's own question or as one to answer. waitForRows is
 * the shared wait: it holds until a list shows an exact row count, which marks that a load or a
 * sent message has landed.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StandardFBActivityTest {

    /** My questions → a question's thread: its answer shows, I add a message and mark it resolved. */
    @Test
    public void theAskerFollowsUpAndResolvesAQuestion() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            StandardFBActivity inbox = Robolectric.buildActivity(StandardFBActivity.class).setup().get();
            ViewPager pages = (ViewPager) inbox.findViewById(R.id.viewpager);
            inbox.findViewById(R.id.rdb_suggest).performClick(); // the tabs switch the pages (no company tab)
            // The suggest tab maps to page 2 and the expert tab to page 0, so tab order and page
            // order differ.
            assertEquals(2, pages.getCurrentItem());
            inbox.findViewById(R.id.rdb_expert).performClick();
            assertEquals(0, pages.getCurrentItem());
            ListView mine = ((PullToRefreshListView) inbox.findViewById(R.id.plv_problem)).getRefreshableView();
            waitForRows(mine, 3);
            assertEquals(3, mine.getAdapter().getCount());
            // Tapping row 0 only records the thread's start intent; the thread screen is built
            // from it below.
            mine.performItemClick(null, 0, 0);

            StandardFeedbackRecordActivity thread = Robolectric.buildActivity(StandardFeedbackRecordActivity.class,
                    shadowOf(inbox).getNextStartedActivity()).setup().get();
            ListView messages = ((PullToRefreshListView) thread.findViewById(R.id.plv_standard_feedback_detail)).getRefreshableView();
            waitForRows(messages, 2); // the question and the company's answer
            ((EditText) thread.findViewById(R.id.et_text_content)).setText("分部工程是否同样适用？");
            thread.findViewById(R.id.tv_send).performClick();
            // Sending appends the new message to the thread, taking it from 2 rows to 3.
            waitForRows(messages, 3);
            assertEquals(3, messages.getAdapter().getCount());

            thread.findViewById(R.id.tv_resolved).performClick();
            ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratb_score)).setRating(4);
            // The rating of 4 set in the dialog goes out with the commit.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "数据提交成功".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            JsonObject question = server.data.getAsJsonArray("feedbackRecords").get(0).getAsJsonObject();
            // Joining state, score and message count lets one assertion check all three: state 2,
            // score 4 and the 3 messages.
            assertEquals("2|4|3", question.get("state").getAsInt() + "|" + question.get("score").getAsInt() + "|"
                    + question.getAsJsonArray("contents").size());
        } finally {
            server.stop();
        }
    }

    /** A second answerer is turned away once another has answered: the thread closes. */
    @Test
    public void anAnsweredQuestionTakesNoOtherAnswer() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000003", "pass003");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StandardFeedbackRecordActivity.class)
                    .putExtra("feedbackId", "r1").putExtra("chapterId", "101").putExtra("state", 1).putExtra("flag", 4);
            final StandardFeedbackRecordActivity thread = Robolectric.buildActivity(StandardFeedbackRecordActivity.class,
                    intent).setup().get();
            waitForRows(((PullToRefreshListView) thread.findViewById(R.id.plv_standard_feedback_detail)).getRefreshableView(), 2);
            ((EditText) thread.findViewById(R.id.et_text_content)).setText("应按检验批容量划分。");
            thread.findViewById(R.id.tv_send).performClick();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // The thread closes itself once the answer is turned away; the toast and the
                    // unchanged count of two messages on the server show nothing was added.
                    return thread.isFinishing();
                }
            });
            assertTrue(thread.isFinishing());
            assertEquals("此问题已有专家回复", ShadowToast.getTextOfLatestToast());
            assertEquals(2, server.data.getAsJsonArray("feedbackRecords").get(0).getAsJsonObject()
                    .getAsJsonArray("contents").size());
        } finally {
            server.stop();
        }
    }

    /** The company that answered a question marks it resolved from its inbox. */
    @Test
    public void theAnsweringCompanyMarksAQuestionResolved() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000002", "pass002");
            StandardFBActivity inbox = Robolectric.buildActivity(StandardFBActivity.class).setup().get();
            ListView received = ((PullToRefreshListView) inbox.findViewById(R.id.plv_problem)).getRefreshableView();
            waitForRows(received, 1);
            received.performItemClick(null, 0, 0);
            StandardFeedbackRecordActivity thread = Robolectric.buildActivity(StandardFeedbackRecordActivity.class,
                    shadowOf(inbox).getNextStartedActivity()).setup().get();
            waitForRows(((PullToRefreshListView) thread.findViewById(R.id.plv_standard_feedback_detail)).getRefreshableView(), 2);
            // For the answering company the status control sets the stored state to 2, the same
            // value the asker's resolve path stores.
            thread.findViewById(R.id.tv_question_status).performClick();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "数据提交成功".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            assertEquals("数据提交成功", ShadowToast.getTextOfLatestToast());
            assertEquals(2, server.data.getAsJsonArray("feedbackRecords").get(0).getAsJsonObject().get("state").getAsInt());
        } finally {
            server.stop();
        }
    }

    /** Back from the gallery (the thread paused and resumed), an emoticon code is still shown as a picture. */
    @Test
    public void emoticonsStayPicturesAfterTheGallery() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StandardFeedbackRecordActivity.class)
                    .putExtra("feedbackId", "r1").putExtra("chapterId", "101").putExtra("state", 1).putExtra("flag", 1);
            ActivityController<StandardFeedbackRecordActivity> controller =
                    Robolectric.buildActivity(StandardFeedbackRecordActivity.class, intent).setup();
            ListView messages = ((PullToRefreshListView) controller.get().findViewById(R.id.plv_standard_feedback_detail)).getRefreshableView();
            waitForRows(messages, 2);
            // A pause and resume, as when the gallery opens and returns, must not lose the
            // emoticon mapping.
            controller.pause().resume();
            ((EditText) controller.get().findViewById(R.id.et_text_content)).setText("谢谢[#1]");
            controller.get().findViewById(R.id.tv_send).performClick();
            waitForRows(messages, 3);
            TextView sent = (TextView) messages.getAdapter().getView(2, null, messages).findViewById(R.id.tv_sfeedback_content);
            // The six characters of the sent text show as three: the code [#1] becomes one U+FFFC
            // object-replacement character that carries the picture.
            assertEquals("谢谢\uFFFC", sent.getText().toString());
        } finally {
            server.stop();
        }
    }

    /**
     * Waits for an exact row count rather than a minimum, so each caller names the precise size it
     * expects.
     */
    private static void waitForRows(final ListView list, final int count) throws Exception {
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
    }
}
