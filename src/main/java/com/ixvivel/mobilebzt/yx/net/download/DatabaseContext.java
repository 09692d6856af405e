package com.ixvivel.mobilebzt.yx.net.download;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import java.io.File;

/**
 * A context whose databases lie in the app's folder on the external storage (.jky/<package>), the
 * folder that also holds the user database, instead of the private database folder.
 */
public class DatabaseContext extends ContextWrapper {

	public DatabaseContext(Context base) {
		super(base);
	}

	@Override
	public File getDatabasePath(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), ".jky" + File.separator
				+ getPackageName());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name);
	}
}
