/*
 * Shows one project's details, fetched by the "id" extra. onCreate sends a getProjectInfo request
 * with the user token. The callback fills the list with the returned ProjectInfo entries and keeps
 * the ProjectDetail in projectDetail. The confirm button then makes that project the current one:
 * it stores its ids in Constants and SharedPreferences, saves the detail and its construction unit
 * through UserDBOperation, notifies MyApplication observers, and opens StandardImplementActivity.
 * Confirming therefore depends on the request having succeeded first.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.ProjectInfoAdapter;
import com.ixvivel.mobilebzt.yx.bean.ConstructionUnits;
import com.ixvivel.mobilebzt.yx.bean.ProjectInfoNet;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class ProjectDetailActivity extends BaseActivity {

	private View mReturn, mConfirm;
	private String mProjectId;
	private List<ProjectInfoNet.ProjectInfo> projectInfos;
	private PullToRefreshListView mPullLv;
	private ListView mListView;
	private ProjectInfoAdapter mAdapter;
	/**
	 * Set only from a response with errorCode 1 and stays null otherwise, which the confirm
	 * handler checks.
	 */
	private ProjectInfoNet.ProjectDetail projectDetail;
	private UserDBOperation udb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_project_detail);
		udb = UserDBOperation.getInstance(context);
		mProjectId = getIntent().getStringExtra("id");
		mReturn = findViewById(R.id.iv_return);
		mPullLv = (PullToRefreshListView) findViewById(R.id.pull_lv);
		mListView = mPullLv.getRefreshableView();
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mConfirm = findViewById(R.id.tv_confirm);
		// The "getProjectInfo" flag comes back as the response's request flag and is compared in
		// onSuccess, so the two strings must match.
		MobileEduService.getInstance().getProjectInfo("getProjectInfo", mProjectId, Constants.U_TOKEN, callBack);
		mReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until projectDetail has been set by a successful getProjectInfo
				// response.
				if (projectDetail == null) {
					return;
				}
				Constants.SERVICE_OBJECT = projectDetail.objid;
				Log.e("wbing", " service-obj :  "+projectDetail.objid);
				// The int service object id is written with commit, which writes synchronously,
				// before the activity is finished below.
				getSharedPreferences(Constants.SP_FILE_NAME, 0).edit().putInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT).commit();
				
				udb.insertProjectDetails(projectDetail);
				
				// The construction unit is recorded with the current time in milliseconds and the
				// logged-in phone number as its user name.
				ConstructionUnits conUnit = new ConstructionUnits();
				conUnit.setId(projectDetail.constructionUnitsId);
				conUnit.setUnitsName(projectDetail.constructionUnitsName);
				conUnit.setAdd_time(System.currentTimeMillis());
				conUnit.setUserName(Constants.U_PHONE_NUMBER);
				udb.insertConUnit(conUnit);
				
				// The project id is kept both in SharedPreferences and in the static
				// Constants.projectID, so both point at the confirmed project.
				context.getSharedPreferences(Constants.SP_FILE_NAME, 0).edit().putString(Constants.KEY_PROJECT_ID, projectDetail.id).commit();
				Constants.projectID = projectDetail.id;
				// Both change events go out with null arguments before the next activity starts.
				MyApplication.getInstance().updateObserver(MyApplication.MAINPROJECTCHANGE, null, null);
				MyApplication.getInstance().updateObserver(MyApplication.SPECIAL_CHECK_CHANGE, null, null);
				
				startActivity(new Intent(context, StandardImplementActivity.class));
				// finish removes this screen, so going back from StandardImplementActivity does
				// not return here.
				finish();
			}
		});
	}
	
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this){
		@Override
		public void onStart() {
			// Only changes the message of loadingDialog, which is not created here; this override
			// does not call super.
			loadingDialog.setMessage("正在获取工程详情，请稍候...");
		};
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			System.out.println("zlw=============="+responseInfo.result);
			if("getProjectInfo".equals(requestFlag)){
				ProjectInfoNet info = JsonParse.toObject(responseInfo.result, ProjectInfoNet.class);
				// errorCode 1 means success. The list adapter is only replaced when data has
				// entries, but projectDetail is taken from info either way, so a project with an
				// empty list can still be confirmed. errorCode 2 shows a toast, and any other code
				// is ignored.
				if(info.errorCode==1){
					if(info.data.size()>0){
						projectInfos = info.data;
						mAdapter = new ProjectInfoAdapter(context, projectInfos);
						mListView.setAdapter(mAdapter);
					}
					projectDetail = info.info;
				}else if(info.errorCode==2){
					showShortToast("获取工程详情失败");
				}
			}
		};
		@Override
		public void onFailure(HttpException error, String msg) {
			showShortToast("获取工程详情失败");
		}
		
		@Override
		public void re_request(String requestFlag) {
			// Repeats the original request with the same flag, project id and token, so its
			// response goes through the same onSuccess branch.
			MobileEduService.getInstance().getProjectInfo("getProjectInfo", mProjectId, Constants.U_TOKEN, callBack);
		}
	};
}
