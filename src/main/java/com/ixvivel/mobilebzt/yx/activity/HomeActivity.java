/*
 * Home screen of the app: it shows a grid of entry tiles that open other screens, a looping photo
 * banner, and message-count badges. The banner list is filled first from a cache on a background
 * thread and then from the network. A volatile flag and the activity's monitor make a network
 * reply win over the cache. Each fill posts message 10002 to the main-thread handler, which
 * rebuilds the pager and starts a self-repeating auto-advance message. Two request callbacks route
 * replies by request flag: one for the banner and message counts, one for QR-scan results and the
 * device-info report.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.living.LiveMainActivity;
import com.ixvivel.mobilebzt.yx.adapter.ScrollFigureAdapter;
import com.ixvivel.mobilebzt.yx.bean.InfoNet;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.BannerJson;
import com.ixvivel.mobilebzt.yx.net.info.PhotoNews;
import com.ixvivel.mobilebzt.yx.util.CacheHandler;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.PhoneUtil;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private View mQrCode;
    private View mPersonanCenter;
    private ViewPager viewPager;
    private LinearLayout viewGroup;

    /**
     * Two parallel sets of tiles: the plain set sits in layout page and the _1 set in page_1.
     * onResume shows only one of the two layouts, and each pair opens the same screen in onClick.
     * The implement tile has no _1 twin.
     */
    private View mStandardDynamic, mStandardRead, mTechAchieve, mStandardImplement, mOnlineBookstore, mOnlineEducation, mFlfgView;
    private View mStandardDynamic_1, mStandardRead_1, mTechAchieve_1, mOnlineBookstore_1, mOnlineEducation_1, mFlfgView_1;
    private View page, page1;
    private BannerJson mPhotoNews;
    private List<PhotoNews.PhotoNew> mPhotoList;
    /**
     * Key under which the network callback saves the raw banner JSON and from which
     * readCacheForList reads it back.
     */
    private String photoCacheKey = "photoCacheKey";

    private BadgeView mBadgeViewDynamic;
    private BadgeView mBadgeViewImplement;
    /**
     * Request code that onActivityResult matches to recognise the scanner's reply.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private TextView mStandardImplementTv;
    //保存发送状态
    private SharedPreferences mSp;
    //true 已经发送，
    private boolean mIsSend;
    /**
     * Class name of the download service; onBackPressed checks whether it is running before ending
     * the process.
     */
    private String serviceName = "com.ixvivel.mobilebzt.yx.downloader.ApkDLService";
    private ImageView home_ie_im;
    /**
     * Area id sent, as a string, with the banner request and the device report.
     */
    private int mAreaId = 24;
    /**
     * Set on the network callback path before a network banner is parsed; the cache thread reads
     * it to skip its own parse. It is volatile so the write is seen across threads.
     */
    private volatile boolean mPhotoFromNet;

    /**
     * Runs on the main thread and drives the banner. Message 10002 rebuilds it from mPhotoList.
     * Message 273 advances the pager one page and re-posts itself every 2000 ms, forming a loop
     * until it is removed. Message 274 moves the indicator dot to the index in msg.obj.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 10002) {
                initPhotoView();
            } else if (msg.what == 273) {
                // 通过viewPager设置当前页
                int currentItem = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(currentItem, true);
                // 发送消息
                sendEmptyMessageDelayed(273, 2000);
            } else if (msg.what == 274) {
                // obj is the Integer index, page number modulo photo count, that onPageSelected
                // put there.
                int i = (Integer) msg.obj;
                swapTip(i);
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.fragment_home_page);
        initView();
        BZTSystenDBOperation.getInstance(context);//创建数据库
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.onAppStart();
        mPushAgent.enable();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // User types 8 and 10 get layout page, which holds the implement tile; every other type
        // gets page_1. The check runs on each resume rather than once, so the layout follows the
        // current value of the global.
        if (Constants.U_USER_TYPE == 8 || Constants.U_USER_TYPE == 10) {
            mStandardImplement.setVisibility(View.VISIBLE);
            page.setVisibility(View.VISIBLE);
            page1.setVisibility(View.GONE);
        } else {
            mStandardImplement.setVisibility(View.GONE);
            page.setVisibility(View.GONE);
            page1.setVisibility(View.VISIBLE);

        }
        // Refreshes badges and banner each time the screen comes to the front; both replies go to
        // callback.
        getData();
    }

    /**
     * Both requests share callback, which tells them apart by the first argument, the request
     * flag.
     */
    public void getData() {
        MobileEduService.getInstance().getMsgCount("getMsgCount", callback);
        MobileEduService.getInstance().getBannerNew("getPhotoNews", "3", String.valueOf(mAreaId), callback);
    }

    private void initView() {
        mQrCode = findViewById(R.id.iv_qr_code);
        page = findViewById(R.id.page);
        page1 = findViewById(R.id.page_1);
        mPersonanCenter = findViewById(R.id.tv_personal_center);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
        mStandardDynamic = findViewById(R.id.rl_standard_dynamic);
        mStandardDynamic_1 = findViewById(R.id.rl_standard_dynamic_1);
        mStandardRead = findViewById(R.id.rl_standard_read);
        mStandardRead_1 = findViewById(R.id.rl_standard_read_1);
        mTechAchieve = findViewById(R.id.rl_tech_achieve);
        mTechAchieve_1 = findViewById(R.id.rl_tech_achieve_1);
        mStandardImplement = findViewById(R.id.rl_standard_implement);
        mOnlineBookstore = findViewById(R.id.rl_online_bookstore);
        mOnlineBookstore_1 = findViewById(R.id.rl_online_bookstore_1);
        mOnlineEducation = findViewById(R.id.rl_online_education);
        mOnlineEducation_1 = findViewById(R.id.rl_online_education_1);
        mFlfgView = findViewById(R.id.rl_flfg_implement);
        mFlfgView_1 = findViewById(R.id.rl_flfg_implement_1);
        // The message badge is attached to the personal-center view; callback sets its count once
        // getMsgCount answers.
        mBadgeViewDynamic = new BadgeView(this);
        mBadgeViewDynamic.setTextSize(6);
        mBadgeViewDynamic.setTargetView(mPersonanCenter);
        mStandardImplementTv = (TextView) findViewById(R.id.standard_implement_tv);
        home_ie_im = (ImageView) findViewById(R.id.home_ie_im);
        // The web-page icon appears only when a home-page URL is set; its click appends the token
        // to that URL.
        if (TextUtils.isEmpty(Constants.U_HOME_PAGE_WEB_URL)) {
            home_ie_im.setVisibility(View.GONE);
        } else {
            home_ie_im.setVisibility(View.VISIBLE);
        }
        home_ie_im.setOnClickListener(this);
        mQrCode.setOnClickListener(this);
        mPersonanCenter.setOnClickListener(this);
        mStandardDynamic.setOnClickListener(this);
        mStandardRead.setOnClickListener(this);
        mTechAchieve.setOnClickListener(this);
        mStandardImplement.setOnClickListener(this);
        mOnlineBookstore.setOnClickListener(this);
        mOnlineEducation.setOnClickListener(this);
        mFlfgView.setOnClickListener(this);
        mStandardDynamic_1.setOnClickListener(this);
        mStandardRead_1.setOnClickListener(this);
        mTechAchieve_1.setOnClickListener(this);
        mOnlineBookstore_1.setOnClickListener(this);
        mOnlineEducation_1.setOnClickListener(this);
        mFlfgView_1.setOnClickListener(this);

        // Starts the background cache read before the network request below, so a cached banner
        // can appear while the reply is pending.
        readCacheForList();

        //发送信息
        String device_token = UmengRegistrar.getRegistrationId(context);
        String ip = PhoneUtil.getIpAddress(context);
        String device = Build.MODEL;
        String resolution = PhoneUtil.getResolution(context);
        String deviceId = PhoneUtil.getDeviceID(context);
        String appVersion = PhoneUtil.getVerName(context);

        // Device details are reported only while the stored IS_SEND flag is false; its default of
        // false means a store without the key triggers the report. The reply goes to callBack,
        // whose sendDeviceinfo branch does nothing with it.
        mSp = getSharedPreferences(Constants.SP_FILE_NAME, 0);
        mIsSend = mSp.getBoolean(Constants.IS_SEND, false);
        if (!mIsSend) {
            MobileEduService.getInstance().sendDeviceinfo("sendDeviceinfo", device_token, ip, device, resolution, deviceId, appVersion, "" + mAreaId, callBack);

        }

        // The banner is requested here only with a connection; onResume's getData issues the same
        // request again, and either reply is handled the same way.
        if (Utils.checkNetInfo(this)) {
            MobileEduService.getInstance().getBannerNew("getPhotoNews", "3", String.valueOf(mAreaId), callback);
        }
    }

    /**
     * errorCode is a field inherited from RequestCallBackModel, read after super.onSuccess; here
     * the value "1" counts as success for both flags.
     */
    private RequestCallBack<String> callback = new RequestCallBackModel<String>() {
        public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String flag = responseInfo.getRequestFlag();
            if ("getPhotoNews".equals(flag)) {
                if ("1".equals(errorCode)) {
                    // The flag is set before parsing, so a cache thread that has not yet checked
                    // it skips its parse. If the cache thread already holds the lock, this parse
                    // waits and then replaces its list, so the network data ends up shown in
                    // either order.
                    mPhotoFromNet = true;
                    parsPhotoNews(responseInfo.result);
                    // The cache is written only after a successful reply, so a later launch can
                    // show this banner before the network answers.
                    CacheHandler.saveResultToCache(responseInfo.result, photoCacheKey);
                }

            } else if ("getMsgCount".equals(flag)) {
                if ("1".equals(errorCode)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // The count is stored in a global as well as on the badge.
                        Constants.U_MSG_COUNT = jsonObject.getInt("msgcount");
                        int spCheckCount = jsonObject.getInt("spCheckCount");
                        // A zero or negative count hides the badge instead of showing 0.
                        if (Constants.U_MSG_COUNT > 0) {
                            mBadgeViewDynamic.setBadgeCount(Constants.U_MSG_COUNT);
                        } else {
                            if (mBadgeViewDynamic != null) {
                                mBadgeViewDynamic.setVisibility(View.GONE);
                            }
                        }
                        if (spCheckCount > 0) {
                            // The implement badge is created lazily on the first positive check
                            // count and reused after that. While it has never been created, a zero
                            // count has nothing to hide.
                            if (mBadgeViewImplement == null) {
                                mBadgeViewImplement = new BadgeView(HomeActivity.this);
                                mBadgeViewImplement.setTargetView(mStandardImplementTv);
                            }
                            mBadgeViewImplement.setBadgeCount(spCheckCount);
                        } else {
                            if (mBadgeViewImplement != null) {
                                mBadgeViewImplement.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        }

        // Only the count request is retried here; a failed banner request is not resent.
        public void re_request(String requestFlag) {
            if ("getMsgCount".equals(requestFlag)) {
                MobileEduService.getInstance().getMsgCount("getMsgCount", callback);
            }
        }
    };

    /**
     * Reads the cached banner JSON off the main thread. The flag check sits inside the same lock
     * that parsPhotoNews uses, so it cannot interleave with a network parse. Example: if the
     * network reply is parsed first, the flag is already true and the cached text is never parsed.
     */
    private void readCacheForList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = CacheHandler.getResultFromCache(photoCacheKey);
                synchronized (HomeActivity.this) {
                    if (!mPhotoFromNet) {
                        parsPhotoNews(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Synchronized on the activity, the same monitor readCacheForList locks. It maps each
     * BannerJson item to a PhotoNew with image, link, title, press type and optional vote data.
     * The list is built locally and assigned at the end, so initPhotoView reads a complete list,
     * and then message 10002 is posted.
     */
    private synchronized void parsPhotoNews(String result) {
        mPhotoNews = JsonParse.toObject(result, BannerJson.class);
        // The cache thread parses too: mPhotoList is replaced only when the reply holds photos.
        List<PhotoNews.PhotoNew> photos = new ArrayList<>();
        if (mPhotoNews != null && mPhotoNews.data != null && mPhotoNews.data.size() > 0) {
            for (int i = 0; i < mPhotoNews.data.size(); i++) {
                PhotoNews.PhotoNew photonew = new PhotoNews.PhotoNew();
                photonew.photoUrl = mPhotoNews.data.get(i).imgurl;
                photonew.webUrl = mPhotoNews.data.get(i).url;
                photonew.title = mPhotoNews.data.get(i).title;
                photonew.pressType = mPhotoNews.data.get(i).pressType;
                // Vote fields stay unset for items without a vote model.
                if (mPhotoNews.data.get(i).voteModel != null) {
                    photonew.voteId = mPhotoNews.data.get(i).voteModel.id;
                    photonew.voteName = mPhotoNews.data.get(i).voteModel.name;
                    photonew.voteUrl = mPhotoNews.data.get(i).voteModel.url;
                }
                photos.add(photonew);
            }
            mPhotoList = photos;
            handler.sendEmptyMessage(10002);
        }
    }

    ;

    @SuppressLint("NewApi")
    private void swapTip(int i) {

        for (int j = 0; j < viewGroup.getChildCount(); j++) {
            if (i == j) {
                viewGroup.getChildAt(j).setBackgroundResource(R.drawable.tap2);
            } else {
                viewGroup.getChildAt(j).setBackgroundResource(R.drawable.tap1);
            }
        }
    }

    @SuppressLint("NewApi")
    private void initPhotoView() {
        if (mPhotoList != null && mPhotoList.size() > 0) {
            // Old dots are removed because this runs once per fill, for the cache and again for
            // the network.
            viewGroup.removeAllViews();
            for (int i = 0; i < mPhotoList.size(); i++) {

                ImageView imageView = new ImageView(this);
                // The first dot starts selected to match the start page set below.
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.tap2);
                } else {
                    imageView.setBackgroundResource(R.drawable.tap1);
                }
                viewGroup.addView(imageView);
                // Converts 5 dp to pixels for the current density; the result is the margin on
                // every side of each dot.
                int ig = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(ig, ig, ig, ig);
                imageView.setLayoutParams(params);
            }
            viewPager.setAdapter(new ScrollFigureAdapter(this, mPhotoList, 0));
            // Starts deep in the page range so the user can swipe back as well as forward.
            // Example: with 3 photos the start page is 600, and 600 % 3 = 0, which points at the
            // first photo and the first dot.
            viewPager.setCurrentItem(mPhotoList.size() * 200);
            // Clears any pending advance first. Without this, each rebuild would start another 273
            // chain and the pager would move several pages per interval.
            handler.removeMessages(273);
            handler.sendEmptyMessageDelayed(273, 2000);
            // 触摸
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 取消消息
                            handler.removeMessages(273);
                            break;
                        case MotionEvent.ACTION_UP:
                            // 发送消息
                            handler.removeMessages(273);
                            handler.sendEmptyMessageDelayed(273, 10000);
                            break;

                        default:
                            break;
                    }

                    return false;
                }

            });
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageSelected(int arg0) {
                    // Example: with 3 photos, page 601 gives index 1, so the second dot lights up.
                    // The index reaches swapTip through message 274.
                    final int i = arg0 % mPhotoList.size();
                    Message msg = new Message();
                    msg.obj = i;
                    msg.what = 274;
                    handler.sendMessage(msg);
                }

                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                public void onPageScrollStateChanged(int arg0) {

                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // Each tile id and its _1 twin share a case, so both layouts open the same screens.
        switch (v.getId()) {
            case R.id.iv_qr_code:// 扫码
                Intent intent = new Intent();

                intent.setClass(context, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The scanner's answer comes back through onActivityResult under
                // SCANNIN_GREQUEST_CODE.
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;
            case R.id.tv_personal_center:// 个人中心
                Intent intent11 = new Intent(context, PersonalCenterActivity.class);
                startActivity(intent11);
                break;
            case R.id.home_ie_im:
                Intent intent4 = new Intent(context, WebActivity.class);
                intent4.putExtra("tag", 16);
                // The login token is passed to the configured page as a query parameter.
                intent4.putExtra("url", Constants.U_HOME_PAGE_WEB_URL + "?token=" + Constants.U_TOKEN);
                startActivity(intent4);
                break;
            case R.id.rl_standard_dynamic://标准动态
            case R.id.rl_standard_dynamic_1:
                Intent intent10 = new Intent(context, DynamicActivity.class);
                startActivity(intent10);
                break;
            case R.id.rl_standard_read://标准阅览
            case R.id.rl_standard_read_1:
                Intent commonIntent = new Intent(context, StdReadActivity.class);
                commonIntent.putExtra("tag", "1");
                startActivity(commonIntent);
                break;
            case R.id.rl_tech_achieve://技术成果
            case R.id.rl_tech_achieve_1:
                Intent intent7 = new Intent(context, TechAchieveActivity.class);
                startActivity(intent7);
                break;
            case R.id.rl_standard_implement://标准实施
                Intent intent5 = new Intent(context, StandardImplementYxActivity.class);
                startActivity(intent5);
                break;
            case R.id.rl_online_bookstore://在线商城
            case R.id.rl_online_bookstore_1:
                Intent intent12 = new Intent(context, WebActivity.class);
                intent12.putExtra("tag", 12);
                intent12.putExtra("url", "http://mall.example:8080/mall/?type=1&loginToken=" + Constants.U_TOKEN);
                startActivity(intent12);
                break;
            case R.id.rl_online_education://在线教育
            case R.id.rl_online_education_1:
                // Online education requires login: without it a login dialog is shown and no
                // screen opens.
                if (!LoginUtils.isLogin()) {
                    LoginUtils.ifLoginDialog(context);
                    return;
                } else {
                    Intent intent2 = new Intent(context, LiveMainActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.rl_flfg_implement://法律法规
            case R.id.rl_flfg_implement_1:
                Intent intent8 = new Intent(context, FlfgActivity.class);
                startActivity(intent8);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message. This ends the 273 loop, which would
        // otherwise keep re-posting after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press always
     * shows the hint.
     */
    private long mPressedTime = 0;

    @Override
    public void onBackPressed() {
        long mNowTime = System.currentTimeMillis();
        // Exiting needs two presses within 1500 ms. Example: presses at t and t+1000 exit; presses
        // at t and t+2000 show the hint twice.
        if ((mNowTime - mPressedTime) > 1500) {
            // 比较两次按键时间差
            showShortToast("再按一次退出程序");

            mPressedTime = mNowTime;
        } else { // 退出程序

            // A running download is told to stop by broadcast before the process ends.
            if (Utils.isServiceWork(context, serviceName)) {
                Intent cancel = new Intent(MyApplication.DOWNLOAD_APP_STOP);
                sendBroadcast(cancel);
            }
            this.finish();
            // System.exit ends the whole process, not only this screen.
            System.exit(0);
        }
    }

    /**
     * Last scanned code, kept so that callBack's re_request can send the same query again.
     */
    String code;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (RESULT_OK == resultCode) {
                    // The scanner returns its text under the key "result".
                    code = data.getExtras().getString("result");
                    Log.e("qrscan", "QR code = " + code);
                    MobileEduService.getInstance().getScanCodeResult("getScanCodeResult", Constants.U_TOKEN, code, callBack);
                }
                break;
        }
    }

    /***
     * 扫码结果回显
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        // Left empty without calling super, so the base class's start handling does not run for
        // these requests.
        @Override
        public void onStart() {
        }

        // Handles the scan reply by its type field. Type 1 shows msg unless errorCode is "99", and
        // type 2 opens the returned url in WebActivity. Type 3 parses the whole reply as InfoNet
        // and opens the certificate screen when it holds data. Types 4 and 5 show msg, or a
        // fallback text when it is empty. Any JSON or parse error is printed and dropped.
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;
            String flag = responseInfo.getRequestFlag();
            // An empty body skips both the scan and the device-info branches.
            if (!TextUtils.isEmpty(result)) {
                if (flag.equals("getScanCodeResult")) {

                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        int type = jsonObject.getInt("type");
                        if (type == 1) {// msg
                            String msg = jsonObject.getString("msg");
                            // errorCode "99" suppresses the text for type 1 only.
                            if (!errorCode.equals("99")) {
                                showShortToast(msg);
                            }

                        } else if (type == 2) {// 跳h5
                            String url = jsonObject.getString("url");
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("tag", 10);
                            intent.putExtra("title", "");
                            startActivity(intent);

                        } else if (type == 3) {// 具体信息
                            InfoNet infoNet = JsonParse.toObject(result, InfoNet.class);
                            if (infoNet != null && infoNet.data != null && infoNet.data.size() > 0) {
                                Intent intent2 = new Intent(context, CertificateInfoActivity.class);
                                intent2.putExtra("info", infoNet.data);
                                startActivity(intent2);
                            }
                        } else if (type == 4 || type == 5) {
                            String msg = jsonObject.getString("msg");
                            showShortToast(TextUtils.isEmpty(msg) ? "无法识别" : msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (flag.equals("sendDeviceinfo")) {
                }
            }
        }

        ;

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }

        ;

        // After the base class handling, resends the scan query with the saved code, whatever the
        // flag is.
        public void re_request(String requestFlag) {
            super.re_request(requestFlag);
            MobileEduService.getInstance().getScanCodeResult("getScanCodeResult", Constants.U_TOKEN, code, callBack);
        }

        ;
    };
}
