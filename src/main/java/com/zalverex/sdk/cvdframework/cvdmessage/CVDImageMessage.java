/*
 * Image message model that only fixes its type code to IMAGE; its content goes in the inherited
 * element list.
 */
package com.zalverex.sdk.cvdframework.cvdmessage;

public class CVDImageMessage extends CVDMessage {

    public CVDImageMessage(String groupId, long messageId, boolean isSelf, String timestampSecond, int sendStatus) {
        super(groupId, messageId, isSelf, timestampSecond, sendStatus);
    }

    /**
     * Leaves every inherited field at its default, so the timestamp is null until set.
     */
    public CVDImageMessage() {
    }

    @Override
    public int getType() {
        return CVDMessageType.IMAGE;
    }
}
