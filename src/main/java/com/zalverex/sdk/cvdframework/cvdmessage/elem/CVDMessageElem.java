/*
 * Base of message parts; each subclass constructor sets TYPE, and getTYPE returns it.
 */
package com.zalverex.sdk.cvdframework.cvdmessage.elem;

public abstract class CVDMessageElem {
    /**
     * Left at 0 by any subclass whose constructor does not set it.
     */
    protected int TYPE;

    public int getTYPE(){
        return TYPE;
    }
}
