/*
 * Fetches one page of a dialog's message history with a form POST and turns the returned entries
 * into CVD message objects. It reports every outcome as a sticky GetMessageResultEvent on the
 * default EventBus. Callers set the request values with params and then call excute. The HTTP
 * callback either posts a failure event itself or hands the entries to generaterMsgs, which builds
 * image, link-card, notify or text/face messages. generaterMsgs then looks up profiles for the
 * distinct senders before posting the success event. destroy removes any sticky result still held.
 */
package com.zalverex.sdk.cvdframework;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalverex.sdk.cvdframework.cvdevents.behavior.GetMessageResultEvent;
import com.zalverex.sdk.cvdframework.cvdexception.NoMoreException;
import com.zalverex.sdk.cvdframework.cvdexception.ServiceIllegalException;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDImageMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDNotifyMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDTextMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDUrlMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDFaceElem;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDImageElem;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDTextElem;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDUrlElem;
import com.zalverex.sdk.cvdframework.cvdmodels.CVDSenderProfile;
import com.zalverex.sdk.cvdframework.cvdmodels.CustomHtmlDataEntity;
import com.zalverex.sdk.cvdframework.cvdmodels.HisConversationMsgListBean;
import com.zalverex.sdk.cvdframework.cvdmodels.UserInfo;
import com.zalverex.sdk.tim.behaviordelegate.UserProfileFactory;
import com.zalverex.sdk.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp.OkHttpUtils;
import okhttp.builder.PostFormBuilder;
import okhttp.callback.GenericsCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class GetServiceHismsgInteractor {

    /**
     * Request values used by excute; if params was never called they keep their defaults (null
     * strings, zero count and max_id).
     */
    private String dialog_id;
    private int count;
    private long max_id;
    private String uid;
    private String ticket;

    /**
     * Stores all five request values and returns this, so a call can chain straight into excute,
     * as in new GetServiceHismsgInteractor().params(...).excute().
     */
    public GetServiceHismsgInteractor params(String dialog_id, int count, long max_id, String uid, String ticket) {
        this.dialog_id = dialog_id;
        this.count = count;
        this.max_id = max_id;
        this.uid = uid;
        this.ticket = ticket;
        return this;
    }

    /**
     * Removing the previous sticky result first means a subscriber registering after this call
     * only ever sees the outcome of this request, not a stale one.
     */
    public void excute() {
        EventBus.getDefault().removeStickyEvent(GetMessageResultEvent.class);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("dialog_id", dialog_id);
        // Numbers are sent as decimal strings; for example, count 20 becomes "20".
        hashMap.put("count", count + "");
        hashMap.put("max_id", max_id + "");
        hashMap.put("uid", uid);
        hashMap.put("ticket", ticket);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder
                .url("https://api.vendor.example/v1/api/dialog_msg_query")
                .params(hashMap)
                .build()
                .execute(new GenericsCallback<HisConversationMsgListBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Request or parse errors become a failed event that carries the exception
                        // and no message list.
                        GetMessageResultEvent event = new GetMessageResultEvent(false, e, dialog_id, null);
                        EventBus.getDefault().postSticky(event);
                    }

                    @Override
                    public void onResponse(HisConversationMsgListBean response, int id) {
                        // Error code 0 means success, and an empty or missing msgs list is
                        // reported as NoMoreException. Any other code becomes
                        // ServiceIllegalException holding the server's code and info.
                        if (0 == response.getError_code()) {
                            if (response.getMsgs() != null && response.getMsgs().size() > 0) {
                                generaterMsgs(response.getMsgs());
                            } else {
                                GetMessageResultEvent event = new GetMessageResultEvent(false, new NoMoreException(), dialog_id, null);
                                EventBus.getDefault().postSticky(event);
                            }
                        } else {
                            GetMessageResultEvent event = new GetMessageResultEvent(false, new ServiceIllegalException(response.getError_code(), response.getInfo()), dialog_id, null);
                            EventBus.getDefault().postSticky(event);
                        }
                    }

                });
    }

    /**
     * Clears the sticky result so it is not delivered to subscribers that register later.
     */
    public void destroy() {
        EventBus.getDefault().removeStickyEvent(GetMessageResultEvent.class);
    }

    /**
     * Builds one CVDMessage per entry, in server order, and picks its kind from the type of the
     * entry's first content element. Entries whose first type matches no case are dropped. Sender
     * ids go into a set so each distinct sender is looked up only once.
     */
    private void generaterMsgs(List<HisConversationMsgListBean.MsgsEntity> msgs) {
        final List<CVDMessage> cvdMessageList = new ArrayList<>();
        Set<String> userIdSet = new HashSet<>();
        List<String> userIdlist = new ArrayList<>();

        for (HisConversationMsgListBean.MsgsEntity msg : msgs) {
            String self_id = UserInfo.getInstance().getUid();
            // isSelf is true when the sender equals the logged-in user's uid from UserInfo.
            boolean isSelf = msg.getFrom_account().equals(self_id);
            String senderId = msg.getFrom_account();
            String timeStamp = String.valueOf(msg.getTime());
            long messageId = msg.getId();
            String type = msg.getContent().get(0).getMsgType();
            String nick = msg.getNick();
            int mark = msg.getMark();

            userIdSet.add(senderId);

            // The profile carries only nick and uid at this point; the avatar is filled in later
            // from the profile lookup.
            CVDSenderProfile cvdSenderProfile = new CVDSenderProfile();
            cvdSenderProfile.setNick(nick);
            cvdSenderProfile.setUid(senderId);

            switch (type) {
                case "TIMImageElem":
                    // History messages are created with status SendSucc.
                    CVDMessage cvdImageMessage = new CVDImageMessage("", messageId, isSelf, timeStamp, CVDMessage.CVDMessageStatus.SendSucc);
                    cvdImageMessage.setSenderProfile(cvdSenderProfile);
                    cvdImageMessage.setMark(mark);
                    // Only image-type elements that have image info become CVDImageElem; other
                    // elements in the same entry are skipped.
                    for (HisConversationMsgListBean.MsgsEntity.ContentEntity entity : msg.getContent()) {
                        if (entity.getMsgType().equals("TIMImageElem") && entity.getMsgContent() != null && entity.getMsgContent().getImageInfoArray() != null) {
                            List<CVDImageElem.CVDImage> imagesList = new ArrayList<>();
                            String displayUrl = "";
                            boolean cvdIsOri = false;
                            // The local cache path is derived from the image UUID.
                            String cvdPath = FileUtil.getCacheFilePath(entity.getMsgContent().getUUID());
                            for (HisConversationMsgListBean.MsgsEntity.ContentEntity.MsgContentEntity.ImageInfoArrayEntity eachImageContent : entity.getMsgContent().getImageInfoArray()) {
                                String imageUrl = eachImageContent.getURL();
                                int imgCType = serviceImageType2cvd(eachImageContent.getType());
                                // A thumbnail URL is preferred for display; if several thumbnails
                                // are listed, the last one wins.
                                if (imgCType == CVDImageElem.THUMB) {
                                    displayUrl = imageUrl;
                                }
                                CVDImageElem.CVDImage cvdImage = new CVDImageElem.CVDImage(imageUrl, imgCType);
                                imagesList.add(cvdImage);
                            }

                            // Without a thumbnail, the first listed image is displayed, and ori is
                            // true only when that image is the original. For example, entries
                            // [type 1, type 2] display the type 1 URL with ori true.
                            if (TextUtils.isEmpty(displayUrl) && entity.getMsgContent().getImageInfoArray().size() > 0) {
                                displayUrl = entity.getMsgContent().getImageInfoArray().get(0).getURL();
                                cvdIsOri = (serviceImageType2cvd(entity.getMsgContent().getImageInfoArray().get(0).getType()) == CVDImageElem.ORIGIN);
                            }
                            CVDImageElem cvdImageElem = new CVDImageElem();
                            cvdImageElem.setPath(cvdPath);
                            cvdImageElem.setOri(cvdIsOri);
                            cvdImageElem.setDisPlayUrl(displayUrl);//set image url to display
                            cvdImageElem.setCvdImages(imagesList);
                            cvdImageMessage.addElem(cvdImageElem);
                        }
                    }
                    cvdMessageList.add(cvdImageMessage);
                    break;
                case "TIMCustomElem":
                    CVDMessage cvdUrlMessage = new CVDUrlMessage("", messageId, isSelf, timeStamp, CVDMessage.CVDMessageStatus.SendSucc);
                    cvdUrlMessage.setSenderProfile(cvdSenderProfile);
                    cvdUrlMessage.setMark(mark);

                    for (HisConversationMsgListBean.MsgsEntity.ContentEntity entity : msg.getContent()) {
                        // Only custom elements with non-empty data and desc "urlMessage" are
                        // parsed from JSON into a CVDUrlElem. Other custom elements are skipped,
                        // so a URL message can end up with no elements.
                        if (entity.getMsgType().equals("TIMCustomElem") && !TextUtils.isEmpty(entity.getMsgContent().getData()) && "urlMessage".equals(entity.getMsgContent().getDesc())) {
                            //start process url

                            CustomHtmlDataEntity customHtmlDataEntity = new Gson().fromJson(entity.getMsgContent().getData(), CustomHtmlDataEntity.class);
                            CVDUrlElem cvdUrlElem = new CVDUrlElem();
                            cvdUrlElem.setUrl(customHtmlDataEntity.getUrl());
                            cvdUrlElem.setTitle(customHtmlDataEntity.getTitle());
                            cvdUrlElem.setDescription(customHtmlDataEntity.getDescription());
                            cvdUrlElem.setImage(customHtmlDataEntity.getImage());
                            cvdUrlMessage.addElem(cvdUrlElem);
                        }
                    }
                    cvdMessageList.add(cvdUrlMessage);

                    break;
                case "TIMTextElem":
                case "TIMFaceElem":
                    CVDMessage cvdMessage;
                    // Messages from "admin" become CVDNotifyMessage only while Local holds a
                    // non-empty group. Notify messages get no mark, unlike text messages.
                    if (senderId.equals("admin") && !TextUtils.isEmpty(Local.getInstance().getGroup())) {
                        //当分组存在时  进入留言模式 admin type 固定为notify
                        cvdMessage = new CVDNotifyMessage("", messageId, isSelf, timeStamp, CVDMessage.CVDMessageStatus.SendSucc);
                        cvdMessage.setSenderProfile(cvdSenderProfile);
                    } else {
                        cvdMessage = new CVDTextMessage("", messageId, isSelf, timeStamp, CVDMessage.CVDMessageStatus.SendSucc);
                        cvdMessage.setMark(mark);
                        cvdMessage.setSenderProfile(cvdSenderProfile);
                    }

                    for (HisConversationMsgListBean.MsgsEntity.ContentEntity entity : msg.getContent()) {
                        // Text and face elements of one entry are added to the same message in
                        // their original order.
                        if (entity.getMsgType().equals("TIMTextElem") && !TextUtils.isEmpty(entity.getMsgContent().getText())) {
                            String msgText = entity.getMsgContent().getText();
                            String group = Local.getInstance().getGroup();
                            // With no group stored, this fixed text is replaced by a fixed prompt
                            // before it is shown.
                            if (msgText.equals("\u5f00\u59cb\u4f1a\u8bdd") && TextUtils.isEmpty(group)) {
                                msgText = "\u63d0\u793a: \u987e\u5ba2\u5df2\u4e0a\u7ebf\uff0c\u8bf7\u53ca\u65f6\u670d\u52a1\u54e6!";
                            }

                            CVDTextElem cvdTextElem = new CVDTextElem();
                            cvdTextElem.setText(msgText);
                            cvdMessage.addElem(cvdTextElem);
                        }
                        if (entity.getMsgType().equals("TIMFaceElem") && !TextUtils.isEmpty(entity.getMsgContent().getData())) {
                            int index = entity.getMsgContent().getIndex();
                            String dataStr = entity.getMsgContent().getData();
                            // Face elements are kept only when their index maps to a positive icon
                            // resource in Emotions.emoticonIconMap; unknown indexes are dropped.
                            Integer iconRes = Emotions.emoticonIconMap.get(index);
                            if (iconRes != null && iconRes > 0) {
                                CVDFaceElem cvdFaceElem = new CVDFaceElem();
                                cvdFaceElem.setDisplaySummary(dataStr);
                                cvdFaceElem.setIconRes(iconRes);
                                cvdFaceElem.setIndex(index);
                                cvdMessage.addElem(cvdFaceElem);
                            }
                        }
                    }
                    cvdMessageList.add(cvdMessage);
                    break;
            }
        }
        // Both callbacks below post the sticky event, so the result is delivered only after the
        // profile lookup has finished.
        userIdlist.addAll(userIdSet);
        UserProfileFactory.getSendersMap(userIdlist, new Action1<Map<String, CVDSenderProfile>>() {
            @Override
            public void call(Map<String, CVDSenderProfile> cvdSenderProfileMap) {
                // Every message except the last has the next message's timestamp in seconds passed
                // to setShouldShowTimeStamp; the last message keeps its default.
                for (int i = 0; i < cvdMessageList.size(); i++) {
                    CVDMessage cvdMessage = cvdMessageList.get(i);
                    if (i != cvdMessageList.size() - 1) {
                        cvdMessage.setShouldShowTimeStamp(cvdMessageList.get(i + 1).getTimestampSecond());
                    }
                    CVDSenderProfile cvdSenderProfile = cvdMessage.getSenderProfile();
                    String tempUid = cvdSenderProfile.getUid();
                    // Avatars are copied only for senders present in the returned map; the other
                    // senders keep no avatar.
                    if (cvdSenderProfileMap.get(tempUid) != null) {
                        String tempAvatar = cvdSenderProfileMap.get(tempUid).getAvatar();
                        cvdSenderProfile.setAvatar(tempAvatar);
                    }
                }
                GetMessageResultEvent event = new GetMessageResultEvent(true, null, dialog_id, cvdMessageList);
                EventBus.getDefault().postSticky(event);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // When the lookup fails, the built messages are still attached, but the event is
                // flagged as unsuccessful.
                GetMessageResultEvent event = new GetMessageResultEvent(false, (Exception) throwable, dialog_id, cvdMessageList);
                EventBus.getDefault().postSticky(event);
            }
        });

    }

    /**
     * Maps server image types 1, 2 and 3 to ORIGIN, LARGE and THUMB; any other value yields 0.
     */
    private int serviceImageType2cvd(int serviceImageType) {
        switch (serviceImageType) {
            case 1:
                return CVDImageElem.ORIGIN;
            case 2:
                return CVDImageElem.LARGE;
            case 3:
                return CVDImageElem.THUMB;
            default:
                return 0;
        }
    }
}
