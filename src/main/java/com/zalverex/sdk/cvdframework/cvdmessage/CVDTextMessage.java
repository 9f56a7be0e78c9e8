/*
 * Text message model that only fixes its type code to TEXT; the words themselves are CVDTextElem
 * entries.
 */
package com.zalverex.sdk.cvdframework.cvdmessage;

public class CVDTextMessage extends CVDMessage {
    /**
     * Leaves the timestamp null, so it must be set before getDisPlayTime parses it.
     */
    public CVDTextMessage(){
    }

    public CVDTextMessage(String groupId, long messageId, boolean isSelf, String timStampSecond, int sendStatus) {
        super(groupId, messageId, isSelf, timStampSecond, sendStatus);
    }

    @Override
    public int getType() {
        return CVDMessageType.TEXT;
    }
}
