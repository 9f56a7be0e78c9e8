/*
 * Bundles the result of sending one message: the message, a success flag and a CVDCommonException
 * for failure, all fixed at construction because there are no setters.
 */
package com.zalverex.sdk.cvdframework.cvdevents.behavior;

import com.zalverex.sdk.cvdframework.cvdexception.CVDCommonException;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;

public class SendingMessageResultEvent {

    public boolean isSuc() {
        return isSuc;
    }

    public CVDCommonException getException() {
        return exception;
    }

    private CVDCommonException exception;

    public CVDMessage getMessage() {
        return message;
    }

    private CVDMessage message;

    /**
     * The argument order is exception, message, then flag, which differs from
     * GetMessageResultEvent, where the flag comes first.
     */
    public SendingMessageResultEvent(CVDCommonException exception, CVDMessage message, boolean isSuc) {
        this.exception = exception;
        this.message = message;
        this.isSuc = isSuc;
    }

    private boolean isSuc;
}
