// Stand-in for Tencent live push's settings (com.tencent.rtmp.TXLivePushConfig): keeps the values.
package com.tencent.rtmp;

/**
 * Stores each setting in a field, and the pusher never reads them back.
 */
public class TXLivePushConfig {

    boolean autoAdjustBitrate = true;
    int videoResolution;
    int videoBitrate;
    boolean hardwareAcceleration;

    public void setAutoAdjustBitrate(boolean enable) {
        autoAdjustBitrate = enable;
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setHardwareAcceleration(boolean enable) {
        hardwareAcceleration = enable;
    }
}
