/*
 * Drives PDFViewActivity for standard id 4 in two cases. Unpaid: a two-page preview pager is
 * shown, and moving to its last page reveals a buy button that starts BuyStandardActivity. Paid:
 * the preview and progress views both end hidden and the PDF view is visible. Each test starts a
 * StandInServer, loads the asset database through OperateDbFile.getAsset and logs in before
 * building the activity. The finally block clears the static Constants.U_TOKEN and stops the
 * server, so the login state does not carry into later tests.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PDFViewActivityTest {

    @Test
    public void anUnpaidStandardShowsPreviewPagesThenTheBuyButton() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            TestHost.logIn("13800000001", "pass001");
            PDFViewActivity pdf = Robolectric.buildActivity(PDFViewActivity.class,
                    new Intent().putExtra("standard_id", "4")).setup().get();
            final ViewPager previews = (ViewPager) pdf.findViewById(R.id.vp_preview);
            // The pager gets its adapter only after the activity's asynchronous work returns, so
            // the count check below first waits for a non-null adapter.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return previews.getAdapter() != null;
                }
            });
            assertEquals(2, previews.getAdapter().getCount());
            assertEquals(View.GONE, pdf.findViewById(R.id.pdfView).getVisibility());
            // Index 1 is the last of the two preview pages, and the buy view is checked only after
            // moving there.
            previews.setCurrentItem(1);
            View buy = pdf.findViewById(R.id.tv_buy);
            assertEquals(View.VISIBLE, buy.getVisibility());

            buy.performClick();
            Intent next = shadowOf(pdf).getNextStartedActivity();
            assertEquals(BuyStandardActivity.class.getName(), next.getComponent().getClassName());
            // The id arrives under the key standard_id and must be passed on under the different
            // key standardId.
            assertEquals("4", next.getStringExtra("standardId"));
        } finally {
            Constants.U_TOKEN = "";
            server.stop();
        }
    }

    @Test
    public void aPaidStandardIsDownloadedAndOpenedWhole() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            TestHost.logIn("13800000001", "pass001");
            // Marking the purchase on the server before the activity is built is what makes it
            // take the download path instead of the preview.
            server.markPaid("13800000001", "4");
            final PDFViewActivity pdf = Robolectric.buildActivity(PDFViewActivity.class,
                    new Intent().putExtra("standard_id", "4")).setup().get();
            // The wait needs both views hidden, so the PDF view is asserted only once the progress
            // container is gone as well.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return pdf.findViewById(R.id.vp_preview).getVisibility() == View.GONE
                            && pdf.findViewById(R.id.ll_progress_container).getVisibility() == View.GONE;
                }
            });
            assertEquals(View.VISIBLE, pdf.findViewById(R.id.pdfView).getVisibility());
            assertEquals(View.GONE, pdf.findViewById(R.id.vp_preview).getVisibility());
        } finally {
            Constants.U_TOKEN = "";
            server.stop();
        }
    }
}
