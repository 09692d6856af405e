/*
 * Holds the endpoint addresses of two HTTP services as public static strings, each made by
 * appending a path to one of two roots. The live-service root url is final and has no trailing
 * slash, so its paths begin with "/". All of its paths except the picture upload end with the
 * "?token=" suffix, so a token value has to be appended after the field before the address is
 * complete. The API root base_url ends with a slash, so its paths begin without one and carry no
 * query part. Nothing here sends a request: callers read the fields and build the request
 * themselves.
 */
package com.ixvivel.mobilebzt.yx.livinghelper;

import com.ixvivel.mobilebzt.yx.util.Constants;

/**
 * Every member is static, and static fields are initialised once, top to bottom, when the class is
 * first used, so each address is fixed at that moment. Java rejects a static initializer that
 * reads a later static field by its simple name, so each constant built from base_url must sit
 * below base_url's declaration; one moved above it would not compile. Constants built only from
 * the final strings url and token are compile-time constants, so the compiler copies their text
 * into every class that reads them.
 */
public class HttpRequestUrl {

	// 直播相关url
	public static final String url = "http://live.service.example:8081/live";// 正式地址

	// 上传图片
	public static final String DO_UPLOAD_PIC = url + "/wap/live/common/file/doUpload.do";

	// The live URLs end with this; MyApplication's executor adds the token current at each call.
	public static final String token = "?token=";
	//获取我的房间ID
	public static final String GET_MYROOMID = url + "/wap/live/user/room/getRoomId.do" + token;
	// 新建房间
	public static final String NEW_ROOM_INFO = url + "/wap/live/user/record/start.do" + token;

	// 关闭房间
	public static final String STOP_ROOM = url + "/wap/live/user/record/end.do" + token;

	// 直播列表
	public static final String GET_LIVELIST = url + "/wap/live/user/record/liveList.do" + token;

	// 回放直播列表
	public static final String GET_REPLAY_LIVELIST = url + "/wap/live/user/video/playIndex.do" + token;
	// 回放直播详情接口
	public static final String GET_LOCAL_LIVE_DETAIL = url + "/wap/live/user/video/getVideoInfo.do" + token;
	//回放直播详情2
	public static final String GET_LOCAL_LIVE_DETAIL_2 = url + "/wap/live/user/video/getVideoInfo2.do" + token;
	// 点播视频列表
	public static final String GET_LOCAL_VIDEO_LIST = url + "/wap/live/user/video/getPlayList.do" + token;
	//点播视频列表
	public static final String GET_LOCAL_VIDEO_LIST_2 = url + "/wap/live/user/video/getPlayList2.do" + token;
	//点播视频列表
	public static final String GET_LOCAL_VIDEO_LIST_3 = url + "/wap/live/user/video/getPlayList3.do" + token;
	// 视频列表观看记录
	public static final String GET_VIEW_HISTORY_LIST = url + "/wap/live/user/liverecord/list.do" + token;

	// 向服务器发送心跳包
	public static final String SEND_HEARTBEAT = url + "/wap/live/user/record/check.do" + token;

	// 获取腾讯cos的签名
	public static final String GET_COS_SIG = url + "/wap/live/user/cos/getSign.do" + token;

	// 删除直播视频
	public static final String STOP_DELETE_LIVE_VIDEO = url + "/wap/live/user/record/del.do" + token;
	// 删除观看记录
	public static final String DELETE_VIEW_HISTORY_VIDEO = url + "/wap/live/user/liverecord/del.do" + token;
	// 保存直播录播视频
	public static final String SAVE_RECORD_LIVE_VIDEO = url + "/wap/live/user/record/saveFileIds.do" + token;

	//监课端回放直播banner
	public static final String GET_REPLAY_LIVE_BANNER = url + "/wap/live/user/video/getSuggestVideoList.do" + token;

	//发送客户端心跳
	public static final String SEND_CLIENT_BEAT = url +"/wap/live/user/client/beat.do" + token;

	//创建试听课程
	public static final String CREATE_TRAILER_URL = url +"/wap/live/user/prelive/createTrailer.do" + token;

	//获取试听课程
	public static final String GET_TRAILER_URL = url +"/wap/live/user/prelive/getTrailer.do" + token;

