/*
 * Checks a remote version file against the installed version name and, when the server's version
 * is newer, offers the update in a dialog that can hand the download to ApkDLService. run() does
 * the blocking work: it checks connectivity, fetches and parses the version data into info,
 * compares versions and posts one message code to handler. handler turns each code into a toast or
 * the dialog on the thread whose Looper it was created on. info is shared state: it is null until
 * run() parses a response, and showUpdataDialog, downloadApk and getApkUrl all read it afterwards.
 */
package com.ixvivel.mobilebzt.yx.update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.downloader.ApkDLService;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint({"HandlerLeak","InflateParams"})
public class CheckAppUpdate implements Runnable {
    // Built once in the constructor, so every run() of the same instance requests the same
    // timestamped URL.
    private String PATH_NET;
    private UpdataInfo info;
    private Context context;
    // Gates only the up-to-date and fetch-failure toasts, so a silent check still reports missing
    // network, storage problems and the update dialog.
    private boolean showWarn;
    public static String base_url="";
    private Intent service;
    // Message codes sent from run() and downloadApk() to handler; each maps to exactly one case in
    // handleMessage.
    private final int UPDATA_NONEED = 0;
    private final int UPDATA_CLIENT = 1;
    private final int GET_UNDATAINFO_ERROR = 2;
    private final int SDCARD_NOMOUNTED = 3;
    private final int DOWN_ERROR = 4;
    private final int DOWN_ERROR_SDCARD = 5;
    private final int NO_NETWORK = 6;
    // Static, so the cancel and download buttons always dismiss the dialog most recently created
    // by any instance.
    private static Dialog showupdatadialog;
    // Created with the no-argument constructor, so it binds to the Looper of the thread that
    // constructs CheckAppUpdate; UI work from a background run() relies on that.
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_NONEED:
                    // info was set by run() before this code was posted, so the server's version
                    // string is available here.
                    if (showWarn)
                        Toast.makeText(context, "已是最新版本 v" + info.getVersion(),
                                Toast.LENGTH_SHORT).show();
                    break;

                case UPDATA_CLIENT:
                    showUpdataDialog();
                    break;
                case GET_UNDATAINFO_ERROR:
                    // 获取更新信息失败
                    if (showWarn)
                        Toast.makeText(context, "获取更新信息失败，请检查网络",
                                Toast.LENGTH_SHORT).show();
                    break;
                case SDCARD_NOMOUNTED:
                    // sdcard不可用
                    Toast.makeText(context, "SD卡不可用", Toast.LENGTH_SHORT).show();
                    break;
                case DOWN_ERROR:
                    // 下载apk失败
                    Toast.makeText(context, "下载新版本失败，请检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case DOWN_ERROR_SDCARD:
                    Toast.makeText(context, "Sdcard内存不足", Toast.LENGTH_SHORT).show();
                    break;
                case NO_NETWORK:
                    // 无网络连接
                    Toast.makeText(context, "网络连接不可用！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    public CheckAppUpdate(Context context, boolean showWarn) {
        this.context = context;
        this.showWarn = showWarn;
        long value = System.currentTimeMillis();
        // Appends the current time as a query string so each instance asks for a distinct URL
        // rather than a cached copy.
        PATH_NET = "http://www.standards.example/DownLoad/Version/version.xml?"
                + value;
    }

    private boolean NetWorkStatus() {
        boolean netSataus = false;
        ConnectivityManager cwjManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        // No active network yields false, which run() reports as NO_NETWORK.
        if (info != null) {
            netSataus = info.isAvailable();
        }
        return netSataus;
    }

    /**
     * 获取SD卡的剩余容量 单位byte
     */
    private long sdcardSize() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        long AvailableBlocks = sf.getAvailableBlocks();// 获取可用的块数
        long BlockSize = sf.getBlockSize();// 获取每个块的大小

        // Multiplies as longs, so large volumes don't overflow; for example 1,000,000 free blocks
        // of 4096 bytes give 4,096,000,000 bytes.
        return AvailableBlocks * BlockSize;
    }

