/*
 * Copies the rows of one table from an external SQLite file into another database, updating rows
 * whose first-column value already exists in the target and inserting the rest. convertTo counts
 * the source rows with getDbCounts, then pages through them in batches of queryCounts, each batch
 * in its own target transaction. getDbAbsPath locates a .db file to use as the source. Both
 * converters are synchronized on the class, so only one copy runs at a time.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvivel.mobilebzt.yx.db.DBHelper;
import com.lidroid.xutils.util.SystemOut;

import java.io.File;

/**
 * Description:  这是一个转化数据库导入到当前数据库工具
 */
public class SdDbToDataDbTools {
    /**
     * 每次循环 查询此表 条数
     */
    private  static int queryCounts = 500;

    /**
     * 每次查询多少条数据，然后处理数据，然后插入进来
     * 弊端是需要数据库和本地库字段相同，才能缓存数据
     * @param context
     * @param fromPath  获取数据库的来源路径 （必须是 *.db 格式）
     * @param toPath    插向数据库的 绝对路径
     * @param tableName 需要转化表的 表名
     */
    public synchronized static void convertTo(Context context,String fromPath, String toPath, String tableName) {
        SQLiteDatabase fromDatab = null;
        SQLiteDatabase toDatab = null;
        try {
            // openOrCreateDatabase creates an empty file when fromPath does not exist; the count
            // query then fails on the missing table and the method ends in the catch.
            fromDatab = SQLiteDatabase.openOrCreateDatabase(fromPath, null);

            int loopCounts = 1;

            long counts = getDbCounts(fromDatab,tableName);

            if (counts > queryCounts) {
                // Integer division plus one: 1200 rows give 3 batches at offsets 0, 500 and 1000,
                // and exactly 1000 rows also give 3, with the last batch reading zero rows. With
                // 500 rows or fewer, one batch covers everything.
                loopCounts = (int) (counts/queryCounts + 1);
            }

            toDatab = SQLiteDatabase.openOrCreateDatabase(toPath, null);
            for (int i=0; i<loopCounts; i++) {
                int offsetCounts = i * queryCounts;
                // The limit string uses SQLite's "offset,count" form; the last batch asks for
                // counts minus its offset, for example "1000,200" when there are 1200 rows.
                Cursor fromCursor = fromDatab.query(tableName,
                        new String[]{"*"}, null, null,
                        null, null, null,
                        offsetCounts + "," + (i==loopCounts-1 ? counts-offsetCounts : queryCounts ));

                //开启事务
                toDatab.beginTransaction();
                // If any row throws, setTransactionSuccessful is skipped and the finally rolls
                // back only this batch; earlier batches stay committed, and the outer catch stops
                // the remaining ones.
                try {
                fromCursor.moveToFirst();
                while (!fromCursor.isAfterLast()) {
                    String[] names = fromCursor.getColumnNames();
                    // The first column serves as the row key; its value is read as text and
                    // matched against the same column in the target.
                    String id = fromCursor.getString(0);
                    ContentValues values = new ContentValues();
                    for (int f = 0; f < names.length; f++) {
                        int index = fromCursor.getColumnIndex(names[f]);
                        // NULL fields match none of these types and are left out of values, so an
                        // update keeps the target's existing value and an insert gets the column
                        // default.
                        if (fromCursor.getType(index) == Cursor.FIELD_TYPE_INTEGER) { // 整型
                            values.put(names[f],fromCursor.getLong(index));
                        }else if (fromCursor.getType(index) == Cursor.FIELD_TYPE_FLOAT) { // float
                            values.put(names[f],fromCursor.getDouble(index));
                        } else if (fromCursor.getType(index) == Cursor.FIELD_TYPE_STRING) { // 字符型
                            values.put(names[f],fromCursor.getString(index));
                        } else if (fromCursor.getType(index) == Cursor.FIELD_TYPE_BLOB) { // 二进制
                            values.put(names[f], fromCursor.getBlob(index));
                        }
                    }

                    // Counting matches chooses between update and insert, so running the copy
                    // again does not duplicate rows that share a first-column key.
                    Cursor tempCursor = toDatab.query(tableName,
                            new String[]{"count(*)"}, names[0]+" = ?", new String[]{id},
                            null, null, null, null);
                    tempCursor.moveToFirst();
                    long tempcounts = tempCursor.getLong(0);
                    tempCursor.close();
                    if (tempcounts > 0) {
                        toDatab.update(tableName, values, names[0] + " = ?", new String[]{id});
                    } else {
                        toDatab.insert(tableName, null, values);
                    }
                    fromCursor.moveToNext();
                }
                // 设置事务标志为成功，当结束事务时就会提交事务
                toDatab.setTransactionSuccessful();
                } finally {
                // 结束事务
                toDatab.endTransaction();
                if (fromCursor != null)
                    fromCursor.close();
                }
            }
        } catch (Exception e) {
            Log.e(SdDbToDataDbTools.class.getSimpleName(),e.getMessage());
        } finally {
            // Both handles are closed even after a failure; each null check covers a failure that
            // happened before that database was opened.
            if (fromDatab != null && fromDatab.isOpen())
                fromDatab.close();
            if (toDatab != null && toDatab.isOpen())
                toDatab.close();
        }
    }