	//获取预告详情
	public static final String GET_TRAILER_DETAIL_URL = url +"/wap/live/user/prelive/getTrailerDetail.do" + token;

	//预约或取消预约
	public static final String IS_OR_NOT_RESERVATION_URL = url +"/wap/live/user/subscriber/update.do" + token;

	//监课端关注或取消关注
	public static final String CONCERN_OR_NOTCONCERN_URL = url +"/wap/live/user/relationship/uploadConcern.do" + token;

	//获取关注或粉丝列表数据
	public static final String GET_CONCERN_OR_FANS_URL = url +"/wap/live/user/relationship/getConcernOrFansData.do" + token;

	//获取个人其他信息
	public static final String GET_USER_OTHER_INFO_URL = url +"/wap/live/user/relationship/getUserOtherInfo.do" + token;

	//根据预约直播开始新的直播
	public static final String START_LIVE_BY_PRE_URL = url +"/wap/live/user/record/startByPre.do" + token;
	//根据直播详情开始新的直播
	public static final String START_LIVE_BY_LIVE_URL = url +"/wap/live/user/record/startByLive.do" + token;
	//获取直播详情
	public static final String GET_LIVE_DETAIL_URL = url + "/wap/live/user/record/findLiveDetail.do" +token;

	//获取个人及其他信息
	public static final String GET_MEMBER_INFO_DETAIL_URL = url + "/wap/live/user/user/getUserAndConcernInfo.do" +token;

	//判断是否可以进行直播
	public static final String IF_CAN_JOIN_URL = url + "/wap/live/user/client/canJoin.do" +token;

	/**
	 * 浏览欣赏,课程打赏
	 */
	public static final String ADMIRE_COURSE = url + "/wap/live/user/video/like.do" +token;

	public static String base_url = "http://www.service.example/api/";

	// 注册用户信息V1
	public static final String REGISTERUSER_NEW = base_url + "bzt/registeredUser";
	// 注册用户信息V2
	public static final String REGISTERUSER = base_url + "bzt/v2/registeredUser";
	// 注册用户信息V3
	public static final String REGISTERUSER_2 = base_url + "bzt/v3/registeredUser";

	// 发送单位邀请
	public static final String INVITEAPPLY = base_url + "bzt/inviteapply/v1/add";

	// 图片信息条目
	public static final String GETPHOTONEWS = base_url + "getPhotoNews";
	// 文字信息条目
	public static final String GETNEWS = base_url + "bzt/v2/getArticleNews";

	// 获取消息列表
	public static final String GETUSERMSG = base_url + "bzt/v1/getUserMsg";
	// 获取未读消息条数
	public static final String GETMSGCOUNT = base_url + "bzt/v1/getMsgCount";
	// 修改消息浏览状态
	public static final String READMSG = base_url + "bzt/v1/readMsg";

