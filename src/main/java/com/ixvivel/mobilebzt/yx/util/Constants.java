/*
 * Application-wide configuration and mutable global state as static fields: server and share URLs,
 * external-storage paths, SharedPreferences key names, the signed-in user's profile values,
 * ContentObserver URIs and two helpers reading the preferences file. Most fields are not final, so
 * any code can reassign them, and all of them return to these initial values when the process
 * restarts. The storage paths are computed once at class load.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.ixvivel.mobilebzt.yx.bean.CustomizeGroup;
import com.ixvivel.mobilebzt.yx.bean.VoteSelectJson;
import com.ixvivel.mobilebzt.yx.net.info.Category;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class Constants {

    /**
     * Not final, so the server base can be switched at runtime.
     */
    public static String HOST = "http://www.standards.example";
    public static final String APP_NAME = "标准通";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String APP_ICON_URL = "http://www.standards.example/Images/icon_yuxibzt.png";
    public static final String APP_SHARE_URL = "http://www.standards.example/IntegralShare/Index";

    public static String U_HOME_PAGE_WEB_TITLE;

    /** SDCards */
    public static String SDPATH = Environment.getExternalStorageDirectory()
            .getPath() + File.separator;
    /**
     * Built the same way as SDPATH, so it ends up in the same hidden folder as path below.
     */
    public static String UNZIP_CACHE_PAHT = Environment.getExternalStorageDirectory()
            .getPath() + File.separator +".jky/com.ixvivel.mobilebzt.yx/html/";

    /**
     * The database and its backup sit in the same folder as path, each under its own file name.
     */
    public static String LOCATAL_DB_PATH = SDPATH + ".jky/com.ixvivel.mobilebzt.yx/jkybzt.db";

    public static String LOCATAL_BACK_DB_PATH = SDPATH
            + ".jky/com.ixvivel.mobilebzt.yx/jkybzt_backup.db";
    public static String path=SDPATH+".jky/com.ixvivel.mobilebzt.yx";

    public static String dbName="Mobile_bzt.db";

    /*********** 首页 标准代更新 用type typeid保存 ***********/
    public static Map<Integer, List<Category>> typeMaps = new HashMap<>();
    /**
     * A plain HashMap shared without synchronization.
     */
    public static boolean isFirstToStdReadFra = true;

    // 用户具体信息
    public static String KEY_BUY_DATA = "buy_data";
    /**
     * These are key names inside the SP_FILE_NAME preferences file, not the values themselves; the
     * U_ fields below hold the in-memory copies.
     */
    public static String KEY_USER_NAME = "key_user_name";
    public static String KEY_USER_NICK_NAME = "key_user_nick_name";
    public static String KEY_USER_IMG_URL = "key_user_img_url";
    public static String KEY_USER_PASSWORD = "key_user_password";
    public static String KEY_USER_TYPE = "key_user_type";
    public static String KEY_USER_TOKEN = "key_user_token";
    public static String KEY_USER_ID = "key_user_id";
    // 登录方式 LOGIN_WAY：1 密码，2 短信验证码
    public static String KEY_LOGIN_WAY = "key_login_way";
    public static String KEY_TO_SERVICE_PROJECT = "key_to_service_project";
    public static String KEY_IS_GET_DATA = "is_get_data";
    public static String KEY_USER_HOME_PAGE_WEB_URL = "key_user_home_page_web_url";
    public static String KEY_USER_HOME_PAGE_WEB_TITLE = "key_user_home_page_web_title";
    public static String KEY_PROJECT_ID = "key_project_id";

    // 当前用户选择区域的areaId
    public static String KEY_USER_AREAID = "selected_areaid";
    public static String KEY_LASTMODIFIED = "lastModified";

    // 用户信息
    public static String U_USER_ID = "";
    /**
     * Profile values are kept as strings, with counts defaulting to "0" instead of a number.
     */
    public static String U_PHONE_NUMBER = "";
    public static String U_NICK_NAME = "";
    public static String U_IMG_URL = "";
    public static String U_SIGNATURE = "";
    /**
     * Kept as a string like the fields around it, so it must be parsed before doing arithmetic.
     */
    public static String U_CONCERNCOUNT = "0";
    public static String U_FANSCOUNT = "0";
    public static String U_STATUS = "0";
    public static String U_INTEGRAL = "0";
    public static String U_TOKEN = "";
    public static String U_ORGRNAME = "";

    // 用户身份
    public static int U_USER_TYPE = 2;
    // 登录跳转位置
    public static int LOGIN_WAY = 1;
    // 服务对象
    public static int SERVICE_OBJECT = 2;
    // 用户首页webview的url
    public static String U_HOME_PAGE_WEB_URL = "";
    // 用户未读的消息数
    public static int U_MSG_COUNT = 0;

    // 登录方式
    public static int LOGIN_TYPE = -1;

    /********** sp存储的东西 *******/

    public static String SP_FILE_NAME = "sp_file_name";
    /**
     * A static int, so its value resets to 0 on each new process.
     */
    public static int SHARE_FLAG = 0;
    public static String SP_PROJECT_ID = "SP_PROJECT_ID";

    // 是否草稿
    public static String sp_cancle = "cancle";

    // 是否发送
    public static String IS_SEND = "isSend";

    // 是否记住密码
    public static String IS_REMBER_PW = "is_rember_pw";

    // 是否显示高级搜索
    public static String IS_SHOW_ADVANCED = "is_show_advanced";

    // 标准代更新Id
    public static String GCLX_ID = "GCLX_ID";

    // 标准代更新Id
    public static String ZYLX_ID = "ZYLX_ID";

    // 标准代更新Id
    public static String FWDX_ID = "FWDX_ID";

    // 标准代更新Id
    public static String YWLX_ID = "YWLX_ID";

    // 工程库是否已经进行了初始化请求的时间戳
    public static String INIT_ALL_TIME_STAMP = "init_all_time_stamp";
    // 存储最新的录制直播视频返回的ID
    public static String staRecordId="";
    //存储最新的项目ID
    public static String projectID="";
    //存储当前回收站的项目与查看报告的项目状态
    public static int category=1;
    public static int CREATELIVE=-1;

    // 存储推送的内容
    public static String RECEIVE_MSG="receive_msg";

    /**
     * Starts empty and is reassigned by whatever code sets the current standard.
     */
    public static String standardId="";

    /**
     * Static lists that are never replaced; callers change them in place, so their contents
     * persist across screens.
     */
    public static List<CustomizeGroup.Group> selectGroups = new ArrayList<>();

    /**
     * 抽样标准
     */
    public static List<VoteSelectJson.VoteSelectStand> mBallotBoxStandards = new ArrayList<>();
    //保存更新包的提交成功后的返回值
    public static int UPDATE_PACKET=60001;
    /**
     * Starts false until some code sets it.
     */
    public static boolean isUpdate=false;
    /******* 注册到contentobserver的Uri *********/
    // 工程计量里有 增加, 删除，搜索到过程计量表, 过程计量表的 增加，删除检查记录,登录
    public static final Uri PRO_AND_CKRECORD = Uri
            .parse("content://observer/pro_and_ckRecord_change");
    // 用于关联项目提交添加到
    public static final Uri ADDCCJLBZPB = Uri
            .parse("content://observer/proadd_Addccjlbzpb");
    // 用于关联项目提交添加到
    public static final Uri CCJLBZPB = Uri
            .parse("content://observer/proadd_ccjlbzpb");
    // 用于关联项目提交添加修改到
    public static final Uri UPDATEFCJLUPDATE = Uri
            .parse("content://observer/pro_updatefcjlbzpb");

    // 工程服务
    public static final Uri ADDBZPB = Uri
            .parse("content://observer/proadd_bzpb");// 用于关联项目提交添加到bzpb数据

    /**
     * Final like the other observer URIs, so both sides register and notify on identical values.
     */
    public static final Uri FCJLUPDATE = Uri
            .parse("content://observer/proadd_fcjlbzpb");// 用于关联项目提交添加修改到fcjlbzpb数据

    // Project表监管 抽查 服务
    public static final Uri PROJECT = Uri.parse("content://observer/pro_data_change");

    // 用于关联操作失败 更改qdwc状态成功
    public static final Uri UPDATEFCJLUPDATEOK = Uri.parse("content://observer/pro_updatefcjlbzpbok");

    /**是否可以更新*/
    public static boolean isupdatePersonalinfo = true;

    public static String filePhth = "";
    public static String CUR_TAB = "";

    public static String SAVE_APP_NAME = "save_app_name";

    /**
     * Starts false at each process start; it is not read back from preferences here.
     */
    public static boolean LOGIN_SUCCESS=false;

    /**
     * Reads the token from the preferences file in private mode (0) and returns "" if none was
     * ever stored; it is separate from the in-memory U_TOKEN field.
     */
    public static String getToken(final Context context) {
        return context.getSharedPreferences(Constants.SP_FILE_NAME, 0)
                .getString(Constants.KEY_USER_TOKEN, "");
    }

    /**
     * Opens the same file and mode as getToken, so values written through it are what getToken
     * reads.
     */
    public static SharedPreferences getPreferences(final Context context) {
        SharedPreferences sp =
                context.getSharedPreferences(Constants.SP_FILE_NAME, 0);
        return sp;
    }
}
