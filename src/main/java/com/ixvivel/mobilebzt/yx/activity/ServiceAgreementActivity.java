/*
 * Shows the static activity_service_agreement layout; the only action is the return arrow, which
 * finishes the screen.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.os.Bundle;
import android.view.View;

import com.ixvivel.mobilebzt.yx.R;

/**
 * 服务协议
 */
public class ServiceAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_service_agreement);
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
