/*
 * A mutable holder of three strings describing a sender, usable empty with setters or filled at
 * once by the three-argument constructor.
 */
package com.zalverex.sdk.cvdframework.cvdmodels;

/**
 * Who sent a message: nick, avatar URL and uid.
 */
public class CVDSenderProfile {
    private String nick;
    private String avatar;
    private String uid;

    public CVDSenderProfile() {
    }

    public CVDSenderProfile(String nick, String faceUrl, String uid) {
        this.nick = nick;
        // The faceUrl argument is stored as avatar, so getAvatar returns it.
        this.avatar = faceUrl;
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
