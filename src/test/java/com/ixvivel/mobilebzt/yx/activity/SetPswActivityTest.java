/*
 * Exercises setting a password for a user logged in by SMS code. SettingActivity's set-password
 * row starts SetPswActivity, which is built from that started intent, given two matching new
 * passwords and confirmed. The test waits for it to finish and checks the toast, then clears the
 * stored user data and logs in again with the new password. The server from TestHost.start is
 * stopped in finally, so a failed assertion does not leave it running.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SetPswActivityTest {

    @Test
    public void smsLoggedInUserSetsAPasswordToLogInWith() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000003", "pass003");
            // LOGIN_WAY is static state that must be set before SettingActivity is built; with a
            // password login that screen hides the set-password row clicked below, as
            // SettingActivityTest checks.
            Constants.LOGIN_WAY = 2; // an SMS-code login
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            setting.findViewById(R.id.rl_set_password).performClick();
            final SetPswActivity set = Robolectric.buildActivity(SetPswActivity.class,
                    shadowOf(setting).getNextStartedActivity()).setup().get();
            ((EditText) set.findViewById(R.id.edt_new_psd)).setText("mypass3");
            ((EditText) set.findViewById(R.id.edt_new_psd_again)).setText("mypass3");
            set.findViewById(R.id.btn_sure).performClick();
            // The save is not done when the click returns, so the test polls with
            // TestHost.runUntil until the activity is finishing, rather than asserting straight
            // after the click.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return set.isFinishing();
                }
            });
            assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());

            // Clearing the user data first means the login check that follows can only pass
            // through the new password, not through a session left from the first login.
            LoginUtils.clearUserData(set);
            TestHost.logIn("13800000003", "mypass3");
            assertTrue(LoginUtils.isLogin());
        } finally {
            server.stop();
        }
    }
}
