/*
 * Publishes a live with a picked cover and checks that the title is set, LiveActivity is started,
 * and the cover is uploaded and can be read back. pickCover clicks through the photo dialog and
 * answers the two activity results the screen asks for: a gallery pick, then a crop. It therefore
 * runs after setup and before the publish click.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PublishLiveActivityTest {

    @Test
    public void aHostPublishesALiveAndItsCoverIsUploaded() throws Exception {
        final StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000003", "pass003");
            // Clearing the cover URL first means the non-null check below can only be met by this
            // publish's upload.
            CurLiveInfo.setCoverurl(null);
            PublishLiveActivity publish = Robolectric.buildActivity(PublishLiveActivity.class,
                    new Intent()).setup().get();
            ((EditText) publish.findViewById(R.id.title_et)).setText("屋面防水施工");
            pickCover(publish, R.id.cover);
            publish.findViewById(R.id.btn_publish).performClick();
            // The started activity and the title are checked right after the click, while the
            // cover URL is polled.
            assertEquals(LiveActivity.class.getName(),
                    shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
            assertEquals("屋面防水施工", CurLiveInfo.getTitle());
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return CurLiveInfo.getCoverurl() != null;
                }
            }));
            // The cover URL must sit under the server's live upload path, and reading one byte
            // from it shows the file was stored.
            assertTrue(CurLiveInfo.getCoverurl().startsWith(server.address() + "/upload/live/"));
            InputStream stored = new URL(CurLiveInfo.getCoverurl()).openStream();
            assertTrue(stored.read() >= 0);
            stored.close();
        } finally {
            server.stop();
        }
    }

    /** Picks a picture from the gallery through the photo dialog and crops it, as the user does. */
    static void pickCover(Activity activity, int starter) {
        // starter is the view that opens the photo dialog, and the dialog's picture button issues
        // the gallery request.
        activity.findViewById(starter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.update_photo_picture_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Each getNextStartedActivityForResult call takes the next pending request in order. The
        // gallery request is answered with a media content URI, and the crop request that follows
        // gets an 8 by 8 bitmap under the data extra.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }
}
