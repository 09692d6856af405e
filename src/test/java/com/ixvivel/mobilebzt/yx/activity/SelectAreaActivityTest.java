/*
 * Checks the area picker round trip. A click on SearchCompanyActivity's title starts
 * SelectAreaActivity for a result, and choosing a row sets result code 200 with that area's id.
 * Feeding the result back to the search screen must set its title to the chosen area name.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.Pickers;
import com.ixvivel.mobilebzt.yx.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectAreaActivityTest {

    @Test
    public void chosenAreaBecomesSearchCompanysArea() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            SearchCompanyActivity search = Robolectric.buildActivity(SearchCompanyActivity.class).setup().get();
            search.findViewById(R.id.title_name).performClick();
            ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
            SelectAreaActivity select = Robolectric.buildActivity(SelectAreaActivity.class, started.intent).setup().get();
            ListView list = (ListView) select.findViewById(R.id.lv_area);
            ListAdapter adapter = list.getAdapter();
            // The row is found by its shown text, so the test does not depend on where the area
            // sits in the list.
            int row = 0;
            while (!"云南".equals(((Pickers) adapter.getItem(row)).getShowConetnt())) {
                row++;
            }
            // The found index is passed both as the position and as the id of the clicked item.
            list.performItemClick(null, row, row);

            assertEquals(200, shadowOf(select).getResultCode());
            assertEquals("24", shadowOf(select).getResultIntent().getStringExtra("areaId"));
            // receiveResult hands the result to the search screen the way onActivityResult would,
            // matched to the original request intent.
            shadowOf(search).receiveResult(started.intent, 200, shadowOf(select).getResultIntent());
            assertEquals("云南", ((TextView) search.findViewById(R.id.title_name)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
