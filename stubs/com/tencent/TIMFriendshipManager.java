/*
 * Stand-in for the instant-messaging SDK (com.tencent.*), which cannot be had here: a small
 * in-memory replacement with only the members the SDK calls. See TIMCloud.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /**
     * One profile for each identifier asked; one never set has an empty nick and face.
     */
    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        if (!TIMCloud.loggedIn(callBack)) {
            return;
        }
        List<TIMUserProfile> profiles = new ArrayList<>();
        synchronized (TIMCloud.class) {
            for (String identifier : identifiers) {
                profiles.add(TIMCloud.profile(identifier));
            }
        }
        TIMCloud.succeed(callBack, profiles);
    }

    public void setNickName(String nickName, TIMCallBack callBack) {
        if (TIMCloud.loggedIn(callBack)) {
            TIMCloud.setProfile(TIMManager.getInstance().getLoginUser(), nickName, null);
            TIMCloud.succeed(callBack);
        }
    }

    public void setFaceUrl(String faceUrl, TIMCallBack callBack) {
        if (TIMCloud.loggedIn(callBack)) {
            TIMCloud.setProfile(TIMManager.getInstance().getLoginUser(), null, faceUrl);
            TIMCloud.succeed(callBack);
        }
    }
}
