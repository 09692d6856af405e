/*
 * Checks the personal-centre screen reached from HomeActivity in three cases: an expert account,
 * an account with a pending company invite, and a guest. setUp starts a StandInServer and loads
 * the asset database before each test, and tearDown stops the server. open() builds Home, clicks
 * its personal-centre entry and builds PersonalCenterActivity from the intent Home started, so the
 * screen receives the extras Home really sends. Shown values are read through text(), and each
 * asynchronous load is awaited with TestHost.runUntil before asserting.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    /**
     * Created afresh in setUp for each test; the invite test reads the account state back from it
     * after the accept.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
        OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the personal centre from the home screen. */
    private PersonalCenterActivity open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_personal_center).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
    }

    /**
     * Casts the found view to TextView, so an id that names another kind of view fails with
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedInExpertSeesNameTypeIntegralAndFollowers() throws Exception {
        TestHost.logIn("13800000003", "pass003");
        final PersonalCenterActivity center = open();
        // The fans count becomes numeric only after the user data arrives, and waiting on it lets
        // the fields below be asserted in their loaded state.
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(center, R.id.tv_fans_count).matches("\\d+");
            }
        });

        assertEquals("专家用户", text(center, R.id.tv_account));
        assertEquals("专家用户", text(center, R.id.tv_account_type));
        assertEquals("积分:50", text(center, R.id.tv_integral));
        assertEquals("1", text(center, R.id.tv_fans_count));
        assertEquals("0", text(center, R.id.tv_concern_count));
        assertEquals(View.GONE, center.findViewById(R.id.tv_upgrade_accout).getVisibility());
    }

    @Test
    public void aPendingInviteShowsAndIsAccepted() throws Exception {
        TestHost.logIn("13800000001", "pass001");
        final PersonalCenterActivity center = open();
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "示例建设集团邀请您加入".equals(text(center, R.id.tv_account_type));
            }
        });
        assertEquals("示例建设集团邀请您加入", text(center, R.id.tv_account_type));
        center.findViewById(R.id.tv_account_type).performClick();
        // The invite screen is built from the intent the centre started when the invite text was
        // tapped, so it gets the extras the centre attached.
        final UpgradeCompanyctivity upgrade = Robolectric.buildActivity(UpgradeCompanyctivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        assertEquals("备注：项目部邀请", text(upgrade, R.id.remark_tv));
        upgrade.findViewById(R.id.sure_btn).performClick();
        // Finishing marks the accept request as done; only then is the server's account expected
        // to show userType 1.
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return upgrade.isFinishing();
            }
        });
        assertEquals(1, server.account("13800000001").get("userType").getAsInt());

        Constants.U_NICK_NAME = null; // set again by the user info
        PersonalCenterActivity again = open(); // the treated invite is no longer offered
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A non-null nick name shows the new user-info load has completed, so the
                // visibility check below sees the settled screen.
                return Constants.U_NICK_NAME != null;
            }
        });
        assertEquals(View.GONE, again.findViewById(R.id.tv_account_type).getVisibility());
    }

    @Test
    public void guestTapsLoginToOpenTheLoginScreen() throws Exception {
        // Clearing the stored user data puts the centre in its guest state, which is asserted at
        // once without waiting on the server.
        LoginUtils.clearUserData(RuntimeEnvironment.getApplication());
        PersonalCenterActivity center = open();
        assertEquals(PersonalCenterActivity.NOT_LOGIN_IN, text(center, R.id.tv_account));
        assertEquals(View.GONE, center.findViewById(R.id.tv_integral).getVisibility());
        center.findViewById(R.id.tv_account).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }
}
