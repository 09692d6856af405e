package com.ixvivel.mobilebzt.yx.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.ConstructionUnits;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.bean.SpecialCheckDetailInfo;
import com.ixvivel.mobilebzt.yx.bean.SpecialCheckNet;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.CheckItemJson;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads special checks into the local database and uploads a standard check record. The upload
 * runs as a chain: main project, then its monomer projects, then the record, then its check items
 * if any, then the equipment if the record is equipped, then uploadSCRecord.
 */
public class StandardImplementActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshExpandableListView pelv_special;

	private UserDBOperation udb;

	/**
	 * requestCount goes up once per detail request sent and responseCount once per detail response
	 * received. The refresh ends only when they match, so both must change only on the main
	 * thread.
	 */
	private int requestCount;
	private int responseCount;
	private List<SpecialCheckNet.SponsorUnit> sponsorUnits;

	private String mContent = "";
	private String mCheckPointStr = "";


	/**
	 * One callback serves both the list request and the detail requests, told apart by the request
	 * flag.
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			final String requestFlag = responseInfo.getRequestFlag();
			if (requestFlag.equals("getSpecialCheck")) {
				final SpecialCheckNet specialCheckNet = JsonParse.toObject(responseInfo.result, SpecialCheckNet.class);
				if(specialCheckNet!=null  && specialCheckNet.sponsorUnits!=null && specialCheckNet.sponsorUnits.size()>0){
					// Database inserts run off the main thread. Requests and view updates are
					// posted back through the handler.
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
										specialCheck.unitId = id;
										specialCheck.unitName = unitName;
										specialCheck.uploaded = "0";
										specialCheck.userID = Constants.U_USER_ID;
										udb.insertSpecialCheckNew(specialCheck);
									}
									// Detail requests for a unit are queued only after all of that
									// unit's checks are inserted. So each detail row arrives after
									// its parent check exists.
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											for(int i=0;i<specialChecks.size();i++){
												// The count rises before each request is sent, so an
												// early reply cannot see equal counts too soon.
												requestCount++;
												String spid = specialChecks.get(i).id;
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
					// An empty or unparsable list sends no detail requests, so nothing else would
					// end the refresh.
					pelv_special.onRefreshComplete();
				}
				
			} else if (requestFlag
					.equals("getSpecialCheckDetails")) {
				// Counted before parsing, so a reply with no details still counts. With no
				// details, the completion check below is not reached for that reply.
				responseCount++;
				final SpecialCheckDetailInfo specialCheckDetailInfo = JsonParse.toObject(
						responseInfo.result, SpecialCheckDetailInfo.class);
				if(specialCheckDetailInfo!=null &&  specialCheckDetailInfo.specialCheckDetails!=null
						&&specialCheckDetailInfo.specialCheckDetails.size()>0){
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
									// Runs on the main thread after this reply's rows are stored.
									// The observer fires only when this was the last outstanding
									// reply.
									if (responseCount == requestCount) {
										pelv_special.onRefreshComplete();
										MyApplication.getInstance().updateObserver(8022, null, null);
									}
								}
							});
						}
					}).start();
				}
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Any failure ends the refresh at once, even while other detail replies are still
			// pending.
			pelv_special.onRefreshComplete();
			showShortToast("获取专项检查数据失败");
		}
		
		@Override
		public void re_request(String requestFlag) {
			super.re_request(requestFlag);
			if("getSpecialCheck".equals(requestFlag)){
				MobileEduService.getInstance().getSpecialChecksNew(
						"getSpecialCheck",Constants.U_TOKEN,
						Constants.projectID,callBack);
			}
		}
	};
	
	
	private String newStaRecordId = "";
	/** 标准检查记录表是否已有本条检查记录 */
	private boolean isHaveRecord = false;
	private Project monomerProject = null;
	private ConstructionUnits conUnit = null;
	
	private RequestCallBack<String> uploadProjectCallBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if("uploadProject".equals(requestFlag)){
				// Error code "1" means success, "2" means failure, and "3" means a project with
				// the same name already exists.
				if("1".equals(errorCode)){//上传成功
					Log.e("upload_log", "主体工程上传成功");
					if(project!=null){
						project.setUserName(Constants.U_PHONE_NUMBER);
						project.setUploaded(1);
						udb.updateProjectById(project);
						if(conUnit!=null){
							conUnit.setUserName(Constants.U_PHONE_NUMBER);
							udb.updateConUnit(conUnit);
						}
						// Other projects under the same construction unit that still lack a user
						// name get the current phone number too.
						List<Project> noUserIdOfProjects = udb.getNoUserIdOfProjectsByConUnitId(project.getConUnitId());
						for(Project p : noUserIdOfProjects){
							p.setUserName(Constants.U_PHONE_NUMBER);
							udb.updateProjectById(p);
						}
						// Monomer uploads start only after the main project is saved as uploaded.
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
		
		public void re_request(String requestFlag) {
			if("uploadProject".equals(requestFlag)){
				MobileEduService.getInstance().uploadProject(projectParams,uploadProjectCallBack);
			}
			
		};
	};
	private RequestParams projectParams;
	private Project project;

	/**
	 * Counts monomer uploads that succeeded. It must start at zero and match
	 * monomerProjects.size() before the record is sent.
	 */
	private int monomerProCount = 0;
	private List<Project> monomerProjects = new ArrayList<Project>();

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
					monomerProject.setUploaded(1);
					udb.updateProjectById(monomerProject);
					monomerProCount++;
					// The record upload starts only after every monomer project has succeeded. A
					// single "2" or "3" stops the chain with this count short.
					if(monomerProCount==monomerProjects.size()){
						Log.e("upload_log", "主体下的单体工程上传成功");
						showConnectionProgress();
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
			if("uploadMonomerProject".equals(requestFlag)){
				MobileEduService.getInstance().uploadProject(
						monomerParams,uploadMonomerProCallBack);
			}
		}
		
	};
	private RequestParams monomerParams;
	
	/**
	 * Must be set before the chain reaches the record step. It is read in this callback and in the
	 * callbacks after it without a null check.
	 */
	private StandardInspectionRecord record = null;
	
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
						// Kept in a field so re_request resends exactly the same payload. For two
						// items it holds a JSON array of two CheckItemJson objects.
						checkItemJson = gson.toJson(cItemJsons);
						showConnectionProgress();
						MobileEduService.getInstance().uploadCheckItem(
								"uploadCheckItem",
								standardRecordId,
								checkItemJson,
								uploadCheckItemCallBack);
					}else{
						// With no check items, the chain skips straight to equipment or the final
						// record, using the same branch as a successful item upload.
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
}
