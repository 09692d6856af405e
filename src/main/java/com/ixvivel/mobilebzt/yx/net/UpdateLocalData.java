/*
 * Checks the server for a newer data package and brings the local SQLite file jkybzt.db on
 * external storage up to date. startUpdate sends initOrUpdate with the local database version, or
 * without one when no file exists; callBack parses the reply and, if tables are listed, downloads
 * a zip into path and unzips it on a worker thread. On first install the extracted database is
 * renamed into place; otherwise the listed tables are copied into a backup copy, which only
 * isReplaceComplete copies over the live file. https and downs hold one flag per pending request
 * or download, and the listener hears endUpdate once every flag is true. Results are also
 * broadcast through MyApplication.updateObserver, and AppProtectService is stopped when work ends.
 */
package com.ixvivel.mobilebzt.yx.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.net.download.AppProtectService;
import com.ixvivel.mobilebzt.yx.net.download.DownloadManager;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.FileUtils;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.SdDbToDataDbTools;
import com.ixvivel.mobilebzt.yx.util.UnzipTools;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.SystemOut;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipException;

/**
 * 更新数据库
 */
public class UpdateLocalData {
	/**
	 * Sent as the last argument of the initOrUpdate request.
	 */
	public static final String MENU = "1";
	private UpdateCompleteListener listener;
	private Context context;
	private DownloadManager downloadManager;
	/**
	 * Each entry starts false when a request or download is queued and is set true by
	 * isUpateComplete when one of that kind finishes.
	 */
	private List<Boolean> https = new ArrayList<Boolean>();
	private List<Boolean> downs = new ArrayList<Boolean>();
	private String path = Constants.SDPATH + ".jky/com.ixvivel.mobilebzt.yx/";
	private String filePath = Constants.SDPATH + ".jky/com.ixvivel.mobilebzt.yx/jkybzt.db";
	/**
	 * Receives incremental table writes so the live database is untouched until isReplaceComplete
	 * copies this file over it.
	 */
	private String backUpFileFath = Constants.SDPATH + ".jky/com.ixvivel.mobilebzt.yx/jkybzt_backup.db";
	/**
	 * Captured once in startUpdate and read by every later callback to choose between the
	 * first-install path and the incremental path.
	 */
	private boolean isDbFileExists = false;
	/**
	 * Replaced after unzipping by the zip name up to its first dot plus ".db", so it names the
	 * extracted database.
	 */
	private String tempFileName = "temp.zip";
	/**
	 * Set only when a reply lists at least one table; startUpdateDb reads it.
	 */
	private InitUpdateEntity initUpdateEntity = null;

	public UpdateLocalData(Context context) {
		this.context = context;
		// Getting the manager also starts AppProtectService if it is not running.
		this.downloadManager = AppProtectService.getDownloadManager(context);
	}

	/**
	 * Does nothing unless setUpdateCompleteListener was called first; each run clears the flag
	 * lists and the previous reply.
	 */
	public void startUpdate() {
		MyApplication.isFinish = false;
		isDbFileExists = isFileExists(filePath);
		if (listener != null) {
			if (https.size() >= 0) {
				https.clear();
			}
			if (downs.size() >= 0) {
				downs.clear();
			}
			initUpdateEntity = null;
			listener.startUpdate();
			String version = "";
			if (isDbFileExists) {
				// With a database present the caller is released at once and keeps using the old
				// data while the update runs in the background; clearing listener makes later
				// isUpateComplete calls no-ops.
				listener.endUpdate();
				listener = null;
				BZTSystenDBOperation systemDb = BZTSystenDBOperation
						.getInstance(context);
				version = systemDb.getVersion();
			} else {
				// With no database the version stays at its initial value, and the caller is told
				// this is a first initialisation.
				listener.isFirstInit(true);
			}
			Log.w("wbing", "db version = " + version);
			String apptype = context.getPackageName();
			String appVersion = Utils.getVersionName(context);
			MobileEduService.getInstance().initOrUpdate(
					"initOrUpdate", version, appVersion,
					apptype, MENU, callBack);
			// Marked done by callBack.onSuccess, but only on the no-database path.
			https.add(false);
		}
	}

	/**
	 * Must run after callBack has set initUpdateEntity. An existing backup is not overwritten, so
	 * tables from an earlier update that was never copied back remain in it and the new tables are
	 * added.
	 */
	public void startUpdateDb() {
		if (isDbFileExists) { // 如果目录下已经存在数据库，则备份数据库并将其设置为备份模式
			if (!isFileExists(backUpFileFath)) {
				FileUtils.copyFile(filePath, backUpFileFath, true, false); // 备份本地数据库
			}
		}
		// 将要写的存于备份的数据库内
		if (isFileExists(backUpFileFath)) {
			if (initUpdateEntity.tableName != null
					&& initUpdateEntity.tableName.length > 0) {
				toUpdateOrInsert(path + tempFileName, backUpFileFath,
						initUpdateEntity.tableName);
				// Tells isReplaceComplete's callers that the backup holds changes not yet copied
				// to the live file.
				context.getSharedPreferences(Constants.SP_FILE_NAME,
						Context.MODE_PRIVATE).edit()
						.putBoolean("isNeedUpdate", true).commit(); // 是否替换完成的标志保存起来
			}
		}
	}

