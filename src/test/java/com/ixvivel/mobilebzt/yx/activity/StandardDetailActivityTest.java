/*
 * Drives the standard detail screen under Robolectric against a local test server. One test loads
 * the details, saves a favourite and follows the purchase link. One downloads the clauses into the
 * standards database and reads them offline and in the download records. One cuts off half of a
 * segmented download. The first two log in through TestHost, so their finally blocks clear the
 * static Constants.U_TOKEN and stop the server. Asynchronous results are awaited with
 * TestHost.runUntil on a condition before each assertion reads the same state.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.download.Download;
import com.ixvivel.mobilebzt.yx.net.download.DownloadService;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class StandardDetailActivityTest {

    /**
     * Packs the id, name and serial number under the extra keys the detail screen is opened with;
     * all three are strings, so a numeric id goes in as text such as "1".
     */
    private static Intent detailOf(String id, String name, String serial) {
        return new Intent().putExtra("standard_id", id).putExtra("standard_name", name).putExtra("serial_number", serial);
    }

    @Test
    public void detailsComeFromTheServerAndTheStandardCanBeKeptAsFavourite() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            TestHost.logIn("13800000001", "pass001");
            StandardDetailActivity detail = Robolectric.buildActivity(StandardDetailActivity.class,
                    detailOf("1", "建筑工程施工质量验收统一标准", "GB 50300-2013")).setup().get();
            final ListView rows = ((PullToRefreshListView) detail.findViewById(R.id.pull_lv)).getRefreshableView();
            // A count of 1 is the footer row alone, so a count above one means the server's rows
            // have arrived; three labelled rows bring it to 3 + 1 = 4.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return rows.getAdapter().getCount() > 1;
                }
            });
            assertEquals(3 + 1, rows.getAdapter().getCount()); // three labelled rows and the footer
            // Row 2 is the editors row: the first child of its unit container is a group whose
            // second child holds the unit name.
            LinearLayout editors = (LinearLayout) rows.getAdapter().getView(2, null, rows).findViewById(R.id.ll_unit_container);
            assertEquals("中国建筑科学研究院", ((TextView) ((ViewGroup) editors.getChildAt(0)).getChildAt(1)).getText().toString());

            // The favourite is checked straight after the click, with no wait, so it must be
            // written to the user database during the click itself.
            detail.findViewById(R.id.iv_add_favorite).performClick();
            assertTrue(UserDBOperation.getInstance(detail).isHaveFavorite("13800000001", "1"));

            // Buying starts WebActivity with tag 7 and a shop URL for the same standard id, built
            // on server.address() rather than a fixed host.
            detail.findViewById(R.id.buy_book_tv).performClick();
            Intent web = shadowOf(detail).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(7, web.getIntExtra("tag", 0));
            assertEquals(server.address() + "/shop/1", web.getStringExtra("url"));
        } finally {
            // U_TOKEN is static and outlives this test, so it is emptied here to keep the next
            // test from starting with this session's token.
            Constants.U_TOKEN = "";
            server.stop();
        }
    }

    @Test
    public void downloadCopiesTheClausesIntoTheStandardsDbAndListsTheRecord() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            TestHost.logIn("13800000001", "pass001");
            final BZTSystenDBOperation db = BZTSystenDBOperation.getInstance(RuntimeEnvironment.getApplication());
            // Checked before anything runs, so the true result later can only come from this
            // download.
            assertFalse(db.isChaptersDownloaded("3"));
            StandardDetailActivity detail = Robolectric.buildActivity(StandardDetailActivity.class,
                    detailOf("3", "建筑施工安全检查标准", "JGJ 59-2011")).setup().get();
            // Robolectric records the service start made by the activity without creating the
            // service, so the test builds DownloadService from that intent and runs its start
            // command before the download is requested.
            Robolectric.buildService(DownloadService.class, shadowOf(detail).getNextStartedService()).create().startCommand(0, 1);
            final TextView state = (TextView) detail.findViewById(R.id.tv_download);
            detail.findViewById(R.id.iv_download).performClick();
            // The database checks below are only meaningful once the label has switched to the
            // downloaded text.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "已下载".equals(state.getText().toString());
                }
            });
            assertEquals("已下载", state.getText().toString());
            assertTrue(db.isChaptersDownloaded("3"));
            // The stored standard info must carry its serial number, showing the record was copied
            // along with the clauses.
            assertTrue(db.getStandardInfo("3").contains("JGJ 59-2011"));

            // the offline reader: headings group the clauses, a clause opens
            detail.findViewById(R.id.tv_standard_chapter).performClick();
            // The reader is built from the intent the chapter click recorded, so it gets exactly
            // the extras the detail screen passed.
            StandardDetailAct reader = Robolectric.buildActivity(StandardDetailAct.class,
                    shadowOf(detail).getNextStartedActivity()).setup().get();
            final ListView clauses = ((PullToRefreshListView) reader.findViewById(R.id.pull_lv)).getRefreshableView();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return clauses.getAdapter().getCount() == 4;
                }
            });
            // Four rows: index 2 is the chapter heading and index 3 the clause under it.
            View heading = clauses.getAdapter().getView(2, null, clauses);
            View forced = clauses.getAdapter().getView(3, null, clauses); // shipped with the app
            assertEquals("3 检查评定项目", ((TextView) heading.findViewById(R.id.tv_chapter_brief)).getText().toString());
            // Headings only group clauses and take no click; the clause row opens its text in a
            // dialog instead.
            assertFalse(heading.isClickable());
            assertEquals("施工现场应建立安全生产责任制", ((TextView) forced.findViewById(R.id.tv_chapter_brief)).getText().toString());
            forced.performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            // The read screen with tag "1"; page 2 of its pager holds the download list.
            StdReadActivity read = Robolectric.buildActivity(StdReadActivity.class,
                    new Intent().putExtra("tag", "1")).setup().get();
            ((ViewPager) read.findViewById(R.id.viewpager)).setCurrentItem(2); // the download records
            final ListView downloads = ((PullToRefreshListView) read.findViewById(R.id.plv_downloaded)).getRefreshableView();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return downloads.getAdapter().getCount() > 0;
                }
            });
            boolean listed = false; // the download DB is a singleton, so records of other tests may show too
            // The OR keeps the flag true once any row carries standard id 3, whatever order the
            // rows come in.
            for (int i = 0; i < downloads.getAdapter().getCount(); i++) {
                listed |= "3".equals(((Download) downloads.getAdapter().getItem(i)).getStandardId());
            }
            assertTrue(listed);
        } finally {
            Constants.U_TOKEN = "";
            server.stop();
        }
    }

    @Test
    public void aSegmentCutOffLeavesTheArchiveTheOtherSegmentWrote() throws Exception {
        // Released only once the first half is on disk, so the second segment fails strictly after
        // the first has finished writing.
        final CountDownLatch firstHalfWritten = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, read back with getAddress().getPort() to
        // build the URL.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pooled executor gives each exchange its own thread; with the default one, the handler
        // blocked on the latch would hold up the first-half request and the archive would never
        // reach 4096 bytes.
        host.setExecutor(Executors.newCachedThreadPool());
        host.createContext("/9.zip", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // No Range header gets the whole 8192 bytes with status 200, a range from byte 0
                // gets 4096 bytes with 206, and any other range is closed with no response once
                // the latch opens.
                String range = exchange.getRequestHeaders().getFirst("Range");
                if (range != null && !range.startsWith("bytes=0-")) { // the second half: the connection drops
                    try {
                        firstHalfWritten.await();
                    } catch (InterruptedException e) {
                        // the test is over
                    }
                    // Closing before any response headers ends the connection with neither status
                    // nor body, which the test expects to arrive as a failure.
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(range == null ? 200 : 206, range == null ? 8192 : 4096);
                // The body is zero bytes; only its length matters here.
                exchange.getResponseBody().write(new byte[range == null ? 8192 : 4096]);
                exchange.close();
            }
        });
        host.start();
        try {
            DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
            // A one-element array lets the anonymous handler set a flag that the test thread
            // reads.
            final boolean[] failed = new boolean[1];
            service.setUIHandler(new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message msg) {
                    // arg1 of -1 marks a failure message; the OR keeps the flag set once any such
                    // message has come.
                    failed[0] |= msg.arg1 == -1;
                }
            });
            service.addDownload(new Download("9", "住宅设计规范", "GB 50096-2011", "http://127.0.0.1:" + host.getAddress().getPort() + "/9.zip"), null);
            // The archive lands under the app's package folder in external storage, with the same
            // file name as the URL path.
            final File archive = new File(Environment.getExternalStorageDirectory(), ".jky/" + service.getPackageName() + "/html/9.zip");
            // 4096 bytes is the first half alone, the size a range from byte 0 returns.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return archive.length() == 4096;
                }
            });
            // Lets the blocked second-half handler close its connection, which should reach the UI
            // handler as the failure.
            firstHalfWritten.countDown();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return failed[0];
                }
            });
            assertEquals(4096, archive.length()); // a resume asks only for the second half
        } finally {
            host.stop(0);
        }
    }
}
