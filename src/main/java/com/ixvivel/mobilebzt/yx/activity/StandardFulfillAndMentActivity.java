/*
 * Hosts two fragments in fl_container, switched by a radio group: StandardFulfillFragment for
 * filling in implementation and StandardMentFragment for equipment. The tag of the fragment on
 * screen is kept in currentTab. The intent supplies the project, record, area and project type
 * ids, and these are passed on when returning to sub-option selection. Each time the equipment tab
 * is checked, the record is marked as equipped and PRO_AND_CKRECORD observers are notified. The
 * return icon and the back key both open a popup that can go back to editing items, complete the
 * record, or cancel.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.fragment.StandardFulfillFragment;
import com.ixvivel.mobilebzt.yx.fragment.StandardMentFragment;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.SystemStatusManager;

/**
 * 新增标准实施：选标准项—>标准实施情况填写 日常检查：参照标准—>标准实施情况填写
 */
public class StandardFulfillAndMentActivity extends FragmentActivity implements OnClickListener {
    private View mReturn, mTvTitle;
    private RadioGroup mRgContainer;
    private RadioButton mRbFulFill;
    private RadioButton mRbEquipment;
    private Context context;
    private FragmentManager mFragmentManager;
    /**
     * Null until the first tab is checked; afterwards holds RB_STANDARDFULFILL or RB_STANDARDMENT.
     */
    private String currentTab;
    private static final String RB_STANDARDFULFILL = "rb_standardfulfill";
    private static final String RB_STANDARDMENT = "rb_standardment";
    private StandardInspectionRecord staRecord;// 检查记录
    private UserDBOperation udb;
    private String projectId;// 项目ID
    private String staRecordId;// 检查记录ID
    private String areaId;// 区
    private String project_type;
    /**
     * Worked out again on every click, from the record's key item count plus its general item
     * count.
     */
    private int equipCount;// 设备数
    /**
     * A new dialog is built on each showPop; onClick always dismisses the most recent one.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_std_fulfill_and_ment);
        init();
    }

    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_color);
    }

    private void init() {
        context = this;
        udb = UserDBOperation.getInstance(context);
        projectId = getIntent().getStringExtra("projectId");
        staRecordId = getIntent().getStringExtra("staRecordId");
        areaId = getIntent().getStringExtra("areaId");
        project_type = getIntent().getStringExtra("project_type");
        mFragmentManager = getSupportFragmentManager();
        mReturn = findViewById(R.id.iv_return);
        mTvTitle = findViewById(R.id.tv_title);
        mRgContainer = (RadioGroup) findViewById(R.id.rg_check_container);
        mRbFulFill = (RadioButton) findViewById(R.id.rb_fulfill);
        mRbEquipment = (RadioButton) findViewById(R.id.rb_equipment);
        mReturn.setOnClickListener(this);
        staRecord = udb.getStaInRecordById(staRecordId);
        System.out.println("dbg==Constants.U_USER_TYPE=====" + Constants.U_USER_TYPE);
        // 用户类型为5或6时不显示两个选项，只显示标题
        if (Constants.U_USER_TYPE == 5 || Constants.U_USER_TYPE == 6) {
            mTvTitle.setVisibility(View.VISIBLE);
            mRgContainer.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.GONE);
            mRgContainer.setVisibility(View.VISIBLE);
        }
        mRgContainer.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.rb_fulfill:

                    mRbFulFill.setChecked(true);
                    mRbEquipment.setChecked(false);
                    // Checking the tab already on screen leaves the fragments as they are.
                    if (RB_STANDARDFULFILL.equals(currentTab))
                        return;
                    FragmentTransaction ft = mFragmentManager.beginTransaction();
                    // The previous fragment is detached, not removed. A fresh instance is added on
                    // every switch, so it reloads and owns observers 8004/8038; the stale detached
                    // instance of this tab is removed first.
                    if (currentTab != null) {
                        Fragment lastfragment = mFragmentManager.findFragmentByTag(currentTab);
                        if (lastfragment != null)
                            ft.detach(lastfragment);
                    }
                    Fragment fulfillFragment = mFragmentManager.findFragmentByTag(RB_STANDARDFULFILL);
                    if (fulfillFragment != null)
                        ft.remove(fulfillFragment);
                    ft.add(R.id.fl_container, new StandardFulfillFragment(), RB_STANDARDFULFILL);
                    ft.commit();
                    // Runs the transaction at once, so findFragmentByTag on the next switch sees
                    // the fragments added here.
                    mFragmentManager.executePendingTransactions();
                    currentTab = RB_STANDARDFULFILL;
                    break;
                case R.id.rb_equipment:
                    mRbFulFill.setChecked(false);
                    mRbEquipment.setChecked(true);

                    // The record is reloaded and marked equipped before the same-tab check at 491,
                    // so this update runs on every check of this tab; a missing record would throw
                    // here.
                    staRecord = udb.getStaInRecordById(staRecordId);
                    staRecord.setIsEquiped(1);
                    udb.updateStaInRecord(staRecord);
                    MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
                    if (RB_STANDARDMENT.equals(currentTab))
                        return;
                    FragmentTransaction ft1 = mFragmentManager.beginTransaction();
                    if (currentTab != null) {
                        Fragment lastfragment = mFragmentManager.findFragmentByTag(currentTab);
                        if (lastfragment != null)
                            ft1.detach(lastfragment);
                    }
                    Fragment mentFragment = mFragmentManager.findFragmentByTag(RB_STANDARDMENT);
                    if (mentFragment != null)
                        ft1.remove(mentFragment);
                    ft1.add(R.id.fl_container, new StandardMentFragment(), RB_STANDARDMENT);
                    ft1.commit();
                    mFragmentManager.executePendingTransactions();
                    currentTab = RB_STANDARDMENT;

                    break;

                default:
                    break;
                }
            }
        });
        // Checking the button calls the listener above, so the fulfill fragment is loaded when the
        // screen starts.
        mRgContainer.check(R.id.rb_fulfill);
    }

    @Override
    public void onClick(View v) {
        int spot = udb.getStandardEquipCount(staRecordId, 1);// 关键项
        int equip = udb.getStandardEquipCount(staRecordId, 0);// 一般项
        // Counted before the switch, so it runs for every click, cancel included; for example 3
        // key items plus 4 general items pass 7 as EXTRA_EQUIP_SIZE.
        equipCount = spot + equip;
        switch (v.getId()) {
        case R.id.iv_return:
            showPop();
            break;
        case R.id.tv_return_edit_item:
            // Goes back to sub-option selection with the same ids this screen received, then
            // closes both the popup and this screen.
            Intent intent = new Intent(context, SubOptionSelectActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("staRecordId", staRecordId);
            intent.putExtra("areaId", areaId);
            intent.putExtra("project_type", project_type);
            intent.putExtra("EXTRA_EQUIP_SIZE", equipCount);
            startActivity(intent);
            dialog.dismiss();
            finish();
            break;
        case R.id.tv_complete:
            StandardInspectionRecord staRecord = udb.getStaInRecordById(staRecordId);
            // The record is deleted only when it is both not equipped and has no spot checks; for
            // example isEquiped 0 with a spot check count of 2 keeps it.
            if (staRecord.getIsEquiped() == 0 && staRecord.getSpotCheckCount() <= 0) {
                udb.deleteStaRecordById(staRecord.getId());
            }
            Intent it = new Intent(context, StandardImplementActivity.class);
            startActivity(it);
            dialog.dismiss();
            finish();
            break;
        case R.id.iv_cancel:
            dialog.dismiss();
            break;
        default:
            break;
        }

    }

    /**
     * The popup is two thirds of the screen wide, and its three views report clicks to this
     * activity's onClick, which tells them apart by id.
     */
    private void showPop() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_retrun_pop, null);
        View tv_complete = view.findViewById(R.id.tv_complete);
        View tv_return_edit_item = view.findViewById(R.id.tv_return_edit_item);
        View iv_cancel = view.findViewById(R.id.iv_cancel);

        dialog = new Dialog(context, R.style.filletDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        dialog.getWindow().setLayout(2 * (size.x / 3), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
       
        tv_complete.setOnClickListener(this);
        tv_return_edit_item.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the popup when it is showing and otherwise opens it; super is never called,
        // so the activity's default key handling does not run for any key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            } else {
                showPop();
            }
        }
        return false;
    }
}
