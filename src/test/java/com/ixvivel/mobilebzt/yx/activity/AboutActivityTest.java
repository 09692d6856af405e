package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.downloader.ApkDLService;
import com.ixvivel.mobilebzt.yx.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutShowsTheVersionAndOpensAgreementAndFeedback() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.tv_version)).getText().toString().startsWith("当前版本 V"));
        activity.findViewById(R.id.rl_service_agreement).performClick();
        // The agreement screen is built from the intent that About recorded, so it gets the same
        // extras a real start would pass.
        ServiceAgreementActivity agreement = Robolectric.buildActivity(ServiceAgreementActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        agreement.findViewById(R.id.iv_return).performClick();
        // The return arrow finishes the screen; isFinishing shows this without destroying the
        // activity.
        assertTrue(agreement.isFinishing());
        activity.findViewById(R.id.rl_recommendation_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionUpdateDownloadsTheNewerApkAndAsksToInstallIt() throws Exception {
        StandInServer server = TestHost.start();
        try {
            final Application app = RuntimeEnvironment.getApplication();
            // Reports 1000 blocks, all free and available, so the APK download has space on the SD
            // card.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000); // free space
            AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
            activity.findViewById(R.id.rl_version_update).performClick();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null;
                }
            }));
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("标准通 1.1 版", ((TextView) offer.findViewById(R.id.update_msg)).getText().toString());
            offer.findViewById(R.id.tv_sure).performClick();
            // Confirming only records the service start; creating the service and delivering one
            // start command is what runs the download.
            Intent service = shadowOf(app).getNextStartedService();
            Robolectric.buildService(ApkDLService.class, service).create().startCommand(0, 1);
            // The one-slot array lets the anonymous Callable hand the intent out. It must be kept
            // because getNextStartedActivity removes it from the queue.
            final Intent[] install = new Intent[1];
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    install[0] = shadowOf(app).getNextStartedActivity();
                    return install[0] != null;
                }
            }));
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The install intent points at a file named for version 1.1, and that file must have
            // content.
            assertEquals("bzt-1.1.apk", new File(install[0].getData().getPath()).getName());
            assertTrue(new File(install[0].getData().getPath()).length() > 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void versionUpdateSaysTheSameVersionIsCurrent() throws Exception {
        StandInServer server = TestHost.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
            AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
            activity.findViewById(R.id.rl_version_update).performClick();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            }));
            assertEquals("已是最新版本 v1.1", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    /** 1.10 is newer than an installed 1.9, though it sorts before it as text. */
    @Test
    public void versionUpdateComparesVersionsNumberByNumber() throws Exception {
        StandInServer server = TestHost.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
            // Replaces the served version file, so 1.10 is offered against an installed 1.9.
            // Compared as text, "1.10" sorts first; compared number by number, 10 is greater than
            // 9.
            server.putFile("/DownLoad/Version/version.xml", ("<info><version>1.10</version>"
                    + "<description>标准通 1.10 版</description><updateDetails>修正已知问题</updateDetails></info>").getBytes("UTF-8"));
            AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
            activity.findViewById(R.id.rl_version_update).performClick();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // Waiting for either outcome means a wrong answer fails the assertions below
                    // instead of timing out.
                    return ShadowDialog.getLatestDialog() != null || ShadowToast.getTextOfLatestToast() != null;
                }
            }));
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            assertEquals("标准通 1.10 版", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_msg)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
