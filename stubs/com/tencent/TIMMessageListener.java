/*
 * Stand-in for the instant-messaging SDK (com.tencent.*), which cannot be had here: a small
 * in-memory replacement with only the members the SDK calls. See TIMCloud.
 */
package com.tencent;

public interface TIMMessageListener {
    /**
     * Returning true stops the messages from reaching the listeners added after this one.
     */
    boolean onNewMessages(java.util.List<TIMMessage> msgs);
}
