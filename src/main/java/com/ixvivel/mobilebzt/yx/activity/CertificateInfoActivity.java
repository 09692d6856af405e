/*
 * Shows certificate records passed in the launching intent under "info" in a ListView through
 * CertificateInfoAdapter. A return button closes the screen.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.CertificateInfoAdapter;
import com.ixvivel.mobilebzt.yx.bean.InfoNet;

import java.util.List;

/**
 * 查看证书界面
 * 
 */
public class CertificateInfoActivity extends BaseActivity {
	private ListView mLvCertificateInfo;
	private List<InfoNet.CertificateInfo> mInfoList;
	private CertificateInfoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_certificate_info);
		init();
	}

	private void init() {
		// This is an unchecked cast of the serializable extra. When "info" is missing, mInfoList
		// is null, and that null is passed to the adapter as is.
		mInfoList = (List<InfoNet.CertificateInfo>) getIntent().getSerializableExtra(
				"info");
		mLvCertificateInfo = (ListView) findViewById(R.id.lv_certificate_info);
		mAdapter = new CertificateInfoAdapter(context, mInfoList);
		mLvCertificateInfo.setAdapter(mAdapter);

		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
