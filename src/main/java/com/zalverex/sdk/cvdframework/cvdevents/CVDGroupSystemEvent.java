/*
 * Holds a conversation event code and the id of the group it concerns; the constructor sets both,
 * and setters can replace either later.
 */
package com.zalverex.sdk.cvdframework.cvdevents;

public class CVDGroupSystemEvent {
    /**
     * The values 172 to 174 are the codes declared for conversationEventType, but neither the
     * constructor nor the setter checks that a stored code is one of them.
     */
    public static final int EVENT_CONVERSATION_CLOSED = 172;
    public static final int EVENT_CONVERSATION_REOPEN = 173;
    public static final int EVENT_CONVERSATION_TRANSFER = 174;
    private int conversationEventType;
    private String groupId;

    public CVDGroupSystemEvent(int conversationEventType, String groupId) {
        this.conversationEventType = conversationEventType;
        this.groupId = groupId;
    }

    public int getConversationEventType() {
        return conversationEventType;
    }

    public void setConversationEventType(int conversationEventType) {
        this.conversationEventType = conversationEventType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
