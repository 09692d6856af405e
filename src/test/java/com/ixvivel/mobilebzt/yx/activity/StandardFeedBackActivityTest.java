/*
 * Drives StandardFeedBackActivity under Robolectric against the server from TestHost.start(), once
 * for feedback the server accepts and once for feedback it refuses. Each test logs in an account
 * and opens the screen through open() with the same clause extras. It then fills the question and
 * taps submit. Afterwards it reads back the screen's state (the latest toast and whether the
 * activity is finishing) and the server's JSON arrays feedbackRecords and uploadedPhotos. The
 * server is stopped in finally, so it is shut down even when an assertion fails.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StandardFeedBackActivityTest {

    /** An expert's question on a clause, with a photo, sent to the standard's editor. */
    @Test
    public void clauseFeedbackWithAPhotoReachesTheServer() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000003", "pass003");
            final StandardFeedBackActivity activity = open(); // as the clause dialog starts it
            // Only the editor row is tapped here, yet rb_answer is also asserted as checked, so
            // the answer choice is already ticked when the screen opens.
            activity.findViewById(R.id.ll_type_editor).performClick();
            // the addressee is ticked apart from the question/suggestion choice
            assertTrue(((RadioButton) activity.findViewById(R.id.rb_type_editor)).isChecked());
            assertTrue(((RadioButton) activity.findViewById(R.id.rb_answer)).isChecked());
            activity.findViewById(R.id.iv_takephoto).performClick();
            // Position 0 picks the first entry of the chooser dialog, which leads to a camera
            // intent started for result.
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0); // 拍照
            Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
            // No camera runs under Robolectric, so the test writes a 40x30 PNG itself to the file
            // named by the intent's EXTRA_OUTPUT Uri before reporting RESULT_OK.
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            FileOutputStream out = new FileOutputStream(output.getPath());
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The result data is null, so the activity has to find the photo through the output
            // Uri it chose, not through returned extras.
            shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
            // The grid is polled rather than checked at once, so any asynchronous handling of the
            // photo can finish before submit.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return ((android.widget.GridView) activity.findViewById(R.id.gv_photo)).getAdapter().getCount() == 1;
                }
            });
            ((EditText) activity.findViewById(R.id.et_instruction)).setText("验收记录是否须由监理签字？");
            activity.findViewById(R.id.bt_submit).performClick();
            // On success the screen finishes, and that is the signal to read the toast and the
            // server data.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return activity.isFinishing();
                }
            });
            assertEquals("数据上传成功", ShadowToast.getTextOfLatestToast());
            JsonArray records = server.data.getAsJsonArray("feedbackRecords");
            // The newest record is the last element, so the seed's older rows do not affect the
            // check.
            JsonObject sent = records.get(records.size() - 1).getAsJsonObject();
            // Joining the five fields with | makes one assertion whose failure message shows every
            // field at once. feedbackTo 3 is the value the editor choice leads to.
            assertEquals("13800000003|1|101|3|验收记录是否须由监理签字？", sent.get("userName").getAsString() + "|"
                    + sent.get("standardId").getAsString() + "|" + sent.get("chapterId").getAsString() + "|"
                    + sent.get("feedbackTo").getAsInt() + "|" + sent.get("questionDes").getAsString());
            JsonObject photo = server.data.getAsJsonArray("uploadedPhotos").get(0).getAsJsonObject();
            // The uploaded photo must carry the new record's id as standardFeedbackId, which links
            // the picture to this feedback.
            assertEquals(sent.get("id"), photo.get("standardFeedbackId"));
        } finally {
            server.stop();
        }
    }

    /** The server counts a personal account's feedback: past the quota it answers 3 and nothing is kept. */
    @Test
    public void feedbackPastTheQuotaIsRefused() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000001", "pass001"); // 3 of 3 used in the seed
            final StandardFeedBackActivity activity = open();
            ((EditText) activity.findViewById(R.id.et_instruction)).setText("条文说明缺图");
            activity.findViewById(R.id.bt_submit).performClick();
            // A refusal shows as a toast instead of a finish, so the test waits on the toast text
            // itself.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "您反馈次数已用完，无法进行反馈".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            assertEquals("您反馈次数已用完，无法进行反馈", ShadowToast.getTextOfLatestToast());
            // A refused submit leaves the screen open.
            assertFalse(activity.isFinishing());
            // feedbackRecords still holds exactly 3 entries, so nothing was added for the refused
            // feedback.
            assertEquals(3, server.data.getAsJsonArray("feedbackRecords").size());
        } finally {
            server.stop();
        }
    }

    /**
     * Builds the intent the clause dialog would send. Standard 1 and chapter 101 are the ids the
     * first test later finds in the stored record.
     */
    private static StandardFeedBackActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StandardFeedBackActivity.class)
                .putExtra("flag", 1).putExtra("standard_id", "1").putExtra("chapter_id", "101")
                .putExtra("serial_number", "GB 50300-2013").putExtra("standard_name", "建筑工程施工质量验收统一标准")
                .putExtra("chapter_name", "施工质量验收").putExtra("chapter_serial_number", "3.0.6");
        // setup() drives create, start and resume, so the returned activity already has its views.
        return Robolectric.buildActivity(StandardFeedBackActivity.class, intent).setup().get();
    }
}
