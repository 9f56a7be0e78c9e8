/*
 * Stand-in for the instant-messaging SDK (com.tencent.*), which cannot be had here: a small
 * in-memory replacement with only the members the SDK calls. See TIMCloud.
 */
package com.tencent;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private TIMMessageDraft draft;
    long unread;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Stores the message in the group and delivers it to the other members.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMCloud.send(this, msg, true, callBack);
    }

    /**
     * Delivers the message to the other members who are online; it is not stored.
     */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMCloud.send(this, msg, false, callBack);
    }

    /**
     * A null draft clears it.
     */
    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    public boolean hasDraft() {
        return draft != null;
    }

    public void setReadMessage() {
        unread = 0;
    }

    public long getUnreadMessageNum() {
        return unread;
    }
}
