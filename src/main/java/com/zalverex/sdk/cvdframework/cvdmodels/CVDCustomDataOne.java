/*
 * Getter-only holder of token and channel_id; nothing here sets them, so both stay null until a
 * JSON reader fills them.
 */
package com.zalverex.sdk.cvdframework.cvdmodels;

/**
 * The group custom field appdata1 that the visitor writes: its token and channel id.
 */
public class CVDCustomDataOne {
    private String token;
    private String channel_id;

    public String getToken() {
        return token;
    }

    public String getChannel_id() {
        return channel_id;
    }
}
