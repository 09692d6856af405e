/*
 * Hosts two tabbed screens chosen by a radio group and swaps a standard-dynamic fragment and an
 * industry-dynamic fragment inside the fl_content container. Each tab switch detaches the fragment
 * tagged by currentTab, then attaches the fragment for the chosen tag, or adds it the first time.
 * Each fragment is therefore created once and kept by the fragment manager afterwards. Leaving
 * through the title-bar return key or the back button opens HomeActivity, resets
 * StandardFragment.type to -1 and finishes this activity.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.fragment.DynamicIndustryFragment;
import com.ixvivel.mobilebzt.yx.fragment.StandardFragment;

/**
 * @ClassName DynamicActivity
 * @Function 动态界面
 */
public class DynamicActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{

	private FragmentManager mFragmentManager;	//fragment管理器
	private View mReturn;	//标题栏的返回键
	private RadioGroup mRgSelect;	//标准动态/动态行业的选择

	/**
	 * The two tags serve both as fragment-manager lookup keys and as the values stored in
	 * currentTab, so they must differ for findFragmentByTag to tell the fragments apart.
	 */
	private static String RB_STANDARD_DYNAMIC = "standard_dynamic";	//标准动态的tag
	private static String RB_DYNAMIC_INDUSTRY = "dynamic_industry";	//动态行业的tag
	/**
	 * Starts empty, so the first selection matches neither tag and always builds a transaction. No
	 * fragment is added under an empty tag, so that first pass has nothing to detach.
	 */
	private String currentTab = "";	//当前的fragment

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_dynamic);

		mFragmentManager = getSupportFragmentManager();
		//init view
		mReturn = findViewById(R.id.iv_return);
		mRgSelect = (RadioGroup) findViewById(R.id.rg_select);
		mReturn.setOnClickListener(this);
		// The listener is set before the default check() below, so that selection fires
		// onCheckedChanged and loads the first fragment.
		mRgSelect.setOnCheckedChangeListener(this);
		//默认选中标准动态
		mRgSelect.check(R.id.rb_standard_dynamic);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			//回到主界面
			startActivity(new Intent(DynamicActivity.this, HomeActivity.class));
			// Resets the static type on StandardFragment before finishing, the same reset the
			// back-button path does.
			StandardFragment.type = -1;
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("Recycle") @Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_standard_dynamic:	//标准动态
			// Reselecting the current tab does nothing. Otherwise one transaction hides the old
			// fragment and shows the new one.
			if (!RB_STANDARD_DYNAMIC.equals(currentTab)) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				if (currentTab != null) {
					Fragment lastfragment = mFragmentManager.findFragmentByTag(currentTab);
					if (lastfragment != null) {
						// Detach rather than remove keeps the fragment instance in the manager.
						// Switching back reattaches it, and its view is rebuilt, instead of
						// creating a new one.
						ft.detach(lastfragment);
					}
				}
				Fragment fragment = mFragmentManager.findFragmentByTag(RB_STANDARD_DYNAMIC);
				if (fragment == null) {
					ft.add(R.id.fl_content, new StandardFragment(), RB_STANDARD_DYNAMIC);
				} else {
					ft.attach(fragment);
				}
				// commitAllowingStateLoss lets the switch go through even after state has been
				// saved, though that change may then be lost on restore.
				// executePendingTransactions runs it immediately, so the fragment is attached
				// before currentTab changes.
				ft.commitAllowingStateLoss();
				mFragmentManager.executePendingTransactions();	
				currentTab = RB_STANDARD_DYNAMIC;
			}
			break;
		case R.id.rb_dynamic_industry:	//动态行业
			// Same detach/attach sequence as the standard tab, using the industry tag and
			// fragment.
			if (!RB_DYNAMIC_INDUSTRY.equals(currentTab)) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				if (currentTab != null) {
					Fragment lastfragment = mFragmentManager.findFragmentByTag(currentTab);
					if (lastfragment != null) {
						ft.detach(lastfragment);
					}
				}
				Fragment fragment = mFragmentManager.findFragmentByTag(RB_DYNAMIC_INDUSTRY);
				if (fragment == null) {
					ft.add(R.id.fl_content, new DynamicIndustryFragment(), RB_DYNAMIC_INDUSTRY);
				} else {
					ft.attach(fragment);
				}
				ft.commitAllowingStateLoss();
				mFragmentManager.executePendingTransactions();
				currentTab = RB_DYNAMIC_INDUSTRY;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 点击返回键回到主界面
	 */
	@Override
	public void onBackPressed() {
		// Follows the return-key path: it opens HomeActivity, resets StandardFragment.type to -1
		// and finishes.
		super.onBackPressed();
		startActivity(new Intent(DynamicActivity.this, HomeActivity.class));
		StandardFragment.type = -1;
		finish();
	}
}
