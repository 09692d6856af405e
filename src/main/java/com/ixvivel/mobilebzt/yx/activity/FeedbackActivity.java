/*
 * Collects feedback text, a category and an optional photo, and submits them in up to two
 * requests. Submitting sends the trimmed text and the category first. When the server answers with
 * code "1" and a photo path is set, the returned opinion ID goes with the photo in a second
 * request. Both requests share one callback, which tells them apart by request flag and finishes
 * the activity only after the last step succeeds. The photo path travels from onActivityResult
 * through the handler into the path field, which the delete dialog clears and the callback reads.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.BitmapUtils;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.CreateBmpFactory;
import com.ixvivel.mobilebzt.yx.util.FileUtils;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    private EditText mContentEdit;
    private RadioGroup mRgContainer;
    private ImageView mLeftBtn, mRightBtn, mIvPhoto;
    private Button mSubmitBtn;
    /**
     * Last submitted text, kept in a field so a retry in re_request resends the same content.
     */
    private String content;
    private View mTakePhoto;
    private int type = 2; // 2系统bug(默认) 3建议
    private CreateBmpFactory mCreateBmpFactory;
    /**
     * Held as a field so the "取消" item can dismiss the dialog that contains it.
     */
    private AlertDialog alertDialog;
    /**
     * Path of the chosen photo. Null or empty means no photo, and submission then stops after the
     * first request.
     */
    private String path;

    /**
     * Receives the chosen path from onActivityResult and updates the preview on the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            // 546: 已选取图片路径
            if (msg.what == 546) {
                path = (String) msg.obj;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // Decodes at a quarter of each dimension to keep the preview small, so a 4000x3000
                // photo becomes 1000x750. The upload reads the full file again from path.
                options.inSampleSize = 4;
                Bitmap newbm = BitmapFactory.decodeFile(path, options);
                mIvPhoto.setImageBitmap(newbm);
                // Swaps the add-photo button for the preview; the delete dialog reverses this.
                mTakePhoto.setVisibility(View.GONE);
                mIvPhoto.setVisibility(View.VISIBLE);
            }

        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.feedback_main);
        initView();
        // The keyboard is hidden on open even though initView gives the text field focus.
        KeyBoardUtils.hideSoftInput(this);
    }

    private void initView() {
        mCreateBmpFactory = new CreateBmpFactory(this);
        mContentEdit = (EditText) findViewById(R.id.feedback_content_edit);
        mRgContainer = (RadioGroup) findViewById(R.id.rg_container);
        mLeftBtn = (ImageView) findViewById(R.id.left_btn);
        mRightBtn = (ImageView) findViewById(R.id.right_btn);
        mTakePhoto = findViewById(R.id.iv_take_photo);
        mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
        mContentEdit.requestFocus();
        mRgContainer
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Any other checked id leaves type unchanged.
                        switch (checkedId) {
                        case R.id.rb_system_bug:
                            type = 2;
                            break;
                        case R.id.rb_suggestion:
                            type = 3;
                            break;
                        }
                    }
                });
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // If the record screen is already in the back stack, the activities above it are
                // cleared instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(FeedbackActivity.this,
                        FeedbackRecordActivity.class);
                startActivity(intent);
            }
        });
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSubmitBtn = (Button) findViewById(R.id.submit_button);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the field rather than a local so re_request can reuse it.
                content = mContentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(FeedbackActivity.this,
                            R.string.request_content, Toast.LENGTH_SHORT)
                            .show();
                } else if (Utils.checkNetInfo(FeedbackActivity.this)) {
                    // The first argument is the request flag that onSuccess and re_request match
                    // on. type is read at click time, so the last checked radio button wins.
                    MobileEduService.getInstance().addOpinion("addOpinion",
                            Constants.U_TOKEN, content, type, callBack);
                } else {
                    Toast.makeText(FeedbackActivity.this,
                            "网络连接不可用,请连接网络",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        mTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断存储空间是否够存一张照片
                if (FileUtils.isAvaiableSpace(25000000)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            context);
                    builder.setItems(new String[] { "拍照", "从图库中选择" },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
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
        });
        mIvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only while the photo preview is visible, since the preview is hidden
                // otherwise.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(new String[] { "删除", "取消" },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                if (which == 0) {
                                    // Clearing to an empty string makes the next successful
                                    // addOpinion skip the photo upload.
                                    path = "";
                                    mIvPhoto.setImageBitmap(null);
                                    mIvPhoto.setVisibility(View.GONE);
                                    mTakePhoto.setVisibility(View.VISIBLE);
                                } else {
                                    alertDialog.dismiss();
                                }
                            }
                        });
                alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Builds the second request, linking the photo to the opinion ID from the first. It runs only
     * from onSuccess, after addOpinion returned code "1" with a path set.
     */
    private void uploadPhoto(String mOpinionId) {
        // Stored in a field so re_request resends the same parameters, including the same random
        // id, instead of building new ones.
        params = new RequestParams();
        params.setRequestFlag("uploadPhoto");
        params.addBodyParameter("id", UUID.randomUUID().toString());
        params.addBodyParameter("spotCheckRecordsId", "");
        params.addBodyParameter("reviewRecordsId", "");
        params.addBodyParameter("standardFeedbackId", mOpinionId);// 建议意见反馈ID
        // Re-reads the file from path rather than reusing the quartered preview bitmap.
        Bitmap bitmap = BitmapUtils.compressBitmap(path, 300);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Base64.DEFAULT inserts line breaks into the encoded text.
        String photoString = Base64.encodeToString(baos.toByteArray(),
                Base64.DEFAULT);// 图片base64编码
        // Recycled only after its bytes have been written to baos and encoded, so the string no
        // longer needs it.
        bitmap.recycle();
        params.addBodyParameter("fileStream", photoString);
        params.addBodyParameter("extension", "jpg");
        MobileEduService.getInstance().uploadPhoto(params, callBack);
    }

    RequestParams params;

    /**
     * One callback serves both requests; onSuccess and re_request branch on the same flag strings.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;
            String flag = responseInfo.getRequestFlag();
            // An empty response body is ignored and the screen stays open.
            if (!TextUtils.isEmpty(result)) {
                if ("addOpinion".equals(flag)) {
                    try {
                        // Reads errorCode after super.onSuccess has run. "1" proceeds, "2" shows a
                        // retry message, and any other value produces no message.
                        if ("1".equals(errorCode)) {
                            String mOpinionId = new JSONObject(result).getString("OpinionId");// 建议意见反馈ID
                            // With a photo, success is reported only after the upload answers;
                            // without one, the feedback is complete here.
                            if (!TextUtils.isEmpty(path)) {
                                uploadPhoto(mOpinionId);
                            } else {
                                showShortToast("提交成功");
                                // Observers of STANDARD_FEEDBACK_CHANGE are notified before the
                                // screen closes.
                                MyApplication.getInstance().updateObserver(
                                        MyApplication.STANDARD_FEEDBACK_CHANGE, null,
                                        null);
                                finish();
                            }
                        } else if ("2".equals(errorCode)) {
                            showShortToast("提交失败，请重新提交");
                        }
                    } catch (Exception e) {
                    }
                } else if ("uploadPhoto".equals(flag)) {
                    // Same code rules as for addOpinion. The text was already accepted by the
                    // first request, so a failure here affects only the photo step.
                    if ("1".equals(errorCode)) {
                        showShortToast("提交成功");
                        MyApplication.getInstance()
                                .updateObserver(
                                        MyApplication.STANDARD_FEEDBACK_CHANGE, null,
                                        null);
                        finish();
                    } else if ("2".equals(errorCode)) {
                        showShortToast("提交失败，请重新提交");
                    }

                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // Shows the same message for either request, because the failed request is not
            // distinguished here.
            showShortToast("提交失败，请重新提交");
        }

        @Override
        public void re_request(String flag) {
            if ("addOpinion".equals(flag)) {
                MobileEduService.getInstance().addOpinion("addOpinion",
                        Constants.U_TOKEN, content, type, callBack);
            } else if ("uploadPhoto".equals(flag)) {
                MobileEduService.getInstance().uploadPhoto(params, callBack);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so Umeng can record the time spent on this
        // screen.
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CreateBmpFactory turns the camera or gallery result into a file path. An empty path is
        // dropped, so any earlier photo stays.
        mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
                new CreateBmpFactory.OnFilishedListener() {
                    @Override
                    public void onFilish(String path) {
                        // This path parameter shadows the field; the field is set only later, in
                        // the handler.
                        if (!TextUtils.isEmpty(path)) {
                            Message msg = new Message();
                            msg.obj = path;
                            // 546 must match the code checked in mHandler.
                            msg.what = 546;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
    }


}
