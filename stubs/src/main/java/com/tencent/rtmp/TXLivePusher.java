// Stand-in for Tencent live push (com.tencent.rtmp.TXLivePusher): the camera is a device and the
// stream goes to a server, neither rebuilt here. Starting a push connects to the RTMP server of
// the push URL (port 1935 unless the URL names one) and reports to the push listener, on the main
// thread, EVT_CONNECT_SUCC and EVT_PUSH_BEGIN, or PUSH_ERR_NET_DISCONNECT when it cannot connect
// or the connection drops. No picture is captured or sent, and this host has no flash light.
package com.tencent.rtmp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TXLivePusher {

    public static final int EVT_CONNECT_SUCC = 1001;
    public static final int EVT_PUSH_BEGIN = 1002;
    public static final int PUSH_ERR_NET_DISCONNECT = -1307;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private TXLivePushConfig config;
    private TXCloudVideoView previewView;
    private volatile Socket socket;

    public TXLivePusher(Context context) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public int startCameraPreview(TXCloudVideoView view) {
        previewView = view;
        return 0;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    public int startPusher(String url) {
        final Uri uri = Uri.parse(url == null ? "" : url);
        if (!"rtmp".equals(uri.getScheme()) || uri.getHost() == null) {
            return -1;
        }
        final Socket s = new Socket();
        socket = s;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    s.connect(new InetSocketAddress(uri.getHost(),
                            uri.getPort() > 0 ? uri.getPort() : 1935), 10000);
                    report(EVT_CONNECT_SUCC, "connected to the RTMP server");
                    report(EVT_PUSH_BEGIN, "push started");
                    // The server closing the connection ends the push.
                    while (s.getInputStream().read() != -1) {
                    }
                } catch (IOException e) {
                    // Reported below unless the push was stopped.
                }
                if (socket == s) {
                    report(PUSH_ERR_NET_DISCONNECT, "network disconnected");
                }
            }
        }, "TXLivePusher");
        thread.setDaemon(true);
        thread.start();
        return 0;
    }

    public void stopPusher() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }

    public boolean turnOnFlashLight(boolean enable) {
        return false;
    }

    public void switchCamera() {
    }

    public boolean setBeautyFilter(int beautyLevel, int whiteningLevel) {
        return true;
    }

    private void report(final int event, String description) {
        final Bundle bundle = new Bundle();
        bundle.putString("EVT_DESCRIPTION", description);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ITXLivePushListener l = listener;
                if (l != null && socket != null) {
                    l.onPushEvent(event, bundle);
                }
            }
        });
    }
}