	// 获取条目轮播图
	public static final String GETKJTGPHOTO = base_url + "bzt/getBanner";
	// 获取时间时间数据
	public static final String GETKJTGDATA = base_url + "bzt/getTyPromotion";
	// 同一登录接口
	public static final String LOGIN = base_url + "bzt/v3/userLogin";
	// 验证证登录接口
	public static final String LOGINSMS = base_url + "bzt/v3/userLoginByVerifyCode";
	// 设置新密码
	public static final String SETPASSWORD = base_url + "setPassword";
	// 获取标准信息
	public static final String GETSTANDARDINFO = base_url + "bzt/v2/getstandInfo";
	// 根据名称查找单位
	public static final String SEARCHCOMPANY = base_url + "bzt/inviteapply/v1/searchcompany";
	// 加入这个单位
	public static final String JOINCOMPANY = base_url + "bzt/inviteapply/v1/joincompany";
	// 获取标准分类
	public static final String GETSTANDARDS = base_url + "getStandards";
	// 获取地区，层级
	public static final String GETAREA = base_url + "getArea";
	// 获取地区get_area_by_location
	public static final String GET_AREA_BY_LOCATION = base_url + "bzt/getareabylocation";
	// 获取条目
	public static final String GETITEMS = base_url + "getItems";
	// 查看条目章节
	public static final String GETITEMCHAPTER = base_url + "getItemChapter";
	// 查看条目内容
	public static final String INITALL = base_url + "initAll";
	// 查看tab内容
	public static final String INITORUPDATE = base_url + "initOrUpdate";
	// 获取章节内容（全文）
	public static final String GETCHAPTERCONTENT = base_url + "getChapterContent";
	// 获取标准条目数据（简单版检查）
	public static final String GETSTANDARDITEM = base_url + "getStandardItem";
	// 获取服务对象
	public static final String GETSERVICEOBJECT = base_url + "getServiceObject";
	// 获取高级搜索分类
	public static final String GETADVANCEDSEARCHCATEGORY = base_url + "getAdvancedSearchCategory";
	// 获取一个标准的章节根据标准id
	public static final String GETCHAPTERS = base_url + "bzt/getChapters";
	// 根据标准id获取章节
	public static final String GETCHAPTERSBYSTAID = base_url + "bzt/getChaptersByStaId";
	// 获取所有反馈意见
	public static final String GETFEEDBACKS = base_url + "getFeedBack";
	// 上传标准完成度评估 delete
	public static final String UPLOADSTANDARDEVALUATION = base_url + "uploadStandardEvaluation";
	// 获取标准完成度评估 delete
	public static final String GETEVALUATIONRECORD = base_url + "getEvaluationRecord";
	// 获取标准建设单位
	public static final String GETCONSTRUCTIONUNITS = base_url + "getConstructionUnits";
	// 获取标准一购买记录
	public static final String GETBUYRECORD = base_url + "getBuyRecord";
	// 获取订单列表
	public static final String GETORDERLIST = base_url + "bzt/v1/getorderlist";
	// 获取具体订单信息
	public static final String GETORDERDETAIL = base_url + "bzt/v1/getorderdetail";
	// 购买标准一
	public static final String BUYSERVICE = base_url + "buyService";
	// 修改密码
	public static final String ALTERPASSWORD = base_url + "resetpwd";
	// 获取项目列表
	public static final String GETPROJECT = base_url + "getProject";

	/***** 检查模块相关接口 *********/
	// 上传项目
	public static final String UPLOADPROJECT = base_url + "uploadProject";
	// 获取历史项目列表
	public static final String GETSTANDARDCHECKRECORD = base_url + "getStandardCheckRecord";
	// 获取要检查条目(按照条目分类查要检查的条目)
	public static final String GETCHECKITEM = base_url + "getCheckItem";
	// 获取标准检查记录
	public static final String GETSTANDARDEQUIP = base_url + "getStandardEquip";
	// 获取抽检数据列表
	public static final String GETSPOTCHECKRECORDS = base_url + "getSpotCheckRecords";
	// 获取抽检数据详情
	public static final String GETSPOTCHECKRECORDDETAIL = base_url + "getSpotCheckRecordDetail";

	// 保存项目delete/上传
	public static final String UPLOADSTANDARDCHECKRECORD = base_url + "uploadStandardCheckRecord";
	// 保存检查记录delete
	public static final String UPLOADCHECKITEM = base_url + "uploadCheckItem";
	// 备份检查记录delete
	public static final String UPLOADSTANDARDEQUIP = base_url + "uploadStandardEquip";
	// 提交抽检数据
	public static final String UPLOADSPOTCHECKRECORDS = base_url + "uploadSpotCheckRecords";
	// 上传专项检数据
	public static final String UPLOADSPECIALCHECKRECORDS = base_url + "bzt/uploadSpecialCheckRecords";

	// 上传专项检数据-新
	public static final String UPLOADSPECIALCHECKRECORDS_NEW = base_url + "bzt/V1/uploadSpecialCheckDetail";

