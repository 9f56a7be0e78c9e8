/*
 * Declares what a chat screen does with one conversation: keep its draft, send normally or with a
 * flag, ask for a page of history and mark all read. The send and history calls return nothing and
 * answer through events.
 */
package com.zalverex.sdk.cvdframework.cvdconversation;

import android.content.Context;
import android.text.Editable;

import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;

/**
 * One conversation the chat screen works on. Send results arrive as sticky
 * SendingMessageResultEvents, history pages as sticky GetMessageResultEvents.
 */
public abstract class CVDConversation {

    public abstract boolean hasDraft();

    public abstract Editable getEditabledraft(Context context);

    /**
     * A null draft clears it.
     */
    public abstract void saveDraft(Editable editable);

    public abstract void sendNormalMessage(CVDMessage message);

    public abstract void sendMessageWithFlag(CVDMessage message, int flag);

    public abstract void getHisMessages(int count, long maxId);

    public abstract void readAllMessage();
}
