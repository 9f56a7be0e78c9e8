/*
 * Adapts an IM SDK conversation to CVDConversation. Drafts, sending and read state go straight to
 * the SDK conversation, with messages converted by MessageWrapper, while history comes from
 * GetServiceHismsgInteractor using the signed-in user's uid and ticket. Every send outcome comes
 * back through one callback shape that updates the sent CVDMessage in place before posting it. Of
 * the held fields only name and dialogId are read back, and dialogId also decides which dialog
 * history is asked for.
 */
package com.zalverex.sdk.cvdframework.cvdconversation;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;

import com.tencent.TIMConversation;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMValueCallBack;
import com.zalverex.sdk.cvdframework.GetServiceHismsgInteractor;
import com.zalverex.sdk.cvdframework.cvdevents.behavior.SendingMessageResultEvent;
import com.zalverex.sdk.cvdframework.cvdexception.TIMException;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;
import com.zalverex.sdk.cvdframework.cvdmodels.UserInfo;
import com.zalverex.sdk.tim.behaviordelegate.MessageWrapper;

import org.greenrobot.eventbus.EventBus;

/**
 * One IM group conversation. The fields set from the group's info are only held here.
 */
public class NormalConversation extends CVDConversation {
    private final TIMConversation conversation;
    private String mark;
    private String channelId;
    private String name;
    private String type;
    private String dialogId;
    private String faceUid;

    public NormalConversation(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public String getGroupId() {
        // The group id is the SDK conversation's peer.
        return conversation.getPeer();
    }

    @Override
    public boolean hasDraft() {
        return conversation.hasDraft();
    }

    /**
     * The draft with its faces as image spans.
     */
    @Override
    public Editable getEditabledraft(Context context) {
        return MessageWrapper.getTIMString(conversation.getDraft().getElems(), context);
    }

    @Override
    public void saveDraft(Editable editable) {
        // Left null for a null editable, which is what setDraft then receives.
        TIMMessageDraft draft = null;
        if (editable != null) {
            draft = new TIMMessageDraft();
            // Elements are added in the order the converter returns them.
            for (TIMElem elem : MessageWrapper.editable2timElems(editable)) {
                draft.addElem(elem);
            }
        }
        conversation.setDraft(draft);
    }

    @Override
    public void sendNormalMessage(CVDMessage message) {
        // The same CVDMessage object handed in is the one the callback later marks and posts, so
        // the caller's instance changes status when the IM answers.
        conversation.sendMessage(MessageWrapper.cvd2timMessage(message), resultOf(message));
    }

    /**
     * Sends to the members who are online, without storing the message (flag 353 marks such a
     * message).
     */
    @Override
    public void sendMessageWithFlag(CVDMessage message, int flag) {
        // Uses the same converter and callback as a normal send, so results look identical to
        // subscribers.
        conversation.sendOnlineMessage(MessageWrapper.cvd2timMessage(message), resultOf(message));
    }

    /**
     * The page comes as a sticky GetMessageResultEvent for this conversation's dialog, or for the
     * signed-in dialog when the group info has not named one.
     */
    @Override
    public void getHisMessages(int count, long maxId) {
        // An empty dialogId and a null one both fall back to the user's dialog, since
        // TextUtils.isEmpty covers both.
        new GetServiceHismsgInteractor()
                .params(TextUtils.isEmpty(dialogId) ? UserInfo.getInstance().getDialogId() : dialogId,
                        count, maxId, UserInfo.getInstance().getUid(), UserInfo.getInstance().getTicket())
                .excute();
    }

    @Override
    public void readAllMessage() {
        conversation.setReadMessage();
    }

    /**
     * The result goes out as a sticky SendingMessageResultEvent carrying the same message, its
     * status set to sent (with the IM's message id) or failed.
     */
    private TIMValueCallBack<TIMMessage> resultOf(final CVDMessage message) {
        return new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // The status is set before posting, so subscribers reading the message already see
                // the failure.
                message.setMessageStatus(CVDMessage.CVDMessageStatus.SendFail);
                // Sticky posting keeps this latest event in EventBus, so a subscriber that
                // registers after the send finished still receives it.
                EventBus.getDefault().postSticky(new SendingMessageResultEvent(new TIMException(code, desc), message, false));
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                message.setMessageStatus(CVDMessage.CVDMessageStatus.SendSucc);
                // The SDK's message id string is parsed as a long here.
                message.setMessageId(Long.valueOf(timMessage.getMsgId()));
                EventBus.getDefault().postSticky(new SendingMessageResultEvent(null, message, true));
            }
        };
    }

    public String getName() {
        return name;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Also decides which dialog getHisMessages asks for.
     */
    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setFaceUid(String faceUid) {
        this.faceUid = faceUid;
    }
}
