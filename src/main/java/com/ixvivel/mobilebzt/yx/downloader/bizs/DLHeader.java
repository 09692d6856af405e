/*
 * Holds one header as a final key and value, both set once.
 */
package com.ixvivel.mobilebzt.yx.downloader.bizs;

public class DLHeader {

    public final String key;
    public final String value;

    public DLHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }

}
