/*
 * Keeps the signed-in user's session and profile values in one shared instance reached through
 * getInstance. setUserInfo fills the login fields together and clearUserInfo resets them, while
 * most String getters turn an unset field into an empty string. CVDChatPresenter reads and fills
 * the group profile map this class hands out when members join and messages arrive.
 */
package com.zalverex.sdk.cvdframework.cvdmodels;

import java.util.HashMap;

public class UserInfo  {
    private String ticket;
    private int onlineStatus;
    private String id;
    private int unitId;
    private String userSig;
    private String avatar;
    private String nickName;
    /**
     * Stays false until setUserInfo runs and goes back to false in clearUserInfo; nothing else in
     * this class reads it.
     */
    private boolean LOGIN;
    private HashMap<String, CVDSenderProfile> groupUserProfileMap;
    private String welcome;
    private String channelWelcome;
    private String currentBAccout;
    private String position;
    private String title;
    private String tid;
    private String ip;
    /**
     * Starts as "", but unlike the other String getters, getDialogId has no null fallback, so
     * setDialogId(null) makes it return null.
     */
    private String dialogId = "";

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getIp() {
        if (ip == null)
            return "";
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getWelcome() {
        if (welcome == null)
            return "";
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public String getChannelWelcome() {
        if (channelWelcome == null)
            return "";
        return channelWelcome;
    }

    public void setChannelWelcome(String channelWelcome) {
        this.channelWelcome = channelWelcome;
    }

    public String getCurrentBAccout() {
        if (currentBAccout == null)
            return "";
        return currentBAccout;
    }

    public void setCurrentBAccout(String currentBAccout) {
        this.currentBAccout = currentBAccout;
    }

    public String getTitle() {
        if (title == null)
            return "";
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPosition() {
        if (position == null)
            return "";
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTid() {
        if (tid == null) {
            return "";
        }
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * Creates the map on the first call and returns the field itself, so entries put by callers
     * stay shared with every later caller of this singleton.
     */
    public HashMap<String, CVDSenderProfile> getGroupUserProfileMap() {
        if (groupUserProfileMap == null)
            groupUserProfileMap = new HashMap<>();
        return groupUserProfileMap;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public boolean isLOGIN() {
        return LOGIN;
    }

    public String getTicket() {
        if (ticket == null)
            return "";
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setLOGIN(boolean LOGIN) {
        this.LOGIN = LOGIN;
    }

    public String getAvatar() {
        if (avatar == null)
            return "";
        return avatar;
    }

    public void setAvatar(String head) {
        this.avatar = head;
    }

    public String getNickName() {
        if (nickName == null)
            return "";
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Built eagerly when the class loads; the constructor stays public, so other instances can
     * exist apart from this shared one.
     */
    private static UserInfo ourInstance = new UserInfo();

    public static UserInfo getInstance() {
        return ourInstance;
    }

    public String getUid() {
        if (id == null)
            return "";
        return id;
    }

    public void setUid(String id) {
        this.id = id;
    }

    public String getUserSig() {
        if (userSig == null)
            return "";
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    /**
     * uid + "" turns a null uid into the text "null", so getUid then returns "null" rather than
     * "". The other Strings are stored as given and read back as "" when null.
     */
    public void setUserInfo(String user_sig, String face_url, String nick, int unit_id, String uid,String ticket) {
        setLOGIN(true);
        setUid(uid + "");
        setTicket(ticket);
        setUserSig(user_sig);
        setAvatar(face_url);
        setNickName(nick);
        setUnitId(unit_id);
    }

    /**
     * Resets only the fields setUserInfo writes. The welcome texts, position, title, tid, ip,
     * dialogId, onlineStatus, current account and the profile map keep their values.
     */
    public void clearUserInfo() {
        setLOGIN(false);
        setUid("");
        setTicket("");
        setUserSig("");
        setAvatar("");
        setNickName("");
        setUnitId(0);
    }
}
