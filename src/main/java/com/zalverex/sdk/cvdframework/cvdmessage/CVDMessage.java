/*
 * Base model for one chat message: identity, group, sender, send status, a seconds timestamp kept
 * as a string, and an ordered list of elements that make up its content. Subclasses only supply
 * getType and constructors. Rendering code reads getSummary and getDisPlayTime, which format the
 * elements through MessageWrapper and the date through SystemUtil. A mark of 1 switches both
 * methods to robot styling and also forces the timestamp to show. Callers must set mark and the
 * timestamp before calling setShouldShowTimeStamp, because it reads both at call time and stores
 * the result.
 */
package com.zalverex.sdk.cvdframework.cvdmessage;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.zalverex.sdk.R;
import com.zalverex.sdk.cvdframework.Local;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDMessageElem;
import com.zalverex.sdk.cvdframework.cvdmodels.CVDSenderProfile;
import com.zalverex.sdk.tim.behaviordelegate.MessageWrapper;
import com.zalverex.sdk.utils.SystemUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class CVDMessage {
    private CVDSenderProfile senderProfile;
    //消息的服务器标识id
    private long messageId;
    //消息的 客户端唯一Id,用来标识 唯一的消息
    private String messageUniId;
    private String groupId;
    private String timestampSecond;
    private int messageStatus;
    private boolean isSelf;
    /**
     * Starts true, so a message whose setShouldShowTimeStamp is never called always shows its
     * time.
     */
    private boolean shouldShowTimeStamp = true;
    /**
     * Order of insertion is the display order handed to MessageWrapper.
     */
    private List<CVDMessageElem> messageElems = new ArrayList<>();
    private String description;
    /**
     * Only the value 1 has meaning here: robot styling in both summary and time, and a timestamp
     * that is never hidden.
     */
    private int mark;

    public CVDMessage(String groupId, long messageId, boolean isSelf, String timStampSecond, int sendStatus) {
        this.groupId = groupId;
        this.messageId = messageId;
        this.isSelf = isSelf;
        this.timestampSecond = timStampSecond;
        this.messageStatus = sendStatus;
    }

    public String getMessageUniId() {
        return messageUniId;
    }

    public void setMessageUniId(String messageUniId) {
        this.messageUniId = messageUniId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    /**
     * Appends without any check, so duplicates and nulls are kept as given.
     */
    public void addElem(CVDMessageElem cvdMessageElem) {
        messageElems.add(cvdMessageElem);
    }

    public void addElems(List<CVDMessageElem> elems) {
        messageElems.addAll(elems);
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the backing list itself, so changes a caller makes to it change this message.
     */
    public List<CVDMessageElem> getMessageElems() {
        return messageElems;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Hex codes returned by getType and stored as TYPE in elements; text and face elements use the
     * same TEXT and FACE values as messages.
     */
    public class CVDMessageType {
        public static final int TEXT = 0x124;
        public static final int IMAGE = 0x125;
        public static final int FACE = 0x126;
        public static final int VOISE = 0x127;
        public static final int VIDEO = 0x128;
        public static final int HTML = 0x129;
        public static final int DIVIDER = 0x130;
        public static final int NOTICE = 0x131;
        public static final int GROUP_SYSTEM = 0x132;
        public static final int ONLINE = 0x133;
    }

    /**
     * Element class names of the server message format, kept as plain strings for comparison.
     */
    public class ServerMessageType {
        public static final String TEXT = "TIMTextElem";
        public static final String FACE = "TIMFaceElem";
        public static final String CUSTOM = "TIMCustomElem";
        public static final String IMAGE = "TIMImageElem";
    }

    /**
     * With mark 1 the robot label resource, a tab and the element summary are joined, and the
     * range 0 to 5 is passed to SystemUtil.getTextColorSpan with the primary color. Otherwise the
     * plain summary is returned.
     */
    public SpannableStringBuilder getSummary(Context context) {
        return mark == 1 ? SystemUtil.getTextColorSpan(SystemUtil.getPrimaryColor(context), context.getString(R.string.cvd_robot) + "\t" + MessageWrapper.getSummary(messageElems, context), 0, 5) : MessageWrapper.getSummary(messageElems, context);
    }

    public SpannableStringBuilder getDisPlayTime(Context context) {
        // The string is parsed and multiplied by 1000 before the visibility check, so it must hold
        // a decimal number of seconds even when the time is hidden. For example, "120" becomes
        // 120000 ms, and null or non-numeric text throws NumberFormatException.
        String date = SystemUtil.chatDateFac(new Date(Long.valueOf(timestampSecond) * 1000));
        if (!shouldShowTimeStamp) {
            // An empty builder is the hidden signal; the chat view holder hides its timestamp view
            // when it gets one.
            return new SpannableStringBuilder("");
        } else {
            // The robot tag is added only when mark is 1 and Local has an empty group; mark 1 with
            // a group set gets the plain date.
            return (mark == 1 && TextUtils.isEmpty(Local.getInstance().getGroup()))
                    ? SystemUtil.getTextColorSpan(Color.parseColor("#642196F3"), context.getString(R.string.cvd_robot_tag) + "\t" + date, 0, 5) : new SpannableStringBuilder(date);
        }
    }

    //获取消息条目是否应该显示时间戳
    public void setShouldShowTimeStamp(String lastTimeStampSecond) {
        //如果当前条目的时间戳和上一条的时间戳相差5分钟以下，则隐藏当前条目时间戳，mark 为 1 时始终显示
        if (!TextUtils.isEmpty(lastTimeStampSecond) && !TextUtils.isEmpty(timestampSecond)) {
            // Example: current "1000" and last "1200" differ by 200, which is not above 300, so
            // the time is hidden unless mark is 1. With last "600" the difference of 400 shows it.
            // abs makes the order of the two values irrelevant.
            this.shouldShowTimeStamp = Math.abs(Long.valueOf(timestampSecond) - Long.valueOf(lastTimeStampSecond)) > 5 * 60 || mark == 1;
        } else {
            // A missing value on either side cannot be compared, so the time is shown.
            this.shouldShowTimeStamp = true;
        }
    }

    /**
     * Each subclass returns its own constant, which view code can switch on.
     */
    public abstract int getType();

    public CVDSenderProfile getSenderProfile() {
        return senderProfile;
    }

    public void setSenderProfile(CVDSenderProfile senderProfile) {
        this.senderProfile = senderProfile;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public boolean isShouldShowTimeStamp() {
        return shouldShowTimeStamp;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int sendStatus) {
        this.messageStatus = sendStatus;
    }

    public String getTimestampSecond() {
        return timestampSecond;
    }

    public void setTimestampSecond(String timestampSecond) {
        this.timestampSecond = timestampSecond;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setIsself(boolean isself) {
        this.isSelf = isself;
    }

    /**
     * Values of messageStatus; the chat view holder shows a progress bar for Sending and an error
     * icon for SendFail.
     */
    public class CVDMessageStatus {
        public static final int SendSucc = 0;
        public static final int SendFail = 1;
        public static final int HasDeleted = 2;
        public static final int Sending = 3;
        public static final int Invalid = 4;
    }

    /**
     * Leaves the status at 0, which equals SendSucc, and leaves the group, timestamp and ids
     * unset.
     */
    public CVDMessage() {
    }

}
