/*
 * Scans the device's media codec list for an H.264 (video/avc) encoder whose name does not mark it
 * as the platform's software implementation, and reports whether one exists.
 */
package com.ixvivel.mobilebzt.yx.util.living;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * 判断本机是否支持H.264视频硬编码
 */
public class TCHWSupportList {

    /**
     * 本机有一个 video/avc 编码器且不是系统自带的软件编码器（OMX.google.* / c2.android.*）时返回true
     */
    public static boolean isHWVideoEncodeSupport() {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            String name = info.getName();
            // Decoders are skipped together with the software encoders, before their types are
            // read.
            if (!info.isEncoder() || name.startsWith("OMX.google.") || name.startsWith("c2.android.")) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // The comparison ignores case, so VIDEO/AVC also counts; the first match ends the
                // scan.
                if ("video/avc".equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
