/*
 * Stand-in for the instant-messaging SDK (com.tencent.*), which cannot be had here: a small
 * in-memory replacement with only the members the SDK calls. See TIMCloud.
 */
package com.tencent;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    Context context;
    TIMGroupSettings groupSettings = new TIMGroupSettings();
    private String loginUser = "";
    final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Does nothing in this stub, unlike the SDK, where this call turns off its local message
     * storage.
     */
    public void disableStorage() {
    }

    /**
     * Does nothing in this stub, unlike the SDK, where this call turns off its crash reporting.
     */
    public void disableCrashReport() {
    }

    /**
     * The level is ignored in this stub, unlike the SDK, which sets its log output to the level
     * given.
     */
    public void setLogLevel(TIMLogLevel level) {
    }

    public void initGroupSettings(TIMGroupSettings settings) {
        groupSettings = settings;
    }

    /**
     * The flags and fields are ignored in this stub, unlike the SDK, which uses them to choose the
     * profile fields it fetches.
     */
    public void initFriendshipSettings(long flags, List<String> customFields) {
    }

    /**
     * Signs the identifier in; an empty identifier or signature fails.
     */
    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack callBack) {
        if (TextUtils.isEmpty(user.getIdentifier()) || TextUtils.isEmpty(userSig)) {
            TIMCloud.fail(callBack, 70001, "empty identifier or user sig");
            return;
        }
        loginUser = user.getIdentifier();
        TIMCloud.profile(loginUser);
        TIMCloud.succeed(callBack);
    }

    public void logout() {
        loginUser = "";
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * One conversation object per type and peer, so its draft and unread count are kept.
     */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        if (!conversations.containsKey(key)) {
            conversations.put(key, new TIMConversation(type, peer));
        }
        return conversations.get(key);
    }

    /**
     * The conversations of the groups the signed-in user is in.
     */
    public List<TIMConversation> getConversionList() {
        List<TIMConversation> list = new ArrayList<>();
        for (String groupId : TIMCloud.groupsOf(loginUser)) {
            list.add(getConversation(TIMConversationType.Group, groupId));
        }
        return list;
    }

    synchronized void reset() {
        loginUser = "";
        conversations.clear();
    }

    public synchronized boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return conversations.remove(type + "/" + peer) != null;
    }
}
