/*
 * Lists what the chat screen asks of its presenter: EventBus registration, sending, resending and
 * history requests; CVDChatPresenter implements it.
 */
package com.zalverex.sdk.cvdframework.cvdpresenter;

import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;

public interface ICVDChatPresenter {
    /**
     * 发送中状态取消时
     *
     * @param message
     */
    void sendInputing(CVDMessage message);

    /**
     * 注册eventbus
     */
    void start();

    void destroy();

    /**
     * 重发消息
     *
     * @param message
     */
    void reSendMessage(CVDMessage message);

    /**
     * 发送消息
     *
     * @param message
     */
    void sendMessage(CVDMessage message);

    /**
     * Takes a raw URL; CVDChatPresenter sends it as a link preview message, or as plain text when
     * no preview is made.
     */
    void sendUrlMessage(String url);

    /**
     * 发送CVDMessage
     *
     * @param message CVDMessage
     */
    void sendOnlineMessage(CVDMessage message);

    /**
     * 从服务器上拉取聊天记录
     */
    void getInitHisMessages(int number, long messageSequence);

    void getServiceHisMessages(long maxId);
}
