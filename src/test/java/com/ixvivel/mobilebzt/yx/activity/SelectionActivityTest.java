/*
 * Checks under Robolectric that the selection list in SelectionActivity keeps a single selected
 * row. A child row is clicked three times and then a group row is clicked. The selected helper
 * reads each row's state from its text colour.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {

    @Test
    public void theLastTappedEntryIsTheOnlyOneSelected() {
        SelectionActivity activity = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_selection);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Later assertions ask the adapter for the row again instead of reusing this view, so they
        // read what the adapter draws after the clicks.
        TextView child = (TextView) adapter.getChildView(1, 0, false, null, list).findViewById(R.id.text);
        child.performClick(); // selected
        child.performClick(); // deselected
        child.performClick(); // selected again
        assertTrue(selected(activity, adapter.getChildView(1, 0, false, null, list)));

        adapter.getGroupView(0, false, null, list).performClick(); // 全部, a group with no children
        assertTrue(selected(activity, adapter.getGroupView(0, false, null, list)));
        assertFalse(selected(activity, adapter.getChildView(1, 0, false, null, list)));
    }

    /**
     * A row counts as selected only when its text view's current colour equals R.color.red as
     * resolved by the activity's resources; any other colour, the default included, reads as not
     * selected.
     */
    private static boolean selected(SelectionActivity activity, View row) {
        return ((TextView) row.findViewById(R.id.text)).getCurrentTextColor()
                == activity.getResources().getColor(R.color.red);
    }
}
