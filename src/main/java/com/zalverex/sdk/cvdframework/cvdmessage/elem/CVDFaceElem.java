/*
 * Face element that carries an index, a summary string for display and a drawable resource id,
 * each with a getter and setter. The constructor sets TYPE to FACE, so code holding a plain
 * CVDMessageElem can tell it apart through getTYPE. No field is validated: the index and icon stay
 * 0, and the summary stays null, until they are set.
 */
package com.zalverex.sdk.cvdframework.cvdmessage.elem;

import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;

public class CVDFaceElem extends CVDMessageElem {

    private int index;

    private String displaySummary;

    /**
     * Holds an Android resource id; 0 means none has been set.
     */
    private  int iconRes;

    public CVDFaceElem() {
        TYPE = CVDMessage.CVDMessageType.FACE;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDisplaySummary() {
        return displaySummary;
    }

    public void setDisplaySummary(String displaySummary) {
        this.displaySummary = displaySummary;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
