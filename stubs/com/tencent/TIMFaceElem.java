/*
 * Stand-in for the instant-messaging SDK (com.tencent.*), which cannot be had here: a small
 * in-memory replacement with only the members the SDK calls. See TIMCloud.
 */
package com.tencent;

public class TIMFaceElem extends TIMElem {
    private int index;
    private byte[] data;

    public TIMFaceElem() {
        super(TIMElemType.Face);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
