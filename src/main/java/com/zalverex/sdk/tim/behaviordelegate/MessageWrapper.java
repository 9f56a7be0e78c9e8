/*
 * Converts chat messages between the TIM SDK model and the app's CVD model, and turns either kind
 * into display text. tim2cvd picks a CVD message class from the first TIM element, then
 * getCVDElems converts every element. cvd2timMessage goes the other way and chooses by the first
 * CVD element. The editable2* methods split editor text at its ImageSpans and use spansInTextOrder
 * and getIndexUnicode to map each span's text back to a face index. The getTIMString, getString
 * and getSummary methods rebuild spannable text, and setFaceElem attaches face icons. All methods
 * read the shared index-to-icon and index-to-summary maps in Emotions.
 */
package com.zalverex.sdk.tim.behaviordelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.zalverex.sdk.cvdframework.Emotions;
import com.zalverex.sdk.cvdframework.Local;
import com.zalverex.sdk.cvdframework.WechatEmotion;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDImageMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDNotifyMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDTextMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDUrlMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDFaceElem;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDImageElem;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDMessageElem;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDTextElem;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDUrlElem;
import com.zalverex.sdk.cvdframework.cvdmodels.CVDSenderProfile;
import com.zalverex.sdk.utils.FileUtil;
import com.zalverex.sdk.utils.SystemUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless utility: every method is static, and the only shared state is read from Emotions and
 * Local.
 */
public class MessageWrapper {

    //message不可为null,否则会崩溃
    public static CVDMessage tim2cvd(TIMMessage message){
        long unid = message.getMsgUniqueId();
        // getMsgId is parsed as a decimal long, so a non-numeric id throws NumberFormatException
        // here.
        long messageId = Long.valueOf(message.getMsgId());
        String sender = message.getSender();
        boolean isSelf = message.isSelf();
        long timstamp = message.timestamp();
        int status = tim2cvdStatusWrapper( message.status());
        // Concatenating with "" turns the peer into a String and yields "null" when the peer is
        // null.
        String groupId = message.getConversation().getPeer()+"";
        CVDSenderProfile senderProfile = new CVDSenderProfile();
        senderProfile.setUid(sender);
        CVDMessage cvdMessage = null;
        TIMElemType elemType;
        // A message from "admin" while Local holds a non-empty group is forced to GroupSystem and
        // becomes a notify message, whatever its elements are. Otherwise the first element's type
        // alone picks the message class.
        if("admin".equals(sender) && !TextUtils.isEmpty(Local.getInstance().getGroup()))
            elemType = TIMElemType.GroupSystem;
        else
           elemType = message.getElement(0).getType();
        switch (elemType){
            case GroupSystem:
            case GroupTips:
            case ProfileTips:
            case SNSTips:
                cvdMessage = new CVDNotifyMessage(groupId,messageId,isSelf,Long.toString(timstamp),status);
                break;
            case Custom:
                TIMCustomElem customElem = (TIMCustomElem)message.getElement(0);
                String desc = customElem.getDesc();
                // Only a "urlMessage" custom element produces a message. A "msgMark" or
                // "wxGroupMsg" custom element in first position leaves cvdMessage null, so tim2cvd
                // returns null.
                if("urlMessage".equals(desc)){
                    cvdMessage = new CVDUrlMessage(groupId,messageId,isSelf,Long.toString(timstamp),status);
                }
                break;
            case Text:
            case Face:
                cvdMessage = new CVDTextMessage(groupId,messageId,isSelf,Long.toString(timstamp),status);
                break;
            case Image:
                cvdMessage = new CVDImageMessage(groupId,messageId,isSelf,Long.toString(timstamp),status);
                break;
            // Element types not listed here leave cvdMessage null, and the caller gets null with
            // no elements converted.
            default:

        }
        if(cvdMessage != null){
            // The sender profile must be attached before getCVDElems runs, because a "wxGroupMsg"
            // element writes the nick into it through getSenderProfile.
            cvdMessage.setSenderProfile(senderProfile);
            cvdMessage.setMessageUniId(unid+"");
            getCVDElems(message,cvdMessage);
        }
        return cvdMessage;
    }

