/*
 * Checks the clause list of one standard in StandardDetailAct. open builds the activity for
 * standard 1, clauses waits until the pull-to-refresh list has rows, and openClause clicks a row
 * and waits for a new clause dialog. The tests cover a reader without login who sees only the
 * forced clauses, a logged-in reader who sees all of them, and feedback sent from a clause's
 * dialog that later shows in that dialog. The last test checks that BZTSystenDBOperation pages
 * back from a clause.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.B_T_Chapter;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StandardDetailActTest {

    /**
     * Each call builds a fresh activity for standard id 1 with its name and serial number as
     * extras. No login state is set here, so callers set it first.
     */
    private static StandardDetailAct open() {
        return Robolectric.buildActivity(StandardDetailAct.class, new Intent().putExtra("standard_id", "1")
                .putExtra("standard_name", "建筑工程施工质量验收统一标准").putExtra("serial_number", "GB 50300-2013")).setup().get();
    }

    private static ListView clauses(StandardDetailAct act) throws Exception {
        // The rows live in the ListView inside the PullToRefreshListView. The wait ends once at
        // least one row is there, not when loading is known to be done.
        final ListView list = ((PullToRefreshListView) act.findViewById(R.id.pull_lv)).getRefreshableView();
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    @Test
    public void withoutLoginOnlyTheForcedClausesAreShown() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            Constants.U_TOKEN = "";
            StandardDetailAct act = open();
            ListView list = clauses(act);
            // Two rows here, against seven for a logged-in reader in
            // aLoggedInReaderGetsAllClausesAndOpensOne.
            assertEquals(2, list.getAdapter().getCount());

            ((RadioButton) act.findViewById(R.id.rb_all_chapter)).setChecked(true);
            // Choosing all chapters without login is turned back: the forced-chapter button ends
            // up checked, a dialog is shown and the list keeps its two rows.
            assertTrue(((RadioButton) act.findViewById(R.id.rb_forced_chapter)).isChecked());
            assertNotNull(ShadowDialog.getLatestDialog()); // the login prompt
            assertEquals(2, clauses(act).getAdapter().getCount());
        } finally {
            server.stop();
        }
    }

    /** Feedback sent from a clause's dialog is listed in that clause's dialog from then on. */
    @Test
    public void feedbackJustSentShowsInTheClauseDialog() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            TestHost.logIn("13800000003", "pass003");
            StandardDetailAct act = open();
            ListView list = clauses(act);
            // The same last row is opened before and after the feedback, so the record list is
            // read for the clause the feedback was sent from.
            int last = list.getAdapter().getCount() - 1;
            Dialog clause = openClause(list, last);
            clause.findViewById(R.id.tv_standard_feedback).performClick();
            final StandardFeedBackActivity feedback = Robolectric.buildActivity(StandardFeedBackActivity.class,
                    shadowOf(act).getNextStartedActivity()).setup().get();
            ((EditText) feedback.findViewById(R.id.et_instruction)).setText("本条是否适用于改建工程？");
            feedback.findViewById(R.id.bt_submit).performClick();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return feedback.isFinishing();
                }
            });
            // The dialog is closed before the clause is opened again, so openClause waits for a
            // new dialog whose record list is loaded afresh.
            clause.findViewById(R.id.chapter_detail_close_btn).performClick();

            final ListView records = (ListView) openClause(list, last).findViewById(R.id.lv_fb_record);
            // runUntil's result is asserted, so if exactly one record never appears in time the
            // test fails here.
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return records.getAdapter() != null && records.getAdapter().getCount() == 1;
                }
            }));
            TextView text = (TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.tv_content);
            assertEquals("本条是否适用于改建工程？", text.getText().toString());
        } finally {
            // U_TOKEN is static and outlives this test, so it is reset whether the test passes or
            // not.
            Constants.U_TOKEN = "";
            server.stop();
        }
    }

    /**
     * Keeps the dialog that was latest before the click and waits for a different one that is
     * showing and has the clause content view. Returning the latest dialog then returns that new
     * one.
     */
    private static Dialog openClause(ListView list, int row) throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        list.getAdapter().getView(row, null, list).performClick();
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.tv_chapter_content) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aLoggedInReaderGetsAllClausesAndOpensOne() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            TestHost.logIn("13800000002", "pass002");
            StandardDetailAct act = open(); // a logged-in reader starts on all clauses
            final ListView list = clauses(act);
            assertEquals(7, list.getAdapter().getCount());
            // Headings are drawn as rows that do not take clicks, so the click below goes to the
            // clause at row 3.
            assertFalse(list.getAdapter().getView(2, null, list).isClickable()); // the heading "3 基本规定"

            list.getAdapter().getView(3, null, list).performClick();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                            && ShadowDialog.getLatestDialog().findViewById(R.id.tv_chapter_content) != null;
                }
            });
            Dialog clause = ShadowDialog.getLatestDialog();
            assertTrue(clause.isShowing());
        } finally {
            Constants.U_TOKEN = "";
            server.stop();
        }
    }

    /** Pulling down above a clause opened from a search brings back every clause before it. */
    @Test
    public void pullDownAboveASearchedClauseKeepsEachEarlierClause() throws Exception {
        // No server is needed after this; the test only reads the local standards database.
        TestHost.start().stop(); // mounts the SD card
        OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
        BZTSystenDBOperation bztdb = BZTSystenDBOperation.getInstance(RuntimeEnvironment.getApplication());
        List<String> ids = new ArrayList<String>();
        // Collects every chapter _id of standard 1 in the cursor's order, so ids.get(3) is the
        // fourth clause and ids.get(2) is the one just before it.
        Cursor all = bztdb.getChapterCursor("1", 1);
        while (all.moveToNext()) {
            ids.add(all.getString(all.getColumnIndex("_id")));
        }
        all.close();
        // Asking for up to 20 chapters before the fourth one yields its three predecessors, with
        // the one just before it last in the list.
        List<B_T_Chapter> before = bztdb.getChaptersBySid("1", ids.get(3), 2, 1, 20);
        assertEquals(3, before.size());
        assertEquals(ids.get(2), before.get(2).getId());
    }
}
