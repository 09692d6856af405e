/*
 * Collects a live-stream trailer's title, speaker, content, place, start date and time, plus a
 * cover image, and submits them through MobileEduService.createTrailer. A cover comes in one of
 * two ways. Tapping the cover box opens CreateBmpFactory's camera or gallery, whose file path
 * reaches mHandler and is decoded into mBitmap. The upload button's dialog starts the camera or
 * gallery directly and sends the picture through a square crop whose returned bitmap becomes
 * mBitmap. The date and time pickers rewrite selectDate, selectTime and the date label, and the
 * create handler parses that label to reject past times before sending.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.BaseActivity;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.dialog.UploadUserPhotoDialog;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.CreateBmpFactory;
import com.ixvivel.mobilebzt.yx.util.FileUtils;
import com.ixvivel.mobilebzt.yx.util.Preferences;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.ixvivel.mobilebzt.yx.view.customDatePicker.DatePicker;
import com.ixvivel.mobilebzt.yx.view.customDatePicker.TimePicker;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 创建预告
 */
public class CreateTrailerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 使用照相机拍照获取图片
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    /**
     * 使用相册中的图片
     */
    private static final int REQUEST_CODE_IMAGE = 0;
    /**
     * 裁剪图片的结果
     */
    private static final int REQUEST_CODE_RESULT = 2;
    /**
     * 拍照图片名称
     */
    private static final String IMAGE_FILE_NAME = "live_pic.jpg";
    /**
     * Used both as the crop aspect ratio and as the crop output size, so a cropped cover is a 320
     * by 320 square.
     */
    private static final int HEAD_PORTRAIT_HEIGHT = 320;
    private static final int HEAD_PORTRAIT_WIDTH = 320;
    /**
     * Computed once when the class loads, from the external storage root; startPhotoZoom asks the
     * crop screen to write its files under CACHE_IMAGE_DIR.
     */
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "bzt";
    public static final String CACHE_IMAGE_DIR = CACHE_DIR + File.separator + "image";
    private View mReturn;
    private TextView mTitle;
    private View mCoverContainer;// 封面图片容器
    private ImageView mCoverImg;// 封面图片
    private View mUpload;// 上传封面
    private EditText mEtName;// 直播名称
    private EditText mEtSpeaker;// 主讲人
    private EditText mEtMainContent;// 主要内容
    private EditText mEtPlace;// 地点名称
    private TextView mTvDate;// 时间

    private View mCreate;// 创建直播
    private CreateBmpFactory mCreateBmpFactory;
    private Dialog mPicChsDialog; //上传图片的dialog
    private Bitmap mBitmap;// 封面图片
    /**
     * Set when a crop is launched; its path is also saved in Preferences under key_prelive_image.
     */
    private File mTempLogoPic;// 裁剪图片文件路径
    private String imgPath;// 要上传的图片路径
    /**
     * Kept across taps of the create button, so once a cover is encoded it is reused even after
     * mBitmap is cleared.
     */
    private String photoString;// 图片Base64编码

    /**
     * 输入的内容
     */
    String liveName;//直播名称
    String speaker;//主讲人
    String content;//主要内容
    String place;//地点

    private DatePicker mDpDate;
    private TimePicker mTpTime;
    private Calendar calendar;
    /**
     * A snapshot taken once in init and never refreshed; it only seeds the select fields and the
     * first label.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int currentHour;
    private int currentMinute;

    /**
     * Written by the picker listeners, but validation and the request use the string forms
     * selectDate and selectTime instead.
     */
    private int selectYear;
    private int selectMonth;
    private int selectDay;
    private int selectHour;
    private int selectMinute;

    /**
     * Joined with a space to form both the date label and the time string sent to the server.
     */
    private String selectDate;
    private String selectTime;
    private Uri cropUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_create_trailer);
        init();
    }

    private void init() {
        // Built before the views, with this activity, so the cover box's camera and gallery
        // results can be handled in onActivityResult.
        mCreateBmpFactory = new CreateBmpFactory(this);

        initPhotoDialog();

        mReturn = findViewById(R.id.iv_return);
        mTitle = (TextView) findViewById(R.id.title);
        mCoverContainer = findViewById(R.id.ll_cover_container);
        mCoverImg = (ImageView) findViewById(R.id.iv_cover);
        mUpload = findViewById(R.id.tv_upload);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtSpeaker = (EditText) findViewById(R.id.et_speaker);
        mEtMainContent = (EditText) findViewById(R.id.et_main_content);
        mEtPlace = (EditText) findViewById(R.id.et_place);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mCreate = findViewById(R.id.tv_create);

        mReturn.setOnClickListener(this);
        mCoverContainer.setOnClickListener(this);
        mUpload.setOnClickListener(this);
        mCreate.setOnClickListener(this);

        mDpDate = (DatePicker) findViewById(R.id.dp_date);
        mTpTime = (TimePicker) findViewById(R.id.tp_time);
        calendar = Calendar.getInstance();

        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DATE);
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);

        // Calendar months start at 0, hence the +1: month index 2 becomes 3 in the text.
        selectDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1)
                + "-" + calendar.get(Calendar.DATE);
        selectYear = currentYear;
        selectMonth = currentMonth;
        selectDay = currentDay;
        selectHour = currentHour;
        selectMinute = currentMinute;
        // Only the minute is zero padded: hour 9, minute 7 gives 9:07, while minute 45 stays 45.
        selectTime = currentHour + ":" + ((currentMinute < 10) ? ("0" + currentMinute) : currentMinute);
        mTvDate.setText(selectDate + " " + selectTime);
        // The listener fields are set when the activity object is constructed, so they already
        // exist when init runs.
        mDpDate.setOnChangeListener(dp_onchanghelistener);
        mTpTime.setOnChangeListener(tp_onchanghelistener);
    }


	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            // The cover box goes through CreateBmpFactory, while the upload button below goes
            // through the crop flow.
            case R.id.ll_cover_container:
                takePhoto();
                break;
            case R.id.tv_upload:
                mPicChsDialog.show();
                break;
            case R.id.tv_create:
                // Encode before any field check so a failed validation does not lose the cover.
                // The bitmap reference is nulled after encoding, and a later tap reuses the
                // stored photoString.
                if (mBitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    photoString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    mBitmap = null;
                }
                // Without a cover nothing else is checked; an encoded cover from an earlier tap is
                // enough to pass.
                if (TextUtils.isEmpty(photoString)) {
                    showShortToast("请设置封面");
                    return;
                }
                liveName = mEtName.getText().toString().trim();
                if (TextUtils.isEmpty(liveName)) {
                    showShortToast("直播标题不能为空");
                    return;
                }
                speaker = mEtSpeaker.getText().toString().trim();
                if (TextUtils.isEmpty(speaker)) {
                    showShortToast("主讲人不能为空");
                    return;
                }
                // Content and place are optional and may be sent as empty strings.
                content = mEtMainContent.getText().toString().trim();
                place = mEtPlace.getText().toString().trim();
                // 直播时间
                String date = mTvDate.getText().toString().trim();
                if (TextUtils.isEmpty(date)) {
                    showShortToast("直播时间不能为空");
                    return;
                }

                // 判断开播日期是否符合逻辑
                long selectMillis = TimeUtil.dateToLong1(date);
                long currentTimeMillis = System.currentTimeMillis();
                if (selectMillis < currentTimeMillis) {
                    showShortToast("不能选择过去的时间\n请重新选择");
                    return;
                }
                // The time sent is the same text as the label; "jpg" goes with the Base64 cover,
                // and the reply is handled by callBack.
                MobileEduService.getInstance().createTrailer("createTrailer", liveName, selectDate + " " + selectTime, "jpg", content, speaker, place, photoString, callBack);
                break;
        }
    }

    /***
     * 上传用户头像Dialog提示框
     */
    private void initPhotoDialog() {
        // The dialog gets mOnClickListener, so its camera, album and cancel buttons all land in
        // that listener.
        mPicChsDialog = new UploadUserPhotoDialog(context, mOnClickListener);
    }

    // 封面
    private Handler mHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 546:
                    imgPath = (String) msg.obj;
                    // This replaces any bitmap from the crop flow; whichever cover arrives last is
                    // the one encoded on create.
                    mBitmap = BitmapFactory.decodeFile(imgPath);
                    mCoverImg.setImageBitmap(mBitmap);// 切换封面图片,上传按钮变为不可见
                    mUpload.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 图片选择
     */
    android.view.View.OnClickListener mOnClickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.update_photo_carma_btn:
                    // 拍照
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android的摄像头
                    // The camera writes its full-size photo to live_pic.jpg at the external
                    // storage root, and the camera branch of onActivityResult reopens that same
                    // path, so both names must match.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                            IMAGE_FILE_NAME)));
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);// 下面有onActivityResult
                    // Dismissed after launching, so the dialog is gone when the activity result
                    // comes back.
                    mPicChsDialog.dismiss();
                    break;
                case R.id.update_photo_picture_btn:
                    // 相册
                    Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                    intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent1, REQUEST_CODE_IMAGE);// 下面有onActivityResult
                    mPicChsDialog.dismiss();
                    break;
                case R.id.update_photo_cancle_btn:
                    // 取消
                    mPicChsDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cover box's camera or gallery result (CreateBmpFactory) gives a path, which goes to
        // mHandler as message 546.
        mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
            @Override
            public void onFilish(String path) {
                if (TextUtils.isEmpty(path))
                    return;
                Message msg = new Message();
                msg.obj = path;
                msg.what = 546;
                mHandler.sendMessage(msg);
            }
        });
        // A cancelled camera, gallery or crop screen skips every branch and only reaches super.
        if (resultCode != RESULT_CANCELED)
            switch (requestCode) {
                // Starts a crop of the picked image; the returned File is only where the crop was
                // asked to write, and it is created before the crop finishes.
                case REQUEST_CODE_IMAGE:// 相册
                    mTempLogoPic = startPhotoZoom(data.getData());
                    Preferences.getInstance(context).putString("key_prelive_image", mTempLogoPic.getAbsolutePath());
                    break;
                case REQUEST_CODE_CAMERA:// 相机
                    // Same file the camera intent was told to write.
                    File temp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                    mTempLogoPic = startPhotoZoom(Uri.fromFile(temp));
                    Preferences.getInstance(context).putString("key_prelive_image", mTempLogoPic.getAbsolutePath());
                    break;
                // Only this branch guards against a null intent before reading the crop result.
                case REQUEST_CODE_RESULT:// 剪裁
                    if (data != null) {
                        setPicToView(data);
                    }
                    break;
            }
        // Called after the app's own handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存裁剪之后的图片数据
     * <p>
     * intent：程序截图数据
     * </p>
     */
    @SuppressWarnings("deprecation")
    private void setPicToView(Intent picdata) {
        // The bitmap is under the "data" extra because the crop intent sets return-data; with no
        // extras the current cover stays as it is.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            mBitmap = extras.getParcelable("data");
            mCoverImg.setImageBitmap(mBitmap);// 切换封面图片,上传按钮变为不可见
            mUpload.setVisibility(View.GONE);
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public File startPhotoZoom(Uri uri) {
        // The millisecond timestamp gives each crop its own file name.
        File sdcardTempPic = new File(CACHE_IMAGE_DIR, "/tmp_pic_" + System.currentTimeMillis() + ".jpg");
        cropUri = Uri.fromFile(sdcardTempPic);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", HEAD_PORTRAIT_WIDTH);
        // 320 to 320 is a 1:1 ratio, so the crop box is square.
        intent.putExtra("aspectY", HEAD_PORTRAIT_HEIGHT);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", HEAD_PORTRAIT_WIDTH);
        intent.putExtra("outputY", HEAD_PORTRAIT_HEIGHT);
        intent.putExtra("output", cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Asks for the cropped bitmap to come back in the result's extras, which setPicToView
        // reads, in addition to the file at cropUri.
        intent.putExtra("return-data", true);

        // The result arrives later under REQUEST_CODE_RESULT; this method returns at once.
        startActivityForResult(intent, REQUEST_CODE_RESULT);
        return sdcardTempPic;
    }

    /***
     * 拍照上传
     */
    private void takePhoto() {
        // Passes 25000000 to FileUtils.isAvaiableSpace before offering any choice; if that check
        // fails, a toast is shown instead of the dialog.
        boolean isAvaiableSpace = FileUtils.isAvaiableSpace(25000000);
        if (isAvaiableSpace) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setItems(new String[]{"拍照", "从图库中选择"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Index 0 is the first item, the camera; any other index opens the gallery.
                    if (which == 0) {
                        mCreateBmpFactory.OpenCamera();
                    } else {
                        mCreateBmpFactory.OpenGallery();
                    }
                }
            });
            builder.create().show();
        } else {
            showShortToast("内存空间不足");
        }
    }

    /**
     * 选择的日期
     */
    DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {

        @Override
        public void onChange(int year, int monthOfYear, int dayOfMonth) {
            // The year is read from the picker's getter, while the label below uses the year
            // argument.
            selectYear = mDpDate.getYear();
            selectMonth = monthOfYear;
            selectDay = dayOfMonth;
            // Only the date part changes; the last selectTime is kept so the label stays date plus
            // time.
            selectDate = year + "-" + monthOfYear + "-" + dayOfMonth;
            mTvDate.setText(selectDate + " " + selectTime);
        }
    };

    /**
     * 选择的时间
     */
    TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {

        @Override
        public void onChange(int hour, int minute) {
            // Formats like init: hour 14, minute 5 gives 14:05.
            selectTime = hour + ":" + ((minute < 10) ? ("0" + minute) : minute);
            selectHour = hour;
            selectMinute = minute;

            mTvDate.setText(selectDate + " " + selectTime);
        }
    };

    /***
     * 创建预告
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // errorCode, checked below, is a field inherited from RequestCallBackModel and is read
            // after its onSuccess has run.
            super.onSuccess(responseInfo);
            responseInfo.getRequestFlag();
            try {
                // The parsed object is not kept; a body that is not JSON throws, skips every
                // branch and leaves the screen open without a message.
                new JSONObject(responseInfo.result);
                System.out.println("zlw===创建预告=====" + responseInfo.result);
                // Code 1 means success and code 2 failure; any other code shows nothing.
                if (errorCode.equals("1")) {
                    showShortToast("创建预告成功");
                    // 通知创建预告成功
                    MyApplication.getInstance().updateObserver(MyApplication.TRAILER_LIST_CHANGE, null, null);
                    finish();
                } else if (errorCode.equals("2")) {
                    showShortToast("创建预告失败");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Failures are left entirely to the base callback's handling.
            super.onFailure(error, msg);
        }
    };


}
