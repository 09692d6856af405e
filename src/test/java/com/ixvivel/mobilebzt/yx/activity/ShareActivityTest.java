/*
 * Checks ShareActivity's two share buttons on a Robolectric device where neither QQ nor WeChat is
 * installed. After the QQ click the main looper is drained before its failure toast is read. The
 * WeChat toast is read straight after its click.
 */
package com.ixvivel.mobilebzt.yx.activity;

import static org.junit.Assert.assertEquals;

import com.ixvivel.mobilebzt.yx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void withoutQqOrWeChatInstalledTheShareFails() {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        activity.findViewById(R.id.tv_share_qq).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tv_share_wx).performClick();
        assertEquals("对不起，当前设备没有安装微信！", ShadowToast.getTextOfLatestToast());
    }
}
