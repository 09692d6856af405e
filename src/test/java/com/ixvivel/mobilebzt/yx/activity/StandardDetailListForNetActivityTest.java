/*
 * Exercises the clause list of a standard that is not downloaded, which reads its clauses from the
 * local test server page by page. One test opens a clause and filters to forced clauses with the
 * toggle. Another downloads the standard through the DownloadService the list started when it
 * opened. A third replaces the chapters endpoint to record which page each request asks for.
 * pullUpAfter ties the paging test together: it waits until a given number of page requests has
 * been seen, then drags the list up to ask for the next one.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.B_T_CheckItem;
import com.ixvivel.mobilebzt.yx.net.download.DownloadService;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StandardDetailListForNetActivityTest {

    @Test
    public void clausesOfAStandardNotDownloadedComeFromTheServerAllOrForced() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            TestHost.logIn("13800000008", "pass008");
            // The list is opened for check item 1002 of standard 1 through itemIds, with itemId
            // left empty.
            Intent intent = new Intent().putExtra("itemId", "").putExtra("itemIds", "1002").putExtra("standardId", "1")
                    .putExtra("serialnumber", "GB 50300-2013").putExtra("standardName", "建筑工程施工质量验收统一标准");
            StandardDetailListForNetActivity activity = Robolectric.buildActivity(StandardDetailListForNetActivity.class, intent).setup().get();
            final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_lv)).getRefreshableView();
            // The adapter may still be unset before the first reply, hence the null check; seven
            // rows is the full, unfiltered list.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter() != null && list.getAdapter().getCount() == 7;
                }
            });
            View heading = list.getAdapter().getView(2, null, list);
            // Headings are indented by four spaces and take no click, unlike clause rows.
            assertEquals("    3 基本规定", ((TextView) heading.findViewById(R.id.tv_standard_clause)).getText().toString());
            assertFalse(heading.isClickable());
            list.getAdapter().getView(3, null, list).performClick(); // clause 3.0.6 opens
            final WebView[] content = new WebView[1];
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    for (Dialog dialog : ShadowDialog.getShownDialogs()) { // the detail, not the progress dialog
                        // The ternary keeps the first WebView found across polls; dialogs without
                        // wv_chapter_content give null and are passed over that way.
                        content[0] = content[0] != null ? content[0] : (WebView) dialog.findViewById(R.id.wv_chapter_content);
                    }
                    return content[0] != null;
                }
            });
            // With the standard not downloaded, the clause detail loads its HTML from the server
            // by chapter id, here 101.
            assertEquals(server.address() + "/files/chapters/101.html", shadowOf(content[0]).getLastLoadedUrl());
            // The download label still shows the not-downloaded text, so opening a clause did not
            // download anything.
            assertEquals("下载", ((TextView) activity.findViewById(R.id.tv_download)).getText().toString());
            ((ToggleButton) activity.findViewById(R.id.togglebutton_select)).setChecked(true); // forced clauses only
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // Checking the toggle reloads the list with two rows, the forced clauses,
                    // which keep the same four-space indent.
                    return list.getAdapter().getCount() == 2;
                }
            });
            assertEquals(2, list.getAdapter().getCount());
            TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_standard_clause);
            assertEquals("    建筑工程施工质量应按下列要求进行验收：工程质量验收均应在施工单位自检合格的基础上进行。", first.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theFirstDownloadFindsTheServiceStartedWhenTheListOpened() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            TestHost.logIn("13800000002", "pass002");
            Intent intent = new Intent().putExtra("itemId", "").putExtra("itemIds", "").putExtra("standardId", "6")
                    .putExtra("serialnumber", "T/CECS 43-2017").putExtra("standardName", "装配式混凝土建筑技术标准");
            StandardDetailListForNetActivity activity = Robolectric.buildActivity(StandardDetailListForNetActivity.class, intent).setup().get();
            Intent start = shadowOf(activity).getNextStartedService(); // the device creates the service from it
            assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
            // Creating the service and running its start command does what the device would do, so
            // the click below finds the service already running and needs no second start.
            Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
            final TextView state = (TextView) activity.findViewById(R.id.tv_download);
            // Clicking the label itself starts the download; the wait ends once it reads as
            // downloaded.
            state.performClick();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "已下载".equals(state.getText().toString());
                }
            });
            assertEquals("已下载", state.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aCatalogLeafChosenAfterPagingPagesOnFromPage2() throws Exception {
        StandInServer server = TestHost.start();
        try {
            // Synchronized because the server answers on its own threads while the test thread
            // reads the list.
            final List<String> pages = Collections.synchronizedList(new ArrayList<String>());
            // Replaces the chapters endpoint for this test: each call records its pageNum and
            // answers with an empty chapters array, so every page comes back empty.
            server.route(StandInServer.API + "bzt/getChapters", false, new StandInServer.Endpoint() {
                public JsonObject answer(Map<String, String> form, JsonObject user) {
                    pages.add(form.get("pageNum"));
                    JsonObject reply = StandInServer.reply("1", "");
                    reply.add("chapters", new JsonArray()); // no clauses under the item
                    return reply;
                }
            });
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            TestHost.logIn("13800000002", "pass002");
            Intent intent = new Intent().putExtra("itemId", "").putExtra("itemIds", "1002").putExtra("standardId", "1")
                    .putExtra("serialnumber", "GB 50300-2013").putExtra("standardName", "建筑工程施工质量验收统一标准");
            StandardDetailListForNetActivity activity = Robolectric.buildActivity(StandardDetailListForNetActivity.class, intent).setup().get();
            PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_lv);
            pullUpAfter(pull, pages, 1); // page 2 comes back empty
            // The end-of-list toast shows the empty page 2 was handled before the leaf is chosen.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "没有更多条文".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            B_T_CheckItem leaf = new B_T_CheckItem();
            leaf.set_id("1003");
            // An inner-class adapter needs the activity as its outer instance; it is given a
            // single leaf, check item 1003, as if it had been picked from the catalog.
            StandardDetailListForNetActivity.LeftItemizedAdapter catalog = activity.new LeftItemizedAdapter();
            catalog.resetData(Collections.singletonList(leaf));
            catalog.getView(0, null, pull.getRefreshableView()).performClick(); // asks for page 1 of the leaf
            // Three requests so far: pages 1 and 2 of item 1002 and page 1 of the leaf; the pull
            // then asks for one more.
            pullUpAfter(pull, pages, 3);
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return pages.size() == 4;
                }
            });
            // The leaf starts again at page 1 and its next pull asks for page 2, not page 3, so
            // choosing the leaf reset the page counter: 1, 2, 1, 2.
            assertEquals(Arrays.asList("1", "2", "1", "2"), pages);
        } finally {
            server.stop();
        }
    }

    /** Once the list has asked for that many pages, drags it up past the threshold. */
    private static void pullUpAfter(PullToRefreshListView pull, final List<String> pages, final int asked) throws Exception {
        // Waits for exactly that count so the pull cannot overlap a request still in flight.
        TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pages.size() == asked;
            }
        });
        // A press at y 900 and an intercepted move to y 800 make the view take the gesture as an
        // upward drag; the move to y 0 and the release then set off the load of the next page.
        pull.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 900, 0));
        pull.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 800, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
