/*
 * Two ways of creating a live trailer as the logged-in account 13800000003. The first starts from
 * that host's list, picks a cover with PublishLiveActivityTest.pickCover, creates the trailer and
 * waits for it to appear in the same list. It then checks that every row's date text starts with
 * "20". The second writes an 8×8 PNG to the cache directory, picks it through the cover dialog's
 * second item and a faked gallery result, and checks that the cover shows before creating. create
 * fills in the name, speaker and date, and waits for the screen to finish with the success toast.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.view.customDatePicker.DatePicker;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CreateTrailerActivityTest {

    @Test
    public void aHostCreatesATrailerAndItShowsInTheHostsList() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000003", "pass003");
            // hostUid is the logged-in user's id, so the list is the host's own and shows the
            // create button.
            LiveListForPersonalActivity lives = Robolectric.buildActivity(LiveListForPersonalActivity.class,
                    new Intent().putExtra("hostUid", Constants.U_USER_ID).putExtra("tag", "1")).setup().get();
            lives.findViewById(R.id.create_pre_live).performClick();
            Intent started = shadowOf(lives).getNextStartedActivity();
            final CreateTrailerActivity create = Robolectric.buildActivity(CreateTrailerActivity.class, started).setup().get();
            PublishLiveActivityTest.pickCover(create, R.id.tv_upload);
            create(create, "幕墙安装公开课");
            // The adapter comes from the list activity, which stays built while the create screen
            // runs. The poll looks for the new trailer by title among the LiveInfoJson items.
            final ListAdapter list = ((PullToRefreshListView) lives.findViewById(R.id.plv_list))
                    .getRefreshableView().getAdapter();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    for (int i = 0; i < list.getCount(); i++) {
                        Object item = list.getItem(i);
                        if (item instanceof LiveInfoJson && "幕墙安装公开课".equals(((LiveInfoJson) item).getTitle())) {
                            return true;
                        }
                    }
                    return false;
                }
            }));
            // trailer rows, the seed's and the new one, are dated
            for (int i = 0; i < list.getCount(); i++) {
                // Each row is built with no recycled view and no parent, just to read its date
                // text.
                View row = list.getView(i, null, null);
                assertTrue(((TextView) row.findViewById(R.id.tv_date)).getText().toString().startsWith("20"));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void aCoverPickedThroughTheCoverBoxShowsAndTheTrailerIsCreatedWithIt() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000003", "pass003");
            final CreateTrailerActivity create = Robolectric.buildActivity(CreateTrailerActivity.class).setup().get();
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
            FileOutputStream out = new FileOutputStream(picture);
            // Writes a small real image so decoding the chosen file succeeds. PNG is lossless, so
            // the quality argument of 100 has no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            create.findViewById(R.id.ll_cover_container).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从图库中选择
            ShadowActivity shadow = shadowOf(create);
            // Answers the gallery request with the file's Uri as the result data, as a picker
            // would return it.
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture)));
            // The upload hint is hidden once the cover is loaded, which marks the pick as done.
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return create.findViewById(R.id.tv_upload).getVisibility() == View.GONE;
                }
            }));
            assertNotNull(((ImageView) create.findViewById(R.id.iv_cover)).getDrawable());
            create(create, "钢筋绑扎公开课");
        } finally {
            server.stop();
        }
    }

    /** Names the trailer, sets its speaker and next year's date, and creates it. */
    private static void create(final CreateTrailerActivity create, String name) throws Exception {
        ((EditText) create.findViewById(R.id.et_name)).setText(name);
        ((EditText) create.findViewById(R.id.et_speaker)).setText("李工");
        DatePicker date = (DatePicker) create.findViewById(R.id.dp_date);
        // The year is taken as the custom DatePicker's first child.
        NumberPicker year = (NumberPicker) date.getChildAt(0);
        // Moves the year one past what the picker showed.
        year.setValue(year.getValue() + 1);
        // NumberPicker.setValue doesn't notify its change listener, so onValueChange is called by
        // hand with the old and new year for the DatePicker to take the change.
        date.onValueChange(year, year.getValue() - 1, year.getValue());
        create.findViewById(R.id.tv_create).performClick();
        // Creation must finish the screen before the success toast is checked.
        assertTrue(TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return create.isFinishing();
            }
        }));
        assertEquals("创建预告成功", ShadowToast.getTextOfLatestToast());
    }
}
