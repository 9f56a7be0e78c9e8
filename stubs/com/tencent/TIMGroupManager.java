/*
 * Stand-in for the instant-messaging SDK (com.tencent.*), which cannot be had here: a small
 * in-memory replacement with only the members the SDK calls. See TIMCloud.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the groups that TIMCloud keeps in memory in this process, whereas the SDK sends
 * these requests to the IM service over the network.
 */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * The custom fields come only under the keys registered with TIMManager.initGroupSettings.
     */
    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> callBack) {
        List<TIMGroupDetailInfo> infos = new ArrayList<>();
        synchronized (TIMCloud.class) {
            for (String groupId : groupIds) {
                TIMCloud.Group group = TIMCloud.group(groupId, callBack);
                if (group == null) {
                    return;
                }
                Map<String, byte[]> custom = new HashMap<>();
                for (String tag : TIMManager.getInstance().groupSettings.getGroupInfoOptions().getCustomTags()) {
                    if (group.custom.containsKey(tag)) {
                        custom.put(tag, group.custom.get(tag));
                    }
                }
                infos.add(new TIMGroupDetailInfo(group.id, group.name, group.introduction, custom));
            }
        }
        TIMCloud.succeed(callBack, infos);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        List<TIMGroupMemberInfo> members = new ArrayList<>();
        synchronized (TIMCloud.class) {
            TIMCloud.Group group = TIMCloud.group(groupId, callBack);
            if (group == null) {
                return;
            }
            for (String member : group.members) {
                members.add(new TIMGroupMemberInfo(member));
            }
        }
        TIMCloud.succeed(callBack, members);
    }

    public void modifyGroupCustomInfo(String groupId, String key, byte[] value, TIMCallBack callBack) {
        synchronized (TIMCloud.class) {
            TIMCloud.Group group = TIMCloud.group(groupId, callBack);
            if (group == null) {
                return;
            }
            group.custom.put(key, value);
        }
        TIMCloud.succeed(callBack);
    }
}
