/*
 * Shows the startup screen while the local database is prepared, then opens either a four-page
 * first-run guide or HomeActivity. The steps chain through mHandler: copyDbFileTask's completion
 * sends WHAT_1, which notifies UPDATE_PACKET observers. The observer registered in checkUpdate
 * sends WHAT_3 to start a local data update when MyApplication.isFinish is set. A CHECK_UPDATE
 * notification sends WHAT_4, which restores a backup database if one exists and, after 1200 ms,
 * chooses the guide or HomeActivity by the stored isFirstAccessApp flag. The guide's entry button
 * clears that flag and leaves through startNext.
 */
package com.ixvivel.mobilebzt.yx.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.HomeActivity;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.adapter.ViewPagerAdapter;
import com.ixvivel.mobilebzt.yx.bean.DevelopInfoJson;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.dialog.ProgresssDialog;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.UpdateLocalData;
import com.ixvivel.mobilebzt.yx.net.download.AppProtectService;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.FileUtils;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The inflated view is kept in the field view, so a later onCreateView reuses it instead of
 * inflating again, while the rest of onCreateView still runs each time.
 */
public class SplashFragmet extends BaseFragment {
    /**
     * Read from preferences in onCreateView; true means the guide pages are shown after the WHAT_4
     * delay instead of going straight to HomeActivity.
     */
    protected boolean isFirstAccessApp = true;
    private SharedPreferences sp;
    private UserDBOperation udb;
    private View view;
    // 版本名称、显示应用名称
    private TextView mText;
    private Handler mHandler;
    private String token;
    /**
     * Message codes for mHandler: WHAT_1 follows the database copy, WHAT_3 starts the local data
     * update and WHAT_4 ends the splash; WHAT_2 is accepted but does nothing.
     */
    private static int WHAT_1 = 185;
    private static int WHAT_2 = 186;
    private static int WHAT_3 = 273;
    private static int WHAT_4 = 274;
    private ProgresssDialog mProgressDialog;

    private RelativeLayout rl_sp_1_container, rl_pager_container;

