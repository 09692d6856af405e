/*
 * Exercises HomeActivity with a new server for each test and the standards database built from
 * assets. Each test logs in as a particular account through TestHost.logIn. The tests check which
 * tiles show, how the spot-check and unread-message badges follow the server's data, how an
 * expired token is renewed, how an IM login from another device forces this session offline, and
 * where scanned codes lead. Some tests change server.data in place and then pause and resume the
 * activity, expecting it to fetch again on resume.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.InfoNet;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Created fresh for each test because tests edit its data, and shared data would carry one
     * test's changes into the next.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
        // the splash has built the standards database
        OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void standardsOfficerSeesImplementTileBannerAndSpotCheckBadge() throws Exception {
        // This account is expected to show the implement tile, the first tile set and the
        // spot-check badge.
        TestHost.logIn("13800000008", "pass008");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = controller.get();
        final TextView implement = (TextView) home.findViewById(R.id.standard_implement_tv);
        // The badge is added as a second child next to the implement text. The test waits until
        // that child exists and the banner pager has its adapter.
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter() != null
                        && ((ViewGroup) implement.getParent()).getChildCount() > 1;
            }
        });

        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_standard_implement).getVisibility());
        // one tile set: this user type's
        assertTrue(home.findViewById(R.id.rl_standard_read).isShown());
        // Exactly one of the two tile sets shows, chosen by the user type.
        assertFalse(home.findViewById(R.id.rl_standard_read_1).isShown());
        // the banner of this area and the one shown everywhere
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());
        // The badge reads 1 because the server data starts with one open spot check.
        assertEquals("1", ((TextView) ((ViewGroup) implement.getParent()).getChildAt(1)).getText().toString());

        // back on Home with two open spot checks, then with none: the one badge follows the count
        JsonObject second = server.data.getAsJsonArray("spotChecks").get(0).getAsJsonObject().deepCopy();
        // The copy of the first check gets a new id, giving two open checks. deepCopy leaves the
        // original object unchanged.
        second.addProperty("id", "s1b");
        server.data.getAsJsonArray("spotChecks").add(second);
        // Pausing and resuming re-enters onResume, where the test expects the open count to be
        // fetched again.
        controller.pause().resume();
        // Taken after the resume. The later waits expect this same view to be updated, with the
        // child count staying at 2.
        final TextView badge = (TextView) ((ViewGroup) implement.getParent()).getChildAt(1);
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(badge.getText().toString());
            }
        });
        assertEquals(2, ((ViewGroup) implement.getParent()).getChildCount());
        // The test treats state 1 as a closed check, so every check is closed and the open count
        // drops to zero. The badge is then expected to hide rather than show 0.
        for (JsonElement check : server.data.getAsJsonArray("spotChecks")) {
            check.getAsJsonObject().addProperty("state", 1);
        }
        controller.pause().resume();
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return badge.getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, badge.getVisibility());

        // the banner shown is a vote: its page on the stand-in, the token appended to its query
        ViewPager banners = (ViewPager) home.findViewById(R.id.viewPager);
        ((View) banners.getAdapter().instantiateItem(banners, banners.getCurrentItem())).performClick();
        // Only create() runs, so the URL asserted is the one loaded while the activity is created.
        WebActivity vote = Robolectric.buildActivity(WebActivity.class, shadowOf(home).getNextStartedActivity()).create().get();
        // The expected URL is the server's address, the vote page path, its voteId query, and the
        // current U_TOKEN appended.
        assertEquals(server.address() + "/votes/v1?voteId=v1&token=" + Constants.U_TOKEN,
                shadowOf((WebView) vote.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    @Test
    public void personalUserHasNoImplementTileAndGuestsMustLogInForOnlineEducation() throws Exception {
        TestHost.logIn("13800000001", "pass001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.rl_standard_implement).getVisibility());
        assertFalse(home.findViewById(R.id.standard_implement_tv).isShown());
        assertFalse(home.findViewById(R.id.rl_standard_read).isShown());
        // This account sees the second tile set instead of the first.
        assertTrue(home.findViewById(R.id.rl_standard_read_1).isShown());

        // Clearing the user data logs the user out, so the tile click takes the logged-out path. A
        // dialog asks the user to log in, and nothing starts until it is answered.
        LoginUtils.clearUserData(home);
        home.findViewById(R.id.rl_online_education_1).performClick();
        assertEquals("您还没有登录，是否现在登录？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void expiredTokenIsRenewedAndTheUnreadMessagesCounted() throws Exception {
        TestHost.logIn("13800000001", "pass001");
        // Replacing the in-memory token after a real login leaves the app with a token the server
        // is expected to refuse. HomeActivity must then renew it, save the new token under
        // KEY_USER_TOKEN, and go on to show the unread count of 2.
        Constants.U_TOKEN = "expired";
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The unread badge becomes the second child of the parent of the personal-center text.
        final ViewGroup personal = (ViewGroup) home.findViewById(R.id.tv_personal_center).getParent();
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return personal.getChildCount() > 1 && "2".equals(((TextView) personal.getChildAt(1)).getText().toString());
            }
        });
        assertEquals("2", ((TextView) personal.getChildAt(1)).getText().toString());
        assertNotEquals("expired", Constants.U_TOKEN);
        assertEquals(Constants.U_TOKEN, Constants.getPreferences(home).getString(Constants.KEY_USER_TOKEN, null));
    }

    @Test
    public void theSameAccountLoggingInOnAnotherPhoneForcesThisSessionOffline() throws Exception {
        TestHost.logIn("13800000001", "pass001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for this session's IM login as user "1001". The second login must come after it,
        // or there is no session to push offline.
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "1001".equals(TIMManager.getInstance().getLoginUser());
            }
        });
        // another phone verifies the account by SMS, then logs into IM with the signature it gets
        JsonObject account = server.account("13800000001");
        // Changing deviceId on the stored account before signing makes the signature belong to
        // another device.
        account.addProperty("deviceId", "second-phone");
        // The same IM user logs in with the other device's signature. The test expects this to
        // show the offline notice on this phone.
        TIMManager.getInstance().login("1001", StandInServer.imSign(account), null);
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("下线通知", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
        // Confirming the notice is expected to open LoginActivity and clear the token to an empty
        // string.
        notice.findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Constants.U_TOKEN);
    }

    /** Scans a code on the home screen; returns the screen the result opens, if any. */
    private Intent scan(String code) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ShadowActivity shadow = shadowOf(home);
        // The QR icon starts MipcaActivityCapture. receiveResult then hands its result back to
        // HomeActivity as if the scanner had returned this code under "result".
        home.findViewById(R.id.iv_qr_code).performClick();
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), capture.getComponent().getClassName());
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", code));
        // A one-element array, because the anonymous Callable can only write through a final
        // reference.
        final Intent[] next = new Intent[1];
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so the intent is kept here
                // before the poll ends.
                next[0] = shadow.getNextStartedActivity();
                // Stops on either a started activity or any toast. When the code only produced a
                // toast, the helper returns null.
                return next[0] != null || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return next[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scannedCertificateCodeShowsItsFields() throws Exception {
        TestHost.logIn("13800000001", "pass001");
        Intent info = scan("CERT-2024-001");
        assertEquals(CertificateInfoActivity.class.getName(), info.getComponent().getClassName());
        // The scanned code's fields arrive as a serialized list under "info". The field at index 1
        // is expected to hold the holder's label and value.
        List<InfoNet.CertificateInfo> fields = (List<InfoNet.CertificateInfo>) info.getSerializableExtra("info");
        assertEquals("持证人", fields.get(1).lblName);
        assertEquals("张工", fields.get(1).lblValue);
    }

    @Test
    public void otherCodeResultsOpenAPageOrTellTheUser() throws Exception {
        TestHost.logIn("13800000001", "pass001");
        Intent web = scan("BZT-WEB-1");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A web code opens WebActivity on a URL built from the server's address and the page path.
        assertEquals(server.address() + "/standard/web/101", web.getStringExtra("url"));
        // Clearing the toasts matters because scan stops on any toast. A leftover toast would end
        // its wait at once.
        ShadowToast.reset();
        assertEquals(null, scan("BZT-NOTICE-1"));
        assertEquals("该标准已废止", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A code that matches no known form gets a toast instead of a new screen.
        assertEquals(null, scan("UNKNOWN-42"));
        assertEquals("无法识别", ShadowToast.getTextOfLatestToast());
    }
}
