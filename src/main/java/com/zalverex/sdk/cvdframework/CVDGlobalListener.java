/*
 * Process-wide singleton that turns TIM SDK messages and network changes into EventBus events.
 * start registers it as a network-change observer and TIM message listener, and stop removes both.
 * While it runs, each incoming message is routed by conversation type. Group messages become
 * user-join or chat-message events. System messages become conversation closed or reopened, member
 * online or offline, or invitation events. isConversationAlive records the latest close or reopen
 * seen, and hasStarted makes repeated start or stop calls return early.
 */
package com.zalverex.sdk.cvdframework;

import android.content.Context;
import android.net.NetworkInfo;

import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMUserProfile;
import com.zalverex.sdk.cvdframework.cvdevents.CVDGroupSystemEvent;
import com.zalverex.sdk.cvdframework.cvdevents.CVDMessageEvent;
import com.zalverex.sdk.cvdframework.cvdevents.CVDNetWorkEvent;
import com.zalverex.sdk.cvdframework.cvdevents.CVDUserEvent;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;
import com.zalverex.sdk.tim.behaviordelegate.MessageWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 全局监听器
 */

public class CVDGlobalListener implements TIMMessageListener, NetworkChangedListener {
    private static final String TAG = CVDGlobalListener.class.getSimpleName();
    /**
     * Set by start and cleared by stop; each of those methods returns at once when the flag
     * already matches its target state.
     */
    private boolean hasStarted;
    /**
     * Set true by start and by a ProfileTips system message, and cleared by a group-delete system
     * message or by stop.
     */
    private boolean isConversationAlive;

    public boolean isConversationAlive() {
        return isConversationAlive;
    }

