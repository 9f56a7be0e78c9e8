/*
 * Reports a login status code with an optional exception; serverId is not a constructor argument
 * and stays null until setServerId is called.
 */
package com.zalverex.sdk.cvdframework.cvdevents.behavior;

import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IMLoginEvent {
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {

        return serverId;
    }

    private String serverId;
    public IMLoginEvent(@Nullable Exception exception, int status) {
        this.exception = exception;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    private int status;

    public Exception getException() {
        return exception;
    }

    private Exception exception;

    /**
     * These source-only constants list the status values, but the annotation is not placed on
     * status or its parameter, so any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Loginstatus {
        int LOGIN_FAIL = -1;
        int LOGIN_SUC = 0;
        int AUTH = 1;
        int LOGIN_IM = 2;

    }

}
