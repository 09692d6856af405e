/*
 * Lets the signed-in user edit a nickname and a profile picture, then sends both to the server in
 * one request. The picture comes from the camera or the gallery through a chooser dialog. Either
 * result goes to the system crop activity, whose returned bitmap is kept in mBitmap and shown in
 * the round image view. On save, the nickname is written to shared preferences and Constants, the
 * bitmap is JPEG- and Base64-encoded, and uploadPhotoCallBack handles the reply. The request codes
 * tie each onActivityResult branch to the activity that was started.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.dialog.UploadUserPhotoDialog;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;
import com.ixvivel.mobilebzt.yx.util.Preferences;
import com.ixvivel.mobilebzt.yx.view.CircularImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPersonInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Editor on the Constants.SP_FILE_NAME preferences file; its writes are stored only when
	 * commit() is called.
	 */
	private SharedPreferences.Editor mEditor;
	private CircularImageView user_photo_iv;
	private EditText nick_et;
	private UploadUserPhotoDialog mUserPhotoDialog; // 选取上传图片来源对话框
	/* 用来标识请求照相功能的activity */
	private static final int REQUEST_CODE_CAMERA = 1;

	/* 用来标识请求gallery的activity */
	private static final int REQUEST_CODE_IMAGE = 0;

	/* 用来标识请求裁剪图片后的activity */
	private static final int REQUEST_CODE_RESULT = 2;
	/**
	 * 缓存目录
	 */
	public final static String CACHE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "bzt";

	// 手机上缓存图片的目录
	public final static String CACHE_IMAGE_DIR = CACHE_DIR + File.separator
			+ "image";
	/* 拍照的照片名称及在手机中的路径 */
	private static final String IMAGE_FILE_NAME = "userphoto.jpg";
	/**
	 * Used both as the crop aspect ratio (320:320, a square) and as the crop output size in
	 * pixels.
	 */
	private static final int HEAD_PORTRAIT_HEIGHT = 320;
	private static final int HEAD_PORTRAIT_WIDTH = 320;
	/**
	 * File path built by startPhotoZoom and saved under a preference key. The crop intent sets no
	 * output location, so the picture that gets uploaded comes from the returned extras, not from
	 * this file.
	 */
	private File mTempLogoPic;
	private String mNickName;
	/**
	 * Cropped picture returned by the crop activity. It stays null until a crop succeeds, and
	 * saving without one sends an empty photo string. It is recycled in onDestroy.
	 */
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_edit_person);
		mEditor = getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE)
				.edit();
		findView();
	}

	private void findView() {
		nick_et = (EditText) findViewById(R.id.nick_et);
		user_photo_iv = (CircularImageView) findViewById(R.id.user_photo_iv);
		user_photo_iv.setOnClickListener(this);
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.sub_summary_add_iv).setOnClickListener(this);
		findViewById(R.id.edit_user_photo_rl).setOnClickListener(this);
		// The nickname is prefilled only when a login token exists.
		if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
			nick_et.setText(Constants.U_NICK_NAME);
		}
		nick_et.setSelection(nick_et.getText().length());

		// The bundled drawable is the placeholder while loading and the image shown when no URL is
		// stored.
		if (!TextUtils.isEmpty(Constants.U_IMG_URL)) {
			PicassoUtil.displayImage(context, Constants.U_IMG_URL,
					R.drawable.gaoceng, user_photo_iv);
		} else {
			user_photo_iv.setImageResource(R.drawable.gaoceng);
		}
	}

	/**
	 * 编辑用户头像dialog
	 */
	private void showEditPhotoDialog() {
		mUserPhotoDialog = new UploadUserPhotoDialog(this, mOnClickListener);
		mUserPhotoDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			KeyBoardUtils.hideSoftInput(this);
			finish();
			break;
		case R.id.sub_summary_add_iv:// 保存
			// Trimmed first, so a nickname of only spaces counts as empty and is rejected.
			mNickName = nick_et.getText().toString().trim();
			if (TextUtils.isEmpty(mNickName)) {
				showShortToast("姓名不可为空");
				return;
			}
			// The nickname is committed locally before the upload starts, so it is kept even if
			// the request fails.
			mEditor.putString(Constants.KEY_USER_NICK_NAME, mNickName);// 姓名
			Constants.U_NICK_NAME = mNickName;
			KeyBoardUtils.hideSoftInput(this);
			mEditor.commit();
			// Runs even when no new picture was chosen; photoString is then empty.
			uploadPhoto();
			break;
		case R.id.edit_user_photo_rl:// 编辑用户头像弹出来的dialog
			showEditPhotoDialog();
			break;
		case R.id.user_photo_iv:
			showEditPhotoDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Listener passed to the chooser dialog. Each button dismisses the dialog after starting its
	 * activity.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.update_photo_carma_btn:// 拍摄相片
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full photo to userphoto.jpg in the external storage root.
				// The REQUEST_CODE_CAMERA branch reads that same path, so the two must match.
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								IMAGE_FILE_NAME)));
				startActivityForResult(intent,
						REQUEST_CODE_CAMERA);
				mUserPhotoDialog.dismiss();
				break;
			case R.id.update_photo_picture_btn:// 选取相片
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(pickIntent,
						REQUEST_CODE_IMAGE);
				mUserPhotoDialog.dismiss();
				break;
			case R.id.update_photo_cancle_btn:// 取消
				mUserPhotoDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results from any of the three activities are ignored. A gallery or camera
		// result starts the crop step, and a crop result updates the picture.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_CODE_IMAGE:// 选取相片
				// Both the gallery and camera branches store the new temp file path under
				// key_register_user_image.
				mTempLogoPic = startPhotoZoom(data.getData());
				Preferences.getInstance(this).putString(
						"key_register_user_image",
						mTempLogoPic.getAbsolutePath());
				break;
			case REQUEST_CODE_CAMERA:// 拍摄相片
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/" + IMAGE_FILE_NAME);
				mTempLogoPic = startPhotoZoom(Uri.fromFile(temp));
				Preferences.getInstance(this).putString(
						"key_register_user_image",
						mTempLogoPic.getAbsolutePath());
				break;
			case REQUEST_CODE_RESULT:
				if (data != null) {
					setPicToView(data);
				}
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public File startPhotoZoom(Uri uri) {
		// Named by the current time in milliseconds, e.g. tmp_pic_1234.jpg under CACHE_IMAGE_DIR,
		// so each call gets a new name.
		File sdcardTempPic = new File(CACHE_IMAGE_DIR, "/tmp_pic_"
				+ System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", HEAD_PORTRAIT_WIDTH);
		intent.putExtra("aspectY", HEAD_PORTRAIT_HEIGHT);
		intent.putExtra("outputX", HEAD_PORTRAIT_WIDTH);
		intent.putExtra("outputY", HEAD_PORTRAIT_HEIGHT);
		// return-data makes the crop activity return the bitmap under the extras key "data", which
		// setPicToView reads.
		intent.putExtra("return-data", true);
		// The crop result comes back through REQUEST_CODE_RESULT. The returned File is only a path
		// and is not created here.
		startActivityForResult(intent, REQUEST_CODE_RESULT);
		return sdcardTempPic;
	}

	/**
	 * 上传头像回调开始
	 * */
	private RequestCallBack<String> uploadPhotoCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			System.out.println("zlw=" + responseInfo.result);
			// errorCode is inherited from RequestCallBackModel and read after super.onSuccess.
			// Code 1 stores the new URL and finishes, code 2 finishes without a toast, and any
			// other code only hides the progress and stays on screen.
			if ("1".equals(errorCode)) {
				try {
					showShortToast("修改成功");
					closeConnectionProgress();
					JSONObject jsonObject;
					jsonObject = new JSONObject(responseInfo.result);
					if (!jsonObject.isNull("imgurl")) {
						String imgurl = jsonObject.getString("imgurl");
						if (!TextUtils.isEmpty(imgurl)) {
							Constants.U_IMG_URL = imgurl;
							mEditor.putString(Constants.KEY_USER_IMG_URL,
									imgurl);
							mEditor.commit();
							// Turning off both memory and network caching makes Picasso fetch the
							// new image instead of showing a cached copy for the same URL.
							Picasso.with(context).load(imgurl)
									.memoryPolicy(MemoryPolicy.NO_CACHE)
									.networkPolicy(NetworkPolicy.NO_CACHE)
									.into(user_photo_iv);
						}
					}
					KeyBoardUtils.hideSoftInput(EditPersonInfoActivity.this);
					Intent intent = new Intent(EditPersonInfoActivity.this,
							PersonalCenterActivity.class);
					// 272 is the result code the caller receives on every finishing path: success,
					// code 2 and network failure.
					setResult(272, intent);
					finish();
				} catch (JSONException e) {
					showShortToast("修改失败");
					e.printStackTrace();
				}
			} else if ("2".equals(errorCode)) {
				closeConnectionProgress();
				Intent intent = new Intent(EditPersonInfoActivity.this,
						PersonalCenterActivity.class);
				setResult(272, intent);
				finish();
			} else {// 请求失败
				closeConnectionProgress();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// A network failure also returns 272 and finishes, the same as code 2.
			closeConnectionProgress();
			Intent intent = new Intent(EditPersonInfoActivity.this,
					PersonalCenterActivity.class);
			setResult(272, intent);
			finish();
		}

		@Override
		public void re_request(String requestFlag) {

		}

	};

	/**
	 * 上传头像回调结束
	 * */
	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// If the "data" key is missing, mBitmap becomes null and the view is cleared.
			mBitmap = extras.getParcelable("data");
			user_photo_iv.setImageBitmap(mBitmap);
		}
	}

	/**
	 * 点击保存的时候上传数据
	 */
	public void uploadPhoto() {
		String photoString = "";
		if (mBitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG at quality 100. Base64.DEFAULT also inserts line breaks into the encoded
			// string.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			photoString = Base64.encodeToString(baos.toByteArray(),
					Base64.DEFAULT);
		}
		// Each branch of uploadPhotoCallBack closes this progress indicator.
		showConnectionProgress();
		MobileEduService.getInstance().updateUserInfo(Constants.U_TOKEN,
				mNickName, photoString, uploadPhotoCallBack);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the cropped bitmap's pixel memory once the activity is gone.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

}
