/*
 * Hosts SelectCityFragment in fl_container, tagged "SelectCityFragment".
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.os.Bundle;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.fragment.SelectCityFragment;

/**
 * 选择城市：承载 SelectCityFragment，确定后由它换成启动页
 */
public class SelectCityActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_select_city);
        // The fragment is only added on a fresh start. After recreation the fragment manager
        // restores it, and adding another would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, new SelectCityFragment(), "SelectCityFragment").commit();
        }
    }
}
