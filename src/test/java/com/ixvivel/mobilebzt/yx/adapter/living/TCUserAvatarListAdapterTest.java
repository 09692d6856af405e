/*
 * Checks that TCUserAvatarListAdapter keeps 50 avatars when 51 users are added, and that it
 * reports the drop to its observers. The observer's net count of inserted minus removed items must
 * be 50. The item at index 49 must be u1, which means new users go in front and u0, the first one
 * added, fell off the end.
 */
package com.ixvivel.mobilebzt.yx.adapter.living;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.ixvivel.mobilebzt.yx.bean.living.TCSimpleUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TCUserAvatarListAdapterTest {

    @Test
    public void theOldestOfFiftyOneAvatarsIsDroppedAndTheViewIsTold() {
        TCUserAvatarListAdapter adapter = new TCUserAvatarListAdapter(RuntimeEnvironment.getApplication(), "host");
        final int[] announced = new int[1]; // items the view was told about
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int positionStart, int itemCount) {
                announced[0] += itemCount;
            }

            // Removals subtract, so an insertion plus an announced removal nets to 50. An adapter
            // that dropped an item without announcing it would leave the count at 51.
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                announced[0] -= itemCount;
            }
        });
        // i runs from 0 to 50 inclusive, which makes 51 users, one more than the 50 kept.
        for (int i = 0; i <= 50; i++) {
            adapter.addItem(new TCSimpleUserInfo("u" + i, "观众" + i, ""));
        }
        assertEquals(50, adapter.getItemCount());
        assertEquals(50, announced[0]);
        assertEquals("u1", adapter.getUserList().get(49).userId);
    }
}
