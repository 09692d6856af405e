package com.ixvivel.mobilebzt.yx.activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.ConstructionUnits;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.bean.Responsible;
import com.ixvivel.mobilebzt.yx.bean.ReviewRecords;
import com.ixvivel.mobilebzt.yx.bean.SpecialCheckNet;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.info.RRecordJson;
import com.ixvivel.mobilebzt.yx.net.info.SCRecordJson;
import com.ixvivel.mobilebzt.yx.net.info.StandardEquipsJson;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StandardImplementActivity extends BaseActivity implements View.OnClickListener {



    private PopupWindow mCheckPointPop;
    private TextView check_content_et;
    private TextView check_point_et;
    private int mCheckPoint;


    private RequestParams monomerParams;// 新建单体工程参数
    private RequestParams projectParams;// 上传巡查计划时的上传工程参数
    private RequestParams photoParams;// 上传照片的参数


    List<Photo> photos;// 要上传的照片
    String reviewRecordJson;// 所有要上传的复查记录
    String sEquipJson;// 巡查设备及分项
    String sCheckRecordJson;
    List<ReviewRecords> rRecords;// 要上传的复查记录
    List<SpotCheckRecord> scRecords;// 要上传的检查记录

    private String mContent = "";
    private String mCheckPointStr = "";


    // 上传数据需要的参数
    private Project monomerProject = null;// 要上传的单体工程
    private Project project;
    private ConstructionUnits conUnit = null;
    private int monomerProCount = 0;
    private List<Project> monomerProjects = new ArrayList<Project>();
    private StandardInspectionRecord record = null;
    private String standardRecordId = "";
    int photoCount = 0;

	private ExpandableListView elv_special;
	private ELvSpecialAdapter mSpecialAdapter;
	private List<SpecialCheckNet.SponsorUnit> sponsorUnits;

    private UserDBOperation udb;

    private StandardInspectionRecord mStaInRecord;


    private void initCheckPointView() {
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
                // Empty text counts as 0. Adding never goes past 100, so from empty the first tap
                // gives 1.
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
                // Subtracting stops at 1. A value of 0 or empty is not raised, so it stays "0".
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
                // Both fields are read before the popup is dismissed. The checks run in a fixed
                // order: network, then user type 2 (personal users are refused), then login.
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
                        // record and standardRecordId drive every later step, down to photos and
                        // uploadSuccess.
                        record = mStaInRecord;
                        standardRecordId = mStaInRecord.getId();
                        // The lookup is keyed by the inspection record's id. When it finds a
                        // project that has not been uploaded, that project goes first. Otherwise
                        // the chain starts at the child projects of the field project, not this
                        // local one.
                        Project project = udb.getNoUploadProjectById(mStaInRecord.getId());
                        if (project != null) {
                            projectParams = new RequestParams();
                            projectParams.setRequestFlag("uploadProject");
                            projectParams.addBodyParameter("id", project.getId());
                            projectParams.addBodyParameter("token", Constants.U_TOKEN);
                            projectParams.addBodyParameter("parentId", project.getParentId());
                            projectParams.addBodyParameter("projectName", project.getProjectName());
                            String projectType = project.getProjectType();
                            // An empty project type is sent as "0" and an empty state as "1".
                            projectParams.addBodyParameter("projectType", TextUtils.isEmpty(projectType) ? "0"
                                    : projectType);
                            String conUnitId = project.getConUnitId();
                            // With no unit id, or a unit id missing from the local database, the
                            // unit name goes out empty.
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
        // Full screen and focusable, so the EditTexts in the popup get keyboard input.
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
        // Touches that reach the root view unhandled by a child dismiss the popup. The touch is
        // consumed only when the popup was showing.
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
        monomerProjects = udb.getProjectsByPid(project.getId());
        if (monomerProjects.size() > 0) {
            monomerProCount = 0;
            for (Project pro : monomerProjects) {
                // Each child gets its own request and all are sent without waiting. After the
                // loop, monomerProject holds the last child. monomerProCount is reset to 0 just
                // before.
                monomerProject = pro;
                monomerParams = new RequestParams();
                monomerParams.setRequestFlag("uploadMonomerProject");
                monomerParams.addBodyParameter("id", pro.getId());
                monomerParams.addBodyParameter("token", Constants.U_TOKEN);
                monomerParams.addBodyParameter("parentId", pro.getParentId());
                monomerParams.addBodyParameter("projectName", pro.getProjectName());
                // Child projects always go out with type "0" and state "0". The unit id is a value
                // from getGuidString() and the unit name is empty.
                monomerParams.addBodyParameter("projectType", "0");
                monomerParams.addBodyParameter("constructionUnitsId", getGuidString());
                monomerParams.addBodyParameter("constructionUnitsName", "");
                monomerParams.addBodyParameter("projectState", "0");
                monomerParams.addBodyParameter("addTime", TimeUtil.longToDate(pro.getAdd_time()));
                showConnectionProgress();
                MobileEduService.getInstance().uploadProject(monomerParams, uploadMonomerProCallBack);
            }
        } else {
            showConnectionProgress();
            // With no child projects, the standard check record is sent straight away. It carries
            // the point and content text read from the dialog.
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
        List<String> standardEquipIds = udb.getStandardEquipIds(standardRecordId);
        if (standardEquipIds != null && standardEquipIds.size() > 0) {
            List<StandardEquipsJson> staEquJsons = new ArrayList<StandardEquipsJson>();
            for (String standardEquipId : standardEquipIds) {
                StandardEquip standardEquip = udb.getStandardEquipById(standardEquipId);
                // Ids with no matching equipment row are left out of the JSON array.
                if (standardEquip != null) {
                    StandardEquipsJson staEquJson = new StandardEquipsJson();
                    staEquJson.setId(standardEquipId);
                    staEquJson.setEquipState(Integer.valueOf(standardEquip.getEquipState()));
                    String standardId = standardEquip.getStandardId();
                    if (!TextUtils.isEmpty(standardId)) {
                        staEquJson.setStandardId(standardId);
                    } else {
                        // A missing standard id is replaced with a value from getGuidString().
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
            // When there are equipment rows, this method only sends them with the callback. It
            // does not call uploadSCRecord itself, so the next step is left to that callback.
            MobileEduService.getInstance().uploadStandardEquip("uploadStandardEquip", standardRecordId, sEquipJson,
                    Constants.U_TOKEN, uploadStandardEquipCallBack);
        } else {
            // A null or empty id list skips straight to the spot check records.
            uploadSCRecord();
        }
    }

    /**
     * 上传检查记录
     */
    private void uploadSCRecord() {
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
                String responsibleId = scRecord.getResponsibleId();
                // If the responsible id is empty or not found locally, a getGuidString() id is
                // sent. The current user's phone number is sent as the name.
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
                // Type 0 sends standard and chapter ids. Type 1 sends the chapter id as planId.
                // Any other type sends neither.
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
            // No spot check records means review records come next.
            uploadReviewRecord();
        }
    }

    /**
     * 上传复查记录
     */
    private void uploadReviewRecord() {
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
            // No review records means photos come next.
            uploadPhoto();
        }
    }

    /**
     * 上传照片
     */
    private void uploadPhoto() {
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
                    // A missing file still counts as handled and its row is deleted. If every
                    // listed photo is missing, this is the only place that reaches uploadSuccess.
                    if (photoCount >= photos.size()) {
                        uploadSuccess();
                    }
                    continue;
                }
                photoParams = new RequestParams();
                // The photo id is the request flag, so each response can be matched to its photo.
                photoParams.setRequestFlag(photo.getId());
                photoParams.addBodyParameter("id", photo.getId());
                photoParams.addBodyParameter("spotCheckRecordsId", photo.getSpotCheckRecordsId());
                photoParams.addBodyParameter("reviewRecordsId", photo.getReviewRecordsId());
                photoParams.addBodyParameter("standardFeedbackId", photo.getStandardFeedbackId());
                // 读取图片
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Halves width and height, so a 4000x3000 image decodes at 2000x1500, about a
                // quarter of the pixels.
                options.inSampleSize = 2;
                Log.e("photoupload", "photo path  =  " + path);
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Re-encoded as JPEG at quality 100. Base64 then grows the bytes by about 4/3, and
                // DEFAULT adds line breaks.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] buffer = baos.toByteArray();
                String photoString = Base64.encodeToString(buffer, Base64.DEFAULT);
                // The pixels are freed only once they are held in photoString.
                bitmap.recycle();
                photoParams.addBodyParameter("fileStream", photoString);
                photoParams.addBodyParameter("extension", "jpg");
                showConnectionProgress();
                MobileEduService.getInstance().uploadPhoto(photoParams, uploadPhotoCallBack);
            }
            System.gc();// 系统垃圾回收
        } else {
            // No photos at all completes the upload at once.
            uploadSuccess();
        }
    }

    /**
     * 上传工程成功
     */
    private void uploadSuccess() {
        if (record != null) {
            // Marked as uploaded only when an inspection record was set by the save handler.
            record.setUploaded(1);// 设置为已上传
            udb.updateStaInRecord(record);
        }
        // 8000 is the code passed to observers when an upload finishes.
        MyApplication.getInstance().updateObserver(8000, null, null);
        showShortToast("上传工程成功");
        closeConnectionProgress();
    }

	/**
	 * 给每一项添加时间及展开收缩的监听
	 */
	private void setZXJCdateListener(){
		sponsorUnits = new ArrayList<SpecialCheckNet.SponsorUnit>();
		// The list is new and empty here, so the expand loop below expands no group yet.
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
					// Returning true consumes group clicks, so groups cannot be opened or closed
					// by tapping.
					return true;
				}
			});
			// The task is started only when the list view exists.
			new getSpecialTask().execute();
		}
	}



}
