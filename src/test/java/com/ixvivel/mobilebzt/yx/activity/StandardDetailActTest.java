package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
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

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StandardDetailActTest {

    private static StandardDetailAct open() {
        return Robolectric.buildActivity(StandardDetailAct.class, new Intent().putExtra("standard_id", "1")
                .putExtra("standard_name", "建筑工程施工质量验收统一标准").putExtra("serial_number", "GB 50300-2013")).setup().get();
    }

    private static ListView clauses(StandardDetailAct act) throws Exception {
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
            assertEquals(2, list.getAdapter().getCount());

            ((RadioButton) act.findViewById(R.id.rb_all_chapter)).setChecked(true);
            assertTrue(((RadioButton) act.findViewById(R.id.rb_forced_chapter)).isChecked());
            assertNotNull(ShadowDialog.getLatestDialog()); // the login prompt
            assertEquals(2, clauses(act).getAdapter().getCount());
        } finally {
            server.stop();
        }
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
}