	// 上传复查记录
	public static final String UPLOADREVIEWRECORD = base_url + "uploadReviewRecord";
	// 上传专项检查复查记录
	public static final String UPLOADSPECIALCHECKREVIEWRECORD = base_url + "bzt/uploadSpecialCheckReviewRecord";
	// 获取购买数据
	public static final String GETBUYDATA = base_url + "getBuyData";
	// 按地区获取购买数据
	public static final String GETBUYDATABYAREA = base_url + "getBuyDataByArea";
	// 获取评估记录详情
	public static final String GETEVALUATIONRECORDDETAIL = base_url + "getEvaluationRecordDetail";
	// 上传评估记录
	public static final String UPLOADEVALUATIONRECORD = base_url + "uploadEvaluationRecord";
	// 上传图片
	public static final String UPLOADPHOTO = base_url + "uploadPhoto";
	// 修改用户信息
	public static final String UPDATEUSERINFO = base_url + "bzt/user/resetuserinfo";
	public static final String UPDATEUSERINFOV1 = base_url + "bzt/user/v1/resetuserinfo";
	/**
	 * Resolves to ".../api/bzt/user/v2/resetuserinfo". The unversioned, v1 and v2 fields are three
	 * separate strings, so the server version a caller reaches depends only on which field name it
	 * reads; editing one leaves the other two unchanged.
	 */
	public static final String UPDATEUSERINFOV2 = base_url + "bzt/user/v2/resetuserinfo";
	// 获取评论
	public static final String GETCOMMENTS = base_url + "getComments";
	// 获取反馈答复
	public static final String GETFEEDBACKANSWER = base_url + "getFeedBackAnswer";
	/**
	 * Shares the final segment "getFeedBackAnswer" with GETFEEDBACKANSWER but adds the "bzt/"
	 * prefix, giving ".../api/bzt/getFeedBackAnswer" instead of ".../api/getFeedBackAnswer". The
	 * two fields therefore address different paths and cannot be swapped for each other.
	 */
	public static final String GETFEEDBACKANSWER_NEW = base_url + "bzt/getFeedBackAnswer";
	// 获取评分
	public static final String GETSCORES = base_url + "getScores";
	// 获取图片
	public static final String GETPHOTOS = base_url + "getPhotos";
	// 获取短信验证码
	public static final String GETVERIFYCODE = base_url + "bzt/sendVerifyCode";
	/**
	 * This field and YX_GETVERIFYCODE, declared further down, are built from the same suffix
	 * "bzt/edition/sendVerifyCode", so they hold equal text; GETVERIFYCODE just above lacks the
	 * "edition/" segment. Each is its own run-time concatenation, so they compare equal with
	 * equals but are distinct objects, and == between them is false. Editing the suffix of one
	 * leaves the other unchanged.
	 */
	public static final String GET_YX_VERIFYCODE = base_url + "bzt/edition/sendVerifyCode";
	// 获取会员等级详情
	public static final String GETVIPTYPES = base_url + "bzt/getMenberLevelDetails";
	// 获取应用列表
	public static final String GETAPPLICATIONS = base_url + "bzt/getSoftwares";
	// 购买会员服务（支付宝）
	public static final String BUYVIPSERVICE = base_url + "bzt/buyService";
	// 购买会员服务（微信）
	public static final String BUYVIPSERVICEWX = base_url + "bzt/buyVipServiceWX";
	// 订单校验
	public static final String ORDERCHECK = base_url + "bzt/v2/orderCheck";
	// 购买标准（支付宝）
	public static final String BUYSTANDARDFORZFB = base_url + "bzt/v2/buyService";
	// 购买标准（微信）
	public static final String BUYSTANDARDFORWX = base_url + "bzt/v2/buyVipServiceWX";
	// 忘记密码
	public static final String FORGETPASSWORD = base_url + "bzt/changePassword";
	// 获取token
	public static final String GETTOKEN = base_url + "bzt/v1/GetToken";
	// 上传反馈
	public static final String UPLOADFEEDBACK = base_url + "bzt/uploadFeedback";
	// 获取分享结果
	public static final String GETSHARERESULT = base_url + "bzt/getShareResult";
	// 获取会员购买详情
	public static final String GETMENBERBUYDETAILS = base_url + "bzt/getMenberBuyDetails";
	// 获取应用详情
	public static final String GETAPPDETAILS = base_url + "bzt/getAppDetails";

	/********专项检查**********/
	//查询专项检查列表
	public static final String GETSPECIALCHECKS = base_url + "bzt/getSpecialCheck";
	/**
	 * The newer list path inserts "v2/" after "bzt/", giving ".../api/bzt/v2/getSpecialCheck"
	 * beside the unversioned ".../api/bzt/getSpecialCheck". The details pair below follows the
	 * same pattern.
	 */
	public static final String GETSPECIALCHECKSNEW = base_url + "bzt/v2/getSpecialCheck";

