/*
 * Opens UpgradeCompanyctivity with an inviting company's extras, checks the heading built from
 * companyName, and confirms. Confirming must finish the activity and start LoginActivity, and the
 * server's record for account 13800000001 must then hold userType 1.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UpgradeCompanyctivityTest {

    @Test
    public void acceptingTheInviteMakesACompanyAccountAndAsksForLogin() throws Exception {
        final StandInServer server = TestHost.start();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeCompanyctivity.class)
                    .putExtra("companyName", "示例建设集团").putExtra("companyId", "a1").putExtra("remark", "项目部邀请");
            final UpgradeCompanyctivity activity = Robolectric.buildActivity(UpgradeCompanyctivity.class, intent).setup().get();
            // The heading is the companyName extra followed by fixed text, so changing the extra
            // changes the expected string.
            assertEquals("示例建设集团邀请您升级为企业用户",
                    ((TextView) activity.findViewById(R.id.company_name_tv)).getText().toString());
            activity.findViewById(R.id.sure_btn).performClick();
            // The started intent is only read once the activity is finishing, after the confirm
            // request has been handled.
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return activity.isFinishing();
                }
            }));
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Checked on the server's stored account, since the app is sent to the login screen
            // rather than updating anything this test reads.
            assertEquals(1, server.account("13800000001").get("userType").getAsInt());
        } finally {
            server.stop();
        }
    }
}
