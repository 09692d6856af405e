// Stand-in for Tencent IM's manager (com.tencent.TIMManager): an in-process IM. A login and a
// logout answer through their callbacks; the same account logging in with another signature (the
// server signs for the device the account last logged in from, so: on another device) forces the
// earlier session offline (the status listener's onForceOffline), a login with the same signature
// does not; chat-room groups live in this process, and a message sent to a group reaches the
// listeners of that group's other members.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, List<TIMMessageListener>> groups = new HashMap<String, List<TIMMessageListener>>();
    private final Map<String, String> groupOwners = new HashMap<String, String>();
    private int groupCount;
    private Context context;
    private TIMUserStatusListener statusListener;
    private String loginUser;
    private String loginSig;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** A new start of the app: no one is logged in yet. */
    public void init(Context ctx) {
        context = ctx.getApplicationContext();
        loginUser = null;
    }

    public boolean isInited() {
        return context != null;
    }

    /** Told when the logged-in account logs in on another device: its earlier session is forced offline. */
    public void setUserStatusListener(TIMUserStatusListener listener) {
        statusListener = listener;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void login(String identifier, String userSig, final TIMCallBack callBack) {
        if (context == null) {
            post(callBack, 6013, "sdk not initialized");
            return;
        }
        if (identifier == null || identifier.length() == 0 || userSig == null || userSig.length() == 0) {
            post(callBack, 70001, "invalid identifier or sig");
            return;
        }
        final TIMUserStatusListener listener = statusListener;
        if (identifier.equals(loginUser) && !userSig.equals(loginSig) && listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onForceOffline();
                }
            });
        }
        loginUser = identifier;
        loginSig = userSig;
        post(callBack, 0, null);
    }

    public void logout(TIMCallBack callBack) {
        if (loginUser == null) {
            post(callBack, 6014, "not logged in");
            return;
        }
        loginUser = null;
        post(callBack, 0, null);
    }

    /** Creates a chat-room group owned by the logged-in user and answers its id. */
    public synchronized void createGroup(final TIMValueCallBack<String> callBack) {
        if (loginUser == null) {
            postValue(callBack, 6014, "not logged in", null);
            return;
        }
        String groupId = "@TGS#" + (++groupCount);
        groups.put(groupId, new ArrayList<TIMMessageListener>());
        groupOwners.put(groupId, loginUser);
        postValue(callBack, 0, null, groupId);
    }

    public synchronized void joinGroup(String groupId, TIMMessageListener listener, TIMCallBack callBack) {
        List<TIMMessageListener> members = groups.get(groupId);
        if (loginUser == null || members == null) {
            post(callBack, loginUser == null ? 6014 : 10010, "cannot join group " + groupId);
            return;
        }
        if (!members.contains(listener)) {
            members.add(listener);
        }
        post(callBack, 0, null);
    }

    public synchronized void quitGroup(String groupId, TIMMessageListener listener, TIMCallBack callBack) {
        List<TIMMessageListener> members = groups.get(groupId);
        if (members == null || !members.remove(listener)) {
            post(callBack, 10007, "not a member of group " + groupId);
            return;
        }
        post(callBack, 0, null);
    }

    /** Only the owner deletes a group; its remaining members get a GroupSystem message first. */
    public synchronized void deleteGroup(String groupId, TIMCallBack callBack) {
        if (loginUser == null || !loginUser.equals(groupOwners.get(groupId))) {
            post(callBack, 10004, "cannot delete group " + groupId);
            return;
        }
        TIMMessage notice = new TIMMessage();
        notice.addElement(new TIMElem(TIMElemType.GroupSystem, "delete"));
        deliver(groupId, notice, null);
        groups.remove(groupId);
        groupOwners.remove(groupId);
        post(callBack, 0, null);
    }

    /** Delivers msg to every member listener of the group except the sender's own. */
    public synchronized void sendGroupMessage(String groupId, TIMMessage msg, TIMMessageListener sender,
            TIMValueCallBack<TIMMessage> callBack) {
        if (loginUser == null || !groups.containsKey(groupId)) {
            postValue(callBack, loginUser == null ? 6014 : 10010, "cannot send to group " + groupId, msg);
            return;
        }
        msg.setSender(loginUser);
        deliver(groupId, msg, sender);
        postValue(callBack, 0, null, msg);
    }

    private void deliver(final String groupId, final TIMMessage msg, TIMMessageListener sender) {
        for (final TIMMessageListener listener : new ArrayList<TIMMessageListener>(groups.get(groupId))) {
            if (listener != sender) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNewMessage(groupId, msg);
                    }
                });
            }
        }
    }

    private <T> void postValue(final TIMValueCallBack<T> callBack, final int code, final String desc, final T value) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callBack.onSuccess(value);
                } else {
                    callBack.onError(code, desc);
                }
            }
        });
    }

    private void post(final TIMCallBack callBack, final int code, final String desc) {
        if (callBack == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(code, desc);
                }
            }
        });
    }
}
