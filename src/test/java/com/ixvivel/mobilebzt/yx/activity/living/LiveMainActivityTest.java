/*
 * Checks the live hub's history tab against a local server. openHistory logs in, waits for the
 * login's IM session, builds LiveMainActivity, and returns the history fragment's list once it has
 * rows. It also stores the built activity in the static hub field, which the tests use to inspect
 * state and to read the next started activity. One test confirms the hub's IM login shows no
 * offline notice and that a history row opens LocalLiveActivity. The other deletes a course as the
 * host, then confirms the viewer's history still lists the remaining course.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.fragment.live.LiveViewHistoryListFragment;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LiveMainActivityTest {

    /** Opens the hub on the history tab, logged into IM; a history row plays its course. */
    static LiveMainActivity hub;

    static ListView openHistory(StandInServer server, String user, String password) throws Exception {
        TestHost.logIn(user, password);
        // The wait lets TestHost.logIn's IM session come up before the hub is built, so the hub's
        // own login follows it instead of overlapping it.
        TestHost.runUntil(new Callable<Boolean>() { // the login's own IM session, before the hub's
            public Boolean call() {
                return TIMManager.getInstance().getLoginUser() != null;
            }
        });
        LiveMainActivity activity = hub = Robolectric.buildActivity(LiveMainActivity.class).setup().get();
        ListView list = null;
        // The list is looked up in whichever support fragment is a LiveViewHistoryListFragment. If
        // none exists, list stays null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LiveViewHistoryListFragment) {
                list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.plv_list)).getRefreshableView();
            }
        }
        final ListView rows = list;
        // History rows come from the server, so the list is returned only after its adapter exists
        // and holds at least one row.
        assertTrue(TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() > 0;
            }
        }));
        return rows;
    }

    @Test
    public void hubLogsIntoImAndItsHistoryRowPlaysTheCourse() throws Exception {
        StandInServer server = TestHost.start();
        try {
            ListView rows = openHistory(server, "13800000001", "pass001");
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // mLoginHelper is read by reflection. A non-null helper together with login
                    // user 1001 shows the hub ran its own IM login.
                    return ReflectionHelpers.getField(hub, "mLoginHelper") != null
                            && "1001".equals(TIMManager.getInstance().getLoginUser());
                }
            }));
            // the hub's IM login again on this device keeps the session: no 下线通知
            ShadowLooper.idleMainLooper();
            assertTrue(LoginUtils.isLogin());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // A dialog that is showing and holds a tv_title view counts as the offline notice,
                // and no such dialog may be present.
                assertFalse(dialog.isShowing() && dialog.findViewById(R.id.tv_title) != null);
            }
            // Row 0 is built straight from the adapter, so its title is read without waiting for
            // layout.
            android.view.View row = rows.getAdapter().getView(0, null, rows);
            assertEquals("脚手架验收", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            // The row view and position 0 reach the list's click listener, which must start
            // LocalLiveActivity from the hub.
            rows.performItemClick(row, 0, 0);
            Intent started = shadowOf(hub).getNextStartedActivity();
            assertEquals(LocalLiveActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void historyStillListsAfterAWatchedVideoIsDeleted() throws Exception {
        StandInServer server = TestHost.start();
        try {
            // the expert deletes 脚手架验收, which the personal user watched last
            TestHost.logIn("13800000003", "pass003");
            LiveListForPersonalActivity lives = Robolectric.buildActivity(LiveListForPersonalActivity.class,
                    new Intent().putExtra("hostUid", "1003").putExtra("tag", "1")).setup().get();
            final ListView lived = LocalLiveActivityTest.rows(lives);
            // Row 2's operate icon opens a menu dialog, and its delete button opens a confirm
            // AlertDialog. Each is taken as the latest dialog of its kind.
            lived.getAdapter().getView(2, null, lived).findViewById(R.id.operate_iv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_live_btn).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // The count dropping to 3 shows the delete reply arrived and the list reloaded
                    // without that row.
                    return lived.getAdapter().getCount() == 3;
                }
            }));
            // The viewer then logs in through openHistory. With the deleted course gone, the next
            // course must come up as the top history row.
            ListView rows = openHistory(server, "13800000001", "pass001");
            android.view.View row = rows.getAdapter().getView(0, null, rows);
            assertEquals("模板工程施工要点", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