	//查询专项检查明细（包括专项项目信息及专项检查明细涉及章节信息）
	public static final String GETSPECIALCHECKDETAILS = base_url + "bzt/getSpecialCheckDetails";
	public static final String GETSPECIALCHECKDETAILSNEW = base_url + "bzt/v2/getSpecialCheckDetails";

	//上传专项检查明细
	public static final String UPLOADSPECIALCHECKDETAILS = base_url + "bzt/uploadSpecialCheckDetail";

	//获取目录
	public static final String GETCATALOG = base_url + "bzt/getCatalog";

	//根据目录获取章节
	public static final String GETCHAPTERSBYCATALOGID = base_url + "bzt/getChaptersByCatalogId";

	//获取热搜词
	public static final String GETHOTWORD = base_url + "bzt/getHotWord";

	/**
	 * Path segments here are written in mixed case, as in "GetPullChapters". The URI standard
	 * treats path text as case-sensitive, so the capitals must be kept exactly when editing. The
	 * same "bzt/GetPullChapters" prefix also begins GETCOMMENT ("...Content") and GETFBBYCHAPTERID
	 * ("...Replay") further down, but those are separate full strings and are not built from this
	 * field.
	 */
	public static final String GETPULLCHAPTERS = base_url + "bzt/GetPullChapters";

	/***********专家答疑************/

	//根据条件获取答疑记录列表
	public static final String GETEXPERTFBRECORDS = base_url + "bzt/getFbRecords";

	//查询问答列表
	public static final String GETQUESTIONANDANSWERS = base_url + "bzt/getQuestionAndAnswers";

	//专家回复答案
	public static final String UPLOADEXPERTANSWER = base_url + "bzt/uploadExpertAnswer";

	//根据条目获取章节
	public static final String GETCHAPTERSBYITEMIDS = base_url + "bzt/getChaptersByItemIds";
	 /***********指标计算************/
	//获取目标详情
	public static final String GETDEVELOPINFO = base_url + "bzt/getDevelopInfo";

	//获取指标使用情况
	public static final String GETUSERRECORDS = base_url + "bzt/getUserRecords";
	//获取指标使用情况
	public static final String GETUSERRECORDS_NEW = base_url + "bzt/v1/getUserRecords";

	// 获取建议及修改答复
	public static final String GETALLCONTENTS  = base_url + "bzt/v1/getAllContents";

	//标记是否已解决
	public static final String RESOLVEORNOTRESOLVE = base_url + "bzt/resolveOrNotResolve";

	//添加修改意见或者建议
	public static final String UPLOADUSERADDCONTENT =  base_url + "bzt/uploadUserAddContent";

	/*****检查记录*****/

	//获取法规与标准的搜索响应标准
	public static final String GETSEARCHSTANDARDCONTENT =  base_url + "bzt/stand/search";

	//检查法规的调用前通用接口
	public static final String CHECKFKSTATES= base_url + "bzt/CheckFkStates";
	/***********法规和搜索功能********/

//法规列表
	public static final String GETLAWLIST= base_url + "bzt/v1/getlawlist";
	//获取推广列表
	public static final String GETTYPROMOTIONLIST= base_url + "bzt/v1/getTyPromotionList";

	//收到企业邀请后确认通知
	public static final String RECIVECOMPANYTREAT = base_url + "bzt/inviteapply/v1/treat";

	//获取用户信息
	public static final String GETUSERINFO = base_url + "bzt/v1/getUserInfo";
	//获取用户主播信息
	public static final String GETLIVEUSERINFO = base_url + "bzt/v1/getLiveUserInfo";

	//添加用户带现有标准的意见或建议
	public static final String ADDOPINION = base_url + "bzt/addOpinion";

	//上传评论信息
	public static final String CREATECOMMENT = base_url + "bzt/CreateChaptersContent";

	//获取评论内容
	public static final String GETCOMMENT = base_url + "bzt/GetPullChaptersContent";

