/*
 * Rebuilds the app's bundled SQLite database from numbered part files in the assets "db" folder,
 * and holds the desktop splitter that makes those parts. getAsset lists the parts and sorts them
 * numerically. mergeFile compares the installed database version with CUR_VERSION to decide
 * whether a copy is needed, and copyDbFile joins the parts in order into jkybzt.db under
 * LOCATAL_DB_PATH.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 操作文件夹的工具类
 */
public class OperateDbFile {


    public static String LOCATAL_DB_PATH = Constants.SDPATH+".jky/com.ixvivel.mobilebzt.yx";

    /**
     * An installed database that reports a version below this value is overwritten by a fresh copy
     * from the assets.
     */
    public static int CUR_VERSION = 36;
    /**
     * @param args
     * @throws IOException
     */
    public static void main(String[] args) throws IOException {
        separate();
    }

    /**
     * 做数据库拆分的工具类
     * @throws IOException
     */
    public static void separate() throws IOException {
        String path = "E:/" ;
        String base = "demo";
        String ext = ".db" ;
        int split = 1024*1024  ;
        byte[] buf = new byte[1024];
        int num = 1 ;

        File inFile = new File(path+base+ext);
        FileInputStream fis = new FileInputStream(inFile);

        // Writes 1 MiB parts named 1, 2, 3 and so on, and stops at the first read shorter than the
        // 1024-byte buffer. A 2.5 MiB file gives parts of 1, 1 and 0.5 MiB, while a file of
        // exactly 1 MiB leaves an empty second part because the next read returns -1.
        while(true){
            FileOutputStream fos = new FileOutputStream(new File(path + num));
            for(int i = 0; i<split/buf.length; i++){
                int read = fis.read(buf) ;
                if (read > 0) fos.write(buf, 0, read);
                if(read < buf.length){
                    fis.close();
                    fos.close();
                    return ;
                }
            }
            fos.close();
            num++ ;
        }
    }



    public static void getAsset(Context context){
        AssetManager assets = context.getAssets();
        try {
            String[] data = assets.list("db");
            // Sorts names as integers so part 10 follows part 9 instead of landing between 1 and
            // 2; a non-numeric name throws NumberFormatException, which the IOException catch does
            // not handle.
            Arrays.sort(data,new Comparator<Object>() {
                @Override
                public int compare(Object arg0, Object arg1) {
                    String str1 =(String) arg0;
                    String str2 =(String) arg1;
                    return Integer.parseInt(str1)-Integer.parseInt(str2);
                }
            });
            mergeFile(context,data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 该方法是合并Db文件.
     * @param partFileList
     */
    public static  void mergeFile( Context c, String[] partFileList){
        try {
            File file = new File(LOCATAL_DB_PATH);
            if(!file.exists())
                file.mkdirs();
            File fileDb = new File(LOCATAL_DB_PATH+"/jkybzt.db");
            if(!fileDb.exists()){
                copyDbFile(fileDb,c,partFileList);
            }else{
                //考虑到数据库有可能升级，所以先做判断
                BZTSystenDBOperation bztDb = BZTSystenDBOperation.getInstance(c);
                int dbVersion = bztDb.getDbVersion();
                // Recopies only when the installed file reports a lower version; otherwise the
                // UPDATE_PACKET notification is sent only while Constants.isUpdate is false, and
                // setting it makes later calls skip it.
                if(dbVersion< CUR_VERSION){
                    //重新复制
                    copyDbFile(fileDb,c,partFileList);
                }else{
                    //未更新，本地版本高
                    if(!Constants.isUpdate) {
                        Constants.isUpdate = true;
                        MyApplication.getInstance().updateObserver(Constants.UPDATE_PACKET, null, null);
                    }
                }
                bztDb.closeDatabase();
            }
            // Logged after every pass that throws nothing, including passes where no copy was
            // needed.
            Log.w("wbing","进行了系统库的复制");
        }catch (Exception e){
            Log.w("wbing","数据库合并拷贝失败        " +e.toString());
        }
    }

    public static void copyDbFile(File fileDb ,Context c , String[] partFileList){
        try {
            // Opening the output truncates any existing file, so the joined parts fully replace
            // the old database.
            FileOutputStream out = new FileOutputStream(fileDb);
            byte[] buffer = new byte[1024];
            for(int i=0;i<partFileList.length;i++){
                InputStream in = c.getAssets().open("db/"+partFileList[i]);
                int readLen ;
                while ((readLen = in.read(buffer)) != -1){
                    out.write(buffer, 0, readLen);
                }
                out.flush();
                in.close();
            }
            out.close();
        }catch (Exception e){
            // Removes the partial file so the next mergeFile call finds no database and copies
            // again.
            fileDb.delete();
            Log.w("wbing","数据库合并拷贝失败        " +e.toString());
        }
    }

}
