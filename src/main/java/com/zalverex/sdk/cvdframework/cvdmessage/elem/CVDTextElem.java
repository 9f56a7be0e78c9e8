/*
 * Plain text element that tags itself with the TEXT code and holds one string, which starts null.
 */
package com.zalverex.sdk.cvdframework.cvdmessage.elem;

import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage.CVDMessageType;

public class CVDTextElem extends CVDMessageElem {
    private String text;

    public CVDTextElem(){
        TYPE  = CVDMessageType.TEXT;
    }

    public String getText() {
        return text;
    }

    /**
     * Stored as given, so null or empty text is accepted.
     */
    public void setText(String text) {
        this.text = text;
    }
}
