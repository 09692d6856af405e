package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.fragment.SplashFragmet;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    @Test
    public void theConfirmedAreaAndItsDevelopersAreSavedAndTheSplashFollows() throws Exception {
        StandInServer server = TestHost.start();
        try {
            final SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
            activity.findViewById(R.id.location_confirm_btn).performClick();
            assertEquals(12, activity.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)
                    .getInt(Constants.KEY_USER_AREAID, 0));
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
                    return shown instanceof SplashFragmet
                            && UserDBOperation.getInstance(activity).getDevInfos("12", 0).size() == 1;
                }
            }));
            assertEquals("示例标准化研究院", UserDBOperation.getInstance(activity).getDevInfos("12", 0).get(0).getCompanyName());
            assertEquals("标准通", activity.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)
                    .getString(Constants.SAVE_APP_NAME, ""));
        } finally {
            server.stop();
        }
    }
}
