/*
 * Follows a hot word from the search screen to the full search results. StdReadActivity with tag 1
 * opens SearchActivity, whose hot words come from the StandInServer. Tapping the second word
 * starts FullSearchActivity with that word as keyword and records it in the user's search history
 * through UserDBOperation. A fresh SearchActivity then lists the word plus a clear row, and
 * tapping the clear row hides the history. Last, FullSearchActivity is built from the saved intent
 * and must list four standards from the asset database loaded at the start.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.B_T_Standard;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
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
public class SearchActivityTest {

    @Test
    public void aServerHotWordSearchesStandardNamesAndIsKeptInHistory() throws Exception {
        StandInServer server = TestHost.start();
        try {
            OperateDbFile.getAsset(RuntimeEnvironment.getApplication());
            StdReadActivity read = Robolectric.buildActivity(StdReadActivity.class,
                    new Intent().putExtra("tag", "1")).setup().get();
            read.findViewById(R.id.et_search).performClick();
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                    shadowOf(read).getNextStartedActivity()).setup().get();
            // Hot words are added as child views once the server replies, so the exact count is
            // read only after at least one child exists.
            final ViewGroup hotWords = (ViewGroup) search.findViewById(R.id.xcf_hot_words);
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return hotWords.getChildCount() > 0;
                }
            });
            assertEquals(4, hotWords.getChildCount());
            // Index 1 is the second hot word.
            TextView word = (TextView) hotWords.getChildAt(1);
            assertEquals("验收", word.getText().toString());
            word.performClick();

            Intent full = shadowOf(search).getNextStartedActivity();
            assertEquals("验收", full.getStringExtra("keyword"));
            // The history is read under Constants.U_PHONE_NUMBER with the argument 0, and it must
            // already hold the word before the screen is rebuilt.
            assertTrue(UserDBOperation.getInstance(search).getSearchWords(Constants.U_PHONE_NUMBER, 0).contains("验收"));
            // back on the search screen the word is listed under the history; clearing it hides the history
            SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
            final View history = again.findViewById(R.id.ll_search_record);
            final ListView words = (ListView) again.findViewById(R.id.lv_search_record);
            // isShown is true only when the view and all its ancestors are visible, so this checks
            // that the history block really appears.
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return history.isShown() && words.getChildCount() == 2; // the word and the clear row
                }
            });
            assertEquals("验收", ((TextView) words.getChildAt(0).findViewById(R.id.tv_search_word)).getText().toString());
            // The second child is the clear row.
            words.getChildAt(1).performClick();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return !history.isShown() && !words.isShown();
                }
            });
            assertFalse(words.isShown());
            // Built from the intent saved before the history steps, so the results use the keyword
            // from the hot-word tap.
            FullSearchActivity results = Robolectric.buildActivity(FullSearchActivity.class, full).setup().get();
            final ListView list = ((PullToRefreshListView) results.findViewById(R.id.plv_standard)).getRefreshableView();
            TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() > 0;
                }
            });
            // 验收 is in the names of standards 1, 2, 4 and 5
            assertEquals(4, list.getAdapter().getCount());
            // Item 0 must have this serial number, which fixes the order of the results as well as
            // their count.
            assertEquals("GB 50204-2015", ((B_T_Standard) list.getAdapter().getItem(0)).getSerialnumber());
        } finally {
            server.stop();
        }
    }
}
