/*
 * Subclass of CVDCommonException that can only be built from a message string.
 */
package com.zalverex.sdk.cvdframework.cvdexception;

public class LoginBeforeInitException extends CVDCommonException {
    public LoginBeforeInitException(String message) {
        super(message);
    }
}
