/*
 * Message model that reports type 0 and adds nothing else.
 */
package com.zalverex.sdk.cvdframework.cvdmessage;

public class CVDOnlineMessage extends CVDMessage {
    @Override
    public int getType() {
        return 0;
    }
}
