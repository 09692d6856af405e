/*
 * Logs in a personal account, enters a company's invite code in TwoDimenCodeActivity and submits
 * it. Once the activity finishes, the test checks RESULT_OK, the toast, a static user type of 1,
 * and that the server's record for the account now names the inviting company.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TwoDimenCodeActivityTest {

    @Test
    public void aCompanysInviteCodeUpgradesThePersonalAccount() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            final TwoDimenCodeActivity activity = Robolectric.buildActivity(TwoDimenCodeActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.code_yqm_et)).setText("yq-1002");
            activity.findViewById(R.id.up_level_tv).performClick();
            // assertTrue turns a timeout into a failure here instead of a confusing one at the
            // result-code check.
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return activity.isFinishing();
                }
            }));
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("已升级为企业用户", ShadowToast.getTextOfLatestToast());
            // This static value is set in the app. The server-side record is checked separately on
            // the next line.
            assertEquals(1, Constants.U_USER_TYPE);
            // The account is read back from the server to show the upgrade was saved there and not
            // only shown locally.
            assertEquals("示例建设集团", server.account("13800000001").get("orgrname").getAsString());
        } finally {
            server.stop();
        }
    }
}
