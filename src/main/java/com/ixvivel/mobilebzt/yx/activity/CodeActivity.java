/*
 * Sends a code typed by the user to MobileEduService.getScanCodeResult and acts on the JSON reply.
 * The shared callback reads the integer "type" field and, depending on it, shows a message, opens
 * WebActivity with a URL, opens CertificateInfoActivity with parsed InfoNet data, or reports that
 * the code was not recognized. The last submitted code is kept in mCode so a re-request sends the
 * same value.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.InfoNet;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

public class CodeActivity extends BaseActivity implements OnClickListener{
	
	private EditText mCodeEt;
	
	/**
	 * Set on each submit before the request, and read by re_request and the type-4 log.
	 */
	private String mCode;
	
	/**
	 * 编码获取的回调
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		
		@Override
		public void onStart() {
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
            // An empty body ends handling silently, with no message.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
            	JSONObject jsonObject;
            	jsonObject = new JSONObject(responseInfo.result);
            	int type = jsonObject.getInt("type");
            	// Any "type" value outside 1 to 5 is ignored; a missing field or bad JSON throws
            	// and ends in the catch below.
            	if(type==1){
            		String msg = jsonObject.getString("msg");
                    // errorCode comes from RequestCallBackModel; when it is "99" the server
                    // message is not shown.
                    if (errorCode.equals("99")) {
                        return;
                    }
            		showShortToast(msg);
            	}else if(type==2){
            		// The URL opens in WebActivity with tag 10 and an empty title.
            		String url = jsonObject.getString("url");
            		Intent intent = new Intent(context, WebActivity.class);
	        		intent.putExtra("url", url);
	        		intent.putExtra("tag", 10);
	        		intent.putExtra("title", "");
	        		startActivity(intent);
            	}else if(type==3){
            		InfoNet infoNet = JsonParse.toObject(result,InfoNet.class);
            		// Certificate details open only when parsing gives a non-empty data list;
            		// otherwise nothing is shown.
            		if (infoNet != null && infoNet.data != null && infoNet.data.size() > 0) {
	            		Intent intent = new Intent(context, CertificateInfoActivity.class);
	            		intent.putExtra("info", infoNet.data);
	            		startActivity(intent);
            		}
            	}else if(type==4){
            		Log.e("devlog","code =   "+mCode);
            		showShortToast("无法识别");
            	}else if(type==5){
            		showShortToast("无法识别");
            	}
            } catch (Exception e) {
               e.printStackTrace();
            }
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
		
		@Override
        public void re_request(String requestFlag) {
            // The retry repeats the same request with the current token and mCode, and the same
            // callback handles it.
            super.re_request(requestFlag);
            MobileEduService.getInstance().getScanCodeResult(
                    "getScanCodeResult", Constants.U_TOKEN, mCode, callBack);
        }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_code);
		initView();
	}

	private void initView() {
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.sure_btn).setOnClickListener(this);
		mCodeEt = (EditText) findViewById(R.id.et_username);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		case R.id.sure_btn:
			// The raw text is sent without trimming; only an empty field is rejected before the
			// request.
			mCode = mCodeEt.getText().toString();
			if(TextUtils.isEmpty(mCode)){
				showShortToast("请输入编码");
				return;
			}
			MobileEduService.getInstance().getScanCodeResult(
					"getScanCodeResult", Constants.U_TOKEN, mCode, callBack);
			break;

		default:
			break;
		}

	}

}
