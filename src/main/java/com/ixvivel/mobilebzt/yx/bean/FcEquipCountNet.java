/*
 * Holds an error code and a list of per-depId total and not-applicable counts; the list starts
 * empty rather than null.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.ArrayList;
import java.util.List;

public class FcEquipCountNet {
    public int errorCode;
    public List<RecordCountNet> records = new ArrayList<>();

    public class RecordCountNet {
        public String depId;
        public int totalCount;
        public int uninvolveCount;
    }
}
