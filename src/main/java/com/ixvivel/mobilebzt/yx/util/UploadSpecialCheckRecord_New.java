/*
 * Uploads one special check's unsent results. A background task loads the detail rows, their spot
 * check records and the photos of records not yet uploaded from the local database. Then, on the
 * UI thread, it builds one JSON array and posts it. Once the server accepts the records, each
 * photo whose file still exists is sent as its own Base64 JPEG request. requestCount and
 * resultCount track the requests still waiting, so the final outcome is reported through
 * notityResult only after every answer has arrived; uploadSuccess marks everything uploaded
 * locally.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.bean.SpecialCheckDetailInfo;
import com.ixvivel.mobilebzt.yx.bean.SpecialCheckNet;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import com.ixvivel.mobilebzt.yx.bean.UploadSpecialCheckObj;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 上传专项检查
 */
public class UploadSpecialCheckRecord_New {
	private Context context;
	private Toast toast;
	private UserDBOperation udb = UserDBOperation.getInstance(context);
	private List<SpecialCheckDetailInfo.SpecialCheckDetail> specialCheckDetailList;// 专项检查
	private List<SpotCheckRecord> checkRecords;// 检查结果
	private List<Photo> checkPictureList;

	/**
	 * Upload objects keyed by the detail row id (sc.id); each record finds its entry through its
	 * standardInspectionRecordsId.
	 */
	private Map<String, UploadSpecialCheckObj> uploadObjs;
	private SpecialCheckNet.SpecialCheck scItem;
	Gson gson = null;
	private String uploadJsonData = "";
	/**
	 * Requests sent in the current run: 1 for the record upload plus one per photo actually sent.
	 * resultCount counts the answers, and equality means everything has finished.
	 */
	private int requestCount = 0;
	private int resultCount = 0;
	private RequestParams photoParams;

	public UploadSpecialCheckRecord_New(Context context,
										SpecialCheckNet.SpecialCheck temp) {
		this.context = context;
		this.scItem = temp;
	}