	/**
	 * Runs on its own thread. It deletes the SQLite -journal files of both databases before
	 * copying, so a leftover journal is not paired with the replaced file, then clears
	 * isNeedUpdate.
	 */
	public void isReplaceComplete() {
		new Thread(new Runnable() {
			public void run() {
				// 删除备份文件的日志文件
				File journalbackup = new File(backUpFileFath + "-journal");
				if (journalbackup.exists())
					journalbackup.delete();
				// 删除原文件的日志文件
				File journalFile = new File(filePath + "-journal");
				if (journalFile.exists())
					journalFile.delete();

				FileUtils.copyFile(backUpFileFath, filePath, true, false); // 覆盖原数据库
				context.getSharedPreferences(Constants.SP_FILE_NAME,
						Context.MODE_PRIVATE).edit()
						.putBoolean("isNeedUpdate", false).commit(); // 是否替换完成的标志保存起来
			};
		}).start();
	}

	/**
	 * Converts the tables one by one, deletes the extracted file only after all of them are done,
	 * then reports completion and stops the service.
	 */
	private void toUpdateOrInsert(String fromPath, String toPath,
			String[] updatetableName) {
		for (int i = 0; i < updatetableName.length; i++) {
			SdDbToDataDbTools.convertTo(context, fromPath, toPath,
					updatetableName[i]);
		}
		// 删除解压出来的临时数据库
		deleteTempFile(fromPath);

		MyApplication.isFinish = true;
		MyApplication.getInstance().updateObserver(
				MyApplication.CHECK_UPDATE, null, null);
		AppProtectService.stopSelfS();
	}

	/**
	 * Marks the first unmarked flag of the chosen kind, then tests both lists. For example, with
	 * https [true] and downs [false], a call with false makes downs [true], every flag is true,
	 * and endUpdate fires. With downs empty, the request flag alone decides.
	 */
	private void isUpateComplete(boolean isHttp) {
		if (listener != null) {
			if (isHttp) {
				for (int i = 0; i < https.size(); i++) {
					boolean b = https.get(i);
					if (!b) {
						https.set(i, true);
						break;
					}
				}
			} else {
				for (int i = 0; i < downs.size(); i++) {
					boolean b = downs.get(i);
					if (!b) {
						downs.set(i, true);
						break;
					}
				}
			}

			boolean isComplete = true;
			for (boolean b : https) {
				if (!b) {
					isComplete = false;
					break;
				}
			}
			if (isComplete) {
				for (boolean b : downs) {
					if (!b) {
						isComplete = false;
						break;
					}
				}
			}
			if (isComplete) {
				if (listener != null) {
					listener.endUpdate();
					listener = null;
				}
			}
		}
	}

	/**
	 * A data package that could not be downloaded or unpacked: without a local database the start
	 * fails, with one the app goes on with the database it has.
	 */
	private void packageFailed() {
		// listener is cleared in startUpdate only when a database exists, and that case takes the
		// else branch.
		if (!isDbFileExists) {
			listener.error();
		} else {
			MyApplication.isFinish = true;
			MyApplication.getInstance().updateObserver(MyApplication.CHECK_UPDATE, null, null);
			AppProtectService.stopSelfS();
		}
	}

