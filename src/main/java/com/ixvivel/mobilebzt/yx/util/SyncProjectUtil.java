/*
 * Pulls the user's projects, their special checks and each check's details from the server into
 * the local database, one stage feeding the next. A single callback handles all three responses
 * and routes them by request flag. Each stage writes to the database on a new worker thread, then
 * posts back through the handler to send the next round of requests. requestCount and
 * responseCount track the outstanding requests, and a 0 (success) or 1 (failure) code is reported
 * when they meet. Some branches report directly instead. Start with syncProject.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.bean.ConstructionUnits;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.bean.SpecialCheckDetailInfo;
import com.ixvivel.mobilebzt.yx.bean.SpecialCheckNet;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.Projects;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class SyncProjectUtil {
    /**
     * Only the value 1 makes notityResult broadcast the result; any other value keeps the whole
     * sync silent.
     */
    private int flag = 0;
    private UserDBOperation udb;
    private Context mContext;

    public SyncProjectUtil(String userToken, Context context, int flag) {
        this.flag = flag;
        mContext = context;
        udb = UserDBOperation.getInstance(context);
    }

    /**
     * 获建设单位、工程列表功能
     */
    public void getProjectData() {
        // The flag "getProject" comes back through getRequestFlag and selects the project-list
        // branch of the shared callback.
        MobileEduService.getInstance().getProject("getProject", Constants.U_TOKEN, callBack);
    }

    // 记录请求次数
    private int requestCount;
    // 记录接到响应次数
    private int responseCount;

    public void syncProject() {
        // The project request sent next is itself one outstanding request, so the request count
        // starts at 1 rather than 0.
        requestCount = 1;
        responseCount = 0;
        getProjectData();
    }

    /**
     * Any onFailure clears this, and notifyIfDone and the detail branch then report code 1 instead
     * of 0.
     */
    private boolean successflag = true;
    /**
     * Created on the constructing thread, so every posted block runs on that thread's looper, not
     * on the worker threads that post it.
     */
    private Handler handler = new Handler();
    /**
     * This one callback serves the project, special-check and detail requests. Every request in
     * the document passes it, so all their responses update the same counters.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            // Every successful response is counted before errorCode is checked. A response whose
            // code is neither "1" nor "2" is only counted and ends nothing.
            responseCount++;
            if ("1".equals(errorCode)) {
                if (requestFlag.equals("getProject")) {// 获建设单位、工程列表功能
                    final Projects webProjectsList = JsonParse.toObject(responseInfo.result, Projects.class);
                    // An unparsable or empty project list ends the sync with code 0, and no
                    // special-check requests are sent.
                    if (webProjectsList == null || webProjectsList.projects == null || webProjectsList.projects.size() <= 0) {// 工程或建设单位数据为空
                        notityResult(0);
                    } else {// 工程数据不为空
                        // Database writes for all projects run off the calling thread; follow-up
                        // requests are sent only after the loop, through the handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < webProjectsList.projects.size(); i++) {
                                    Project project = new Project();
                                    project.setId(webProjectsList.projects.get(i).id);
                                    project.setAdd_time(TimeUtil.dateToLong1(webProjectsList.projects.get(i).addTime));
                                    project.setConUnitId(webProjectsList.projects.get(i).constructionUnitsId);
                                    project.setConUnitName(webProjectsList.projects.get(i).constructionUnitsName);
                                    project.setParentId(webProjectsList.projects.get(i).parentId);
                                    project.setProjectName(webProjectsList.projects.get(i).projectName);
                                    project.setProjectState(webProjectsList.projects.get(i).projectState);
                                    project.setProjectType(webProjectsList.projects.get(i).projectType);
                                    project.setAreaId(webProjectsList.projects.get(i).areaId);
                                    project.setObjid(webProjectsList.projects.get(i).objid);
                                    String serviceObject = webProjectsList.projects.get(i).objid;
                                    // SERVICE_OBJECT changes only for a non-empty objid other than
                                    // the text "null". With several projects the last such value
                                    // wins, and the current value is written to preferences on
                                    // every iteration.
                                    if (serviceObject == null || serviceObject.equals("null") || TextUtils.isEmpty(serviceObject)) {

                                    } else {
                                        Constants.SERVICE_OBJECT = Integer.parseInt(serviceObject);
                                    }
                                    mContext.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).edit().putInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT).commit();
                                    // 标记数据来源
                                    project.setUploaded(1);
                                    project.setUserName(Constants.U_PHONE_NUMBER);
                                    // The project is stored first with the server's unit id; if a
                                    // local unit with the same name exists, the row is rewritten
                                    // below with that unit's id.
                                    udb.insertOrUpdateProject(project);
                                    // 判断建设单位id是否为空
                                    if (!TextUtils.isEmpty(project.getConUnitId()) && !TextUtils.isEmpty(project.getConUnitName())) {
                                        // 更新 本地建设单位 中，当前项目所在的建设单位的id
                                        ConstructionUnits conn = udb.getConUnitByConUnitName(project.getConUnitName());
                                        // 对ConUnitId进行赋值
                                        if (conn != null) {
                                            project.setConUnitId(conn.getId());
                                            udb.updateProject(project);

                                            if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
                                                conn.setUserName(Constants.U_PHONE_NUMBER);
                                                udb.updateConUnit(conn);
                                            }
                                            udb.updateConUnit(conn);

                                        } else {
                                            // No local unit by that name, so one is created from
                                            // the project's server unit id, name and add time.
                                            ConstructionUnits conUnit = new ConstructionUnits();
                                            conUnit.setAdd_time(project.getAdd_time());
                                            conUnit.setId(project.getConUnitId());
                                            conUnit.setUnitsName(project.getConUnitName());
                                            conUnit.setUserName(Constants.U_PHONE_NUMBER);
                                            udb.insertOrUpdateConUnit(conUnit);
                                        }
                                    }
                                }

                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Only user types 1, 4, 5, 6 and 7 fetch special checks;
                                        // all other types finish the sync with code 0 right after
                                        // projects are saved.
                                        if (Constants.U_USER_TYPE == 1
                                                || Constants.U_USER_TYPE == 4
                                                || Constants.U_USER_TYPE == 5
                                                || Constants.U_USER_TYPE == 6
                                                || Constants.U_USER_TYPE == 7) {
                                            for (int i = 0; i < webProjectsList.projects.size(); i++) {
                                                // 只为顶级工程请求专项检查
                                                if ("0".equals(webProjectsList.projects.get(i).parentId)) {
                                                    // The count is raised before each request is sent,
                                                    // so no response can find the counters equal while
                                                    // requests are still being issued.
                                                    requestCount++;

                                                    String currentProjectId = webProjectsList.projects.get(i).id;
                                                    MobileEduService.getInstance().getSpecialChecksNew("getSpecialCheck", Constants.U_TOKEN, currentProjectId, callBack);
                                                }
                                            }
                                            // If no project has parentId "0", requestCount is
                                            // still 1 and responseCount is 1, so the result is
                                            // reported here. For example, with three top-level
                                            // projects the counts are 4 and 1, and nothing is
                                            // reported yet.
                                            notifyIfDone();
                                        } else {
                                            notityResult(0);
                                        }
                                    }
                                });


                            }
                        }).start();

                    }
                } else if (requestFlag.equals("getSpecialCheck")) {// 根据工程id获取整改隐患列表
                    final SpecialCheckNet specialCheckNet = JsonParse.toObject(responseInfo.result, SpecialCheckNet.class);
                    if (specialCheckNet != null && specialCheckNet.sponsorUnits != null && specialCheckNet.sponsorUnits.size() > 0) {
                        for (SpecialCheckNet.SponsorUnit unit : specialCheckNet.sponsorUnits) {
                            if (unit.specialChecks != null) {
                                // Detail requests are counted here, on the response's own path,
                                // before they are sent later from the worker. For example, units
                                // holding 2 and 3 checks raise requestCount by 5, so notifyIfDone
                                // below cannot finish early.
                                requestCount += unit.specialChecks.size();
                            }
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (SpecialCheckNet.SponsorUnit sponsorUnit : specialCheckNet.sponsorUnits) {
                                    final String id = sponsorUnit.id;
                                    final String unitName = sponsorUnit.unitName;
                                    final List<SpecialCheckNet.SpecialCheck> specialChecks = sponsorUnit.specialChecks;
                                    if (specialChecks != null && specialChecks.size() > 0) {
                                        for (int i = 0; i < specialChecks.size(); i++) {
                                            SpecialCheckNet.SpecialCheck specialCheck = specialChecks.get(i);
                                            specialCheck.unitId = id;
                                            specialCheck.unitName = unitName;
                                            // Stored checks are marked with uploaded "0" and the
                                            // current user id before insertion.
                                            specialCheck.uploaded = "0";
                                            specialCheck.userID = Constants.U_USER_ID;
                                            udb.insertSpecialCheckNew(specialCheck);
                                        }
                                        // One post per sponsor unit after its checks are stored;
                                        // it requests the details of each check in that unit.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                for (int i = 0; i < specialChecks.size(); i++) {
                                                    String spid = specialChecks.get(i).id;
                                                    MobileEduService.getInstance().getSpecialCheckDetailsNew("getSpecialCheckDetails", Constants.U_TOKEN, spid, callBack);
                                                }
                                            }
                                        });

                                    }

                                }
                            }
                        }).start();
                    }
                    // The detail requests are counted above, so this response may be the last one
                    // outstanding.
                    notifyIfDone();
                } else if (requestFlag.equals("getSpecialCheckDetails")) {// 根据整改隐患id获取整改隐患详情
                    final SpecialCheckDetailInfo specialCheckDetailInfo = JsonParse.toObject(responseInfo.result, SpecialCheckDetailInfo.class);
                    if (specialCheckDetailInfo != null && specialCheckDetailInfo.specialCheckDetails != null && specialCheckDetailInfo.specialCheckDetails.size() > 0) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {

                                for (int i = 0; i < specialCheckDetailInfo.specialCheckDetails.size(); i++) {
                                    SpecialCheckDetailInfo.SpecialCheckDetail specialdetail = specialCheckDetailInfo.specialCheckDetails.get(i);
                                    // Each detail is tagged with the current user id before it is
                                    // stored.
                                    specialdetail.userId = Constants.U_USER_ID;
                                    udb.insertSpecialCheckDetail(specialdetail);
                                }

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This runs on the handler thread after the batch is
                                        // stored. Observers refresh after every detail batch, and
                                        // the completion check comes after them, so the last
                                        // notification follows the last stored batch.
                                        Log.i("syncdebug", "responseCount: = " + responseCount + "      requestCount1: = " + requestCount);
                                        MyApplication.getInstance().updateObserver(MyApplication.MAINPROJECTCHANGE, null, null);
                                        MyApplication.getInstance().updateObserver(MyApplication.SPECIAL_CHECK_CHANGE, null, null);
                                        if (responseCount == requestCount) {
                                            Log.i("syncdebug", "相等的次数  ==========");
                                            Log.i("syncdebug", "responseCount: = " + responseCount + "   相等   requestCount1: = " + requestCount);
                                            if (successflag) {
                                                notityResult(0);
                                            } else {
                                                notityResult(1);
                                            }
                                        }
                                    }
                                });
                            }
                        }).start();
                    } else {
                        // An empty or unparsable detail list has nothing to store, so completion
                        // is checked at once.
                        notifyIfDone();
                    }
                }
            } else if ("2".equals(errorCode)) {// 服务器异常
                // A server error reports failure at once, whatever requests are still outstanding,
                // and leaves successflag unchanged.
                notityResult(1);
            }
        }

        ;

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // One failure marks the whole sync as failed. It is still counted as a response, so
            // the counters can still meet.
            successflag = false;
            responseCount++;
            if (responseCount == requestCount) {
                notityResult(1);
            }
        }

        @Override
        public void re_request(String requestFlag) {
            // The counters restart as for a fresh sync, but only the "getProject" flag sends a new
            // request.
            requestCount = 1;
            responseCount = 0;
            if ("getProject".equals(requestFlag)) {
                getProjectData();
            }
        }
    };

    /**
     * Reports only when every counted request has answered, with 0 unless some failure cleared
     * successflag.
     */
    private void notifyIfDone() {
        if (responseCount == requestCount) {
            notityResult(successflag ? 0 : 1);
        }
    }

    /**
     * issuccess is 0 for success and 1 for failure. It is sent under the key "code" to
     * LOAD_PROJECT observers, and only when flag is 1.
     */
    private void notityResult(int issuccess) {
        if (flag == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("code", issuccess);
            MyApplication.getInstance().updateObserver(MyApplication.LOAD_PROJECT, bundle, null);
        }
    }
}
