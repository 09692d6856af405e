// Stand-in for Tencent IM's message element types (com.tencent.TIMElemType).
package com.tencent;

public enum TIMElemType {
    Text, Custom, GroupSystem
}
