/*
 * Carries a service error code beside the message given to CVDCommonException, so handlers can
 * branch on the number.
 */
package com.zalverex.sdk.cvdframework.cvdexception;

/**
 * A non-zero error code answered by the service, with its info text.
 */
public class ServiceIllegalException extends CVDCommonException {
    private final int code;

    public ServiceIllegalException(int code, String info) {
        super(info);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
