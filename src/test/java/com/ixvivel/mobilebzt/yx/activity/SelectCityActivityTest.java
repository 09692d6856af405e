package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.fragment.SplashFragmet;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    @Test
    public void confirmedCityIsSavedAndTheSplashFollows() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
            activity.findViewById(R.id.location_confirm_btn).performClick();
            assertEquals(12, activity.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)
                    .getInt(Constants.KEY_USER_AREAID, 0));
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
            for (long end = System.currentTimeMillis() + 10000; !(shown instanceof SplashFragmet)
                    && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
                shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
            }
            assertTrue(shown instanceof SplashFragmet);
        } finally {
            server.stop();
        }
    }
}
