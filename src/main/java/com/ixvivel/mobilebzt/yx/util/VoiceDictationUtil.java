/*
 * Drives a speech recognizer dialog that dictates into a given EditText. click resets the gathered
 * results, applies the recognition parameters, attaches the result listener and shows the dialog.
 * Each recognized fragment is parsed from JSON and appended to the text, with the cursor moved to
 * the end. Errors appear through one reused toast, and destroy cancels and releases the dialog.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ixvivel.mobilebzt.yx.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class VoiceDictationUtil {
	private Context context;
	private RecognizerDialog mIatDialog;
	private Toast mToast;
	private static String TAG = "DEFAULT";
	private EditText mEtContent;

	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	private String mEngineType = "cloud";

	/**
	 * The toast is created once with empty text and reused by showTip, so successive tips replace
	 * each other.
	 */
	@SuppressLint("ShowToast")
	public VoiceDictationUtil(Context context,EditText et) {
		this.context = context;
		mIatDialog = new RecognizerDialog(context, mInitListener);
		mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		mEtContent = et;
	}

	public void click() {
		mIatResults.clear();
		setParam();
		mIatDialog.setListener(mRecognizerDialogListener);
		mIatDialog.show();
		showTip(context.getString(R.string.text_begin));
	}

	public void destroy() {
		mIatDialog.cancel();
		mIatDialog.destroy();
	}

	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// A nonzero code means the recognizer failed to initialize.
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			if (code != 0) {

				showTip("初始化失败，错误码：" + code);
			}
		}
	};

	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String result = printResult(results);
			Log.e("dev_voice", result);
			// The existing text is trimmed before the fragment is appended, so trailing whitespace
			// is lost on every result.
			String des = mEtContent.getText().toString().trim();
			mEtContent.setText(des + result);
			mEtContent.setSelection(mEtContent.length());
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};

	/**
	 * Passing null for "params" first clears earlier settings. The rest select the cloud engine,
	 * Mandarin Chinese and JSON results, the format printResult parses, plus speech start and end
	 * limits of 4000.
	 */
	public void setParam() {

		mIatDialog.setParameter("params", null);
		mIatDialog.setParameter("engine_type", mEngineType);

		mIatDialog.setParameter("result_type", "json");

		mIatDialog.setParameter("language", "zh_cn");

		mIatDialog.setParameter("accent", "mandarin");

		mIatDialog.setParameter("vad_bos", "4000");

		mIatDialog.setParameter("vad_eos", "4000");

		mIatDialog.setParameter("asr_ptt", "1");

	}

	private String printResult(RecognizerResult results) {
		// JsonParser turns the recognizer's JSON result string into plain text.
		String text = JsonParser.parseIatResult(results.getResultString());

		return text;
	}

	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}

}