    /**
     * Walks every element in order and gathers the converted CVD elements in a list, which is
     * added to the message in one addElems call at the end. Some custom elements set fields on the
     * message (mark, sender nick) and add no element. Unlisted element types are skipped.
     */
    private static void getCVDElems(TIMMessage message,CVDMessage cvdMessage){
        List<CVDMessageElem> messageElems = new ArrayList<>();
        for(int i=0;i<message.getElementCount();i++){
            TIMElemType timElemType = message.getElement(i).getType();
            switch (timElemType){
                case Text:
                    TIMTextElem textElem = (TIMTextElem) message.getElement(i);
                    String text = textElem.getText();
                    // The fixed greeting text is swapped for a customer-online notice only when
                    // Local has no group set. In a group it passes through unchanged.
                    if(text.equals("开始会话") && TextUtils.isEmpty(Local.getInstance().getGroup())) {
                        text = "提示: 顾客已上线，请及时服务哦!";
                    }
                    CVDTextElem cvdTextElem = new CVDTextElem();
                    cvdTextElem.setText(text);
                    messageElems.add(cvdTextElem);
                    break;
                case Image:
                    String path = "";
                    String disPlayUrl = "";
                    boolean isOri = false;
                    CVDImageElem cvdImageElem = new CVDImageElem();
                    List<CVDImageElem.CVDImage> images = new ArrayList<>();
                    TIMImageElem imageElem = (TIMImageElem) message.getElement(i);
                    // Every image variant is kept with its type ordinal, and the Thumb variant's
                    // url and cache path become the display url and path. If several Thumb entries
                    // exist, the last one wins.
                    for(TIMImage timImage:imageElem.getImageList()){
                        String imageUrl = timImage.getUrl();
                        String uuid = timImage.getUuid();
                        String filePath = FileUtil.getCacheFilePath(uuid);
                        if(timImage.getType() == TIMImageType.Thumb){
                            path = filePath;
                            disPlayUrl = imageUrl;
                        }
                        CVDImageElem.CVDImage cvdImage = new CVDImageElem.CVDImage(imageUrl,timImage.getType().ordinal());
                        images.add(cvdImage);
                    }
                    // no thumbnail: fall back to the first image that has a url
                    if(TextUtils.isEmpty(disPlayUrl) && imageElem.getImageList().size()>0){
                        for(TIMImage timImage:imageElem.getImageList()){
                            disPlayUrl = timImage.getUrl();
                            if(!TextUtils.isEmpty(disPlayUrl)){
                                path = FileUtil.getCacheFilePath(timImage.getUuid());
                                // isOri becomes true only when this fallback picks an Original
                                // image. Example: for [Original with empty url, Large with url x],
                                // the loop skips the Original, picks Large, and isOri stays false.
                                isOri = timImage.getType() == TIMImageType.Original;
                                break;
                            }
                        }
                    }
                    cvdImageElem.setCvdImages(images);
                    cvdImageElem.setDisPlayUrl(disPlayUrl);
                    cvdImageElem.setOri(isOri);
                    cvdImageElem.setPath(path);
                    messageElems.add(cvdImageElem);
                    break;
                case Custom:
                    TIMCustomElem customElem = (TIMCustomElem) message.getElement(i);
                    String desc = customElem.getDesc();
                    if("urlMessage".equals(desc)){
                        // All four keys are read with getString, so a payload missing any of them
                        // throws JSONException and the whole url element is dropped. The exception
                        // is only printed.
                        try {
                            CVDUrlElem cvdUrlElem = new CVDUrlElem();
                            String jsonStr = new String(customElem.getData(), Charset.forName("UTF-8"));
                            JSONObject jb = new JSONObject(jsonStr);
                            String url = jb.getString("url");
                            String title = jb.getString("title");
                            String imageUrl = jb.getString("image");
                            String description = jb.getString("description");
                            cvdUrlElem.setUrl(url);
                            cvdUrlElem.setTitle(title);
                            cvdUrlElem.setImage(imageUrl);
                            cvdUrlElem.setDescription(description);
                            messageElems.add(cvdUrlElem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if("msgMark".equals(desc)){
                        // The payload is the mark as UTF-8 digits. cvd2timMessage writes "2" in
                        // this form, so a message round-trips its mark here.
                        int mark = SystemUtil.toIntegerSafe(new String(customElem.getData(), Charset.forName("UTF-8")));
                        cvdMessage.setMark(mark);
                    }else if("wxGroupMsg".equals(desc)){
                        // The payload is the sender's nickname. It overwrites the nick on the
                        // profile that tim2cvd attached before calling this method.
                        String nickName = new String(customElem.getData(),Charset.forName("UTF-8"));
                        cvdMessage.getSenderProfile().setNick(nickName);
                    }
                    break;
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) message.getElement(i);
                    int unicode = faceElem.getIndex();
                    // A face this SDK has no icon for is left out, as in the history.
                    Integer drawableRes = Emotions.emoticonIconMap.get(unicode);
                    if (drawableRes == null) {
                        break;
                    }
                    CVDFaceElem cvdFaceElem = new CVDFaceElem();
                    cvdFaceElem.setIndex(unicode);
                    cvdFaceElem.setIconRes(drawableRes);
                    // The display summary comes from the same index, so the face keeps both its
                    // icon and its text form.
                    cvdFaceElem.setDisplaySummary(Emotions.emotionSummaryMap.get(unicode));
                    messageElems.add(cvdFaceElem);
                    break;
                case GroupTips:
                    TIMGroupTipsElem elem = (TIMGroupTipsElem) message.getElement(i);
                    TIMGroupTipsType timGroupTipsType = elem.getTipsType();
                    // A Join or Kick tip yields one text element per changed user: the nickname, a
                    // tab, then a fixed join or leave suffix. Any other tip type adds nothing.
                    if(timGroupTipsType == TIMGroupTipsType.Join){
                        Map<String,TIMUserProfile> map = elem.getChangedUserInfo();
                        List<TIMUserProfile> list = new ArrayList<TIMUserProfile>();
                        list.addAll(map.values());
                        if(list.size()>0){
                            for(TIMUserProfile timUserProfile:list){
                                CVDTextElem cvdTextElem2 = new CVDTextElem();
                                cvdTextElem2.setText(timUserProfile.getNickName()+"\t加入对话");
                                messageElems.add(cvdTextElem2);
                            }
                        }
                    }
                    if(timGroupTipsType == TIMGroupTipsType.Kick){
                        Map<String,TIMUserProfile> map = elem.getChangedUserInfo();
                        List<TIMUserProfile> list = new ArrayList<TIMUserProfile>();
                        list.addAll(map.values());
                        if(list.size()>0){
                            for(TIMUserProfile timUserProfile:list){
                                CVDTextElem cvdTextElem3 = new CVDTextElem();
                                cvdTextElem3.setText(timUserProfile.getNickName()+"\t退出对话");
                                messageElems.add(cvdTextElem3);
                            }
                        }
                    }
                    break;
            }
        }
        cvdMessage.addElems(messageElems);
    }

    /**
     * Builds a new TIMMessage and sets the sender only when a profile exists. The seconds
     * timestamp is parsed with Long.valueOf, so a null or non-numeric value throws. The first
     * element's type picks the branch, and only element kinds that branch handles are copied;
     * others are skipped. An empty element list makes get(0) throw.
     */
    @Nullable
    public static TIMMessage cvd2timMessage(CVDMessage cvdMessage){
        TIMMessage timMessage = new TIMMessage();
        CVDSenderProfile senderProfile = cvdMessage.getSenderProfile();
        if(senderProfile != null){
            String sender = senderProfile.getUid();
            timMessage.setSender(sender);
        }
        String timestamp = cvdMessage.getTimestampSecond();
        timMessage.setTimestamp(Long.valueOf(timestamp));
        int type = cvdMessage.getMessageElems().get(0).getTYPE();
        int mark = cvdMessage.getMark();
        switch (type) {
            // Text and face elements are copied in their original order. Each face also carries
            // its summary text as UTF-8 data, which getTIMSummary later reads back.
            case CVDMessage.CVDMessageType.TEXT:
            case CVDMessage.CVDMessageType.FACE:
                for (CVDMessageElem cvdMessageElem : cvdMessage.getMessageElems()) {
                    if(cvdMessageElem.getTYPE() == CVDMessage.CVDMessageType.FACE){
                        CVDFaceElem face = (CVDFaceElem) cvdMessageElem;
                        TIMFaceElem faceElem = new TIMFaceElem();
                        faceElem.setIndex(face.getIndex());
                        faceElem.setData(Emotions.emotionSummaryMap.get(faceElem.getIndex()).getBytes(Charset.forName("UTF-8")));
                        timMessage.addElement(faceElem);
                    }else if(cvdMessageElem.getTYPE() == CVDMessage.CVDMessageType.TEXT){
                        CVDTextElem textElem = (CVDTextElem) cvdMessageElem;
                        TIMTextElem timTextElem = new TIMTextElem();
                        timTextElem.setText(textElem.getText());
                        timMessage.addElement(timTextElem);
                    }
                }
                break;
            // Each url element is serialized to JSON bytes under the "urlMessage" description that
            // tim2cvd and getTIMSummary look for. Null bytes skip that element, so the result can
            // have no elements at all.
            case CVDMessage.CVDMessageType.HTML:
                for(CVDMessageElem cvdMessageElem:cvdMessage.getMessageElems()){
                    if(cvdMessageElem.getTYPE() == CVDMessage.CVDMessageType.HTML){
                        CVDUrlElem cvdUrlElem = (CVDUrlElem) cvdMessageElem;
                        byte[] bytesData = cvdUrlElem.toJsonBytes();
                        if(bytesData == null)
                            continue;
                        TIMCustomElem elem = new TIMCustomElem();
                        elem.setDesc("urlMessage");
                        elem.setData(bytesData);
                        timMessage.addElement(elem);
                    }
                }
                break;
            case CVDMessage.CVDMessageType.IMAGE:
                for(CVDMessageElem cvdMessageElem:cvdMessage.getMessageElems()){
                    if(cvdMessageElem.getTYPE() == CVDMessage.CVDMessageType.IMAGE){
                        CVDImageElem imageElem = (CVDImageElem) cvdMessageElem;
                        TIMImageElem elem = new TIMImageElem();
                        elem.setPath(imageElem.getPath());
                        // An original image is sent at level 0 and any other at level 1.
                        elem.setLevel(imageElem.isOri()?0:1);
                        timMessage.addElement(elem);
                    }
                }
                break;
        }
        // Only mark 2 is carried over, as a trailing "msgMark" custom element with payload "2".
        // Any other mark value is not sent.
        if(mark == 2){
            TIMCustomElem timCustomElem = new TIMCustomElem();
            timCustomElem.setDesc("msgMark");
            timCustomElem.setData("2".getBytes(Charset.forName("UTF-8")));
            timMessage.addElement(timCustomElem);
        }
        return timMessage;
    }

    /**
     * Statuses not listed fall to SendSucc.
     */
    public static int tim2cvdStatusWrapper(TIMMessageStatus s) {
        switch (s) {
            case Invalid:
                return CVDMessage.CVDMessageStatus.Invalid;
            case Sending:
                return CVDMessage.CVDMessageStatus.Sending;
            case SendSucc:
                return CVDMessage.CVDMessageStatus.SendSucc;
            case SendFail:
                return CVDMessage.CVDMessageStatus.SendFail;
            case HasDeleted:
                return CVDMessage.CVDMessageStatus.HasDeleted;
            default:
                return CVDMessage.CVDMessageStatus.SendSucc;
        }
    }

    /**
     * Splits edited text into text and face elements, looking up each ImageSpan's covered text as
     * a face summary. The spans are taken in text order and must not overlap. Example:
     * "hi", then a span over chars 2 to 5, then "!" gives Text("hi"), Face, Text("!"). A span
     * whose text matches no summary is dropped along with its text, since currentIndex still moves
     * past it.
     */
    public static List<TIMElem> editable2timElems(Editable s){
        List<TIMElem> elems = new ArrayList<>();
        // Spans are sorted by start offset so the text between them is cut in reading order.
        ImageSpan[] spans = spansInTextOrder(s);
        int currentIndex = 0;
        for (ImageSpan span :spans) {
            int startIndex = s.getSpanStart(span);
            int endIndex = s.getSpanEnd(span);
            // When two spans touch, currentIndex equals startIndex and no empty text element is
            // made.
            if (currentIndex < startIndex) {
                TIMTextElem textElem = new TIMTextElem();
                textElem.setText(s.subSequence(currentIndex, startIndex).toString());
                elems.add(textElem);
            }
            TIMFaceElem faceElem = new TIMFaceElem();
            String content = s.subSequence(startIndex, endIndex).toString();
            int unicode = getIndexUnicode(content);
            // getIndexUnicode returns -1 for unknown span text. Only a positive index adds a face,
            // but currentIndex still advances, so that text is dropped.
            if(unicode > 0) {
                faceElem.setIndex(unicode);
                faceElem.setData(Emotions.emotionSummaryMap.get(unicode).getBytes(Charset.forName("UTF-8")));
                elems.add(faceElem);
            }
            currentIndex = endIndex;
        }
        // Text after the last span, or the whole text when there are no spans, becomes a final
        // text element.
        if (currentIndex < s.length()) {
            TIMTextElem textElem = new TIMTextElem();
            textElem.setText(s.subSequence(currentIndex, s.length()).toString());
            elems.add(textElem);
        }
        return elems;
    }

    /**
     * Same splitting as editable2timElems, but it builds CVD elements and stores the display
     * summary instead of byte data. The icon resource is not set on these face elements.
     */
    public static List<CVDMessageElem> editable2cvdElems(Editable s){
        List<CVDMessageElem> elems = new ArrayList<>();
        ImageSpan[] spans = spansInTextOrder(s);
        int currentIndex = 0;
        for (ImageSpan span :spans) {
            int startIndex = s.getSpanStart(span);
            int endIndex = s.getSpanEnd(span);
            if (currentIndex < startIndex) {
                CVDTextElem textElem = new CVDTextElem();
                textElem.setText(s.subSequence(currentIndex, startIndex).toString());
                elems.add(textElem);
            }
            CVDFaceElem faceElem = new CVDFaceElem();
            String content = s.subSequence(startIndex, endIndex).toString();
            int unicode = getIndexUnicode(content);
            if(unicode > 0) {
                faceElem.setIndex(unicode);
                faceElem.setDisplaySummary(Emotions.emotionSummaryMap.get(unicode));
                elems.add(faceElem);
            }
            currentIndex = endIndex;
        }
        if (currentIndex < s.length()) {
            CVDTextElem textElem = new CVDTextElem();
            textElem.setText(s.subSequence(currentIndex, s.length()).toString());
            elems.add(textElem);
        }
        return elems;
    }

    /**
     * getSpans gives the spans in the order they were set, so a face inserted before an earlier
     * one would come second.
     */
    private static ImageSpan[] spansInTextOrder(final Editable s) {
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        Arrays.sort(spans, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan a, ImageSpan b) {
                // Start offsets are non-negative and bounded by the text length, so this
                // difference cannot overflow.
                return s.getSpanStart(a) - s.getSpanStart(b);
            }
        });
        return spans;
    }

