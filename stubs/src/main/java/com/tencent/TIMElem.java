// Stand-in for Tencent IM's message element (com.tencent.TIMElem): a typed piece of text.
package com.tencent;

public class TIMElem {

    private final TIMElemType type;
    private final String data;

    public TIMElem(TIMElemType type, String data) {
        this.type = type;
        this.data = data;
    }

    public TIMElemType getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
