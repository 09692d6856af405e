/*
 * Tests LoginActivity's password and SMS-code logins, its refusals, and a reply that arrives after
 * the screen is gone. setUp starts a server and builds the screen the way the splash starts it.
 * The helpers type into fields, wait for the screen to finish or for a toast, and check that
 * HomeActivity started and that the token saved in preferences equals Constants.U_TOKEN. Login
 * results are read back from static fields in Constants, so the tests set and check them directly.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StandInServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
        // started by the splash without a saved token
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("flag", 100);
        // Tests that need to drive the lifecycle build their own instance and replace this field,
        // so the helpers act on that one.
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void awaitFinish() throws Exception {
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Finishing is the signal that a login succeeded, since the screen closes as it
                // opens Home.
                return login.isFinishing();
            }
        });
    }

    private void awaitToast(final String text) throws Exception {
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Consumes the next started intent, so each login must be checked exactly once.
     */
    private void assertHomeOpened() {
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Constants.U_TOKEN, Constants.getPreferences(login).getString(Constants.KEY_USER_TOKEN, null));
    }

    @Test
    public void passwordLoginOpensHomeAndKeepsTheCompanysResponsibles() throws Exception {
        type(R.id.et_username, "13800000002");
        type(R.id.et_password, "pass002");
        login.findViewById(R.id.tv_login).performClick();
        awaitFinish();

        assertHomeOpened();
        // This account is expected to be user type 1, and login way 1 marks a password login.
        assertEquals(1, Constants.U_USER_TYPE);
        assertEquals(1, Constants.LOGIN_WAY);
        UserDBOperation udb = UserDBOperation.getInstance(login);
        // Responsibles are stored per user name and project. The same project with an empty user
        // name returns nothing, which shows the rows are kept under the account.
        assertEquals("张工", udb.getResponsibles("13800000002", "p1").get(0).getName());
        assertTrue(udb.getResponsibles("", "p1").isEmpty());
    }

    /** Back out of the screen before the login's reply: the reply still keeps the session. */
    @Test
    public void aLoginReplyAfterTheScreenIsLeftKeepsTheSession() throws Exception {
        // Built with its own controller so the test can destroy it. Assigning login lets type()
        // fill the fields of this instance.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("flag", 100)).setup();
        login = screen.get();
        type(R.id.et_username, "13800000001");
        type(R.id.et_password, "pass001");
        login.findViewById(R.id.tv_login).performClick();
        // The screen is destroyed right after the click, so the login's reply can only be handled
        // once the screen is gone.
        screen.pause().stop().destroy();
        // runUntil returns whether the condition became true, and the test asserts on that result.
        assertTrue(TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Constants.U_TOKEN.equals(Constants.getPreferences(login).getString(Constants.KEY_USER_TOKEN, null));
            }
        }));
    }

    @Test
    public void smsCodeLoginOpensHome() throws Exception {
        login.findViewById(R.id.tv_login_sms_code).performClick();
        // Idling the main looper applies the switch to the SMS form before its phone field is
        // used.
        ShadowLooper.idleMainLooper();
        type(R.id.et_phone, "13800000001");
        login.findViewById(R.id.bt_get_sms_code).performClick();
        awaitToast("获取验证码成功");
        type(R.id.et_verification_code, server.smsCode("13800000001"));
        login.findViewById(R.id.tv_login).performClick();
        awaitFinish();

        assertHomeOpened();
        assertEquals(2, Constants.LOGIN_WAY);

        // the next start of the app restores the kept session and the way it was made
        Constants.LOGIN_SUCCESS = false;
        Constants.LOGIN_WAY = 1;
        LoginUtils.login(login);
        assertTrue(TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Constants.LOGIN_SUCCESS;
            }
        }));
        assertEquals(2, Constants.LOGIN_WAY);
        assertEquals(Constants.U_TOKEN, Constants.getPreferences(login).getString(Constants.KEY_USER_TOKEN, null));
    }

    @Test
    public void wrongPasswordUnknownAndLockedAccountsAreRefused() throws Exception {
        type(R.id.et_username, "13800000001");
        type(R.id.et_password, "wrong");
        login.findViewById(R.id.tv_login).performClick();
        awaitToast("用户名或密码错误");

        // The wrong password is still in its field, and this user name is expected not to exist.
        type(R.id.et_username, "13900000000");
        login.findViewById(R.id.tv_login).performClick();
        awaitToast("账号不存在");

        // A token is saved first to show that refusing a locked account removes it.
        Constants.getPreferences(login).edit().putString(Constants.KEY_USER_TOKEN, "old").commit();
        // The account is marked locked in the server data, so even the right password below must
        // be refused.
        server.account("13800000003").addProperty("locked", true);
        type(R.id.et_username, "13800000003");
        type(R.id.et_password, "pass003");
        login.findViewById(R.id.tv_login).performClick();
        awaitToast("账号已锁定");
        assertNull(Constants.getPreferences(login).getString(Constants.KEY_USER_TOKEN, null));
        // A refused login leaves the screen open.
        assertFalse(login.isFinishing());
    }
}
