/*
 * Sets up the live home screen. It requests a signature for the current user and, when the reply
 * succeeds, passes it to LoginHelper.imLogin. It also hosts a two-tab pager that opens on the
 * history tab. The mDestroyed flag and onDestroy keep a late reply from creating a helper that
 * would never be released.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.fragment.BaseFragment;
import com.ixvivel.mobilebzt.yx.fragment.live.LiveViewHistoryListFragment;
import com.ixvivel.mobilebzt.yx.fragment.live.LivingReplayListFragment;
import com.ixvivel.mobilebzt.yx.livinghelper.LoginHelper;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.SystemStatusManager;
import com.ixvivel.mobilebzt.yx.view.PagerSlidingTabStrip;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播主页面
 */

public class LiveMainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = LiveMainActivity.class.getSimpleName();

    private String[] titles = {"课程", "历史"};
    private DisplayMetrics dm;
    private PagerSlidingTabStrip tabs;
    private View mStartLiveBtn,mFlContainer;
    private LoginHelper mLoginHelper;
    private boolean mDestroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_live_main);
        MobileEduService.getInstance().getCosSig("", Constants.U_USER_ID, callBack);
        initView();

    }

    /**
     * The reply carries a "data" object with a "sign" string, which becomes the login signature.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            responseInfo.getRequestFlag();
            try {
                JSONObject jsonObject = new JSONObject(responseInfo.result);
                // The success test compares errorCode, which this method does not set, with the
                // string "0". The mDestroyed check stops a reply that arrives after onDestroy from
                // building a LoginHelper that nothing would ever release.
                if (errorCode.equals("0") && !mDestroyed) {
                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                    String sign = jsonObjectData.getString("sign");
                    System.out.println("zlw=sign==获取sig========" + sign);

                    mLoginHelper = new LoginHelper(LiveMainActivity.this);
                    mLoginHelper.imLogin(Constants.U_USER_ID, sign);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }

    };


    private void initView() {
        // dm is set first because setTabsValue, called at the end, uses it for its dp and sp
        // conversions.
        dm = getResources().getDisplayMetrics();
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Both the pager and the strip are set to index 1, so the screen opens on the "历史" tab
        // with its title highlighted.
        pager.setCurrentItem(1);
        tabs.setViewPager(pager);
        tabs.setSelectedPosition(1);
        tabs.setSelectedTextColor(getResources().getColor(R.color.white));



        mFlContainer = findViewById(R.id.fl_container);
        mStartLiveBtn = findViewById(R.id.start_live_btn);
        mStartLiveBtn.setOnClickListener(this);

        findViewById(R.id.iv_return).setOnClickListener(this);
        // The start button's click handler is set, but fl_container is hidden at startup.
        mFlContainer.setVisibility(View.GONE);

        setTabsValue();
    }



    /**
     * 对PagerSlidingTabStrip的各项属性进行赋值。
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);//true为平分  false自适应 如果 当标题长度适应屏幕时 当前页面不会随着你滑动 而改变选中位置
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.WHITE);
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.WHITE);
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);


    }


    private LivingReplayListFragment mLivingReplayListFragment;

    private LiveViewHistoryListFragment mListViewHistoryListFragment;
    /**
     * Titles and page count both come from titles, so the adapter always offers exactly two pages.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {

            BaseFragment baseLiveFragment = null;
            switch (position) {
                case 0:
                    mLivingReplayListFragment = new LivingReplayListFragment();
                    baseLiveFragment = mLivingReplayListFragment;
                    break;
                case 1:
                    mListViewHistoryListFragment = new LiveViewHistoryListFragment();
                    baseLiveFragment = mListViewHistoryListFragment;
                    break;
                default:
                    ;
            }
            return baseLiveFragment;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.start_live_btn:
                startActivity(new Intent(this, PublishLiveActivity.class));
                break;
        }
    }

    /**
     * The flag is set before the helper is released so that a signature reply arriving afterwards
     * skips the login.
     */
    @Override
    protected void onDestroy() {
        mDestroyed = true;
        if (mLoginHelper != null) {
            mLoginHelper.onDestory();
        }
        super.onDestroy();

    }

    /**
     * On KitKat and later the translucent-status flag is OR-ed into the window's existing flags,
     * and on every version the status bar is then tinted with the main color.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_color);//通知栏所需颜色
    }
}
