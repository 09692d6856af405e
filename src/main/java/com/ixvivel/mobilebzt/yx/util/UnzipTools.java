/*
 * Extracts every entry of a zip file into a target folder, creating folders as needed, and returns
 * the folder path it was given. Each entry's canonical path is checked against the folder's before
 * anything is written. The streams and the ZipFile are closed in finally blocks even when a copy
 * throws.
 */
package com.ixvivel.mobilebzt.yx.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 解压 zip 包
 */
public class UnzipTools {

    /**
     * 把 zipFile 解压到 folderPath 目录，返回该目录
     */
    public static String upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            // The mkdirs result is not checked; if the folder cannot be made, the first file write
            // fails with an IOException.
            folder.mkdirs();
        }
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            // One 8 KB buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                // Canonical paths collapse '..' parts, so an entry such as ../x resolves outside
                // the folder and is rejected before any write. Requiring base plus a separator
                // stops a sibling folder whose name merely starts with the folder's name from
                // passing.
                String base = folder.getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                if (!targetPath.equals(base) && !targetPath.startsWith(base + File.separator)) {
                    throw new ZipException("Invalid zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // File entries can come before their folder entries, so missing parents are
                // created here as well.
                if (!target.getParentFile().exists()) {
                    target.getParentFile().mkdirs();
                }
                InputStream in = zf.getInputStream(entry);
                try {
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            zf.close();
        }
        // Returns the path exactly as passed in, not its canonical form.
        return folderPath;
    }
}