	//获取条目意见
	public static final String GETFBBYCHAPTERID = base_url + "bzt/GetPullChaptersReplay";

	//获取扫码结果
	public static final String GETSCANCODERESULT = base_url + "bzt/scancode";

	//获取获取标准基本信息-根据标准id
	public static final String GETDATABYSTANDARDID = base_url + "bzt/stand/v1/getdatabyid";

	/************打印接口**************/
	//打印接口发送设备信息
	public static final String SENDDEVICEINFO = base_url + "bzt/v1/deviceinit";

	//项目信息查询所有的
	public static final String SEARCH_PROJECT_RESULT = base_url + "bzt/v1/searchprjresult";
	//项目信息查询新的
	public static final String SEARCH_NEW_PROJECT_RESULT = base_url + "bzt/v1/newsearchprjresult";
	//施工现场总平面布置图接口
	public static final String GET_CONSTRUCTION_PLAN = base_url + "bzt/getConstructionPlan";
	//获取项目位置
	public static final String GETPROJECTSPOSITION = base_url + "bzt/getProjectsPosition";
	//根据项目id查询项目标段信息
	public static final String GET_PROJECT_INFO = base_url + "bzt/getProjectInfo";
	// 上传抽检数据（新）
	public static final String NEW_UPLOAD_SCRECORD = base_url + "bzt/newuploadSpotCheckRecords";

	//获取标准草案详情
	public static final String GET_DRAFT_DETAIL = base_url + "bzt/getChapterForStandardNews";

	//标准草案提交意见反馈
	public static final String UPLOAD_DRAFT_FEEDBACK = base_url + "bzt/uploadStandarNewsFeedback";

	//获取标准投票列表
	public static final String GET_VOTE_LIST = base_url + "bzt/getVoteList";
	//获取标准投票标准详情列表
	public static final String GET_VOTE_STANDARD_LIST = base_url + "bzt/getVoteStandardList";
	//获取标准投票标准详情列表
	public static final String GET_VOTE_STANDARD_LIST_NEW = base_url + "bzt/v1/getVoteStandardList";
	//获取标准投票投票信息获取
	public static final String GET_VOTEBOX = base_url + "bzt/getVoteBox";
	//上传投票信息
	public static final String UPLOADVOTEBOX = base_url + "bzt/uploadVoteBox";

	//轮播图 新版
	public static final String GET_BANNER_NEW = base_url + "bzt/v1/getBanner";

	//获取图书轮播图banner URL
	public static final String GET_BOOK_BANNER_NEWS = base_url + "";
	//热门图书接口
	public static final String GET_HOT_BOOKS = base_url + "";
	//搜索图书接口
	public static final String GET_SEARCH_BOOKS = base_url + "";
	//精选资讯详情接口
	public static final String GET_SELECTION_INFO = base_url + "";
	//获取是否有标准投票接口
	public static final String GET_VOTE_STATE = base_url + "bzt/getVoteState";
	//获取强条列表   (根据检查条目id和时间给出相关条目下数据)
	public static final String GET_EQUIP_FORCEDCHAPTERS = base_url + "bzt/getEquipForcedChaptersByItemIds";
	//根据强条id拿数据接口 (根据强条ID获取各类统计数量)
	public static final String GET_FC_EQUIP_COUNT = base_url + "getChapterEquipCountInfo";

	//登录接口
	public static final String YX_LOGIN_DEVICE = base_url + "bzt/edition/userLoginDevice";
	//获取短信验证码
	public static final String YX_GETVERIFYCODE = base_url + "bzt/edition/sendVerifyCode";
	//短信验证码登录接口
	public static final String YX_LOGINSMS_DEVICE = base_url + "bzt/edition/userLoginByVerifyDevice";

	//获取标准检查设备记录
	public static final String GET_STANDARDEQUIP_RECORD = base_url + "bzt/getStandardEquipRecord";
	//上传/修改设备
	public static final String UPLOAD_FORCECHAPTER_EQUIP = base_url + "uploadForceChapterEquip";
	//设备解绑
	public static final String UNBOUND_DEVICE = base_url + "bzt/deleteDevice";
	//标准信息统计
	public static final String GET_STANDARDCOUNTINFO = base_url + "bzt/standardCountInfo";

}
