/*
 * Runs MobileEduService requests through RequestCallBackModel to cover three paths. A request with
 * an expired token leads to a getToken renewal and is repeated with the new token. A failed
 * renewal shows the re-login dialog, whose confirm button starts LoginActivity. A request to a
 * port where nothing listens reaches onFailure and a toast. Callbacks append to answers, and
 * awaitAnswers pumps the main looper until enough have arrived. tearDown stops the server and
 * resets the system property and static Constants fields that the tests change.
 */
package com.ixvivel.mobilebzt.yx.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.BaseActivity;
import com.ixvivel.mobilebzt.yx.activity.LoginActivity;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestCallBackModelTest {

    private StandInServer server;
    /**
     * Filled by the callbacks. awaitAnswers waits on its size, and its contents become the message
     * of the count assertion when too few arrive.
     */
    private final List<String> answers = new ArrayList<String>();
    /**
     * Holds the Looper each onSuccess ran on; the renewal test requires every one to be the main
     * looper.
     */
    private final List<Looper> loopers = new ArrayList<Looper>();

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // Only noServerEndsInTheFailurePath sets bzt.server; clearing it keeps that closed-port
        // address out of later tests.
        System.clearProperty("bzt.server");
        // Without this reset, the static phone number and token would carry one test's login into
        // the next.
        Constants.U_PHONE_NUMBER = "";
        Constants.U_TOKEN = "";
    }

    /** Runs the main looper until the callbacks have seen count answers or failures, at most 10 s. */
    private void awaitAnswers(int count) throws InterruptedException {
        // The loop stops once count answers are in or 10000 ms have passed. Each round drains the
        // main looper, where the callbacks are delivered, then sleeps 20 ms so the request threads
        // can progress.
        for (long end = System.currentTimeMillis() + 10000; answers.size() < count && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Asserting after the loop turns a timeout into a failure that prints whatever did arrive.
        assertEquals(answers.toString(), count, answers.size());
    }

    @Test
    public void expiredTokenIsRenewedAndTheRequestRepeated() throws Exception {
        server = StandInServer.start(0);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Constants.U_PHONE_NUMBER = "13800000001";
        Constants.U_TOKEN = "expired-token";
        // Three answers are expected, in this order: the first getMsgCount reply, which contains
        // "99"; the getToken reply under its own flag; and the repeated getMsgCount reply.
        MobileEduService.getInstance().getMsgCount("getMsgCount", new RequestCallBackModel<String>(activity) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                loopers.add(Looper.myLooper());
                answers.add(responseInfo.getRequestFlag() + ":" + responseInfo.result);
            }

            @Override
            public void re_request(String requestFlag) {
                MobileEduService.getInstance().getMsgCount(requestFlag, this);
            }
        });

        awaitAnswers(3);
        assertTrue(answers.get(0), answers.get(0).startsWith("getMsgCount:") && answers.get(0).contains("\"99\""));
        assertTrue(answers.get(1), answers.get(1).startsWith("getToken:"));
        // Cutting off the "getMsgCount:" prefix leaves the repeated reply's JSON, which must carry
        // errorCode "1" and msgcount 2.
        JSONObject repeated = new JSONObject(answers.get(2).substring("getMsgCount:".length()));
        assertEquals("1", repeated.getString("errorCode"));
        assertEquals(2, repeated.getInt("msgcount"));
        // The renewal must replace the static token and also write that same value to shared
        // preferences under KEY_USER_TOKEN.
        assertNotEquals("expired-token", Constants.U_TOKEN);
        assertEquals(Constants.U_TOKEN, activity.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)
                .getString(Constants.KEY_USER_TOKEN, null));
        for (Looper looper : loopers) {
            assertSame(Looper.getMainLooper(), looper);
        }
    }

    @Test
    public void failedRenewalPromptsAndItsConfirmOpensTheLoginScreen() throws Exception {
        server = StandInServer.start(0);
        Constants.U_PHONE_NUMBER = "13900000000"; // no such account: GetToken answers 2
        Constants.U_TOKEN = "expired-token";
        MobileEduService.getInstance().getMsgCount("getMsgCount", new RequestCallBackModel<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                answers.add(responseInfo.getRequestFlag());
            }
        });

        // Two onSuccess calls are awaited before the dialog is looked up: the first getMsgCount
        // reply and the getToken reply.
        awaitAnswers(2);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("登陆失效，请到登陆界面重新登录", ((TextView) prompt.findViewById(R.id.tv_tip_msg)).getText().toString());
        prompt.findViewById(R.id.tv_confirm).performClick();
        // Clicking confirm starts the login screen, and the started intent is read from the
        // application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noServerEndsInTheFailurePath() throws Exception {
        // Binding port 0 gets a free port from the OS. Closing the socket right after leaves that
        // port with nothing listening, so the request fails to connect.
        ServerSocket socket = new ServerSocket(0);
        System.setProperty("bzt.server", "http://127.0.0.1:" + socket.getLocalPort());
        socket.close();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MobileEduService.getInstance().initOrUpdate("initOrUpdate", "36", "1.0", "1", "1",
                new RequestCallBackModel<String>(activity) {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        answers.add(msg);
                    }
                });

        awaitAnswers(1);
        // The toast is expected from the super.onFailure call inside the callback, which runs
        // before msg is recorded.
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
    }
}
