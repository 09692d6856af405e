/*
 * Opens a file in whichever installed app handles its MIME type, found from the file extension,
 * and shows a toast when none does.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * 用系统中能处理该类型的应用打开文件（施工方案等文档）
 */
public class OpenFiles {

    private final Context context;

    public OpenFiles(Context context) {
        this.context = context;
    }

    public void openFile(File file) {
        String name = file.getName();
        // With no dot, lastIndexOf gives -1 and the whole name is used. Lowercasing matches
        // MimeTypeMap's keys, so report.PDF gives application/pdf.
        String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The new-task flag lets a non-activity context start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
