/*
 * Without an argument, the message falls back to the default text inherited from
 * CVDCommonException.
 */
package com.zalverex.sdk.cvdframework.cvdexception;

public class NoMoreException extends CVDCommonException {
    public NoMoreException(String message) {
        super(message);
    }

    public NoMoreException() {
        super(defaultNomoreMessage);
    }
}
