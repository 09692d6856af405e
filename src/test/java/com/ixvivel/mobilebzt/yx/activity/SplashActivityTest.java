/*
 * Runs the launcher activity as on a first start and waits until its guide pager shows, starting
 * by hand each service the app asks for. It then checks the standards database file and the data
 * version merged from the server. The first test also follows the guide's entry into LoginActivity
 * and reads the standards catalogue from the built database. The second makes the data package
 * download fail and checks that the version stays at OperateDbFile.CUR_VERSION.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.B_T_Standard;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.net.download.AppProtectService;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The SD card's folder outlives a test here: the next one starts from the shipped database again. */
    @After
    public void dropTheStandardsDb() {
        TestHost.dropStandardsDb();
    }

    @Test
    public void firstStartBuildsStandardsDbMergesTheDataPackageShowsGuideThenOpensLogin() throws Exception {
        // the device has its SD card mounted, where the app keeps its databases
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Started directly because the SD card was already mounted by hand just above, which
        // TestHost.start would otherwise do.
        StandInServer server = StandInServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            SplashActivity splash = startUntilGuide(app);

            assertTrue(new File(OperateDbFile.LOCATAL_DB_PATH, "jkybzt.db").exists());
            assertEquals(37, BZTSystenDBOperation.getInstance(app).getDbVersion()); // the offered package
            assertEquals(4, ((ViewPager) splash.findViewById(R.id.viewpager)).getAdapter().getCount());

            splash.findViewById(R.id.tv_entry).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            // The login screen is opened with a flag extra of 100; the 0 passed here is only the
            // default returned when the extra is missing.
            assertEquals(100, next.getIntExtra("flag", 0));

            StdReadActivity catalogue = Robolectric.buildActivity(StdReadActivity.class,
                    new Intent().putExtra("tag", "1")).setup().get();
            final ListView list = StdReadActivityTest.catalogue(catalogue);
            // The catalogue fills in after setup, so the test waits for at least eight standards.
            // It then asserts exactly eight, so an extra row would still fail the test.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() >= 8;
                }
            });
            assertEquals(8, list.getAdapter().getCount());
            assertEquals("建筑节能工程施工质量验收标准", ((B_T_Standard) list.getAdapter().getItem(0)).getName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedPackageDownloadStillEndsTheSplash() throws Exception {
        StandInServer server = TestHost.start();
        try {
            // Pointing the package url at a file the server does not serve makes the download
            // fail. The splash must still reach the guide, and the database keeps the version it
            // shipped with.
            server.data.getAsJsonObject("dataUpdate").addProperty("url", Constants.HOST + "/DownLoad/DataPackage/gone.zip");
            Application app = RuntimeEnvironment.getApplication();
            startUntilGuide(app);
            assertEquals(OperateDbFile.CUR_VERSION, BZTSystenDBOperation.getInstance(app).getDbVersion());
        } finally {
            server.stop();
        }
    }

    /** Starts the launcher activity and lets it run, the system starting its service, until the guide shows. */
    private static SplashActivity startUntilGuide(Application app) throws Exception {
        // The launcher intent comes from the package manager, so the activity run is whichever one
        // the manifest marks as launcher, cast to SplashActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(SplashActivity.class), launch)
                .setup().get();
        View guide = splash.findViewById(R.id.rl_pager_container);
        // Each of up to 200 rounds advances the main looper's clock by 100 ms and sleeps 20 ms of
        // real time, giving 20 s of looper time and about 4 s of wall time. The loop stops as soon
        // as the guide is visible, and the assertion after it fails if it never is.
        for (int i = 0; i < 200 && guide.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent service = shadowOf(app).getNextStartedService(); // the system starts it
            if (service != null) {
                // Robolectric does not run a started service on its own, so each one is built and
                // given create and startCommand here. The start id i + 1 begins at 1 and rises by
                // one each round.
                Robolectric.buildService(AppProtectService.class, service).create().startCommand(0, i + 1);
            }
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, guide.getVisibility());
        return splash;
    }
}