    public boolean isHasStarted() {
        return hasStarted;
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches LazyHolder, and JVM class
     * initialization makes that happen once.
     */
    private static class LazyHolder {
        private static final CVDGlobalListener INSTANCE = new CVDGlobalListener();
    }

    public static CVDGlobalListener getInstance() {
        return LazyHolder.INSTANCE;
    }

    private CVDGlobalListener() {
    }

    /**
     * 开始监听服务
     */
    public void start(Context context) {
        if (hasStarted)
            return;
        Timber.tag(TAG).d(TAG + "==>start global listen");
        hasStarted = true;
        // The receiver is registered with the application context, so it is not tied to the
        // lifetime of the caller's activity.
        networkChangedObserver.registerNetworkChangedReceiver(context.getApplicationContext());
        networkChangedObserver.registerNetworkChangedObserver(this);
        TIMManager.getInstance().addMessageListener(this);
        // Reset to true on each start, even if a close event arrived before the previous stop.
        isConversationAlive = true;
    }

    /**
     * 停止监听服务
     */
    public void stop() {
        if (!hasStarted)
            return;
        Timber.tag(TAG).d(TAG + "==>stop global listen");
        hasStarted = false;
        isConversationAlive = false;
        networkChangedObserver.deregisterNetworkChangedObserver(this);
        TIMManager.getInstance().removeMessageListener(this);
    }

    /**
     * 网络状态监听器
     */
    private NetworkChangedObserver networkChangedObserver = new NetworkChangedObserverImpl();

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
        Timber.tag(TAG).d(TAG + "==>Net  work  change");
        // Type and reason are forwarded unchanged; only the connected flag is derived, through
        // ConnectivityUtil.isConnected.
        String type = networkInfo.getTypeName();
        String reson = networkInfo.getReason();
        if (!ConnectivityUtil.isConnected(networkInfo))
            EventBus.getDefault().post(new CVDNetWorkEvent(type, reson, false));
        else
            EventBus.getDefault().post(new CVDNetWorkEvent(type, reson, true));
    }


    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // Messages are handled one at a time in list order, each posting at most one event.
        for (TIMMessage msg : list) {
            onNewMessage(msg);
        }
        return false;
    }

    private void onNewMessage(TIMMessage msg) {
        // The conversation type picks the path: Group and System are handled, and any other type
        // posts nothing. Only element 0 is read, so later elements of a multi-element message are
        // ignored.
        if (msg.getConversation().getType() == TIMConversationType.Group)  //群消息，包括群tips和普通消息
        {
            //群tips消息
            TIMElemType elemType = msg.getElement(0).getType();
            onGroupMessageEvent(msg, elemType);
        }
        if (msg.getConversation().getType() == TIMConversationType.System) //系统消息：解散群事件、用户上下线事件、邀请事件等
        {
            TIMElem elem = msg.getElement(0);
            onSystemMessageEvent(elem);
        }
    }

    /**
     * 组消息事件
     * @param msg
     * @param elemType
     */
    private void onGroupMessageEvent(TIMMessage msg, TIMElemType elemType) {
        // A GroupTips first element is read as a tip; anything else is converted whole by
        // MessageWrapper.tim2cvd and posted as a chat message.
        if (elemType == TIMElemType.GroupTips) {
            TIMGroupTipsElem elem = (TIMGroupTipsElem) msg.getElement(0);
            TIMGroupTipsType timGroupTipsType = elem.getTipsType();
            Timber.tag(TAG).d("||Event" + elem.getTipsType().toString());
            //新用户加入
            if (timGroupTipsType == TIMGroupTipsType.Join) {
                Timber.tag(TAG).d("<=======JoinEvent");
                // Only the first profile in the map's iteration order is reported, so a tip
                // listing several joiners posts one event and an empty map posts none.
                Map<String, TIMUserProfile> map = elem.getChangedUserInfo();
                List<TIMUserProfile> list = new ArrayList<>();
                list.addAll(map.values());
                if (list.size() > 0) {
                    String uid = list.get(0).getIdentifier();
                    String newClient = list.get(0).getNickName();
                    String faceUrl = list.get(0).getFaceUrl();
                    EventBus.getDefault().post(new CVDUserEvent(uid, newClient, faceUrl, CVDUserEvent.EVENT_MEMBER_JION));
                }

            }
            //踢人退出事件
            if (timGroupTipsType == TIMGroupTipsType.Kick) {
                Timber.tag(TAG).d("<=======JoinEvent");
            }

        } else { // 普通消息
            CVDMessage cvdMessage = MessageWrapper.tim2cvd(msg);
            Timber.tag(TAG).d("<=======new Message Event");
            EventBus.getDefault().post(new CVDMessageEvent(cvdMessage));
        }
    }

    /**
     * 系统消息事件
     * @param elem
     */
    private void onSystemMessageEvent(TIMElem elem) {
        // SystemMsgs
        if (elem.getType() == TIMElemType.GroupSystem) {
            TIMGroupSystemElem sysElem = (TIMGroupSystemElem) elem;
            Timber.tag(TAG).d("||Event" + sysElem.getSubtype().toString());
            if (sysElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) {
                Timber.tag(TAG).d("<=======GroupDeleteEvent");
                // The flag is cleared before posting, so subscribers to the closed event read
                // isConversationAlive as false.
                isConversationAlive = false;
                EventBus.getDefault().post(new CVDGroupSystemEvent(CVDGroupSystemEvent.EVENT_CONVERSATION_CLOSED, sysElem.getGroupId()));
            }
            //自定义事件
            if (sysElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO) {
                try {
                    // The user data is UTF-8 JSON with an int "type" plus string "account" and
                    // "info" fields. Type 1 posts a member online event, type 2 a member offline
                    // event, and any other type posts nothing. A missing field or bad JSON is
                    // logged and the message is skipped.
                    byte[] userData = sysElem.getUserData();
                    // The charset-name constructor can throw UnsupportedEncodingException, which
                    // the catch below also absorbs.
                    String jsonStr = new String(userData, "utf-8");
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int type = jsonObject.getInt("type");
                    String account = jsonObject.getString("account");
                    String info = jsonObject.getString("info");
                    // Example: {"type":2,"account":"a1","info":"x"} posts EVENT_MEMBER_OFFLINE
                    // with a1 and x in the first two slots and an empty third slot.
                    if (type == 1) {
                        Timber.tag(TAG).d("<=======UserOnlineEvent");
                        EventBus.getDefault().post(new CVDUserEvent(account, info, "", CVDUserEvent.EVENT_MEMBER_ONLINE));
                    }
                    if (type == 2) {
                        Timber.tag(TAG).d("<=======UserOfflineEvent");
                        EventBus.getDefault().post(new CVDUserEvent(account, info, "", CVDUserEvent.EVENT_MEMBER_OFFLINE));
                    }
                } catch (Exception ex) {
                    Timber.e(ex, ex.getMessage());
                }
            }

            //邀请事件
            if (sysElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE) {
                Timber.tag(TAG).d("<=======InvitedToGroupEvent");
                // Carries the group id in the user-id slot and the op reason in the name slot.
                EventBus.getDefault().post(new CVDUserEvent(sysElem.getGroupId(), sysElem.getOpReason(), "", CVDUserEvent.EVENT_MEMBER_INVITED));
            }
            //被踢出群
            if (sysElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE) {
                Timber.tag(TAG).d("<=======KickOffGroupEvent");
            }

        } else if (elem.getType() == TIMElemType.ProfileTips) { // 资料关系人变化，视为会话重新打开
            // A ProfileTips element is treated as the conversation reopening, posted with an empty
            // group id.
            isConversationAlive = true;
            Timber.tag(TAG).d("<=======ProfileTipsEventOrConversationReopenEvent");
            EventBus.getDefault().post(new CVDGroupSystemEvent(CVDGroupSystemEvent.EVENT_CONVERSATION_REOPEN, ""));
        }
    }
}
