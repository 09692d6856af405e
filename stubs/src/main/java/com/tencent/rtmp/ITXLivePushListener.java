// Stand-in for Tencent live push's listener (com.tencent.rtmp.ITXLivePushListener).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {

    void onPushEvent(int event, Bundle bundle);

    void onNetStatus(Bundle bundle);
}
