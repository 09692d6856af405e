/*
 * Opens download.db through a single process-wide SQLiteOpenHelper built on a DatabaseContext,
 * creates the download_history table on first open, and hands callers one cached writable handle.
 */
package com.ixvivel.mobilebzt.yx.net.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDB extends SQLiteOpenHelper {

	public static DownloadDB downloadDB;

	private static String DATABASE_NAME = "download.db";
	private static int DATABASE_VERSION = 18;

	private SQLiteDatabase db;

	/**
	 * The first call builds the helper and stores the app's versionCode as DATABASE_VERSION; a
	 * failure to read it is only printed.
	 */
	public static DownloadDB getInstance(Context context) {
		if (downloadDB == null) {
			DatabaseContext dbContext = new DatabaseContext(context);
			downloadDB = new DownloadDB(dbContext);
			try {
				DownloadDB.DATABASE_VERSION = getVersionCode(context); // 获取应用的版本号
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return downloadDB;
	}

	private DownloadDB(Context context) {
		super(context, DownloadDB.DATABASE_NAME, null,
				DownloadDB.DATABASE_VERSION);
	}
	
    private static int getVersionCode(Context context) throws Exception { 
        PackageManager packageManager = context.getPackageManager(); 
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0); 
        return packInfo.versionCode; 
    } 

	/**
	 * Reuses the cached handle while it is open and reopens it as writable otherwise.
	 */
	public SQLiteDatabase open() {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Columns mirror the Download fields; pid defaults to -1 and the sizes and positions
		// default to 0.
		String downloadHistory = "CREATE TABLE download_history"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " pid INTEGER DEFAULT -1,"
				+ " name TEXT,"
				+ " standard_id TEXT,"
				+ " standardSerialnumber TEXT,"
				+ " url TEXT," + " path TEXT,"
				+ " startPos INTEGER DEFAULT 0,"
				+ " endPos INTEGER DEFAULT 0,"
				+ " completed_size INTEGER DEFAULT 0,"
				+ " size INTEGER DEFAULT 0," + " finish INTEGER DEFAULT 0,"
				+ " time INTEGER ) ";

		db.execSQL(downloadHistory);
	}

	/**
	 * Leaves the existing table and rows unchanged when the version rises.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
