package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutShowsTheVersionAndOpensAgreementAndFeedback() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.tv_version)).getText().toString().startsWith("当前版本 V"));
        activity.findViewById(R.id.rl_service_agreement).performClick();
        ServiceAgreementActivity agreement = Robolectric.buildActivity(ServiceAgreementActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        agreement.findViewById(R.id.iv_return).performClick();
        assertTrue(agreement.isFinishing());
        activity.findViewById(R.id.rl_recommendation_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
