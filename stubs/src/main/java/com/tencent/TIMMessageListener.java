// Stand-in for Tencent IM's new-message listener (com.tencent.TIMMessageListener): receives what
// other members send to a group it joined.
package com.tencent;

public interface TIMMessageListener {
    void onNewMessage(String groupId, TIMMessage msg);
}
