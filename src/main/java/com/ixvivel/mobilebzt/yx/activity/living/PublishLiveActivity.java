/*
 * Collects a cover picture and the details of a live session, then hands them to LiveActivity.
 * Tapping the cover opens UploadUserPhotoDialog. Its camera or gallery choice returns to
 * onActivityResult, which sends the picture to the system crop screen. The cropped bitmap that
 * comes back is kept in mBitmap and shown. Publishing needs a non-empty title: it sends mBitmap as
 * Base64 JPEG through uploadPhoto, stores the text fields in the static CurLiveInfo, starts
 * LiveActivity and finishes. The upload callback writes the returned image URL into CurLiveInfo as
 * the cover URL.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.BaseActivity;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.dialog.UploadUserPhotoDialog;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.Preferences;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始直播详情维护界面
 * 
 */
public class PublishLiveActivity extends BaseActivity implements  View.OnClickListener{
    // 图片切割的宽高  
    private static final int HEAD_PORTRAIT_WIDTH = 320;  
    private static final int HEAD_PORTRAIT_HEIGHT = 320;  
    // 请求码  
    private static final int REQUEST_CODE_IMAGE = 0; // 相册  
    /**
     * Camera and gallery results are each followed by a crop request under REQUEST_CODE_RESULT, so
     * only that code delivers the bitmap.
     */
    private static final int REQUEST_CODE_CAMERA = 1; // 相机  
    private static final int REQUEST_CODE_RESULT = 2; // 结果  
    // 拍照的照片名称  
    private static final String IMAGE_FILE_NAME = "live_pic.jpg"; 
    /**
     * mZjrEt is prefilled with Constants.U_NICK_NAME when that is non-empty; of these fields only
     * mTitleEt must be filled to publish.
     */
    private EditText mZjrEt;
    private EditText mZynrEt;
    private EditText mTitleEt;
    private EditText mSkddEt;
    private TextView tvPicTip;
    private TextView BtnPublish;
    private ImageView cover;
    /**
     * Cropped cover taken from the crop result's "data" extra; it is null until a crop returns and
     * again after uploadPhoto recycles it.
     */
    private Bitmap mBitmap;
    
    private Uri cropUri;  
    
    /**
     * File returned by the latest startPhotoZoom call; its path is also saved under
     * "key_register_user_image" in Preferences.
     */
    private File mTempLogoPic;
	
    private Dialog mPicChsDialog;
    /* SD卡缓存目录 */
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "bzt";
    /* 图像缓存目录 */
    public static final String CACHE_IMAGE_DIR = CACHE_DIR + File.separator + "image";

