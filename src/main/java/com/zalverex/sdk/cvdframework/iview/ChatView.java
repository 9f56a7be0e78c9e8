/*
 * Extends BaseView with callbacks for a chat screen. These cover showing one message or a list of
 * CVDMessage objects, clearing messages, send success or failure (with the CVDCommonException and
 * the message), media-send triggers, title and draft Editable updates, and network connectivity
 * changes.
 */
package com.zalverex.sdk.cvdframework.iview;

import android.text.Editable;

import com.zalverex.sdk.cvdframework.cvdexception.CVDCommonException;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;

import java.util.List;

public interface ChatView extends BaseView {

    void showMessage(CVDMessage message);

    void showMessage(List<CVDMessage> messages);

    void clearAllMessage();

    void onSendMessageSuccess(CVDMessage message);

    void onNewMessageComing(CVDMessage message);

    void onConversationStart();

    void onConversationDeleted();

    void showWelComeMessage();

    void onSendMessageFail(CVDCommonException e, CVDMessage message);

    void sendImage();

    void sendPhoto();

    void sendFile();

    void startSendVoice();

    void endSendVoice();

    void sendVideo(String file);

    void cancelSendVoice();

    void sending();

    void updateTitle(String title);

    void showDraft(Editable content);

    void onNetworkChanged(boolean connected);
}
