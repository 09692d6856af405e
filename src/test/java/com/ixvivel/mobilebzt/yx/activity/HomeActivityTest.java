package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.InfoNet;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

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
        TestHost.logIn("13800000008", "pass008");
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final TextView implement = (TextView) home.findViewById(R.id.standard_implement_tv);
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter() != null
                        && ((ViewGroup) implement.getParent()).getChildCount() > 1;
            }
        });

        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_standard_implement).getVisibility());
        // one tile set: this user type's
        assertTrue(home.findViewById(R.id.rl_standard_read).isShown());
        assertFalse(home.findViewById(R.id.rl_standard_read_1).isShown());
        // the banner of this area and the one shown everywhere
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());
        assertEquals("1", ((TextView) ((ViewGroup) implement.getParent()).getChildAt(1)).getText().toString());
    }

    @Test
    public void personalUserHasNoImplementTileAndGuestsMustLogInForOnlineEducation() throws Exception {
        TestHost.logIn("13800000001", "pass001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.rl_standard_implement).getVisibility());
        assertFalse(home.findViewById(R.id.standard_implement_tv).isShown());
        assertFalse(home.findViewById(R.id.rl_standard_read).isShown());
        assertTrue(home.findViewById(R.id.rl_standard_read_1).isShown());

        LoginUtils.clearUserData(home);
        home.findViewById(R.id.rl_online_education_1).performClick();
        assertEquals("您还没有登录，是否现在登录？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void expiredTokenIsRenewedAndTheUnreadMessagesCounted() throws Exception {
        TestHost.logIn("13800000001", "pass001");
        Constants.U_TOKEN = "expired";
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ViewGroup personal = (ViewGroup) home.findViewById(R.id.tv_personal_center).getParent();
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Constants.U_MSG_COUNT == 2 && personal.getChildCount() > 1;
            }
        });
        assertEquals("2", ((TextView) personal.getChildAt(1)).getText().toString());
        assertNotEquals("expired", Constants.U_TOKEN);
    }

    /** Scans a code on the home screen; returns the screen the result opens, if any. */
    private Intent scan(String code) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.iv_qr_code).performClick();
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), capture.getComponent().getClassName());
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", code));
        final Intent[] next = new Intent[1];
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadow.getNextStartedActivity();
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
        List<InfoNet.CertificateInfo> fields = (List<InfoNet.CertificateInfo>) info.getSerializableExtra("info");
        assertEquals("持证人", fields.get(1).lblName);
        assertEquals("张工", fields.get(1).lblValue);
    }

    @Test
    public void otherCodeResultsOpenAPageOrTellTheUser() throws Exception {
        TestHost.logIn("13800000001", "pass001");
        Intent web = scan("BZT-WEB-1");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("/standard/web/101", web.getStringExtra("url"));
        ShadowToast.reset();
        assertEquals(null, scan("BZT-NOTICE-1"));
        assertEquals("该标准已废止", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertEquals(null, scan("UNKNOWN-42"));
        assertEquals("无法识别", ShadowToast.getTextOfLatestToast());
    }
}
