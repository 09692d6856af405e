/*
 * Runs the standard-implementation screen for one chosen construction project. Its pages show
 * inspection records read from the local database, special checks pulled from the server into that
 * database, and evaluation records grouped by construction unit. State is shared through static
 * Constants fields (token, user type, project id, service object), SharedPreferences and
 * MyApplication observer events that reload pages. Each server exchange is a RequestCallBackModel
 * whose onSuccess branches on the request flag and on errorCode, 1 meaning success and 2 failure.
 * The record upload continues past uploadSCRecord through uploadReviewRecord and uploadPhoto to
 * uploadSuccess, each step starting the next only on success. Database work runs on AsyncTasks or
 * worker threads and hands results back through the Handler or handler.post before views change.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AbstractExpandableListViewAdapter;
import com.ixvivel.mobilebzt.yx.adapter.AbstractViewPageAdapter;
import com.ixvivel.mobilebzt.yx.adapter.SearchProjectAdapter;
import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.ConstructionUnits;
import com.ixvivel.mobilebzt.yx.bean.EvaluationRecords;
import com.ixvivel.mobilebzt.yx.bean.EvaluationRecordsDetail;
import com.ixvivel.mobilebzt.yx.bean.ItemEntity;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.bean.Responsible;
import com.ixvivel.mobilebzt.yx.bean.ReviewRecords;
import com.ixvivel.mobilebzt.yx.bean.SpecialCheckDetailInfo;
import com.ixvivel.mobilebzt.yx.bean.SpecialCheckNet;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.CheckItemJson;
import com.ixvivel.mobilebzt.yx.net.info.ConsUnits;
import com.ixvivel.mobilebzt.yx.net.info.EvaRDDetail;
import com.ixvivel.mobilebzt.yx.net.info.EvaRecords;
import com.ixvivel.mobilebzt.yx.net.info.Projects;
import com.ixvivel.mobilebzt.yx.net.info.RRecordJson;
import com.ixvivel.mobilebzt.yx.net.info.SCRecordJson;
import com.ixvivel.mobilebzt.yx.net.info.SearchProjects;
import com.ixvivel.mobilebzt.yx.net.info.StandardEquipsJson;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.BitmapUtils;
import com.ixvivel.mobilebzt.yx.util.CalcPixelValues;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.DialogUtil;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.Preferences;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.ixvivel.mobilebzt.yx.util.UploadSpecialCheckRecord_New;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.ixvivel.mobilebzt.yx.view.NoScrollViewPager;
import com.ixvivel.mobilebzt.yx.view.xlistview.XExpandableListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Downloads special checks into the local database and uploads a standard check record. The upload
 * runs as a chain: main project, then its monomer projects, then the record, then its check items
 * if any, then the equipment if the record is equipped, then uploadSCRecord.
 *
 * Standard implementation screen: a three-tab pager, a project picker and a tips view, with
 * visibility driven by login state and user type.
 *
 * 标准执行页面
 *
 * 施工留痕标准执行监督落表示
 *
 * 标准执行情况  
 */
