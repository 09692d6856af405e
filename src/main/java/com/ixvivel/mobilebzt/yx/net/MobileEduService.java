/*
 * Gives the app one shared object for its server calls: each method turns its arguments into named
 * string fields, posts them to a server path and returns before the reply arrives. A typical call
 * creates a fresh RequestParams, tags it with the caller's request flag, adds fields in a fixed
 * order and hands everything to HttpUtils.send together with the caller's RequestCallBack, which
 * then receives the response. Several methods read the current user's token or id from Constants,
 * and the live-room methods read CurLiveInfo, so those static values must be filled in before the
 * call, because the body carries whatever they hold at that moment. A few methods break the
 * pattern: getAreaByLocation issues a GET with a hand-built query string, uploadLivePic posts to a
 * literal URL, and uploadProject and uploadPhoto send a RequestParams the caller has built.
 */
package com.ixvivel.mobilebzt.yx.net;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.livinghelper.HttpRequestUrl;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * Thin wrapper over the shared HttpUtils executor. Each method builds a RequestParams body, tags
 * it with the caller's request flag where one is given, and sends it to one fixed HttpRequestUrl
 * endpoint. No method returns a result; the outcome reaches the caller only through the
 * RequestCallBack it passes in.
 */
public class MobileEduService {

    public static Context context;
    /**
     * Shared HttpUtils client taken from MyApplication; every request this class sends goes
     * through it, so any settings made on the application's HttpUtils apply to all of these calls.
     */
    private HttpUtils executor = null;
    /**
     * Set once by getInstance and reused afterwards, so the executor captured when it was
     * constructed serves the singleton for its whole life.
     */
    private static MobileEduService instance;

    private MobileEduService() {
        // executor is still null here from its field initializer, so construction always fetches
        // the client from MyApplication; MyApplication.getInstance() must therefore be ready
        // before the first getInstance call.
        if (executor == null) {
            executor = MyApplication.getInstance().getHttpUtils();
        }
    }

    public static MobileEduService getInstance() {
        // Creates the instance on first use only; every later call returns that same object and
        // never rebuilds the executor.
        if (instance == null) {
            instance = new MobileEduService();
        }
        return instance;
    }

    /**
     * 注册
     */
    public <T> void registerUser_New(String requestFlag, final String userName,
                                     final String password, final String verifyCode, RequestCallBack<T> requestCallBack) {
        // Posts the three account fields with no invite code to REGISTERUSER_NEW; registerUser
        // differs by adding the invite under the key code and using another endpoint.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("password", password);
        params.addBodyParameter("verifyCode", verifyCode);

        params.setRequestFlag(requestFlag);
        executor.send(HttpMethod.POST, HttpRequestUrl.REGISTERUSER_NEW, params, requestCallBack);
    }

    public <T> void registerUser(String requestFlag, final String userName,
                                 final String password, final String verifyCode, String invite, RequestCallBack<T> requestCallBack) {
        // Same three account fields as registerUser_New plus the invite under the key code, sent
        // to REGISTERUSER; there is no check on invite, so the code field is added whether or not
        // it holds text.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("password", password);
        params.addBodyParameter("verifyCode", verifyCode);
        params.addBodyParameter("code", invite);
        params.setRequestFlag(requestFlag);
        executor.send(HttpMethod.POST, HttpRequestUrl.REGISTERUSER, params, requestCallBack);
    }

    /**
     * 注册 修改版本
     */
    public <T> void registerUserNew(String requestFlag, final String areaId, final String userName,
                                    final String password, final String verifyCode, String invite, RequestCallBack<T> requestCallBack) {
        // Extends the registerUser body with areaId placed first and posts it to REGISTERUSER_2;
        // every other field matches registerUser key for key, including the invite under code.
        RequestParams params = new RequestParams();
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("password", password);
        params.addBodyParameter("verifyCode", verifyCode);
        params.addBodyParameter("code", invite);
        params.setRequestFlag(requestFlag);
        executor.send(HttpMethod.POST, HttpRequestUrl.REGISTERUSER_2, params, requestCallBack);
    }

    public <T> void inviteApply(String requestFlag, String token, String inviteCode, RequestCallBack<T> requestCallBack) {
        // Sends an invite code for the account named by token; the code travels under the same
        // key, code, that the register methods use for their invite value.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("code", inviteCode);
        params.setRequestFlag(requestFlag);
        executor.send(HttpMethod.POST, HttpRequestUrl.INVITEAPPLY, params, requestCallBack);
    }

    /**
     * 获取图像新闻
     */
    public <T> void getPhotoNews(String requestFlag, RequestCallBack<T> requestCallBack) {
        // The body holds only the request flag: no filter, area or paging field is sent, so every
        // call makes the identical request to GETPHOTONEWS.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETPHOTONEWS, params, requestCallBack);
    }

    /**
     * 获取新闻
     */
    public <T> void getNews(String requestFlag, int articletype, int newdState, int catory, int pageNum, int pageCount, String areaid, RequestCallBack<T> requestCallBack) {
        // Every numeric argument is turned into decimal text by concatenation with an empty
        // string, so pageNum 2 is sent as "2" and pageCount 20 as "20".
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("articleType", articletype + ""); //  1 要闻、2 地产 、3水务 、4其它
        // A newdState of 0 sends newsState as an empty string instead of "0"; any other value is
        // sent as its number, so 4 goes out as "4".
        if (newdState == 0) {
            params.addBodyParameter("newsState", ""); // 0 热点要闻 、 1 重大项目 、2建工要闻、3 名人 、4 图片新闻、5 标准大全、6 书籍、7字典  8 广联达（电信）
        } else {
            params.addBodyParameter("newsState", newdState + "");
        }
        params.addBodyParameter("newsType", catory + "");// 0 全部 、 1 专题推送、2 门户推荐  、4  资讯广场大条  5 资讯广场日历
        params.addBodyParameter("pageNum", pageNum + "");  // 0 第一页 ，1 第二页
        params.addBodyParameter("pageCount", pageCount + ""); // 20个
        // areaid is passed through as the caller's string with no conversion or empty check,
        // unlike the int fields above it.
        params.addBodyParameter("areaid", areaid);

        executor.send(HttpMethod.POST, HttpRequestUrl.GETNEWS, params, requestCallBack);
    }

    /**
     * 获取系统消息
     */
    public <T> void getUserMsg(String requestFlag, RequestCallBack<T> requestCallBack) {
        // Takes the token from the static Constants.U_TOKEN rather than an argument, so that field
        // must hold the current user's token before this is called.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", Constants.U_TOKEN);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETUSERMSG, params, requestCallBack);
    }

    /**
     * 获取系统消息个数
     */
    public <T> void getMsgCount(String requestFlag, RequestCallBack<T> requestCallBack) {
        // Uses the same static token source as getUserMsg and sends it as the only field, to
        // GETMSGCOUNT.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", Constants.U_TOKEN);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETMSGCOUNT, params, requestCallBack);
    }

    /**
     * 阅读消息
     */
    public <T> void readMsg(String requestFlag, String _id, RequestCallBack<T> requestCallBack) {
        // _id names the message to mark as read; it is sent under the key id alongside the static
        // token from Constants.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", Constants.U_TOKEN);
        params.addBodyParameter("id", _id);
        executor.send(HttpMethod.POST, HttpRequestUrl.READMSG, params, requestCallBack);
    }

    /**
     * 获取会计图谱
     */
    public <T> void getKjtgPhoto(String category, String requestFlag, RequestCallBack<T> requestCallBack) {
        // Paging is fixed at pageNum "1" with pageCount "20", so this method cannot ask for any
        // later page; category is sent under the key catory.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("catory", category);
        params.addBodyParameter("pageNum", "1");
        params.addBodyParameter("pageCount", "20");
        executor.send(HttpMethod.POST, HttpRequestUrl.GETKJTGPHOTO, params, requestCallBack);
    }

