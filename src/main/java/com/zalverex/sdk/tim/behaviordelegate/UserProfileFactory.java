/*
 * Fetches user profiles through the TIM friendship and group managers and converts each
 * TIMUserProfile into a CVDSenderProfile carrying uid, nick and avatar. getSenders and
 * getSendersMap pass the converted results to the caller's callback, as a list or as a map keyed
 * by uid. initGroupMemberProfile loads a group's members, removes repeated ids and passes them to
 * initSenderProfiles, which rebuilds the shared group-profile map held by UserInfo. Every method
 * is static and asynchronous, and results arrive only through callbacks.
 */
package com.zalverex.sdk.tim.behaviordelegate;

import android.support.annotation.Nullable;

import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.zalverex.sdk.cvdframework.Action1;
import timber.log.Timber;
import com.zalverex.sdk.cvdframework.cvdexception.TIMException;
import com.zalverex.sdk.cvdframework.cvdmodels.CVDSenderProfile;
import com.zalverex.sdk.cvdframework.cvdmodels.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserProfileFactory {
    private static final String TAG = UserProfileFactory.class.getSimpleName();

    private UserProfileFactory() {
        // Throwing here also stops instances being made through reflection.
        throw new AssertionError("no instance");
    }

    /**
     * The list has one entry per profile the SDK returns, so callers should not assume it matches
     * userId in size or order.
     */
    public static void getSenders(List<String> userId, final Action1<List<CVDSenderProfile>> onNext, final Action1<Throwable> onError) {
        TIMFriendshipManager.getInstance().getUsersProfile(userId, new TIMValueCallBack<List<TIMUserProfile>>() {

            @Override
            public void onError(int i, String s) {
                // The SDK's error code and message are wrapped in a TIMException and handed to the
                // caller before the log line is written.
                onError.call(new TIMException(i, s));

                Timber.tag(TAG).d("FAIL GET USER INFO, REASON: %s", s);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                List<CVDSenderProfile> senderFileList = new ArrayList<>();
                for (TIMUserProfile timUserProfile : timUserProfiles) {
                    CVDSenderProfile senderProfile = new CVDSenderProfile();
                    senderProfile.setAvatar(timUserProfile.getFaceUrl());
                    senderProfile.setUid(timUserProfile.getIdentifier());
                    senderProfile.setNick(timUserProfile.getNickName());
                    senderFileList.add(senderProfile);
                }
                onNext.call(senderFileList);
            }
        });
    }

    /**
     * Like getSenders, but results are keyed by identifier; if an identifier came back twice, the
     * later profile would win.
     */
    public static void getSendersMap(List<String> userId, final Action1<Map<String,CVDSenderProfile>> onNext, final Action1<Throwable> onError) {
        TIMFriendshipManager.getInstance().getUsersProfile(userId, new TIMValueCallBack<List<TIMUserProfile>>() {

            @Override
            public void onError(int i, String s) {
                onError.call(new TIMException(i, s));

                Timber.tag(TAG).d("FAIL GET USER INFO, REASON: %s", s);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                Map<String,CVDSenderProfile> senderProfileMap = new HashMap<>();
                for (TIMUserProfile timUserProfile : timUserProfiles) {
                    CVDSenderProfile senderProfile = new CVDSenderProfile();
                    senderProfile.setAvatar(timUserProfile.getFaceUrl());
                    senderProfile.setUid(timUserProfile.getIdentifier());
                    senderProfile.setNick(timUserProfile.getNickName());
                    senderProfileMap.put(timUserProfile.getIdentifier(),senderProfile);
                }
                onNext.call(senderProfileMap);
            }
        });
    }

    /**
     * run is called on failure and after a successful profile load, so the caller continues in
     * either case; on success it waits for initSenderProfiles to finish.
     */
    public static void initGroupMemberProfile(@Nullable final Runnable run, String groupId) {
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
                Timber.tag(TAG).d("FAIL GET GROUPMEMBER , REASON: %s", s);
                if (run != null) {
                    run.run();
                }
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // The set drops members listed more than once, so the identifiers list follows set
                // order, not member order.
                Set<String> uidSet = new HashSet<>();
                List<String> identifiers = new ArrayList<>();
                for (int i = 0; i < timGroupMemberInfos.size(); i++) {
                    String user = timGroupMemberInfos.get(i).getUser();
                    uidSet.add(user);
                }
                identifiers.addAll(uidSet);
                initSenderProfiles(identifiers, run);
            }
        });
    }

    public static void initSenderProfiles(List<String> identifiers, @Nullable final Runnable run) {

        TIMFriendshipManager.getInstance().getUsersProfile(identifiers, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                if (run != null) {
                    run.run();
                }
                Timber.tag(TAG).d("FAIL GET USER INFO, REASON: %s", s);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // The map is cleared only on success, so a failed fetch leaves the old entries; a
                // successful one drops profiles of users no longer returned.
                UserInfo.getInstance().getGroupUserProfileMap().clear();
                for (TIMUserProfile timUserProfile : timUserProfiles) {
                    String identifier = timUserProfile.getIdentifier();
                    String nick = timUserProfile.getNickName();
                    String avatar = timUserProfile.getFaceUrl();
                    CVDSenderProfile senderProfile = new CVDSenderProfile();
                    senderProfile.setUid(identifier);
                    senderProfile.setAvatar(avatar);
                    senderProfile.setNick(nick);
                    UserInfo.getInstance().getGroupUserProfileMap().put(identifier, senderProfile);
                }
                // run fires only after every profile has been put into the shared map.
                if (run != null) {
                    run.run();
                }
            }
        });

    }
}
