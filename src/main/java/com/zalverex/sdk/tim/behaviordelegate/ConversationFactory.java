/*
 * Builds NormalConversation objects for group conversations from the TIM SDK and fills in their
 * extra fields from group details. getConversations collects the local group conversations and
 * passes their peer ids to setGroupCustomInfo, while getConversation does the same for a single
 * group id. setGroupCustomInfo asks TIMGroupManager for the details of all ids in one request. It
 * builds a per-group map of dialog id, name, type, channel id, uid and mark from the group name,
 * the introduction JSON and the custom "appdata1"/"appdata6" entries, then copies the non-empty
 * values onto the matching conversations. Results and failures are reported through the onNext and
 * onError callbacks, and deleteConversation removes a group conversation together with its local
 * messages.
 */
package com.zalverex.sdk.tim.behaviordelegate;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMValueCallBack;
import com.zalverex.sdk.cvdframework.Action1;
import timber.log.Timber;
import com.zalverex.sdk.cvdframework.cvdconversation.NormalConversation;
import com.zalverex.sdk.cvdframework.cvdexception.CVDCommonException;
import com.zalverex.sdk.cvdframework.cvdexception.NoMoreException;
import com.zalverex.sdk.cvdframework.cvdexception.TIMException;
import com.zalverex.sdk.cvdframework.cvdmodels.CVDCustomDataOne;
import com.zalverex.sdk.cvdframework.cvdmodels.CVDCustomDataSix;
import com.zalverex.sdk.cvdframework.cvdmodels.CVDGroupInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationFactory {
    /**
     * Tag used for every Timber log line in this class.
     */
    private static final String TAG = ConversationFactory.class.getSimpleName();

    /**
     * Only static methods are offered, and even a reflective construction fails with
     * AssertionError.
     */
    private ConversationFactory() {
        throw new AssertionError("no instance");
    }

    /**
     * 获取本地会话列表，只使用Group（群聊）类型的会话，
     * 并为其设置群组Custom信息
     */
    public static void getConversations(Action1<List<NormalConversation>> onNext,
                                       Action1<Exception> onError) {
        List<NormalConversation> normalConversations = new ArrayList<>();
        List<String> groupList = new ArrayList<>();
        // Only Group conversations are kept: System ones are skipped explicitly, and every other
        // type falls through the switch without a case.
        for (TIMConversation conversation : TIMManager.getInstance().getConversionList()) {
            if (conversation.getType() == TIMConversationType.System) {
                continue;
            }
            switch (conversation.getType()) {
                case Group:
                    normalConversations.add(new NormalConversation(conversation));
                    // The peer of a group conversation serves as its group id for the detail
                    // request; matching later goes by this id, not by list position.
                    groupList.add(conversation.getPeer());
                    break;
            }
        }
        // With no group conversation, onError gets a NoMoreException and onNext is never called.
        if (groupList.size() > 0) {
            setGroupCustomInfo(groupList, normalConversations, onNext, onError);
        } else {
            onError.call(new NoMoreException("没有新会话"));
            Timber.tag(TAG).d("NO LOACL CONVERSATION");
        }
    }

    /***
     * 给NormalConversation设置群组Custom信息
     *
     * @param groupList           群组列表
     * @param normalConversations 抽象成CVD格式的会话
     */
    static void setGroupCustomInfo(List<String> groupList,
                                   List<NormalConversation> normalConversations,
                                   Action1<List<NormalConversation>> onNext,
                                   Action1<Exception> onError) {
        // One batch request covers every id, and its callback runs after the SDK replies, so
        // callers get results only through onNext or onError.
        TIMGroupManager.getInstance().getGroupDetailInfo(groupList, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int i, String s) {
                onError.call(new TIMException(i, s));
                Timber.tag(TAG).d("FAIL get groupinfo " + " reason %s", s);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                // Keyed by group id, so a repeated id in the reply replaces the earlier entry.
                Map<String, Map<String, String>> groupIdDataMap=new HashMap<>();
                try {
                    for (int index = 0; index < timGroupDetailInfos.size(); index++) {
                        TIMGroupDetailInfo detailInfo = timGroupDetailInfos.get(index);
                        String id=detailInfo.getGroupId();
                        String introduction=detailInfo.getGroupIntroduction();
                        // Gson returns null for a null or empty introduction, which the check
                        // further down handles; malformed JSON throws and ends in the catch below.
                        CVDGroupInfo cvdGroupInfo=new Gson().fromJson(introduction,CVDGroupInfo.class);
                        // Appending "" turns a null name into the text "null", so only a truly
                        // empty name reaches the error branch.
                        String groupName = detailInfo.getGroupName() + "";
                        if (TextUtils.isEmpty(groupName)) {
                            Timber.tag(TAG).e("EMPTY groupName");
                            // An empty name aborts the whole batch: no conversation gets data and
                            // onNext is not called.
                            onError.call(new CVDCommonException("EMPTY groupName from group info"));
                            return;
                        }
                        boolean isDigitName = TextUtils.isDigitsOnly(groupName);
                        String channelId = "";
                        String name="";
                        String dialogId="";
                        String type="";
                        // A digits-only name is the dialog id itself, and the other fields come
                        // from the introduction JSON, when there is one.
                        if (isDigitName){
                            dialogId=groupName;
                            if (cvdGroupInfo != null) {
                                name=cvdGroupInfo.getN();
                                channelId = cvdGroupInfo.getId();
                                type = cvdGroupInfo.getT();
                            }
                        } else {
                            // Other names are read as "name@dialogId", e.g. "shop@123" gives name
                            // "shop" and dialog id "123". Without "@" the whole name is the dialog
                            // id, as in CVDManager, and no name is read.
                            dialogId=groupName.substring(groupName.indexOf("@")+1,groupName.length());
                            name=groupName.substring(0,Math.max(0,groupName.indexOf("@")));
                        }
                        Map<String, String> data=new HashMap<>();
                        data.put("dialogId",dialogId);
                        data.put("name",name);
                        data.put("type",type);
                        // The appdata1 bytes are decoded as UTF-8 JSON. Its token becomes the uid
                        // when non-empty, and its channel id is used only when the introduction
                        // gave none, e.g. an introduction id of "" with appdata1 channel id "c9"
                        // gives "c9".
                        if (detailInfo.getCustom()
                                .get("appdata1") != null) {
                            String customJson = new String(detailInfo.getCustom()
                                    .get("appdata1"), "UTF-8");
                            CVDCustomDataOne cvdCustomDataOne = new Gson().fromJson(customJson, CVDCustomDataOne.class);
                            String uid = cvdCustomDataOne.getToken();
                            if (!TextUtils.isEmpty(uid)) {
                                data.put("uid",uid);
                            }
                            channelId = TextUtils.isEmpty(channelId) ? cvdCustomDataOne.getChannel_id() : channelId;
                        } else {
                            Timber.tag(TAG).d("CAUTION!!!!!=========>Group [%s] \"appdata1\" IS NULL", cvdGroupInfo);
                        }
                        // Always stored, so the entry may hold an empty or null channel id.
                        data.put("channel_id",channelId);
                        if (detailInfo.getCustom()
                                .get("appdata6") != null) {
                            String customJson = new String(detailInfo.getCustom()
                                    .get("appdata6"), "UTF-8");
                            CVDCustomDataSix cvdCustomDataSix = new Gson().fromJson(customJson, CVDCustomDataSix.class);
                            // Concatenating with "" turns whatever getMark returns into text, so a
                            // null mark is stored as "null".
                            String mark=cvdCustomDataSix.getMark()+"";
                            data.put("mark",mark);
                        } else {
                            Timber.tag(TAG).d("CAUTION!!!!!=========>Group [%s] \"appdata6\" IS NULL", cvdGroupInfo);
                        }
                        // Entries are keyed by the id from the details reply, not by the requested
                        // id.
                        groupIdDataMap.put(id,data);
                    }
                    // Second pass: each conversation looks up its own group id, and conversations
                    // with no entry keep their existing values.
                    for (NormalConversation info : normalConversations) {
                        String groupId = info.getGroupId();
                        String mark="";
                        String channelId="";
                        String dialogId="";
                        String name="";
                        String type="";
                        String uid="";
                        // Values inside an entry may be null, e.g. no "uid" when the token was
                        // empty or no "mark" without appdata6; TextUtils.isEmpty treats null as
                        // empty, so those setters are skipped.
                        if (groupIdDataMap.get(groupId)!=null){
                            mark=groupIdDataMap.get(groupId).get("mark");
                            channelId=groupIdDataMap.get(groupId).get("channel_id");
                            dialogId=groupIdDataMap.get(groupId).get("dialogId");
                            name=groupIdDataMap.get(groupId).get("name");
                            type=groupIdDataMap.get(groupId).get("type");
                            uid=groupIdDataMap.get(groupId).get("uid");
                            Timber.tag(TAG).d("ConversationData:%n,groupId is ==>%s%n" +
                                            "uid is ==>%s%n" +
                                            "channelId is ==>%s%n" +
                                            "name is ==>%s%n" +
                                            "type is ==>%s%n" +
                                            "mark is ==>%s%n" +
                                            "dialogid is ==>%s%n"
                                    , groupId
                                    , uid
                                    , channelId
                                    , name
                                    , type
                                    , mark
                                    , dialogId);
                            // Only non-empty values are written, so a missing field never clears
                            // what the conversation already holds.
                            if (!TextUtils.isEmpty(mark)) {
                                info.setMark(mark);
                            }
                            if (!TextUtils.isEmpty(channelId)) {
                                info.setChannelId(channelId);
                            }
                            if (!TextUtils.isEmpty(name)) {
                                info.setName(name);
                            }
                            if (!TextUtils.isEmpty(type)) {
                                info.setType(type);
                            }
                            if (!TextUtils.isEmpty(dialogId)) {
                                info.setDialogId(dialogId);
                            }
                            if (!TextUtils.isEmpty(uid)) {
                                info.setFaceUid(uid);
                            }
                        } else {
                            Timber.tag(TAG).d("CANT FIND groupId : %s , info", groupId);
                        }
                    }
                    // onNext receives the same list that was passed in, now enriched, including
                    // any conversations that found no details.
                    onNext.call(normalConversations);
                } catch (Exception e) {
                    onError.call(e);
                    Timber.tag(TAG).e(e, e.getMessage());
                }
            }
        });
    }

    public static void getConversation(String groupId,
                                       Action1<NormalConversation> onNext,
                                       Action1<Exception> onError) {
        // Gets the conversation for the group id from the SDK and reuses the batch path with
        // single-element lists.
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, groupId);
        NormalConversation timnormalConversation = new NormalConversation(conversation);
        setGroupCustomInfo(Arrays.asList(groupId),
                Arrays.asList(timnormalConversation),
                new Action1<List<NormalConversation>>() {
                    @Override
                    public void call(List<NormalConversation> normalConversations) {
                        // The list always holds the one conversation built above, so onNext
                        // receives it; failures reach onError unchanged.
                        if (normalConversations.size() > 0) {
                            onNext.call(normalConversations.get(0));
                        }
                    }
                }, onError);
    }

    public static boolean deleteConversation(NormalConversation normalConversation) {
        // Deletes the group conversation and its local messages by group id, returning the SDK's
        // boolean result.
        return TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, normalConversation
                .getGroupId());
    }
}
