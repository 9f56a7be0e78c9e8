/*
 * Holds the fields of a client login result as plain values, with a getter and setter for each;
 * nothing here validates, converts or copies what is stored.
 */
package com.zalverex.sdk.cvdframework.cvdmodels;

/**
 * Unlike UserInfo, these getters return whatever was last set. Every String field reads as null
 * and both int fields read as 0 until a setter is called.
 */
public class CVDCClientLoginBean {
    /**
     * Defaults to 0 when never set, so a caller cannot use this getter to tell an absent value
     * from an explicit 0.
     */
    private int error_code;
    private String info;
    private String token;
    private String c_nick;
    private String group;
    private String user_sig;
    private String appid;
    private int account_type;
    private String c_ip;
    private String b_account;
    private String welcome;
    private String channel_welcome;
    /**
     * UserInfo also has a ticket field, but nothing in this class copies the value there; a caller
     * has to pass it on, for example through UserInfo.setUserInfo.
     */
    private String ticket;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getC_nick() {
        return c_nick;
    }

    public void setC_nick(String c_nick) {
        this.c_nick = c_nick;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getUser_sig() {
        return user_sig;
    }

    public void setUser_sig(String user_sig) {
        this.user_sig = user_sig;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public String getC_ip() {
        return c_ip;
    }

    public void setC_ip(String c_ip) {
        this.c_ip = c_ip;
    }

    public String getB_account() {
        return b_account;
    }

    public void setB_account(String b_account) {
        this.b_account = b_account;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public String getChannel_welcome() {
        return channel_welcome;
    }

    public void setChannel_welcome(String channel_welcome) {
        this.channel_welcome = channel_welcome;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
