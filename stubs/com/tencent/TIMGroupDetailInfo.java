/*
 * Stand-in for the instant-messaging SDK (com.tencent.*), which cannot be had here: a small
 * in-memory replacement with only the members the SDK calls. See TIMCloud.
 */
package com.tencent;

import java.util.Map;

public class TIMGroupDetailInfo {
    private final String groupId;
    private final String groupName;
    private final String groupIntroduction;
    private final Map<String, byte[]> custom;

    TIMGroupDetailInfo(String groupId, String groupName, String groupIntroduction, Map<String, byte[]> custom) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupIntroduction = groupIntroduction;
        this.custom = custom;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    public Map<String, byte[]> getCustom() {
        return custom;
    }
}
