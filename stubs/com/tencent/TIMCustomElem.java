/*
 * Stand-in for the instant-messaging SDK (com.tencent.*), which cannot be had here: a small
 * in-memory replacement with only the members the SDK calls. See TIMCloud.
 */
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private String desc;
    private byte[] data;

    public TIMCustomElem() {
        super(TIMElemType.Custom);
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