	/**
	 * 上传数据
	 */
	public void upload() {
		// With no network, or when scItem.uploaded is "1", only a toast is shown. Otherwise
		// loading runs off the UI thread and the network call starts in onPostExecute.
		if (Utils.checkNetInfo(context)) {
			if (scItem.uploaded.equals("1")) {
				showShortToast("您好，今天数据已经上传过。");
			} else {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						getUploadDate();
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// uploadObjs is reset on each run so a repeated upload carries no entries
						// from an earlier one. gson must exist before createUploadJsonData uses
						// it.
						if (uploadObjs == null) {
							uploadObjs = new HashMap<String, UploadSpecialCheckObj>();
						} else {
							uploadObjs.clear();
						}
						gson = new Gson();
						createUploadJsonData();
						Log.i("dev_upload", "上传专项检查记录");
						// The record upload itself is request 1, so resultCount reaching
						// requestCount later means every photo request has also been answered.
						requestCount = 1;
						resultCount = 0;
						MobileEduService.getInstance()
								.uploadSpecialCheckRecords_new(
										"uploadSpecialCheckRecords",
										uploadJsonData, checkResultCallBack);
					}

				}.execute();
			}
		} else {
			showShortToast("请检查网络连接！");
		}
	}

	/**
	 * Sends each photo whose file exists as its own request, flagged with the photo id. Photos
	 * whose file is gone are deleted from the database and counted as done.
	 */
	private void uploadPhoto() {
		photoCount = 0;
		if (checkPictureList.size() > 0) {
			for (Photo model : checkPictureList) {
				String path = model.getPath();
				File file = new File(path);
				if (file.exists()) {
					photoParams = new RequestParams();
					photoParams.setRequestFlag(model.getId());
					photoParams.addBodyParameter("id", model.getId());
					photoParams.addBodyParameter("spotCheckRecordsId",
							model.getSpotCheckRecordsId());
					photoParams.addBodyParameter("reviewRecordsId",
							model.getReviewRecordsId());
					photoParams.addBodyParameter("standardFeedbackId",
							model.getStandardFeedbackId());
					BitmapFactory.Options op = new BitmapFactory.Options();
					// inSampleSize 2 decodes at half width and height, so a 4000x3000 picture
					// becomes 2000x1500 before it is re-encoded as JPEG at quality 100.
					op.inSampleSize = 2;
					Log.e("dev_upload", "photo path  =  " + path);
					Bitmap b = BitmapFactory.decodeFile(path, op);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					b.compress(Bitmap.CompressFormat.JPEG, 100, baos);

					// Flag 0 is Base64.DEFAULT, which inserts line breaks into the encoded text.
					String res = Base64.encodeToString(baos.toByteArray(), 0);
					b.recycle();
					photoParams.addBodyParameter("fileStream", res);
					photoParams.addBodyParameter("extension", "jpg");
					// Raised before the request is issued, so resultCount cannot match
					// requestCount until this photo's answer has been counted.
					requestCount++;
					MobileEduService.getInstance().uploadPhoto(photoParams,
							uploadPhotoCallBack);
				} else {
					photoCount++;
					udb.deletePhoto(model.getId());
					// When the last photo in the list turns out to be missing, the upload is
					// treated as done here. If only the record answer has been counted so far,
					// resultCount equals requestCount and success is reported.
					if (photoCount >= checkPictureList.size()) {
						uploadSuccess();
						if (resultCount == requestCount)
							notityResult(0);
					}
				}

			}

		}
	}

	/**
	 * 上传回调
	 */
	private RequestCallBackModel<String> checkResultCallBack = new RequestCallBackModel<String>() {

		@Override
		public void re_request(String requestFlag) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// Counts the record upload's answer. errorCode "1" goes on to the photos, or finishes
			// at once when there are none; "2" reports failure; any other code reports nothing.
			resultCount++;
			String requestFlag = responseInfo.getRequestFlag();
			if ("uploadSpecialCheckRecords".equals(requestFlag)) {
				if ("1".equals(errorCode)) {
					Log.i("dev_upload", "上传检查记录成功");
					if (checkPictureList != null && checkPictureList.size() > 0) {
						Log.i("dev_upload", "开始上传照片");
						uploadPhoto();
					} else {
						uploadSuccess();
						notityResult(0);
					}
				} else if ("2".equals(errorCode)) {
					notityResult(1);
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			notityResult(1);
		}
	};

	int photoCount = 0;

	/**
	 * Every photo answer raises resultCount, but photoCount rises only on success. The last answer
	 * decides the result. Example: with 3 photos and one failing, photoCount is 2 and resultCount
	 * reaches requestCount at 4, so notityResult(1) is sent.
	 */
	private RequestCallBackModel<String> uploadPhotoCallBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			resultCount++;
			String requestFlag = responseInfo.getRequestFlag();
			if ("1".equals(errorCode)) {
				Log.i("dev_upload", "照片上传成功");
				photoCount++;
				// requestFlag carries the photo id that uploadPhoto set.
				udb.updatePhotoUploaded(requestFlag);
				if (photoCount == checkPictureList.size()) {
					uploadSuccess();
				}
				Log.i("dev_upload", "requestCount is: " + requestCount
						+ "   resultCount is: " + resultCount);
				if (resultCount == requestCount) {
					Log.i("dev_upload", "requestCount : " + requestCount
							+ " ==  resultCount: " + resultCount);
					notityResult(photoCount == checkPictureList.size() ? 0 : 1);
				}
			} else if ("2".equals(errorCode)) {
				Log.i("dev_upload", "部分照片未上传成功");
				if (resultCount == requestCount)
					notityResult(1);
			}
		}

		@Override
		public void re_request(String requestFlag) {
		}

		// A transport failure still counts as an answer, so the final result can still be
		// reported.
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			resultCount++;
			if (resultCount == requestCount)
				notityResult(1);
		}
	};

	/**
	 * 上传成功
	 */
	private void uploadSuccess() {
		// Marks the check, its details, records and every photo in checkPictureList as uploaded
		// with flag 1, then notifies the main project observer.
		udb.updateSpecialCheckUploaded(scItem.id, scItem.projectId,
				Constants.U_USER_ID, 1);
		udb.updateSpecialCheckDetailUploaded(specialCheckDetailList, 1);
		udb.updateCheckResultUploaded(checkRecords, 1);
		for (int i = 0; i < checkPictureList.size(); i++) {
			udb.updatePhotoUploaded(checkPictureList.get(i).getId());
		}
		showShortToast("上传成功");
		MyApplication.getInstance().updateObserver(MyApplication.MAINPROJECTCHANGE, null, null);
	}

	// 获取随机guid
	public String getGuidString() {
		UUID uuid = UUID.randomUUID();
		String str = uuid.toString();

		return str;
	}

	/**
	 * 获取上传信息
	 */
	private void getUploadDate() {
		// Runs on the background thread and leaves specialCheckDetailList and checkRecords aligned
		// by index. A detail stays only if its spot check record has a non-empty id.
		if (checkRecords == null) {
			checkRecords = new ArrayList<SpotCheckRecord>();
		} else {
			checkRecords.clear();
		}
		if (specialCheckDetailList == null) {
			specialCheckDetailList = new ArrayList<SpecialCheckDetailInfo.SpecialCheckDetail>();
		} else {
			specialCheckDetailList.clear();
		}
		if (checkPictureList == null) {
			checkPictureList = new ArrayList<Photo>();
		} else {
			checkPictureList.clear();
		}

		specialCheckDetailList = udb.getSpecialCheckDetailBySpId(
				Constants.U_USER_ID, scItem.id, Constants.projectID);

		for (int i = 0; i < specialCheckDetailList.size(); i++) {
			SpotCheckRecord checkResult = udb
					.getSpotCkRecord(specialCheckDetailList.get(i).id);
			if (!TextUtils.isEmpty(checkResult.getId())) {
				checkRecords.add(checkResult);
			} else {
				// Removing the item and stepping i back keeps the loop on the element that slid
				// into position i.
				specialCheckDetailList.remove(i);
				i--;
			}
		}

		List<String> checkIds = new ArrayList<String>();
		for (int i = 0; i < checkRecords.size(); i++) {
			String id = checkRecords.get(i).getId();
			// Photos are gathered only for records whose uploaded flag is 0.
			if (checkRecords.get(i).getUploaded() == 0) {
				checkIds.add(id);
			}
		}

		for (int i = 0; i < checkIds.size(); i++) {
			checkPictureList.addAll(udb
					.getPhotosByRCRecordIdOrReviewRecordId(checkIds.get(i)));
		}

		for (int i = 0; i < checkRecords.size(); i++) {
			SpotCheckRecord checkResult = checkRecords.get(i);
			// Records already uploaded are dropped together with the detail at the same index,
			// which relies on both lists being aligned. Only details with unsent records are
			// posted.
			if (checkResult.getUploaded() == 1) {
				checkRecords.remove(i);
				specialCheckDetailList.remove(i);
				i--;
			}
		}

	}

	/**
	 * 创建上传的josn对象
	 */
	private void createUploadJsonData() {

		// Each detail yields one object keyed by its row id. Each record then fills in the check
		// fields of the entry named by its standardInspectionRecordsId.
		for (SpecialCheckDetailInfo.SpecialCheckDetail sc : specialCheckDetailList) {
			UploadSpecialCheckObj uscObj = new UploadSpecialCheckObj();
			uscObj.specialCheckDetailId = sc.specialCheckDetailId;
			uscObj.score = sc.score;
			uscObj.projectId = sc.projectId;
			uscObj.userId = sc.userId;
			uscObj.specialCheckId = sc.specialCheckId;

			uploadObjs.put(sc.id, uscObj);
		}

		for (SpotCheckRecord sr : checkRecords) {
			String recordsId = sr.getStandardInspectionRecordsId();

			uploadObjs.get(recordsId).checkRecordId = sr.getId();
			uploadObjs.get(recordsId).checkPart = sr.getCheckPoint();
			uploadObjs.get(recordsId).checkResult = sr.getInspectionFindings();
			uploadObjs.get(recordsId).description = sr.getDescription();
			uploadObjs.get(recordsId).checkTime = TimeUtil.longToDate(sr
					.getCheckTime());
			// A responsible id that is empty or is the text "null" is sent as an empty string.
			uploadObjs.get(recordsId).responsibleId = "null".equals(sr
					.getResponsibleId())
					|| TextUtils.isEmpty(sr.getResponsibleId()) ? "" : sr
					.getResponsibleId();
			uploadObjs.get(recordsId).monomerId = sr.getProjectId();
		}
		// Only the map's values are serialized, so the JSON is an array in the HashMap's iteration
		// order.
		uploadJsonData = gson.toJson(uploadObjs.values());
	}

	/**
	 * 提交信息结果
	 */
	private void notityResult(int issuccess) {
		// Code 0 signals success and code 1 signals failure to observers of UPLOAD_SPECIAL_CHECK.
		Bundle bundle = new Bundle();
		bundle.putInt("code", issuccess);
		MyApplication.getInstance().updateObserver(MyApplication.UPLOAD_SPECIAL_CHECK, bundle, null);
	}

	/**
	 * Cancels any toast still showing, so rapid messages replace each other instead of queuing. A
	 * null or empty message is ignored.
	 */
	public void showShortToast(String str) {
		if (TextUtils.isEmpty(str))
			return;
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		toast.show();
	}

}
