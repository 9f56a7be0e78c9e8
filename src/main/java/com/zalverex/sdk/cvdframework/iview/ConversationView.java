/*
 * Extends BaseView with conversation-list callbacks: batches of CVDConversation subtypes, single
 * new messages, last-message updates keyed by conversation id with a nullable message and read
 * flag, deletion, transfer and an unread refresh.
 */
package com.zalverex.sdk.cvdframework.iview;

import android.support.annotation.Nullable;

import com.zalverex.sdk.cvdframework.cvdconversation.CVDConversation;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;

import java.util.List;

public interface ConversationView extends BaseView {
    void onNewConversations(List<? extends CVDConversation> conversations);
    void onNewMessage(CVDMessage m);
    void updateLastMessageWithoutUnread(String conversationId, @Nullable CVDMessage m, boolean isRead);
    void onConversationDeleted(String conversationId);
    void onConversationTransfer(String conversationId);
    void refreshUnreadNum();
}
