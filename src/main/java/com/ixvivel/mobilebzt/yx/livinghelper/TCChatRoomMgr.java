/*
 * Manages the app's one live chat room as a singleton: the host creates and joins a group,
 * messages are sent to it and received from it, and the host dissolves it at the end. Outgoing
 * messages carry a JSON command, and incoming messages of the current group are decoded and passed
 * to the single registered TCChatRoomListener. mGroupId ties these together: it is set after a
 * successful join and cleared on dissolve, and messages for any other group are dropped.
 */
package com.ixvivel.mobilebzt.yx.livinghelper;

import android.util.Log;

import com.ixvivel.mobilebzt.yx.util.Constants;
import com.tencent.TIMCallBack;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播聊天室管理：创建、加入、发消息、解散IM群组。
 * A message carries a Custom element with its command and the sender's nick and avatar; a text
 * message has its Text element first.
 */
public class TCChatRoomMgr implements TIMMessageListener {

    private static final String TAG = "TCChatRoomMgr";

    /**
     * Values of the "cmd" field of the Custom element; onNewMessage dispatches on them.
     */
    public static final int MSG_MEMBER_ENTER = 1;
    public static final int MSG_MEMBER_EXIT = 2;
    public static final int MSG_PRAISE = 3;
    public static final int MSG_TEXT = 4;
    public static final int MSG_DANMU = 5;

    private static TCChatRoomMgr instance;

    /**
     * Only one listener at a time, and setting another replaces it; callbacks that arrive while
     * none is set are dropped.
     */
    private TCChatRoomListener mListener;
    /**
     * The group currently joined, or null before a join and after dissolving.
     */
    private String mGroupId;

    public static synchronized TCChatRoomMgr getInstance() {
        if (instance == null) {
            instance = new TCChatRoomMgr();
        }
        return instance;
    }

    public void setMessageListener(TCChatRoomListener listener) {
        mListener = listener;
    }

    public void removeMsgListener() {
        mListener = null;
    }

    /**
     * Creates the live's chat room and joins it; onJoinGroupCallback gets the code and the group id.
     */
    public void createGroup() {
        TIMManager.getInstance().createGroup(new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                Log.d(TAG, "createGroup failed: " + code + " " + desc);
                if (mListener != null) {
                    // On a creation failure msg carries the error text; after a failed join below
                    // it carries the group id.
                    mListener.onJoinGroupCallback(code, desc);
                }
            }

            @Override
            public void onSuccess(final String groupId) {
                // Joins with this object as the message listener, so the group's messages reach
                // onNewMessage.
                TIMManager.getInstance().joinGroup(groupId, TCChatRoomMgr.this, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        if (mListener != null) {
                            mListener.onJoinGroupCallback(code, groupId);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Set only on success, so after a failed join that group's messages are
                        // ignored.
                        mGroupId = groupId;
                        if (mListener != null) {
                            mListener.onJoinGroupCallback(0, groupId);
                        }
                    }
                });
            }
        });
    }

    /** Dissolves the chat room; its members are told, and onQuitGroupCallback gets the result. */
    public void deleteGroup() {
        final String groupId = mGroupId;
        // Cleared before the request returns, so messages that arrive meanwhile are already
        // ignored.
        mGroupId = null;
        TIMManager.getInstance().deleteGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (mListener != null) {
                    mListener.onQuitGroupCallback(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (mListener != null) {
                    mListener.onQuitGroupCallback(0, groupId);
                }
            }
        });
    }

    public void sendMessage(int cmd, String msg) {
        TIMMessage message = new TIMMessage();
        // Only MSG_TEXT carries a Text element, and it is added before the Custom one; the JSON
        // repeats the text in msg.
        if (cmd == MSG_TEXT) {
            message.addElement(new TIMElem(TIMElemType.Text, msg));
        }
        try {
            JSONObject custom = new JSONObject();
            custom.put("cmd", cmd);
            // The sender's nick and avatar come from the global user constants, and receivers read
            // them straight from this JSON.
            custom.put("nickName", Constants.U_NICK_NAME);
            custom.put("headPic", Constants.U_IMG_URL);
            custom.put("msg", msg);
            message.addElement(new TIMElem(TIMElemType.Custom, custom.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TIMManager.getInstance().sendGroupMessage(mGroupId, message, this, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // Failures are only logged; the listener hears only of success, with code 0.
                Log.d(TAG, "sendMessage failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMMessage value) {
                if (mListener != null) {
                    mListener.onSendMsgCallback(0, value);
                }
            }
        });
    }

    @Override
    public void onNewMessage(String groupId, TIMMessage msg) {
        // groupId is compared with mGroupId, so every message is dropped once the room is left or
        // dissolved.
        if (mListener == null || !groupId.equals(mGroupId)) {
            return;
        }
        JSONObject custom = null;
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            // A group system element means the group was dissolved: the room is forgotten, the
            // listener is told, and nothing else in the message is read.
            if (elem.getType() == TIMElemType.GroupSystem) {
                mGroupId = null;
                mListener.onGroupDelete();
                return;
            } else if (elem.getType() == TIMElemType.Custom) {
                try {
                    // If there are several Custom elements, the last parsable one wins; an
                    // unparsable one leaves the earlier value in place.
                    custom = new JSONObject(elem.getData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (custom == null) {
            return;
        }
        String uid = msg.getSender();
        String nick = custom.optString("nickName");
        String text = custom.optString("msg");
        // A missing cmd reads as 0, which, like any unknown value, matches no case, so the message
        // is ignored.
        switch (custom.optInt("cmd")) {
        case MSG_MEMBER_ENTER:
            mListener.onMemberJoin(uid, nick, custom.optString("headPic"));
            break;
        case MSG_MEMBER_EXIT:
            mListener.onMemberQuit(uid, nick);
            break;
        case MSG_PRAISE:
            mListener.onPraise(uid, nick);
            break;
        case MSG_TEXT:
            // The sender role passed here is always 0.
            mListener.onReceiveTextMsg(text, nick, 0);
            break;
        case MSG_DANMU:
            mListener.onReceiveDanmu(text, nick, custom.optString("headPic"));
            break;
        }
    }

    /**
     * Receives the results of createGroup, deleteGroup and sendMessage, and the decoded incoming
     * messages; code 0 means success.
     */
    public interface TCChatRoomListener {
        void onJoinGroupCallback(int code, String msg);

        void onQuitGroupCallback(int code, String msg);

        void onSendMsgCallback(int code, TIMMessage timMessage);

        void onReceiveTextMsg(String msg, String senderNickName, int senderRole);

        void onMemberJoin(String userid, String nickName, String headpic);

        void onMemberQuit(String userid, String nickName);

        void onPraise(String senderId, String nickName);

        void onReceiveDanmu(String msg, String senderName, String headUrl);

        void onGroupDelete();
    }
}
