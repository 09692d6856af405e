/*
 * Checks WebActivity's JavaScript bridge without a server. The page must load the given URL, and
 * the "myObj" interface must return the current Constants.U_TOKEN. A login request from the page
 * must start LoginActivity and, on RESULT_OK, load javascript:login with the token as it is then.
 * The bridge's methods are called by reflection because its class is never referenced here.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void thePageGetsTheTokenAndAFreshOneAfterLogin() throws Exception {
        // Set before setup so the bridge has a known token to return.
        Constants.U_TOKEN = "3fa2c1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://127.0.0.1/msg/m1").putExtra("tag", 15).putExtra("title", "系统消息");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.wv_content));
        assertEquals("http://127.0.0.1/msg/m1", web.getLastLoadedUrl());
        Object bridge = web.getJavascriptInterface("myObj");
        assertEquals("3fa2c1", bridge.getClass().getMethod("funFromAndroid").invoke(bridge));

        bridge.getClass().getMethod("funFromAndroidLogin").invoke(bridge);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Changed before the result arrives, which shows the token is read when the login result
        // comes back and not when the page opened.
        Constants.U_TOKEN = "9bd0e7";
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        // With the token above, the loaded URL becomes javascript:login('9bd0e7').
        assertEquals("javascript:login('9bd0e7')", web.getLastLoadedUrl());
        Constants.U_TOKEN = "";
    }
}
