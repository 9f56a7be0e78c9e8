/*
 * Builds a divider row message whose only content is one text element holding the given
 * description, with empty group and timestamp, id 0, not self, and status SendSucc.
 */
package com.zalverex.sdk.cvdframework.cvdmessage;

import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDTextElem;

public class CVDDividerMessage extends CVDMessage {

    /**
     * Public, static and non-final, so any code can reassign it for every instance.
     */
    public static int DIVIDER_VIEW_HIS = 0x11;
    /**
     * Stored exactly as passed to the constructor or setter; nothing here checks it against
     * DIVIDER_VIEW_HIS.
     */
    private int dividerViewType;

    public CVDDividerMessage(String desc, int type) {
        super("", 0, false, "", CVDMessageStatus.SendSucc);
        CVDTextElem cvdTextElem = new CVDTextElem();
        cvdTextElem.setText(desc);
        this.addElem(cvdTextElem);
        this.dividerViewType = type;
    }

    public int getDividerViewType() {
        return dividerViewType;
    }

    public void setDividerViewType(int dividerViewType) {
        this.dividerViewType = dividerViewType;
    }

    @Override
    public int getType() {
        return CVDMessageType.DIVIDER;
    }
}
