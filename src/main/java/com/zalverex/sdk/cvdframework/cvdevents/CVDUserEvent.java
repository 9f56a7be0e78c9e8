/*
 * Describes an event for one account by pairing the account name, an info string and a face URL
 * with an event code; all four are set together in the constructor, and each has its own setter.
 */
package com.zalverex.sdk.cvdframework.cvdevents;

public class CVDUserEvent {

    private String account;
    private String info;
    private String faceUrl;
    /**
     * The values 111 to 115 are the member event codes declared for userEventType; nothing here
     * checks that a stored code is one of them.
     */
    public static final int EVENT_MEMBER_JION = 111;
    public static final int EVENT_MEMBER_KICKED = 112;
    public static final int EVENT_MEMBER_ONLINE = 113;
    public static final int EVENT_MEMBER_OFFLINE = 114;
    public static final int EVENT_MEMBER_INVITED = 115;


    public CVDUserEvent(String account, String info, String faceUrl, int userEventType) {
        this.account = account;
        this.info = info;
        this.faceUrl = faceUrl;
        this.userEventType = userEventType;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    private int userEventType;

    public int getUserEventType() {
        return userEventType;
    }

    public void setUserEventType(int userEventType) {
        this.userEventType = userEventType;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
