/*
 * Changes a password from settings. A wrong old password is refused with a toast. The right one
 * succeeds, clears the token and opens login, after which the new password logs in. enter fills
 * the old password and writes the new one into both new fields, so the two always match.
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
public class EditPsdActivityTest {

    /**
     * Waits for the toast and then asserts it; runUntil's result is not checked, so the
     * assertEquals is what fails.
     */
    private static void awaitToast(final String text) throws Exception {
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void enter(EditPsdActivity edit, String old, String password) {
        ((EditText) edit.findViewById(R.id.edt_old_psd)).setText(old);
        ((EditText) edit.findViewById(R.id.edt_new_psd)).setText(password);
        ((EditText) edit.findViewById(R.id.edt_new_psd_again)).setText(password);
        edit.findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void passwordIsChangedOnlyWithTheRightOldOneThenLoginAgain() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000010", "pass010");
            Constants.LOGIN_WAY = 1;
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            setting.findViewById(R.id.rl_edit_password).performClick();
            EditPsdActivity edit = Robolectric.buildActivity(EditPsdActivity.class,
                    shadowOf(setting).getNextStartedActivity()).setup().get();

            // The wrong attempt comes first on the same screen, so the success that follows shows
            // that a refusal leaves the form usable.
            enter(edit, "wrong1", "newpass10");
            awaitToast("原密码错误");
            enter(edit, "pass010", "newpass10");
            awaitToast("密码修改成功, 请重新登录");
            // Success closes the screen, empties the stored token and starts login.
            assertTrue(edit.isFinishing());
            assertEquals("", Constants.getPreferences(edit).getString(Constants.KEY_USER_TOKEN, null));
            assertEquals(LoginActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

            // Logging in with the new password shows the server kept the change.
            TestHost.logIn("13800000010", "newpass10");
            assertTrue(LoginUtils.isLogin());
        } finally {
            server.stop();
        }
    }
}
