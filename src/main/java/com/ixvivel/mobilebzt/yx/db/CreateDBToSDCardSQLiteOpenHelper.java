package com.ixvivel.mobilebzt.yx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * An SQLiteOpenHelper whose database file lies in a folder of the external storage rather than in
 * the app's private database folder. Subclasses supply onCreate and onUpgrade.
 */
public abstract class CreateDBToSDCardSQLiteOpenHelper extends SQLiteOpenHelper {

	public CreateDBToSDCardSQLiteOpenHelper(Context context, String folder, String name,
			CursorFactory factory, int version) {
		super(context, getDatabaseFile(folder, name), factory, version);
	}

	/** The absolute path of the database file; the folder is made when it is missing. */
	private static String getDatabaseFile(String folder, String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name).getPath();
	}
}
