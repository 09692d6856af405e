package com.ixvivel.mobilebzt.yx.activity.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.NumberPicker;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.TestHost;
import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;
import com.ixvivel.mobilebzt.yx.server.StandInServer;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.view.customDatePicker.DatePicker;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CreateTrailerActivityTest {

    @Test
    public void aHostCreatesATrailerAndItShowsInTheHostsList() throws Exception {
        StandInServer server = TestHost.start();
        try {
            TestHost.logIn("13800000003", "pass003");
            LiveListForPersonalActivity lives = Robolectric.buildActivity(LiveListForPersonalActivity.class,
                    new Intent().putExtra("hostUid", Constants.U_USER_ID).putExtra("tag", "1")).setup().get();
            lives.findViewById(R.id.create_pre_live).performClick();
            Intent started = shadowOf(lives).getNextStartedActivity();
            final CreateTrailerActivity create = Robolectric.buildActivity(CreateTrailerActivity.class, started).setup().get();
            PublishLiveActivityTest.pickCover(create, R.id.tv_upload);
            ((EditText) create.findViewById(R.id.et_name)).setText("幕墙安装公开课");
            ((EditText) create.findViewById(R.id.et_speaker)).setText("李工");
            DatePicker date = (DatePicker) create.findViewById(R.id.dp_date);
            NumberPicker year = (NumberPicker) date.getChildAt(0);
            year.setValue(year.getValue() + 1);
            date.onValueChange(year, year.getValue() - 1, year.getValue());
            create.findViewById(R.id.tv_create).performClick();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return create.isFinishing();
                }
            }));
            assertEquals("创建预告成功", ShadowToast.getTextOfLatestToast());
            final ListAdapter list = ((PullToRefreshListView) lives.findViewById(R.id.plv_list))
                    .getRefreshableView().getAdapter();
            assertTrue(TestHost.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    for (int i = 0; i < list.getCount(); i++) {
                        Object item = list.getItem(i);
                        if (item instanceof LiveInfoJson && "幕墙安装公开课".equals(((LiveInfoJson) item).getTitle())) {
                            return true;
                        }
                    }
                    return false;
                }
            }));
        } finally {
            server.stop();
        }
    }
}
