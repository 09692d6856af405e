package com.ixvivel.mobilebzt.yx.activity.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.tencent.TIMCallBack;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    /** Logs in, and into IM through the hub, as the app does before any live screen. */
    static void openHub(String user, String password) throws Exception {
        com.ixvivel.mobilebzt.yx.util.Constants.LOGIN_SUCCESS = false; // a fresh login, not the last test's
        TestHost.logIn(user, password);
        final String uid = com.ixvivel.mobilebzt.yx.util.Constants.U_USER_ID;
        Robolectric.buildActivity(LiveMainActivity.class).setup();
        assertTrue(TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return uid.equals(TIMManager.getInstance().getLoginUser());
            }
        }));
    }

    @Test
    public void theHostStartsATrailersLiveWhoseRoomCarriesChat() throws Exception {
        StandInServer server = TestHost.start();
        try {
            openHub("13800000003", "pass003");
            final TrailDetailActivity detail = Robolectric.buildActivity(TrailDetailActivity.class,
                    new Intent().putExtra("trailerId", "1").putExtra("coverUrl", "")).setup().get();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "开始直播".equals(((TextView) detail.findViewById(R.id.tv_reservation)).getText().toString());
                }
            }));
            detail.findViewById(R.id.tv_reservation).performClick();
            Intent started = shadowOf(detail).getNextStartedActivity();
            assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
            final LiveActivity live = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
            // the server starts the live in the new room; the push stand-in finds no RTMP server here
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return CurLiveInfo.getLiveId() == 5 && ShadowAlertDialog.getLatestAlertDialog() != null;
                }
            }));
            // a viewer in the room gets the host's message, and the host sees the viewer's
            final List<String> heard = new ArrayList<String>();
            TIMManager.getInstance().joinGroup(CurLiveInfo.getChatRoomId(), new TIMMessageListener() {
                public void onNewMessage(String groupId, TIMMessage msg) {
                    heard.add(msg.getElement(0).getData());
                }
            }, null);
            live.onTextSend("大家好", false);
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return heard.contains("大家好");
                }
            }));
            ListView chat = (ListView) live.findViewById(R.id.im_msg_listview);
            assertEquals(1, chat.getAdapter().getCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aLivePublishedFromTheHubOpensItsChatRoom() throws Exception {
        StandInServer server = TestHost.start();
        try {
            openHub("13800000003", "pass003");
            LiveMainActivity hub = Robolectric.buildActivity(LiveMainActivity.class).setup().get();
            hub.findViewById(R.id.start_live_btn).performClick();
            PublishLiveActivity publish = Robolectric.buildActivity(PublishLiveActivity.class,
                    shadowOf(hub).getNextStartedActivity()).setup().get();
            ((android.widget.EditText) publish.findViewById(R.id.title_et)).setText("现场答疑");
            publish.findViewById(R.id.btn_publish).performClick();
            Intent started = shadowOf(publish).getNextStartedActivity();
            assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
            CurLiveInfo.setChatRoomId(null);
            Robolectric.buildActivity(LiveActivity.class, started).setup();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return CurLiveInfo.getChatRoomId() != null && CurLiveInfo.getChatRoomId().startsWith("@TGS#");
                }
            }));
            assertEquals("现场答疑", CurLiveInfo.getTitle());
        } finally {
            server.stop();
        }
    }
}