    public String getApkUrl() {
        return info.getUrl();
    }

    // 版本号
    private String getVersionName(Context context) throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(
                context.getPackageName(), 0);
        return packInfo.versionName;
    }

    // 按数字逐段比较版本号
    private int compareVersion(String a, String b) {
        // Compares segment by segment; the shorter version is padded with "0", so "1.2" equals
        // "1.2.0", and "1.10" is newer than "1.9" because 10 > 9 numerically.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(p).compareTo(Long.valueOf(q));
            } catch (NumberFormatException e) {
                // A segment that isn't a whole number falls back to string order, so "2a" versus
                // "10" compares by characters and "2a" ranks higher.
                c = p.compareTo(q);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    @Override
    public void run() {
        if (!NetWorkStatus()) {
            Message msg = new Message();
            msg.what = NO_NETWORK;
            handler.sendMessage(msg);
        } else {
            try {
                String path = PATH_NET;

                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setConnectTimeout(5000);
                conn.setRequestProperty("Content-type", "text/html");
                conn.setRequestProperty("Accept-Charset", "utf-8");
                conn.setRequestProperty("contentType", "utf-8");
                conn.connect();

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    try {
                        info = UpdataInfoParser.getUpdataInfo(is);
                    } finally {
                        is.close();
                        conn.disconnect();
                    }

                    // A server version equal to or older than the installed versionName means no
                    // update; a failed package lookup throws into the catch below.
                    if (compareVersion(info.getVersion(), getVersionName(context)) <= 0) {
                        Message msg = new Message();
                        msg.what = UPDATA_NONEED;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = UPDATA_CLIENT;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = GET_UNDATAINFO_ERROR;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = GET_UNDATAINFO_ERROR;
                handler.sendMessage(msg);
                Log.w("wbing", e.toString());
            }
        }

    }

    // Download target directory, computed at construction and passed to ApkDLService as the "path"
    // extra.
    String path=Environment.getExternalStorageDirectory()+"/.jky/";

    protected void showUpdataDialog() {
        showupdatadialog = new Dialog(context, R.style.filletDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_update_dialog, null);
        showupdatadialog.setContentView(view);
        showupdatadialog.setCanceledOnTouchOutside(false);
        TextView update_msg = (TextView) view.findViewById(R.id.update_msg);
        TextView update_details = (TextView) view.findViewById(R.id.update_details);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // Integer division happens before multiplying, so a 1080-pixel-wide screen gives 1080 / 4
        // * 3 = 810 pixels.
        showupdatadialog.getWindow().setLayout(outSize.x / 4 * 3, LayoutParams.WRAP_CONTENT);

        update_msg.setText(info.getDescription());
        // Turns literal backslash-n pairs from the server text into real line breaks.
        String updateDetails = info.getUpdateDetails().replace("\\n", "\n");
        update_details.setText(updateDetails);

        showupdatadialog.show();

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadApk();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showupdatadialog.dismiss();
            }
        });
    }

    /**
     * 下载apk
     */
    protected void downloadApk() {
        if (!Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED))
            {
            Message msg = new Message();
            msg.what = SDCARD_NOMOUNTED;
            handler.sendMessage(msg);
        } else {
            // Compares the advertised size with the free bytes from sdcardSize; on shortage the
            // dialog stays open.
            if (info.getAppSize() > sdcardSize()) {
                Toast.makeText(context, "SDcard容量不足", Toast.LENGTH_SHORT)
                        .show();
            } else {
                service = new Intent(context, ApkDLService.class);
                service.putExtra("url", info.getUrl());
                service.putExtra("path", path);
                // A random id from 0 to 1023 is passed to the service with each download.
                service.putExtra("id", (int) (Math.random() * 1024));

                context.startService(service);
                // The dialog closes only after the service has been started.
                showupdatadialog.dismiss();
            }

        }

    }

}
