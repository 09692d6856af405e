/*
 * Checks MipcaActivityCapture's photo path. photograph taps take-photo, checks that a camera
 * capture was started for a result, and delivers a bitmap under "data" as the camera would. One
 * test draws a QR code with ZXing and expects its text in the result intent and the activity
 * finishing. The other gives a blank white picture and expects a toast with the screen staying
 * open.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvivel.mobilebzt.yx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    /** Takes a picture through the camera app's result and returns the scanner activity. */
    private MipcaActivityCapture photograph(Bitmap picture) {
        MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        activity.findViewById(R.id.tv_take_photo).performClick();
        // Returns the intent started for a result, so the matching result can be sent back to it.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // ACTION_IMAGE_CAPTURE returns its picture in the "data" extra, and the activity reads the
        // code from that bitmap.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        return activity;
    }

    @Test
    public void qrCodeInThePictureIsReturnedInResult() throws Exception {
        // Encodes the text into a 200 by 200 matrix, where a true cell is dark.
        BitMatrix matrix = new QRCodeWriter().encode("YQM-20240501", BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // BitMatrix.get takes x then y, and pixels are stored row by row. For example, x 5
                // and y 2 land at index 2 * 200 + 5 = 405.
                pixels[y * 200 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        MipcaActivityCapture activity = photograph(Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("YQM-20240501", shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pictureWithoutCodeShowsToastAndStays() {
        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts fully transparent, so it is painted white to give a plain
        // picture with no code in it.
        blank.eraseColor(Color.WHITE);
        MipcaActivityCapture activity = photograph(blank);
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
