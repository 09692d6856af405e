/*
 * Drives the live-streaming screens end to end against a local server from TestHost.start, which
 * each test stops in a finally block. Both tests call openHub first, so that TIMManager reports
 * the logged-in user before any live screen is built. One test starts a trailer's live from
 * TrailDetailActivity and sends a chat message through its room. The other publishes a live from
 * the hub, checks a push reached the server, then ends and deletes that live and checks the host's
 * list. Static state in Constants and CurLiveInfo carries values between screens, so tests set or
 * clear it before relying on it.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    /** Logs in, and into IM through the hub, as the app does before any live screen. */
    static void openHub(String user, String password) throws Exception {
        com.ixvivel.mobilebzt.yx.util.Constants.LOGIN_SUCCESS = false; // a fresh login, not the last test's
        TestHost.logIn(user, password);
        // The user id is read only after TestHost.logIn has run, and it is copied into a final
        // local so the anonymous Callable can compare against it.
        final String uid = com.ixvivel.mobilebzt.yx.util.Constants.U_USER_ID;
        // setup() runs the hub's full lifecycle, which starts its IM login. The helper then holds
        // until TIMManager's login user equals the app login's id, so callers can join groups and
        // send chat right away.
        Robolectric.buildActivity(LiveMainActivity.class).setup();
        assertTrue(TestHost.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return uid.equals(TIMManager.getInstance().getLoginUser());
            }
        }));
    }

    @Test
    public void theHostStartsATrailersLiveWhoseRoomCarriesChat() throws Exception {
        // The server is stopped in finally, so a failed assertion does not leave it running into
        // the next test.
        StandInServer server = TestHost.start();
        try {
            openHub("13800000003", "pass003");
            // Trailer 1 is opened with an empty cover URL. The reservation button's label depends
            // on the server's reply, so the test polls until it reads the start-live text before
            // clicking.
            final TrailDetailActivity detail = Robolectric.buildActivity(TrailDetailActivity.class,
                    new Intent().putExtra("trailerId", "1").putExtra("coverUrl", "")).setup().get();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return "开始直播".equals(((TextView) detail.findViewById(R.id.tv_reservation)).getText().toString());
                }
            }));
            // Under Robolectric the click only records the intent. The test builds LiveActivity
            // itself from that recorded intent, so the same extras reach it.
            detail.findViewById(R.id.tv_reservation).performClick();
            Intent started = shadowOf(detail).getNextStartedActivity();
            assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
            final LiveActivity live = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
            // the server starts the live in the new room
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // The condition is met only once CurLiveInfo holds live id 5, so an id left
                    // over from an earlier screen does not pass it.
                    return CurLiveInfo.getLiveId() == 5;
                }
            }));
            // a viewer in the room gets the host's message, and the host sees the viewer's
            final List<String> heard = new ArrayList<String>();
            // The test joins the live's chat room as an extra listener on the shared TIMManager.
            // It collects the data of each message's first element and passes null as the join
            // callback.
            TIMManager.getInstance().joinGroup(CurLiveInfo.getChatRoomId(), new TIMMessageListener() {
                public void onNewMessage(String groupId, TIMMessage msg) {
                    heard.add(msg.getElement(0).getData());
                }
            }, null);
            // onTextSend is called directly, with false as its second argument, instead of typing
            // into the input box.
            live.onTextSend("大家好", false);
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return heard.contains("大家好");
                }
            }));
            ListView chat = (ListView) live.findViewById(R.id.im_msg_listview);
            // Exactly one chat row is expected, so any duplicate or extra message in the host's
            // list fails here.
            assertEquals(1, chat.getAdapter().getCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aLivePublishedFromTheHubStartsPushesAndEndsAlone() throws Exception {
        // server is final because the polling Callable below reads its push count.
        final StandInServer server = TestHost.start();
        try {
            openHub("13800000003", "pass003");
            LiveMainActivity hub = Robolectric.buildActivity(LiveMainActivity.class).setup().get();
            // Seeding id 4 means the later check for 5 can pass only if publishing replaces the
            // id. It also gives the replay that must survive the delete.
            CurLiveInfo.setLiveId(4); // the expert's replay, watched last
            hub.findViewById(R.id.start_live_btn).performClick();
            PublishLiveActivity publish = Robolectric.buildActivity(PublishLiveActivity.class,
                    shadowOf(hub).getNextStartedActivity()).setup().get();
            ((android.widget.EditText) publish.findViewById(R.id.title_et)).setText("现场答疑");
            publish.findViewById(R.id.btn_publish).performClick();
            Intent started = shadowOf(publish).getNextStartedActivity();
            assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
            // The chat room id is cleared before LiveActivity is built, so the non-null check
            // below can only be met by a room created for this live.
            CurLiveInfo.setChatRoomId(null);
            final LiveActivity live = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
            // a new live in the new room, and the pusher reaches the server's RTMP port
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // All three checks must hold at once: a room id with that prefix, live id 5,
                    // and exactly one push recorded by the server.
                    return CurLiveInfo.getChatRoomId() != null && CurLiveInfo.getChatRoomId().startsWith("@TGS#")
                            && CurLiveInfo.getLiveId() == 5 && server.pushes() == 1;
                }
            }));
            // The title typed into the publish form must have been copied into CurLiveInfo by the
            // time LiveActivity starts.
            assertEquals("现场答疑", CurLiveInfo.getTitle());
            // 结束, then 删除: the new live goes, the earlier replay stays
            live.findViewById(R.id.btn_close).performClick();
            // Confirming the end dialog leads to a second dialog. The test polls until that dialog
            // has a delete button instead of assuming it appears at once.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete) != null;
                }
            }));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // isFinishing turning true shows that the delete went through and the live
                    // screen closed itself.
                    return live.isFinishing();
                }
            }));
            // The host's own list is loaded for uid 1003 with tag 1. It fills from the server, so
            // the test waits for at least one row.
            LiveListForPersonalActivity lives = Robolectric.buildActivity(LiveListForPersonalActivity.class,
                    new Intent().putExtra("hostUid", "1003").putExtra("tag", "1")).setup().get();
            final ListAdapter rows = ((PullToRefreshListView) lives.findViewById(R.id.plv_list))
                    .getRefreshableView().getAdapter();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return rows.getCount() > 0;
                }
            }));
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < rows.getCount(); i++) {
                // Rows that are not LiveInfoJson are skipped, so only real lives contribute
                // titles.
                if (rows.getItem(i) instanceof LiveInfoJson) {
                    titles.add(((LiveInfoJson) rows.getItem(i)).getTitle());
                }
            }
            // The titles list is passed as the failure message, so a failure shows what was
            // listed.
            assertTrue(titles.toString(), titles.contains("专家答疑回放") && !titles.contains("现场答疑"));
        } finally {
            server.stop();
        }
    }
}
