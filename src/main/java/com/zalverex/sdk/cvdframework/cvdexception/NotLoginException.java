/*
 * Message-only subclass of CVDCommonException; ServiceExceptionFactory.create returns it for codes
 * 200010 to 200012.
 */
package com.zalverex.sdk.cvdframework.cvdexception;

public class NotLoginException extends CVDCommonException {
    public NotLoginException(String message) {
        super(message);
    }
}
