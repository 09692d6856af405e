/*
 * Covers what happens after a city is confirmed on SelectCityActivity, with isFirstAccessApp set
 * to false beforehand. Confirming stores area id 12 and swaps a SplashFragmet into the container;
 * the first test also checks that area 12's developer info is saved in the user database and the
 * app name in preferences. The test then drives the main looper, creates AppProtectService by hand
 * whenever the app starts it, and collects every activity the screen starts. The first test
 * expects exactly one HomeActivity; the second destroys the activity right after the splash
 * appears and expects nothing to be started. The standards database is dropped after each test.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.fragment.SplashFragmet;
import com.ixvivel.mobilebzt.yx.net.download.AppProtectService;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    /**
     * Runs after each test, so each test begins without the standards database the previous one
     * left.
     */
    @After
    public void dropTheStandardsDb() {
        TestHost.dropStandardsDb();
    }

    @Test
    public void theConfirmedAreaAndItsDevelopersAreSavedAndTheSplashFollows() throws Exception {
        StandInServer server = TestHost.start();
        try {
            // not the first start: the splash goes on to Home
            Constants.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isFirstAccessApp", false).commit();
            final SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
            activity.findViewById(R.id.location_confirm_btn).performClick();
            // Read straight after the click, so the area id must already be written synchronously;
            // 0 is only the default returned when nothing was stored.
            assertEquals(12, activity.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)
                    .getInt(Constants.KEY_USER_AREAID, 0));
            // Both the splash fragment and one developer row for area 12 are required, so neither
            // is asserted before the other is in place.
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

            // the data check runs in the app's service; once it is done, one Home opens
            final Application app = RuntimeEnvironment.getApplication();
            final List<String> started = new ArrayList<String>();
            // Up to 100 rounds; stopping once two starts are seen still lets a duplicate start of
            // Home fail the assert below.
            for (int i = 0; i < 100 && started.size() < 2; i++) {
                // Idling the main looper 100 ms per round advances Robolectric's clock, so posted
                // and delayed tasks such as the splash delay get to run.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Intent service = shadowOf(app).getNextStartedService();
                if (service != null) {
                    // Robolectric only records started services, so each recorded start is turned
                    // into a created service here, with start id i + 1 growing each round.
                    Robolectric.buildService(AppProtectService.class, service).create().startCommand(0, i + 1);
                }
                // Drains every activity started in this round, so several starts between checks
                // are all counted.
                for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                        next = shadowOf(activity).getNextStartedActivity()) {
                    started.add(next.getComponent().getClassName());
                }
                // The short real sleep lets work off the main thread progress between looper
                // rounds.
                Thread.sleep(20);
            }
            // A list holding only Home shows the splash opened it exactly once and opened nothing
            // else.
            assertEquals(Collections.singletonList(HomeActivity.class.getName()), started);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSplashLeftBeforeItsDelayOpensNothing() throws Exception {
        StandInServer server = TestHost.start();
        try {
            Constants.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isFirstAccessApp", false).commit();
            ActivityController<SelectCityActivity> controller = Robolectric.buildActivity(SelectCityActivity.class).setup();
            final SelectCityActivity activity = controller.get();
            activity.findViewById(R.id.location_confirm_btn).performClick();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof SplashFragmet;
                }
            });
            controller.pause().stop().destroy(); // the user leaves the splash at once
            Application app = RuntimeEnvironment.getApplication();
            for (int i = 0; i < 60; i++) { // the data check runs on and its splash delay passes
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Intent service = shadowOf(app).getNextStartedService();
                if (service != null) {
                    Robolectric.buildService(AppProtectService.class, service).create().startCommand(0, i + 1);
                }
                Thread.sleep(20);
            }
            // Even after the service ran and the delays passed, the destroyed activity must have
            // started nothing.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }
}
