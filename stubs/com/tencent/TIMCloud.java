/*
 * Stand-in for the instant-messaging SDK (com.tencent.*) and its cloud, which cannot be had here.
 * This class is the cloud: profiles, groups with their custom info, members and stored messages,
 * all in memory, and delivery to the message listeners of the user signed in on this device. Its
 * public methods are the other side, for the vendor's service stand-in and for a host trying the
 * SDK out: groups are created, agents post messages, and group tips, group system events and
 * profile tips reach the listeners as the IM would send them. Callbacks run on the main thread.
 */
package com.tencent;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class TIMCloud {
    private static final Map<String, TIMUserProfile> profiles = new HashMap<>();
    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static final Random random = new Random();
    /**
     * Message ids rise across all groups, as rows of one message table do.
     */
    private static long nextId = 1000;

    static class Group {
        final String id;
        final String name;
        final String introduction;
        final Set<String> members = new LinkedHashSet<>();
        final Map<String, byte[]> custom = new HashMap<>();
        final List<TIMMessage> messages = new ArrayList<>();

        Group(String id, String name, String introduction) {
            this.id = id;
            this.name = name;
            this.introduction = introduction;
        }
    }

    /**
     * Forgets every profile, group and message, and signs the device out.
     */
    public static synchronized void reset() {
        profiles.clear();
        groups.clear();
        TIMManager.getInstance().reset();
    }

    /**
     * A null nick or face URL keeps the one the user has.
     */
    public static synchronized void setProfile(String identifier, String nickName, String faceUrl) {
        TIMUserProfile profile = profile(identifier);
        if (nickName != null) profile.nickName = nickName;
        if (faceUrl != null) profile.faceUrl = faceUrl;
    }

    public static synchronized String getNick(String identifier) {
        return profile(identifier).getNickName();
    }

    public static synchronized void createGroup(String groupId, String name, String introduction, List<String> members) {
        Group group = new Group(groupId, name, introduction);
        group.members.addAll(members);
        groups.put(groupId, group);
    }

    /**
     * The group's stored messages, oldest first.
     */
    public static synchronized List<TIMMessage> getMessages(String groupId) {
        Group group = groups.get(groupId);
        return group == null ? new ArrayList<TIMMessage>() : new ArrayList<>(group.messages);
    }

    /**
     * A member posts into the group: the message is stored and delivered.
     */
    public static synchronized TIMMessage post(String groupId, String sender, TIMElem... elems) {
        Group group = groups.get(groupId);
        TIMMessage msg = new TIMMessage();
        for (TIMElem elem : elems) {
            msg.addElement(elem);
        }
        msg.setSender(sender);
        try {
            upload(group, msg);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        stamp(msg);
        group.messages.add(msg);
        deliver(group.members, TIMConversationType.Group, groupId, msg);
        return msg;
    }

    /**
     * Join adds the users to the group and Kick takes them out; the tips reach the members.
     */
    public static synchronized void groupTips(String groupId, TIMGroupTipsType type, String... users) {
        Group group = groups.get(groupId);
        Map<String, TIMUserProfile> changed = new LinkedHashMap<>();
        for (String user : users) {
            changed.put(user, profile(user));
            if (type == TIMGroupTipsType.Join) group.members.add(user);
        }
        Set<String> recipients = new LinkedHashSet<>(group.members);
        if (type == TIMGroupTipsType.Kick) group.members.removeAll(changed.keySet());
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupTipsElem(type, changed));
        msg.setSender("admin");
        stamp(msg);
        deliver(recipients, TIMConversationType.Group, groupId, msg);
    }

    /**
     * A group system event for one user, or for every member when user is null. Delete removes
     * the group, Invited adds the user to it and Kick-off takes the user out.
     */
    public static synchronized void groupSystemEvent(String groupId, TIMGroupSystemElemType type, String user,
                                                     String opReason, byte[] userData) {
        Group group = groups.get(groupId);
        Set<String> recipients = user == null ? group.members : Collections.singleton(user);
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupSystemElem(type, groupId, opReason, userData));
        msg.setSender("admin");
        deliver(recipients, TIMConversationType.System, "", msg);
        if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) groups.remove(groupId);
        if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE) group.members.add(user);
        if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE) group.members.remove(user);
    }

    public static synchronized void profileTips(String user) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMProfileSystemElem());
        msg.setSender("admin");
        deliver(Collections.singleton(user), TIMConversationType.System, "", msg);
    }

    static void send(TIMConversation conversation, TIMMessage msg, boolean store, TIMValueCallBack<TIMMessage> callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        synchronized (TIMCloud.class) {
            Group group = group(conversation.getPeer(), callBack);
            if (group == null) {
                msg.status = TIMMessageStatus.SendFail;
                return;
            }
            if (!group.members.contains(user)) {
                msg.status = TIMMessageStatus.SendFail;
                fail(callBack, 10007, "not a member of group " + group.id);
                return;
            }
            msg.setSender(user);
            msg.conversation = conversation;
            try {
                upload(group, msg);
            } catch (IOException e) {
                msg.status = TIMMessageStatus.SendFail;
                fail(callBack, 6004, "image upload failed: " + e.getMessage());
                return;
            }
            stamp(msg);
            if (store) group.messages.add(msg);
            deliver(group.members, TIMConversationType.Group, group.id, msg);
        }
        succeed(callBack, msg);
    }

    static synchronized List<String> groupsOf(String user) {
        List<String> ids = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.contains(user)) ids.add(group.id);
        }
        return ids;
    }

    static synchronized TIMUserProfile profile(String identifier) {
        if (!profiles.containsKey(identifier)) {
            profiles.put(identifier, new TIMUserProfile(identifier));
        }
        return profiles.get(identifier);
    }

    /**
     * The group, or null after the callback is told that there is no such group.
     */
    static synchronized Group group(String groupId, Object callBack) {
        Group group = groups.get(groupId);
        if (group == null) fail(callBack, 10010, "group " + groupId + " does not exist");
        return group;
    }

    static boolean loggedIn(Object callBack) {
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            fail(callBack, 6014, "not logged in");
            return false;
        }
        return true;
    }

    private static void upload(Group group, TIMMessage msg) throws IOException {
        for (int i = 0; i < msg.getElementCount(); i++) {
            if (msg.getElement(i) instanceof TIMImageElem) {
                File images = new File(TIMManager.getInstance().context.getCacheDir(), "tim-images");
                ((TIMImageElem) msg.getElement(i)).upload(images, group.id + "-" + nextId + "-" + i);
            }
        }
    }

    private static void stamp(TIMMessage msg) {
        msg.seq = nextId++;
        msg.uniqueId = random.nextLong();
        // Times come from this device's clock, in seconds, not from a server.
        msg.setTimestamp(System.currentTimeMillis() / 1000);
        msg.status = TIMMessageStatus.SendSucc;
    }

    /**
     * Reaches the listeners when the signed-in user is a recipient and not the sender.
     */
    private static void deliver(Set<String> recipients, TIMConversationType type, String peer, TIMMessage msg) {
        String user = TIMManager.getInstance().getLoginUser();
        // Only the user signed in on this device can be reached; deliveries meant for other
        // members are not made at all.
        if (!recipients.contains(user) || user.equals(msg.getSender())) {
            return;
        }
        // only others' messages get here, so the message is not yet in a conversation of this device
        msg.conversation = TIMManager.getInstance().getConversation(type, peer);
        if (type == TIMConversationType.Group) msg.conversation.unread++;
        final List<TIMMessage> list = Collections.singletonList(msg);
        onMain(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : TIMManager.getInstance().listeners) {
                    if (listener.onNewMessages(list)) break;
                }
            }
        });
    }

    static void succeed(final TIMCallBack callBack) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    static <T> void succeed(final TIMValueCallBack<T> callBack, final T value) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(value);
            }
        });
    }

    /**
     * callBack is a TIMCallBack or a TIMValueCallBack.
     */
    static void fail(final Object callBack, final int code, final String desc) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callBack instanceof TIMCallBack) ((TIMCallBack) callBack).onError(code, desc);
                else ((TIMValueCallBack<?>) callBack).onError(code, desc);
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
