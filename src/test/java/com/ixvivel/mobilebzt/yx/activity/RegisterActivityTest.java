/*
 * Exercises RegisterActivity as reached from LoginActivity's register link. In one test, a new
 * number gets a code from the StandInServer, registers with it and ends logged in. In the other,
 * an already registered number and a wrong code are both refused. setUp builds the login screen,
 * clicks the link and builds the register screen from the started intent, and each outcome is
 * awaited through the latest Toast text.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private StandInServer server;
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes into one of the register screen's EditText fields; the buttons read these fields, so
     * the text must be set before a click.
     */
    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    /**
     * Waits for the latest toast to equal the text, then asserts it, so a wait that ends without
     * that toast fails showing both texts.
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
    public void newPhoneRegistersAndIsLoggedIn() throws Exception {
        type(R.id.et_username, "13900000009");
        register.findViewById(R.id.btn_get_verification_code).performClick();
        awaitToast("获取验证码成功");
        type(R.id.et_password, "secret9");
        // The code is read back from the server for this number; the request above is what made
        // the server issue it.
        type(R.id.et_verification_code, server.smsCode("13900000009"));
        register.findViewById(R.id.btn_register).performClick();
        awaitToast("注册成功");

        assertTrue(register.isFinishing());
        // The in-memory token must equal the one saved in preferences, showing that registration
        // also logged the user in.
        assertEquals(Constants.U_TOKEN, Constants.getPreferences(register).getString(Constants.KEY_USER_TOKEN, null));
        // The server keeps the md5 of the password, compared here with Utils.md5Encrypt of the
        // same input.
        assertEquals(Utils.md5Encrypt("secret9"), StandInServer.string(server.account("13900000009"), "md5"));
    }

    @Test
    public void registeredPhoneAndWrongCodeAreRefused() throws Exception {
        type(R.id.et_username, "13800000001");
        register.findViewById(R.id.btn_get_verification_code).performClick();
        awaitToast("此手机号已注册");

        type(R.id.et_username, "13900000009");
        type(R.id.et_password, "secret9");
        // A code never issued for this number; after the refusal the screen must stay open.
        type(R.id.et_verification_code, "000000");
        register.findViewById(R.id.btn_register).performClick();
        awaitToast("验证码错误");
        assertFalse(register.isFinishing());
    }
}
