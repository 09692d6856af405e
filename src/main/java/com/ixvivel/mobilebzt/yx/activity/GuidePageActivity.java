/*
 * Start-up screen: it makes the status bar translucent and tinted with the main colour, inflates
 * its layout, and puts a SplashFragmet into the fl_container frame. It also reads the
 * isFirstAccessApp flag from the shared preferences file named by Constants.SP_FILE_NAME, and the
 * flag is true when the key is absent.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.fragment.SplashFragmet;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.SystemStatusManager;

@SuppressLint("Recycle")
public class GuidePageActivity extends FragmentActivity {

	// 当前活动时的上下文环境
	private Context context;
	private FrameLayout mFlContainer;
	private SharedPreferences sp;
	// 是否是第一次打开应用程序
	private boolean isFirstAccessApp = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 透明状态栏
		setTranslucentStatus();
		setContentView(R.layout.activity_guide_page);
		init();
	}

	/**
	 * 
	 * <b>方法描述:</b><br>
	 * 初始化
	 */
	private void init() {
		context = this;
		mFlContainer = (FrameLayout) findViewById(R.id.fl_container);
		sp = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install counts as a first launch.
		isFirstAccessApp = sp.getBoolean("isFirstAccessApp", true);
		// 开点动画
		FragmentTransaction fTransaction = getSupportFragmentManager()
				.beginTransaction();
		fTransaction
				.replace(R.id.fl_container, new SplashFragmet(), "SplashFragmet")
				.commit();
	}

	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so below that level the window flags
		// are left unchanged.
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		// The tint manager is set up on every API level, not only inside the version check above.
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_color);
	}
}
