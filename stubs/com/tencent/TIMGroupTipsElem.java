/*
 * Stand-in for the instant-messaging SDK (com.tencent.*), which cannot be had here: a small
 * in-memory replacement with only the members the SDK calls. See TIMCloud.
 */
package com.tencent;

import java.util.Map;

public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final Map<String, TIMUserProfile> changedUserInfo;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, Map<String, TIMUserProfile> changedUserInfo) {
        super(TIMElemType.GroupTips);
        this.tipsType = tipsType;
        this.changedUserInfo = changedUserInfo;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public Map<String, TIMUserProfile> getChangedUserInfo() {
        return changedUserInfo;
    }
}
