/*
 * Wraps java.io file work for the app: deleting, renaming within one directory and copying files,
 * plus a check of free space on external storage. Each file method reports failure by returning
 * false instead of throwing.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作（数据库备份、替换）与外部存储空间检查
 */
public class FileUtils {

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Directories are not deleted, because isFile is false for them and the result is false.
        return file.isFile() && file.delete();
    }

    /**
     * 把目录 dir 下的 oldName 改名为 newName
     */
    public static boolean renameFile(String dir, String oldName, String newName) {
        File oldFile = new File(dir, oldName);
        return oldFile.exists() && oldFile.renameTo(new File(dir, newName));
    }

    /**
     * 复制文件。overwrite 为 false 时目标已存在则不复制；append 为 true 时追加到目标末尾
     */
    public static boolean copyFile(String src, String dst, boolean overwrite, boolean append) {
        File srcFile = new File(src);
        File dstFile = new File(dst);
        if (!srcFile.isFile() || (dstFile.exists() && !overwrite)) {
            return false;
        }
        // Missing parent folders are made first. If that fails, opening the output throws and the
        // copy returns false.
        if (dstFile.getParentFile() != null && !dstFile.getParentFile().exists()) {
            dstFile.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            // With append false an existing target is truncated, which only happens when overwrite
            // allowed it.
            out = new FileOutputStream(dstFile, append);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The finally block closes both streams before this true is returned.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 外部存储是否还有 size 字节可用
     */
    public static boolean isAvaiableSpace(long size) {
        File dir = Environment.getExternalStorageDirectory();
        // getUsableSpace gives 0 for a path that does not exist, so the nearest existing ancestor
        // is measured instead.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        // The check is strict: having exactly size bytes free gives false.
        return dir != null && dir.getUsableSpace() > size;
    }
}
