/*
 * Checks that a word chosen on the dictionary screen is inserted into the check-part field at the
 * cursor. The result handoff is done by hand. The dictionary activity is built from the intent the
 * check-part screen started for a result, and its result is fed back with receiveResult.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvivel.mobilebzt.yx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChooseDictActivityTest {

    @Test
    public void chosenWordIsInsertedIntoTheCheckPart() {
        CheckPartActivity checkPart = Robolectric.buildActivity(CheckPartActivity.class).setup().get();
        EditText part = (EditText) checkPart.findViewById(R.id.tv_check_part);
        part.setText("3A区");
        // The cursor sits after the first character, so the word lands between 3 and A, giving
        // 3层A区.
        part.setSelection(1);
        checkPart.findViewById(R.id.tv_enter_words).performClick();
        ShadowActivity.IntentForResult started = shadowOf(checkPart).getNextStartedActivityForResult();
        ChooseDictActivity dict = Robolectric.buildActivity(ChooseDictActivity.class, started.intent).setup().get();
        ListView words = (ListView) dict.findViewById(R.id.lv_words);
        int row = 0;
        // Finds the row whose item is 层 by scanning, so the test does not rely on the word's
        // position in the list.
        while (!"层".equals(words.getAdapter().getItem(row))) {
            row++;
        }
        words.performItemClick(null, row, row);

        assertEquals(Activity.RESULT_OK, shadowOf(dict).getResultCode());
        shadowOf(checkPart).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(dict).getResultIntent());
        assertEquals("3层A区", part.getText().toString());
    }
}
