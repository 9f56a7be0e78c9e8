/*
 * Receives link preview calls: onPre with no data, and onPos with a CVDUrlElem and a should-send
 * flag.
 */
package com.zalverex.sdk.cvdframework;

import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDUrlElem;

public interface LinkPreviewCallback {
    void onPre();

    void onPos(CVDUrlElem cvdUrlElem, boolean shouldSend);
}
