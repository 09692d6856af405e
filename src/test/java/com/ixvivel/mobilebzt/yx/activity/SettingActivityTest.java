/*
 * Walks a user logged in by password from PersonalCenterActivity into SettingActivity and checks
 * which password rows that login way shows. It then confirms logout through the alert dialog and
 * drains the main looper. Afterwards it checks that the stored token is gone, that the logout row
 * now offers login, that the edit-password row is hidden and that LoginActivity was started.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void logoutClearsTheSessionAndOffersLoginAgain() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            // With LOGIN_WAY 1 the settings screen shows the edit-password row and hides the
            // set-password row, as the two visibility assertions below check.
            Constants.LOGIN_WAY = 1; // a password login
            PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
            center.findViewById(R.id.rl_setting).performClick();
            // PersonalCenterActivity opens settings with startActivityForResult, so the intent is
            // taken from getNextStartedActivityForResult rather than getNextStartedActivity.
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                    shadowOf(center).getNextStartedActivityForResult().intent).setup().get();
            assertEquals(View.VISIBLE, setting.findViewById(R.id.rl_edit_password).getVisibility());
            assertEquals(View.GONE, setting.findViewById(R.id.rl_set_password).getVisibility());

            setting.findViewById(R.id.rl_logout).performClick();
            // Logout happens only after the confirmation dialog's positive button is pressed.
            // Idling the main looper then runs work posted by that click before any state is read.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();

            // The preferences come from Constants.getPreferences, the store the token key lives
            // in, so a null token here means logout removed it.
            SharedPreferences sp = Constants.getPreferences(setting);
            assertNull(sp.getString(Constants.KEY_USER_TOKEN, null));
            assertFalse(sp.contains(""));
            assertEquals("登录", ((TextView) setting.findViewById(R.id.tv_logout)).getText().toString());
            assertEquals(View.GONE, setting.findViewById(R.id.rl_edit_password).getVisibility());
            assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
