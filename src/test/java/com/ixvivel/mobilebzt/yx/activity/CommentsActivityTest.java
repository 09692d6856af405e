/*
 * Posts a rating and text for standard 1 through the add-comment dialog. It then opens a fresh
 * comments screen for the same standard and checks that the one row shows the user label, the text
 * and the score. open() builds a new screen each time, so the second list must come from what was
 * saved, not from the first screen.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    /** A rating given to a standard is saved and listed when its comments are opened again. */
    @Test
    public void aRatingIsSavedAndListed() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            CommentsActivity comments = open();
            comments.findViewById(R.id.btn_add_comment).performClick();
            // The dialog is taken as the latest one shown, so no other dialog may open between the
            // click and this line.
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((RatingBar) dialog.findViewById(R.id.rbar_score)).setRating(4);
            ((EditText) dialog.findViewById(R.id.et_appraisal_content)).setText("条文清楚，便于执行");
            dialog.findViewById(R.id.bt_appraisal_confirm).performClick();
            // The success toast is awaited before reopening, so the comment is stored before the
            // list is fetched.
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "评论成功".equals(ShadowToast.getTextOfLatestToast());
                }
            }));

            final ListView list = ((PullToRefreshListView) open().findViewById(R.id.commentList)).getRefreshableView();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() == 1;
                }
            }));
            android.view.View row = list.getAdapter().getView(0, null, list);
            // The three fields are joined with | so one assertion shows all of them on failure.
            // The rating 4 is read back as the float 4.0.
            assertEquals("个人用户|条文清楚，便于执行|4.0", ((TextView) row.findViewById(R.id.tv_comment_user)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.tv_comment_content)).getText() + "|"
                    + ((RatingBar) row.findViewById(R.id.rbar_comment_score)).getRating());
        } finally {
            server.stop();
        }
    }

    /**
     * Each call builds a new, fully set-up comments screen for standardId 1.
     */
    private static CommentsActivity open() {
        return Robolectric.buildActivity(CommentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("standardId", "1")).setup().get();
    }
}
