/*
 * Base checked exception for this package; each constructor forwards to the matching Exception
 * constructor.
 */
package com.zalverex.sdk.cvdframework.cvdexception;

import android.annotation.TargetApi;

public class CVDCommonException extends Exception {
    public CVDCommonException() {
        super();
    }

    public CVDCommonException(String message) {
        super(message);
    }

    public CVDCommonException(String message, Throwable cause) {
        super(message, cause);
    }

    public CVDCommonException(Throwable cause) {
        super(cause);
    }

    @TargetApi(24)
    public CVDCommonException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * Shared default text that NoMoreException uses when it is built without a message.
     */
    protected static String defaultNomoreMessage = "没有更多了";


}