	private boolean isFileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Accepts name only if base plus name resolves to a path strictly under base. Because name is
	 * appended without a separator, base must end with one, as path does. For example, "../x.zip"
	 * resolves outside base and is rejected. An IOException also rejects, so no download is
	 * queued.
	 */
	private boolean isInsideDir(String base, String name) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String target = new File(base + name).getCanonicalPath();
			return target.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * errorCode is inherited from RequestCallBackModel and must equal "2" for the reply to be
	 * used; any other value ends the check as a failed update.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			final String flag = responseInfo.getRequestFlag();
			if (!TextUtils.isEmpty(flag)) {
				Log.e("wbing", "errorCode =   " + errorCode);
				if ("2".equals(errorCode)) {
					if (flag.equals("initOrUpdate")) {
						InitUpdateEntity entity = JsonParse.toObject(
								responseInfo.result, InitUpdateEntity.class);
						Log.e("wbing", "db  file  is-----    "
								+ responseInfo.result);
						// When no tables are listed and a database exists, the work ends here.
						// When no database exists, only the request flag below is marked.
						if (entity.tableName.length > 0) { // 有需要更新的表
							initUpdateEntity = entity;

							String[] names = Utils
									.getDownLoadUrlFromString(initUpdateEntity.url);
							// names[0] is used as the download URL and names[1] as the file name
							// under path; any other split, or a name resolving outside path, skips
							// the download silently.
							if (names.length == 2 && isInsideDir(path, names[1])) {
								RequestCallBack<File> callBack = new RequestCallBack<File>() {
									@SuppressLint("SdCardPath")
									@Override
									public void onSuccess(
											ResponseInfo<File> responseInfo) {
										if (flag.equals("initOrUpdate")) {
											// Unzipping and database writes run off the download
											// callback thread.
											new Thread(new Runnable() {
												@Override
												public void run() {
													File zipFile = new File(
															path+names[1]);
													boolean unzipOk = false;
													try {
														UnzipTools
																.upZipFile(
																		zipFile,
																		path);
														unzipOk = true;
													} catch (ZipException e) {
														e.printStackTrace();
													} catch (IOException e) {
														e.printStackTrace();
													}
													if (!unzipOk) {
														packageFailed();
														return;
													}
													// For example, "data.zip" gives "data.db", and
													// "a.b.zip" gives "a.db" because the first dot is
													// used.
													tempFileName = names[1]
															.substring(
																	0,
																	names[1].indexOf(".")) + ".db";
													// With a local database the tables are merged into
													// the backup; otherwise the extracted file becomes
													// the database and the download flag is marked.
													if (isDbFileExists) {
														startUpdateDb();
													} else {
														File file = new File(
																path
																		+ tempFileName);
														file.renameTo(new File(
																filePath)); // 将解压出的数据库重命名为本地数据库
														isUpateComplete(false);
														MyApplication.isFinish = true;
													}
												}
											}).start();
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										SystemOut.println(" 请求失败 -------------"
												+ msg);
										packageFailed();
									}

									@Override
									public void onLoading(long total,
											long current, boolean isUploading) {
										Log.w("wangbing", "onLoading......");
										if (listener != null) {
											// Progress goes to the caller only on first install.
											if (!isDbFileExists) { // 本地存在则不处理下载信息
												listener.onLoading(total,
														current);
											}
										}
										super.onLoading(total, current,
												isUploading);
									}
								};
								// An old file at the target is removed so the download writes a
								// fresh zip.
								File zipfile = new File(path + names[1]);
								if (zipfile.exists()) {
									zipfile.delete();
								}
								downloadManager.addNewDownloadWithoutSave(
										names[0], names[1], path + names[1],
										callBack);
								// This flag is marked only on the first-install branch of the
								// unzip thread.
								downs.add(false);
							}

						} else if (isDbFileExists) {
							MyApplication.isFinish = true;
							MyApplication.getInstance().updateObserver(
									MyApplication.CHECK_UPDATE, null, null);
							AppProtectService.stopSelfS();
						}
					}
				} else {
					// 更新失败
					MyApplication.isFinish = true;
					MyApplication.getInstance().updateObserver(
							MyApplication.CHECK_UPDATE, null, null);
					AppProtectService.stopSelfS();
				}
			}
			// Runs for every non-exception reply. For example, with no database and a non-"2"
			// errorCode, https becomes [true] with downs empty, so endUpdate fires.
			if (!isDbFileExists) {
				isUpateComplete(true); // 本地不存在数据库时记录请求已完成
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			SystemOut.println(" 请求失败 -------------" + msg);
			// isFinish is set only when old data exists to fall back on; without a database the
			// caller gets error().
			if (isDbFileExists) {
				MyApplication.isFinish = true;
			}
			MyApplication.getInstance().updateObserver(
					MyApplication.CHECK_UPDATE, null, null);
			if (!isDbFileExists) {
				listener.error();
			} else {
				AppProtectService.stopSelfS();
			}
		}
	};

	/**
	 * Filled by JsonParse.toObject from the initOrUpdate reply body.
	 */
	class InitUpdateEntity {
		String errorCode;
		String url;
		String[] tableName;

		/**
		 * Loops over tableName, so it needs a non-null array.
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("errorCode = " + errorCode + "/n");
			sb.append("url = " + url + "/n");
			sb.append("updatetableName = ");
			for (int i = 0; i < tableName.length; i++) {
				sb.append(tableName[i] + ",");
			}
			sb.append("/n");
			return sb.toString();
		}
	}

	/**
	 * Builds a new formatter on each call and returns the device's local time as "yyyy-MM-dd
	 * HH:mm:ss".
	 */
	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	/**
	 * For a directory, deletes only its direct children and leaves the directory itself. For a
	 * file, deletes the file. A missing path does nothing.
	 */
	private void deleteTempFile(String path) {
		File file = new File(path);
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				f.delete();
			}
		} else if (file.exists()) {
			file.delete();
		}
	}

	public void setUpdateCompleteListener(UpdateCompleteListener listener) {
		this.listener = listener;
	}

	/**
	 * A caller gets startUpdate first, then isFirstInit(true) and onLoading only when no database
	 * exists, and finally endUpdate or error.
	 */
	public static interface UpdateCompleteListener {
		public void isFirstInit(boolean isFirstInit);

		public void startUpdate();

		public void error();

		public void onLoading(long total, long current);

		public void endUpdate();
	}
}
