/*
 * Covers the feedback screen in two ways. First, a submitted opinion must appear as the one row in
 * the records screen opened from the same feedback screen. Second, a photo taken after the storage
 * card is gone must end in a toast saying it cannot be stored. The second test starts no server.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedbackRecordActivityTest {

    @Test
    public void aSubmittedOpinionIsListedInTheRecords() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001");
            // Final so the anonymous Callable can check isFinishing.
            final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            ((EditText) feedback.findViewById(R.id.feedback_content_edit)).setText("扫码后闪退");
            feedback.findViewById(R.id.submit_button).performClick();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return feedback.isFinishing();
                }
            }));
            // The toast is read once the screen is finishing, since a successful submission closes
            // it.
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

            // The records screen is opened from the feedback screen's right button, and built from
            // the intent that click started.
            feedback.findViewById(R.id.right_btn).performClick();
            Intent started = shadowOf(feedback).getNextStartedActivity();
            FeedbackRecordActivity records = Robolectric.buildActivity(FeedbackRecordActivity.class, started).setup().get();
            final ListView list = (ListView) records.findViewById(R.id.lv_feedback_record);
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() == 1;
                }
            }));
            // Rows use the platform's text1 id, so the row's text is the submitted opinion.
            TextView text = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
            assertEquals("扫码后闪退", text.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPhotoTakenWithoutAnSdCardSaysItCannotBeStored() throws Exception {
        // No server is started; the path under test ends on the device.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.iv_take_photo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0); // 拍照
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED); // the card is gone when the camera returns
        // Returns RESULT_OK with no data to the request the camera choice started, as a camera
        // would on return.
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "未找到存储卡，无法存储照片！".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }
}