    /**
     * 获取直播视频首页banner列表
     */
    public <T> void getReplayLiveBanner(String requestFlag, RequestCallBack<T> requestCallBack) {
        // As in getKjtgPhoto, paging is fixed at pageNum "1" and pageCount "20", and no other
        // filter is sent.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("pageNum", "1");
        params.addBodyParameter("pageCount", "20");
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_REPLAY_LIVE_BANNER, params, requestCallBack);
    }

    /**
     * 获取回播直播列表
     */
    public <T> void getReplayLiveList(String requestFlag, RequestCallBack<T> requestCallBack) {
        // Identifies the viewer only by Constants.U_USER_ID under selfId; no paging fields are
        // added, so the list size is left to the server.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值

        params.addBodyParameter("selfId", Constants.U_USER_ID);

        executor.send(HttpMethod.POST, HttpRequestUrl.GET_REPLAY_LIVELIST, params, requestCallBack);
    }

    /**
     * 获取本地回播视频列表
     */
    public <T> void getLocalLiveVideoList(int pageIndex, int pageSize, String courseTypeId, String orderField,
                                          String requestFlag, RequestCallBack<T> requestCallBack) {
        // pageSize and pageIndex are sent as decimal text, so pageIndex 0 with pageSize 10 gives
        // "0" and "10"; courseTypeId and orderField pass through as strings.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("pageIndex", pageIndex + "");
        params.addBodyParameter("courseTypeId", courseTypeId);// 1.重大项目 2,大家谈 3,语音访谈 4,视频访谈
        params.addBodyParameter("orderField", orderField);
        params.addBodyParameter("selfId", Constants.U_USER_ID);

        // The sort direction is fixed to desc, so callers choose only which field orders the list,
        // never the direction.
        params.addBodyParameter("order", "desc");
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_LOCAL_VIDEO_LIST_3, params, requestCallBack);
    }

    /**
     * 获取正在直播视频直播列表
     */
    public <T> void getLivingVideoList(int pageIndex, int pageSize,
                                       RequestCallBack<T> requestCallBack) {
        // No request flag is set on these params, unlike the methods around it; the current user
        // goes in as selfId from Constants.U_USER_ID.
        RequestParams params = new RequestParams();
        // 请求参数的名称和对应的值
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("pageIndex", pageIndex + "");
        params.addBodyParameter("selfId", Constants.U_USER_ID);


        executor.send(HttpMethod.POST, HttpRequestUrl.GET_LIVELIST, params, requestCallBack);
    }


    /**
     * 获取本地回播视频详细信息
     */
    public <T> void getLocalLiveDetail(String requestFlag, String videoId, RequestCallBack<T> requestCallBack) {
        // userId comes from Constants.U_USER_ID rather than an argument, and videoId from the
        // caller; both are sent as given.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("userId", Constants.U_USER_ID);
        params.addBodyParameter("videoId", videoId);

        executor.send(HttpMethod.POST, HttpRequestUrl.GET_LOCAL_LIVE_DETAIL_2, params, requestCallBack);
    }

    /**
     * 获取会计图谱数据
     */
    public <T> void getKjtgData(String requestFlag, String keyword, int t1, int t2, String areaid, int pageNum, int pageCount, RequestCallBack<T> requestCallBack) {
        // keyword, areaid and the paging fields are always sent; only t1 and t2 are conditional.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("keyword", keyword);
        // Zero means no filter for t1 and t2: a zero value leaves that field out entirely, so t1 =
        // 0 and t2 = 5 produce a body with t2 = "5" and no t1 field.
        if (t1 != 0) {
            params.addBodyParameter("t1", t1 + "");
        }
        if (t2 != 0) {
            params.addBodyParameter("t2", t2 + "");
        }
        params.addBodyParameter("areaid", areaid);
        params.addBodyParameter("pageNum", pageNum + "");
        params.addBodyParameter("pageCount", pageCount + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.GETKJTGDATA, params, requestCallBack);
    }


    /**
     * 手机，ipad端登录，获取token
     *
     * @param requestFlag   请求标记
     * @param mobilePhone   手机号码
     * @param verifyCode    短信验证码
     * @param deviceId      设备uuid
     * @param devicetokens  设备uuid
     * @param deviceType    1：android 2：ios
     * @param deviceName    设备号
     * @param mobileType    1：android 2：ios
     * @param requestCallBack
     * @param <T>
     */
    public <T> void yxLoginSmsDevice(String requestFlag, String mobilePhone, String verifyCode,
                                     String deviceId, String devicetokens, int deviceType, String deviceName, String mobileType, RequestCallBack<T> requestCallBack) {
        // Logs in by phone number and SMS code; the phone goes under userName, the same key
        // yxLoginDevice uses for its user name.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("userName", mobilePhone);
        params.addBodyParameter("verifyCode", verifyCode);
        params.addBodyParameter("deviceId", deviceId);
        params.addBodyParameter("devicetokens", devicetokens);
        // deviceType is an int turned into its decimal text, while mobileType arrives as a string
        // and is passed through unchanged.
        params.addBodyParameter("deviceType", String.valueOf(deviceType));
        params.addBodyParameter("deviceName", deviceName);
        params.addBodyParameter("mobileType", mobileType);
        // edition is a fixed literal sent on every call; yxLoginDevice and getYxVerifyCode send
        // the same literal, so a change must be made in all three places to keep them in step.
        params.addBodyParameter("edition", "530400");
        executor.send(HttpMethod.POST, HttpRequestUrl.YX_LOGINSMS_DEVICE, params, requestCallBack);
    }

    /**
     * 设置密码
     *
     * @param requestFlag
     * @param token
     * @param password
     * @param requestCallBack
     * @param <T>
     */
    public <T> void setPassword(String requestFlag, String token,
                                String password, RequestCallBack<T> requestCallBack) {
        // Posts a new password with the caller's token; unlike alterPassword no old password is
        // sent, so the token alone authorises the change.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("password", password);
        executor.send(HttpMethod.POST, HttpRequestUrl.SETPASSWORD, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param standardId
     * @param requestCallBack
     * @param <T>
     * @Title: getStandardInfo
     * @Description: 查询标准
     * @return: void
     */
    public <T> void getStandardInfo(String requestFlag, String standardId,
                                    final RequestCallBack<T> requestCallBack) {

        // The standard id is sent under the capitalised key Id, not standardId as most other
        // methods here use.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("Id", standardId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETSTANDARDINFO, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param token
     * @param areaId
     * @param keyword
     * @param pageNum
     * @param pageCount
     * @param requestCallBack
     * @param <T>
     * @Title: searchCompany
     * @Description: 根据地区ID和关键字 查询公司名称
     * @return: void
     */
    public <T> void searchCompany(String requestFlag, String token,
                                  int areaId, String keyword, int pageNum, int pageCount,
                                  RequestCallBack<T> requestCallBack) {

        // Every field is present in each request; only the areaId value is adjusted, and the int
        // paging values are sent as decimal text.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        // An areaId of 35 is sent as an empty string and any other id as its decimal text, so 12
        // becomes "12" while 35 becomes "".
        params.addBodyParameter("areaId", areaId == 35 ? "" : String.valueOf(areaId));
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("pageNum", String.valueOf(pageNum));
        params.addBodyParameter("pageCount", String.valueOf(pageCount));

        executor.send(HttpMethod.POST, HttpRequestUrl.SEARCHCOMPANY, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param token
     * @param companyid
     * @param name
     * @param remark
     * @param requestCallBack
     * @param <T>
     * @Title: joinCompany
     * @Description: 用户申请加入公司
     * @return: void
     */
    public <T> void joinCompany(String requestFlag, String token,
                                String companyid, String name, String remark,
                                RequestCallBack<T> requestCallBack) {

        // None of the four fields is optional: token, companyid, name and remark are all added
        // even when a caller passes empty text.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("companyid", companyid);
        params.addBodyParameter("name", name);
        params.addBodyParameter("remark", remark);

        executor.send(HttpMethod.POST, HttpRequestUrl.JOINCOMPANY, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param requestCallBack
     * @param <T>
     * @Title: getStandards
     * @Description: 获取全部标准
     * @return: void
     */
    public <T> void getStandards(String requestFlag,
                                 final RequestCallBack<T> requestCallBack) {

        // Posts a body that carries only the request flag, so each call makes the identical
        // request to GETSTANDARDS.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        executor.send(HttpMethod.POST, HttpRequestUrl.GETSTANDARDS, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param requestCallBack
     * @param <T>
     * @Title: getArea
     * @Description: 获取全部地区
     * @return: void
     */
    public <T> void getArea(String requestFlag, final RequestCallBack<T> requestCallBack) {

        // Like getStandards, the body carries only the request flag; every call fetches the same
        // area list.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        executor.send(HttpMethod.POST, HttpRequestUrl.GETAREA, params,
                requestCallBack);
    }

    /**
     * 根据位置获取地区
     */
    public <T> void getAreaByLocation(String lon, String lat, final RequestCallBack<T> requestCallBack) {

        // Builds the query by plain string concatenation, so lon "116.4" and lat "39.9" give the
        // endpoint followed by ?lng=116.4&lat=39.9; no RequestParams is passed, so this request
        // carries no request flag and no body.
        executor.send(HttpMethod.GET, HttpRequestUrl.GET_AREA_BY_LOCATION + "?lng=" + lon + "&lat=" + lat, null,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param requestCallBack
     * @param <T>
     * @Title: getItems
     * @Description: 获取全部专业
     * @return: void
     */
    public <T> void getItems(String requestFlag, final RequestCallBack<T> requestCallBack) {

        // Posts an empty body tagged with the request flag; no filter is sent, so all items come
        // back in one call.
        RequestParams params = new RequestParams();
        // 请求参数的名称和对应的值
        params.setRequestFlag(requestFlag);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETITEMS, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param Chapter
     * @param Standard
     * @param Area
     * @param OperationType
     * @param ProfessionType
     * @param ProjectType
     * @param ServiceType
     * @param item
     * @param requestCallBack
     * @param <T>
     * @Title: initAll
     * @Description: 不再使用initAll
     * @return: void
     */
    @Deprecated
    public <T> void initAll(String requestFlag, String Chapter, String Standard,
                            String Area, String OperationType, String ProfessionType, String ProjectType, String ServiceType,
                            String item, final RequestCallBack<T> requestCallBack) {

        // Each of the eight strings goes under a capitalised key of its own name, except item,
        // which goes under Item.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("Chapter", Chapter);
        params.addBodyParameter("Standard", Standard);
        params.addBodyParameter("Area", Area);
        params.addBodyParameter("OperationType", OperationType);
        params.addBodyParameter("ProfessionType", ProfessionType);
        params.addBodyParameter("ProjectType", ProjectType);
        params.addBodyParameter("ServiceType", ServiceType);
        params.addBodyParameter("Item", item);
        executor.send(HttpMethod.POST, HttpRequestUrl.INITALL, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param version
     * @param appVersion
     * @param apptype              1: andorid对应 2: IOS对应
     * @param dataType             0: 检查项和装备项 1: 检查项 2: 装备项
     * @param requestCallBack
     * @param <T>
     * @Title: initOrUpdate
     * @Description: 获取数据字典，如果版本不同，就从数据库中获取新数据
     * @return: void
     */
    public <T> void initOrUpdate(String requestFlag, String version,
                                 final String appVersion, String apptype,
                                 String dataType, final RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        System.out.println("zlw=======initOrUpdate====version====" + version + "==appVersion==" + appVersion + "====apptype==" + apptype + "===dataType==" + dataType);
        params.addBodyParameter("version", version);
        // appVersion is sent under the lowercase key appversion, while version, apptype and
        // dataType keep their argument names.
        params.addBodyParameter("appversion", appVersion);
        params.addBodyParameter("apptype", apptype);
        params.addBodyParameter("dataType", dataType);
        executor.send(HttpMethod.POST, HttpRequestUrl.INITORUPDATE, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param chapterId
     * @param requestCallBack
     * @param <T>
     * @Title: getChapterContent
     * @Description: 根据语句的Chapter_Id 获取语句的详细资料
     * @return: void
     */
    public <T> void getChapterContent(String requestFlag, String chapterId,
                                      final RequestCallBack<T> requestCallBack) {

        // chapterId is the only field, so the response depends on that id alone; no token is sent.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("chapterId", chapterId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETCHAPTERCONTENT, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param requestCallBack
     * @param <T>
     * @Title: getStandardItem
     * @Description: 获取标准和专业的对应关系
     * @return: void
     */
    public <T> void getStandardItem(String requestFlag,
                                    final RequestCallBack<T> requestCallBack) {

        // Only the request flag is set, so every call asks GETSTANDARDITEM for the same full
        // mapping.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        executor.send(HttpMethod.POST, HttpRequestUrl.GETSTANDARDITEM, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param requestCallBack
     * @param <T>
     * @Title: getItemChapter
     * @Description: 获取专业和语句的对应关系
     * @return: void
     */
    public <T> void getItemChapter(String requestFlag, final RequestCallBack<T> requestCallBack) {

        // Only the request flag is set, so every call asks GETITEMCHAPTER for the same full
        // mapping.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        executor.send(HttpMethod.POST, HttpRequestUrl.GETITEMCHAPTER, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param requestCallBack
     * @param <T>
     * @Title: getServiceObject
     * @Description: 获取所有的服务对象
     * @return: void
     */
    public <T> void getServiceObject(String requestFlag,
                                     final RequestCallBack<T> requestCallBack) {

        // Posts the request flag with no fields, so the same list of service objects is requested
        // each time.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETSERVICEOBJECT, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param projectType
     * @param professionalType
     * @param ServiceObject
     * @param requestCallBack
     * @param <T>
     * @Title: getAdvancedSearchCategory
     * @Description: 高级搜索，获取全部搜索条件
     * @return: void
     */
    public <T> void getAdvancedSearchCategory(String requestFlag, String projectType,
                                              String professionalType, String ServiceObject, final RequestCallBack<T> requestCallBack) {

        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // TextUtils.isEmpty treats null and "" alike, so each of the three filters is added only
        // when it holds text; passing all three empty posts a body with the flag alone.
        if (!TextUtils.isEmpty(projectType)) {
            params.addBodyParameter("projectType", projectType);
        }
        if (!TextUtils.isEmpty(professionalType)) {
            params.addBodyParameter("professionalType", professionalType);
        }
        if (!TextUtils.isEmpty(ServiceObject)) {
            params.addBodyParameter("ServiceObject", ServiceObject);
        }
        // 请求参数的名称和对应的值
        executor.send(HttpMethod.POST, HttpRequestUrl.GETADVANCEDSEARCHCATEGORY, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param itemId
     * @param isForced
     * @param standardId
     * @param requestCallBack
     * @param <T>
     * @Title: getChapters
     * @Description: 根据专业ID，获取语句的标题
     * @return: void
     */
    public <T> void getChapters(String requestFlag, String token, String itemId,
                                int isForced, String standardId, int pageNum, int pageCount, final RequestCallBack<T> requestCallBack) {

        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        if (!TextUtils.isEmpty(token)) {
            params.addBodyParameter("token", token);
        }
        if (!TextUtils.isEmpty(standardId)) {
            params.addBodyParameter("standardId", standardId);
        }
        params.addBodyParameter("isForced", String.valueOf(isForced));
        params.addBodyParameter("itemId", itemId);
        params.addBodyParameter("pageNum", pageNum + "");
        params.addBodyParameter("pageCount", pageCount + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.GETCHAPTERS, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param token
     * @param requestCallBack
     * @param <T>
     * @Title: getChaptersByStaId
     * @Description: 根据标准id获取全部规范标题
     * @return: void
     */
    public <T> void getChaptersByStaId(String requestFlag, String token,
                                       String standardId, String phoneId, final RequestCallBack<T> requestCallBack) {

        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // token + "" turns a null token into the text null instead of omitting the field, so token
        // is present in every request from this method.
        params.addBodyParameter("token", token + "");
        // standardId is added only when it holds text, while phoneId is added on every call with
        // no check.
        if (!TextUtils.isEmpty(standardId)) {
            params.addBodyParameter("standardId", standardId + "");
        }
        params.addBodyParameter("phoneId", phoneId);

        executor.send(HttpMethod.POST, HttpRequestUrl.GETCHAPTERSBYSTAID,
                params, requestCallBack);
    }

    /**
     * 获取新修订，当前不发送请求
     */
    public <T> void getNewRevision(String requestFlag, String token, String phoneId, RequestCallBack<T> requestCallBack) {
    }

    /**
     * @param requestFlag
     * @param token
     * @param requestCallBack
     * @param <T>
     * @Title: getFeedBacks
     * @Description: 获取全部的反馈信息
     * @return: void
     */
    public <T> void getFeedBacks(String requestFlag, String token,
                                 final RequestCallBack<T> requestCallBack) {

        // Sends only the caller's token, so the list returned is chosen by the account alone.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETFEEDBACKS, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param score
     * @param content
     * @param standardId
     * @param requestCallBack
     * @param <T>
     * @Title: uploadStandardEvaluation
     * @Description: 上传标准评价
     * @return: void
     */
    public <T> void uploadStandardEvaluation(String requestFlag, String token, final RequestCallBack<T> requestCallBack,
                                             int score, String content, String standardId) {

        // The callback parameter comes before score, content and standardId here, unlike the other
        // methods where it is last, so call sites must follow this order.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("token", token);
        // score is an int sent as decimal text, so a score of 4 goes out as "4".
        params.addBodyParameter("score", score + "");
        params.addBodyParameter("content", content);
        params.addBodyParameter("standardId", standardId);

        // Prints score, content and standardId on separate lines to standard output on every call,
        // after the body is filled and before the send.
        System.out.println("score:" + score + "\ncontent:" +
                content + "\nstandardId:" + standardId);

        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADSTANDARDEVALUATION,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param token
     * @param constructionUnitsId
     * @param requestCallBack
     * @param <T>
     * @Title: getEvaluationRecord
     * @Description: 获取全部的考核记录
     * @return: void
     */
    public <T> void getEvaluationRecord(String requestFlag, String token,
                                        String constructionUnitsId, final RequestCallBack<T> requestCallBack) {

        // Records are chosen by constructionUnitsId under the caller's token; both are added even
        // when empty.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("token", token);
        params.addBodyParameter("constructionUnitsId", constructionUnitsId);

        executor.send(HttpMethod.POST, HttpRequestUrl.GETEVALUATIONRECORD,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param token
     * @param requestCallBack
     * @param <T>
     * @Title: getConstructionUnits
     * @Description: 获取全部的施工单位
     * @return: void
     */
    public <T> void getConstructionUnits(String requestFlag, String token,
                                         final RequestCallBack<T> requestCallBack) {

        // Sends only the caller's token; the units returned depend on that account alone.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETCONSTRUCTIONUNITS,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param token
     * @param requestCallBack
     * @param <T>
     * @Title: getBuyRecord
     * @Description: 获取所有的购买记录
     * @return: void
     */
    public <T> void getBuyRecord(String requestFlag, String token, final RequestCallBack<T> requestCallBack) {

        // Takes the token as an argument, whereas getOrderList reads it from Constants.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETBUYRECORD, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param requestCallBack
     * @param <T>
     * @Title: getOrderList
     * @Description: 获取所有的购买历史
     * @return: void
     */
    public <T> void getOrderList(String requestFlag, final RequestCallBack<T> requestCallBack) {

        // Takes no token argument and reads Constants.U_TOKEN instead, so that field must be set
        // before calling.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", Constants.U_TOKEN);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETORDERLIST, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param orderId
     * @param requestCallBack
     * @param <T>
     * @Title: getOrderDetail
     * @Description: 获取订单详情
     * @return: void
     */
    public <T> void getOrderDetail(String requestFlag, String orderId, final RequestCallBack<T> requestCallBack) {

        // orderId is sent under ordernum, the same key orderCheck uses, and the token again comes
        // from Constants.U_TOKEN.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", Constants.U_TOKEN);
        params.addBodyParameter("ordernum", orderId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETORDERDETAIL, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param datas
     * @param requestCallBack
     * @param <T>
     * @Title: buyService
     * @Description: 购买标准
     * @return: void
     */
    public <T> void buyService(String requestFlag, String token, String datas,
                               final RequestCallBack<T> requestCallBack) {

        // datas is sent as one string field, so any list of items must already be serialised by
        // the caller into that single value.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("datas", datas);
        executor.send(HttpMethod.POST, HttpRequestUrl.BUYSERVICE, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param Oldepassword
     * @param Password
     * @param requestCallBack
     * @param <T>
     * @Title: alterPassword
     * @Description: 修改密码
     * @return: void
     */
    public <T> void alterPassword(String requestFlag, String token, String Oldepassword,
                                  final String Password, final RequestCallBack<T> requestCallBack) {

        // The old and new passwords go under Oldepassword and Password, with the capitals and
        // spelling shown here.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("token", token);
        params.addBodyParameter("Oldepassword", Oldepassword);
        params.addBodyParameter("Password", Password);
        executor.send(HttpMethod.POST, HttpRequestUrl.ALTERPASSWORD, params,
                requestCallBack);
    }

    /**
     * @param params
     * @param requestCallBack
     * @param <T>
     * @Title: uploadProject
     * @Description: 上传工程
     * @return: void
     */
    public <T> void uploadProject(RequestParams params, final RequestCallBack<T> requestCallBack) {

        // The caller builds the whole RequestParams, including any request flag; this method adds
        // only the endpoint, so anything the caller leaves out is not sent.
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADPROJECT, params,
                requestCallBack);
    }

    /**
     * @param token
     * @param requestCallBack
     * @param <T>
     * @Title: getProject
     * @Description: 获取所有工程
     * @return: void
     */
    public <T> void getProject(String requestFlag, String token,
                               final RequestCallBack<T> requestCallBack) {
        // Sends only the caller's token, so the projects returned depend on that account.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETPROJECT, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param token
     * @param projectId
     * @param requestCallBack
     * @param <T>
     * @Title: getStandardCheckRecord
     * @Description: 获取所有的检查记录
     * @return: void
     */
    public <T> void getStandardCheckRecord(String requestFlag, String token, String projectId,
                                           final RequestCallBack<T> requestCallBack) {
        // Paging is fixed at page "1" with "30" entries, so only the first thirty records of the
        // project can be fetched through this method.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("token", token);
        params.addBodyParameter("pageNum", "1");
        params.addBodyParameter("pageCount", "30");
        params.addBodyParameter("projectId", projectId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETSTANDARDCHECKRECORD,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param standardInspectionRecordsId
     * @param requestCallBack
     * @param <T>
     * @Title: getCheckItem
     * @Description: 获取一个检查记录中的记录项
     * @return: void
     */
    public <T> void getCheckItem(String requestFlag, String standardInspectionRecordsId,
                                 final RequestCallBack<T> requestCallBack) {
        // standardInspectionRecordsId selects one inspection record; getStandardEquip and
        // getSpotCheckRecords send the same single field to different endpoints.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("standardInspectionRecordsId", standardInspectionRecordsId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETCHECKITEM,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param standardInspectionRecordsId
     * @param requestCallBack
     * @param <T>
     * @Title: getStandardEquip
     * @Description: 获取一个检查记录中的装备项
     * @return: void
     */
    public <T> void getStandardEquip(String requestFlag, String standardInspectionRecordsId,
                                     final RequestCallBack<T> requestCallBack) {
        // Same single field as getCheckItem, but posted to GETSTANDARDEQUIP for the equipment part
        // of the record.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("standardInspectionRecordsId", standardInspectionRecordsId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETSTANDARDEQUIP,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param standardInspectionRecordsId
     * @param requestCallBack
     * @param <T>
     * @Title: getSpotCheckRecords
     * @Description: 获取一个检查记录中的抽查记录
     * @return: void
     */
    public <T> void getSpotCheckRecords(String requestFlag, String standardInspectionRecordsId,
                                        final RequestCallBack<T> requestCallBack) {
        // Same single field as getCheckItem, but posted to GETSPOTCHECKRECORDS for the spot checks
        // of the record.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("standardInspectionRecordsId", standardInspectionRecordsId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETSPOTCHECKRECORDS,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param spotCheckRecordsId
     * @param requestCallBack
     * @param <T>
     * @Title: getSpotCheckRecordDetail
     * @Description: 获取一个抽查记录的详细信息
     * @return: void
     */
    public <T> void getSpotCheckRecordDetail(String requestFlag, String spotCheckRecordsId,
                                             final RequestCallBack<T> requestCallBack) {
        // One spot check is selected by spotCheckRecordsId, the only field sent; no token is
        // included.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("spotCheckRecordsId", spotCheckRecordsId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETSPOTCHECKRECORDDETAIL,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param score
     * @param id
     * @param token
     * @param projectId
     * @param requestCallBack
     * @param <T>
     * @Title: uploadStandardCheckRecord
     * @Description: 上传一个标准检查记录
     * @return: void
     */
    public <T> void uploadStandardCheckRecord(String requestFlag, String score, String evaluate, String id, String token, String projectId,
                                              String checkTime, final RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("id", id);
        params.addBodyParameter("token", token);
        params.addBodyParameter("projectId", projectId);
        params.addBodyParameter("checkTime", checkTime);
        // score and evaluate are optional: each is added only when it holds text, so a record
        // without a score omits the field instead of sending an empty value.
        if (!TextUtils.isEmpty(score)) {
            params.addBodyParameter("score", score);
        }
        if (!TextUtils.isEmpty(evaluate)) {
            params.addBodyParameter("evaluate", evaluate);
        }
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADSTANDARDCHECKRECORD,
                params, requestCallBack);
    }

    /**
     * Overload with no score or evaluate; it sends id, token, projectId and checkTime
     * unconditionally to the same UPLOADSTANDARDCHECKRECORD endpoint.
     */
    public <T> void uploadStandardCheckRecord(String requestFlag, String id, String token, String projectId,
                                              String checkTime, final RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("id", id);
        params.addBodyParameter("token", token);
        params.addBodyParameter("projectId", projectId);
        params.addBodyParameter("checkTime", checkTime);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADSTANDARDCHECKRECORD,
                params, requestCallBack);
    }

    /**
     * 上传标准检查记录 - 新增type参数
     *
     * @param requestFlag
     * @param id
     * @param token
     * @param projectId
     * @param checkTime
     * @param type              1项目自检
     * @param requestCallBack
     * @param <T>
     */
    public <T> void uploadStandardCheckRecord(String requestFlag, String id, String token, String projectId,
                                              String checkTime, int type, final RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("id", id);
        params.addBodyParameter("token", token);
        params.addBodyParameter("projectId", projectId);
        params.addBodyParameter("checkTime", checkTime);
        // type is an int sent as decimal text, so type 1 goes out as "1"; the other four fields
        // match the overload above.
        params.addBodyParameter("type", String.valueOf(type));
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADSTANDARDCHECKRECORD,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param staRecordId
     * @param items
     * @param requestCallBack
     * @param <T>
     * @Title: uploadCheckItem
     * @Description: 上传检查项
     * @return: void
     */
    public <T> void uploadCheckItem(String requestFlag, String staRecordId, String items,
                                    final RequestCallBack<T> requestCallBack) {
        // items is sent as one pre-serialised string; no token is included, so the record id alone
        // identifies the target.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("standardInspectionRecordsId", staRecordId);
        params.addBodyParameter("items", items);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADCHECKITEM,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param staRecordId
     * @param standardEquips
     * @param token
     * @param requestCallBack
     * @param <T>
     * @Title: uploadStandardEquip
     * @Description: 上传装备项
     * @return: void
     */
    public <T> void uploadStandardEquip(String requestFlag, String staRecordId, String standardEquips, String token,
                                        final RequestCallBack<T> requestCallBack) {
        // Sends the record id, the serialised equipment string and the token; all three are added
        // without checks.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("standardInspectionRecordsId", staRecordId);
        params.addBodyParameter("standardEquips", standardEquips);
        params.addBodyParameter("token", token);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADSTANDARDEQUIP,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param staRecordId
     * @param records
     * @param requestCallBack
     * @param <T>
     * @Title: uploadSpotCheckRecords
     * @Description: 上传一组标准抽查记录
     * @return: void
     */
    public <T> void uploadSpotCheckRecords(String requestFlag, String staRecordId, String records, String token,
                                           final RequestCallBack<T> requestCallBack) {
        // Same three fields as uploadSCRecords; the two methods differ only in endpoint.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("standardInspectionRecordsId", staRecordId);
        params.addBodyParameter("records", records);
        params.addBodyParameter("token", token);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADSPOTCHECKRECORDS,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param staRecordId
     * @param records
     * @param requestCallBack
     * @param <T>
     * @Title: uploadSCRecords
     * @Description: 上传一组标准抽查记录
     * @return: void
     */
    public <T> void uploadSCRecords(String requestFlag, String staRecordId, String records, String token,
                                    final RequestCallBack<T> requestCallBack) {
        // Body matches uploadSpotCheckRecords field for field but goes to NEW_UPLOAD_SCRECORD
        // instead.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("standardInspectionRecordsId", staRecordId);
        params.addBodyParameter("records", records);
        params.addBodyParameter("token", token);
        executor.send(HttpMethod.POST, HttpRequestUrl.NEW_UPLOAD_SCRECORD,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param records
     * @param requestCallBack
     * @param <T>
     * @Title: uploadSpecialCheckRecords
     * @Description: 上传一组专项检查记录
     * @return: void
     */
    public <T> void uploadSpecialCheckRecords(String requestFlag, String records,
                                              final RequestCallBack<T> requestCallBack) {
        // records is the only field, with no token, so the serialised string must carry everything
        // the server needs.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("records", records);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADSPECIALCHECKRECORDS,
                params, requestCallBack);
    }

    /**
     * Takes the same single string as uploadSpecialCheckRecords but sends it under
     * specialCheckDetails, to UPLOADSPECIALCHECKRECORDS_NEW.
     */
    public <T> void uploadSpecialCheckRecords_new(String requestFlag, String records,
                                                  final RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("specialCheckDetails", records);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADSPECIALCHECKRECORDS_NEW,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param records
     * @param requestCallBack
     * @param <T>
     * @Title: uploadReviewRecord
     * @Description: 上传一组标准修改记录
     * @return: void
     */
    public <T> void uploadReviewRecord(String requestFlag, String records,
                                       final RequestCallBack<T> requestCallBack) {
        // Sends one pre-serialised records string with no token to UPLOADREVIEWRECORD.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("records", records);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADREVIEWRECORD,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param records
     * @param requestCallBack
     * @param <T>
     * @Title: uploadSpecialCheckReviewRecord
     * @Description: 上传一组专项检查修改记录
     * @return: void
     */
    public <T> void uploadSpecialCheckReviewRecord(String requestFlag, String records,
                                                   final RequestCallBack<T> requestCallBack) {
        // Same body shape as uploadReviewRecord, posted to UPLOADSPECIALCHECKREVIEWRECORD instead.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("records", records);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADSPECIALCHECKREVIEWRECORD,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param token
     * @param requestCallBack
     * @param <T>
     * @Title: getBuyData
     * @Description: 获取购买标准数据
     * @return: void
     */
    public <T> void getBuyData(String requestFlag, String token, final RequestCallBack<T> requestCallBack) {
        // Sends only the caller's token; getBuyDataByArea adds an area filter to the same kind of
        // request.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETBUYDATA,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param token
     * @param AreaId
     * @param requestCallBack
     * @param <T>
     * @Title: getBuyDataByArea
     * @Description: 获取地区对应的标准
     * @return: void
     */
    public <T> void getBuyDataByArea(String requestFlag, String token, String AreaId, final RequestCallBack<T> requestCallBack) {
        // The area goes under the capitalised key AreaId and is added before the token.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("AreaId", AreaId);
        params.addBodyParameter("token", token);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETBUYDATABYAREA,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param evaluationRecordId
     * @param requestCallBack
     * @param <T>
     * @Title: getEvaluationRecordDetail
     * @Description: 获取单个考核记录的详细信息
     * @return: void
     */
    public <T> void getEvaluationRecordDetail(String requestFlag, String evaluationRecordId,
                                              final RequestCallBack<T> requestCallBack) {
        // A single record is chosen by evaluationRecordId, the only field sent.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("evaluationRecordId", evaluationRecordId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETEVALUATIONRECORDDETAIL,
                params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param id
     * @param checkTime
     * @param constructionUnitsId
     * @param constructionUnitsName
     * @param token
     * @param recordDetails
     * @param requestCallBack
     * @param <T>
     * @Title: uploadEvaluationRecord
     * @Description: 上传一个考核记录
     * @return: void
     */
    public <T> void uploadEvaluationRecord(String requestFlag, String id, int checkTime, String constructionUnitsId,
                                           String constructionUnitsName, String token, String recordDetails,
                                           final RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("id", id);
        // checkTime is an int here, unlike the string checkTime of the check-record uploads, and
        // is sent as decimal text.
        params.addBodyParameter("checkTime", checkTime + "");
        params.addBodyParameter("constructionUnitsId", constructionUnitsId);
        params.addBodyParameter("constructionUnitsName", constructionUnitsName);
        params.addBodyParameter("token", token);
        // recordDetails is one pre-serialised string holding the record lines.
        params.addBodyParameter("recordDetails", recordDetails);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADEVALUATIONRECORD,
                params, requestCallBack);
    }

    /**
     * @param params
     * @param requestCallBack
     * @param <T>
     * @Title: uploadPhoto
     * @Description: 上传图片
     * @return: void
     */
    public <T> void uploadPhoto(RequestParams params, final RequestCallBack<T> requestCallBack) {

        // Like uploadProject, the caller supplies the full RequestParams, including the image data
        // and any request flag.
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADPHOTO, params,
                requestCallBack);
    }

    /**
     * @param token
     * @param nickName
     * @param img
     * @param requestCallBack
     * @param <T>
     * @Title: updateUserInfo
     * @Description: 更新用户信息
     * @return: void
     */
    public <T> void updateUserInfo(String token, String nickName,
                                   String img, final RequestCallBack<T> requestCallBack) {

        // No request flag is set; the nickname goes under name and extension is always "jpg"
        // whatever img holds.
        RequestParams params = new RequestParams();
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("name", nickName);
        params.addBodyParameter("extension", "jpg");
        params.addBodyParameter("img", img);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPDATEUSERINFO, params,
                requestCallBack);
    }

    /**
     * @param token
     * @param nickName
     * @param gender
     * @param area
     * @param introduction
     * @param requestCallBack
     * @param <T>
     * @Title: updateUserInfo
     * @Description: 更新用户信息(旧接口)
     * @return: void
     */
    public <T> void updateUserInfo(String token, String img, String nickName,
                                   int gender, String area, String introduction, final RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("name", nickName);
        params.addBodyParameter("img", img);
        params.addBodyParameter("extension", "jpg");
        // gender is an int sent as decimal text under sex, and introduction goes under signinfo;
        // the request is posted to UPDATEUSERINFOV1.
        params.addBodyParameter("sex", gender + "");
        params.addBodyParameter("area", area);
        params.addBodyParameter("signinfo", introduction);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPDATEUSERINFOV1, params, requestCallBack);
    }

    /**
     * 更新个人信息
     */
    public <T> void updateUserInfoNew(String token, String img, String nickName,
                                      int gender, String area, String introduction, final RequestCallBack<T> requestCallBack) {
        // Same body as the older updateUserInfo overload, field for field, but posted to
        // UPDATEUSERINFOV2 and again without a request flag.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("name", nickName);
        params.addBodyParameter("img", img);
        params.addBodyParameter("extension", "jpg");
        params.addBodyParameter("sex", gender + "");
        params.addBodyParameter("area", area);
        params.addBodyParameter("signinfo", introduction);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPDATEUSERINFOV2, params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param standardId
     * @param requestCallBack
     * @param <T>
     * @Title: getComments
     * @Description: 获取标准的点评
     * @return: void
     */
    public <T> void getComments(String requestFlag, final String standardId,
                                final RequestCallBack<T> requestCallBack) {

        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("standrdId", standardId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETCOMMENTS, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param id
     * @param requestCallBack
     * @param <T>
     * @Title: getFeedBackAnswer
     * @Description: 获取一个反馈内容
     * @return: void
     */
    public <T> void getFeedBackAnswer(String requestFlag, String id,
                                      final RequestCallBack<T> requestCallBack) {
        // The feedback is selected by id alone; getFeedBackAnswer_new sends it under feedbackId
        // together with a token and lastTime.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("id", id);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETFEEDBACKANSWER, params,
                requestCallBack);
    }

    /**
     * 获取答复列表 - new
     *
     * @param requestFlag
     * @param token
     * @param id
     * @param lastTime
     * @param requestCallBack
     * @param <T>
     */
    public <T> void getFeedBackAnswer_new(String requestFlag, String token, String id, String lastTime,
                                          final RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        // id is sent as feedbackId, and lastTime passes through as the caller's string.
        params.addBodyParameter("feedbackId", id);
        params.addBodyParameter("lastTime", lastTime);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETFEEDBACKANSWER_NEW, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param requestCallBack
     * @param <T>
     * @Title: getScores
     * @Description: 获取标准的得分
     * @return: void
     */
    public <T> void getScores(String requestFlag, final RequestCallBack<T> requestCallBack) {
        // Posts only the request flag, so every call makes the same request to GETSCORES.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETSCORES, params,
                requestCallBack);
    }

    /**
     * @param _id
     * @param type
     * @param requestCallBack
     * @param <T>
     * @Title: getPhotos
     * @Description: 获取规范的图片
     * @return: void
     */
    public <T> void getPhotos(String requestFlag, final String _id, final int type,
                              final RequestCallBack<T> requestCallBack) {

        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("id", _id);
        // type is an int sent as decimal text next to the id.
        params.addBodyParameter("type", type + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.GETPHOTOS, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param mobilePhone
     * @param flag
     * @param requestCallBack
     * @param <T>
     * @Title: getVerifyCode
     * @Description: 获取验证码
     * @return: void
     */
    public <T> void getVerifyCode(String requestFlag, String mobilePhone, String flag,
                                  final RequestCallBack<T> requestCallBack) {

        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("mobilePhone", mobilePhone);
        params.addBodyParameter("flag", flag);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETVERIFYCODE, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param requestCallBack
     * @param <T>
     * @Title: getVipTypes
     * @Description: 获取vip会员种类，vip包含那些内容
     * @return: void
     */
    public <T> void getVipTypes(String requestFlag, final RequestCallBack<T> requestCallBack) {

        // Posts only the request flag, so the same VIP type list is requested each time.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        executor.send(HttpMethod.POST, HttpRequestUrl.GETVIPTYPES, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param pageNum
     * @param pageCount
     * @param requestCallBack
     * @param <T>
     * @Title: getApplications
     * @Description: 获取app专区数据
     * @return: void
     */
    public <T> void getApplications(String requestFlag, final int pageNum, final int pageCount,
                                    final RequestCallBack<T> requestCallBack) {

        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("pageNum", pageNum + "");
        params.addBodyParameter("pageCount", pageCount + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.GETAPPLICATIONS, params,
                requestCallBack);
    }


    /**
     * @param requestFlag
     * @param token
     * @param serviceType
     * @param areaId
     * @param requestCallBack
     * @param <T>
     * @Title: buyVipService
     * @Description: 购买vip服务
     * @return: void
     */
    public <T> void buyVipService(String requestFlag, String token,
                                  String serviceType, String areaId, final RequestCallBack<T> requestCallBack) {

        // Same three fields as buyVipServiceWX; the two differ only in endpoint.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("serviceType", serviceType);
        params.addBodyParameter("areaId", areaId);
        executor.send(HttpMethod.POST, HttpRequestUrl.BUYVIPSERVICE, params,
                requestCallBack);
    }

    /**
     * @Title: buyVipServiceWX
     * @Description: 购买VIP服务微信
     */
    public <T> void buyVipServiceWX(String requestFlag, String token,
                                    String serviceType, String areaId, final RequestCallBack<T> requestCallBack) {

        // Body matches buyVipService field for field but goes to BUYVIPSERVICEWX.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("serviceType", serviceType);
        params.addBodyParameter("areaId", areaId);
        executor.send(HttpMethod.POST, HttpRequestUrl.BUYVIPSERVICEWX, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param token
     * @param ordernum
     * @param paytype
     * @param requestCallBack
     * @param <T>
     * @Title: orderCheck
     * @Description: 订单校验
     * @return: void
     */
    public <T> void orderCheck(String requestFlag, String token,
                               String ordernum, String paytype, final RequestCallBack<T> requestCallBack) {

        // ordernum and paytype pass through as the caller's strings, next to the token.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("ordernum", ordernum);
        params.addBodyParameter("paytype", paytype);
        executor.send(HttpMethod.POST, HttpRequestUrl.ORDERCHECK, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param companyName
     * @param fpAddress
     * @param stands
     * @param requestCallBack
     * @param <T>
     * @Title: buyStandardForZfb
     * @Description: 支付宝购买标准接口
     * @return: void
     */
    public <T> void buyStandardForZfb(String requestFlag, String companyName,
                                      String fpAddress, String stands, String years, final RequestCallBack<T> requestCallBack) {

        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", Constants.U_TOKEN);
        params.addBodyParameter("stands", stands);
        params.addBodyParameter("years", years);
        params.addBodyParameter("titile", companyName);
        params.addBodyParameter("address", fpAddress);
        executor.send(HttpMethod.POST, HttpRequestUrl.BUYSTANDARDFORZFB, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param companyName
     * @param fpAddress
     * @param stands
     * @param requestCallBack
     * @param <T>
     * @Title: buyStandardForWX
     * @Description: 微信购买标准接口
     * @return: void
     */
    public <T> void buyStandardForWX(String requestFlag, String companyName,
                                     String fpAddress, String stands, String years, final RequestCallBack<T> requestCallBack) {

        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", Constants.U_TOKEN);
        params.addBodyParameter("stands", stands);
        params.addBodyParameter("years", years);
        params.addBodyParameter("titile", companyName);
        params.addBodyParameter("address", fpAddress);
        executor.send(HttpMethod.POST, HttpRequestUrl.BUYSTANDARDFORWX, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param mobilePhone
     * @param password
     * @param verifyCode
     * @param requestCallBack
     * @param <T>
     * @Title: forgetPassword
     * @Description: 忘记密码
     * @return: void
     */
    public <T> void forgetPassword(String requestFlag, String mobilePhone, String password, String verifyCode,
                                   final RequestCallBack<T> requestCallBack) {

        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("userName", mobilePhone);
        params.addBodyParameter("verifyCode", verifyCode);
        params.addBodyParameter("newPassword", password);
        executor.send(HttpMethod.POST, HttpRequestUrl.FORGETPASSWORD, params,
                requestCallBack);
    }

    /**
     * @param requestFlag
     * @param mobilePhone
     * @param sign
     * @param requestCallBack
     * @param <T>
     * @Title: getToken
     * @Description: 获取用户的ServerToken
     * @return: void
     */
    public <T> void getToken(String requestFlag, String mobilePhone, String timeStamp, String sign, String deviceId, String devicetokens,
                             String deviceType, final RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("account", mobilePhone);
        params.addBodyParameter("timeStamp", timeStamp);
        params.addBodyParameter("sign", sign);
        params.addBodyParameter("deviceId", deviceId);
        params.addBodyParameter("devicetokens", devicetokens);
        params.addBodyParameter("deviceType", deviceType);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETTOKEN, params,
                requestCallBack);

    }

    /**
     * 上传反馈  旧的
     *
     * @param requestFlag
     * @param id
     * @param identification 1反馈 2答复
     * @param requestCallBack
     */
    public <T> void uploadFeedback(String requestFlag, String token, int identification,
                                   String id, String typeId, String contentId,
                                   String pointid, String standardId, String feedbackInfo, final RequestCallBack<T> requestCallBack) {
        // With identification 1 the chapter id is sent as an empty string, and with any other
        // value, such as 2, it carries pointid.
        String _pointid = identification == 1 ? "" : pointid;
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", id);
        params.addBodyParameter("feedbackType", typeId);
        params.addBodyParameter("feedbackTo", contentId);
        params.addBodyParameter("chapterId", _pointid);
        params.addBodyParameter("standardId", standardId);
        params.addBodyParameter("feedbackDescribe", feedbackInfo);

        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADFEEDBACK, params, requestCallBack);
    }


    /**
     * 上传反馈  - new
     *
     * @param requestFlag
     * @param token
     * @param id
     * @param pid            上一条id
     * @param feedbackInfo
     * @param requestCallBack
     * @param <T>
     */
    public <T> void uploadFeedback(String requestFlag, String token, String id, String pid, String feedbackInfo,
                                   final RequestCallBack<T> requestCallBack) {
        // Posts to the same UPLOADFEEDBACK endpoint as the older overload but sends pid in place
        // of the type, target, chapter and standard fields.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", id);
        params.addBodyParameter("pid", pid);
        params.addBodyParameter("feedbackDescribe", feedbackInfo);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADFEEDBACK, params, requestCallBack);
    }

    /**
     * 上传分享记录
     *
     * @param requestFlag
     * @param token
     * @param shareObject
     * @param requestCallBack
     * @param <T>
     */
    public <T> void getShareResult(String requestFlag, String token, int shareObject, final RequestCallBack<T> requestCallBack) {

        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        // shareObject is an int sent as decimal text beside the token.
        params.addBodyParameter("shareObject", String.valueOf(shareObject));
        executor.send(HttpMethod.POST, HttpRequestUrl.GETSHARERESULT, params,
                requestCallBack);
    }

    /**
     * 获取会员购买详情
     *
     * @param requestFlag
     * @param token
     * @param requestCallBack
     */
    public <T> void getMenberBuyDetails(String requestFlag, String token, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETMENBERBUYDETAILS, params, requestCallBack);
    }

    /**
     * 获取app专区详情
     *
     * @param requestFlag     请求tag
     * @param requestCallBack 请求回调
     */
    public <T> void getAppDetails(String requestFlag, String appId, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("appId", appId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETAPPDETAILS, params, requestCallBack);
    }

    /**
     * 获取专项考核列表
     */
    public <T> void getSpecialChecks(String requestFlag, String token, String prjectId,
                                     RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("projectId", prjectId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETSPECIALCHECKS, params, requestCallBack);
    }

    /**
     * 获取专项考核列表 - 新
     */
    public <T> void getSpecialChecksNew(String requestFlag, String token, String prjectId,
                                        RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("projectId", prjectId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETSPECIALCHECKSNEW, params, requestCallBack);
    }

    /**
     * 获取专项检查详情
     */
    public <T> void getSpecialCheckDetails(String requestFlag, String token, String specialCheckId,
                                           RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("specialCheckId", specialCheckId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETSPECIALCHECKDETAILS, params, requestCallBack);
    }

    /**
     * 获取专项检查详情 - 新
     */
    public <T> void getSpecialCheckDetailsNew(String requestFlag, String token, String specialCheckId,
                                              RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("specialCheckId", specialCheckId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETSPECIALCHECKDETAILSNEW, params, requestCallBack);
    }

    /**
     * @param requestFlag
     * @param specialCheckDetails
     * @param requestCallBack     专项检查上传
     */
    public <T> void uploadSpecialCheckDetails(String requestFlag, String specialCheckDetails,
                                              RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // specialCheckDetails is one pre-serialised string, sent with no token.
        params.addBodyParameter("specialCheckDetails", specialCheckDetails);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADSPECIALCHECKDETAILS, params, requestCallBack);
    }


    /**
     * Fetches the catalogue of one standard; both token and standardId come from the caller and
     * are added unconditionally.
     */
    public <T> void getCatalog(String requestFlag, String token, String standardId, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("standardId", standardId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETCATALOG, params, requestCallBack);
    }


    /**
     * Token comes from Constants.U_TOKEN rather than an argument; isPullDown and count are sent as
     * decimal text, so isPullDown 1 with count 20 gives "1" and "20".
     */
    public <T> void getChaptersByCatalogId(String requestFlag, String catalogId,
                                           int isPullDown, int count, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", Constants.U_TOKEN);
        params.addBodyParameter("catalogId", catalogId);
        params.addBodyParameter("isPullDown", String.valueOf(isPullDown));
        params.addBodyParameter("count", String.valueOf(count));
        executor.send(HttpMethod.POST, HttpRequestUrl.GETCHAPTERSBYCATALOGID, params, requestCallBack);

    }


    /**
     * type is the only field, sent as decimal text.
     */
    public <T> void getHotWord(String requestFlag, int type, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("type", String.valueOf(type));
        executor.send(HttpMethod.POST, HttpRequestUrl.GETHOTWORD, params, requestCallBack);
    }


    /**
     * Unlike the other getChapters overload, every field here is sent unconditionally, chapterId
     * goes under ChapterId, and the endpoint is GETPULLCHAPTERS.
     */
    public <T> void getChapters(String requestFlag, String token, String standardId, String chapterId,
                                int isForced, int isCatalog, int isPullDown, int count,
                                RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("standardId", standardId);
        params.addBodyParameter("isForced", String.valueOf(isForced));
        params.addBodyParameter("ChapterId", chapterId);
        params.addBodyParameter("isCatalog", String.valueOf(isCatalog));
        params.addBodyParameter("isPullDown", String.valueOf(isPullDown));
        params.addBodyParameter("count", String.valueOf(count));
        executor.send(HttpMethod.POST, HttpRequestUrl.GETPULLCHAPTERS, params, requestCallBack);
    }


    /**
     * 专家反馈列表
     */
    public <T> void getExpertFbRecords(String requestFlag, String token, int flag, int pageNumber,
                                       int pageCount, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("token", token);
        params.addBodyParameter("flag", String.valueOf(flag));
        // Paging here uses the key pageNumber rather than pageNum; flag and both paging ints are
        // sent as decimal text.
        params.addBodyParameter("pageNumber", String.valueOf(pageNumber));
        params.addBodyParameter("pageCount", String.valueOf(pageCount));
        executor.send(HttpMethod.POST, HttpRequestUrl.GETEXPERTFBRECORDS, params, requestCallBack);
    }

    /**
     * 专家反馈问题详情
     */
    public <T> void getQuestionAndAnswers(String requestFlag, String token, String questionId,
                                          int pageNumber, int pageCount, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("token", token);
        params.addBodyParameter("questionId", questionId);
        // Same pageNumber and pageCount keys as getExpertFbRecords, with questionId choosing the
        // question.
        params.addBodyParameter("pageNumber", String.valueOf(pageNumber));
        params.addBodyParameter("pageCount", String.valueOf(pageCount));
        executor.send(HttpMethod.POST, HttpRequestUrl.GETQUESTIONANDANSWERS, params, requestCallBack);
    }

    /**
     * 上传答复
     */
    public <T> void uploadExpertAnswer(String requestFlag, String token, String answerId, String questionId,
                                       String des, String answerDate, String standardId, String chapterId,
                                       RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("token", token);
        params.addBodyParameter("answerId", answerId);
        params.addBodyParameter("questionId", questionId);
        // des is sent under answerDes; the other six fields keep their argument names.
        params.addBodyParameter("answerDes", des);
        params.addBodyParameter("answerDate", answerDate);
        params.addBodyParameter("standardId", standardId);
        params.addBodyParameter("chapterId", chapterId);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADEXPERTANSWER, params, requestCallBack);
    }


    /**
     * standardIds is sent under standIds while itemIds keeps its name; both are single strings, so
     * several ids must be joined by the caller.
     */
    public <T> void getChaptersByItemIds(String requestFlag, String itemIds, String standardIds,
                                         int pageNum, int pageCount, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("itemIds", itemIds);
        params.addBodyParameter("standIds", standardIds);
        params.addBodyParameter("pageNum", String.valueOf(pageNum));
        params.addBodyParameter("pageCount", String.valueOf(pageCount));
        executor.send(HttpMethod.POST, HttpRequestUrl.GETCHAPTERSBYITEMIDS, params, requestCallBack);
    }


    /**
     * areaId is the only field, sent as decimal text.
     */
    public <T> void getDevelopInfo(String requestFlag, int areaId, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag); // 请求参数的名称和对应的值
        params.addBodyParameter("areaId", String.valueOf(areaId));
        executor.send(HttpMethod.POST, HttpRequestUrl.GETDEVELOPINFO, params, requestCallBack);
    }


    /**
     * recordsType is sent under flag and type under type, both as decimal text along with the
     * paging ints.
     */
    public <T> void getUserRecords(String requestFlag, String token, int pageNum, int pageCount,
                                   int recordsType, int type, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("pageNum", String.valueOf(pageNum));
        params.addBodyParameter("pageCount", String.valueOf(pageCount));
        params.addBodyParameter("flag", String.valueOf(recordsType));
        params.addBodyParameter("type", String.valueOf(type));
        executor.send(HttpMethod.POST, HttpRequestUrl.GETUSERRECORDS, params, requestCallBack);
    }

    /**
     * 获取个人项目备案
     */
    public <T> void getUserRecordsNew(String requestFlag, String token, int pageNum, int pageCount,
                                      int recordsType, int type, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("pageNum", String.valueOf(pageNum));
        params.addBodyParameter("pageCount", String.valueOf(pageCount));
        // Same fields and key mapping as getUserRecords, posted to GETUSERRECORDS_NEW.
        params.addBodyParameter("flag", String.valueOf(recordsType));
        params.addBodyParameter("type", String.valueOf(type));
        executor.send(HttpMethod.POST, HttpRequestUrl.GETUSERRECORDS_NEW, params, requestCallBack);
    }


    /**
     * mainId selects the entries, and the paging ints are sent as decimal text.
     */
    public <T> void getAllContents(String requestFlag, String token, String mainId,
                                   int pageNum, int pageCount, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("mainId", mainId);
        params.addBodyParameter("pageNum", String.valueOf(pageNum));
        params.addBodyParameter("pageCount", String.valueOf(pageCount));
        executor.send(HttpMethod.POST, HttpRequestUrl.GETALLCONTENTS, params, requestCallBack);
    }


    /**
     * 问题是否解决
     */
    public <T> void resolveOrNotResolve(String requestFlag, String token, String questionId,
                                        int score, int isResolved, int isChange, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("token", token);
        params.addBodyParameter("questionId", questionId);
        // score, isResolved and isChange are ints sent as decimal text, so isResolved 1 goes out
        // as "1".
        params.addBodyParameter("score", String.valueOf(score));
        params.addBodyParameter("isResolved", String.valueOf(isResolved));
        params.addBodyParameter("isChange", String.valueOf(isChange));
        executor.send(HttpMethod.POST, HttpRequestUrl.RESOLVEORNOTRESOLVE, params, requestCallBack);
    }

    /**
     * 提交规范修改记录
     */
    public <T> void uploadUserAddContent(String requestFlag, String token, String id,
                                         String pid, int identification, String content, String time,
                                         RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", id);
        params.addBodyParameter("pid", pid);
        // identification is sent under flag and time under date; id and pid keep their names.
        params.addBodyParameter("flag", String.valueOf(identification));
        params.addBodyParameter("content", content);
        params.addBodyParameter("date", time);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADUSERADDCONTENT, params, requestCallBack);
    }


    /**
     * pageNo is sent under pageNum, and keyWord passes through unchanged.
     */
    public <T> void getSearchStandardContent(String requestFlag, int pageNo, int pageCount,
                                             String keyWord, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("pageNum", pageNo + "");
        params.addBodyParameter("pageCount", pageCount + "");
        params.addBodyParameter("keyWord", keyWord);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETSEARCHSTANDARDCONTENT, params, requestCallBack);
    }


    /**
     * 检查是否是法宽用户
     */
    public <T> void CheckFkStates(String requestFlag, String token, String phone,
                                  RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("token", token);
        // The phone value is sent under the key id next to the token.
        params.addBodyParameter("id", phone);
        executor.send(HttpMethod.POST, HttpRequestUrl.CHECKFKSTATES, params, requestCallBack);
    }


    /**
     * keyWord, primaryType and secondType are concatenated with "", so a null in any of them is
     * sent as the text null rather than being dropped; areaid passes through unchanged.
     */
    public <T> void getLawList(String requestFlag, String keyWord, String primaryType,
                               String secondType, int pageNum, int pageCount, String areaid,
                               RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("keyWord", keyWord + "");
        params.addBodyParameter("primaryType", primaryType + "");
        params.addBodyParameter("secondType", secondType + "");
        params.addBodyParameter("pageNum", pageNum + "");
        params.addBodyParameter("pageCount", pageCount + "");
        params.addBodyParameter("areaid", areaid);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETLAWLIST, params, requestCallBack);
    }

    /**
     * 获取 通用搜索  - 建材 机械 电气
     *
     * @param requestFlag
     * @param keyword
     * @param t1              "0"时不传
     * @param pageNum
     * @param pageCount
     * @param requestCallBack
     * @param <T>
     */
    public <T> void getTyPromotionList(String requestFlag, String keyword, String t1,
                                       int pageNum, int pageCount, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("keyWord", keyword + "");
        // t1 is left out when it equals "0"; t1 must be non-null because equals is called on it,
        // and t1 "3" adds t1 = "3".
        if (!t1.equals("0")) {
            params.addBodyParameter("t1", t1 + "");
        }
        params.addBodyParameter("pageNum", pageNum + "");
        params.addBodyParameter("pageCount", pageCount + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.GETTYPROMOTIONLIST, params, requestCallBack);
    }

    /**
     * Posts to the same endpoint without t1 and sends the search text under lowercase keyword,
     * whereas the other overload uses keyWord.
     */
    public <T> void getTyPromotionList(String requestFlag, String keyword, int pageNum,
                                       int pageCount, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("keyword", keyword + "");
        params.addBodyParameter("pageNum", pageNum + "");
        params.addBodyParameter("pageCount", pageCount + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.GETTYPROMOTIONLIST, params, requestCallBack);
    }

    /**
     * 通过关键字搜索 全站搜索
     *
     * @param requestFlag
     * @param keyword
     * @param pageNum
     * @param pageCount
     * @param requestCallBack
     * @param <T>
     */
    public <T> void getProjectListByKeyWord(String requestFlag, String keyword, int pageNum,
                                            int pageCount, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", Constants.U_TOKEN + "");
        params.addBodyParameter("key", keyword + "");
        // pageNum is sent under pagesize and pageCount under pagecount, so pageNum 2 with
        // pageCount 10 gives pagesize "2" and pagecount "10".
        params.addBodyParameter("pagesize", pageNum + "");
        params.addBodyParameter("pagecount", pageCount + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.SEARCH_PROJECT_RESULT, params, requestCallBack);
    }

    /**
     * 新版全站搜索
     *
     * @param requestFlag
     * @param keyword
     * @param pageNum
     * @param pageCount
     * @param requestCallBack
     * @param <T>
     */
    public <T> void getNewProjectListByKeyWord(String requestFlag, String keyword, int pageNum,
                                               int pageCount, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", Constants.U_TOKEN + "");
        params.addBodyParameter("key", keyword + "");
        params.addBodyParameter("pagesize", pageNum + "");
        params.addBodyParameter("pagecount", pageCount + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.SEARCH_NEW_PROJECT_RESULT, params, requestCallBack);
    }


    /**
     * 同意公司处理
     *
     * @param requestFlag
     * @param applyId
     * @param type            2同意 3拒绝
     * @param requestCallBack
     * @param <T>
     */
    public <T> void reciveCompanyTreat(String requestFlag, String applyId, String type,
                                       RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("applyId", applyId);
        // The type argument is sent under the key state.
        params.addBodyParameter("state", type);
        executor.send(HttpMethod.POST, HttpRequestUrl.RECIVECOMPANYTREAT, params, requestCallBack);
    }


    /**
     * Sends only the caller's token to GETUSERINFO.
     */
    public <T> void getUserInfo(String requestFlag, String token, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETUSERINFO, params, requestCallBack);
    }

    /**
     * 获取视频主播详细信息
     */
    public <T> void getLiveUserInfo(String requestFlag, String userid, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("userid", userid);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETLIVEUSERINFO, params, requestCallBack);
    }

    /**
     * 获取用户详细信息
     *
     * @param userId 用户id
     */
    public <T> void getUserOtherInfo(String requestFlag, String selfId, String userId,
                                     RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // selfId and userId are sent as given, the viewer first and then the user being viewed.
        params.addBodyParameter("selfId", selfId);
        params.addBodyParameter("userId", userId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_USER_OTHER_INFO_URL,
                params, requestCallBack);
    }

    /**
     * 上传 主播相关图片
     */
    public <T> void uploadLivePic(String img,
                                  RequestCallBack<T> requestCallBack) {
        // No request flag is set; suffix is always "jpg" and the image goes under fileStream.
        RequestParams params = new RequestParams();
        params.addBodyParameter("suffix", "jpg");
        params.addBodyParameter("fileStream", img);
        // Posts to a literal absolute URL rather than an HttpRequestUrl constant, so a change of
        // server host needs an edit here as well.
        executor.send(HttpMethod.POST, "http://media-host.example:8081/live/wap/live/common/file/doUpload.do",
                params, requestCallBack);
    }

    /**
     * 关注或取消关注视频用户
     */
    public <T> void uploadConcern(String selfId, String userId, String status,
                                  RequestCallBack<T> requestCallBack) {
        // No request flag is set on these params; status is sent under concernStatus.
        RequestParams params = new RequestParams();
        params.addBodyParameter("selfId", selfId);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("concernStatus", status);
        executor.send(HttpMethod.POST, HttpRequestUrl.CONCERN_OR_NOTCONCERN_URL,
                params, requestCallBack);
    }

    /**
     * 获取直播详情
     */
    public <T> void getLiveDetail(String requestFlag, int liveId, String selfid,
                                  RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("liveId", String.valueOf(liveId));
        params.addBodyParameter("selfId", selfid);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_LIVE_DETAIL_URL, params, requestCallBack);
    }

    /**
     * 添加意见内容
     */
    public <T> void addOpinion(String requestFlag, String token, String content,
                               int type, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        // content is sent under feedbackDescribe and type as decimal text under feedbackType.
        params.addBodyParameter("feedbackDescribe", content);
        params.addBodyParameter("feedbackType", String.valueOf(type));
        executor.send(HttpMethod.POST, HttpRequestUrl.ADDOPINION, params, requestCallBack);
    }

    /**
     * 创建标准意见
     */
    public <T> void createComment(String requestFlag, String token, String standardId,
                                  String ChapterId, String Comment, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("standardId", standardId);
        params.addBodyParameter("ChapterId", ChapterId);
        params.addBodyParameter("Comment", Comment);
        executor.send(HttpMethod.POST, HttpRequestUrl.CREATECOMMENT, params, requestCallBack);
    }

    /**
     * 查询标准批注
     */
    public <T> void getComment(String requestFlag, String token, String standardId,
                               String ChapterId, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("standardId", standardId);
        params.addBodyParameter("ChapterId", ChapterId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETCOMMENT, params, requestCallBack);
    }

    /**
     * 查询某记录是否有反馈。
     */
    public <T> void getFbByChapterId(String requestFlag, String token, String standardId,
                                     String ChapterId, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("standardId", standardId);
        params.addBodyParameter("ChapterId", ChapterId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETFBBYCHAPTERID, params, requestCallBack);
    }

    /**
     * 扫描包装清单 - 查询公司是否已经购买
     */
    public <T> void getScanCodeResult(String requestFlag, String token, String code,
                                      RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);

        // code is the scanned value, sent as given beside the token.
        params.addBodyParameter("token", token);
        params.addBodyParameter("code", code);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETSCANCODERESULT, params, requestCallBack);
    }


    /**
     * 我的服务列表 - 根据标准id查询包装清单 根据包装清单查询内容
     */
    public <T> void getDataByStandardId(String requestFlag, String token, String standardId,
                                        RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        params.addBodyParameter("token", token);
        // standardId is sent under the key id.
        params.addBodyParameter("id", standardId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETDATABYSTANDARDID, params, requestCallBack);
    }


    /**
     * 获取sig
     */
    public <T> void getCosSig(String requestFlag, String userId,
                              RequestCallBack<T> requiestCallBack) {
        RequestParams entity = new RequestParams();
        entity.setRequestFlag(requestFlag);
        // The userId argument is sent under the key userSig.
        entity.addBodyParameter("userSig", userId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_COS_SIG,
                entity, requiestCallBack);

    }


    /**
     * 获取会员的详细信息
     */
    public <T> void getMemberDetailInfo(String requestFlag, String uid,
                                        RequestCallBack<T> requiestCallBack) {
        RequestParams entity = new RequestParams();
        entity.setRequestFlag(requestFlag);
        entity.addBodyParameter("uid", uid);
        // uid names the member to look up, and selfId comes from Constants.U_USER_ID.
        entity.addBodyParameter("selfId", Constants.U_USER_ID);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_MEMBER_INFO_DETAIL_URL,
                entity, requiestCallBack);

    }


    /**
     * 发送心跳包
     */
    public <T> void sendHeartBeat(String requestFlag, String liveId, int watchCount,
                                  int admireCount, int timeSpan, int commentCount,
                                  RequestCallBack<T> requiestCallBack) {
        RequestParams entity = new RequestParams();
        entity.setRequestFlag(requestFlag);
        // liveId is already a string and is added as is, while the four counters are ints sent as
        // decimal text.
        entity.addBodyParameter("liveId", liveId);
        entity.addBodyParameter("watchCount", watchCount + "");
        entity.addBodyParameter("admireCount", admireCount + "");
        entity.addBodyParameter("timeSpan", timeSpan + "");
        entity.addBodyParameter("commentCount", commentCount + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.SEND_HEARTBEAT,
                entity, requiestCallBack);

    }


    /**
     * 客户端发送心跳包
     */
    public <T> void sendClientHeartBeat(String requestFlag, String liveId,
                                        RequestCallBack<T> requiestCallBack) {
        RequestParams entity = new RequestParams();
        entity.setRequestFlag(requestFlag);
        // uid comes from Constants.U_USER_ID, and type and timespan are fixed literals on every
        // call.
        entity.addBodyParameter("liveId", liveId);
        entity.addBodyParameter("uid", Constants.U_USER_ID);
        entity.addBodyParameter("type", "3");
        entity.addBodyParameter("timespan", "1");
        executor.send(HttpMethod.POST, HttpRequestUrl.SEND_CLIENT_BEAT,
                entity, requiestCallBack);

    }

    /**
     * 结束直播
     */
    public <T> void stopLiveDeleteVideo(String requestFlag, int liveId,
                                        RequestCallBack<T> requiestCallBack) {
        RequestParams entity = new RequestParams();
        entity.setRequestFlag(requestFlag);
        // uid comes from Constants.U_USER_ID and liveId is sent as decimal text;
        // delViewHistoryVideo sends the same body to another endpoint.
        entity.addBodyParameter("uid", Constants.U_USER_ID);
        entity.addBodyParameter("liveId", liveId + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.STOP_DELETE_LIVE_VIDEO,
                entity, requiestCallBack);
    }


    /**
     * 用户删除观看历史
     */
    public <T> void delViewHistoryVideo(String requestFlag, int liveId,
                                        RequestCallBack<T> requiestCallBack) {
        RequestParams entity = new RequestParams();
        entity.setRequestFlag(requestFlag);
        // Same body as stopLiveDeleteVideo, posted to DELETE_VIEW_HISTORY_VIDEO.
        entity.addBodyParameter("uid", Constants.U_USER_ID);
        entity.addBodyParameter("liveId", liveId + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.DELETE_VIEW_HISTORY_VIDEO,
                entity, requiestCallBack);
    }


    /**
     * 开始直播  预告id
     */
    public <T> void startLiveByPre(String requestFlag, String preLiveId,
                                   RequestCallBack<T> requiestCallBack) {
        RequestParams entity = new RequestParams();
        entity.setRequestFlag(requestFlag);
        entity.addBodyParameter("preLiveId", preLiveId + "");
        // The chat room id is read from CurLiveInfo when the body is built, so the room must be
        // stored there before this call.
        entity.addBodyParameter("chatRoomId", CurLiveInfo.getChatRoomId() + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.START_LIVE_BY_PRE_URL,
                entity, requiestCallBack);
    }

    /**
     * 开始直播  视频id
     */
    public <T> void startLiveByLive(String requestFlag, int oldLiveId,
                                    RequestCallBack<T> requiestCallBack) {
        RequestParams entity = new RequestParams();
        entity.setRequestFlag(requestFlag);
        entity.addBodyParameter("liveId", oldLiveId + "");
        // Same chat room rule as startLiveByPre; oldLiveId is an int sent as decimal text.
        entity.addBodyParameter("chatRoomId", CurLiveInfo.getChatRoomId() + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.START_LIVE_BY_LIVE_URL,
                entity, requiestCallBack);
    }

    /**
     * 开始直播  新建房间：发布页填入 CurLiveInfo 的标题、地点、主讲人、内容和封面
     */
    public <T> void startLive(String requestFlag,
                              RequestCallBack<T> requiestCallBack) {
        RequestParams entity = new RequestParams();
        entity.setRequestFlag(requestFlag);
        // Title, address, speaker, content and cover are all read from CurLiveInfo, so the
        // publishing screen must fill them before this call.
        entity.addBodyParameter("title", CurLiveInfo.getTitle());
        entity.addBodyParameter("address", CurLiveInfo.getAddress());
        entity.addBodyParameter("speaker", CurLiveInfo.getZjrName());
        entity.addBodyParameter("content", CurLiveInfo.getZjnrContent());
        entity.addBodyParameter("cover", CurLiveInfo.getCoverurl());
        // Same rule as startLiveByPre: chatRoomId is whatever CurLiveInfo holds at call time.
        entity.addBodyParameter("chatRoomId", CurLiveInfo.getChatRoomId() + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.NEW_ROOM_INFO,
                entity, requiestCallBack);
    }

    /**
     * 主播关闭聊天室，通知服务器
     */
    public <T> void notifyServerLiveStop(String requestFlag,
                                         RequestCallBack<T> requiestCallBack) {
        RequestParams entity = new RequestParams();
        entity.setRequestFlag(requestFlag);
        // Every value is read from CurLiveInfo at call time, so the counters should hold their
        // final figures when this is called.
        entity.addBodyParameter("liveId", CurLiveInfo.getLiveId() + "");
        entity.addBodyParameter("watchCount", CurLiveInfo.getMembers() + "");
        entity.addBodyParameter("admireCount", CurLiveInfo.getAdmires() + "");
        entity.addBodyParameter("timeSpan", CurLiveInfo.getTimeSpan() + "");
        entity.addBodyParameter("commentCount", CurLiveInfo.getCommentCount() + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.STOP_ROOM,
                entity, requiestCallBack);
    }


    /**
     * 获取主播/观看历史的节目视频
     *
     * @param selfId 自己的id
     * @param uid    主播id
     */
    public <T> void getUserLiveList(String requestFlag, int pageNum, int pageCount,
                                    String selfId, String uid,
                                    RequestCallBack<T> requiestCallBack) {
        RequestParams entity = new RequestParams();
        entity.setRequestFlag(requestFlag);
        // selfId and uid are concatenated with "", so a null id is sent as the text null; pageNum
        // goes under pageIndex and pageCount under pageSize, posted to GET_LIVELIST.
        entity.addBodyParameter("selfId", selfId + "");
        entity.addBodyParameter("uid", uid + "");
        entity.addBodyParameter("pageIndex", pageNum + "");
        entity.addBodyParameter("pageSize", pageCount + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_LIVELIST,
                entity, requiestCallBack);
    }

    /**
     * 获取观看历史
     */
    public <T> void getViewHistoryVideoList(String requestFlag, int pageNum, int pageCount,
                                            RequestCallBack<T> requiestCallBack) {
        RequestParams entity = new RequestParams();
        entity.setRequestFlag(requestFlag);
        // uid comes from Constants.U_USER_ID, and pageNum and pageCount go under pageIndex and
        // pageSize.
        entity.addBodyParameter("uid", Constants.U_USER_ID + "");
        entity.addBodyParameter("pageIndex", pageNum + "");
        entity.addBodyParameter("pageSize", pageCount + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_VIEW_HISTORY_LIST,
                entity, requiestCallBack);
    }


    /**
     * 发送device_token
     */
    public <T> void sendDeviceinfo(String requestFlag, String device_token, String ip,
                                   String device, String resolution, String deviceId,
                                   String appVersion, String areaid,
                                   RequestCallBack<T> requiestCallBack) {
        RequestParams entity = new RequestParams();
        entity.setRequestFlag(requestFlag);
        entity.addBodyParameter("deviceTokens", device_token);
        // userid comes from Constants.U_USER_ID, and deviceType is the fixed literal "1" rather
        // than an argument.
        entity.addBodyParameter("userid", Constants.U_USER_ID);
        entity.addBodyParameter("ip", ip);
        // The + "" on these fields turns a null argument into the text null, so each field is
        // always present.
        entity.addBodyParameter("device", device + "");
        entity.addBodyParameter("resolution", resolution + "");
        entity.addBodyParameter("deviceType", "1");
        entity.addBodyParameter("deviceId", deviceId + "");
        entity.addBodyParameter("appVersion", appVersion + "");
        entity.addBodyParameter("areaid", areaid + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.SENDDEVICEINFO,
                entity, requiestCallBack);

    }


    /**
     * 创建直播预告
     *
     * @param requestFlag
     * @param liveName     直播预告名称
     * @param livedate     直播时间
     * @param extension    封面文件后缀名(如jpg)
     * @param maincontent  直播内容
     * @param speaker      主讲人
     * @param place        直播地点
     * @param photostream  封面图片开始的stream
     * @param requiestCallBack
     * @param <T>
     */
    public <T> void createTrailer(String requestFlag, String liveName, String livedate,
                                  String extension, String maincontent,
                                  String speaker, String place, String photostream,
                                  RequestCallBack<T> requiestCallBack) {
        RequestParams entity = new RequestParams();
        entity.setRequestFlag(requestFlag);
        // userId comes from Constants.U_USER_ID; each other argument goes under a camel-cased key
        // such as liveDate or photoStream.
        entity.addBodyParameter("userId", Constants.U_USER_ID);
        entity.addBodyParameter("liveName", liveName);
        entity.addBodyParameter("liveDate", livedate);
        entity.addBodyParameter("extension", extension);
        entity.addBodyParameter("mainContent", maincontent);
        entity.addBodyParameter("speaker", speaker);
        entity.addBodyParameter("place", place);
        entity.addBodyParameter("photoStream", photostream);
        executor.send(HttpMethod.POST, HttpRequestUrl.CREATE_TRAILER_URL,
                entity, requiestCallBack);

    }

    /**
     * 获取关注/粉丝的用户(主播)
     *
     * @param requestFlag
     * @param selfId     自己的用户id
     * @param userId     主播id
     * @param dataType  1:粉丝列表 2:关注列表
     * @param requiestCallBack
     * @param <T>
     */
    public <T> void getConcernOrFansData(String requestFlag, String selfId,
                                         String userId, String dataType,
                                         int pageNum, int pageCount,
                                         RequestCallBack<T> requiestCallBack) {

        RequestParams entity = new RequestParams();
        entity.setRequestFlag(requestFlag);
        entity.addBodyParameter("selfId", selfId);
        entity.addBodyParameter("userId", userId);
        entity.addBodyParameter("dataType", dataType);
        // The paging ints are sent as decimal text; dataType passes through as the caller's
        // string.
        entity.addBodyParameter("pageNum", String.valueOf(pageNum));
        entity.addBodyParameter("pageCount", String.valueOf(pageCount));
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_CONCERN_OR_FANS_URL,
                entity, requiestCallBack);

    }

    /**
     * 获取直播预告详情
     *
     * @param requestFlag
     * @param selfId      用户id
     * @param trailerId   直播预告id
     * @param requiestCallBack
     * @param <T>
     */
    public <T> void getTrailerDetail(String requestFlag, String selfId,
                                     String trailerId,
                                     RequestCallBack<T> requiestCallBack) {

        RequestParams entity = new RequestParams();
        entity.setRequestFlag(requestFlag);
        // selfId and trailerId are sent as given.
        entity.addBodyParameter("selfId", selfId);
        entity.addBodyParameter("trailerId", trailerId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_TRAILER_DETAIL_URL,
                entity, requiestCallBack);

    }

    /**
     * 预约/取消预约 其他人的节目
     *
     * @param requestFlag
     * @param userId      用户id
     * @param trailerId   直播预告id
     * @param isResever   是否预约
     * @param requiestCallBack
     * @param <T>
     */
    public <T> void revervation(String requestFlag, String userId,
                                String trailerId, String isResever,
                                RequestCallBack<T> requiestCallBack) {

        RequestParams entity = new RequestParams();
        entity.setRequestFlag(requestFlag);
        entity.addBodyParameter("userId", userId);
        entity.addBodyParameter("trailerId", trailerId);
        // isResever is sent under isReservation as the caller's string.
        entity.addBodyParameter("isReservation", isResever);
        executor.send(HttpMethod.POST, HttpRequestUrl.IS_OR_NOT_RESERVATION_URL,
                entity, requiestCallBack);
    }

    /**
     * 建设方案
     */
    public <T> void getConstructionPlan(String requestFlag, String token, String itemid,
                                        RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag); // 请求参数的名称和对应的值
        // token and itemid are both sent as given.
        params.addBodyParameter("token", token);
        params.addBodyParameter("itemid", itemid);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_CONSTRUCTION_PLAN, params, requestCallBack);
    }


    /**
     * 获取新版项目列表
     */
    public <T> void getProjectsPositionList(String requestFlag,
                                            RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag); // 请求参数的名称和对应的值
        // Takes the token from Constants.U_TOKEN, the only field sent.
        params.addBodyParameter("token", Constants.U_TOKEN);
        executor.send(HttpMethod.POST, HttpRequestUrl.GETPROJECTSPOSITION, params, requestCallBack);
    }

    /**
     * 项目信息
     */
    public <T> void getProjectInfo(String requestFlag, String projectId,
                                   String token,
                                   RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag); // 请求参数的名称和对应的值
        // projectId is sent under the key id.
        params.addBodyParameter("id", projectId);
        params.addBodyParameter("token", token);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_PROJECT_INFO, params, requestCallBack);
    }

    /**
     * 获取草案 - 左侧内容列表
     */
    public <T> void getDraftDetail(String requestFlag, String token, String articleId,
                                   String lastId, int identifi,
                                   RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag); // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        // articleId goes under newsId, lastId under chapterId and identifi as decimal text under
        // count.
        params.addBodyParameter("newsId", articleId);
        params.addBodyParameter("chapterId", lastId);
        params.addBodyParameter("count", String.valueOf(identifi));
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_DRAFT_DETAIL, params, requestCallBack);
    }

    /**
     * 草案 提交反馈
     */
    public <T> void uploadDraftFeedback(String requestFlag, String token,
                                        String articleId, String newsId,
                                        String typeID, String typeId,
                                        String info,
                                        String chapterId,
                                        RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag); // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        // articleId is sent under standardId, typeID under id and typeId under feedbackType;
        // typeID and typeId differ only in case, so argument order matters at call sites.
        params.addBodyParameter("standardId", articleId);
        params.addBodyParameter("newsId", newsId);
        params.addBodyParameter("id", typeID);
        params.addBodyParameter("feedbackType", typeId);
        params.addBodyParameter("feedbackDescribe", info);
        params.addBodyParameter("chapterId", chapterId);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOAD_DRAFT_FEEDBACK, params, requestCallBack);
    }

    /**
     * 获取所有标准投票箱
     */
    public <T> void getVoteList(String requestFlag, int page, int pagesize,
                                RequestCallBack<T> requestCallBack) {

        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag); // 请求参数的名称和对应的值
        // The token comes from Constants.U_TOKEN + "", so a null token is sent as the text null.
        params.addBodyParameter("token", Constants.U_TOKEN + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_VOTE_LIST, params, requestCallBack);
    }

    /**
     * 获取某个标准投票箱下所有标准
     *
     * @param voteId voteId传空，就返回全部的标准
     */
    public <T> void getVoteStandardList(String requestFlag, int page, int pagesize,
                                        String voteId, String searchKey,
                                        RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag); // 请求参数的名称和对应的值
        // page and pagesize go under pageIndex and pageSize as decimal text; voteId and searchKey
        // pass through unchanged.
        params.addBodyParameter("token", Constants.U_TOKEN + "");
        params.addBodyParameter("voteId", voteId);
        params.addBodyParameter("searchKey", searchKey);
        params.addBodyParameter("pageIndex", page + "");
        params.addBodyParameter("pageSize", pagesize + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_VOTE_STANDARD_LIST, params, requestCallBack);
    }

    /**
     * Same body as getVoteStandardList plus the selected ids under standardList, posted to
     * GET_VOTE_STANDARD_LIST_NEW.
     */
    public <T> void getVoteStandardList_New(String requestFlag, int page, int pagesize,
                                            String voteId, String searchKey, String selectedStandardIds,
                                            RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag); // 请求参数的名称和对应的值
        params.addBodyParameter("token", Constants.U_TOKEN + "");
        params.addBodyParameter("voteId", voteId);
        params.addBodyParameter("searchKey", searchKey);
        params.addBodyParameter("pageIndex", page + "");
        params.addBodyParameter("pageSize", pagesize + "");
        params.addBodyParameter("standardList", selectedStandardIds);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_VOTE_STANDARD_LIST_NEW, params, requestCallBack);
    }

    /**
     * 获取投票箱中的标准
     */
    public <T> void getVotebox(String requestFlag, String voteId, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag); // 请求参数的名称和对应的值
        // voteId picks the box, and the token comes from Constants.U_TOKEN + "".
        params.addBodyParameter("token", Constants.U_TOKEN + "");
        params.addBodyParameter("voteId", voteId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_VOTEBOX, params, requestCallBack);
    }

    /**
     * 添加标准到投票箱
     */
    public <T> void uploadVoteBox(String requestFlag, String voteId,
                                  String standardIds,
                                  RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag); // 请求参数的名称和对应的值
        params.addBodyParameter("token", Constants.U_TOKEN + "");
        params.addBodyParameter("voteId", voteId + "");
        // The action field alone tells the server to add or remove: this method sends "0", while
        // deleteVoteBox sends "1" to the same UPLOADVOTEBOX endpoint.
        params.addBodyParameter("action", "0");
        params.addBodyParameter("standardList", standardIds + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADVOTEBOX, params, requestCallBack);
    }

    /**
     * 从投票箱删除标准
     */
    public <T> void deleteVoteBox(String requestFlag, String voteId,
                                  String standardIds, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag); // 请求参数的名称和对应的值
        params.addBodyParameter("token", Constants.U_TOKEN + "");
        params.addBodyParameter("voteId", voteId + "");
        // Same body as uploadVoteBox except action is "1".
        params.addBodyParameter("action", "1");
        params.addBodyParameter("standardList", standardIds + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOADVOTEBOX, params, requestCallBack);
    }

    /**
     * 获取首页底部轮播图 - 标准广场
     */
    public <T> void getBannerNew(String requestFlag, String catory, String areaid,
                                 RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag); // 请求参数的名称和对应的值
        params.addBodyParameter("catory", catory); // 0 热点要闻 、
        // 1 重大项目 、2建工要闻、3 名人 、4 图片新闻、5 标准大全、6 书籍、7字典
        params.addBodyParameter("pageNum", "1"); // 0 第一页 ，1 第二页
        params.addBodyParameter("pageCount", "20"); // 20个

        // areaid passes through as the caller's string.
        params.addBodyParameter("areaid", areaid);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_BANNER_NEW, params, requestCallBack);
    }

    /**
     * 点赞 课程
     */
    public <T> void admireCouse(String requestFlag, String videoId, RequestCallBack<T> requestCallBack) {

        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("userId", Constants.U_USER_ID);
        params.addBodyParameter("courseId", videoId + "");
        executor.send(HttpMethod.POST, HttpRequestUrl.ADMIRE_COURSE, params, requestCallBack);
    }

    /**
     * 获取精彩导读，阅读排行 - 新
     */
    public <T> void getBookBannerNews(String requestFlag, RequestCallBack<T> requestCallBack) {

        // Posts only the request flag to GET_BOOK_BANNER_NEWS.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_BOOK_BANNER_NEWS, params, requestCallBack);
    }

    /**
     * 获取首页精品推荐列表、编审推荐列表和排行版列表数据
     */
    public <T> void getHomePageBooks(String requestFlag, RequestCallBack<T> requestCallBack) {
        // Sends the same flag-only body to the same GET_BOOK_BANNER_NEWS endpoint as
        // getBookBannerNews, so only the request flag tells the two calls apart.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_BOOK_BANNER_NEWS, params, requestCallBack);
    }

    /**
     * 通过搜索获取书籍数据
     *
     * @param order
     * @param asc
     * @param typeId
     * @param searchKey
     * @param pageIndex   页数索引
     * @param pageCount
     * @param requestCallBack
     * @param <T>
     */
    public <T> void getSearchBooks(String requestFlag, int order, int asc, String typeId, String searchKey, int pageIndex,
                                   int pageCount, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("order", String.valueOf(order));
        params.addBodyParameter("asc", String.valueOf(asc));
        params.addBodyParameter("typeId", typeId);
        params.addBodyParameter("searchKey", searchKey);
        params.addBodyParameter("pageIndex", String.valueOf(pageIndex));
        params.addBodyParameter("pageCount", String.valueOf(pageCount));
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_SEARCH_BOOKS, params, requestCallBack);
    }

    /**
     * 获取精彩导读信息
     *
     * @param requestFlag
     * @param requestCallBack
     * @param <T>
     */
    public <T> void getSelectionInfo(String requestFlag, RequestCallBack<T> requestCallBack) {
        // Posts only the request flag to GET_SELECTION_INFO.
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_SELECTION_INFO, params, requestCallBack);
    }

    /**
     * 获取投票状态接口
     */
    public <T> void getVoteState(String requestFlag, String voteId, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // The token comes from Constants.U_TOKEN, and voteId selects the vote.
        params.addBodyParameter("token", Constants.U_TOKEN);
        params.addBodyParameter("voteId", voteId);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_VOTE_STATE, params, requestCallBack);
    }

    /**
     * 获取防护和预拌装备项语句，标记为以前选择剔除的装备语句
     *
     * @param requestFlag     请求tag
     * @param token           账号
     * @param itemIds         专业选择，多个用逗号分散
     * @param standardIds     标准选择，类似4,5
     * @param uninvolveIds    未涉及的装备语句
     * @param page            分页
     * @param count           页数
     * @param requestCallBack 回调
     * @param <T>
     */
    public <T> void getEquipForcedChaptersByItemIds(String requestFlag, String token, String standardIds,
                                                    String uninvolveIds, String itemIds, int page, int count,
                                                    RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", Constants.U_TOKEN);
        params.addBodyParameter("standIds", standardIds);
        params.addBodyParameter("uninvolveChapterIds", uninvolveIds);
        params.addBodyParameter("itemIds", itemIds);
        // page and count go under pageNum and pageCount as decimal text.
        params.addBodyParameter("pageNum", String.valueOf(page));
        params.addBodyParameter("pageCount", String.valueOf(count));
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_EQUIP_FORCEDCHAPTERS, params, requestCallBack);
    }


    /**
     * 防护和临时设置类语句的未涉及/合格/不合个数
     *
     * @param rerquestFlag
     * @param records
     * @param requestCallBack
     * @param <T>
     */
    public <T> void getFcEquipCountInfo(String rerquestFlag, String records,
                                        RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(rerquestFlag);
        // The token comes from Constants.U_TOKEN, and records is one pre-serialised string.
        params.addBodyParameter("token", Constants.U_TOKEN);
        params.addBodyParameter("records", records);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_FC_EQUIP_COUNT, params, requestCallBack);
    }

    /**
     * 手机，ipad端登录，获取token 带备案功能
     */
    public <T> void yxLoginDevice(String requestFlag, String userName,
                                  String password, String deviceId,
                                  String devicetokens,
                                  int deviceType,
                                  String deviceName,
                                  String mobileType, RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("password", password);
        params.addBodyParameter("deviceId", deviceId);
        params.addBodyParameter("devicetokens", devicetokens);
        params.addBodyParameter("deviceType", String.valueOf(deviceType));
        params.addBodyParameter("deviceName", deviceName);  //IMEI
        params.addBodyParameter("mobileType", mobileType);   //1是android，2是iOS
        params.addBodyParameter("edition", "530400");
        executor.send(HttpMethod.POST, HttpRequestUrl.YX_LOGIN_DEVICE, params, requestCallBack);
    }

    /**
     * 获取验证码接口   带备案功能
     */
    public <T> void getYxVerifyCode(String requestFlag, String mobilePhone, String flag,
                                    RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("mobilePhone", mobilePhone);
        // Same two fields as getVerifyCode plus the fixed edition literal, posted to
        // YX_GETVERIFYCODE.
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("edition", "530400");
        executor.send(HttpMethod.POST, HttpRequestUrl.YX_GETVERIFYCODE, params, requestCallBack);
    }


    /**
     * 获取装备项记录
     */
    public <T> void getStandardequipRecord(String requestFlag, String token,
                                           String requestProjectId,
                                           String staEquipIds,
                                           RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        // requestProjectId is sent under projectId and staEquipIds under inspectionids.
        params.addBodyParameter("projectId", requestProjectId);
        params.addBodyParameter("inspectionids", staEquipIds);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_STANDARDEQUIP_RECORD,
                params, requestCallBack);
    }

    /**
     * 上传防护检查/临时设置(新增，修改)
     */
    public <T> void uploadForceChapterEquip(String requestFlag, String token,
                                            String inspectionId,//具体的记录id
                                            String chapterEquipid,//防护和临时设施类检查项标准id
                                            String checkTime,//检查项时间
                                            int totalCount,//总项
                                            int uninvolveCount,//未涉及项
                                            int type,//1高处防护,2临边防护,3洞口防护,4消防防护,5临时用电,6临时用水,7临时设施
                                            String items,//具体项数据
                                            RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // 请求参数的名称和对应的值
        params.addBodyParameter("token", token);
        params.addBodyParameter("inspectionId", inspectionId);
        params.addBodyParameter("chapterEquipid", chapterEquipid);
        params.addBodyParameter("checkTime", checkTime);
        // The three count and type ints are sent as decimal text, so totalCount 12 with
        // uninvolveCount 3 gives "12" and "3"; items goes under details.
        params.addBodyParameter("totalCount", String.valueOf(totalCount));
        params.addBodyParameter("uninvolveCount", String.valueOf(uninvolveCount));
        params.addBodyParameter("type", String.valueOf(type));
        params.addBodyParameter("details", items);
        executor.send(HttpMethod.POST, HttpRequestUrl.UPLOAD_FORCECHAPTER_EQUIP,
                params, requestCallBack);
    }

    /**
     * 解除设备备案关联
     */
    public <T> void unboundDevice(String requestFlag, String token, String code,
                                  RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // token and code are both sent as given.
        params.addBodyParameter("token", token);
        params.addBodyParameter("code", code);
        executor.send(HttpMethod.POST, HttpRequestUrl.UNBOUND_DEVICE, params, requestCallBack);
    }

    /**
     * 获取标准更新数量
     *
     * @param requestFlag     请求tag
     * @param lastModified    最新时间
     * @param requestCallBack 请求回调
     */
    public <T> void getStandardCountInfo(String requestFlag, String lastModified,
                                         RequestCallBack<T> requestCallBack) {
        RequestParams params = new RequestParams();
        params.setRequestFlag(requestFlag);
        // lastModified passes through as the caller's string, with no token added.
        params.addBodyParameter("lastModified", lastModified);
        executor.send(HttpMethod.POST, HttpRequestUrl.GET_STANDARDCOUNTINFO, params, requestCallBack);
    }
}
