/*
 * Drives the SMS-code binding screen through two flows. In the first, a login refused on a new
 * device is verified by code. In the second, settings unbind the device and log out. Each test
 * gets its own server from setUp and stops it in tearDown. enterCode holds the shared steps:
 * request a code, read it back from the server by phone number, type it and confirm. It then waits
 * either for a given toast or for the screen to finish.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.PhoneUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BindingSmsCodeActivityTest {

    /**
     * Started before and stopped after every test, so each test runs against its own server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits for the latest toast to read text, then asserts it. runUntil's result is not checked
     * here, so the assertEquals is what fails the test when the toast never shows.
     */
    private static void awaitToast(final String text) throws Exception {
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Asks for a code on the screen, types what the SMS says and confirms. */
    private BindingSmsCodeActivity enterCode(Intent intent, String phone, String toast) throws Exception {
        BindingSmsCodeActivity binding = Robolectric.buildActivity(BindingSmsCodeActivity.class, intent).setup().get();
        // The code is requested and its success toast awaited before server.smsCode is read for
        // the phone. Reading it before the request would leave nothing to type.
        binding.findViewById(R.id.bt_get_sms_code).performClick();
        awaitToast("获取验证码成功");
        ((EditText) binding.findViewById(R.id.et_verification_code)).setText(server.smsCode(phone));
        binding.findViewById(R.id.tv_confirm).performClick();
        // A null toast means success ends by closing the screen. In that case the wait is on
        // isFinishing instead of a message.
        if (toast != null) {
            awaitToast(toast);
        } else {
            // Copied to a final local so the anonymous Callable can read it.
            final Activity activity = binding;
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return activity.isFinishing();
                }
            });
        }
        return binding;
    }

    @Test
    public void loginOnANewDeviceIsVerifiedBySmsCode() throws Exception {
        // the seed account is bound to another phone: the password alone is refused with 5
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000004");
        ((EditText) login.findViewById(R.id.et_password)).setText("pass004");
        // With this account's password, the login screen is expected to raise a dialog instead of
        // finishing. So the wait is for any dialog to appear, and the screen must still be open
        // after it.
        login.findViewById(R.id.tv_login).performClick();
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        assertFalse(login.isFinishing());
        // The dialog's verify button starts the binding screen. Its intent is then fed straight
        // into enterCode.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_verify).performClick();
        Intent verify = shadowOf(login).getNextStartedActivity();
        assertEquals(BindingSmsCodeActivity.class.getName(), verify.getComponent().getClassName());

        BindingSmsCodeActivity binding = enterCode(verify, "13800000004", null);
        // Once the code is accepted, the screen starts the home page and stores the token in
        // preferences. The server also records this device's id on the account.
        assertEquals(HomeActivity.class.getName(), shadowOf(binding).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Constants.U_TOKEN, Constants.getPreferences(binding).getString(Constants.KEY_USER_TOKEN, null));
        assertEquals(PhoneUtil.getUniqueID(binding), StandInServer.string(server.account("13800000004"), "deviceId"));
    }

    @Test
    public void settingsUnbindTheDeviceAndLogOut() throws Exception {
        TestHost.logIn("13800000001", "pass001");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_unbound).performClick();
        Intent unbind = shadowOf(setting).getNextStartedActivity();
        // The unbind intent is told apart by its flag extra of 1000.
        assertEquals(1000, unbind.getIntExtra("flag", 0));

        BindingSmsCodeActivity binding = enterCode(unbind, "13800000001", "解除绑定成功");
        // A successful unbind clears the account's device id on the server and empties the static
        // token. It then sends the user back to login.
        assertNull(StandInServer.string(server.account("13800000001"), "deviceId"));
        assertEquals("", Constants.U_TOKEN);
        assertEquals(LoginActivity.class.getName(), shadowOf(binding).getNextStartedActivity().getComponent().getClassName());
    }
}