	 private static final String TAG = PublishLiveActivity.class.getSimpleName();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_live_publish);
	    // The dialog is built here, before any tap can reach onClick, which calls
	    // mPicChsDialog.show() with no null check.
	    this.findView();
	    initPhotoDialog();
    }


	private void findView() {
        mTitleEt  = (EditText) findViewById(R.id.title_et);
        mZjrEt = (EditText) findViewById(R.id.zjr_et);
        mZynrEt = (EditText) findViewById(R.id.zynr_et);
        mSkddEt = (EditText) findViewById(R.id.skdd_et);
        if(!TextUtils.isEmpty(Constants.U_NICK_NAME)){
        	 mZjrEt.setText(Constants.U_NICK_NAME);
        }
        tvPicTip = (TextView) findViewById(R.id.tv_pic_tip);
        BtnPublish = (TextView) findViewById(R.id.btn_publish);
        cover = (ImageView) findViewById(R.id.cover);
        findViewById(R.id.iv_return).setOnClickListener(this);
        cover.setOnClickListener(this);
        BtnPublish.setOnClickListener(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
    }
  

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                 finish();
                break;    
            case R.id.cover: 
            	  mPicChsDialog.show();
            break;
            case R.id.btn_publish:
            	// The cover upload is started only after the title check below passes. Once sent,
            	// mBitmap is null, so a later tap uploads an empty string.
            	String zjrStr = mZjrEt.getText().toString();
            	String zjnrContent = mZynrEt.getText().toString();
            	
            	
            	String titleStr = mTitleEt.getText().toString();
            	String address = mSkddEt.getText().toString();
            	// Only the title is required; the other three fields may be blank and are stored
            	// as empty strings.
            	if(TextUtils.isEmpty(titleStr)){
            		Toast.makeText(this, "请填写直播标题", Toast.LENGTH_SHORT).show();
		              return;
            	}
            	if(TextUtils.isEmpty(zjrStr)){
            		zjrStr = "";
            	}
            	if(TextUtils.isEmpty(zjnrContent)){
            		zjnrContent = "";
            	}
            	if(TextUtils.isEmpty(address)){
            		address = "";
            	}
            	//开始上传视频封面
            	uploadPhoto();
            	// CurLiveInfo is set through static calls, so these values outlive this activity,
            	// which finishes right after starting LiveActivity.
            	Intent intent = new Intent(this, LiveActivity.class);
            	CurLiveInfo.setZjrName(zjrStr);
            	CurLiveInfo.setZjnrContent(zjnrContent);
            	CurLiveInfo.setTitle(titleStr);
            	CurLiveInfo.setAddress(address);
            	// The current user becomes the host of the new live.
            	CurLiveInfo.setHostID(Constants.U_USER_ID);
            	// No earlier live's id stays behind: LiveActivity gets the new live's id from the server.
            	CurLiveInfo.setLiveId(0);
				startActivity(intent);
				this.finish();
            break;
        }
    }



    private void initPhotoDialog() {
		// The dialog routes its camera, picture and cancel buttons to mOnClickListener.
		mPicChsDialog  = new UploadUserPhotoDialog(this, mOnClickListener);
	}

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.update_photo_carma_btn:
	    			// The camera writes the full photo to IMAGE_FILE_NAME at the external storage
	    			// root, the same path the REQUEST_CODE_CAMERA branch reads back.
	    			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment  
							.getExternalStorageDirectory(), IMAGE_FILE_NAME)));  
	  
					startActivityForResult(intent, REQUEST_CODE_CAMERA); 
					
	    			mPicChsDialog.dismiss();
	    			break;
	    			
				case R.id.update_photo_picture_btn:
					Intent intent1 = new Intent(Intent.ACTION_PICK,null);
		            intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		            startActivityForResult(intent1, REQUEST_CODE_IMAGE);
		            
		            mPicChsDialog.dismiss();
					break;
					
				case R.id.update_photo_cancle_btn:
					// Cancel only closes the dialog; no picture state changes.
					mPicChsDialog.dismiss();
					break;
			}
		}
	};


	private RequestCallBack<String> uploadPhotoCallBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			System.out.println("zlw==========uploadPhotoCallBack======="+responseInfo.result);
			// When errorCode is "1", the body is parsed again for "imgurl". A missing or null key
			// leaves the cover URL unchanged, and a parse error skips finish() after the progress
			// indicator is already closed.
			if ("1".equals(errorCode)) {
				// 上传成功
				try {
					PublishLiveActivity.this.closeConnectionProgress();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if(!jsonObject.isNull("imgurl")){
						String imgurl = jsonObject.getString("imgurl");
						CurLiveInfo.setCoverurl(imgurl);
					}
					PublishLiveActivity.this.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			else if ("2".equals(errorCode)) {
				// Codes other than "1" only close the progress indicator and store no cover URL.
				PublishLiveActivity.this.closeConnectionProgress();
			    
			}else{
				PublishLiveActivity.this.closeConnectionProgress();
			}
		}

		@Override
		public void re_request(String requestFlag) {

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// On a network failure no cover URL is stored; the progress indicator is closed and
			// the activity finishes.
			PublishLiveActivity.this.closeConnectionProgress();
			System.out.println("zlw===uploadPhotoCallBack====onFailure==="+error+"========"+msg);
			PublishLiveActivity.this.finish();
		}
	};

	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
      
        // Cancelled results from any of the three screens are ignored, while
        // super.onActivityResult still runs for every result.
        if (resultCode != RESULT_CANCELED) {
        
        switch (requestCode) {  
        case REQUEST_CODE_IMAGE: 
        	//直接将相册的原图替换
        	mTempLogoPic = startPhotoZoom(data.getData());
    		Preferences.getInstance(this).putString("key_register_user_image", (mTempLogoPic.getAbsolutePath()));
            
            break;  
        case REQUEST_CODE_CAMERA:  
        	// Reads the same file the camera intent was told to write.
        	File temp = new File(Environment.getExternalStorageDirectory() + "/"+IMAGE_FILE_NAME);  
        	
        	mTempLogoPic = startPhotoZoom(Uri.fromFile(temp));
    		Preferences.getInstance(this).putString("key_register_user_image", (mTempLogoPic.getAbsolutePath()));
            
            break;  
        case REQUEST_CODE_RESULT:  
        	// A null Intent here leaves the cover and mBitmap as they were.
        	if ( data != null) { 
				setPicToView(data);
			}
            break; 
        }  
        }
            super.onActivityResult(requestCode, resultCode, data);  
    } 
  
    
    /** 
     * @param picdata 
     * 显示手动裁切后的相片 
     */  
    private void setPicToView(Intent picdata) {
        // If the result carries no extras bundle, nothing changes and the picture tip stays
        // visible.
        Bundle extras = picdata.getExtras();  
        if (extras != null) {   
            mBitmap = extras.getParcelable("data");  
            cover.setImageBitmap(mBitmap);
            tvPicTip.setVisibility(View.GONE);
        }  
    } 
    
    public File startPhotoZoom(Uri uri) {
		// The name carries the current time, as in tmp_pic_<millis>.jpg under CACHE_IMAGE_DIR. The
		// File object is returned at once, while the crop is still pending.
		File sdcardTempPic = new File(CACHE_IMAGE_DIR, "/tmp_pic_" + System.currentTimeMillis() + ".jpg");

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX and aspectY of 320 each give a 1:1 crop frame, and outputX/outputY scale the
		// result to 320 by 320 pixels.
		intent.putExtra("aspectX", HEAD_PORTRAIT_WIDTH);
		intent.putExtra("aspectY", HEAD_PORTRAIT_HEIGHT);
		intent.putExtra("outputX", HEAD_PORTRAIT_WIDTH);
		intent.putExtra("outputY", HEAD_PORTRAIT_HEIGHT);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// return-data true asks the crop screen to put the bitmap in the result's "data" extra,
		// which setPicToView reads.
		intent.putExtra("return-data", true);

		startActivityForResult(intent, REQUEST_CODE_RESULT);

		return sdcardTempPic;
	}


	/**
	 * 上传封面图片
	 */
	public void uploadPhoto() {
		
		// With no cropped cover, an empty string is sent.
		String photoString = "";
		if(mBitmap != null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			// At quality 100 the JPEG bytes are Base64 encoded: 3000 bytes become 4000 characters,
			// plus the line breaks Base64.DEFAULT inserts.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	        byte[] bytes = baos.toByteArray();  
	        photoString = Base64.encodeToString(bytes, Base64.DEFAULT);
	        
			// The ImageView is cleared before recycle so it no longer holds the bitmap that is
			// about to be freed.
			cover.setImageBitmap(null);
			mBitmap.recycle();
			mBitmap = null;
		}
		MobileEduService.getInstance().uploadLivePic(photoString,
				uploadPhotoCallBack);
	}
}
