/*
 * Base HTTP callback that shows and hides the caller's progress indicator and re-authenticates on
 * expired tokens. Every String response is scanned for "errorCode", or for "code" as a fallback. A
 * value of "99" records the request's flag and, if no refresh is already pending, sends a token
 * request that routes its reply back into this same onSuccess. A successful token reply stores the
 * new token and calls re_request for each remembered flag. Reply codes 2 and 3 clear the user data
 * and show a dialog that leads to LoginActivity. Subclasses such as the callbacks in
 * LocationService call super.onSuccess so this runs before their own handling.
 */
package com.ixvivel.mobilebzt.yx.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.BaseActivity;
import com.ixvivel.mobilebzt.yx.activity.LoginActivity;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.fragment.BaseFragment;
import com.ixvivel.mobilebzt.yx.interfa.ReRequest;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.PhoneUtil;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.UmengRegistrar;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestCallBackModel<T> extends RequestCallBack<T> implements ReRequest{
	private static final String RB_FEEDBACK = "standard_feedback_name";
	private static final String RB_BZCYNAME = "standard_read_name";
	private static final String RB_BZDTNAME = "standard_dynamic_name";
	private static final String RB_BZSSNAME = "standard_fulfill_name";
	private static final String RB_GRZXNAME = "personal_center_name";
	/**
	 * Keeps its previous value when a response has neither key.
	 */
	public String errorCode;
	private BaseActivity baseActivity;
	private BaseFragment baseFragment;
	private Context context;
	private String tempFlag;
	private Dialog mDialog;
	
	/**
	 * Counts the token requests sent since the last token reply or failure. getToken runs only
	 * when it is 0, so concurrent "99" replies trigger a single refresh.
	 */
	private int count = 0;
	/**
	 * A set, so a flag that fails twice before the refresh is replayed only once.
	 */
	Set<String> tempFlags = new HashSet<String>();
	
	/**
	 * Uses the application context with no activity or fragment, so no progress or toast is shown.
	 */
	public RequestCallBackModel() {
		this.context = MyApplication.getContext();
	}

	public RequestCallBackModel(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
		this.context = baseActivity;
	}
	
	public RequestCallBackModel(BaseActivity baseActivity, boolean isAdd) {
		this.baseActivity = baseActivity;
		this.context = baseActivity;
	}

	public RequestCallBackModel(BaseFragment baseFragment) {
		this.baseFragment = baseFragment;
		// 作为字段创建时片段尚未附着：用应用的 context
		this.context = baseFragment.getActivity() != null ? baseFragment.getActivity() : MyApplication.getContext();
	}
	
	public RequestCallBackModel(BaseFragment baseFragment, boolean isAdd) {
		this(baseFragment);
	}

	@Override
	public Object getUserTag() {
		return super.getUserTag();
	}

	@Override
	public void setUserTag(Object userTag) {
		super.setUserTag(userTag);
	}

	@Override
	public void onStart() {
		if(baseActivity != null){
			baseActivity.showConnectionProgress();
		}
		if(baseFragment  != null){
			baseFragment.showConnectionProgress();
		}
	}
	
	@Override
	public void onCancelled() {
		if(baseActivity != null){
			baseActivity.closeConnectionProgress();
		}
		if(baseFragment  != null){
			baseFragment.closeConnectionProgress();
		}
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
		if(baseActivity != null){
			baseActivity.closeConnectionProgress();
		}
		if(baseFragment  != null){
			baseFragment.closeConnectionProgress();
		}
		
		// Non-String results skip all of the token logic.
		if(responseInfo.result instanceof String){
			try {
				JSONObject jsonObject = new JSONObject((String)responseInfo.result);
				// isNull is true both for a missing key and for a JSON null.
				if(!jsonObject.isNull("errorCode")){
					errorCode = jsonObject.getString("errorCode");
				}else if(!jsonObject.isNull("code")){
					errorCode = jsonObject.getString("code");
				}
				
				// For example, flags "a" and "b" both return 99. "a" sends getToken and count
				// becomes 1. "b" only joins tempFlags, and both are replayed after the token
				// arrives.
				if("99".equals(errorCode)){
					tempFlag = responseInfo.getRequestFlag();
					tempFlags.add(tempFlag);
					if(count == 0){
						getToken();
					}		
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The token reply itself also passed through the 99 check above before reaching here.
			String flag = responseInfo.getRequestFlag();
			// 得到token
			if ("getToken".equals(flag)) {
				try {
					count = 0;
					JSONObject jsonObject = new JSONObject((String) responseInfo.result);
					int errorCode = jsonObject.getInt("errorCode");
					if (errorCode == 1) {
						
						Constants.U_TOKEN = jsonObject.getString("token");
						Constants.CREATELIVE = jsonObject.getInt("createlive");
						Log.d("appdebug", "token refreshed");

						Constants.getPreferences(context).edit()
								.putString(Constants.KEY_USER_TOKEN, Constants.U_TOKEN).commit();
						
						// Iterates over a copy so the shared set is already empty when replay
						// starts.
						Set<String> flags = new HashSet<String>(tempFlags);
						tempFlags.clear();
						for (String tempFlag : flags) {
							Log.e("appdbg", "tempFlag =   "+tempFlag);
							// Skipped so that a failed token request is not replayed as data.
							if(!"getToken".equals(tempFlag)){
								re_request(tempFlag);
							}
						}
						
					} else if (errorCode == 2) {
						// The flag 1 or 2 only changes the dialog title. Either way the user is
						// sent to login.
						showPrompt("登陆失效，请到登陆界面重新登录", 1);
						LoginUtils.clearUserData(context);
					}else if (errorCode == 3) {
						showPrompt("您的帐号已在其他设备登录", 2);
						LoginUtils.clearUserData(context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if(baseActivity != null){
			baseActivity.closeConnectionProgress();
			baseActivity.showShortToast("获取数据失败");
		}		
		if(baseFragment  != null){
			baseFragment.closeConnectionProgress();
			baseFragment.showShortToast("获取数据失败");
		}
		// Resets the counter so a later 99 reply can start a new refresh.
		count = 0;
		System.out.println("error info: " + msg);
	}
	
	@SuppressLint("DefaultLocale")
	private void getToken(){
		count ++;
		Log.e("111111","getToken count is  "+count);
		String timeStamp;
		timeStamp = TimeUtil.longToDate(System.currentTimeMillis());
		String device_token = UmengRegistrar.getRegistrationId(context);
		MobileEduService.getInstance().getToken("getToken", Constants.U_PHONE_NUMBER	,
				timeStamp, Utils.md5Encrypt(Constants.U_PHONE_NUMBER, timeStamp).toUpperCase(), PhoneUtil.getUniqueID(context), device_token, "1", RequestCallBackModel.this);
	}
	
	@Override
	public void re_request(String requestFlag) {
		
	}


	private void showPrompt(String msg, int flag){
		
		View view = LayoutInflater.from(context).inflate(R.layout.layout_logout_prompt_dialog, null);
		View confirm = view.findViewById(R.id.tv_confirm);
		TextView tipMsg = (TextView) view.findViewById(R.id.tv_tip_msg);
		tipMsg.setText(msg);
		
		if(flag == 2){
			TextView title = (TextView) view.findViewById(R.id.tv_title);
			title.setText("下线通知");
		}

		// A dialog needs an activity window. The fragment's activity is preferred. Otherwise the
		// loop keeps the last listed activity that is neither finishing nor destroyed.
		Context dialogContext = context;
		if (baseFragment != null && baseFragment.getActivity() != null) {
			dialogContext = baseFragment.getActivity();
		}
		if (!(dialogContext instanceof Activity)) {
			for (Activity activity : MyApplication.getInstance().getActivities()) {
				if (!activity.isFinishing() && !activity.isDestroyed()) {
					dialogContext = activity;
				}
			}
		}
		mDialog = new Dialog(dialogContext,R.style.filletDialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = windowManager.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		// Two thirds of the screen width, divided first. For example, 1080 / 3 * 2 = 720.
		mDialog.getWindow().setLayout((point.x)/3*2, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mDialog.show();
		
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				Intent intent = new Intent(context, LoginActivity.class);
				// Starting from a non-activity context needs a new task.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				// Closes the caller's screen so it does not remain behind the login screen.
				if(baseActivity != null){
					baseActivity.finish();
				}
				if(baseFragment  != null && baseFragment.getActivity() != null){
					baseFragment.getActivity().finish();
				}
			}
		});
		
	}
}
