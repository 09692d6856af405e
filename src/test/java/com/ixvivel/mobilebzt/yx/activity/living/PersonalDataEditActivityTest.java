/*
 * Edits a viewer's nickname on the edit screen and confirms the new name lands in three places:
 * the activity result, the static Constants.U_NICK_NAME, and the server's stored account.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataEditActivityTest {

    @Test
    public void aNewNicknameIsSavedOnTheServerAndShown() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            final PersonalDataEditActivity activity = Robolectric.buildActivity(PersonalDataEditActivity.class).setup().get();
            final EditText name = (EditText) activity.findViewById(R.id.et_nick_name);
            // The field is polled until it shows the current nickname, so the edit below replaces
            // loaded data rather than an empty field.
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "个人用户".equals(name.getText().toString());
                }
            }));
            name.setText("王工");
            activity.findViewById(R.id.tv_confirm).performClick();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // Finishing is polled because the confirm click does not close the screen
                    // synchronously.
                    return activity.isFinishing();
                }
            }));
            // The result code must be 272, and both the static nickname and the account's
            // displayname on the server must hold the new name.
            assertEquals(272, shadowOf(activity).getResultCode());
            assertEquals("王工", Constants.U_NICK_NAME);
            assertEquals("王工", server.account("13800000001").get("displayname").getAsString());
        } finally {
            server.stop();
        }
    }
}
