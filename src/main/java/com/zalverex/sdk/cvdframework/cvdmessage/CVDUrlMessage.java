/*
 * Message model reporting type HTML; it has only the full-argument constructor, so every field
 * comes from the caller.
 */
package com.zalverex.sdk.cvdframework.cvdmessage;

public class CVDUrlMessage extends CVDMessage {
    public CVDUrlMessage(String groupId, long messageId, boolean isSelf, String timStampSecond, int sendStatus) {
        super(groupId, messageId, isSelf, timStampSecond, sendStatus);
    }

    @Override
    public int getType() {
        return CVDMessageType.HTML;
    }
}
