package com.ixvivel.mobilebzt.yx.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.ixvivel.mobilebzt.yx.bean.ConstructionUnits;
import com.ixvivel.mobilebzt.yx.bean.EvaluationRecords;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.bean.ReviewRecords;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.ConsUnits;
import com.ixvivel.mobilebzt.yx.net.info.EvaRecords;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.util.List;
import java.util.Map;

public class StandardImplementActivity extends BaseActivity implements
		View.OnClickListener {
	private StandardInspectionRecord record = null;

	private UserDBOperation udb;
	private List<ConstructionUnits> conUnits;
	private ElvConUnitAdapter elvConUnitAdapter;
	private int index;
	private int position;
	private int requestTotal;
	private int requestTimes;
	private EvaluationRecords evaRecord;
	private Map<String, List<EvaluationRecords>> gb_recordMaps;
	private ConstructionUnits gb_conUnit;

	private RequestCallBack<String> callback = new RequestCallBackModel<String>(
			this) {
		public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			String result = responseInfo.result;
			if ("upload".equals(flag)) {
				if ("1".equals(errorCode)) {
					showShortToast("上传成功");
					evaRecord.setUploaded(1);
					udb.updateEvaRecord(evaRecord);
					// A unit with no owner is assigned to the current phone number when one of its
					// records is uploaded.
					if (gb_conUnit != null && TextUtils.isEmpty(gb_conUnit.getUserName())) {
						gb_conUnit.setUserName(Constants.U_PHONE_NUMBER);
						udb.updateConUnit(gb_conUnit);
					}

					// This marks the in-memory copy the list shows, found through the selected
					// group index and child position, so the row updates without a reload.
					gb_recordMaps.get(conUnits.get(index).getId()).get(position).setUploaded(1);
					elvConUnitAdapter.notifyDataSetChanged();

				} else if ("2".equals(errorCode)) {
					showShortToast("上传失败");
				} else if ("99".equals(errorCode)) {
					showShortToast("请重新登录");
				}
			} else {
				if (flag.equals("getConstructionUnits")) {
					if ("1".equals(errorCode)) {
						ConsUnits nconUnits = JsonParse.toObject(result , ConsUnits.class);
						if (nconUnits != null && nconUnits.details != null && nconUnits.details.size() > 0) {
							// One evaluation-record request goes out per unit. requestTimes counts
							// the responses, and the sync finishes only when it reaches
							// requestTotal.
							requestTotal = nconUnits.details.size();
							requestTimes = 0;

							for (int i = 0; i < nconUnits.details.size(); i++) {
								ConstructionUnits con = new ConstructionUnits();

								String time = nconUnits.details.get(i).addTime;

								con.setAdd_time(TimeUtil.dateToLong(time));
								con.setId(nconUnits.details.get(i).conUnitsId);
								con.setUnitsName(nconUnits.details.get(i).conUnitsName);
								con.setUserName(Constants.U_PHONE_NUMBER);
								// This inserts or updates by unit id, so repeated syncs keep one
								// row per unit.
								if (udb.isHaveConUnit(con.getId())) {
									udb.updateConUnit(con);
								} else {
									udb.insertConUnit(con);
								}

								conUnits.add(con);

								// The unit id is passed as the request flag, so each
								// evaluation-record response comes back tagged with its unit and
								// is matched against conUnits further down.
								MobileEduService.getInstance()
										.getEvaluationRecord(
												con.getId(),
												Constants.U_TOKEN,
												con.getId(),
												callback);
								// The progress indicator is shown for each unit but closed only
								// once, when the last response arrives.
								showConnectionProgress();
							}
						}

					} else if ("2".equals(errorCode)) {
						showShortToast("同步失败");
					} else if ("99".equals(errorCode)) {
						showShortToast("同步失败，请重新登录");
					}
				} else {
					if (conUnits != null && conUnits.size() > 0) {
						for (int j = 0; j < conUnits.size(); j++) {
							// Responses whose flag matches no known unit are ignored and are not
							// counted toward requestTotal.
							if (conUnits.get(j).getId().equals(flag)) {

								if ("1".equals(errorCode)) {
									EvaRecords records = JsonParse.toObject(
											result, EvaRecords.class);
									if (records != null && records.records != null && records.records.size() > 0) {
										for (int i = 0; i < records.records
												.size(); i++) {
											EvaluationRecords record = new EvaluationRecords();
											record.setCheckTime(records.records.get(i).checkTime);
											record.setConUnitId(conUnits.get(j).getId());

											int count = records.records
													.get(i).checkedCount;
											int fullcount = records.records
													.get(i).fullScoreCount;
											System.out.println("count = "
													+ count + "\n" + "fullcount = "
													+ fullcount);
											// A deduction item is a checked item that did not get
											// full marks. For example, 10 checked and 7 full-score
											// gives 3 deduction items.
											int deductionItem = count
													- fullcount;
											record.setDeductionItem(deductionItem);

											record.setFullMarkItem(fullcount);
											record.setId(records.records.get(i).id);
											record.setScore(records.records.get(i).totalScore);
											// These records were fetched from the server, so they
											// are stored as already uploaded.
											record.setUploaded(1);
											record.setUserName(Constants.U_PHONE_NUMBER);

											// This inserts or updates by record id, so syncing
											// again overwrites rows instead of duplicating them.
											if (udb.isHaveEvaRecord(record
													.getId())) {
												udb.updateEvaRecord(record);
											} else {
												udb.insertEvaRecord(record);
											}
										}

									}
								} else if ("2".equals(errorCode)) {
									closeConnectionProgress();
									showShortToast("同步失败");
								} else if ("99".equals(errorCode)) {
									closeConnectionProgress();
									showShortToast("同步失败");
								}

								requestTimes++;

								// This is reached only after a response for every unit has been
								// counted, whatever its error code. The progress is then closed
								// once and the list is reloaded from the database.
								if (requestTimes == requestTotal) {
									closeConnectionProgress();
									new GetConUnitsTask().execute();
									showShortToast("同步成功");
								}
								break;
							}
						}
					}

				}
			}

		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			new GetConUnitsTask().execute();
			System.out.println("msg = " + msg);
		}
	};


	List<SpotCheckRecord> scRecords;
	List<ReviewRecords> rRecords;
	List<Photo> photos;

	String sCheckRecordJson;
	String reviewRecordJson;

	private String standardRecordId = "";

	private RequestCallBack<String> uploadSCRecordCallBack = new RequestCallBackModel<String>() {
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("uploadSpotCheckRecords".equals(requestFlag)) {
				if ("1".equals(errorCode)) {
					Log.e("stdupload", "标准抽查记录上传成功");
					// Uploads are chained. Spot-check records go first, then review records, then
					// photos. Each step starts the next only when the server returns "1"; code "2"
					// stops the chain.
					for (SpotCheckRecord scRecord : scRecords) {
						scRecord.setUploaded(1);
						udb.updateSpotCheckRecord(scRecord);
					}
					uploadReviewRecord();
				} else if ("2".equals(errorCode)) {
					Log.e("stdupload", "抽查记录未上传成功");
					closeConnectionProgress();
					Toast.makeText(StandardImplementActivity.this.context, "部分数据未上传成功", Toast.LENGTH_SHORT).show();
				}
			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		}

		@Override
		public void re_request(String requestFlag) {
			// This reissues the same spot-check upload with the stored record id and JSON.
			if ("uploadSpotCheckRecords".equals(requestFlag)) {
				MobileEduService.getInstance().uploadSCRecords(
						"uploadSpotCheckRecords", standardRecordId,
						sCheckRecordJson, Constants.U_TOKEN, uploadSCRecordCallBack);
			}
		}

	};

	private RequestCallBack<String> uploadReviewRecordCallBack = new RequestCallBackModel<String>() {
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("uploadReviewRecord".equals(requestFlag)) {
				if ("1".equals(errorCode)) {
					Log.e("stdupload", "复查记录上传成功");
					for (ReviewRecords rRecord : rRecords) {
						rRecord.setUploaded(1);
						udb.updateReviewRecord(rRecord);
					}
					uploadPhoto();
				} else if ("2".equals(errorCode)) {
					closeConnectionProgress();
					Log.e("stdupload", "复查记录未上传成功");
					Toast.makeText(StandardImplementActivity.this.context, "部分数据未上传成功", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		}

		@Override
		public void re_request(String requestFlag) {
			if ("uploadReviewRecord".equals(requestFlag)) {
				MobileEduService.getInstance().uploadReviewRecord(
						"uploadReviewRecord", reviewRecordJson,
						uploadReviewRecordCallBack);
			}
		}
	};

	private RequestParams photoParams;
	int photoCount = 0;
	private RequestCallBack<String> uploadPhotoCallBack = new RequestCallBackModel<String>() {
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			// This branch is not gated on a request flag. Every successful response through this
			// callback counts as one uploaded photo.
			if ("1".equals(errorCode)) {
				// 更新照片上传状态
				Log.e("stdupload", "照片上传成功");
				// photoCount counts successful photo responses. uploadSuccess runs only when it
				// equals the number of photos.
				photoCount++;
				// The request flag of a photo response identifies the photo to mark as uploaded.
				udb.updatePhotoUploaded(requestFlag);
				if (photoCount == photos.size()) {
					uploadSuccess();
				}

			} else if ("2".equals(errorCode)) {
				Log.e("stdupload", "部分照片未上传成功");
				closeConnectionProgress();
				showShortToast("部分数据未上传成功");
			} else {
				closeConnectionProgress();
			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("上传失败，请重试！");
		}

		@Override
		public void re_request(String requestFlag) {
			if ("uploadPhoto".equals(requestFlag)) {
				MobileEduService.getInstance().uploadPhoto(photoParams,
						uploadPhotoCallBack);
			}
		}
	};
}
