/*
 * Runs the registration screen, where the user enters a phone number, password, SMS code and an
 * optional invitation code, and picks an area from a dialog built from local_area_data.json. The
 * stored area id is read from SharedPreferences in onCreate, and mapSelected (region type to area
 * id) drives which grid cell is shown green in the dialog. A text watcher enables the code button
 * only while the phone field holds a valid number. Both network requests share one callback, which
 * branches on the request flag. A successful registration saves the user to the database, static
 * Constants and preferences, notifies observers and closes the screen.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AbstractListViewAdapter;
import com.ixvivel.mobilebzt.yx.bean.AreaBean;
import com.ixvivel.mobilebzt.yx.bean.AreaInfo;
import com.ixvivel.mobilebzt.yx.bean.User;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParser;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.ixvivel.mobilebzt.yx.util.TimeButton;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.ixvivel.mobilebzt.yx.view.MyGridView;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private UserDBOperation udb;
    private SharedPreferences sp;

    private View mReturn;
    private EditText et_select_area, et_username, et_password, et_verification_code;
    private Button btn_select_area;
    /**
     * Maps a region type name (AreaBean.Type) to the selected area id; AreaAdapter reads it to
     * color the selected cell, and its click handler rewrites it.
     */
    public Map<String, Integer> mapSelected;
    private TimeButton mBtGetCode;

    /**
     * Region names used in two places: the first one is seeded when no area is stored, and the
     * area click handler clears the other regions' entries.
     */
    private String[] localities = { "华北地区", "东北地区", "华东地区", "中南地区", "西南地区", "西北地区" };
    private List<AreaBean> areaBeans;
    /**
     * Holds -1 when no area has been chosen; it is sent as a string with the register request and
     * saved back to preferences on success.
     */
    private int mAreaId;
    private Dialog areaDialog;
    /**
     * Copied from the form in register() so the asynchronous callback can store them; the password
     * stays plain here and is hashed with md5Encrypt only when sent or persisted.
     */
    private String userName, password;
    private EditText mYqmEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_register_new);

        context = this;
        udb = UserDBOperation.getInstance(context);

        sp = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
        // Defaults to -1 when the key is absent, which findView treats as no stored area.
        mAreaId = sp.getInt(Constants.KEY_USER_AREAID, -1);
        Log.e("dev_a", "地区id为：" + mAreaId);
        findView();
    }

    private void findView() {

        mapSelected = new HashMap<String, Integer>();

        // With no stored area, the first region is mapped to id 1, so an area with id "1" under
        // that region is drawn green; mAreaId itself stays -1 until an area is tapped.
        if(mAreaId == -1){
            mapSelected.put(localities[0], 1);
        }

        mReturn = findViewById(R.id.iv_return);

        et_select_area = (EditText) findViewById(R.id.et_select_area);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        mYqmEt = (EditText) findViewById(R.id.et_invitation_code);
        mBtGetCode = (TimeButton) findViewById(R.id.btn_get_verification_code);

        // The code button starts gray and disabled; only the watcher on et_username turns it on,
        // once the number passes Utils.isMobileNO.
        mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
        mBtGetCode.setTextColor(getResources().getColor(R.color.white));
        mBtGetCode.setEnabled(false);
        et_username.addTextChangedListener(watcher);

        mReturn.setOnClickListener(this);
        mBtGetCode.setOnClickListener(this);

        btn_select_area = (Button) findViewById(R.id.btn_select_area);
        btn_select_area.setOnClickListener(this);

        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_return).setOnClickListener(this);

        areaBeans  = JsonParser.getAreas("local_area_data.json" , context);

        String areaName = "";
        // Looks up the stored id in every region to get its display name and seed mapSelected. The
        // labelled break only leaves the inner loop, so if two regions share the id, both get
        // entries and the later name wins. With mAreaId -1 nothing matches and areaName stays
        // empty. Integer.valueOf throws on a non-numeric id.
        for (AreaBean areaBean : areaBeans) {
            loop:for (AreaInfo info : areaBean.area) {
                if (mAreaId == Integer.valueOf(info.get_id())) {
                    areaName = info.getName();
                    this.mapSelected.put(areaBean.Type, Integer.valueOf(info.get_id()));
                    break loop;
                }
            }
        }

        et_select_area.setText(areaName);

        // With no resolved name the text field itself opens the dialog and the button is hidden;
        // otherwise the button is shown and the field gets no listener here.
        if (TextUtils.isEmpty(et_select_area.getText().toString().trim())) {
            btn_select_area.setVisibility(View.GONE);
            et_select_area.setOnClickListener(this);
        } else {
            btn_select_area.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both return controls do the same thing: they start LoginActivity and finish this screen.
        switch (v.getId()) {

        case R.id.iv_return:
            Intent it = new Intent();
            it.setClass(RegisterActivity.this, LoginActivity.class);
            startActivity(it);
            finish();
            break;

        case R.id.btn_get_verification_code://获取验证码
            getVerifyCode();
            break;

        case R.id.btn_register:
            register();
            break;

        case R.id.et_select_area:
            // Skips opening the dialog while one is showing, since showSelectAreaDialog builds a
            // new Dialog on each call.
            if (areaDialog != null && areaDialog.isShowing()) {
                return;
            }
            showSelectAreaDialog();
            break;

        case R.id.btn_select_area:
            if (areaDialog != null && areaDialog.isShowing()) {
                return;
            }
            showSelectAreaDialog();
            break;

        case R.id.btn_return:
            Intent intent = new Intent();
            intent.setClass(RegisterActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the MobclickAgent analytics session for this screen; onPause closes it with the
        // matching call.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 注册
     */
    private void register() {
        // Checks run in order and the first failure shows a toast and returns: empty fields,
        // password length, phone format, password equal to phone, then network. Length is measured
        // after trim, so "12345" (5) fails and an 18-character password passes.
        String name = et_username.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String verification_code = et_verification_code.getText().toString().trim();
        String code = mYqmEt.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            showShortToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showShortToast("请输入密码");
            return;
        }
        if (TextUtils.isEmpty(verification_code)) {
            showShortToast("请输入验证码");
            return;
        }

        if (password.length() < 6 || password.length() > 18) {//对注册密码的长度规则
            showShortToast("密码长度必须是6~18位有效字符");
            return;
        }

        if (!Utils.isMobileNO(name)) {
            showShortToast("手机号码格式错误");
            return;
        }

        if(name.equals(password)){
            showShortToast("用户名和密码不能相同");
            return;
        }

        if (!Utils.checkNetInfo(RegisterActivity.this)) {
            showShortToast("网络连接不可用!");
            return;
        }

        // Kept in fields because the response handler runs later and needs the exact values that
        // were sent.
        this.userName = name;
        this.password = password;
        KeyBoardUtils.hideSoftInput(this);//隐藏软件盘
        // The "registerUser" flag is what the callback matches to pick the registration branch;
        // the invitation code may be an empty string.
        MobileEduService.getInstance().registerUserNew("registerUser", String.valueOf(mAreaId), name, Utils.md5Encrypt(password) , verification_code, code, callback);
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        String mobile = et_username.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showShortToast("请输入手机号");
            return;
        }

        if (!Utils.isMobileNO(mobile)) {//判断手机号格式
            showShortToast("手机号码格式错误");
            return;
        }
        // Uses the "verifyCode" flag so the shared callback routes the reply to the code branch.
        MobileEduService.getInstance().getVerifyCode("verifyCode", mobile, String.valueOf(1), callback);

    }

    /**
     * 请求结果回调
     */
    private RequestCallBack<String> callback = new RequestCallBackModel<String>(this) {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String flag = responseInfo.getRequestFlag();
            if ("registerUser".equals(flag)) {//注册
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int errorCode = jsonObject.getInt("errorCode");
                    // Success steps run in order: insert the user row, set the static Constants,
                    // write each preference with its own commit, reset the purchase set, store the
                    // area id, notify LOGIN_STATE_CHANGED, then finish. A missing key such as
                    // "weburl" throws after the insert and the toast, so the later writes are
                    // skipped and the screen stays open.
                    if (errorCode == 1) {//注册成功
                        String token = jsonObject.getString("token");
                        Constants.U_USER_ID = jsonObject.getString("userId");

                        User user = new User();
                        user.setUserId(jsonObject.getString("userId"));
                        user.setUserName(userName);
                        user.setUserType(jsonObject.getInt("userType"));
                        udb.insertUser(user);

                        String msg = "注册成功";
                        showShortToast(msg);

                        Constants.U_TOKEN = token;
                        Constants.U_PHONE_NUMBER = userName;
                        Constants.U_USER_TYPE = jsonObject.getInt("userType");
                        Constants.U_USER_ID = jsonObject.getString("userId");
                        Constants.U_HOME_PAGE_WEB_URL = jsonObject.getString("weburl");//给URL赋值
                        Constants.U_HOME_PAGE_WEB_TITLE = jsonObject.getString("webtitle");
                        getSharedPreferences(Constants.SP_FILE_NAME,Context.MODE_PRIVATE).edit().putString(Constants.KEY_USER_HOME_PAGE_WEB_URL,Constants.U_HOME_PAGE_WEB_URL).commit();
                        getSharedPreferences(Constants.SP_FILE_NAME,Context.MODE_PRIVATE).edit().putString(Constants.KEY_USER_HOME_PAGE_WEB_TITLE,Constants.U_HOME_PAGE_WEB_TITLE).commit();
                        getSharedPreferences(Constants.SP_FILE_NAME,Context.MODE_PRIVATE).edit().putString(Constants.KEY_USER_TOKEN,token).commit();
                        getSharedPreferences(Constants.SP_FILE_NAME,Context.MODE_PRIVATE).edit().putString(Constants.KEY_USER_NAME,userName).commit();
                        getSharedPreferences(Constants.SP_FILE_NAME,Context.MODE_PRIVATE).edit().putString(Constants.KEY_USER_PASSWORD, Utils.md5Encrypt(password)).commit();
                        getSharedPreferences(Constants.SP_FILE_NAME,Context.MODE_PRIVATE).edit().putInt(Constants.KEY_USER_TYPE,Constants.U_USER_TYPE).commit();

                        // Putting a new empty set under KEY_BUY_DATA replaces any purchase records
                        // left by a previous account.
                        Set<String> set = new HashSet<String>();//清除购买记录
                        getSharedPreferences(Constants.SP_FILE_NAME,Context.MODE_PRIVATE).edit().putStringSet(Constants.KEY_BUY_DATA,set).commit();
                        getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).edit().putInt(Constants.KEY_USER_AREAID, mAreaId).commit();

                        MyApplication.getInstance().updateObserver(MyApplication.LOGIN_STATE_CHANGED, null, null);

                        finish();
                    } else if (errorCode == 2) {
                        String msg = jsonObject.getString("msg");
                        showShortToast(msg);
                    } else if (errorCode == 3) {
                        jsonObject.getString("msg");
                        showShortToast("注册失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else if("verifyCode".equals(flag)){//获取验证码
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int errorCode = jsonObject.getInt("errorCode");
                    if(errorCode == 1){
                        String msg = "获取验证码成功";
                        showShortToast(msg);
                    }else if(errorCode == 2){
                        String msg = jsonObject.getString("msg");
                        showShortToast(msg);
                    }else if(errorCode == 3){
                        String msg = "此手机号已注册";
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    showShortToast("获取验证码失败");
                    e.printStackTrace();
                }
            }
        }
    };




    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            String mobile = et_username.getText().toString().trim();
            System.out.println("dev_b======"+mobile);
            if (TextUtils.isEmpty(mobile)) {
                mBtGetCode.setEnabled(false);
                mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
                mBtGetCode.setTextColor(getResources().getColor(R.color.white));
            } else {
                if (!Utils.isMobileNO(mobile)) {//判断手机号格式
                    mBtGetCode.setEnabled(false);
                    mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
                    mBtGetCode.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code));
                    mBtGetCode.setTextColor(getResources().getColor(R.color.white));
                    mBtGetCode.setEnabled(true);
                }
            }
        }
    };





    /**
     * Builds a fresh dialog and adapters on each call, so selections made earlier show up when it
     * is reopened. The width is 4/5 of the screen width using integer division first: 1080/5*4 =
     * 864, and 1083/5*4 is also 864.
     */
    private void showSelectAreaDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.area_dialog_layout, null);

        ListView lv_area = (ListView) view.findViewById(R.id.lv_area);
        lv_area.setAdapter(new SelectLocalityAdapter(context, areaBeans));

        areaDialog = new Dialog(context, R.style.filletDialog);
        areaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        areaDialog.setContentView(view);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point outSize = new Point();
        display.getSize(outSize);
        areaDialog.getWindow().setLayout(outSize.x / 5 * 4, WindowManager.LayoutParams.WRAP_CONTENT);

        areaDialog.show();
    }

    /**
     * One list row per region: a label plus a grid whose AreaAdapter is created again on every
     * getView, tagged with that row's region type.
     */
    class SelectLocalityAdapter extends AbstractListViewAdapter<AreaBean> {

        public SelectLocalityAdapter(Context context, int counts) {
            super(context, counts);
        }

        public SelectLocalityAdapter(Context context, List<AreaBean> lists) {
            super(context, lists);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Uses the ViewHolder pattern, so recycled rows skip the inflate and findViewById
            // calls and only rebind the text and grid adapter.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_area, parent, false);

                holder.mTvLocality = (TextView) convertView.findViewById(R.id.tv_locality);
                holder.mGvArea = (MyGridView) convertView.findViewById(R.id.gv_area);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AreaBean areaBean = lists.get(position);
            holder.mTvLocality.setText(areaBean.Type + "：");

            List<AreaInfo> areas = areaBean.area;
            holder.mGvArea.setAdapter(new AreaAdapter(areas, areaBean.Type, context));
            return convertView;
        }

        class ViewHolder {
            TextView mTvLocality;
            MyGridView mGvArea;
        }
    }

    /**
     * Fills one region's grid; type is the key into mapSelected that decides which cell of this
     * grid is highlighted.
     */
    class AreaAdapter extends BaseAdapter {

        private List<AreaInfo> areas;
        private Context context;
        private String type;

        public AreaAdapter() {
        }

        public AreaAdapter(List<AreaInfo> areas, String type, Context context) {
            this.areas = areas;
            this.context = context;
            this.type = type;
        }

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public Object getItem(int position) {
            return areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.area_select_item, parent, false);
            }
            // Assumes the root of area_select_item is a TextView; the cast fails otherwise.
            final TextView textView = (TextView) convertView;
            Integer areaId = mapSelected.get(type);
            // A cell is green only when its id equals the id mapped for this region; with no entry
            // every cell is black.
            if (areaId != null) {
                Log.e("dev_a", "areaId :   " + areaId);
                if (areaId.equals(Integer.valueOf(areas.get(position).get_id()))) {
                    textView.setTextColor(getResources().getColor(R.color.green_));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                textView.setTextColor(getResources().getColor(R.color.black));
            }
            textView.setText(areas.get(position).getName());
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    textView.setText(areas.get(position).getName());
                    // Tapping the area already selected removes this region's entry. Any other tap
                    // first clears the other regions' entries, leaving one highlighted region,
                    // then maps this one. In both cases the tapped area becomes mAreaId and is
                    // shown in the field.
                    if (Integer.valueOf(areas.get(position).get_id()).equals(mapSelected.get(type))) {
                        mapSelected.remove(type);
                    } else {
                        for (String local : localities) {
                            if (!local.equals(type)) {
                                mapSelected.remove(local);
                            }
                        }
                        mapSelected.put(type, Integer.valueOf(areas.get(position).get_id()));
                    }

                    mAreaId = Integer.parseInt(areas.get(position).get_id());
                    et_select_area.setText(areas.get(position).getName());
                    // After a choice the text field stops opening the dialog, and the visible
                    // button takes over that role.
                    et_select_area.setClickable(false);
                    btn_select_area.setVisibility(View.VISIBLE);
                    // Refreshes only this grid; other regions' grids pick up the cleared entries
                    // when the dialog is rebuilt.
                    notifyDataSetChanged();
                    areaDialog.dismiss();

                }
            });
            return convertView;
        }
    }
}