public class StandardImplementActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Pull-to-refresh wrapper of the special-check page. It is set only when
	 * initViewpagerChildViews builds that page, so it stays null for user types 5, 6 and 7 or
	 * without a token.
	 */
	private PullToRefreshExpandableListView pelv_special;

	/**
	 * db operator
	 */
	private UserDBOperation udb;

	/**
	 * Count of special-check detail requests sent in the current pull-to-refresh.
	 * zxRefreshListener resets it to zero, and callBack compares it with responseCount to decide
	 * when the refresh is over.
	 */
	private int requestCount;
	private int responseCount;
	/**
	 * Sponsor units with their special checks, as last read by getSpecialTask. setZXJCdateListener
	 * first replaces it with an empty list so the page is cleared before the read.
	 */
	private List<SpecialCheckNet.SponsorUnit> sponsorUnits;

	/**
	 * Content and point count typed in the check-point popup. Its save button stores them, and
	 * every uploadStandardCheckRecord call, re-requests included, sends the values held here.
	 */
	private String mContent = "";
	private String mCheckPointStr = "";


	/**
	 * Handles the two-stage special-check download. The list reply stores each check locally and
	 * sends one detail request per check. Each detail reply stores its details and counts toward
	 * completion.
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			final String requestFlag = responseInfo.getRequestFlag();
			if (requestFlag.equals("getSpecialCheck")) {
				final SpecialCheckNet specialCheckNet = JsonParse.toObject(responseInfo.result, SpecialCheckNet.class);
				// An empty or unparsable list reply ends the refresh at once, because no detail
				// requests will follow it.
				if(specialCheckNet!=null  && specialCheckNet.sponsorUnits!=null && specialCheckNet.sponsorUnits.size()>0){
					// The inserts run on a worker thread. The detail requests are posted back to
					// the handler, so requestCount changes and the requests start on the UI
					// thread.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							for(SpecialCheckNet.SponsorUnit sponsorUnit : specialCheckNet.sponsorUnits){
								final String id  = sponsorUnit.id;
								final String unitName = sponsorUnit.unitName;
								final List<SpecialCheckNet.SpecialCheck> specialChecks = sponsorUnit.specialChecks;
								if(specialChecks!=null && specialChecks.size()>0){
									for(int i=0;i<specialChecks.size();i++){
										SpecialCheckNet.SpecialCheck specialCheck = specialChecks.get(i);
										// Each check is stored with its sponsor unit's id and
										// name, the current user id and uploaded "0". The
										// special-check list reads that value back as not yet
										// uploaded and shows its upload button.
										specialCheck.unitId = id;
										specialCheck.unitName = unitName;
										specialCheck.uploaded = "0";
										specialCheck.userID = Constants.U_USER_ID;
										udb.insertSpecialCheckNew(specialCheck);
									}
									// One post runs per sponsor unit, and requestCount grows by
									// that unit's check count. For example, units with 2 and 3
									// checks give 5 requests in total.
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											for(int i=0;i<specialChecks.size();i++){
												requestCount++;
												String spid = specialChecks.get(i).id;
												// The flag "getSpecialCheckDetails" sends the reply
												// to the second branch of this same callback.
												MobileEduService.getInstance().getSpecialCheckDetailsNew(
														"getSpecialCheckDetails",
												Constants.U_TOKEN,spid,callBack);
											}
											
										}
									});
								}
							}
						}
					}).start();
				}else{
					pelv_special.onRefreshComplete();
				}
				
			} else if (requestFlag
					.equals("getSpecialCheckDetails")) {
				// Counted before parsing, so a reply with no details still counts. With no
				// details, the completion check runs at once for that reply.
				responseCount++;
				final SpecialCheckDetailInfo specialCheckDetailInfo = JsonParse.toObject(
						responseInfo.result, SpecialCheckDetailInfo.class);
				if(specialCheckDetailInfo!=null &&  specialCheckDetailInfo.specialCheckDetails!=null
						&&specialCheckDetailInfo.specialCheckDetails.size()>0){
					// Details are inserted off the UI thread. The completion check is then posted
					// back, so it reads the counters on the UI thread after the inserts are done.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							for(int i=0;i<specialCheckDetailInfo.specialCheckDetails.size();i++){
								SpecialCheckDetailInfo.SpecialCheckDetail specialdetail = specialCheckDetailInfo.
										specialCheckDetails.get(i);
								specialdetail.userId = Constants.U_USER_ID;
								udb.insertSpecialCheckDetail(specialdetail);
							}
							
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									// With 5 requests sent, only the reply that brings
									// responseCount to 5 ends the refresh and fires
									// SPECIAL_CHECK_CHANGE. The observer for that event in
									// findView reloads the title and, for types other than 5, 6
									// and 7, the special-check list.
									if (responseCount == requestCount) {
										pelv_special.onRefreshComplete();
										MyApplication.getInstance().updateObserver(MyApplication.SPECIAL_CHECK_CHANGE, null, null);
									}
								}
							});
						}
					}).start();
				} else if (responseCount == requestCount) {
					pelv_special.onRefreshComplete();
					MyApplication.getInstance().updateObserver(MyApplication.SPECIAL_CHECK_CHANGE, null, null);
				}
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Any failed request, list or detail, ends the spinner. The counters stay as they are
			// until the next pull resets them.
			pelv_special.onRefreshComplete();
			showShortToast("获取专项检查数据失败");
		}
		
		@Override
		public void re_request(String requestFlag) {
			super.re_request(requestFlag);
			// Only the list request is sent again on this path.
			if("getSpecialCheck".equals(requestFlag)){
				MobileEduService.getInstance().getSpecialChecksNew(
						"getSpecialCheck",Constants.U_TOKEN,
						Constants.projectID,callBack);
			}
		}
	};
	
	
	/**
	 * Id of the inspection record GetItemTask creates for a new check. It is cleared in that
	 * task's onPreExecute and passed to SubOptionSelectActivity as staRecordId.
	 */
	private String newStaRecordId = "";
	/** 标准检查记录表是否已有本条检查记录 */
	private boolean isHaveRecord = false;
	/**
	 * 上传数据需要的参数
	 */
	private Project monomerProject = null;
	/**
	 * Construction unit looked up while projectParams is built. After the project upload succeeds
	 * it gets the phone number as user name.
	 */
	private ConstructionUnits conUnit = null;
	
	/**
	 * First step of the upload chain, run when getNoUploadProjectById returned a project. Error
	 * code 3 means the server already has a project of that name, per the toast, and it stops the
	 * chain like code 2.
	 */
	private RequestCallBack<String> uploadProjectCallBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if("uploadProject".equals(requestFlag)){
				if("1".equals(errorCode)){//上传成功
					Log.e("upload_log", "主体工程上传成功");
					// The work after success uses the project field, the main project loaded by
					// setMainProject, not the local project that was sent in the request.
					if(project!=null){
						project.setUserName(Constants.U_PHONE_NUMBER);
						project.setUploaded(1);
						udb.updateProjectById(project);
						if(conUnit!=null){
							conUnit.setUserName(Constants.U_PHONE_NUMBER);
							udb.updateConUnit(conUnit);
						}
						// Projects of the same unit returned by getNoUserIdOfProjectsByConUnitId
						// also get the phone number as user name, which ties them to this account
						// locally.
						List<Project> noUserIdOfProjects = udb.getNoUserIdOfProjectsByConUnitId(project.getConUnitId());
						for(Project p : noUserIdOfProjects){
							p.setUserName(Constants.U_PHONE_NUMBER);
							udb.updateProjectById(p);
						}
						// Continues the chain with the child projects of the main project.
						uploadMonomerProject(project);
					}
				}else if("2".equals(errorCode)){//上传失败
					Log.e("upload_log", "主体工程未上传成功");
					closeConnectionProgress();
					showShortToast("部分数据未上传成功");
				}else if("3".equals(errorCode)){
					closeConnectionProgress();
					showShortToast("存在同名工程，请修改工程名称后重新上传");
				}
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			showShortToast("上传失败，请重试！");
			closeConnectionProgress();
		}
		
		// Sends again the same projectParams that were built when the upload started.
		public void re_request(String requestFlag) {
			if("uploadProject".equals(requestFlag)){
				MobileEduService.getInstance().uploadProject(projectParams,uploadProjectCallBack);
			}
			
		};
	};
	private RequestParams projectParams;
	/**
	 * Current main project, loaded by setMainProject from the id in preferences. It is null when
	 * no project is chosen or the stored id is not in the database, and several click handlers and
	 * tasks read it directly.
	 */
	private Project project;

	/**
	 * Number of successful child-project replies in the current upload. uploadMonomerProject
	 * resets it, and it is compared with monomerProjects.size().
	 */
	private int monomerProCount = 0;
	private List<Project> monomerProjects = new ArrayList<Project>();

	/**
	 * Counts success replies from the child-project uploads that are all in flight at once. Only
	 * the reply that makes the count equal the list size marks every child uploaded and starts the
	 * record upload; with 3 children, the third success does it.
	 */
	private RequestCallBack<String> uploadMonomerProCallBack = new RequestCallBackModel<String>() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if("uploadMonomerProject".equals(requestFlag)){
				if("1".equals(errorCode)){
					/**
					 * 上传条目成功
					 */
					monomerProCount++;
					if(monomerProCount==monomerProjects.size()){
						for (Project pro : monomerProjects) {
							pro.setUploaded(1);
							udb.updateProjectById(pro);
						}
						Log.e("upload_log", "主体下的单体工程上传成功");
						showConnectionProgress();
						// Same request as the no-children branch of uploadMonomerProject. Its
						// reply goes to uploadStandardCheckRecordCallBack.
						MobileEduService.getInstance().uploadStandardCheckRecord(
								"uploadStandardCheckRecord",
								mCheckPointStr,
								mContent,
								record.getId(), 
								Constants.U_TOKEN,
								record.getProjectId(), 
								TimeUtil.longToDate(record.getCheckTime()), 
								uploadStandardCheckRecordCallBack);
						
					}
				}else if("2".equals(errorCode)){
					Log.e("upload_log", "部分单体工程未上传成功");
					closeConnectionProgress();
					Toast.makeText(context, "部分数据未上传成功", Toast.LENGTH_SHORT).show();
				}else if("3".equals(errorCode)){
					closeConnectionProgress();
					Toast.makeText(context, "存在同名工程，请修改工程名称后重新上传", Toast.LENGTH_SHORT).show();
				}
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		}
		
		@Override
		public void re_request(String requestFlag) {
			// Sends monomerParams again, which holds the parameters of the last child built in the
			// loop of uploadMonomerProject.
			if("uploadMonomerProject".equals(requestFlag)){
				MobileEduService.getInstance().uploadProject(
						monomerParams,uploadMonomerProCallBack);
			}
		}
		
	};
	private RequestParams monomerParams;
	
	/**
	 * Inspection record being uploaded. It is set from the clicked row or the popup before the
	 * chain starts, and every later step and uploadSuccess read it.
	 */
	private StandardInspectionRecord record = null;
	
	/**
	 * Id of the record being uploaded, used to query its check items, equipment, spot checks,
	 * ReviewRecords and photos. checkItemJson keeps the last check-item JSON so a re-request sends
	 * the same text.
	 */
	private String standardRecordId  = "";
	private String checkItemJson  = "";
	
	
	/** 上传标准检查记录请求回调 */
	private RequestCallBack<String> uploadStandardCheckRecordCallBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if("uploadStandardCheckRecord".equals(requestFlag)){
				if ("1".equals(errorCode)) {//上传成功
					Log.e("upload_log", "标准检查记录上传成功");
					try {
						// stored with the record when the chain ends (uploadSuccess)
						record.setNumber(new JSONObject(responseInfo.result).getString("number"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Check items are sent as a JSON array of itemId and category pairs. With no
					// items the chain goes straight on to equipment or spot-check records.
					List<CheckItem> checkItems = udb
							.getCheckItemByStaInRecordId(
									standardRecordId);
					if(checkItems!=null && checkItems.size()>0){
						
						List<CheckItemJson> cItemJsons = new ArrayList<CheckItemJson>();
						for(CheckItem checkItem : checkItems){
							CheckItemJson cItemJson = new CheckItemJson(checkItem.getItemId(), checkItem.getCategory());
							cItemJsons.add(cItemJson);
						}
						Gson gson = new Gson();
						checkItemJson = gson.toJson(cItemJsons);
						showConnectionProgress();
						MobileEduService.getInstance().uploadCheckItem(
								"uploadCheckItem",
								standardRecordId,
								checkItemJson,
								uploadCheckItemCallBack);
					}else{
						// Equipment is uploaded only for records whose isEquiped is 1. Every other
						// record goes straight to uploadSCRecord.
						if (record.getIsEquiped() == 1) {
							uploadStandardEquips();
						}else{
							uploadSCRecord();
						}
					}
				} else if("2".equals(errorCode)){//上传失败
					closeConnectionProgress();
					Log.e("upload_log", "标准检查记录未上传成功");
					Toast.makeText(context, "部分数据未上传成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		}
		
		public void re_request(String requestFlag) {
			if("uploadStandardCheckRecord".equals(requestFlag)){
				MobileEduService.getInstance().uploadStandardCheckRecord(
						"uploadStandardCheckRecord",
						mCheckPointStr,
						mContent,
						record.getId(), 
						Constants.U_TOKEN,
						record.getProjectId(), 
						TimeUtil.longToDate(record.getCheckTime()), 
						uploadStandardCheckRecordCallBack);
			}
		}
	};
	/**
	 * On success it takes the same branch as the empty check-item case: equipment when the record
	 * is equipped, otherwise the spot-check records.
	 */
	private RequestCallBack<String> uploadCheckItemCallBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if("uploadCheckItem".equals(requestFlag)){
				if ("1".equals(errorCode)) {//上传成功
					Log.e("upload_log", "标准检查记录的分部分项上传成功");
					if(record.getIsEquiped() == 1){
						uploadStandardEquips();
					}else{
						uploadSCRecord();
					}
				} else if("2".equals(errorCode)){//上传失败
					Log.e("upload_log", "分布分项未上传成功");
					Toast.makeText(context, "部分数据未上传成功", Toast.LENGTH_SHORT).show();
					closeConnectionProgress();
				}
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		}
		
		public void re_request(String requestFlag) {

			if("uploadCheckItem".equals(requestFlag)){
				MobileEduService.getInstance().uploadCheckItem(
						"uploadCheckItem",
						standardRecordId,
						checkItemJson,
						uploadCheckItemCallBack);
			}
		}
		
	};
	/**
	 * After the equipment list is accepted the chain continues with the spot-check records. Its
	 * re_request only calls the superclass, so no request is sent again here.
	 */
	private RequestCallBack<String> uploadStandardEquipCallBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if("uploadStandardEquip".equals(requestFlag)){
				if ("1".equals(errorCode)) {//上传成功
					Log.e("upload_log", "标准配备情况上传成功");
					uploadSCRecord();
				} else if("2".equals(errorCode)){//上传失败
					Log.e("upload_log", "标准配备未上传成功");
					Toast.makeText(context, "部分数据未上传成功", Toast.LENGTH_SHORT).show();
					closeConnectionProgress();
				}
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		}
		
		@Override
		public void re_request(String requestFlag) {
			super.re_request(requestFlag);
		}
		
	};

	/**
	 * Construction units shown as groups on the third page. GetConUnitsTask and onActivityResult
	 * replace it, while add2DB and the server sync append to it.
	 */
	private List<ConstructionUnits> conUnits;
	private ElvConUnitAdapter elvConUnitAdapter;
	/**
	 * Group and child position of the last child view built by ElvConUnitAdapter.getChildView.
	 */
	private int index;
	private int position;
	/**
	 * Per-unit evaluation-record requests sent in a server sync (requestTotal) and replies matched
	 * so far (requestTimes). When they are equal, the local list is reloaded.
	 */
	private int requestTotal;
	private int requestTimes;
	/**
	 * Evaluation record whose upload is in progress. A row's upload button sets it before
	 * uploadRecord, and the "upload" reply marks it uploaded.
	 */
	private EvaluationRecords evaRecord;
	/**
	 * 质量监测的数据
	 */
	private Map<String, List<EvaluationRecords>> gb_recordMaps;
	/**
	 * construction units info
	 */
	private ConstructionUnits gb_conUnit;

	/**
	 * Serves the third page. The flag "upload" is an evaluation-record upload and
	 * "getConstructionUnits" is the unit list. Any other flag is the id of a unit whose evaluation
	 * records were requested, because each per-unit request carries the unit id as its flag.
	 */
	private RequestCallBack<String> callback = new RequestCallBackModel<String>(
			this) {
		public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			String result = responseInfo.result;
			if ("upload".equals(flag)) {
				if ("1".equals(errorCode)) {
					showShortToast("上传成功");
					evaRecord.setUploaded(1);
					udb.updateEvaRecord(evaRecord);
					// The unit gets the phone number as owner only when it has none yet.
					if (gb_conUnit != null && TextUtils.isEmpty(gb_conUnit.getUserName())) {
						gb_conUnit.setUserName(Constants.U_PHONE_NUMBER);
						udb.updateConUnit(gb_conUnit);
					}

					// This marks the in-memory copy the list shows, found through the uploaded
					// record's unit and id, so the row updates without a reload.
					List<EvaluationRecords> shownRecords = gb_recordMaps.get(evaRecord.getConUnitId());
					if (shownRecords != null) {
						for (EvaluationRecords shown : shownRecords) {
							if (evaRecord.getId().equals(shown.getId())) {
								shown.setUploaded(1);
							}
						}
					}
					elvConUnitAdapter.notifyDataSetChanged();

				} else if ("2".equals(errorCode)) {
					showShortToast("上传失败");
				} else if ("99".equals(errorCode)) {
					showShortToast("请重新登录");
				}
			} else {
				if (flag.equals("getConstructionUnits")) {
					if ("1".equals(errorCode)) {
						ConsUnits nconUnits = JsonParse.toObject(result , ConsUnits.class);
						if (nconUnits != null && nconUnits.details != null && nconUnits.details.size() > 0) {
							// requestTotal is set to the unit count before any per-unit request is
							// sent, so every reply can be counted against it.
							requestTotal = nconUnits.details.size();
							requestTimes = 0;

							for (int i = 0; i < nconUnits.details.size(); i++) {
								ConstructionUnits con = new ConstructionUnits();

								String time = nconUnits.details.get(i).addTime;

								con.setAdd_time(TimeUtil.dateToLong(time));
								con.setId(nconUnits.details.get(i).conUnitsId);
								con.setUnitsName(nconUnits.details.get(i).conUnitsName);
								con.setUserName(Constants.U_PHONE_NUMBER);
								// Units are upserted by id, so a repeated sync updates rows
								// instead of inserting them again.
								if (udb.isHaveConUnit(con.getId())) {
									udb.updateConUnit(con);
								} else {
									udb.insertConUnit(con);
								}

								// The unit is appended to the list now shown. GetConUnitsTask
								// replaces that list once all replies are in.
								conUnits.add(con);

								// The reply's flag is matched against unit ids in the else branch
								// below, which is how this reply finds its unit.
								MobileEduService.getInstance()
										.getEvaluationRecord(
												con.getId(),
												Constants.U_TOKEN,
												con.getId(),
												callback);
								showConnectionProgress();
							}
						}

					} else if ("2".equals(errorCode)) {
						showShortToast("同步失败");
					} else if ("99".equals(errorCode)) {
						showShortToast("同步失败，请重新登录");
					}
				} else {
					if (conUnits != null && conUnits.size() > 0) {
						for (int j = 0; j < conUnits.size(); j++) {
							// A reply is matched to a unit by its flag. A flag that matches no
							// unit is ignored and does not count toward requestTimes.
							if (conUnits.get(j).getId().equals(flag)) {

								if ("1".equals(errorCode)) {
									EvaRecords records = JsonParse.toObject(
											result, EvaRecords.class);
									if (records != null && records.records != null && records.records.size() > 0) {
										for (int i = 0; i < records.records
												.size(); i++) {
											EvaluationRecords record = new EvaluationRecords();
											record.setCheckTime(records.records.get(i).checkTime);
											record.setConUnitId(conUnits.get(j).getId());

											int count = records.records
													.get(i).checkedCount;
											int fullcount = records.records
													.get(i).fullScoreCount;
											System.out.println("count = "
													+ count + "\n" + "fullcount = "
													+ fullcount);
											// Deductions are checked items minus full-score items:
											// 13 checked with 10 at full score gives 3. The
											// adapter adds the two back and shows 3/13.
											int deductionItem = count
													- fullcount;
											record.setDeductionItem(deductionItem);

											record.setFullMarkItem(fullcount);
											record.setId(records.records.get(i).id);
											record.setScore(records.records.get(i).totalScore);
											// Records from the server are stored as already
											// uploaded and owned by the current phone number, then
											// upserted by id.
											record.setUploaded(1);
											record.setUserName(Constants.U_PHONE_NUMBER);

											if (udb.isHaveEvaRecord(record
													.getId())) {
												udb.updateEvaRecord(record);
											} else {
												udb.insertEvaRecord(record);
											}
										}

									}
								} else if ("2".equals(errorCode)) {
									closeConnectionProgress();
									showShortToast("同步失败");
								} else if ("99".equals(errorCode)) {
									closeConnectionProgress();
									showShortToast("同步失败");
								}

								// Success and error replies both count here, so one failed unit
								// does not block the final reload.
								requestTimes++;

								// After the last unit's reply the units and records are reloaded
								// from the database; 4 units need 4 matched replies.
								if (requestTimes == requestTotal) {
									closeConnectionProgress();
									new GetConUnitsTask().execute();
									showShortToast("同步成功");
								}
								break;
							}
						}
					}

				}
			}

		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// A failed request, whatever its flag, still reloads the page from local data.
			new GetConUnitsTask().execute();
			System.out.println("msg = " + msg);
		}
	};


	/**
	 * Rows and JSON of the spot-check and ReviewRecords steps. They are kept in fields so the
	 * success callbacks mark the same rows uploaded and re_request sends the same JSON.
	 */
	List<SpotCheckRecord> scRecords;
	List<ReviewRecords> rRecords;
	List<Photo> photos;

	String sCheckRecordJson;
	String reviewRecordJson;

	/**
	 * On success every spot-check row that was sent is marked uploaded before the chain moves on
	 * to uploadReviewRecord.
	 */
	private RequestCallBack<String> uploadSCRecordCallBack = new RequestCallBackModel<String>() {
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("uploadSpotCheckRecords".equals(requestFlag)) {
				if ("1".equals(errorCode)) {
					Log.e("stdupload", "标准抽查记录上传成功");
					for (SpotCheckRecord scRecord : scRecords) {
						scRecord.setUploaded(1);
						udb.updateSpotCheckRecord(scRecord);
					}
					uploadReviewRecord();
				} else if ("2".equals(errorCode)) {
					Log.e("stdupload", "抽查记录未上传成功");
					closeConnectionProgress();
					Toast.makeText(StandardImplementActivity.this.context, "部分数据未上传成功", Toast.LENGTH_SHORT).show();
				}
			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		}

		@Override
		public void re_request(String requestFlag) {
			if ("uploadSpotCheckRecords".equals(requestFlag)) {
				MobileEduService.getInstance().uploadSCRecords(
						"uploadSpotCheckRecords", standardRecordId,
						sCheckRecordJson, Constants.U_TOKEN, uploadSCRecordCallBack);
			}
		}

	};

	/**
	 * On success every ReviewRecords row that was sent is marked uploaded, then the chain moves on
	 * to the photos.
	 */
	private RequestCallBack<String> uploadReviewRecordCallBack = new RequestCallBackModel<String>() {
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("uploadReviewRecord".equals(requestFlag)) {
				if ("1".equals(errorCode)) {
					Log.e("stdupload", "复查记录上传成功");
					for (ReviewRecords rRecord : rRecords) {
						rRecord.setUploaded(1);
						udb.updateReviewRecord(rRecord);
					}
					uploadPhoto();
				} else if ("2".equals(errorCode)) {
					closeConnectionProgress();
					Log.e("stdupload", "复查记录未上传成功");
					Toast.makeText(StandardImplementActivity.this.context, "部分数据未上传成功", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		}

		@Override
		public void re_request(String requestFlag) {
			if ("uploadReviewRecord".equals(requestFlag)) {
				MobileEduService.getInstance().uploadReviewRecord(
						"uploadReviewRecord", reviewRecordJson,
						uploadReviewRecordCallBack);
			}
		}
	};

	private RequestParams photoParams;
	/**
	 * Photos finished in the current pass, both skipped missing files and successful uploads.
	 * uploadPhoto resets it before it reads the list.
	 */
	int photoCount = 0;
	/**
	 * Each photo is its own request whose flag is the photo id, set in uploadPhoto. The reply's
	 * flag therefore tells which photo row to mark uploaded.
	 */
	private RequestCallBack<String> uploadPhotoCallBack = new RequestCallBackModel<String>() {
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("1".equals(errorCode)) {
				// 更新照片上传状态
				Log.e("stdupload", "照片上传成功");
				photoCount++;
				udb.updatePhotoUploaded(requestFlag);
				// The chain ends only when finished photos, skipped plus uploaded, equal the list
				// size; 3 photos with one missing file need 2 successes.
				if (photoCount == photos.size()) {
					uploadSuccess();
				}

			} else if ("2".equals(errorCode)) {
				Log.e("stdupload", "部分照片未上传成功");
				closeConnectionProgress();
				showShortToast("部分数据未上传成功");
			} else {
				closeConnectionProgress();
			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		}

		@Override
		public void re_request(String requestFlag) {
			if ("uploadPhoto".equals(requestFlag)) {
				MobileEduService.getInstance().uploadPhoto(photoParams,
						uploadPhotoCallBack);
			}
		}
	};


    private View mReturn;

    private SharedPreferences sp;
    /**
     * 当前的日期
     *
     * current date
     */
    private String gb_current_date = "";

    /**
     * Records of the unit last passed to hasCheckRecordInCurrentDate. The adapter methods read
     * this field right after that call.
     */
    private List<EvaluationRecords> gb_records;

    /**
     * Inspection records shown on the first page, refilled by the handler for messages 352 and
     * 353.
     */
    private List<StandardInspectionRecord> staInRecords;
    private List<StandardInspectionRecord> tempList;

    private TextView tv_today_recheck;

    private boolean isFirstGet = true;

    /**
     * Width of one tab, a third of the screen. The indicator moves in multiples of it.
     */
    private int moveViewWidth;
    private Drawable drawable;

    private View mMainView;

    /**
     * Page the indicator was last moved to, used as the start offset of the next slide.
     */
    private int currentpage;

    private NoScrollViewPager viewpager; // 页卡内容

    private View moveView;// 动画图片

    private RadioGroup radiogroup; // 标题切换

    private RelativeLayout rll_tab; // 工程的columns

    private View rl_container; // 工程的点击区域

    private TextView tv_project_name, tv_conunit_name;
    /**
     * add construction unit button
     */
    private ImageView iv_add;

    private View mTipsView;
    private TextView mTipsPhoneTv;
    private TextView mTipsUplevelTv;

    /**
     * Project id read from preferences. setMainProject also copies it into Constants.projectID,
     * and the first page's refresh checks it.
     */
    private String projectId;

    /**
     * Search state of the project popup: keyword, results and adapter. PAGE starts at 1 and
     * PAGE_COUNT rows are asked for per page.
     */
    private String mSearchKeyWord = "";
    private ListView search_project_lv;
    private SearchProjectAdapter mSearchProjectAdapter;
    private List<SearchProjects.ProjectBean> mSearchProjects = new ArrayList<SearchProjects.ProjectBean>();
    private int mAreaId;

    private PullToRefreshListView search_project_plv;
    private int PAGE = 1;
    private int PAGE_COUNT = 20;

    /**
     * The REFRESH_VIEW observer runs init again, which finds the views again and registers its
     * observers again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        mMainView = LayoutInflater.from(context).inflate(R.layout.activity_standard_implement, null);
        setContentView(mMainView);
        init();
        MyApplication.getInstance().registerObserver(MyApplication.REFRESH_VIEW, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle args, Object obj) {
                init();
            }
        });
    }

    /**
     * Rebuilds the screen's state. It makes fresh record collections, reads the area id (default
     * -1) and the current date text, and registers record and equipment observers when a token
     * exists. Then it finds the views, sets visibility and loads projects for a logged-in user.
     */
    private void init() {
        udb = UserDBOperation.getInstance(context);
        gb_recordMaps = new HashMap<String, List<EvaluationRecords>>();
        gb_records = new ArrayList<EvaluationRecords>();
        staInRecords = new ArrayList<StandardInspectionRecord>();
        tempList = new ArrayList<StandardInspectionRecord>();
        sp = getSharedPreferences(Constants.SP_FILE_NAME, 0);
        mAreaId = sp.getInt(Constants.KEY_USER_AREAID, -1);
        gb_current_date = TimeUtil.longToDate4(System.currentTimeMillis());
        drawable = getResources().getDrawable(R.drawable.xiangxia_);
        // These observers are registered only with a token. The PRO_AND_CKRECORD event sent by
        // uploadSuccess reaches the observer field, which reloads the records.
        if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
            MyApplication.getInstance().registerObserver(MyApplication.PRO_AND_CKRECORD, observer);
            MyApplication.getInstance().registerObserver(MyApplication.UPDATE_EQ, listener);
        }

        findView();
        setNewCheckIsVisible();
        projectId = getSharedPreferences(Constants.SP_FILE_NAME, 0).getString(Constants.KEY_PROJECT_ID, "");
        if (LoginUtils.isLogin()) {
            searchProjectData();
        }
        // 收到通知时刷新标准实施页面的可见状态
        MyApplication.getInstance().registerObserver(MyApplication.LOGOUT, new ObserverModeListener() {

            @Override
            public void toUpate(Bundle args, Object obj) {

                setNewCheckIsVisible();

            }
        });

    }

    /**
     * 搜索项目
     */
    public void searchProjectData() {
        // User type 6 pages through a keyword search. Type 10 fetches nothing here and picks its
        // project in SwapProjectActivity from onClick. Every other type gets its whole project
        // list.
        if(Constants.U_USER_TYPE == 6){
            MobileEduService.getInstance().getProjectListByKeyWord("searchProjectData", mSearchKeyWord, PAGE, PAGE_COUNT, mCallBack);
        }else{
            if(Constants.U_USER_TYPE != 10){
                MobileEduService.getInstance().getProject("getProject", Constants.U_TOKEN, mCallBack);
            }
        }
    }

    /**
     * Fills the project popup. Both branches end the popup's pull-to-refresh and build a new
     * SearchProjectAdapter with the current keyword on each reply.
     */
    RequestCallBack<String> mCallBack = new RequestCallBackModel<String>(this) {

        @Override
        public void re_request(String requestFlag) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            isFirstGet = false;
            String requestFlag = responseInfo.getRequestFlag();
            if ("searchProjectData".equals(requestFlag)) {
                search_project_plv.onRefreshComplete();
                System.out.println("==tag=-===searchProjectData=======" + responseInfo.result);
                if ("1".equals(errorCode)) {
                    SearchProjects webProjectsList = JsonParse.toObject(responseInfo.result, SearchProjects.class);
                    if (webProjectsList != null && webProjectsList.data != null && webProjectsList.data.size() > 0) {
                        //如果在第一页，即数据是新搜索的，先清空数据
                        if (PAGE == 1) {
                            mSearchProjects.clear();
                        }
                        // Later pages are appended, so page 2 adds rows 21 to 40 behind the 20
                        // rows of page 1.
                        mSearchProjects.addAll(webProjectsList.data);
                        mSearchProjectAdapter = new SearchProjectAdapter(mSearchProjects, context, mSearchKeyWord);
                        search_project_lv.setAdapter(mSearchProjectAdapter);
                        mSearchProjectAdapter.notifyDataSetChanged();
                    }
                } else if ("2".equals(errorCode)) {
                    //已经没有数据了
                }
                return;
            }// 查询项目列表
            if ("getProject".equals(requestFlag)) {
                search_project_plv.onRefreshComplete();
                // The projects are stored on a worker thread, while the popup is filled at once
                // from the same reply.
                final Projects webProjectsList = JsonParse.toObject(responseInfo.result, Projects.class);
                if (webProjectsList != null && webProjectsList.projects != null && webProjectsList.projects.size() > 0) {
                    mSearchProjects.clear();
                    Projects json = JsonParse.toObject(responseInfo.result, Projects.class);
                    List<com.ixvivel.mobilebzt.yx.net.info.Projects.ProjectBean> projects = json.projects;
                    new Thread(new Runnable() {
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
                                // An objid that is set and is not the text "null" becomes
                                // Constants.SERVICE_OBJECT. The value is written to preferences
                                // for every project, so the last project with an objid sets it.
                                if (serviceObject != null && !serviceObject.equals("null") && !TextUtils.isEmpty(serviceObject)) {
                                    Constants.SERVICE_OBJECT = Integer.parseInt(serviceObject);
                                }
                                context.getSharedPreferences(Constants.SP_FILE_NAME, 0).edit().putInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT).commit();

                                //服务器下载下来的，默认是已上传的
                                project.setUploaded(1);
                                project.setUserName(Constants.U_PHONE_NUMBER);
                                //根据项目id判断是否存在该项目记录，不存在则添加
                                udb.insertOrUpdateProject(project);
                                //添加之前要先根据添加到数据库中的项目的施工单位名称查询数据库是否已存在
                                if (!TextUtils.isEmpty(project.getConUnitId()) && !TextUtils.isEmpty(project.getConUnitName())) {
                                    // When a unit of the same name is already stored, its id
                                    // replaces the project's unit id, so projects naming one unit
                                    // share a single local unit. Otherwise a new unit is stored
                                    // from the project's fields.
                                    ConstructionUnits conn = udb.getConUnitByConUnitName(project.getConUnitName());
                                    if (conn != null) {
                                        project.setConUnitId(conn.getId());
                                        udb.updateProject(project);
                                        if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
                                            conn.setUserName(Constants.U_PHONE_NUMBER);
                                            udb.updateConUnit(conn);
                                        }
                                        udb.updateConUnit(conn);
                                    } else {
                                        ConstructionUnits conUnit = new ConstructionUnits();
                                        conUnit.setAdd_time(project.getAdd_time());
                                        conUnit.setId(project.getConUnitId());
                                        conUnit.setUnitsName(project.getConUnitName());
                                        conUnit.setUserName(Constants.U_PHONE_NUMBER);
                                        udb.insertOrUpdateConUnit(conUnit);
                                    }
                                }

                            }
                        }
                    }).start();
                    // Only top-level projects, those with parentId "0", are listed in the popup.
                    for (Projects.ProjectBean projectBaen:projects) {
                        if("0".equals(projectBaen.parentId)){
                            mSearchProjects.add(Projects.toBean(projectBaen));
                        }
                    }
                    mSearchProjectAdapter = new SearchProjectAdapter(mSearchProjects, context, mSearchKeyWord);
                    search_project_lv.setAdapter(mSearchProjectAdapter);
                    mSearchProjectAdapter.notifyDataSetChanged();
                }
                return;
            }
        }


        @Override
        public void onFailure(HttpException error, String msg) {
            // Closes the progress dialog but does not end the popup's pull-to-refresh.
            closeConnectionProgress();
        }
    };

    private void findView() {

        radiogroup = (RadioGroup) findViewById(R.id.radiogroup); // 标题切换
        moveView = findViewById(R.id.move_view); // 那个动画的view
        viewpager = (NoScrollViewPager) findViewById(R.id.noscroll_viewpager); // 页卡
        rll_tab = (RelativeLayout) findViewById(R.id.rll_tab); // 工程的columns
        iv_add = (ImageView) findViewById(R.id.iv_add);
        mReturn = findViewById(R.id.iv_return);
        mReturn.setOnClickListener(this);
        rl_container = findViewById(R.id.rl_container); // 工程的点击区域
        tv_project_name = (TextView) findViewById(R.id.tv_project_name); // 工程名称
        tv_conunit_name = (TextView) findViewById(R.id.tv_conunit_name);
        tv_today_recheck = (TextView) findViewById(R.id.tv_today_recheck);

        radiogroup.setOnCheckedChangeListener(radiogroupcheckchagnelistener);// 设置监听
        radiogroup.check(R.id.rdb_bzjc);// 设置默认选中的页卡
        int screenW = CalcPixelValues.getScreenW(context);
        // Each tab slot is a third of the screen, e.g. 360 px on a 1080 px wide screen.
        moveViewWidth = screenW / 3;
        resetMoveViewW();// 初始化动画条的宽度

        // The pager holds one page, or three when initViewpagerChildViews also builds the
        // special-check and enterprise pages.
        viewpager.setAdapter(new MyPagerAdapter(initViewpagerChildViews()));// 初始化选项内对应的内容
        viewpager.setOnPageChangeListener(pageListener);
        viewpager.setCurrentItem(0);

        // 设置工程区域的icon和点击事件监听器，对于特殊角色的处理。
        if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {

            // A logged-in user of any type but 2 gets the arrow icon, a clickable title and the
            // today-recheck badge. Type 2 and logged-out users get neither.
            if (Constants.U_USER_TYPE != 2) {
                tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null); // 工程列表箭头的icon
                tv_project_name.setOnClickListener(this);
                rl_container.setOnClickListener(this);
                tv_today_recheck.setVisibility(View.VISIBLE);
            } else {
                tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tv_today_recheck.setVisibility(View.GONE);
            }
        } else {
            tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tv_today_recheck.setVisibility(View.GONE);
        }

        mTipsView = findViewById(R.id.standard_tips_ll);
        mTipsPhoneTv = (TextView) findViewById(R.id.standard_tips_phone_tv);
        mTipsPhoneTv.setOnClickListener(this);
        mTipsUplevelTv = (TextView) findViewById(R.id.uplevel_tv);
        mTipsUplevelTv.setOnClickListener(this);

        String phoneStr = getResources().getString(R.string.bzss_phone_number);
        SpannableString msp2 = new SpannableString(phoneStr);
        // The whole phone number is underlined and coloured like a link.
        msp2.setSpan(new UnderlineSpan(), 0, phoneStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp2.setSpan(new ForegroundColorSpan(Color.rgb(0x37, 0xa0, 0xe1)), 0, phoneStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipsPhoneTv.setText(msp2);


        SpannableString msp3 = new SpannableString(getResources().getString(R.string.bzss_up_level_bzt));
        // Only the first two characters of the upgrade tip are underlined and coloured.
        msp3.setSpan(new UnderlineSpan(), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp3.setSpan(new ForegroundColorSpan(Color.rgb(0x37, 0xa0, 0xe1)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipsUplevelTv.setText(msp3);

        initCheckPointView();
        initSelectProjectView();


        MyApplication.getInstance().registerObserver(MyApplication.MAINPROJECTCHANGE,
                new ObserverModeListener() {

                    @Override
                    public void toUpate(Bundle args, Object obj) {
                        // When the main project changes, the badge background is cleared first.
                        // With a token, the records reload and message 0x555 redraws the count 100
                        // ms later.
                        tv_today_recheck
                                .setBackgroundDrawable(null);
                        setMainProject();
                        if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
                            new GetRecordsTask().execute();
                            if (Constants.U_USER_TYPE == 5 || Constants.U_USER_TYPE == 6 || Constants.U_USER_TYPE == 7) {

                            } else {
                                setZXJCdateListener();
                            }
                            handler.sendEmptyMessageDelayed(0x555, 100);
                        }

                    }
                });
        // 修改项目之后通知更新项目名称
        MyApplication.getInstance().registerObserver(
                MyApplication.SPECIAL_CHECK_CHANGE,
                new ObserverModeListener() {

                    @Override
                    public void toUpate(Bundle args, Object obj) {
                        setMainProject();
                        if (Constants.U_USER_TYPE == 5
                                || Constants.U_USER_TYPE == 6
                                || Constants.U_USER_TYPE == 7) {

                        } else {
                            setZXJCdateListener();
                        }

                    }
                });

        setMainProject();
        new GetRecordsTask().execute();
        if (Constants.U_USER_TYPE == 5
                || Constants.U_USER_TYPE == 6
                || Constants.U_USER_TYPE == 7) {
            rll_tab.setVisibility(View.GONE);
        } else {
            rll_tab.setVisibility(View.VISIBLE);
        }
        // Swiping between pages is allowed only for user type 1. Other types change pages with the
        // tab buttons.
        viewpager.setScrollble(Constants.U_USER_TYPE == 1);
        tv_today_recheck.setOnClickListener(this);

        MyApplication.getInstance().registerObserver(
                MyApplication.TO_NORMALCHECK,
                new ObserverModeListener() {

                    @Override
                    public void toUpate(Bundle args, Object obj) {
                        viewpager.setCurrentItem(0);
                        setMainProject();
                        new GetRecordsTask().execute();
                        handler.sendEmptyMessageDelayed(0x555, 100);
                    }
                });

        // 接收到跳转到某个页卡的消息
        MyApplication.getInstance().registerObserver(
                MyApplication.TO_SPECIALCHECK,
                new ObserverModeListener() {

                    @Override
                    public void toUpate(Bundle args, Object obj) {
                        viewpager.setCurrentItem(1);
                    }
                });
        MyApplication
                .getInstance()
                .registerObserver(MyApplication.TO_QYGB,
                        new ObserverModeListener() {

                            @Override
                            public void toUpate(Bundle args, Object obj) {
                                viewpager.setCurrentItem(2);
                                currentpage = 2;
                            }
                        });

        // 上传结果的通知
        MyApplication.getInstance().registerObserver(
                MyApplication.UPLOAD_SPECIAL_CHECK,
                new ObserverModeListener() {

                    @Override
                    public void toUpate(Bundle args, Object obj) {
                        closeConnectionProgress();
                        // Code 0 means everything was uploaded and reloads the special-check list
                        // from the database. Code 1 reports a partial failure.
                        int issuccess = args.getInt("code");
                        if (issuccess == 0) {
                            showShortToast("上传成功");
                            new getSpecialTask().execute();
                        } else if (issuccess == 1) {
                            showShortToast("部分数据上传失败");
                        }
                    }
                });
    }

    /**
     * UPDATE_EQ events reload the construction units through message 0x222.
     */
    ObserverModeListener listener = new ObserverModeListener() {

        @Override
        public void toUpate(Bundle args, Object obj) {
            handler.sendEmptyMessage(0x222);
        }
    };

    private ObserverModeListener observer = new ObserverModeListener() {

        @Override
        public void toUpate(Bundle args, Object obj) {
            new GetRecordsTask().execute();
            handler.sendEmptyMessageDelayed(0x555, 100);
        }
    };

    /**
     * Tab buttons in page order, so a button's index here is its page number.
     */
    private int[] checkIds = new int[]{R.id.rdb_bzjc, R.id.rdb_zxjc, R.id.rdb_qygb};

    // 352/353：标准检查记录（有/无），0x555：今日复查数，0x222：登录状态改变后重新读取施工单位
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 352:
                case 353:
                    // The list is cleared first, so a 353 without records leaves the page empty.
                    staInRecords.clear();
                    if (msg.obj != null) {
                        staInRecords.addAll((List<StandardInspectionRecord>) msg.obj);
                    }
                    // A new adapter is set each time and every group is expanded. setBzjcListener
                    // blocks group clicks, so the groups cannot be opened by hand.
                    elv_record.setAdapter(new ElvStaInRecordAdapter(staInRecords));
                    for (int i = 0; i < staInRecords.size(); i++) {
                        elv_record.expandGroup(i);
                    }
                    mNoDataView.setVisibility(msg.what == 352 ? View.GONE : View.VISIBLE);
                    break;
                case 0x555:
                    totalRecheckNumber = 0;
                    if (!TextUtils.isEmpty(Constants.projectID)) {
                        // Counts today's rechecks for Constants.projectID, using the current time
                        // passed through longToDate2 and then dateToLong.
                        long todayTime = TimeUtil.dateToLong(TimeUtil.longToDate2(System.currentTimeMillis()));
                        Cursor cursor = udb.getToadayReviewCursor_new(String.valueOf(todayTime), Constants.projectID);
                        if (cursor != null) {
                            totalRecheckNumber = cursor.getCount();
                            cursor.close();
                        }
                    }
                    // The badge is drawn from a snapshot of the view and its width, so it waits
                    // until the view has a width. A zero count leaves the background as it was.
                    if (totalRecheckNumber > 0 && tv_today_recheck.getWidth() > 0) {
                        setRecheckNumber(tv_today_recheck, totalRecheckNumber);
                    }
                    break;
                case 0x222:
                    new GetConUnitsTask().execute();
                    break;
            }
        }
    };

    RadioGroup.OnCheckedChangeListener radiogroupcheckchagnelistener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the checked button to its page; the second button selects page 1.
            for (int i = 0; i < checkIds.length; i++) {
                if (checkIds[i] == checkedId) {
                    viewpager.setCurrentItem(i);
                }
            }
        }
    };

    // 页面切换时同步选项卡、指示条和标题
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            radiogroup.check(checkIds[position]);
            // The indicator slides from the old page's slot to the new one. From page 0 to page 2
            // with 360 px slots it moves from 0 to 720.
            moveFrontBg(moveView, currentpage * moveViewWidth, position * moveViewWidth, 0, 0);
            currentpage = position;
            setTitleStatus(position);
            if (position == 2) {
                new GetConUnitsTask().execute();
            }
        }
    };

    // 专项检查下拉刷新：从服务器重新下载本工程的专项检查
    PullToRefreshBase.OnRefreshListener zxRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int refreshMode) {
            // A refresh needs a chosen project and a network. Both counters are reset before the
            // list request, so the completion check in callBack starts from zero.
            if (TextUtils.isEmpty(Constants.projectID)) {
                showShortToast("没有选择工程，请先选择工程！");
                pelv_special.onRefreshComplete();
            } else if (!Utils.checkNetInfo(context)) {
                showShortToast("网络连接不可用，无法获取数据");
                pelv_special.onRefreshComplete();
            } else {
                requestCount = 0;
                responseCount = 0;
                MobileEduService.getInstance().getSpecialChecksNew("getSpecialCheck",
                        Constants.U_TOKEN, Constants.projectID, callBack);
            }
        }
    };

    public class MyPagerAdapter extends AbstractViewPageAdapter {
        public MyPagerAdapter(List<View> mListViews) {
            super(mListViews);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        new GetRecordsTask().execute();
        handler.sendEmptyMessageDelayed(0x555, 100);
    }

    public void setNewCheckIsVisible() {
        // With no token, or for user type 2, the pager, tabs and badge are hidden and the tips
        // view shown. The title then stops opening the project picker.
        if (TextUtils.isEmpty(Constants.U_TOKEN) || Constants.U_USER_TYPE == 2) {
            viewpager.setVisibility(View.GONE);
            rll_tab.setVisibility(View.GONE);
            tv_today_recheck.setVisibility(View.GONE);
            mTipsView.setVisibility(View.VISIBLE);
            tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null); // 工程列表箭头的icon
            tv_project_name.setText("标准实施");
            tv_project_name.setOnClickListener(null);
        } else {
            viewpager.setVisibility(View.VISIBLE);
            mTipsView.setVisibility(View.GONE);
        }
    }


	/**
	 * Empty-state views of the three pages. The last two stay null when the special-check and
	 * enterprise pages are not built.
	 */
	private View mNoDataView;
	private View mNoProjectView;
	private View mSpcialNoDataView;
	private PopupWindow mSelectProjectPop;

	/**
	 * Today's recheck count, set by message 0x555. The badge opens TodayReviewActivity only when
	 * it is above zero.
	 */
	private int totalRecheckNumber;

    /**
     * Button that starts a new check. It is hidden while the list is dragged downward and shown
     * while it is dragged back.
     */
    private TextView tv_new_check;
    private XExpandableListView elv_record;
    /**
     * expand listview for construction units and their records
     */
    private XExpandableListView gb_elv_con_unit;

    /**
     * Inner list of pelv_special. It is null when the special-check page is not built, which
     * setZXJCdateListener checks.
     */
    private ExpandableListView elv_special;
    /**
     * While true, the enterprise page neither adds units nor syncs with the server. It starts
     * false.
     */
    private boolean ispage_one;
	private int lastVisibleItemPosition = 0;
	private boolean scrollFlag;

	//综合检查、安全检查、设计检查大项集合
	private Map<String, List<CheckItem>> zlSelectItemMaps = new HashMap<String, List<CheckItem>>();
	/**
	 * Number of selected sub-department groups per department id, filled by GetItemTask.
	 * initZlfzhzData reads only its keys.
	 */
	private Map<String, Integer> countMaps = new HashMap<String, Integer>();


	/**
	 * Selected safety and design items grouped by key. GetItemTask loads them for categories "1"
	 * and "3".
	 */
	private Map<String, List<CheckItem>> aqSelectItemMaps = new HashMap<String, List<CheckItem>>();
	private Map<String, List<CheckItem>> sjSelectItemMaps = new HashMap<String, List<CheckItem>>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_return:
                finish();
				break;
            case R.id.standard_tips_phone_tv:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + getResources().getString(R.string.standard_tips_phonenumber_for_user));
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.uplevel_tv:
	            if (LoginUtils.isLogin()){
		            Intent intentToSearch = new Intent(context, SearchCompanyActivity.class);
		            startActivity(intentToSearch);
	            } else {
		            LoginUtils.ifLoginDialog(context);
	            }
                break;
            case R.id.rl_container:
                            // 展示下拉项目列表
                if (Constants.U_USER_TYPE == 10) {
                    if (LoginUtils.isLogin()) {
                        Intent intentSelectProject = new Intent(context, SwapProjectActivity.class);
                        startActivity(intentSelectProject);
                    } else {
                        LoginUtils.ifLoginDialog(context);
                    }
                } else {
                    if (mSelectProjectPop != null) {
                        mSelectProjectPop.showAsDropDown(rl_container);
                    }
                }
                break;
            case R.id.tv_project_name:
                //展示下拉项目列表
                if (Constants.U_USER_TYPE == 10) {
                    if (LoginUtils.isLogin()) {
                        Intent intentSelectProject = new Intent(context, SwapProjectActivity.class);
                        startActivity(intentSelectProject);
                    } else {
                        LoginUtils.ifLoginDialog(context);
                    }
                } else {
                    if (mSelectProjectPop != null) {
                        mSelectProjectPop.showAsDropDown(rl_container);
                    }
                }
                break;

            case R.id.tv_today_recheck:
                //查看今日复查
                MobclickAgent.onEvent(context,"click_bzss_zx_jrfc");
                if (totalRecheckNumber > 0) {
                    if (LoginUtils.isLogin()) {
                        Intent todayRecheckIntent = new Intent(context, TodayReviewActivity.class);
                        startActivity(todayRecheckIntent);
                    } else {
                        LoginUtils.ifLoginDialog(context);
                    }
                } else {
                    showShortToast("今日无复查！");
                }
                break;
			default:
				break;
		}
	}

    //获取项目ID，以及根据项目ID修改标题
    private void setMainProject() {
        // Reads the project id from preferences, copies it into Constants.projectID and loads the
        // project. A stored id with no local project is removed from preferences, so later reads
        // find none.
        if (context != null) {
            projectId = context.getSharedPreferences(Constants.SP_FILE_NAME,
                    Context.MODE_PRIVATE).getString(Constants.KEY_PROJECT_ID, null);
            Constants.projectID = projectId;
            if (Constants.U_USER_TYPE == 2){
                tv_project_name.setText("标准实施");
            }else {
                tv_project_name.setText("请选择工程");
            }
            System.out.println("zlw============projectId===="+projectId);
            // The title keeps its placeholder unless the project is found. The unit name line is
            // shown only for user types 6 and 10.
            if (!TextUtils.isEmpty(projectId)) {
                project = udb.getProjectById(projectId);
                if (project == null) {
                    projectId = null;
                    context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).edit()
                            .putString(Constants.KEY_PROJECT_ID, null)
                            .commit();
                } else {
                    //设置主页标题数据
                    tv_project_name.setText(project.getProjectName());
                    ConstructionUnits constructionUnits = udb.getConUnitByConUnitId(project.getConUnitId());
                    if (Constants.U_USER_TYPE == 6 || Constants.U_USER_TYPE == 10) {
                        if (constructionUnits != null) {
                            tv_conunit_name.setVisibility(View.VISIBLE);
                            tv_conunit_name.setText(constructionUnits.getUnitsName());
                        }
                    } else {
                        tv_conunit_name.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


	//设置标题的状态
	private void setTitleStatus(int pager) {
        //用户类型为2时不显示今日复查
        if (Constants.U_USER_TYPE == 2) {
            // The recheck badge shows only on page 0 and never for type 2. The enterprise page
            // replaces the title text and drops the arrow.
            tv_today_recheck.setVisibility(View.GONE);
        } else {
            if (pager == 0) {
                tv_today_recheck.setVisibility(View.VISIBLE);
            } else {
                tv_today_recheck.setVisibility(View.GONE);
            }
        }

        if (Constants.U_USER_TYPE == 2) {
            tv_project_name.setText("标准实施");
            tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            tv_project_name.setText(project == null ? "请选择工程" : project.getProjectName());
            tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
		if (pager == 0) {
            //标准检查
            tv_project_name.setVisibility(View.VISIBLE);
			iv_add.setVisibility(View.GONE);
		} else if (pager == 1) {
			//专项检查
            tv_project_name.setVisibility(View.VISIBLE);
			iv_add.setVisibility(View.GONE);

		} else if (pager == 2) {
			//企业贯标
			tv_project_name.setVisibility(View.VISIBLE);
			iv_add.setVisibility(View.GONE);
			if (Constants.U_USER_TYPE != 2) {
				tv_project_name.setText("企业贯标");
			}
			tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	//设置viewpager子view的数据
    private List<View> initViewpagerChildViews() {
        // Builds the pager's pages. The first-page list pulls to reload from the database, and
        // scrolling with a finger hides or shows the new-check button.
        List<View> viewlist = new ArrayList<>();
        View v_bzjc = getLayoutInflater().inflate(R.layout.layout_vp_bzjc, viewpager, false);
        tv_new_check = (TextView) v_bzjc.findViewById(R.id.tv_new_check);
        elv_record = (XExpandableListView) v_bzjc.findViewById(R.id.elv_record);
        mNoDataView = v_bzjc.findViewById(R.id.no_data_view);
        TextView noDataTitle = (TextView) v_bzjc.findViewById(R.id.no_data_tv);
        noDataTitle.setText(context.getResources().getString(R.string.no_check_data));
        elv_record.setGroupIndicator(null);
        elv_record.setPullLoadEnable(false);
        elv_record.setXListViewListener(new XExpandableListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A pull on the first page reloads only from the database. Nothing is fetched from
                // the server here.
                if (TextUtils.isEmpty(projectId)) {
                    showShortToast("没有选择工程，请先选择工程！");
                    elv_record.stopRefresh();
                    elv_record.setRefreshTime(System.currentTimeMillis());
                } else {
                    //隐藏复查动画刷新
                    tv_today_recheck.setBackgroundDrawable(null);
                    //刷新主页Title数据
                    setMainProject();
                    // 重新加载检查记录
                    new GetRecordsTask().execute();
                    //刷新专项检查数据
                    if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7) {
                        setZXJCdateListener();
                    }
                    //延迟发送刷新消息
                    handler.sendEmptyMessageDelayed(1365, 10);
                    elv_record.stopRefresh();
                    elv_record.setRefreshTime(System.currentTimeMillis());
                }
            }

            @Override
            public void onLoadMore() {
            }
        });
        elv_record.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        break;
                    // 手指拖动滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only finger drags change the button. Dragging from first visible row 3 to 5
                // hides it, and back to 4 shows it.
                if (scrollFlag) {
                    // 列表向下滚动时隐藏
                    if ((firstVisibleItem > lastVisibleItemPosition)) {
                        tv_new_check.setVisibility(View.GONE);
                    }
                    // 列表向上滚动时显示
                    if ((firstVisibleItem < lastVisibleItemPosition)) {
                        tv_new_check.setVisibility(View.VISIBLE);
                    }
                    // 记录当前首个可见项
                    if (firstVisibleItem != lastVisibleItemPosition) {
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }
        });
        setBzjcListener();
        viewlist.add(v_bzjc);
        // The special-check and enterprise pages exist only for user types other than 5, 6 and 7
        // who have a token. Otherwise their views stay null and the pager has one page.
        if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7
                && !TextUtils.isEmpty(Constants.U_TOKEN)) {
            View v_zxjc = getLayoutInflater().inflate(R.layout.layout_vp_zxjc, viewpager, false);
            pelv_special = (PullToRefreshExpandableListView) v_zxjc.findViewById(R.id.pelv_special);
            mSpcialNoDataView = v_zxjc.findViewById(R.id.no_data_view);
            TextView nodataTv = (TextView) v_zxjc.findViewById(R.id.no_data_tv);
            nodataTv.setText(context.getResources().getString(R.string.no_speical_check_data));
            pelv_special.init(1);
            pelv_special.setOnRefreshListener(zxRefreshListener);
            elv_special = pelv_special.getRefreshableView();
            elv_special.setGroupIndicator(null);
            //设置专项检查数据
            setZXJCdateListener();
            viewlist.add(v_zxjc);

            View v_qygb = getLayoutInflater().inflate(R.layout.layout_vp_qygb, viewpager, false);
            gb_elv_con_unit = (XExpandableListView) v_qygb.findViewById(R.id.elv_con_unit);
            gb_elv_con_unit.setGroupIndicator(null);
            gb_elv_con_unit.setPullLoadEnable(false);
            gb_elv_con_unit.setXListViewListener(new XExpandableListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    // 登陆时候刷新企业贯标
                    if (LoginUtils.isLogin()) {
                        if (Utils.checkNetInfo(context)) {
                            // The server sync starts only while ispage_one is false. The spinner
                            // stops at once, and the replies go to callback under
                            // "getConstructionUnits".
                            if (!ispage_one) {
                                MobileEduService.getInstance().getConstructionUnits("getConstructionUnits",
                                        Constants.U_TOKEN, callback);
                                gb_elv_con_unit.stopRefresh();
                                gb_elv_con_unit.setRefreshTime(System.currentTimeMillis());
                            }
                        } else {
                            showShortToast("网络连接不可用！");
                        }
                    } else {
                        LoginUtils.ifLoginDialog(context);
                    }
                }

                @Override
                public void onLoadMore() {

                }
            });
            mNoProjectView = v_qygb.findViewById(R.id.no_data_view);
            TextView noProjectTitle = (TextView) v_qygb.findViewById(R.id.no_data_tv);
            noProjectTitle.setText(context.getResources().getString(R.string.no_conuit));
            setQYGBListener();
            viewlist.add(v_qygb);
        }
        return viewlist;
    }

    //设置标准检查页的监听
    private void setBzjcListener() {
        //屏蔽分组点击
        elv_record.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so the groups the handler expands cannot
                // be collapsed.
                return true;
            }
        });
        // 进行检查
        tv_new_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new check needs both the project object and Constants.projectID. GetItemTask
                // then reads the project.
                if (project == null || TextUtils.isEmpty(Constants.projectID)) {
                    showShortToast("您当前没有选择工程，无法进行检查");
                } else {
                    MobclickAgent.onEvent(context, "click_bzss_xjjc");
                    //登录之后才能进入该界面
                    if (LoginUtils.isLogin()) {
                        new GetItemTask().execute();
                    } else {
                        LoginUtils.ifLoginDialog(context);
                    }
                }
            }
        });
    }

    //按分部汇总已选检查项
    private List<ItemEntity> initZlfzhzData() {
        // Builds a three-level tree of quality items: department, sub-department, then selected
        // items. Departments come from the keys of countMaps, and each zlSelectItemMaps entry
        // joins a department through its first item's depId. A branch stays only if it ends in a
        // selected item, so a sub-department with none is dropped, and so is a department left
        // empty.
        List<ItemEntity> tempItemEntities = new ArrayList<>();
        Set<String> firstKey = countMaps.keySet();
        Set<String> secondKey = zlSelectItemMaps.keySet();
        for (String key1 : firstKey) {
            ItemEntity itemEntity1 = new ItemEntity();
            itemEntity1.entityId = key1;
            List<ItemEntity> itemEntities2 = new ArrayList<>();
            for (String key2 : secondKey) {
                // Each sub-department list is read as one department's items, so its first item
                // names both upper levels.
                if (key1.equals(zlSelectItemMaps.get(key2).get(0).getDepId())) {
                    itemEntity1.name = zlSelectItemMaps.get(key2).get(0).getDepName();
                    ItemEntity itemEntity2 = new ItemEntity();
                    itemEntity2.entityId = key2;
                    itemEntity2.name = zlSelectItemMaps.get(key2).get(0).getSubDepName();
                    List<ItemEntity> itemEntities3 = new ArrayList<>();
                    for (CheckItem entity : zlSelectItemMaps.get(key2)) {
                        if (entity.isSelected) {
                            ItemEntity itemEntity3 = new ItemEntity();
                            itemEntity3.entityId = entity.getItemId();
                            itemEntity3.name = entity.getItemName();
                            itemEntity3._id = entity.getId();
                            itemEntities3.add(itemEntity3);
                        }
                    }
                    if (itemEntities3.size() > 0) {
                        itemEntity2.entities = itemEntities3;
                        itemEntities2.add(itemEntity2);
                    }
                }
            }
            if (itemEntities2.size() > 0) {
                itemEntity1.entities = itemEntities2;
                tempItemEntities.add(itemEntity1);
            }
        }

        return tempItemEntities;
    }

    //安全检查分类汇总数据
    private List<ItemEntity> initAqfzhzData() {
        // Builds the safety tree in two shapes. When the first item's itemId equals the key, the
        // key is a single item, added only if selected. Otherwise the key is a department named
        // from its items and holding the selected ones.
        List<ItemEntity> tempItemEntities = new ArrayList<>();
        Set<String> keySet = aqSelectItemMaps.keySet();
        for (String key : keySet) {

            ItemEntity itemEntity1 = new ItemEntity();
            itemEntity1.entityId = key;
            List<ItemEntity> itemEntities2 = new ArrayList<>();
            List<CheckItem> checkItems = aqSelectItemMaps.get(key);
            if (checkItems != null) {
                //相等说明没有二级目录
                if (checkItems.get(0).getItemId().equals(key)) {
                    if (checkItems.get(0).isSelected) {
                        itemEntity1.name = checkItems.get(0).getItemName();
                        itemEntity1._id = checkItems.get(0).getId();
                        tempItemEntities.add(itemEntity1);
                    }
                } else {
                    //否则有二级目录
                    for (CheckItem entity : checkItems) {
                        itemEntity1.name = entity.getDepName();
                        if (entity.isSelected) {
                            ItemEntity itemEntity2 = new ItemEntity();
                            itemEntity2.entityId = entity.getItemId();
                            itemEntity2.name = entity.getItemName();
                            itemEntity2._id = entity.getId();
                            itemEntities2.add(itemEntity2);
                        }
                    }
                }
            }
            // Single items never arrive here with children, because itemEntities2 stays empty for
            // them.
            if (itemEntities2.size() > 0) {
                itemEntity1.entities = itemEntities2;
                tempItemEntities.add(itemEntity1);
            }
        }
        System.out.println("=====" + tempItemEntities.toString());
        return tempItemEntities;
    }

    //设计文件
    private List<ItemEntity> initSjfzhzData() {
        // Same two shapes as initAqfzhzData, applied to the design items.
        List<ItemEntity> tempItemEntities = new ArrayList<>();
        Set<String> keys = sjSelectItemMaps.keySet();
        for (String key : keys) {
            ItemEntity itemEntity1 = new ItemEntity();
            itemEntity1.entityId = key;
            List<ItemEntity> itemEntities2 = new ArrayList<>();
            List<CheckItem> checkItems = sjSelectItemMaps.get(key);
            if (checkItems != null) {
                if (checkItems.get(0).getItemId().equals(key)) {
                    if (checkItems.get(0).isSelected) {
                        itemEntity1.name = checkItems.get(0).getItemName();
                        itemEntity1._id = checkItems.get(0).getId();
                        tempItemEntities.add(itemEntity1);
                    }
                } else {
                    for (CheckItem entity : checkItems) {
                        itemEntity1.name = entity.getDepName();
                        if (entity.isSelected) {
                            ItemEntity itemEntity2 = new ItemEntity();
                            itemEntity2.entityId = entity.getItemId();
                            itemEntity2.name = entity.getItemName();
                            itemEntity2._id = entity.getId();
                            itemEntities2.add(itemEntity2);
                        }
                    }
                }
            }
            if (itemEntities2.size() > 0) {
                itemEntity1.entities = itemEntities2;
                tempItemEntities.add(itemEntity1);
            }
        }
        return tempItemEntities;
    }

	private EditText select_company_et;
	/**
	 * Trees built by the init*Data methods. intonext clears and refills them, then passes them as
	 * Serializable extras.
	 */
	private List<ItemEntity> zlfxEntities = new ArrayList<ItemEntity>();
	private List<ItemEntity> aqfxEntities = new ArrayList<ItemEntity>();
	private List<ItemEntity> sjfxEntities = new ArrayList<ItemEntity>();
	private List<Project> mProjects = new ArrayList<Project>();

	private void intonext(Project project) {
		// Only project type "1" opens SubOptionSelectActivity; any other type shows a
		// not-yet-available dialog. The trees and record id are attached only when GetItemTask
		// found earlier records for this project.
		String project_type = project.getProjectType();
		if ("1".equals(project_type)) {
			aqfxEntities.clear();
			zlfxEntities.clear();
			aqfxEntities.addAll(initAqfzhzData());
			zlfxEntities.addAll(initZlfzhzData());
			sjfxEntities.clear();
			sjfxEntities.addAll(initSjfzhzData());

			Intent intent = new Intent(context, SubOptionSelectActivity.class);
			intent.putExtra("areaId", project.getAreaId());
			intent.putExtra("projectId", project.getId());
			intent.putExtra("project_type", project.getProjectType());

			if (isHaveRecord) {
				Preferences prefs = Preferences.getInstance(context);
				String ids = prefs.getString("key_option_ids_str");
				// Service object 3 sends only the design tree. Any other value sends the quality
				// and safety trees.
				if (Constants.SERVICE_OBJECT != 3) {
					intent.putExtra("zlfxEntities", (Serializable) zlfxEntities);
					intent.putExtra("aqfxEntities", (Serializable) aqfxEntities);
				} else {
					intent.putExtra("sjfxEntities", (Serializable) sjfxEntities);
				}
				intent.putExtra("ids", ids);
				intent.putExtra("staRecordId", newStaRecordId);
			}
			startActivity(intent);
		} else {
			String string = "";
			// Types 2 and 3 are named in the message. Any other number leaves the name empty.
			switch (Integer.parseInt(project_type)) {
			case 1:
				string = "房屋建筑";
				break;
			case 2:
				string = "市政工程";
				break;
			case 3:
				string = "轨道交通";
				break;

			default:
				break;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示");
			builder.setMessage("暂未开通" + string + "类型，后续更新。");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setCancelable(false);
			builder.show();
		}
	}

	/**
	 * 初始化部分View
	 */
	@SuppressLint("InflateParams")
	private void initSelectProjectView() {
		// Builds the full-screen project popup. Only user type 6 sees the keyword box and the
		// search button.
		View popView = LayoutInflater.from(context).inflate(R.layout.dialog_select_project, null);
		select_company_et = (EditText) popView.findViewById(R.id.select_company_et);
		View search_project_tv = popView.findViewById(R.id.search_project_tv);// 搜索按钮
		search_project_plv = (PullToRefreshListView) popView.findViewById(R.id.search_project_plv);
		if (Constants.U_USER_TYPE == 6) {
			search_project_plv.init(3);
		} else {
			search_project_plv.init(1);
		}
		search_project_lv = search_project_plv.getRefreshableView();
		if (Constants.U_USER_TYPE != 6) {// 非第三方时，搜索框不显示
			select_company_et.setVisibility(View.GONE);
			search_project_tv.setVisibility(View.GONE);
		} else {
			select_company_et.setVisibility(View.VISIBLE);
			search_project_tv.setVisibility(View.VISIBLE);
		}

		search_project_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// For type 6 the chosen result replaces every local project of this phone number.
				// It is stored with its child projects, or, when it has none, with one generated
				// child whose parentId is the result's id.
				if (Constants.U_USER_TYPE == 6) {// 取第三方项目，删除以前的项目
					udb.deleteProjectByUserName(Constants.U_PHONE_NUMBER);
					Project selectedProject = new Project();
					selectedProject.setId(mSearchProjects.get(position).id);
					selectedProject.setAdd_time(TimeUtil.dateToLong1(mSearchProjects.get(position).addTime));
					selectedProject.setConUnitId(mSearchProjects.get(position).constructionUnitsId);
					selectedProject.setConUnitName(mSearchProjects.get(position).constructionUnitsName);
					selectedProject.setParentId(mSearchProjects.get(position).parentId);
					selectedProject.setProjectName(mSearchProjects.get(position).projectName);
					selectedProject.setProjectState(mSearchProjects.get(position).projectState);
					selectedProject.setProjectType(mSearchProjects.get(position).projectType);
					selectedProject.setAreaId(mSearchProjects.get(position).areaId);
					selectedProject.setObjid(mSearchProjects.get(position).objid);
					String SERVICE_OBJECT = mSearchProjects.get(position).objid;
					if (SERVICE_OBJECT != null && !SERVICE_OBJECT.equals("null")
							&& !TextUtils.isEmpty(SERVICE_OBJECT)) {
						Constants.SERVICE_OBJECT = Integer.parseInt(SERVICE_OBJECT);
					}
					getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE).edit()
							.putInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT).commit();

					selectedProject.setUploaded(1);
					selectedProject.setUserName(Constants.U_PHONE_NUMBER);
					udb.insertOrUpdateProject(selectedProject);
					if (mSearchProjects.get(position).pitem.size() > 0) {
						for (int i = 0; i < mSearchProjects.get(position).pitem.size(); i++) {
							Project childProject = new Project();
							childProject.setId(mSearchProjects.get(position).pitem.get(i).id);
							childProject.setAdd_time(
									TimeUtil.dateToLong1(mSearchProjects.get(position).pitem.get(i).addTime));
							childProject.setConUnitId(mSearchProjects.get(position).pitem.get(i).constructionUnitsId);
							childProject.setConUnitName(mSearchProjects.get(position).pitem.get(i).constructionUnitsName);
							childProject.setParentId(mSearchProjects.get(position).pitem.get(i).parentId);
							childProject.setProjectName(mSearchProjects.get(position).pitem.get(i).projectName);
							childProject.setProjectState(mSearchProjects.get(position).pitem.get(i).projectState);
							childProject.setProjectType(mSearchProjects.get(position).pitem.get(i).projectType);
							childProject.setAreaId(mSearchProjects.get(position).pitem.get(i).areaId);
							childProject.setObjid(mSearchProjects.get(position).pitem.get(i).objid);
							String SERVICE_OBJECT1 = mSearchProjects.get(position).pitem.get(i).objid;
							if (SERVICE_OBJECT1 != null && !SERVICE_OBJECT1.equals("null")
									&& !TextUtils.isEmpty(SERVICE_OBJECT1)) {
								Constants.SERVICE_OBJECT = Integer.parseInt(SERVICE_OBJECT1);
							}
							getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE).edit()
									.putInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT).commit();

							childProject.setUploaded(1);
							childProject.setUserName(Constants.U_PHONE_NUMBER);
							udb.insertOrUpdateProject(childProject);
							if (!TextUtils.isEmpty(childProject.getConUnitId())
									&& !TextUtils.isEmpty(childProject.getConUnitName())) {
								ConstructionUnits conn = udb.getConUnitByConUnitName(childProject.getConUnitName());
								if (conn != null) {
									childProject.setConUnitId(conn.getId());
									udb.updateProject(childProject);
									if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
										conn.setUserName(Constants.U_PHONE_NUMBER);
										udb.updateConUnit(conn);
									}
									udb.updateConUnit(conn);
								} else {
									ConstructionUnits conUnit = new ConstructionUnits();
									conUnit.setAdd_time(childProject.getAdd_time());
									conUnit.setId(childProject.getConUnitId());
									conUnit.setUnitsName(childProject.getConUnitName());
									conUnit.setUserName(Constants.U_PHONE_NUMBER);
									udb.insertOrUpdateConUnit(conUnit);
								}
							}
						}
					} else {
						Project pro = new Project();
						// The generated child gets a random UUID and copies the parent's other
						// fields.
						pro.setId(UUID.randomUUID().toString());
						pro.setAdd_time(TimeUtil.dateToLong1(mSearchProjects.get(position).addTime));
						pro.setConUnitId(mSearchProjects.get(position).constructionUnitsId);
						pro.setConUnitName(mSearchProjects.get(position).constructionUnitsName);
						pro.setParentId(mSearchProjects.get(position).id);
						pro.setProjectName(mSearchProjects.get(position).projectName);
						pro.setProjectState(mSearchProjects.get(position).projectState);
						pro.setProjectType(mSearchProjects.get(position).projectType);
						pro.setAreaId(mSearchProjects.get(position).areaId);
						pro.setObjid(mSearchProjects.get(position).objid);
						String SERVICE_OBJECT1 = mSearchProjects.get(position).objid;
						if (SERVICE_OBJECT1 != null && !SERVICE_OBJECT1.equals("null")
								&& !TextUtils.isEmpty(SERVICE_OBJECT1)) {
							Constants.SERVICE_OBJECT = Integer.parseInt(SERVICE_OBJECT1);
						}
						getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE).edit()
								.putInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT).commit();

						pro.setUploaded(1);
						pro.setUserName(Constants.U_PHONE_NUMBER);
						udb.insertOrUpdateProject(pro);
					}
					// Only top-level results are added to mProjects.
					if ("0".equals(selectedProject.getParentId())) {
						mProjects.add(selectedProject);
					}
					if (!TextUtils.isEmpty(selectedProject.getConUnitId())
							&& !TextUtils.isEmpty(selectedProject.getConUnitName())) {
						ConstructionUnits conn = udb.getConUnitByConUnitName(selectedProject.getConUnitName());
						if (conn != null) {
							selectedProject.setConUnitId(conn.getId());
							udb.updateProject(selectedProject);
							if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
								conn.setUserName(Constants.U_PHONE_NUMBER);
								udb.updateConUnit(conn);
							}
							udb.updateConUnit(conn);
						} else {
							ConstructionUnits conUnit = new ConstructionUnits();
							conUnit.setAdd_time(selectedProject.getAdd_time());
							conUnit.setId(selectedProject.getConUnitId());
							conUnit.setUnitsName(selectedProject.getConUnitName());
							conUnit.setUserName(Constants.U_PHONE_NUMBER);
							udb.insertOrUpdateConUnit(conUnit);
						}
					}
				}
				// For every user type the chosen id becomes the stored and global project. The
				// popup then closes and the screen reloads for that project.
				context.getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE).edit()
						.putString(Constants.KEY_PROJECT_ID, mSearchProjects.get(position).id).commit();
				Constants.projectID = mSearchProjects.get(position).id;
				if (mSelectProjectPop != null && mSelectProjectPop.isShowing()) {
					mSelectProjectPop.dismiss();
				}
				tv_today_recheck.setBackgroundDrawable(null);
				setMainProject();
				new GetRecordsTask().execute();
				if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7
						&& !TextUtils.isEmpty(Constants.U_TOKEN)) {// 防止游客模式和第三方取频次数据,取第三方项目
					setZXJCdateListener(); // 选择频次
					handler.sendEmptyMessageDelayed(0x555, 100);
				}
			}
		});

		search_project_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardUtils.hideSoftInput(StandardImplementActivity.this);
				mSearchKeyWord = select_company_et.getText().toString();
				if (TextUtils.isEmpty(mSearchKeyWord)) {
					mSearchKeyWord = "";
				}
				searchProjectData();
			}
		});
		Display display = this.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		// The popup fills the window and takes focus. Touches outside it are not handled, so it
		// closes on a touch on its root view or when a project is picked.
		mSelectProjectPop = new PopupWindow(popView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		mSelectProjectPop.setFocusable(true);
		mSelectProjectPop.setTouchable(true);
		mSelectProjectPop.setOutsideTouchable(false);
		mSelectProjectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// A touch that reaches the root view, one that no child used, closes the popup and
				// is consumed.
				boolean isDismiss = false;
				if (mSelectProjectPop != null && mSelectProjectPop.isShowing()) {
					mSelectProjectPop.dismiss();
					isDismiss = true;
				}
				return isDismiss;
			}
		});
		search_project_plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int state) {
				// State 1 is a pull from the top and starts again at page 1. State 2 asks for the
				// next page only when the last reply filled its page: 40 rows after page 2 loads
				// page 3, but 35 rows do not.
				if (state == 1) {// 下拉刷新
					PAGE = 1;
					searchProjectData();
				} else if (state == 2) {// 加载更多
					if (mSearchProjects.size() == PAGE * PAGE_COUNT) {
						PAGE++;
						searchProjectData();
					}
				}
			}
		});
	}




    private PopupWindow mCheckPointPop;
    private TextView check_content_et;
    private TextView check_point_et;
    /**
     * Last value shown in the point box. The add button never takes it past 100, and the remove
     * button never takes it below 1 from a higher value.
     */
    private int mCheckPoint;
    String sEquipJson;// 巡查设备及分项
	private ELvSpecialAdapter mSpecialAdapter;

    /**
     * Record whose evaluate button opened the popup. The popup's save button uploads this record.
     */
    private StandardInspectionRecord mStaInRecord;


    private void initCheckPointView() {
        // Builds the popup where a record's content and point count are entered. Its save button
        // starts the same upload chain as a row's upload icon.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_check_record, null);
        check_content_et = (EditText) view.findViewById(R.id.check_content_et);
        check_point_et = (EditText) view.findViewById(R.id.check_point_et);
        view.findViewById(R.id.add_point_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String point = check_point_et.getText().toString();
                if (TextUtils.isEmpty(point)) {
                    point = "0";
                }
                // An empty box counts as 0. The add button stops at 100, so 100 stays 100 and 0
                // becomes 1.
                mCheckPoint = Integer.parseInt(point);
                if (mCheckPoint < 100) {
                    mCheckPoint++;
                }
                check_point_et.setText("" + mCheckPoint);
            }
        });
        view.findViewById(R.id.remove_point_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String point = check_point_et.getText().toString();
                if (TextUtils.isEmpty(point)) {
                    point = "0";
                }
                mCheckPoint = Integer.parseInt(point);
                // The remove button stops at 1. A value of 0, as from an empty box, stays 0.
                if (mCheckPoint > 1) {
                    mCheckPoint--;
                }
                check_point_et.setText("" + mCheckPoint);
            }
        });
        view.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckPointPop.dismiss();
            }
        });
        view.findViewById(R.id.save_upload_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content and points are saved before the popup closes, so every later step,
                // re-requests included, sends the same values.
                mContent = check_content_et.getText().toString();
                mCheckPointStr = check_point_et.getText().toString();
                if (mCheckPointPop != null) {
                    mCheckPointPop.dismiss();
                }

                if (!Utils.checkNetInfo(context)) {
                    showShortToast("请检查网络连接！");
                } else if (Constants.U_USER_TYPE == 2) {
                    showShortToast("对不起，个人用户不能上传记录");
                } else {
                    if (LoginUtils.isLogin()) {
                        loadingDialog.setMessage("正在上传评价内容，请稍后");
                        showConnectionProgress();
                        // record and standardRecordId are set before any request, because every
                        // callback of the chain reads them.
                        record = mStaInRecord;
                        standardRecordId = mStaInRecord.getId();
                        // A project that getNoUploadProjectById returns for the record's id is
                        // uploaded first. Without one, the chain starts with the children of the
                        // current main project.
                        Project project = udb.getNoUploadProjectById(mStaInRecord.getId());
                        if (project != null) {
                            projectParams = new RequestParams();
                            projectParams.setRequestFlag("uploadProject");
                            projectParams.addBodyParameter("id", project.getId());
                            projectParams.addBodyParameter("token", Constants.U_TOKEN);
                            projectParams.addBodyParameter("parentId", project.getParentId());
                            projectParams.addBodyParameter("projectName", project.getProjectName());
                            String projectType = project.getProjectType();
                            // An empty type is sent as "0" and an empty state as "1". A missing
                            // unit or area is sent as an empty string.
                            projectParams.addBodyParameter("projectType", TextUtils.isEmpty(projectType) ? "0"
                                    : projectType);
                            String conUnitId = project.getConUnitId();
                            if (TextUtils.isEmpty(conUnitId)) {
                                projectParams.addBodyParameter("constructionUnitsId", "");
                                projectParams.addBodyParameter("constructionUnitsName", "");
                            } else {
                                projectParams.addBodyParameter("constructionUnitsId", conUnitId);
                                conUnit = udb.getConUnitByConUnitId(conUnitId);
                                if (conUnit != null) {
                                    projectParams.addBodyParameter("constructionUnitsName", "" + conUnit.getUnitsName());
                                } else {
                                    projectParams.addBodyParameter("constructionUnitsName", "");
                                }
                            }
                            String projectState = project.getProjectState();
                            projectParams.addBodyParameter("projectState",
                                    TextUtils.isEmpty(projectState) ? "1" : projectState);
                            projectParams.addBodyParameter("addTime", TimeUtil.longToDate(project.getAdd_time()));
                            System.out.println("area_id = " + project.getAreaId());
                            if (!TextUtils.isEmpty(project.getAreaId())) {
                                projectParams.addBodyParameter("areaId", project.getAreaId());
                            } else {
                                projectParams.addBodyParameter("areaId", "");
                            }
                            MobileEduService.getInstance().uploadProject(projectParams, uploadProjectCallBack);
                        } else {
                            // 开始上传单体工程
                            uploadMonomerProject(StandardImplementActivity.this.project);
                        }
                    } else {
                        closeConnectionProgress();
                        LoginUtils.ifLoginDialog(context);
                    }
                }

            }
        });
        mCheckPointPop = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, true);
        mCheckPointPop.setFocusable(true);
        mCheckPointPop.setTouchable(true);
        mCheckPointPop.setOutsideTouchable(false);
        mCheckPointPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                if (mCheckPointPop != null && mCheckPointPop.isShowing()) {
                    mCheckPointPop.dismiss();
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * 上传单体工程
     *
     * @param project
     *            要上传的工程
     */
    private void uploadMonomerProject(Project project) {
        // Sends every child of the given project at once, one request each, and the counting
        // callback starts the record upload after the last success. With no children the record is
        // uploaded right away.
        monomerProjects = udb.getProjectsByPid(project.getId());
        if (monomerProjects.size() > 0) {
            monomerProCount = 0;
            for (Project pro : monomerProjects) {
                monomerProject = pro;
                monomerParams = new RequestParams();
                monomerParams.setRequestFlag("uploadMonomerProject");
                monomerParams.addBodyParameter("id", pro.getId());
                monomerParams.addBodyParameter("token", Constants.U_TOKEN);
                monomerParams.addBodyParameter("parentId", pro.getParentId());
                monomerParams.addBodyParameter("projectName", pro.getProjectName());
                monomerParams.addBodyParameter("projectType", "0");
                // Each child is sent with type "0", state "0", an empty unit name and a new random
                // unit id.
                monomerParams.addBodyParameter("constructionUnitsId", getGuidString());
                monomerParams.addBodyParameter("constructionUnitsName", "");
                monomerParams.addBodyParameter("projectState", "0");
                monomerParams.addBodyParameter("addTime", TimeUtil.longToDate(pro.getAdd_time()));
                showConnectionProgress();
                MobileEduService.getInstance().uploadProject(monomerParams, uploadMonomerProCallBack);
            }
        } else {
            showConnectionProgress();
            MobileEduService.getInstance().uploadStandardCheckRecord("uploadStandardCheckRecord", mCheckPointStr,
                    mContent, record.getId(),
                    Constants.U_TOKEN, record.getProjectId(), TimeUtil.longToDate(record.getCheckTime()),
                    uploadStandardCheckRecordCallBack);
        }
    }

    /**
     * 上传设备及分项
     */
    private void uploadStandardEquips() {
        // Builds one JSON entry per stored equipment id of the record, skipping ids whose row is
        // gone. The equipState text becomes an integer, and an empty standardId gets a random one.
        // With no ids the chain goes on to the spot-check records.
        List<String> standardEquipIds = udb.getStandardEquipIds(standardRecordId);
        if (standardEquipIds != null && standardEquipIds.size() > 0) {
            List<StandardEquipsJson> staEquJsons = new ArrayList<StandardEquipsJson>();
            for (String standardEquipId : standardEquipIds) {
                StandardEquip standardEquip = udb.getStandardEquipById(standardEquipId);
                if (standardEquip != null) {
                    StandardEquipsJson staEquJson = new StandardEquipsJson();
                    staEquJson.setId(standardEquipId);
                    staEquJson.setEquipState(Integer.valueOf(standardEquip.getEquipState()));
                    String standardId = standardEquip.getStandardId();
                    if (!TextUtils.isEmpty(standardId)) {
                        staEquJson.setStandardId(standardId);
                    } else {
                        staEquJson.setStandardId(getGuidString());
                    }
                    staEquJson.setStandardName(standardEquip.getStandardName());
                    staEquJson.setItemsId(standardEquip.getItemId());
                    staEquJsons.add(staEquJson);
                }
            }
            Gson gson = new Gson();
            sEquipJson = gson.toJson(staEquJsons);
            showConnectionProgress();
            MobileEduService.getInstance().uploadStandardEquip("uploadStandardEquip", standardRecordId, sEquipJson,
                    Constants.U_TOKEN, uploadStandardEquipCallBack);
        } else {
            uploadSCRecord();
        }
    }

    /**
     * 上传检查记录
     */
    private void uploadSCRecord() {
        // Sends every spot-check record of the record as one JSON array and then continues with
        // uploadReviewRecord. With none it goes there directly.
        scRecords = udb.getSCheckRecordsBySIRecordId(standardRecordId);
        if (scRecords.size() > 0) {
            List<SCRecordJson> scRecordJsons = new ArrayList<SCRecordJson>();
            for (SpotCheckRecord scRecord : scRecords) {
                SCRecordJson scRecordJson = new SCRecordJson();
                scRecordJson.setId(scRecord.getId());
                scRecordJson.setCheckTime(TimeUtil.longToDate(scRecord.getCheckTime()));
                scRecordJson.setInspectionFindings(scRecord.getInspectionFindings());
                scRecordJson.setReviewTime(TimeUtil.longToDate(scRecord.getReviewTime()));
                scRecordJson.setReviewFindings(scRecord.getReviewFindings());
                // A missing or unknown responsible person is sent as a random id with the phone
                // number as the name.
                String responsibleId = scRecord.getResponsibleId();
                if (!TextUtils.isEmpty(responsibleId)) {
                    Responsible responsible = udb.getResponsibleById(responsibleId);
                    if (responsible != null) {
                        scRecordJson.setResponsibleId(responsibleId);
                        scRecordJson.setResponsible(responsible.getName());
                    } else {
                        scRecordJson.setResponsibleId(getGuidString());
                        scRecordJson.setResponsible(Constants.U_PHONE_NUMBER);
                    }
                } else {
                    scRecordJson.setResponsibleId(getGuidString());
                    scRecordJson.setResponsible(Constants.U_PHONE_NUMBER);
                }
                scRecordJson.setDescription(scRecord.getDescription());
                scRecordJson.setProjectId(scRecord.getProjectId());
                scRecordJson.setCheckPoint(scRecord.getCheckPoint());
                // Type 0 records carry standard and chapter ids. Type 1 records send their chapter
                // id as planId, and other types send neither.
                if (scRecord.getType() == 0) {
                    scRecordJson.setStandardId(scRecord.getStandardId());
                    scRecordJson.setChapterId(scRecord.getChapterId());
                } else if (scRecord.getType() == 1) {
                    scRecordJson.setPlanId(scRecord.getChapterId());
                }
                scRecordJsons.add(scRecordJson);
            }
            Gson gson = new Gson();
            sCheckRecordJson = gson.toJson(scRecordJsons);
            showConnectionProgress();
            MobileEduService.getInstance().uploadSCRecords("uploadSpotCheckRecords", standardRecordId, sCheckRecordJson,
                    Constants.U_TOKEN, uploadSCRecordCallBack);
        } else {
            uploadReviewRecord();
        }
    }

    /**
     * 上传复查记录
     */
    private void uploadReviewRecord() {
        // Sends every ReviewRecords row of the record as one JSON array, then the photos. With
        // none, the photos follow at once.
        rRecords = udb.getReviewRecordsByStaInRecordId(standardRecordId);
        if (rRecords.size() > 0) {
            List<RRecordJson> rRecordJsons = new ArrayList<RRecordJson>();
            for (ReviewRecords rRecord : rRecords) {
                RRecordJson recordJson = new RRecordJson();
                recordJson.setId(rRecord.getId());
                recordJson.setSpotCheckRecordsId(rRecord.getSpotCheckRecordsId());
                recordJson.setCheckTime(TimeUtil.longToDate(rRecord.getCheckTime()));
                recordJson.setInspectionFindings(rRecord.getInspectionFindings());
                recordJson.setDescription(rRecord.getDescription());
                recordJson.setReviewTime(TimeUtil.longToDate(rRecord.getReviewTime()));
                rRecordJsons.add(recordJson);
            }
            Gson gson = new Gson();
            reviewRecordJson = gson.toJson(rRecordJsons);
            showConnectionProgress();
            MobileEduService.getInstance().uploadReviewRecord("uploadReviewRecord", reviewRecordJson,
                    uploadReviewRecordCallBack);
        } else {
            uploadPhoto();
        }
    }

    /**
     * 上传照片
     */
    private void uploadPhoto() {
        // photoCount is reset before the photos are read, because skipped files and success
        // replies both add to it.
        photoCount = 0;
        System.out.println("上传照片...");
        photos = udb.getPhotosByStaInRecordId(standardRecordId);
        if (photos.size() > 0) {
            for (Photo photo : photos) {
                String path = photo.getPath();
                File file = new File(path);
                if (!file.exists()) {// 图片路径如果不存在，删除photo表中图片信息，继续传递剩余信息
                    photoCount++;
                    udb.deletePhoto(photo.getId());
                    // When a skipped file makes the count reach the list size, the chain ends here
                    // without waiting for a reply.
                    if (photoCount >= photos.size()) {
                        uploadSuccess();
                    }
                    continue;
                }
                photoParams = new RequestParams();
                // The photo id is the request flag, which uploadPhotoCallBack uses to mark that
                // photo.
                photoParams.setRequestFlag(photo.getId());
                photoParams.addBodyParameter("id", photo.getId());
                photoParams.addBodyParameter("spotCheckRecordsId", photo.getSpotCheckRecordsId());
                photoParams.addBodyParameter("reviewRecordsId", photo.getReviewRecordsId());
                photoParams.addBodyParameter("standardFeedbackId", photo.getStandardFeedbackId());
                // 读取图片
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 decodes at half width and half height, a quarter of the pixels;
                // 4000x3000 becomes 2000x1500.
                options.inSampleSize = 2;
                Log.e("photoupload", "photo path  =  " + path);
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                // A file that cannot be decoded stops the loop. Photos after it are not sent in
                // this pass, and photoCount does not reach the list size, so uploadSuccess is not
                // called.
                if (bitmap == null) {
                    closeConnectionProgress();
                    showShortToast("部分数据未上传成功");
                    break;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The JPEG at quality 100 is sent as Base64 text with line breaks (Base64.DEFAULT)
                // in fileStream, with extension jpg.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] buffer = baos.toByteArray();
                String photoString = Base64.encodeToString(buffer, Base64.DEFAULT);
                // The bitmap is recycled right after encoding, which frees its pixels before the
                // next photo is decoded.
                bitmap.recycle();
                photoParams.addBodyParameter("fileStream", photoString);
                photoParams.addBodyParameter("extension", "jpg");
                showConnectionProgress();
                MobileEduService.getInstance().uploadPhoto(photoParams, uploadPhotoCallBack);
            }
            System.gc();// 系统垃圾回收
        } else {
            uploadSuccess();
        }
    }

    /**
     * 上传工程成功
     */
    private void uploadSuccess() {
        // Ends the upload chain: the record is marked uploaded and PRO_AND_CKRECORD is broadcast
        // so the first page reloads.
        if (record != null) {
            record.setUploaded(1);// 设置为已上传
            udb.updateStaInRecord(record);
        }
        MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
        showShortToast("上传工程成功");
        closeConnectionProgress();
    }

	/**
	 * 给每一项添加时间及展开收缩的监听
	 */
	private void setZXJCdateListener(){
		// Clears the special-check page with an empty adapter and blocks group clicks so the
		// groups stay expanded, then reloads from the database in getSpecialTask. It does nothing
		// when the page was not built.
		sponsorUnits = new ArrayList<SpecialCheckNet.SponsorUnit>();
		mSpecialAdapter=new ELvSpecialAdapter(context,sponsorUnits.size(), sponsorUnits);
		if(elv_special!=null){
			elv_special.setAdapter(mSpecialAdapter);
			for (int i=0;i<sponsorUnits.size();i++){
				elv_special.expandGroup(i);
			}
			// 禁止分组展开关闭
			elv_special.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					return true;
				}
			});
			new getSpecialTask().execute();
		}
	}





	private LinearLayout ll_begin_check;

	private void setQYGBListener() {
		// Adding a unit is blocked while ispage_one is true. Opening one group collapses every
		// other, so only one unit is open at a time.
		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ispage_one) {
					showAddConUnitDialog();
				}
			}
		});
		gb_elv_con_unit.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < elvConUnitAdapter.getGroupCount(); i++) {
					if (i != groupPosition) {
						if (gb_elv_con_unit.isGroupExpanded(i)) {
							gb_elv_con_unit.collapseGroup(i);
						}
					}
				}
			}
		});
	}

	private void showAddConUnitDialog() {
		// Asks for a unit name. An empty or blank name keeps the dialog open with a message;
		// otherwise add2DB stores it and the dialog closes.
		final AlertDialog dialog = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT).create();
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_add_con_unit, null);
		final EditText name = (EditText) v.findViewById(R.id.et_add_con_unit);
		Button confirm = (Button) v.findViewById(R.id.btn_confirm);
		Button cancle = (Button) v.findViewById(R.id.btn_cancle);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String unit = name.getText().toString().trim();
				if (TextUtils.isEmpty(unit)) {
					showShortToast("请输入工程名称！");
				} else {
					add2DB(unit);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setView(v);
		dialog.show();
	}

	private void add2DB(String name) {
		// Stores a new unit under a random UUID and the current time.
		String id = UUID.randomUUID().toString();
		ConstructionUnits conUnit = new ConstructionUnits();
		conUnit.setAdd_time(System.currentTimeMillis());
		conUnit.setId(id);
		conUnit.setUnitsName(name);
		conUnit.setUserName(Constants.U_PHONE_NUMBER);

		long state = udb.insertConUnit(conUnit);
		if (state == 1) {// A construction unit with the same name already exists.
			showShortToast("有相同的施工单位名");
		} else {
			showShortToast("添加成功");
			// The unit is appended to the shown list, so it appears without a reload.
			conUnits.add(conUnit);
			if (elvConUnitAdapter != null) {
				elvConUnitAdapter.notifyDataSetChanged();
			}
		}
	}

	private void uploadRecord(String constructionUnitsName) {
        // Sends one evaluation record with its details as a JSON array of detail id, criteria id
        // and score, or an empty array when it has no details. The reply is handled under the
        // "upload" flag of callback.
        List<EvaluationRecordsDetail> evadts = udb.getEvaRecordDetails(evaRecord
                .getId());
        List<EvaRDDetail> datas = new ArrayList<EvaRDDetail>();
        if(evadts!=null){
        for (int i = 0; i < evadts.size(); i++) {
            EvaRDDetail data = new EvaRDDetail();
            data.setDetailId(evadts.get(i).getId());
            data.setEvaluationCriteriaId(evadts.get(i)
                    .getEvaluationCriteriaId());
            data.setScore(evadts.get(i).getScore());
            datas.add(data);
        }
      }
        Gson gson = new Gson();
        String recordDetails = gson.toJson(datas);
        // 上传考评记录
        MobileEduService
                .getInstance()
                .uploadEvaluationRecord(
                        "upload",
                        evaRecord.getId(),
                        (int) evaRecord.getCheckTime(),
                        evaRecord.getConUnitId(),
                        constructionUnitsName,
                        Constants.U_TOKEN, recordDetails, callback);
    }

	/**
	 * Shows each construction unit with its evaluation records. When a unit has no record for the
	 * current date text, child 0 is an extra start row and the records move down one place.
	 */
	class ElvConUnitAdapter extends BaseExpandableListAdapter {

		/**
		 * Check whether we have check records in the current date.
		 */
		private boolean hasCheckRecordInCurrentDate(int groupPosition) {
			// Loads the unit's records into gb_records as a side effect, which the calling method
			// reads next. A match compares gb_current_date with the check time as text.
			boolean isCurrentDate = false;
			String conUnitId = conUnits.get(groupPosition).getId();
			gb_records = gb_recordMaps.get(conUnitId);
			if ((gb_records == null) || gb_records.size() <= 0) {
				return false;
			}
			for (EvaluationRecords record : gb_records) {
				String check_time = String.valueOf(record.getCheckTime());

				if (gb_current_date.equals(check_time)) {
					isCurrentDate = true;
					break;
				} else {
					isCurrentDate = false;
				}
			}
			return isCurrentDate;
		}

		@Override
		public int getGroupCount() {
			// Toggles the empty view as a side effect of being asked for the count.
			if (conUnits.size() == 0) {
				mNoProjectView.setVisibility(View.VISIBLE);
			} else {
				mNoProjectView.setVisibility(View.GONE);
			}
			return conUnits.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// With a current record the children are just the records; otherwise there is one more
			// for the start row. Two older records give 3 children, and a unit with no records
			// gets only the start row.
			int count = 1;
			boolean isCurrentDate = hasCheckRecordInCurrentDate(groupPosition);
			if (isCurrentDate) {
				count = gb_records.size();
			} else {
				if (gb_records != null) {
					count = gb_records.size() + 1;
				}
			}
			return count;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return conUnits.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			EvaluationRecords record = null;
			boolean isCurrentDate = hasCheckRecordInCurrentDate(groupPosition);
			if (isCurrentDate) {
				record = gb_records.get(childPosition);
			} else {
				// Child 0 is the start row, so child n maps to record n - 1. A unit without
				// records returns null.
				if ((gb_records != null) && gb_records.size() > 0) {
					record = gb_records.get(childPosition - 1);
				}
			}
			return record;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Uses the same offset as getChild, so child 0 gets id 1 when there is no current
			// record.
			int position = childPosition;
			if (!hasCheckRecordInCurrentDate(groupPosition)) {
				position += 1;
			}
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.con_unit_item, parent, false);

			}
			TextView tv_con_unit_name = (TextView) convertView
					.findViewById(R.id.tv_con_unit_name);
			ConstructionUnits conUnit = conUnits.get(groupPosition);
			tv_con_unit_name.setText(conUnit.getUnitsName());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = null;
			// gb_conUnit, index and position are overwritten for every child built. rowUnit keeps
			// this row's unit for its click handlers.
			gb_conUnit = conUnits.get(groupPosition);
			index = groupPosition;
			position = childPosition;
			final ConstructionUnits rowUnit = gb_conUnit;
			boolean hasCurrentDateRecord = hasCheckRecordInCurrentDate(groupPosition);
			if (hasCurrentDateRecord) {
				final EvaluationRecords record = gb_records.get(childPosition);
				view = LayoutInflater.from(context).inflate(
						R.layout.ep_qua_record_item, parent, false);
				TextView tv_check_year = (TextView) view
						.findViewById(R.id.tv_check_year);

				TextView tv_check_count = (TextView) view
						.findViewById(R.id.tv_check_count);
				TextView tv_check_score = (TextView) view
						.findViewById(R.id.tv_check_score);
				TextView tv_check_result = (TextView) view
						.findViewById(R.id.tv_check_result);
				final ImageView iv_upload = (ImageView) view
						.findViewById(R.id.iv_upload);

				tv_check_year.setText(record.getCheckTime() + "年");

				// Checked items are deductions plus full-score items, and a grade needs all 13.
				// Score 88 with 13 checked gives the 85 to 94 grade, while 12 checked shows in
				// progress whatever the score.
				int check_count = record.getDeductionItem()
						+ record.getFullMarkItem();
				tv_check_count.setText(record.getDeductionItem() + "/"
						+ check_count);

				int score = record.getScore();
				String check_result = "";
				// Grades: 95 and up, 85 to 94, 75 to 84, below 75.
				if (check_count == 13) {
					if (score >= 95) {
						check_result = "优秀";
					} else if (score >= 85) {
						check_result = "良好";
					} else if (score >= 75) {
						check_result = "合格";
					} else if (score < 75) {
						check_result = "不合格";
					}
				} else {
					check_result = "检查中";
				}

				tv_check_score.setText("得分：" + String.valueOf(score));
				tv_check_result.setText("评定等级：" + check_result);

				// Rows not yet uploaded get a clickable upload icon. Uploaded rows show the gray
				// icon with no action attached.
				final int uploaded = record.getUploaded();
				if (uploaded == 0) {
					iv_upload.setImageResource(R.drawable.standard_upload);
					iv_upload.setClickable(true);
					iv_upload.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!LoginUtils.isLogin()) {
								LoginUtils.ifLoginDialog(context);
							} else {
								// uploadRecord reads the evaRecord field and its reply the
								// gb_conUnit field, so both must be set before the call.
								evaRecord = record;
								gb_conUnit = rowUnit;
								uploadRecord(rowUnit.getUnitsName());
							}
						}
					});
				} else if (uploaded == 1) {
					iv_upload
							.setImageResource(R.drawable.standard_upload_default);
					iv_upload.setClickable(true);
				}

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								EpQuaTableActivity.class);
						// The flag extra is the row's uploaded value here. The start row sends 1
						// and the rows below it send 2.
						intent.putExtra("flag", uploaded);
						intent.putExtra("evaRecordId", record.getId());
						intent.putExtra("conUnitId", rowUnit.getId());
						startActivityForResult(intent, 120);
					}
				});

			} else {
				if (childPosition == 0) {// 没有评价过的时候，点击开始评价
					view = LayoutInflater.from(context).inflate(
							R.layout.layout_begin_check_item, parent, false);
					ll_begin_check = (LinearLayout) view
							.findViewById(R.id.ll_begin_check);
					TextView tv_check_time = (TextView) view
							.findViewById(R.id.tv_check_time);
					tv_check_time.setText(gb_current_date + "年");
					TextView startCheckButton = (TextView) view
							.findViewById(R.id.startCheckButton);
					startCheckButton.setText("开始评价");
					ll_begin_check.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (rowUnit != null) {
								// A new record gets a random id, the current year, zero counts and
								// this unit's id. It is stored at once and opened for editing, and
								// request code 120 makes onActivityResult reload the units when
								// the editor returns 200.
								Calendar calendar = Calendar
										.getInstance(Locale.CHINA);
								calendar.setTimeInMillis(System
										.currentTimeMillis());
								int c_year = calendar.get(Calendar.YEAR);
								String conUnitId = rowUnit.getId();
								EvaluationRecords evaRecord = new EvaluationRecords(
										UUID.randomUUID().toString(), c_year,
										0, 0, 0, conUnitId, 0);
								if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
									evaRecord
											.setUserName(Constants.U_PHONE_NUMBER);
								}
								udb.insertEvaRecord(evaRecord);
								Intent intent = new Intent(context,
										EpQuaTableActivity.class);
								intent.putExtra("flag", 1);
								intent.putExtra("evaRecordId",
										evaRecord.getId());
								intent.putExtra("conUnitId", rowUnit.getId());
								startActivityForResult(intent, 120);
							}
						}
					});
				} else {
					if ((gb_records != null) && gb_records.size() > 0) {
						final EvaluationRecords record = gb_records
								.get(childPosition - 1);
						view = LayoutInflater.from(context).inflate(
								R.layout.ep_qua_record_item, parent, false);
						TextView tv_check_year = (TextView) view
								.findViewById(R.id.tv_check_year);
						TextView tv_check_count = (TextView) view
								.findViewById(R.id.tv_check_count);
						TextView tv_check_score = (TextView) view
								.findViewById(R.id.tv_check_score);
						TextView tv_check_result = (TextView) view
								.findViewById(R.id.tv_check_result);
						final ImageView iv_upload = (ImageView) view
								.findViewById(R.id.iv_upload);

						tv_check_year.setText(record.getCheckTime() + "年");

						int check_count = record.getDeductionItem()
								+ record.getFullMarkItem();
						tv_check_count.setText(record.getDeductionItem() + "/"
								+ check_count);

						int score = record.getScore();
						String check_result = "";

						if (check_count == 13) {
							if (score >= 95) {
								check_result = "优秀";
							} else if (score >= 85) {
								check_result = "良好";
							} else if (score >= 75) {
								check_result = "合格";
							} else if (score < 75) {
								check_result = "不合格";
							}
						} else {
							check_result = "检查中";
						}

						tv_check_score.setText("得分：" + String.valueOf(score));
						tv_check_result.setText("评定等级：" + check_result);

						final int uploaded = record.getUploaded();
						if (uploaded == 0) {
							iv_upload
									.setImageResource(R.drawable.standard_upload);
							iv_upload.setClickable(true);
							iv_upload.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!LoginUtils.isLogin()) {
										LoginUtils.ifLoginDialog(context);
									} else {
										evaRecord = record;
										gb_conUnit = rowUnit;
										uploadRecord(rowUnit
												.getUnitsName());
									}

								}
							});
						} else if (uploaded == 1) {
							iv_upload
									.setImageResource(R.drawable.standard_upload_default);
							iv_upload.setClickable(true);
						}

						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										EpQuaTableActivity.class);
								intent.putExtra("flag", 2);
								intent.putExtra("evaRecordId", record.getId());
								intent.putExtra("conUnitId", rowUnit.getId());
								startActivityForResult(intent, 120);

							}
						});
					}
				}

			}
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 120 with result 200, from EpQuaTableActivity, reloads the units.
		if (requestCode == 120 && resultCode == 200) {
			new AsyncTask<Void, Void, List<ConstructionUnits>>() {
				private Map<String, List<EvaluationRecords>> recordMaps = new HashMap<String, List<EvaluationRecords>>();

				@Override
				protected List<ConstructionUnits> doInBackground(Void... params) {
					// The units and their records are read into a new map off the UI thread.
					return udb.getConUnit(recordMaps);
				}

				@Override
				protected void onPostExecute(List<ConstructionUnits> result) {
					// The map is emptied so that only what getConUnit read remains; the map and
					// the unit list are replaced on the UI thread before the adapter is refreshed.
					gb_recordMaps.clear();
					gb_recordMaps.putAll(recordMaps);
					conUnits = result;
					elvConUnitAdapter.notifyDataSetChanged();
				}
			}.execute();
		}
	}
	
	/**
	 * 将次数绘制到视图截图上并设为视图背景
	 */
	private void setRecheckNumber(View v, int count) {
		// Takes a snapshot of the view and draws the count on it with sizes from the view width,
		// 20 and 25 for a 200-pixel view. The result becomes the view's background.
		Log.e("wbing", "vWide: " + v.getWidth() + "     vHeigh: " + v.getHeight());
		Bitmap bitmap = BitmapUtils.createViewBitmap(v);
		int vWide = v.getWidth();
		bitmap = BitmapUtils.drawNumberToBitmap(bitmap, count + "", vWide / 10,
				vWide / 8);
		Drawable drawable = new BitmapDrawable(getResources(), bitmap);
		v.setBackgroundDrawable(drawable);

	}

	public String getGuidString() {
		// Random UUID text, used for generated unit, standard and responsible ids.
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
	private void resetMoveViewW() {
		// The bar is three quarters of a tab wide with an eighth of a tab on each side: 270 px
		// inside a 360 px slot, starting 45 px in, 3 dp high on the bottom edge.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				moveViewWidth * 3 / 4, CalcPixelValues.dip2px(context, 3.0f));
		lp.leftMargin = moveViewWidth / 8;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		moveView.setLayoutParams(lp);
	}
	public void moveFrontBg(View v, float startX, float toX, float startY, float toY) {
		// fillAfter keeps the bar at its end point. The view's layout never moves, so each slide
		// must start from the old page's offset.
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}


	/**
	 * Lets only the first GetConUnitsTask of the activity ask the server for units.
	 */
	private boolean isFirst = true;

	/**
	 * Reads units and their records from the database off the UI thread. It then replaces the unit
	 * list, merges the records into gb_recordMaps and sets a new adapter.
	 */
	class GetConUnitsTask extends AsyncTask<Void, Void, List<ConstructionUnits>> {
		private Map<String, List<EvaluationRecords>> recordMaps = new HashMap<String, List<EvaluationRecords>>();

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}

		@Override
		protected List<ConstructionUnits> doInBackground(Void... params) {

			return udb.getConUnit(recordMaps);
		}

		@Override
		protected void onPostExecute(List<ConstructionUnits> result) {

			if (conUnits != null && conUnits.size() > 0) {
				conUnits.clear();
			}
			conUnits = result;
			// putAll keeps entries of units missing from this read. onActivityResult clears the
			// map first instead.
			gb_recordMaps.putAll(recordMaps);
			elvConUnitAdapter = new ElvConUnitAdapter();
			if (gb_elv_con_unit != null) {
				gb_elv_con_unit.setAdapter(elvConUnitAdapter);
			}
			// Only fetch from the server on the first load when nothing is stored locally
			if (isFirst) {
				isFirst = false;

				// A server sync starts only when the database had no units and the user is logged
				// in.
				if ((conUnits == null || conUnits.size() == 0)
						&& LoginUtils.isLogin()) {
					MobileEduService.getInstance().getConstructionUnits(
							"getConstructionUnits", Constants.U_TOKEN,
							callback);
				}
			}

			closeConnectionProgress();

		}

	}

	/**
	 * 专项检查
	 */
	class ELvSpecialAdapter extends AbstractExpandableListViewAdapter {

		private List<SpecialCheckNet.SponsorUnit> sponsorUnits;

		public ELvSpecialAdapter(Context context, int groupCount,
				List<SpecialCheckNet.SponsorUnit> sponsorUnits) {
			super(context, groupCount);
			this.sponsorUnits = sponsorUnits;
		}

		/**
		 * Replaces the data and the group count together before notifying, so the list never asks
		 * for a group beyond the new size.
		 */
		public void setData(List<SpecialCheckNet.SponsorUnit> sponsorUnits) {
			this.sponsorUnits = sponsorUnits;
			this.groupCount = sponsorUnits.size();
			notifyDataSetChanged();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return sponsorUnits.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return sponsorUnits.get(groupPosition).specialChecks
					.get(childPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			Log.e("tracer", "执行了  getChildrenCount   方法");
			return sponsorUnits.get(groupPosition).specialChecks.size();
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			Log.e("tracer", "执行了  getGroupView  方法");
			final GroupViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new GroupViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_special_check_item, parent, false);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.iv_indicator = (ImageView) convertView
						.findViewById(R.id.iv_indicator);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GroupViewHolder) convertView.getTag();
			}

			SpecialCheckNet.SponsorUnit sponsorUnit = sponsorUnits
					.get(groupPosition);

			viewHolder.tv_name.setText(sponsorUnit.unitName);

			viewHolder.iv_indicator.setVisibility(View.GONE);

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			Log.e("tracer", "执行了  getChildView  方法");
			ChildViewHolder holder;
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_specialcheck_item, parent, false);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_score);
				holder.ibtn_uploaded = (ImageView) convertView
						.findViewById(R.id.ibtn_uploaded);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			List<SpecialCheckNet.SpecialCheck> specialChecks = sponsorUnits.get(
					groupPosition).specialChecks;

			final SpecialCheckNet.SpecialCheck scItem = specialChecks.get(childPosition);

			holder.tv_date.setText(scItem.beginCheckDate + "-\n"
					+ scItem.endCheckDate);
			holder.tv_name.setText(scItem.specialCheckName);

			// When isCompleteSpecialCheck returns true, the row shows unfinished and its upload
			// button refuses. Otherwise uploaded 0 shows unfinished with upload enabled, and any
			// other value shows finished.
			final boolean isComplete = udb.isCompleteSpecialCheck(scItem.id,
					scItem.projectId, scItem.userID);
			// The uploaded value is stored as text and parsed here. Fresh downloads store "0".
			final int upload = Integer.parseInt(scItem.uploaded);
			if (isComplete) {
				holder.tv_state.setText("未完成");
				holder.tv_state.setBackgroundResource(R.drawable.tv_unresolved_bg);
				holder.ibtn_uploaded.setImageResource(R.drawable.standard_upload_default);
			} else {
				if (upload == 0) {
					holder.tv_state.setText("未完成");
					holder.tv_state.setBackgroundResource(R.drawable.tv_unresolved_bg);
					holder.ibtn_uploaded.setImageResource(R.drawable.standard_upload);
				} else {
					holder.tv_state.setText("已完成");
					holder.tv_state.setBackgroundResource(R.drawable.tv_resolved_bg);
					holder.ibtn_uploaded.setImageResource(R.drawable.standard_upload_default);
				}
			}

			holder.ibtn_uploaded.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (isComplete) {
						showShortToast("有未完成检查项，不能上传数据");
					} else {
						if (upload == 0) {
							loadingDialog.setMessage("正在上传中，请稍候...");
							// The UPLOAD_SPECIAL_CHECK observer registered in findView closes the
							// progress dialog and reports result codes 0 and 1.
							showConnectionProgress();
							new UploadSpecialCheckRecord_New(context, scItem)
									.upload();

						} else {
							showShortToast("已经上传");

						}
					}

				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							SpecialCheckActivity.class);
					intent.putExtra("specialCheckId", scItem.id);
					intent.putExtra("name", scItem.specialCheckName);
					startActivity(intent);

				}
			});
			return convertView;
		}


		class GroupViewHolder {
			TextView tv_name;// 建设单位名称

			ImageView iv_indicator;

		}

		class ChildViewHolder {
			ImageView ibtn_uploaded;

			TextView tv_name;

			TextView tv_date;

			TextView tv_state;

		}
	}

	/**
	 * Reads the current project's sponsor units and checks for this user off the UI thread. With
	 * no project it uses an empty list.
	 */
	private class getSpecialTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (!TextUtils.isEmpty(Constants.projectID)) {
				sponsorUnits = udb.getSpecialChecksNew(Constants.U_USER_ID, Constants.projectID);
			}else{
				sponsorUnits = new ArrayList<SpecialCheckNet.SponsorUnit>();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			closeConnectionProgress();
			if (sponsorUnits.size() <= 0) {
				mSpcialNoDataView.setVisibility(View.VISIBLE);
			}else{
				mSpcialNoDataView.setVisibility(View.GONE);
			}
			// The adapter is created on first use or given the new list. Every group is then
			// expanded, since group clicks are blocked.
			if (mSpecialAdapter == null) {
				mSpecialAdapter = new ELvSpecialAdapter(context, sponsorUnits.size(), sponsorUnits);
				elv_special.setAdapter(mSpecialAdapter);
				for (int i = 0; i < sponsorUnits.size(); i++) {
					elv_special.expandGroup(i);
				}
			}else {
				mSpecialAdapter.setData(sponsorUnits);
				for (int i = 0; i < sponsorUnits.size(); i++) {
					elv_special.expandGroup(i);
				}
			}

		}
		
	}



	/**
	 * First page: each inspection record is a group and its spot-check records are its children.
	 * The handler expands every group.
	 */
	class ElvStaInRecordAdapter extends BaseExpandableListAdapter {
		private List<StandardInspectionRecord> mStaInRecords;
		public ElvStaInRecordAdapter(List<StandardInspectionRecord> staInRecords) {
			this.mStaInRecords = staInRecords;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<SpotCheckRecord> spotCheckRecords = mStaInRecords.get(groupPosition).getSpotCheckRecords();
			if (spotCheckRecords != null && spotCheckRecords.size() > 0) {
				return spotCheckRecords.get(childPosition);
			}
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<SpotCheckRecord> spotCheckRecords = mStaInRecords.get(groupPosition).getSpotCheckRecords();
			return spotCheckRecords != null ? spotCheckRecords.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			if ((mStaInRecords != null) && mStaInRecords.size() > 0) {
				return mStaInRecords.get(groupPosition);
			}
			return null;
		}

		@Override
		public int getGroupCount() {
			return mStaInRecords != null ? mStaInRecords.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		class GroupViewHolder {
			TextView tv_check_time, tv_equip_count, tv_execute_count, evaluate_tv;
			ImageView iv_upload;
		}

		class ChildViewHolder {
			TextView tv_check_time, tv_record_des, if_re_check_tv;
			View iv_top_line;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			final GroupViewHolder holder;
			if(convertView == null) {
				holder = new GroupViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.stainrecord_item_layout, parent, false);
				holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
				holder.tv_equip_count = (TextView) convertView.findViewById(R.id.tv_equip_count);
				holder.tv_execute_count = (TextView) convertView.findViewById(R.id.tv_execute_count);
				holder.iv_upload = (ImageView) convertView.findViewById(R.id.iv_upload);
				holder.evaluate_tv = (TextView) convertView.findViewById(R.id.evaluate_tv);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			final StandardInspectionRecord staInRecord = mStaInRecords.get(groupPosition);
			String date = TimeUtil.longToDate5(staInRecord.getCheckTime());
			String gfpbStr = "";
			int times_count = staInRecord.getTimesCount();
			// Pads timesCount to three digits: 7 becomes 007, 42 becomes 042, 123 stays 123. Four
			// or more digits leave the suffix empty.
			if(("" + times_count).length() == 1){
				gfpbStr = "00" + times_count;
			}
			if(("" + times_count).length() == 2){
				gfpbStr = "0" + times_count;
			}
			if(("" + times_count).length() == 3){
				gfpbStr = ""+ times_count;
			}
			holder.tv_check_time.setText(date + "—" + gfpbStr);
			int isEquiped = staInRecord.getIsEquiped();
			System.out.println("dev=====Constants.U_USER_TYPE==" + Constants.U_USER_TYPE + "==staInRecord.getEquipCount()=======" + staInRecord.getEquipCount() + "=====staInRecord.getStandardEquipCount()==" + staInRecord.getStandardEquipCount());
			
			// For user types 5, 6 and 7, a record with spot checks shows the executed count and
			// the evaluate button in place of the upload icon. Executed is spot checks minus the
			// ReviewRecords count minus the below-standard count, so 10, 2 and 1 give 7/10.
			if (Constants.U_USER_TYPE == 5 || Constants.U_USER_TYPE == 6 || Constants.U_USER_TYPE == 7) {
				int recordCount = getChildrenCount(groupPosition);
				if (recordCount > 0) {
					String num = String.valueOf(staInRecord.getSpotCheckCount() - staInRecord.getReviewCount() - staInRecord.getBelowStandardCount()) + "/" + String.valueOf(staInRecord.getSpotCheckCount());
					holder.tv_execute_count.setText("执行：" + num);
					holder.tv_execute_count.setVisibility(View.VISIBLE);
					holder.evaluate_tv.setVisibility(View.VISIBLE);
					holder.iv_upload.setVisibility(View.GONE);
				} else {
					holder.tv_execute_count.setVisibility(View.INVISIBLE);
					holder.evaluate_tv.setVisibility(View.INVISIBLE);
					holder.iv_upload.setVisibility(View.VISIBLE);
				}
			} else {
				holder.tv_execute_count.setVisibility(View.GONE);
				holder.evaluate_tv.setVisibility(View.GONE);
				holder.iv_upload.setVisibility(View.VISIBLE);
			}
			
			// Equipment counts appear only for equipped records, as equipCount/standardEquipCount.
			if(isEquiped == 0){
				holder.tv_equip_count.setVisibility(View.INVISIBLE);
			} else {
				String count = String.valueOf(staInRecord.getEquipCount()) + "/" + String.valueOf(staInRecord.getStandardEquipCount());
				holder.tv_equip_count.setText("配备：" + count);
				holder.tv_equip_count.setVisibility(View.VISIBLE);
			}
			
			holder.evaluate_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup opens with empty content. mStaInRecord tells its save button which
					// record to upload.
					if(check_content_et != null)
					check_content_et.setText("");
					if(mCheckPointPop != null){
						mStaInRecord = staInRecord;
						mCheckPointPop.showAtLocation(mMainView, Gravity.CENTER, -1, -1);
					}
				}
			});

			//是否上传
			int uploaded = staInRecord.getUploaded();
			// A record not yet uploaded keeps a clickable upload icon and a green evaluate button.
			// An uploaded record turns both gray and unclickable.
			if( uploaded == 0) {
				holder.iv_upload.setImageResource(R.drawable.upload_selector);
				holder.iv_upload.setClickable(true);
				holder.evaluate_tv.setBackgroundColor(getResources().getColor(R.color.yellow_green_color));
				holder.evaluate_tv.setClickable(true);
				holder.iv_upload.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Utils.checkNetInfo(context)) {
							showShortToast("请检查网络连接！");
						} else {
							if(Constants.U_USER_TYPE == 2){
								showShortToast("对不起，个人用户不能上传记录");
							} else {
								if (LoginUtils.isLogin() == true) {
									loadingDialog.setMessage("正在上传记录，请稍后");
									showConnectionProgress();
									// Same start as the popup's save button. It sends whatever
									// mContent and mCheckPointStr still hold from the last popup
									// save.
									record = staInRecord;
									standardRecordId = staInRecord.getId();
									Project project = udb.getNoUploadProjectById(staInRecord.getId());
									if(project != null){
										projectParams = new RequestParams();
										projectParams.setRequestFlag("uploadProject");
										projectParams.addBodyParameter("id", project.getId());
										projectParams.addBodyParameter("token", Constants.U_TOKEN);
										projectParams.addBodyParameter("parentId", project.getParentId());
										projectParams.addBodyParameter("projectName", project.getProjectName());
										String projectType = project.getProjectType();
										projectParams.addBodyParameter("projectType", TextUtils.isEmpty(projectType) ? "0" : projectType);
										String conUnitId = project.getConUnitId();
										if(TextUtils.isEmpty(conUnitId)){
											projectParams.addBodyParameter("constructionUnitsId", "");
											projectParams.addBodyParameter("constructionUnitsName", "");
										}else{
											projectParams.addBodyParameter("constructionUnitsId", conUnitId);
											conUnit = udb.getConUnitByConUnitId(conUnitId);
											if(conUnit != null){
												projectParams.addBodyParameter("constructionUnitsName", conUnit.getUnitsName() + "");
											}else{
												projectParams.addBodyParameter("constructionUnitsName", "");
											}
										}
										String projectState = project.getProjectState();
										projectParams.addBodyParameter("projectState", TextUtils.isEmpty(projectState) ? "1" : projectState);
										projectParams.addBodyParameter("addTime", TimeUtil.longToDate(project.getAdd_time()));
										System.out.println("area_id = " + project.getAreaId() + "");
										if (!TextUtils.isEmpty(project.getAreaId())) {
											projectParams.addBodyParameter("areaId", project.getAreaId());
										} else {
											projectParams.addBodyParameter("areaId", "");
										}
										MobileEduService.getInstance().uploadProject(projectParams, uploadProjectCallBack);
									}else{
										uploadMonomerProject(StandardImplementActivity.this.project);
									}
								} else {
									closeConnectionProgress();
									LoginUtils.ifLoginDialog(context);
								}
							}
						}
					}
				});
			} else if(uploaded == 1) {
				holder.iv_upload.setImageResource(R.drawable.standard_upload_default);
				
				holder.evaluate_tv.setBackgroundColor(getResources().getColor(R.color.gray));
				holder.evaluate_tv.setClickable(false);
				
				holder.iv_upload.setClickable(false);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, StandardFulfillAndMentActivity.class);
					// The project field must be set here, because the project id, type and area
					// come from it.
					intent.putExtra("projectId", project.getId());
					intent.putExtra("staRecordId", staInRecord.getId());
					intent.putExtra("hasNetwork", Utils.checkNetInfo(context));
					intent.putExtra("project_type", project.getProjectType());
					intent.putExtra("flag", 11);
					intent.putExtra("areaId", project.getAreaId());
					StandardImplementActivity.this.startActivity(intent);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					AlertDialog mdialog = builder.create();
					if (mdialog == null || !mdialog.isShowing()) {
						mdialog = new AlertDialog.Builder(context).setTitle("删除").setMessage("确定删除此检查记录？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// After confirmation the record is deleted and the list reloaded,
								// and message 1365, which is 0x555, redraws the recheck count. A
								// failed delete only shows a message.
								boolean isdelete = udb.deleteStaRecordById(staInRecord.getId());
								if (!isdelete) {
									showShortToast("删除失败 请重试");
								} else {
									new GetRecordsTask().execute();
									handler.sendEmptyMessageDelayed(1365, 100L);
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
						mdialog.show();
						DialogUtil.dialogTitleLineColor(mdialog, context);
					}
					return true;
				}
			});
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if(convertView == null) {
				holder = new ChildViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.spotcheckrecord_item_layout, parent, false);
				holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
				holder.tv_record_des = (TextView) convertView.findViewById(R.id.tv_record_des);
				holder.if_re_check_tv = (TextView) convertView.findViewById(R.id.if_re_check_tv);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			final SpotCheckRecord spotCheckRecord = mStaInRecords.get(groupPosition).getSpotCheckRecords().get(childPosition);
			int checkResult = spotCheckRecord.getInspectionFindings();	//检查结果
			int recheckResult = spotCheckRecord.getReviewFindings();	//复查结果
			// The recheck mark shows for result 2: the recheck result when there is one,
			// otherwise, when that is -1, the first check result.
			if(recheckResult == -1) {
				if (checkResult == 2) {
					holder.if_re_check_tv.setVisibility(View.VISIBLE);
				}else{
					holder.if_re_check_tv.setVisibility(View.INVISIBLE);
				}
			} else {
				if (recheckResult == 2) {
					holder.if_re_check_tv.setVisibility(View.VISIBLE);
				}else {
					holder.if_re_check_tv.setVisibility(View.INVISIBLE);
				}
			}
			
			String date = TimeUtil.longToDate1(spotCheckRecord.getCheckTime());
			// Keeps the text after the first ten characters of the longToDate1 output.
			holder.tv_check_time.setText(date.substring(10).trim());
			holder.tv_record_des.setText(spotCheckRecord.getDescription());
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CheckDetailAndRecheckRecordActivity.class);
					intent.putExtra("scRecordId", spotCheckRecord.getId());
					intent.putExtra("flag", "checkDetail");
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Runs after GetItemTask when the project already had records. In one transaction it gives
	 * each check item of the new record a standard-equipment row if it has none. It then writes
	 * the count from getStandardEquipCount into both equipment count columns of the record.
	 */
	class EnterSubSummaryTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if(isHaveRecord) {
				SQLiteDatabase db = udb.getUserDB();
				db.beginTransaction();
				List<CheckItem> allCheckItem = udb.getAllCheckItem(newStaRecordId);
				if (allCheckItem.size() > 0) {
					StringBuilder sb_ids = new StringBuilder();
					for (CheckItem checkItem : allCheckItem) {
						boolean hasEquip = udb.isHasEquip(newStaRecordId, checkItem.getItemId());
						if (!hasEquip) {
							udb.addStandardEquip(projectId, checkItem.getItemId(), newStaRecordId, project.getAreaId());
						}
						String id = checkItem.getItemId();
						sb_ids.append(id).append(",");
					}

					int equipCount = udb.getStandardEquipCount(newStaRecordId);
					udb.updateEquipCountSINR(equipCount, equipCount, projectId, newStaRecordId);
					// The transaction is marked successful and ended in both branches.
					db.setTransactionSuccessful();
					db.endTransaction();
				}else{
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			closeConnectionProgress();
			// Closes the progress dialog opened by GetItemTask and opens the next screen.
			intonext(project);
		}
	}

	
	/**
	 * Prepares a new check for the current project. When the project has records, it creates a new
	 * record, copies the project's check items into it, and loads the selected items per category
	 * for the summary trees.
	 */
	class GetItemTask extends AsyncTask<Void, Void, Void>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showConnectionProgress();
			// The ids and item maps are cleared first. newStaRecordId is therefore empty when
			// doInBackground starts, and a new record is created there whenever earlier records
			// exist.
			Constants.staRecordId = "";
			newStaRecordId = "";
			zlSelectItemMaps.clear();
			aqSelectItemMaps.clear();
			sjSelectItemMaps.clear();
			
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
	
			int recordCount = udb.getStaRecordCount(project.getId());
			Log.e("wbing", "recordCount =   "+recordCount);
			isHaveRecord = recordCount>0?true:false;
			if(isHaveRecord){
				if(TextUtils.isEmpty(newStaRecordId)){
					List<CheckItem> checkItems= udb.getCheckItems(projectId);
					StandardInspectionRecord staRecord = new StandardInspectionRecord();
					
					newStaRecordId = udb.addCheckRecord(staRecord, projectId);
					
					Constants.staRecordId = newStaRecordId;
					
					// 把项目的检查项复制到新建的检查记录下
					for (CheckItem checkItem : checkItems) {
						udb.addCheckItem(newStaRecordId, checkItem.getItemId(), checkItem.getItemName(), checkItem.getSubDepId(),
								checkItem.getSubDepName(), checkItem.getDepId(), checkItem.getDepName(),
								checkItem.getCategory());
					}
					
				}
				// Service object 3 loads only design items (category "3"). Any other value loads
				// quality ("0") and safety ("1") items.
				if(Constants.SERVICE_OBJECT != 3){
					
					zlSelectItemMaps = udb.getSelectItems(newStaRecordId, "0");
					if(zlSelectItemMaps.size()>0){
						Set<String> depIds = zlSelectItemMaps.keySet();
						// countMaps counts sub-department groups per department: two groups whose
						// first items share department D give D → 2.
						for (String depId : depIds) {			
							List<CheckItem> newList = zlSelectItemMaps.get(depId);
							String depId0 = newList.get(0).getDepId();				
							Integer number= countMaps.get(depId0);				
							if(number == null){
								countMaps.put(depId0, 1);
								
							}else{
								countMaps.put(depId0, number+1);
							}
						}
					}
					
					aqSelectItemMaps = udb.getSelectItems(newStaRecordId, "1");
				}else{
					sjSelectItemMaps = udb.getSelectItems(newStaRecordId, "3");
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// With a record, EnterSubSummaryTask closes the progress dialog and opens the next
			// screen; without one, both happen here.
			if(isHaveRecord)
				new EnterSubSummaryTask().execute();
			else{
				closeConnectionProgress();
				intonext(project);
			}
		}
	}
	
	



	/*
	 * 读取当前项目的标准检查记录
	 * */
	private class GetRecordsTask extends AsyncTask<Void, Void, List<StandardInspectionRecord>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<StandardInspectionRecord> doInBackground(Void... params) {

			List<StandardInspectionRecord> entrys = null;
			// With no project id, null is returned and the handler gets 353. staInRecords is
			// cleared by the handler on the UI thread.
			if (!TextUtils.isEmpty(Constants.projectID)) {
				entrys = udb.getStandardInspectionRecords(Constants.projectID);

			}

			return entrys;
		}

		@Override
		protected void onPostExecute(List<StandardInspectionRecord> result) {

			// 352：有记录，353：没有记录
			if (result != null && result.size() > 0) {

				// The list travels in msg.obj. A 353 message carries no list.
				Message msg = new Message();
				msg.obj = result;
				msg.what = 352;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 353;
				handler.sendMessage(msg);

			}
		}

	}
}