    private LinearLayout ll_dot_container;
    private ViewPager viewpager;
    private TextView tv_entry;
    private ViewPagerAdapter vpAdapter;
    private List<View> views = new ArrayList<View>();
    /**
     * Drawables for the guide pages; the array length sets both the page count and the dot count,
     * so the two stay in step.
     */
    private static int[] ids = new int[]{R.drawable.new_sp_2, R.drawable.new_sp_3,
            R.drawable.new_sp_4, R.drawable.new_sp_5};
    /**
     * Area read from preferences, -1 when none is stored; the company-list callback saves rows
     * under this value.
     */
    private int areaId = -1;
    List<DevelopInfoJson.CompanyInfo> developmentUnits, technicalSupports;
    /**
     * When true, init shows the progress dialog; the WHAT_4 step or startNext dismisses it.
     */
    private boolean isShowDialog = true;
    private RelativeLayout rll_entry;
    /**
     * Folder searched for the backup database during the WHAT_4 step.
     */
    private String path = Constants.SDPATH + "/.jky/com.ixvivel.mobilebzt.yx";
    private View mVSplash;
    private View mVContainer;
    private View mVContainerBig;
    private View mVContainerSmall;
    private TextView mTvAppnameBig;
    private TextView mTvAppnameSmall;
    private TextView mTvDevCompanyOne;
    private TextView mTvDevCompanyTwo;
    private String splashAppName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        inflater = inflater.cloneInContext(context);
        // A view kept from an earlier creation is reused, but it must first be detached from its
        // old parent, because a View can have only one parent and adding it again would throw.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_splash, container, false);
        }
        udb = UserDBOperation.getInstance(context);
        developmentUnits = new ArrayList<DevelopInfoJson.CompanyInfo>();
        technicalSupports = new ArrayList<DevelopInfoJson.CompanyInfo>();
        mProgressDialog = new ProgresssDialog(context);
        sp = getActivity().getSharedPreferences(Constants.SP_FILE_NAME, 0);
        // These stored values drive the later steps: a token triggers login, areaId tags saved
        // company rows, the name feeds showAppname.
        token = sp.getString(Constants.KEY_USER_TOKEN, null);
        areaId = sp.getInt(Constants.KEY_USER_AREAID, -1);
        splashAppName = sp.getString(Constants.SAVE_APP_NAME, "");
        isFirstAccessApp = sp.getBoolean("isFirstAccessApp", true);
        // Area 4 replaces the stored app name with a fixed one; splashAppName is read only by
        // showAppname.
        if (areaId == 4) {
            splashAppName = "重庆市工程建设标准通";
        } else if (areaId == 27) {
        }

        mVSplash = view.findViewById(R.id.rl_splash);
        mVContainer = view.findViewById(R.id.rl_container);
        mVContainerBig = view.findViewById(R.id.ll_container_big);
        mVContainerSmall = view.findViewById(R.id.ll_container_small);
        mTvAppnameBig = (TextView) view.findViewById(R.id.tv_appname_big);
        mTvAppnameSmall = (TextView) view.findViewById(R.id.tv_appname_small);
        mTvDevCompanyOne = (TextView) view.findViewById(R.id.tv_dev_company_one);
        mTvDevCompanyTwo = (TextView) view.findViewById(R.id.tv_dev_company_two);
        mText = (TextView) view.findViewById(R.id.tv_text);
        rll_entry = (RelativeLayout) view.findViewById(R.id.rll_entry);
        // Reports app start to the Umeng push SDK and enables push, on every creation of the view.
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.onAppStart();
        mPushAgent.enable();
        // Created on the main thread, so observer callbacks that post here have their work run on
        // the main thread whatever thread they arrive on.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT_1) {
                    // Copy finished: notifying UPDATE_PACKET reaches the observer that checkUpdate
                    // registered, which may send WHAT_3.
                    MyApplication.getInstance().updateObserver(Constants.UPDATE_PACKET,
                            null, null);
                } else if (msg.what == WHAT_2) {
                    // nothing to do
                } else if (msg.what == WHAT_3) {
                    // Starts the local data package update; the listener only logs start, error
                    // and end.
                    AppProtectService.toUpdateLocalData(context,
                            new UpdateLocalData.UpdateCompleteListener() {
                                @Override
                                public void startUpdate() {
                                    Log.w("wbing", "开始数据包更新...");
                                }

                                @Override
                                public void isFirstInit(boolean isFirstInit) {
                                }

                                @Override
                                public void error() {
                                    Log.e("wbing", "数据包更新出错");
                                }

                                @Override
                                public void endUpdate() {
                                    Log.w("wbing", "数据包更新完成");
                                }

                                @Override
                                public void onLoading(long total, long current) {
                                }
                            });
                } else if (msg.what == WHAT_4) {
                    // If a backup database exists it replaces the current one: the current file is
                    // deleted first so the backup can take its name, then the backup's journal
                    // file is removed.
                    File lbdbFile = new File(path
                            + File.separator + "jkybzt_backup.db");
                    if (lbdbFile.exists()) {
                        Log.w("wbing", "backup db is have");
                        FileUtils.deleteFile(path
                                + File.separator + "jkybzt.db");
                        FileUtils.renameFile(path, "jkybzt_backup.db",
                                "jkybzt.db");
                        FileUtils.deleteFile(path
                                + File.separator + "jkybzt_backup.db-journal");
                    }
                    // After 1200 ms the splash leaves: first-run users see the guide pager, others
                    // go to HomeActivity.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A splash left before the delay has no host to start from.
                            if (!isAdded()) {
                                return;
                            }
                            if (isFirstAccessApp) {
                                mVSplash.setVisibility(View.GONE);
                                rl_pager_container.setVisibility(View.VISIBLE);
                            } else {
                                rl_pager_container.setVisibility(View.GONE);
                                startNext(true);
                            }
                        }
                    }, 1200);
                    // Dismissed now, before the delayed step runs, and the field cleared so
                    // startNext does not dismiss it a second time.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                }
            }
        };
        // Starting state: default background with every name container hidden until the lines
        // below choose what to show.
        mVSplash.setBackgroundResource(R.drawable.splash_default_bg);
        mVContainer.setVisibility(View.GONE);
        mVContainerBig.setVisibility(View.GONE);
        mVContainerSmall.setVisibility(View.GONE);
        // Makes sure the app's folder under Constants.SDPATH exists before init starts the
        // database copy.
        File file = new File(Constants.SDPATH + ".jky"
                + File.separator + context.getPackageName());
        if (!file.exists()) {
            file.mkdirs();
        }
        // init starts the copy task before checkUpdate registers its observers; this order holds
        // because the task's onPostExecute runs on the main thread, only after onCreateView has
        // returned.
        init();
        // Stores area 24 in preferences; the areaId field keeps the value read above, so only
        // later reads of the preference see 24.
        context.getSharedPreferences(Constants.SP_FILE_NAME, 0).edit().putInt(Constants.KEY_USER_AREAID, 24).commit();
        // Fixed layout: small name container and one company line, with the version text hidden.
        mVContainerSmall.setVisibility(View.VISIBLE);
        mTvDevCompanyOne.setVisibility(View.VISIBLE);
        mTvDevCompanyTwo.setVisibility(View.GONE);
        mText.setVisibility(View.GONE);
        mVContainer.setVisibility(View.VISIBLE);
        checkUpdate();
        //登陆
        System.out.println("zlw====splashactivity===token==" + (TextUtils.isEmpty(token) ? "empty" : "present"));
        // A non-empty stored token triggers LoginUtils.login, with Constants.isupdatePersonalinfo
        // set to false before the call.
        if (!TextUtils.isEmpty(token)) {
            Constants.isupdatePersonalinfo = false;
            LoginUtils.login(context);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Does nothing when b is false; otherwise hides the guide, opens HomeActivity, dismisses any
     * dialog still shown and finishes the host activity, so Back does not return to the splash.
     */
    private void startNext(boolean b) {
        if (b) {
            if (rl_pager_container.isShown()) {
                rl_pager_container.setVisibility(View.GONE);
            }
            Intent intent = new Intent(context, HomeActivity.class);
            startActivity(intent);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            getActivity().finish();
        }
    }

    private void checkUpdate() {
        // A CHECK_UPDATE notification ends the splash by sending WHAT_4 through mHandler.
        MyApplication.getInstance().registerObserver(MyApplication.CHECK_UPDATE,
                new ObserverModeListener() {
                    @Override
                    public void toUpate(Bundle data, Object observer) {
                        mHandler.sendEmptyMessage(WHAT_4);
                    }
                });
        // 是否解压
        MyApplication.getInstance().registerObserver(Constants.UPDATE_PACKET,
                new ObserverModeListener() {
                    @Override
                    public void toUpate(Bundle data, Object observer) {
                        // The update starts only when MyApplication.isFinish is true; otherwise
                        // the notification is dropped and no WHAT_3 follows.
                        if (MyApplication.isFinish) {
                            mHandler.sendEmptyMessage(WHAT_3);
                        }
                    }
                });
    }

    /**
     * 初始化views
     */
    private void init() {
        if (isShowDialog) {
            mProgressDialog.show();
        }
        // Copies the database in the background; its completion sends WHAT_1.
        new copyDbFileTask().execute();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Cleared first because init runs again whenever onCreateView does; without it a reused
        // view's pager would get duplicate pages.
        views.clear();
        for (int i = 0; i < ids.length; i++) {
            ImageView iv = new ImageView(context);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(ids[i]);
            views.add(iv);
        }
        // rl_pager_container is only looked up here, so the WHAT_4 step and startNext depend on
        // init having run.
        rl_sp_1_container = (RelativeLayout) view.findViewById(R.id.rl_sp_1_container);
        rl_pager_container = (RelativeLayout) view.findViewById(R.id.rl_pager_container);
        rl_sp_1_container.setVisibility(View.VISIBLE);

        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        ll_dot_container = (LinearLayout) view.findViewById(R.id.ll_dot_container);
        tv_entry = (TextView) view.findViewById(R.id.tv_entry);
        tv_entry.setOnClickListener(clickListener);
        vpAdapter = new ViewPagerAdapter(views);
        viewpager.setAdapter(vpAdapter);
        // Page changes move the focused dot and show the entry row on the last page.
        viewpager.setOnPageChangeListener(pageListener);
        initDot();
    }

    /**
     * 初始化dots
     */
    private void initDot() {
        // Cleared for the same reason as the page list: a repeated call would otherwise add a
        // second set of dots.
        ll_dot_container.removeAllViews();
        for (int i = 0; i < ids.length; i++) {
            ImageView imageView = new ImageView(context);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.dot_focus);
            } else {
                imageView.setBackgroundResource(R.drawable.dot_default);
            }
            ll_dot_container.addView(imageView);
            // 5 dp converted to pixels for the margin on each side of a dot; at density 2.0 this
            // is 10 px.
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(left, 0, left, 0);
            imageView.setLayoutParams(params);
        }
    }

    /**
     * 设置当前dot状态
     *
     * @param position
     */
    private void setCurDot(int position) {
        // Only the dot at position gets the focus drawable and all others are reset, so a swipe
        // from page 1 to 2 moves the focus instead of adding a second focused dot.
        for (int i = 0; i < ll_dot_container.getChildCount(); i++) {
            if (position == i) {
                ll_dot_container.getChildAt(i).setBackgroundResource(R.drawable.dot_focus);
            } else {
                ll_dot_container.getChildAt(i).setBackgroundResource(R.drawable.dot_default);
            }
        }
    }

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            setCurDot(arg0);
            // With four pages the entry row shows only at index 3 and hides again if the user
            // swipes back.
            if (arg0 == views.size() - 1) {
                rll_entry.setVisibility(View.VISIBLE);
            } else {
                rll_entry.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //获取第一次进入应用的key值，并存储为false，表示已进入应用。
            SharedPreferences.Editor editor = sp.edit();
            // commit writes synchronously, so the flag is saved before startNext finishes the
            // activity.
            editor.putBoolean("isFirstAccessApp", false);
            editor.commit();
            startNext(true);
        }
    };

    //切换城市请求回调
    RequestCallBackModel<String> callBack = new RequestCallBackModel<String>() {
        public void onStart() {
            super.onStart();
        }

        ;

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;
            if (!TextUtils.isEmpty(result)) {
                DevelopInfoJson developInfoJson = JsonParse.toObject(result, DevelopInfoJson.class);
                int code = developInfoJson.getErrorCode();
                if (code == 1) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SP_FILE_NAME, android.content.Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString(Constants.SAVE_APP_NAME, developInfoJson.getAppName()).commit();
                    developmentUnits = developInfoJson.getDevelopmentUnits();
                    technicalSupports = developInfoJson.getTechnicalSupports();
                    // 更新本地数据库
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... arg0) {
                            // Old rows are deleted before the inserts, so the table holds only
                            // this response's companies; development units are inserted with 0 as
                            // the second argument, technical supports with 1, all under the
                            // current areaId.
                            udb.deleteDevInfo();
                            if (developmentUnits != null && developmentUnits.size() > 0) {
                                for (DevelopInfoJson.CompanyInfo info : developmentUnits) {
                                    udb.insertDevInfo(info, 0, 0, String.valueOf(areaId));
                                }
                            }
                            if (technicalSupports != null && technicalSupports.size() > 0) {
                                for (DevelopInfoJson.CompanyInfo info : technicalSupports) {
                                    udb.insertDevInfo(info, 1, 0, String.valueOf(areaId));
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // Runs on the main thread after every insert has finished, so
                            // observers see the new rows.
                            notifyAreaChange(areaId);
                        }
                    }.execute();
                } else if (code == 2) {
                    notifyAreaChange(-1);
                }
            } else {
                notifyAreaChange(-1);
            }
        }

        ;

        public void onFailure(HttpException error, String msg) {
            // A failed request is reported like a code 2 answer, with area -1.
            notifyAreaChange(-1);
        }

        ;

    };

    /**
     * 通知地域改变
     */

    private void notifyAreaChange(int areaid) {
        // AREA_CHANGE observers get the area under the key "areaid"; -1 is sent for a failed
        // request, an empty body or error code 2.
        Bundle b = new Bundle();
        b.putInt("areaid", areaid);
        MyApplication.getInstance().updateObserver(MyApplication.AREA_CHANGE,
                b, null);
    }

    private void showAppname() {
        if (!TextUtils.isEmpty(splashAppName)) {
            // Names of up to five characters use the big container; the fixed area-4 name has ten
            // characters, so it goes to the small one.
            if (splashAppName.length() <= 5) {
                mVContainerBig.setVisibility(View.VISIBLE);
                mVContainerSmall.setVisibility(View.GONE);
                mTvAppnameBig.setText(splashAppName);
            } else {
                mVContainerBig.setVisibility(View.GONE);
                mVContainerSmall.setVisibility(View.VISIBLE);
                mTvAppnameSmall.setText(splashAppName);
            }
        } else {
            // With no name the big container is shown without setting its text, leaving whatever
            // the layout holds.
            mVContainerBig.setVisibility(View.VISIBLE);
            mVContainerSmall.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the database setup off the main thread; doInBackground always returns null and
     * onPostExecute ignores it, so only completion matters.
     */
    private class copyDbFileTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<StandardInspectionRecord> doInBackground(Void... arg0) {

            List<StandardInspectionRecord> result = null;
            // Steps run in order: assets, then copyDataBase, then writeData; deleteDataBase is
            // called only when writeData returns true.
            OperateDbFile.getAsset(context);
            UserDBOperation udb = UserDBOperation.getInstance(context);
            udb.copyDataBase(context);
            if (udb.writeData(context)) {
                udb.deleteDataBase(context);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {

            // Runs on the main thread and starts the WHAT_1, UPDATE_PACKET, WHAT_3 chain; msg.obj
            // is set, but the handler never reads it.
            Message msg = new Message();
            msg.what = WHAT_1;
            msg.obj = true;
            mHandler.sendMessage(msg);
        }
    }
}
