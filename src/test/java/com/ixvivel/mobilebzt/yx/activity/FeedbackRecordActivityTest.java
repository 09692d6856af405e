package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackRecordActivityTest {

    @Test
    public void theUsersFeedbackIsListed() throws Exception {
        StandInServer server = StandInServer.start(0);
        final String[] token = new String[1];
        server.route(StandInServer.API + "getFeedBack", false, new StandInServer.Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                token[0] = form.get("token");
                return JsonParser.parseString("{\"errorCode\":\"1\",\"feedbacks\":[{\"feedbackDescribe\":\"扫码后闪退\","
                        + "\"feedbackTime\":\"2024-05-01 10:00\",\"feedbackType\":2}]}").getAsJsonObject();
            }
        });
        Constants.U_TOKEN = "t-feedback";
        try {
            FeedbackRecordActivity activity = Robolectric.buildActivity(FeedbackRecordActivity.class).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.lv_feedback_record);
            for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getCount() == 0
                    && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals("t-feedback", token[0]);
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("扫码后闪退", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
            assertEquals("2024-05-01 10:00", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        } finally {
            Constants.U_TOKEN = "";
            server.stop();
        }
    }
}
