/*
 * Keeps the IM SDK's numeric error code beside its description, which becomes the exception
 * message.
 */
package com.zalverex.sdk.cvdframework.cvdexception;

/**
 * An error reported by the IM SDK, with its code.
 */
public class TIMException extends CVDCommonException {
    private final int code;

    public TIMException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