    /**
     * Linear search of the summary values. The position found in values() indexes
     * keySet().toArray(), and both views of the same unmodified map iterate in matching order.
     * Example: if content equals the third value, the third key is returned. No match returns -1.
     * Duplicate summaries resolve to the first one in iteration order.
     */
    public static int getIndexUnicode(String content){
        List<String> contents = new ArrayList<>(Emotions.emotionSummaryMap.values());
        int valueIndex = contents.indexOf(content);
        return valueIndex < 0?valueIndex:(int) Emotions.emotionSummaryMap.keySet().toArray()[valueIndex];
    }

    public static String getTIMSummary(TIMMessage timMessage){
        // Copies the message's elements into a list so that both overloads share one
        // implementation.
        List<TIMElem> elems = new ArrayList<>();
        for(int i=0;i<timMessage.getElementCount();i++){
            elems.add(timMessage.getElement(i));
        }
        return getTIMSummary(elems);
    }

    /**
     * Builds plain text by appending each element's text form in order. A face gives its data
     * bytes decoded as UTF-8 and is skipped when the data is null. Text is appended as is. An
     * image gives a fixed placeholder. A url custom element gives its url. Other custom
     * descriptions and element types add nothing.
     */
    public static String getTIMSummary(List<TIMElem> elems){
        StringBuilder result = new StringBuilder();
        for(int i=0;i<elems.size();i++){
            TIMElemType elemType = elems.get(i).getType();
            switch (elemType){
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) elems.get(i);
                    byte[] data = faceElem.getData();
                    if(data != null)
                        result.append(new String(data,Charset.forName("UTF-8")));
                    break;
                case Text:
                    TIMTextElem textElem = (TIMTextElem) elems.get(i);
                    result.append(textElem.getText());
                    break;
                case Image:
                    result.append("[图片]");
                    break;
                case Custom:
                    TIMCustomElem customElem = (TIMCustomElem) elems.get(i);
                    String desc = customElem.getDesc();
                    if("urlMessage".equals(desc)){
                        try {
                            String jsonStr = new String(customElem.getData(),Charset.forName("UTF-8"));
                            // Malformed JSON or a missing "url" key is printed and the element
                            // contributes nothing. The rest of the summary is still built.
                            JSONObject jb = new JSONObject(jsonStr);
                            String url = jb.getString("url");
                            result.append(url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
        return result.toString() ;
    }

    public static SpannableStringBuilder getTIMString(TIMMessage message, Context context){
        List<TIMElem> list = new ArrayList<>();
        for(int i=0; i<message.getElementCount();i++){
            list.add(message.getElement(i));
        }
        return getTIMString(list,context);
    }

    /**
     * Works like getTIMSummary, but faces become icon spans of 21 dp over their summary text. The
     * finished builder goes through WechatEmotion.wechatEmojiFilter before it is returned.
     */
    public static SpannableStringBuilder getTIMString(List<TIMElem> elems,Context context){
        SpannableStringBuilder result = new SpannableStringBuilder();
        for(int i=0;i<elems.size();i++){
            TIMElemType elemType = elems.get(i).getType();
            switch (elemType){
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) elems.get(i);
                    // The start offset is taken before setFaceElem appends, so the span covers
                    // exactly the face's summary text.
                    int startIndex = result.length();
                    int index = faceElem.getIndex();
                    int iconRes = Emotions.emoticonIconMap.get(index);
                    setFaceElem(context,result, startIndex, index, iconRes,21);
                    break;
                case Text:
                    TIMTextElem textElem = (TIMTextElem) elems.get(i);
                    result.append(textElem.getText());
                    break;
                case Image:
                    result.append("[图片]");
                    break;
                case Custom:
                    TIMCustomElem customElem = (TIMCustomElem) elems.get(i);
                    String desc = customElem.getDesc();
                    if("urlMessage".equals(desc)){
                        try {
                            String jsonStr = new String(customElem.getData(),Charset.forName("UTF-8"));
                            JSONObject jb = new JSONObject(jsonStr);
                            String url = jb.getString("url");
                            result.append(url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
        //微信emoji处理
        return WechatEmotion.wechatEmojiFilter(result,context);
    }

    /**
     * Renders CVD elements as spannable text with the same placeholders as getTIMString, with 21
     * dp face icons and the same final emoji filter.
     */
    public static SpannableStringBuilder getString(List<CVDMessageElem> elems,Context context){
        SpannableStringBuilder result = new SpannableStringBuilder("");
        for(int i=0;i<elems.size();i++){
            int type = elems.get(i).getTYPE();
            switch (type){
                case CVDMessage.CVDMessageType.TEXT:
                    CVDTextElem textElem = (CVDTextElem) elems.get(i);
                    // Concatenating "" makes a null text append the literal "null" instead of
                    // failing.
                    result.append(textElem.getText()+"");
                    break;
                case CVDMessage.CVDMessageType.FACE:
                    CVDFaceElem faceElem = (CVDFaceElem) elems.get(i);
                    int startIndex = result.length();
                    int index = faceElem.getIndex();
                    int iconRes = Emotions.emoticonIconMap.get(index);
                    setFaceElem(context,result, startIndex, index, iconRes,21);

                    break;
                case CVDMessage.CVDMessageType.IMAGE:
                    result.append("[图片]");
                    break;
                case CVDMessage.CVDMessageType.HTML:
                    CVDUrlElem htmlElem = (CVDUrlElem) elems.get(i);
                    // A url element shows only its url, not its title or description.
                    result.append(htmlElem.getUrl());
                    break;
            }
        }
        //微信emoji处理
        return WechatEmotion.wechatEmojiFilter(result,context);
    }

    /**
     * Appends the face's summary text and covers it with an ImageSpan of the icon, sized dp by dp
     * after dp2sp conversion. Example: with "hi" already in result (startIndex 2) and a
     * 4-character summary, the span covers offsets 2 to 6. When iconRes is not positive, nothing
     * is appended at all.
     */
    private static void setFaceElem(Context context, SpannableStringBuilder result, int startIndex, int index, int iconRes,int dp) {
        if(iconRes>0) {
            Drawable drawable = ContextCompat.getDrawable(context,iconRes);
            drawable.setBounds(0, 0, SystemUtil.dp2sp(dp, context), SystemUtil.dp2sp(dp, context));
            ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
            String content = Emotions.emotionSummaryMap.get(index);
            result.append(content);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later typed at either edge out of the icon span.
            result.setSpan(span, startIndex, startIndex + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * Builds a short preview in the same way as getString, but with smaller 15 dp face icons and a
     * length cutoff. The result goes through the same emoji filter.
     */
    public static SpannableStringBuilder getSummary(List<CVDMessageElem> elems,Context context){
        SpannableStringBuilder result = new SpannableStringBuilder();
        for(int i=0;i<elems.size();i++){
            int type = elems.get(i).getTYPE();
            // The length is checked before each element, not after. Once the preview exceeds 24
            // characters, "..." is added and the loop stops. Example: 20 characters plus a
            // 10-character text give 30; "..." follows only if another element comes after it.
            if(result.length()>24) {
                result.append("...");
                break;
            }
            switch (type){
                case CVDMessage.CVDMessageType.TEXT:
                    CVDTextElem textElem = (CVDTextElem) elems.get(i);
                    result.append(textElem.getText());
                    break;
                case CVDMessage.CVDMessageType.FACE:
                    CVDFaceElem faceElem = (CVDFaceElem) elems.get(i);
                    int index = faceElem.getIndex();
                    int iconRes = Emotions.emoticonIconMap.get(index);
                    // result.length() is evaluated before setFaceElem appends, so it is the span's
                    // start offset.
                    setFaceElem(context,result, result.length(), index, iconRes,15);

                    break;
                case CVDMessage.CVDMessageType.IMAGE:
                    result.append("[图片]");
                    break;
                case CVDMessage.CVDMessageType.HTML:
                    CVDUrlElem htmlElem = (CVDUrlElem) elems.get(i);
                    result.append(htmlElem.getUrl());
                    break;
            }
        }
        //微信emoji处理
        return WechatEmotion.wechatEmojiFilter(result,context);
    }
}