    /**
     * 得到数据库的绝对路径
     * @param path  为数据库父路径
     * @return
     */
    public static String getDbAbsPath(String path){
        String dbPath =null;
        // Searches depth-first: in a directory, the first .db file, or the first subdirectory that
        // yields one, ends the scan in listFiles order, which is not guaranteed. A plain path is
        // returned only if it ends in .db, and null means nothing was found.
        if(new File(path).isDirectory()){
            File file = new File(path);
            File[] files = file.listFiles();
            // listFiles returns null for a directory it cannot read, which is treated as no match.
            if (files == null) {
                return dbPath;
            }
            for (File f:files){
                if(f.isDirectory()){
                    dbPath = getDbAbsPath(f.getAbsolutePath());
                    if(dbPath != null){
                        break;
                    }
                }else{
                    if(f.getAbsolutePath().endsWith(".db")){
                        dbPath = f.getAbsolutePath();
                        break;
                    }
                }
            }
        }else{
            if(path.endsWith(".db")){
                dbPath = path;
            }
        }
        return dbPath;
    }

    /**
     * 获取表中记录条数
     * @param databaseSD
     * @param tableName
     * @return
     */
    public static long getDbCounts(SQLiteDatabase databaseSD, String tableName) {
        Long counts =0L;
        Cursor cursor = databaseSD.query(tableName, new String[]{"count(*)"}, null, null, null, null, null, null);
        // Zero is returned when the cursor has no row.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            counts = cursor.getLong(0);
        }
        if(cursor!=null)
            cursor.close();
        Log.e("111111","counts ===== "+counts);
        return counts;
    }

    /**
     * 弊端是需要数据库和本地库字段相同，才能缓存数据
     * @param context
     * @param dbPaht   源数据库路径(*.db)
     * @param tableNameFrom 从源数据库 查询表名
     * @param tableNameTo   导入到目标 对应的表名
     */
    @Deprecated
    public synchronized static void convertToTableDiffent(Context context, String dbPaht, String tableNameFrom, String tableNameTo) {
        File file;
        SQLiteDatabase databaseSD=null,database=null;
        Cursor cursor=null,cursorSD=null;
        int counts;
        DBHelper helper = DBHelper.getInstance(context);
        try {
            file = new File(dbPaht);
            databaseSD = SQLiteDatabase.openOrCreateDatabase(file,null);
            // Reads every source row through one cursor and writes into tableNameTo of the
            // DBHelper database, with no batching or transaction.
            cursorSD = databaseSD.query(tableNameFrom, null, null, null, null, null, null);
            database = helper.open();
            counts = 0;
            cursorSD.moveToFirst();
            while (!cursorSD.isAfterLast()) {
                String[] names = cursorSD.getColumnNames();
                String id = cursorSD.getString(0);
                // Only one lookup cursor is open at a time; the previous row's cursor is closed
                // before the next query.
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
                cursor = database.query(tableNameTo,new String[]{names[0]},names[0]+" = ?",new String[]{id},null,null,null);
                ContentValues values = new ContentValues();
                for (int i = 0; i < names.length; i++) {
                    // Every column is read with getString and stored as a string value, unlike
                    // convertTo, which keeps the source type.
                    values.put(names[i], cursorSD.getString(cursorSD.getColumnIndex(names[i])));
                }
                if (cursor != null && cursor.moveToFirst())
                    database.update(tableNameTo, values, names[0] + " = ?", new String[]{id});
                else
                    database.insert(tableNameTo, null, values);
                counts++;
                cursorSD.moveToNext();
            }
            SystemOut.println("counts is ---" + counts);
        } catch (Exception e) {
          Log.e(SdDbToDataDbTools.class.getSimpleName(),e.getMessage());
        }finally {
            if(cursorSD!=null&&!cursorSD.isClosed())
                cursorSD.close();
            if(cursor!=null&&!cursor.isClosed())
                cursor.close();
            if(databaseSD!=null&&databaseSD.isOpen())
                databaseSD.close();
            if(database!=null&&database.isOpen())
                database.close();
        }
    }


}
