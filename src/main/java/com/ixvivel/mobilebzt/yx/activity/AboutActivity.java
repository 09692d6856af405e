/*
 * Shows the app's About screen: the installed version name, entries for the update check, feedback
 * and service agreement, and a panel listing up to three development units and up to three
 * technical-support units, each with a name, an optional address and up to three tappable phone
 * numbers. onCreate finds the panel's views in init, then initView wires the menu rows, reads the
 * stored area id, gets the database helper and fills the panel with fixed entries through
 * showYuXiView. GetDevInfoTask can instead load both lists for that area from the database off the
 * main thread and rebuild the panel from them, falling back to a default block when nothing is
 * found. Tapping any phone text passes it through getNewPhone and opens the dialer.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.DevelopInfoJson;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.update.CheckAppUpdate;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.TextUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the four menu rows itself through onClick, while every phone number goes to the separate
 * listener field, so the two click paths never mix.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Area id read from shared preferences in initView; -1 is both the start value and the read
     * default, and GetDevInfoTask treats it as no area and shows the default block.
     */
    private int areaId = -1;

    private TextView mVersionTv;

    private String serviceName = "com.ixvivel.mobilebzt.yx.downloader.ApkDLService";

    /**
     * Whole-slot containers for the three development-unit blocks and three technical-support
     * blocks, shown or hidden by how many entries exist, plus the two section headings that are
     * hidden when their list is empty.
     */
    private View ll_container_dev_one, ll_container_dev_two, ll_container_dev_three, ll_tech_container_one, ll_tech_container_two,
            ll_tech_container_three, tv_jszc_text, about_kfdw_title_tv;
    /**
     * devInfoContainer holds the unit lists and devInfoDefault is the fallback block;
     * showDefaultView and showYuXiView always give these two opposite visibilities.
     */
    private View devInfoContainer, devInfoDefault;
    /**
     * Numbers in the fallback block; their text comes from the layout, and init gives them the
     * same dial listener as the list numbers.
     */
    private TextView defaultPhoneOne,defaultPhoneTwo;
    /**
     * Text slots per unit: name, three phone numbers and address. The suffixes _1 to _3 hold the
     * first three comma-separated numbers of a single unit.
     */
    private TextView about_kfdw_one, about_kfdw_two, about_kfdw_three, about_dev_phone_one_1, about_dev_phone_one_2,
            about_dev_phone_one_3, about_dev_address_one, about_dev_phone_two_1, about_dev_phone_two_2, about_dev_phone_two_3,
            about_dev_address_two, about_dev_phone_three_1, about_dev_phone_three_2, about_dev_phone_three_3, about_dev_address_three,
            about_company_name_tech_one, about_tech_phone_one_1, about_tech_phone_one_2, about_tech_phone_one_3, about_address_tech_one,
            about_company_name_tech_two, about_tech_phone_two_1, about_tech_phone_two_2, about_tech_phone_two_3, about_address_tech_two,
            about_company_name_tech_three, about_tech_phone_three_1, about_tech_phone_three_2, about_tech_phone_three_3,
            about_address_tech_three;
    /**
     * Rows wrapping each technical-support unit's phones or address, hidden whole when that value
     * is empty.
     */
    private View ll_phone_container_tech_one, ll_phone_container_tech_two, ll_phone_container_tech_three, ll_address_container_tech_one,
            ll_address_container_tech_two, ll_address_container_tech_three;
    /**
     * Rows wrapping each development unit's address, hidden by setNameAndAddress when the address
     * is empty.
     */
    private View ll_address_container_dev_one, ll_address_container_dev_two, ll_address_container_dev_three;
    /**
     * Rows wrapping each development unit's numbers, hidden by setPhoneVisibleState when the
     * telephone string is empty.
     */
    private View ll_phone_container_dev_one, ll_phone_container_dev_two, ll_phone_container_dev_three;

    /**
     * Obtained in initView and read by GetDevInfoTask from its background thread.
     */
    private UserDBOperation udb;
    /**
     * Starts as an empty list from initView; GetDevInfoTask replaces it with the result of query
     * type 0.
     */
    List<DevelopInfoJson.CompanyInfo> developmentUnits; // 开发单位信息
    /**
     * Starts as an empty list from initView; GetDevInfoTask replaces it with the result of query
     * type 1.
     */
    List<DevelopInfoJson.CompanyInfo> technicalSupports; // 技术支持信息

    /**
     * The order matters: init must come before initView because showYuXiView, called from
     * initView, uses views found in init, and mVersionTv is assigned in initView, so the version
     * lookup comes last.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_set_aboutus);
        init();
        initView();

        // The version name is read from this app's own package; if it is null or empty the version
        // TextView keeps its layout text.
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            String versionName = pi.versionName;
            if (!TextUtils.isEmpty(versionName)) {
                mVersionTv.setText("当前版本 V" + versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup failing is only logged, so the screen still opens, just without the
            // version line.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can time how long this
        // screen is in front.
        MobclickAgent.onResume(context);
    }


    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Looks up every view of the unit panel and hooks all eighteen list number slots and both
     * default numbers to the one dial listener.
     */
    private void init() {
        devInfoContainer = findViewById(R.id.llText);
        devInfoDefault = findViewById(R.id.devInfoDefault);
        defaultPhoneOne=(TextView) findViewById(R.id.about_default_tech_phone_one);
        defaultPhoneTwo=(TextView) findViewById(R.id.about_default_tech_phone_two);
        // 开发单位
        ll_container_dev_one = findViewById(R.id.ll_container_dev_one);
        about_kfdw_title_tv=findViewById(R.id.about_kfdw_title_tv);
        about_kfdw_one = (TextView) findViewById(R.id.about_kfdw_one);
        ll_phone_container_dev_one = findViewById(R.id.ll_phone_container_dev_one);
        about_dev_phone_one_1 = (TextView) findViewById(R.id.about_dev_phone_one_1);
        about_dev_phone_one_2 = (TextView) findViewById(R.id.about_dev_phone_one_2);
        about_dev_phone_one_3 = (TextView) findViewById(R.id.about_dev_phone_one_3);
        ll_address_container_dev_one = findViewById(R.id.ll_address_container_dev_one);
        about_dev_address_one = (TextView) findViewById(R.id.about_dev_address_one);

        ll_container_dev_two = findViewById(R.id.ll_container_dev_two);
        about_kfdw_two = (TextView) findViewById(R.id.about_kfdw_two);
        ll_phone_container_dev_two = findViewById(R.id.ll_phone_container_dev_two);
        about_dev_phone_two_1 = (TextView) findViewById(R.id.about_dev_phone_two_1);
        about_dev_phone_two_2 = (TextView) findViewById(R.id.about_dev_phone_two_2);
        about_dev_phone_two_3 = (TextView) findViewById(R.id.about_dev_phone_two_3);
        ll_address_container_dev_two = findViewById(R.id.ll_address_container_dev_two);
        about_dev_address_two = (TextView) findViewById(R.id.about_dev_address_two);

        ll_container_dev_three = findViewById(R.id.ll_container_dev_three);
        about_kfdw_three = (TextView) findViewById(R.id.about_kfdw_three);
        ll_phone_container_dev_three = findViewById(R.id.ll_phone_container_dev_three);
        about_dev_phone_three_1 = (TextView) findViewById(R.id.about_dev_phone_three_1);
        about_dev_phone_three_2 = (TextView) findViewById(R.id.about_dev_phone_three_2);
        about_dev_phone_three_3 = (TextView) findViewById(R.id.about_dev_phone_three_3);
        ll_address_container_dev_three = findViewById(R.id.ll_address_container_dev_three);
        about_dev_address_three = (TextView) findViewById(R.id.about_dev_address_three);
        // 技术支持
        ll_tech_container_one = findViewById(R.id.ll_tech_container_one);
        tv_jszc_text = findViewById(R.id.tv_jszc_text);
        about_company_name_tech_one = (TextView) findViewById(R.id.about_company_name_tech_one);
        ll_phone_container_tech_one = findViewById(R.id.ll_phone_container_tech_one);
        about_tech_phone_one_1 = (TextView) findViewById(R.id.about_tech_phone_one_1);
        about_tech_phone_one_2 = (TextView) findViewById(R.id.about_tech_phone_one_2);
        about_tech_phone_one_3 = (TextView) findViewById(R.id.about_tech_phone_one_3);
        ll_address_container_tech_one = findViewById(R.id.ll_address_container_tech_one);
        about_address_tech_one = (TextView) findViewById(R.id.about_address_tech_one);

        ll_tech_container_two = findViewById(R.id.ll_tech_container_two);
        about_company_name_tech_two = (TextView) findViewById(R.id.about_company_name_tech_two);
        ll_phone_container_tech_two = findViewById(R.id.ll_phone_container_tech_two);
        about_tech_phone_two_1 = (TextView) findViewById(R.id.about_tech_phone_two_1);
        about_tech_phone_two_2 = (TextView) findViewById(R.id.about_tech_phone_two_2);
        about_tech_phone_two_3 = (TextView) findViewById(R.id.about_tech_phone_two_3);
        ll_address_container_tech_two = findViewById(R.id.ll_address_container_tech_two);
        about_address_tech_two = (TextView) findViewById(R.id.about_address_tech_two);

        ll_tech_container_three = findViewById(R.id.ll_tech_container_three);
        about_company_name_tech_three = (TextView) findViewById(R.id.about_company_name_tech_three);
        ll_phone_container_tech_three = findViewById(R.id.ll_phone_container_tech_three);
        about_tech_phone_three_1 = (TextView) findViewById(R.id.about_tech_phone_three_1);
        about_tech_phone_three_2 = (TextView) findViewById(R.id.about_tech_phone_three_2);
        about_tech_phone_three_3 = (TextView) findViewById(R.id.about_tech_phone_three_3);
        ll_address_container_tech_three = findViewById(R.id.ll_address_container_tech_three);
        about_address_tech_three = (TextView) findViewById(R.id.about_address_tech_three);


        // All number views share one listener that dials whatever text the view shows at tap time,
        // so later code only needs to set the text.
        about_dev_phone_one_1.setOnClickListener(listener);
        about_dev_phone_one_2.setOnClickListener(listener);
        about_dev_phone_one_3.setOnClickListener(listener);
        about_dev_phone_two_1.setOnClickListener(listener);
        about_dev_phone_two_2.setOnClickListener(listener);
        about_dev_phone_two_3.setOnClickListener(listener);
        about_dev_phone_three_1.setOnClickListener(listener);
        about_dev_phone_three_2.setOnClickListener(listener);
        about_dev_phone_three_3.setOnClickListener(listener);

        about_tech_phone_one_1.setOnClickListener(listener);
        about_tech_phone_one_2.setOnClickListener(listener);
        about_tech_phone_one_3.setOnClickListener(listener);
        about_tech_phone_two_1.setOnClickListener(listener);
        about_tech_phone_two_2.setOnClickListener(listener);
        about_tech_phone_two_3.setOnClickListener(listener);
        about_tech_phone_three_1.setOnClickListener(listener);
        about_tech_phone_three_2.setOnClickListener(listener);
        about_tech_phone_three_3.setOnClickListener(listener);

        defaultPhoneOne.setOnClickListener(listener);
        defaultPhoneTwo.setOnClickListener(listener);
        // The default numbers are underlined here because setPhoneVisibleState, which underlines
        // list numbers, never touches them.
        TextUtil.setUnderline(defaultPhoneOne, context, R.color.main_color);
        TextUtil.setUnderline(defaultPhoneTwo, context, R.color.main_color);
    }

    /**
     * Also loads state the panel needs: the area id and the database helper, both used later by
     * GetDevInfoTask.
     */
    private void initView() {
        mVersionTv = (TextView) findViewById(R.id.tv_version);
        findViewById(R.id.iv_return).setOnClickListener(this);
        findViewById(R.id.rl_version_update).setOnClickListener(this);
        findViewById(R.id.rl_recommendation_feedback).setOnClickListener(this);
        findViewById(R.id.rl_service_agreement).setOnClickListener(this);

        // A missing key yields -1, the same value the field starts with.
        SharedPreferences sp = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
        areaId = sp.getInt(Constants.KEY_USER_AREAID, -1);
        udb = UserDBOperation.getInstance(context);

        // Empty lists keep both fields non-null before any task replaces them.
        developmentUnits = new ArrayList<>();
        technicalSupports = new ArrayList<>();
        // Fills the panel with fixed entries at once, so the screen shows content without waiting
        // for the database.
        showYuXiView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_return:
                // Closes only this screen and returns to whatever started it.
                finish();
                break;
            case R.id.rl_version_update:
                // The check reads the server's version file off the main thread, then offers the
                // download or says the app is up to date.
                MobclickAgent.onEvent(context, "click_grzx_gy_bbjc");
                new Thread(new CheckAppUpdate(context, true)).start();
                break;
            case R.id.rl_recommendation_feedback:
                MobclickAgent.onEvent(context, "click_grzx_gy_jyfk");
                // Each menu row logs its own analytics event before opening its target screen.
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.rl_service_agreement:
                MobclickAgent.onEvent(context, "click_grzx_gy_fwxy");
                startActivity(new Intent(this, ServiceAgreementActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 得到处理后的电话号码字符串，用于拨号
     *
     */
    private String getNewPhone(String phone) {
        // Anything after the extension marker "转" is dropped before dialling. Then all hyphens
        // are removed. For example, "010-1234567转8001" becomes
        // "010-1234567" and then "0101234567"; "400-000-0000" becomes "4000000000".
        if (phone.contains("转")) {
            // split drops trailing empty strings, so "021-7654321转" with nothing after the marker
            // still yields "021-7654321".
            phone = phone.split("转")[0];
        }
        if (phone.indexOf("-") == 3 && phone.indexOf("-") == 4) {
            phone = phone;
        } else if (phone.contains("-")) {
            // replace removes every hyphen, not just the first, so "0-1-2" becomes "012".
            phone = phone.replace("-", "");
        } else {
            phone = phone;
        }
        return phone;
    }

    /**
     * Only attached to TextViews in init, which makes the cast below hold for every click it
     * receives.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The number is read from the view's current text, so it is whatever
            // setPhoneVisibleState or the layout last put there.
            String phone = ((TextView) v).getText().toString();
            phone = getNewPhone(phone);
            // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; the user
            // still has to place the call.
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            context.startActivity(intent);
        }
    };

    /**
     * 根据电话号码来设置显示状态
     */
    private void setPhoneVisibleState(String telephone, View view, TextView... tvs) {
        // Null or empty telephone hides the whole row; the slot views inside keep their earlier
        // state.
        if (TextUtils.isEmpty(telephone)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            // Numbers are separated by commas only; a fourth or later part is never shown. A
            // string made only of commas splits to zero parts, so no branch runs and the slots
            // keep their earlier visibility and text.
            String[] phones = telephone.split(",");
            if (phones.length == 1) {
                tvs[0].setVisibility(View.VISIBLE);
                tvs[1].setVisibility(View.GONE);
                tvs[2].setVisibility(View.GONE);
                tvs[0].setText(phones[0]);
                // The underline is applied after setText so it covers the new number.
                TextUtil.setUnderline(tvs[0], context, R.color.main_color);
            } else if (phones.length == 2) {
                tvs[0].setVisibility(View.VISIBLE);
                tvs[1].setVisibility(View.VISIBLE);
                tvs[2].setVisibility(View.GONE);
                tvs[0].setText(phones[0]);
                tvs[1].setText(phones[1]);
                TextUtil.setUnderline(tvs[0], context, R.color.main_color);
                TextUtil.setUnderline(tvs[1], context, R.color.main_color);
            } else if (phones.length >= 3) {
                tvs[0].setVisibility(View.VISIBLE);
                tvs[1].setVisibility(View.VISIBLE);
                tvs[2].setVisibility(View.VISIBLE);
                tvs[0].setText(phones[0]);
                tvs[1].setText(phones[1]);
                tvs[2].setText(phones[2]);
                TextUtil.setUnderline(tvs[0], context, R.color.main_color);
                TextUtil.setUnderline(tvs[1], context, R.color.main_color);
                TextUtil.setUnderline(tvs[2], context, R.color.main_color);
            }
        }
    }

    /**
     * 根据公司名称，地址来设置显示状态
     *
     * @param view        控制地址部分是否显示
     */
    private void setNameAndAddress(String companyName, String address, View view, TextView... tvs) {
        // 公司名字
        tvs[0].setText(companyName);
        /* tvs[1]地址 */

        if (TextUtils.isEmpty(address)) {
            // The address TextView keeps any older text, but it is no longer visible once its row
            // is hidden.
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            tvs[1].setText(address);
        }
    }

    /**
     * Hides the whole unit panel and shows the fallback block with its two layout-defined numbers.
     */
    private void showDefaultView() {
        devInfoContainer.setVisibility(View.GONE);
        devInfoDefault.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the panel from constants: one development unit with a name but no numbers or address,
     * and one technical-support unit with a name, one number and an address; the second and third
     * blocks of each kind stay hidden.
     */
    private void showYuXiView(){
        devInfoContainer.setVisibility(View.VISIBLE);
        devInfoDefault.setVisibility(View.GONE);
        // 开发单位处理逻辑
            about_kfdw_title_tv.setVisibility(View.VISIBLE);
            ll_container_dev_one.setVisibility(View.VISIBLE);
            ll_container_dev_two.setVisibility(View.GONE);
            ll_container_dev_three.setVisibility(View.GONE);
        // The first development unit gets no number row at all: the row and its three slots are
        // hidden directly rather than through setPhoneVisibleState.
        findViewById(R.id.ll_phone_container_dev_one).setVisibility(View.GONE);
            about_dev_phone_one_1.setVisibility(View.GONE);
            about_dev_phone_one_2.setVisibility(View.GONE);
            about_dev_phone_one_3.setVisibility(View.GONE);
           String companyName = "示例开发单位";
           // An empty address makes setNameAndAddress hide the first development unit's address
           // row.
           String address = "";
            setNameAndAddress(companyName, address, ll_address_container_dev_one, about_kfdw_one,
                    about_dev_address_one);

        // 技术支持逻辑处理
            // 显示"技术支持"
            tv_jszc_text.setVisibility(View.VISIBLE);
            ll_tech_container_one.setVisibility(View.VISIBLE);
            ll_tech_container_two.setVisibility(View.GONE);
            ll_tech_container_three.setVisibility(View.GONE);
            // One number with no comma, so only the first of the three slots shows, underlined;
            // tapping it runs getNewPhone and dials 4000000000.
            String telephone = "400-0000000";
            setPhoneVisibleState(telephone, ll_phone_container_tech_one, about_tech_phone_one_1, about_tech_phone_one_2,
                    about_tech_phone_one_3);
            String companyName1 = "示例技术支持单位";
            // Non-empty, so setNameAndAddress shows the first technical-support unit's address
            // row.
            String address1 = "示例市示例路1号（000000）";
            setNameAndAddress(companyName1, address1, ll_address_container_tech_one, about_company_name_tech_one,
                    about_address_tech_one);
    }

    /**
     * 获得开发单位和技术支持信息
     */
    class GetDevInfoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // 获得开发单位信息
            developmentUnits = udb.getDevInfos(String.valueOf(areaId), 0);
            // Both queries use the area id as a string, for example area 12 becomes "12"; type 0
            // fills the development list and type 1 the technical-support list, and each call
            // replaces its field.
            technicalSupports = udb.getDevInfos(String.valueOf(areaId), 1);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(areaId == -1){
                // No stored area means no lists are shown at all, whatever the queries returned.
                showDefaultView();
            }else{
            int devUnitSize = developmentUnits.size();
            int techSupSize = technicalSupports.size();
            // 这里只显示开发单位和技术支持其中之一或全部都显示
            if (devUnitSize <= 0 && techSupSize <= 0) {
                showDefaultView();
            } else {
                devInfoDefault.setVisibility(View.GONE);
                devInfoContainer.setVisibility(View.VISIBLE);
                // 开发单位处理逻辑
                if (devUnitSize == 0) {//无开发
                    about_kfdw_title_tv.setVisibility(View.GONE);
                    ll_container_dev_one.setVisibility(View.GONE);
                    ll_container_dev_two.setVisibility(View.GONE);
                    ll_container_dev_three.setVisibility(View.GONE);
                } else if (devUnitSize == 1) {//一个开发
                    about_kfdw_title_tv.setVisibility(View.VISIBLE);
                    ll_container_dev_one.setVisibility(View.VISIBLE);
                    ll_container_dev_two.setVisibility(View.GONE);
                    ll_container_dev_three.setVisibility(View.GONE);
                    // Block k always gets entry k of the list: its numbers through
                    // setPhoneVisibleState and its name and address through setNameAndAddress.
                    String telephone = developmentUnits.get(0).getTelephone();
                    setPhoneVisibleState(telephone, ll_phone_container_dev_one, about_dev_phone_one_1, about_dev_phone_one_2,
                            about_dev_phone_one_3);
                    String companyName = developmentUnits.get(0).getCompanyName();
                    String address = developmentUnits.get(0).getAddress();
                    setNameAndAddress(companyName, address, ll_address_container_dev_one, about_kfdw_one,
                            about_dev_address_one);
                } else if (devUnitSize == 2) {//两个开发
                    about_kfdw_title_tv.setVisibility(View.VISIBLE);
                    ll_container_dev_one.setVisibility(View.VISIBLE);
                    ll_container_dev_two.setVisibility(View.VISIBLE);
                    ll_container_dev_three.setVisibility(View.GONE);
                    String telephone = developmentUnits.get(0).getTelephone();
                    setPhoneVisibleState(telephone, ll_phone_container_dev_one, about_dev_phone_one_1, about_dev_phone_one_2,
                            about_dev_phone_one_3);
                    String telephone2 = developmentUnits.get(1).getTelephone();
                    setPhoneVisibleState(telephone2, ll_phone_container_dev_two, about_dev_phone_two_1, about_dev_phone_two_2,
                            about_dev_phone_two_3);
                    String companyName = developmentUnits.get(0).getCompanyName();
                    String address = developmentUnits.get(0).getAddress();
                    setNameAndAddress(companyName, address, ll_address_container_dev_one, about_kfdw_one,
                            about_dev_address_one);
                    String companyName2 = developmentUnits.get(1).getCompanyName();
                    String address2 = developmentUnits.get(1).getAddress();
                    setNameAndAddress(companyName2, address2, ll_address_container_dev_two, about_kfdw_two,
                            about_dev_address_two);
                } else if (devUnitSize >= 3) {//三个开发
                    about_kfdw_title_tv.setVisibility(View.VISIBLE);
                    ll_container_dev_one.setVisibility(View.VISIBLE);
                    ll_container_dev_two.setVisibility(View.VISIBLE);
                    ll_container_dev_three.setVisibility(View.VISIBLE);
                    String telephone = developmentUnits.get(0).getTelephone();
                    setPhoneVisibleState(telephone, ll_phone_container_dev_one, about_dev_phone_one_1, about_dev_phone_one_2,
                            about_dev_phone_one_3);
                    String telephone2 = developmentUnits.get(1).getTelephone();
                    setPhoneVisibleState(telephone2, ll_phone_container_dev_two, about_dev_phone_two_1, about_dev_phone_two_2,
                            about_dev_phone_two_3);
                    String telephone3 = developmentUnits.get(2).getTelephone();
                    setPhoneVisibleState(telephone3, ll_phone_container_dev_three, about_dev_phone_three_1,
                            about_dev_phone_three_2, about_dev_phone_three_3);
                    String companyName = developmentUnits.get(0).getCompanyName();
                    String address = developmentUnits.get(0).getAddress();
                    setNameAndAddress(companyName, address, ll_address_container_dev_one, about_kfdw_one,
                            about_dev_address_one);
                    String companyName2 = developmentUnits.get(1).getCompanyName();
                    String address2 = developmentUnits.get(1).getAddress();
                    setNameAndAddress(companyName2, address2, ll_address_container_dev_two, about_kfdw_two,
                            about_dev_address_two);
                    String companyName3 = developmentUnits.get(2).getCompanyName();
                    String address3 = developmentUnits.get(2).getAddress();
                    setNameAndAddress(companyName3, address3, ll_address_container_dev_three, about_kfdw_three,
                            about_dev_address_three);
                }
                // 技术支持逻辑处理
                if (techSupSize == 0) {//无技术支持
                    tv_jszc_text.setVisibility(View.GONE);
                    ll_tech_container_one.setVisibility(View.GONE);
                    ll_tech_container_two.setVisibility(View.GONE);
                    ll_tech_container_three.setVisibility(View.GONE);
                } else if (techSupSize == 1) {//一个技术支持
                    // 显示"技术支持"
                    tv_jszc_text.setVisibility(View.VISIBLE);
                    ll_tech_container_one.setVisibility(View.VISIBLE);
                    ll_tech_container_two.setVisibility(View.GONE);
                    ll_tech_container_three.setVisibility(View.GONE);
                    String telephone = technicalSupports.get(0).getTelephone();
                    setPhoneVisibleState(telephone, ll_phone_container_tech_one, about_tech_phone_one_1, about_tech_phone_one_2,
                            about_tech_phone_one_3);
                    String companyName = technicalSupports.get(0).getCompanyName();
                    String address = technicalSupports.get(0).getAddress();
                    setNameAndAddress(companyName, address, ll_address_container_tech_one, about_company_name_tech_one,
                            about_address_tech_one);
                } else if (techSupSize == 2) {//两个技术支持
                    tv_jszc_text.setVisibility(View.VISIBLE);
                    ll_tech_container_one.setVisibility(View.VISIBLE);
                    ll_tech_container_two.setVisibility(View.VISIBLE);
                    ll_tech_container_three.setVisibility(View.GONE);
                    String telephone = technicalSupports.get(0).getTelephone();
                    setPhoneVisibleState(telephone, ll_phone_container_tech_one, about_tech_phone_one_1, about_tech_phone_one_2,
                            about_tech_phone_one_3);
                    String telephone2 = technicalSupports.get(1).getTelephone();
                    setPhoneVisibleState(telephone2, ll_phone_container_tech_two, about_tech_phone_two_1, about_tech_phone_two_2,
                            about_tech_phone_two_3);
                    String companyName = technicalSupports.get(0).getCompanyName();
                    String address = technicalSupports.get(0).getAddress();
                    setNameAndAddress(companyName, address, ll_address_container_tech_one, about_company_name_tech_one,
                            about_address_tech_one);
                    String companyName2 = technicalSupports.get(1).getCompanyName();
                    String address2 = technicalSupports.get(1).getAddress();
                    setNameAndAddress(companyName2, address2, ll_address_container_tech_two, about_company_name_tech_two,
                            about_address_tech_two);
                } else if (techSupSize >= 3) {//三个技术支持
                    tv_jszc_text.setVisibility(View.VISIBLE);
                    ll_tech_container_one.setVisibility(View.VISIBLE);
                    ll_tech_container_two.setVisibility(View.VISIBLE);
                    ll_tech_container_three.setVisibility(View.VISIBLE);
                    String telephone = technicalSupports.get(0).getTelephone();
                    setPhoneVisibleState(telephone, ll_phone_container_tech_one, about_tech_phone_one_1, about_tech_phone_one_2,
                            about_tech_phone_one_3);
                    String telephone2 = technicalSupports.get(1).getTelephone();
                    setPhoneVisibleState(telephone2, ll_phone_container_tech_two, about_tech_phone_two_1, about_tech_phone_two_2,
                            about_tech_phone_two_3);
                    String telephone3 = technicalSupports.get(2).getTelephone();
                    setPhoneVisibleState(telephone3, ll_phone_container_tech_three, about_tech_phone_three_1,
                            about_tech_phone_three_2, about_tech_phone_three_3);
                    String companyName = technicalSupports.get(0).getCompanyName();
                    String address = technicalSupports.get(0).getAddress();
                    setNameAndAddress(companyName, address, ll_address_container_tech_one, about_company_name_tech_one,
                            about_address_tech_one);
                    String companyName2 = technicalSupports.get(1).getCompanyName();
                    String address2 = technicalSupports.get(1).getAddress();
                    setNameAndAddress(companyName2, address2, ll_address_container_tech_two, about_company_name_tech_two,
                            about_address_tech_two);
                    String companyName3 = technicalSupports.get(2).getCompanyName();
                    String address3 = technicalSupports.get(2).getAddress();
                    setNameAndAddress(companyName3, address3, ll_address_container_tech_three, about_company_name_tech_three,
                            about_address_tech_three);
                }

            }
            }
        }
    }


}
