/*
 * Notice message model that only fixes its type code to NOTICE; content lives in the inherited
 * element list.
 */
package com.zalverex.sdk.cvdframework.cvdmessage;

public class CVDNotifyMessage extends CVDMessage {
    public CVDNotifyMessage(String groupId, long messageId, boolean isSelf, String timStampSecond, int sendStatus) {
        super(groupId, messageId, isSelf, timStampSecond, sendStatus);
    }

    /**
     * Leaves all inherited fields at their defaults, including a null timestamp.
     */
    public CVDNotifyMessage() {
    }

    @Override
    public int getType() {
        return CVDMessageType.NOTICE;
    }
}
