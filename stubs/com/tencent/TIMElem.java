/*
 * Stand-in for the instant-messaging SDK (com.tencent.*), which cannot be had here: a small
 * in-memory replacement with only the members the SDK calls. See TIMCloud.
 */
package com.tencent;

public abstract class TIMElem {
    private final TIMElemType type;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }
}
