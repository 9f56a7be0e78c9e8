/*
 * Wraps one CVDMessage given to the constructor; getMessage returns that same reference, and there
 * is no setter.
 */
package com.zalverex.sdk.cvdframework.cvdevents;

import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;

public class CVDMessageEvent {

    private CVDMessage cvdMessage;

    public CVDMessage getMessage() {
        return cvdMessage;
    }

    public CVDMessageEvent(CVDMessage cvdMessage) {
        this.cvdMessage = cvdMessage;
    }
}
