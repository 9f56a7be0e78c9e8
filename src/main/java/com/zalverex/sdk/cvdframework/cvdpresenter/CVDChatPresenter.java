/*
 * Drives one group chat screen. setData binds it to a group conversation and dialog id, start and
 * stop register it with the default EventBus, and the subscribers turn fetched history, new
 * messages, member joins, conversation state and send results into ChatView calls on the main
 * thread. Outgoing messages get a random UUID, are shown at once, then are passed to the
 * conversation; the send result comes back as a sticky SendingMessageResultEvent. setData must run
 * before any send or history call, since those use the conversation without a null check.
 */
package com.zalverex.sdk.cvdframework.cvdpresenter;

import android.text.Editable;

import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.zalverex.sdk.cvdframework.CVDURLCrawler;
import com.zalverex.sdk.cvdframework.IURLCrawler;
import com.zalverex.sdk.cvdframework.LinkPreviewCallback;
import com.zalverex.sdk.cvdframework.cvdconversation.CVDConversation;
import com.zalverex.sdk.cvdframework.cvdconversation.NormalConversation;
import com.zalverex.sdk.cvdframework.cvdevents.CVDGroupSystemEvent;
import com.zalverex.sdk.cvdframework.cvdevents.CVDMessageEvent;
import com.zalverex.sdk.cvdframework.cvdevents.CVDNetWorkEvent;
import com.zalverex.sdk.cvdframework.cvdevents.CVDUserEvent;
import com.zalverex.sdk.cvdframework.cvdevents.behavior.GetMessageResultEvent;
import com.zalverex.sdk.cvdframework.cvdevents.behavior.SendingMessageResultEvent;
import com.zalverex.sdk.cvdframework.cvdexception.ServiceIllegalException;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDNotifyMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDTextMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDUrlMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDTextElem;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDUrlElem;
import com.zalverex.sdk.cvdframework.cvdmodels.CVDSenderProfile;
import com.zalverex.sdk.cvdframework.cvdmodels.UserInfo;
import com.zalverex.sdk.cvdframework.iview.ChatView;
import com.zalverex.sdk.utils.MediaUtil;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CVDChatPresenter implements ICVDChatPresenter {
  private static final String TAG = CVDChatPresenter.class.getSimpleName();
  private ChatView view;
  private CVDConversation conversation;
  private String groupId;
  private String dialogId;
  //是否是初次进入
  private boolean isFirst = true;
  private IURLCrawler iurlCrawler;

  public CVDChatPresenter(ChatView view) {
    this.view = view;
    iurlCrawler = new CVDURLCrawler();
  }

  @Override
  public void start() {
    EventBus eventBus = EventBus.getDefault();
    // The draft is restored only when registration actually happens, so calling start twice
    // without stop does not show it twice.
    if (!eventBus.isRegistered(this)) {
      eventBus.register(this);
      if (conversation != null && conversation.hasDraft()) {
        view.showDraft(conversation.getEditabledraft(view.getActivity()));
      }
    }
  }

  public void setData(String groupId, String dialogId) {
    // Resetting isFirst makes the welcome message appear once for each newly bound conversation.
    isFirst = true;
    conversation = new NormalConversation(
        TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId));
    this.groupId = groupId;
    this.dialogId = dialogId;
  }

  @Override
  public void destroy() {

  }

  public void stop() {
    EventBus eventBus = EventBus.getDefault();
    if (eventBus.isRegistered(this))
      eventBus.unregister(this);
  }

  @Override
  public void sendInputing(CVDMessage message) {
    sendMessage(message);
  }

  //****************************eventBus******************************* eventBus

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onGetServiceMessageEvent(GetMessageResultEvent getMessageResultEvent) {
    // Removing the sticky event first keeps a later register from delivering the same result
    // again.
    EventBus.getDefault().removeStickyEvent(GetMessageResultEvent.class);
    // Loading is hidden for every result, even one that belongs to another dialog id.
    view.hideLoading();
    if (getMessageResultEvent.getDialogId().equals(dialogId)) {
      if (getMessageResultEvent.isSuc()) {
        view.showMessage(getMessageResultEvent.getCvdMessageList());
      } else if (getMessageResultEvent.getException() instanceof ServiceIllegalException) {
        int errorCode = ((ServiceIllegalException) getMessageResultEvent.getException()).getCode();
        // Only these two codes close the screen as deleted; any other failure is dropped without a
        // view call.
        if (errorCode == 200010 || errorCode == 200011) {
          view.onConversationDeleted();
        }
      }
    }
    // Runs whether or not the result matched this dialog or succeeded, so the first delivered
    // result always triggers the welcome message.
    if (isFirst) {
      view.showWelComeMessage();
      isFirst = false;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void netWorkChange(CVDNetWorkEvent netWorkEvent) {
    view.onNetworkChanged(netWorkEvent.isAvailable());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNewMessageEvent(CVDMessageEvent messageEvent) {
    CVDMessage cvdMessage = messageEvent.getMessage();
    if (cvdMessage.getGroupId().equals(groupId)) {
      if (cvdMessage instanceof CVDNotifyMessage) {
        view.showMessage(cvdMessage);
      } else {
        // Replaces the sender profile with the one cached by onUserEvent for the same uid, when
        // one exists; otherwise the message keeps the profile it came with.
        CVDSenderProfile senderProfile =
            UserInfo.getInstance().getGroupUserProfileMap().get(cvdMessage.getSenderProfile().getUid());
        if (senderProfile != null) {
          cvdMessage.setSenderProfile(senderProfile);
        }
        view.showMessage(cvdMessage);
        // Only messages from others raise onNewMessageComing; the user's own messages are just
        // displayed.
        if (!cvdMessage.isSelf()) {
          view.onNewMessageComing(cvdMessage);
        }
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUserEvent(CVDUserEvent userEvent) {
    switch (userEvent.getUserEventType()) {
      case CVDUserEvent.EVENT_MEMBER_JION:
        String uid = userEvent.getAccount();
        String nick = userEvent.getInfo();
        String faceUrl = userEvent.getFaceUrl();
        // The joining member becomes the current account and its profile is cached under its uid,
        // so later messages from that uid pick up this nick and face URL. Other event types fall
        // through untouched.
        UserInfo.getInstance().setCurrentBAccout(uid);
        UserInfo.getInstance().getGroupUserProfileMap().put(uid,new CVDSenderProfile(nick,faceUrl,uid));
        view.updateTitle(nick);
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGroupSystemEvent(CVDGroupSystemEvent cvdGroupSystemEvent) {
    switch (cvdGroupSystemEvent.getConversationEventType()) {
      case CVDGroupSystemEvent.EVENT_CONVERSATION_CLOSED:
        view.onConversationDeleted();
        break;
      case CVDGroupSystemEvent.EVENT_CONVERSATION_REOPEN:
        view.onConversationStart();
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onSendMessageEvent(SendingMessageResultEvent sendingMessageResultEvent) {
    if (sendingMessageResultEvent.isSuc()) {
      view.onSendMessageSuccess(sendingMessageResultEvent.getMessage());
    } else {
      view.onSendMessageFail(sendingMessageResultEvent.getException(),
          sendingMessageResultEvent.getMessage());
    }
    // Removing this exact instance after handling keeps it from being replayed when the presenter
    // registers again.
    EventBus.getDefault().removeStickyEvent(sendingMessageResultEvent);
  }

  //****************************Send Message*****************************

  @Override
  public void reSendMessage(CVDMessage message) {
    // Keeps the message's existing id and, unlike sendMessage, does not show it again.
    conversation.sendNormalMessage(message);
  }

  @Override
  public void sendMessage(CVDMessage message) {
    // The UUID is set before showMessage, so the shown entry and the sent message carry the same
    // id.
    message.setMessageUniId(UUID.randomUUID().toString());
    view.showMessage(message);
    conversation.sendNormalMessage(message);
  }

  @Override
  public void sendUrlMessage(final String url) {
    // Both candidate messages share this id, so whichever one is finally sent carries the id of
    // the text message already shown in onPre.
    final String uuid = UUID.randomUUID().toString();
    // The time is stored as whole seconds in text form: 1234567 ms gives "1234".
    final CVDMessage textMessage = new CVDTextMessage(groupId, 0L, true,
        String.valueOf(System.currentTimeMillis() / 1000), CVDMessage.CVDMessageStatus.Sending);
    CVDTextElem textElem = new CVDTextElem();
    textElem.setText(url);
    textMessage.addElem(textElem);
    textMessage.setMessageUniId(uuid);

    final CVDMessage htmlMessage = new CVDUrlMessage(groupId, 0L, true,
        String.valueOf(System.currentTimeMillis() / 1000), CVDMessage.CVDMessageStatus.Sending);
    htmlMessage.setMessageUniId(uuid);
    iurlCrawler.makePreview(url, new LinkPreviewCallback() {
      @Override
      public void onPre() {
        view.showMessage(textMessage);
      }

      @Override
      public void onPos(CVDUrlElem cvdUrlElem, boolean isNull) {
        // With a preview element, the URL message is sent. When isNull is true, the plain text
        // message goes out instead, and the URL message is never shown.
        if (!isNull) {
          htmlMessage.addElem(cvdUrlElem);
          conversation.sendNormalMessage(htmlMessage);
        } else {
          conversation.sendNormalMessage(textMessage);
        }
      }
    });
  }

  @Override
  public void sendOnlineMessage(CVDMessage message) {
    // Gets a fresh id but, unlike sendMessage, is not shown in the view.
    message.setMessageUniId(UUID.randomUUID().toString());
    conversation.sendMessageWithFlag(message, 353);
  }

  @Override
  public void getInitHisMessages(int count, long max_id) {
    conversation.getHisMessages(count, max_id);
  }


  @Override
  public void getServiceHisMessages(long maxId) {
  }

  //****************************Send Message******************************* Send Message

  /**
   * 停止播放并将消息标记为已读
   */
  public void onPause() {
    MediaUtil.getInstance().stop();
    // The null check lets onPause run before setData has bound a conversation.
    if (conversation != null)
      conversation.readAllMessage();
  }

  /**
   * 保存草稿
   */
  public void saveDraft(Editable editable) {
    // Like onPause, does nothing when no conversation is bound yet.
    if (conversation != null)
      conversation.saveDraft(editable);
  }
}
