/*
 * Drives the password reset end to end against the server that TestHost.start() returns. A saved
 * user name reaches LoginActivity, and its forgot-password link opens ForgotPwdActivity. The test
 * then asks for an SMS code, submits a wrong code, and submits the code the server issued, waiting
 * for the matching toast after each step because the replies arrive asynchronously. It finishes by
 * logging in with the new password, which shows the change reached the server.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ForgotPwdActivityTest {

    /**
     * Polls through TestHost.runUntil until the latest toast has this text, then asserts it. If
     * the wait gives up, the failure then reports both the expected and the actual text. Only the
     * most recent toast is compared, so a toast from an earlier step with the same text would
     * satisfy the wait at once.
     */
    private static void awaitToast(final String text) throws Exception {
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPasswordIsSetWithTheSmsCodeAndLogsIn() throws Exception {
        StandInServer server = TestHost.start();
        try {
            // The phone is saved before LoginActivity starts so that the forgot screen finds it
            // filled in. That is why no phone is typed before the code is requested.
            Constants.getPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(Constants.KEY_USER_NAME, "13800000001").commit();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.tv_forgot_pwd).performClick();
            // The click only records the intent. Building ForgotPwdActivity from that intent
            // carries over whatever extras LoginActivity put in it.
            Intent intent = shadowOf(login).getNextStartedActivity();
            ForgotPwdActivity forgot = Robolectric.buildActivity(ForgotPwdActivity.class, intent).setup().get();
            // the saved phone is filled in
            forgot.findViewById(R.id.btn_get_verification_code).performClick();
            awaitToast("获取验证码成功");
            ((EditText) forgot.findViewById(R.id.et_new_pwd)).setText("newpass1");
            ((EditText) forgot.findViewById(R.id.et_confirm_pwd)).setText("newpass1");
            ((EditText) forgot.findViewById(R.id.et_verify_code)).setText("000000");
            // The code typed above is expected not to match the one the server issued, so this
            // confirm must be refused with the wrong-code toast.
            forgot.findViewById(R.id.btn_confirm).performClick();
            awaitToast("验证码错误");

            ((EditText) forgot.findViewById(R.id.et_verify_code)).setText(server.smsCode("13800000001"));
            forgot.findViewById(R.id.btn_confirm).performClick();
            awaitToast("修改密码成功");
            // A successful change is expected to close the screen.
            assertTrue(forgot.isFinishing());

            // Only the new password is used here, so a true login state proves the server took it.
            TestHost.logIn("13800000001", "newpass1");
            assertTrue(LoginUtils.isLogin());
        } finally {
            // Stopped in finally so that a failed assertion still releases the server before the
            // next test starts one.
            server.stop();
        }
    }
}
