/*
 * Writes a chapter's content or caption bytes to .tmp files in a per-standard folder on external
 * storage, returns the file's path, and lists image files in a pictures folder. The getdata
 * variants choose which bytes and which folder, then pass them to one of two creatHtml overloads.
 * The overload with local-data and encryption arguments rewrites the file on each call, while the
 * shorter one writes only when the file is missing or empty. An empty string means no file was
 * produced.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.os.Environment;
import android.util.Log;

import com.ixvivel.mobilebzt.yx.bean.B_T_Chapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class StandardData {

	/**
	 * SDCard 的存放路径
	 */
	private final static String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/.jky/com.ixvivel.mobilebzt.yx/html/";

	/**
	 * @param isLocalData         是否是本地数据
	 * @param encrypt_state        加密状态
	 * @return
	 */
	public static String getdata(B_T_Chapter c, byte[] bKey, char flag,boolean isLocalData,int encrypt_state) {
		String jkyTWSM = "jkyTWSM/";
		String folderName = DATABASE_PATH + c.getStandardId() + "/";
		String s = "";
		// Flag 'a' selects the content; any other flag selects the caption, which is written only
		// when it holds more than 309 bytes, into a jkyTWSM subfolder.
		if (flag == 'a') {
			s = creatHtml(c.getSerialnumber(), c.getContent(), folderName, bKey,isLocalData,encrypt_state);
		} else {
			if (c.getCaption() != null && c.getCaption().length > 309) {
				s = creatHtml(c.getSerialnumber(), c.getCaption(), folderName+jkyTWSM, bKey,isLocalData,encrypt_state);
			}
		}
		return s;

	}



	public static String getdata(B_T_Chapter c, byte[] bKey, char flag) {
		String jkyTWSM = "jkyTWSM/";

		String folderName = DATABASE_PATH + c.getStandardId() + "/";
		String s = "";
		// Same selection as the five-argument getdata, but an existing file that already holds
		// data is reused.
		if (flag == 'a') {
			s = creatHtml(c.getSerialnumber(), c.getContent(), folderName,
					bKey);
		} else {
			if (c.getCaption() != null && c.getCaption().length>309) {
				s = creatHtml(c.getSerialnumber(), c.getCaption(), folderName
						+ jkyTWSM, bKey);
			}
		}
		return s;
	}

	/**
	 * @param c
	 * @param bKey
	 * @param flag
	 * @param isLocalData    是否是本地数据
	 * @param encrypt_state  加密状态
	 * @return
	 */
	public static String getdata1(B_T_Chapter c, byte[] bKey, char flag,boolean isLocalData,int encrypt_state) {
		String jkyTWSM = "jkyTWSM/";

		String folderName = DATABASE_PATH + c.getStandardId() + "/";
		String s = "";
		// Decodes both byte arrays with the platform charset only for logging; c.getContent() must
		// be non-null here.
		Log.w("wbing","条文内容是："+"  "+new String(c.getContent()));
		Log.e("wbing","条文说明是： "+"  "+(c.getCaption() == null ? "" : new String(c.getCaption())));
		if (flag == 'a') {
			s = creatHtml(c.getSerialnumber(), c.getContent(), folderName,
					bKey,isLocalData,encrypt_state);
		} else {
			if (c.getCaption() != null && c.getCaption().length>309) {
				// The caption is parsed as HTML and skipped when its body has no visible text, so
				// a caption of markup alone yields an empty string.
				Document doc = Jsoup.parse(new String(c.getCaption()));
				Element body = doc.body();
				if (!body.text().isEmpty()) {
					s = creatHtml(c.getSerialnumber(), c.getCaption(), folderName
							+ jkyTWSM, bKey,isLocalData,encrypt_state);
				} else {
					s = "";
				}
			}
		}
		return s;
	}

	private static String creatHtml(String bianhao, byte[] caption, String folderName, byte[] bKey
	 ,boolean isLocalData,int encrypt_state) {
		File dir = new File(folderName); 
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file name is the chapter serial number plus a .tmp suffix; for example, serial
		// "3.2.1" gives folder + "3.2.1.tmp".
		String databaseFilename = folderName + bianhao + ".tmp"; 
		File tempFile = new File(databaseFilename);


			FileInputStream fis = null;
			try {
				fis = new FileInputStream(tempFile);
				fis.available();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(fis!=null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		FileOutputStream fos = null;
		// A null caption writes nothing, but the path is still returned.
		if (caption != null) {

			try {
				fos = new FileOutputStream(databaseFilename);
				fos.write(caption);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (fos != null) fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		return databaseFilename;
	}

	private static String creatHtml(String bianhao, byte[] caption, String folderName, byte[] bKey) {
		File dir = new File(folderName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String databaseFilename = folderName + bianhao + ".tmp";
		File tempFile = new File(databaseFilename);

		FileInputStream fis = null;
		int i = 0;
		try {
			fis = new FileInputStream(tempFile);
			// A missing file makes the open throw and leaves i at 0, so the write branch runs.
			i = fis.available();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 文件不存在或为空时才写入
		if (!tempFile.exists() || i == 0) {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}

			FileOutputStream fos = null;
			if (caption != null) {

				try {
					fos = new FileOutputStream(databaseFilename);
					fos.write(caption);
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
					try {
						if (fos != null) fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			return databaseFilename;
		} else {
			// Reaching this branch means the open succeeded and available() was positive, so fis
			// is non-null.
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return databaseFilename;
		}
	}

	public static ArrayList<String> getSD(String filePath) {

		File f = new File(DATABASE_PATH + "/pictures/" + filePath);
		File[] t = f.listFiles();

		ArrayList<String> it = new ArrayList<String>();
		// Keeps only entries with an image extension; the folder must exist, since listFiles
		// returns null for a missing path.
		for (int i = 0; i < t.length; i++) {
			File ff = t[i];
			if (getImageFile(ff.getPath()))
				it.add(ff.getPath());
		}
		return it;
	}

	public static boolean fileExists(String filePath) {

		File f = new File(DATABASE_PATH + "/pictures/" + filePath);
		File[] t = f.listFiles();
		// f.exists() is tested first, so a missing folder returns false before t is used.
		if (f.exists() && t.length >= 1) {
			return true;
		}
		return false;
	}

	private static boolean getImageFile(String fName) {
		boolean re;
		// Takes the text after the last dot in lower case, so "a/B.JPG" gives "jpg"; with no dot,
		// lastIndexOf returns -1, the whole path is compared, and it matches none of the
		// extensions.
		String end = fName
				.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			re = true;
		} else {
			re = false;
		}
		return re;
	}

}
