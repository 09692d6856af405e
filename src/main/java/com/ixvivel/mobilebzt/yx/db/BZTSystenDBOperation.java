/*
 * Reads and maintains the app's local SQLite store of standards, their chapters, the t_item
 * category tree, areas and lookup tables. Results come back either as bean objects or as raw
 * cursors. One instance from getInstance holds a single read-write connection in mDB to a fixed
 * file under Constants.SDPATH, and nearly every method calls openDB first so a closed connection
 * is reopened on demand. Chapter rows with encryptState 2, and item or standard names with
 * encryptState 1, pass through DecodeUtil before being handed out. Write paths delete a standard's
 * rows and bulk-copy replacements from a separately supplied database file; methods that return a
 * Cursor leave closing it to the caller.
 */
package com.ixvivel.mobilebzt.yx.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.mobilebzt.yx.bean.AreaInfo;
import com.ixvivel.mobilebzt.yx.bean.B_T_Chapter;
import com.ixvivel.mobilebzt.yx.bean.B_T_CheckItem;
import com.ixvivel.mobilebzt.yx.bean.B_T_Standard;
import com.ixvivel.mobilebzt.yx.bean.Bean_T_Standard;
import com.ixvivel.mobilebzt.yx.bean.InternationalLevelInfo;
import com.ixvivel.mobilebzt.yx.bean.ItemEquipCondition;
import com.ixvivel.mobilebzt.yx.bean.LeftMenuItem;
import com.ixvivel.mobilebzt.yx.net.download.DownloadDB;
import com.ixvivel.mobilebzt.yx.net.info.Category;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.DecodeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The constructor is private, so the object is reached only through getInstance, and every method
 * shares the one connection held in mDB. Chapter readers throughout build B_T_Chapter from the
 * same columns: _id, standard_id, serialnumber, encryptState, brief, caption, content, name,
 * isforced and ordered.
 */
public class BZTSystenDBOperation {

	/**
	 * Table names are concatenated into SQL text rather than bound, because SQLite only binds
	 * values, never identifiers.
	 */
	private static String T_STANDARD = "t_standard";
	private static String T_CHAPTER = "t_chapter";
	private static String T_CHAPTER_ITEM = "t_chapter_item";
	private static String T_ITEM = "t_item";
	private static String T_AREA = "area";
	private static String T_SERVICEOB = "t_serviceObj";
	private static String T_PROJECT_TYPE = "t_projecttype";
	private static String T_SPECIALITY = "t_specialty";
	private static String T_BUS_CAT = "t_business_category";
	private static String T_STANDARD_ITEM = "t_standard_item";
	private static String T_STANDARDINFO = "t_standardInfo";
	/**
	 * Created lazily by getInstance and kept for the life of the process; closeDatabase closes
	 * only the connection, not this object.
	 */
	private static BZTSystenDBOperation instance = null;
	/**
	 * Monitor that updateStandard synchronizes on, so score writes through that method run one at
	 * a time.
	 */
	private static String CSYNSIGN = "syn";
	/**
	 * Main database file. openDB opens it read-write without a create flag, so the file must
	 * already exist at this path.
	 */
	private static final String dbPath = Constants.SDPATH+".jky/com.ixvivel.mobilebzt.yx/jkybzt.db";
	/**
	 * Shared connection: null before the first successful open and again after closeDatabase.
	 */
	private SQLiteDatabase mDB;
	/**
	 * Context from the first getInstance call, later used to reach DownloadDB and UserDBOperation.
	 */
	private Context context = null;
	/**
	 * Opens the database and prepares two schema pieces that other methods rely on: an index over
	 * t_item and the t_standardInfo table read by getStandardInfo.
	 */
	private BZTSystenDBOperation(Context context){
		this.context = context;
		openDB();
		// The index lists _id, pid, name and encryptState, the same columns the category-tree
		// readers select when they walk t_item by pid.
		mDB.execSQL("create index if not exists t_item_index on t_item (_id, pid, name, encryptState)");
		// A count of 0 in sqlite_master means t_standardInfo is absent, and only then is the
		// CREATE run.
		String sql = "SELECT count(*) FROM sqlite_master where type='table' and name=?";
		Cursor cursor = mDB.rawQuery(sql, new String[]{T_STANDARDINFO});
		if(cursor!=null && cursor.moveToFirst()){
			if(cursor.getInt(0)<=0){
				// One row per standard, keyed by the standard id as text, holding a single info
				// string.
				String stdInfoSql = "CREATE TABLE IF NOT EXISTS [" + T_STANDARDINFO + "] ([_id] TEXT NOT NULL PRIMARY KEY, [info] TEXT) ";
				mDB.execSQL(stdInfoSql);
			}
		}
		if(cursor!=null) cursor.close();
	}
	/**
	 * Only the first caller's context is stored; later calls return the existing object and ignore
	 * their argument.
	 */
	public static BZTSystenDBOperation getInstance(Context context){
		if(instance == null){
			instance = new BZTSystenDBOperation(context);
		}
		return instance;
	}
	/**
	 * Looking columns up by name keeps these helpers independent of column order in select *
	 * results.
	 */
	private String getString(Cursor cursor, String columnName){
		return cursor.getString(cursor.getColumnIndex(columnName));
	}
	private int getInt(Cursor cursor, String columnName){
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}
	private byte[] getBlob(Cursor cursor, String columnName){
		return cursor.getBlob(cursor.getColumnIndex(columnName));
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private String escapeSql(String value) {
		// Doubling each quote lets a value sit inside a single-quoted SQL literal, so a'b becomes
		// a''b. A null stays null, and string concatenation then writes the text null into the
		// literal.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Called at the start of almost every query, so a connection closed by closeDatabase is
	 * reopened on the next call. When external storage is not mounted it does nothing and mDB
	 * keeps its previous value.
	 */
	private void openDB() {

		if (isSDCard() && (mDB == null || !mDB.isOpen())) {
			mDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		}
	}
	
	/**
	 * Resetting mDB to null after closing is what makes the next openDB call open a fresh
	 * connection.
	 */
	public void closeDatabase(){
		if(mDB != null && mDB.isOpen()){
			mDB.close();
			mDB = null;
		}
	}

	private boolean isSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns every non-deleted standard, or null instead of an empty cursor; a non-null result is
	 * owned and closed by the caller.
	 */
	public Cursor getStandardCursor() {

		openDB();
		String sql = "select * from " + T_STANDARD + " where isdelete = 0";
		Cursor cursor = mDB.rawQuery(sql, null);
		// An empty cursor is closed here and replaced by null, so callers test for null rather
		// than for a zero count.
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) cursor.close();
			cursor = null;
		}
		return cursor;
	}

	/**
	 * Forced, non-deleted chapters of the standard in ordered sequence, or null when there are
	 * none.
	 */
	public Cursor getForcedChapterCursor(String standard_id) {
		
		openDB();
		String sql = "select * from " + T_CHAPTER + " where standard_id = ? and isforced = 1 and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[]{standard_id});
		if(cursor == null || cursor.getCount() <=0 ){
			if(cursor != null) cursor.close();
			cursor = null;
		}
		return cursor;
	}
	/**
	 * isForced 1 lists only forced chapters and 2 lists all chapters; any other value runs no
	 * query and returns an empty list. Chapters whose name is null, empty or the literal '略' are
	 * left out, so the menu only holds named headings.
	 */
	public List<LeftMenuItem> getLeftMenuItems(String standard_id, int isForced){
		openDB();
		List<LeftMenuItem> leftMenuItems = new ArrayList<LeftMenuItem>();
		Cursor cursor = null;
		String sql;
		if(isForced == 1){
			sql= " select * from " + T_CHAPTER + " where isforced = ? and standard_id = ? and name is not null and name != '' and name != '略'   and isdelete = 0 order by ordered ";
			cursor = mDB.rawQuery(sql, new String[]{String.valueOf(isForced), standard_id});
		}else if(isForced == 2){
			sql= " select * from " + T_CHAPTER + " where standard_id = ? and name is not null and name != '' and name != '略'  and isdelete = 0 order by ordered ";
			cursor = mDB.rawQuery(sql, new String[]{standard_id});
		}
		if(cursor != null){
			if(cursor.moveToFirst()){
				int i = 0;
				do{
					LeftMenuItem leftMenuItem = new LeftMenuItem();
					leftMenuItem.setId(getString(cursor, "_id"));
					String name = getString(cursor, "name");
					String serialnumber = getString(cursor, "serialnumber");
					// The label is the serial number directly followed by the name, with no
					// separator: serialnumber 3.1 and name X give 3.1X. A missing part adds
					// nothing.
					leftMenuItem.setName((TextUtils.isEmpty(serialnumber) ? "" : serialnumber) + (TextUtils.isEmpty(name) ? "": name));
					// Position is the 0-based index in this filtered list, while sortNum keeps the
					// chapter's ordered value. The two differ once unnamed chapters are skipped:
					// if ordered 1 is unnamed, ordered 2 gets position 0.
					leftMenuItem.setPosition(i);
					leftMenuItem.setSortNum(getInt(cursor, "ordered"));
					leftMenuItems.add(leftMenuItem);
					i++;
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return leftMenuItems;
	}
	
	/**
	 * Full chapter beans for the standard's forced chapters in ordered sequence; an empty list
	 * when none match.
	 */
	public List<B_T_Chapter> getForcedChaptersByStaId(String standard_id) {
		openDB();
		List<B_T_Chapter> chapters= new ArrayList<B_T_Chapter>();
		String sql = "select * from " + T_CHAPTER + " where standard_id = ? and isforced = 1 and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql,new String[]{standard_id});
		if(cursor!=null ){
			if(cursor.moveToFirst()){
				do {
					B_T_Chapter chapter = new B_T_Chapter();
					chapter.setId(cursor.getString(cursor.getColumnIndex("_id")));
					chapter.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
					chapter.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
					chapter.setEncryptState(cursor.getInt(cursor.getColumnIndex("encryptState")));
					byte[] brief = cursor.getBlob(cursor.getColumnIndex("brief"));
					byte[] caption = cursor.getBlob(cursor.getColumnIndex("caption"));
					byte[] content = cursor.getBlob(cursor.getColumnIndex("content"));
					// encryptState 2 marks chapters whose brief, caption and content blobs are
					// stored encoded; any other state uses the bytes as read.
					if (chapter.getEncryptState() == 2) {
						brief = DecodeUtil.decodeToByte(brief);
						caption = DecodeUtil.decodeToByte(caption);
						content = DecodeUtil.decodeToByte(content);
					}
					// brief becomes a String through the platform default charset, while caption
					// and content stay byte arrays.
					chapter.setBrief(new String(brief));
					chapter.setCaption(caption);
					chapter.setContent(content);
					chapter.setName(cursor.getString(cursor.getColumnIndex("name")));
					chapter.setForced(cursor.getInt(cursor.getColumnIndex("isforced")) == 1);
					chapter.setOrdered(cursor.getInt(cursor.getColumnIndex("ordered")));
					chapter.setChapterType(cursor.getInt(cursor.getColumnIndex("chapterType")));
					chapters.add(chapter);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return chapters;
	}

	/**
	 * startIndex and endIndex are ordered values, not row positions, and between is inclusive.
	 * Bounds 10 and 19 return the chapters numbered 10 through 19; numbers that are deleted or
	 * absent leave gaps rather than pulling in later rows.
	 */
	public List<B_T_Chapter> getChapters(String standard_id, int startIndex, int endIndex) {
		openDB();
		List<B_T_Chapter> chapters = new ArrayList<B_T_Chapter>();
		String sql = " select * from " + T_CHAPTER + " where isdelete = 0 and standard_id = ?  and ordered between " + startIndex + " and " + endIndex + " order by ordered ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					B_T_Chapter chapter = new B_T_Chapter();
					chapter.setId(cursor.getString(cursor.getColumnIndex("_id")));
					chapter.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
					chapter.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
					chapter.setEncryptState(cursor.getInt(cursor.getColumnIndex("encryptState")));
					byte[] brief = cursor.getBlob(cursor.getColumnIndex("brief"));
					byte[] caption = cursor.getBlob(cursor.getColumnIndex("caption"));
					byte[] content = cursor.getBlob(cursor.getColumnIndex("content"));
					if (chapter.getEncryptState() == 2) {
						brief = DecodeUtil.decodeToByte(brief);
						caption = DecodeUtil.decodeToByte(caption);
						content = DecodeUtil.decodeToByte(content);
					}
					chapter.setBrief(new String(brief));
					chapter.setCaption(caption);
					chapter.setContent(content);
					chapter.setName(cursor.getString(cursor.getColumnIndex("name")));
					chapter.setForced(cursor.getInt(cursor.getColumnIndex("isforced")) == 1);
					chapter.setOrdered(cursor.getInt(cursor.getColumnIndex("ordered")));
					chapter.setChapterType(cursor.getInt(cursor.getColumnIndex("chapterType")));
					chapters.add(chapter);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return chapters;
	}
	/**
	 * 根据标准id和当前显示的条文id、搜索点击, 获取条文列表
	 * @param standard_id
	 * @param isCatalog  1: 跳转目录   2：搜索列表项点击
	 * @param isPullDown  1: 下拉刷新   2：上拉加载
	 * @return
	 */
	public List<B_T_Chapter> getChaptersBySid(String standard_id, String chapterId, int isCatalog, int isPullDown, int pageCount) {
		// Every branch first loads the standard's ordered chapter ids and finds chapterId's
		// position, then reads pageCount chapters relative to that position. isCatalog 1 starts at
		// the chapter itself. isCatalog 2 with isPullDown 1 reads the page before it, and with
		// isPullDown 2 the page after it. Any other combination leaves cursor null and returns an
		// empty list.
		List<B_T_Chapter> chapters = new ArrayList<B_T_Chapter>();
		openDB();
		Cursor cursor = null;
		String sql;
		if (isCatalog == 1) {
			sql = " select _id from " + T_CHAPTER + " where isdelete = 0  and standard_id = ? order by ordered ";
			cursor = mDB.rawQuery(sql, new String[] { standard_id });
			
			int index = 0;
			if (cursor != null) {
				List<String> ids = new ArrayList<String>();
				if (cursor.moveToFirst()) {
					do {
						String id = this.getString(cursor, "_id");
						ids.add(id);
					} while (cursor.moveToNext());
					// indexOf gives the chapter's 0-based position in the same sequence the page
					// query uses, so it can serve directly as a row offset. With ids a, b, c, d, e
					// and chapterId c, index is 2.
					index = ids.indexOf(chapterId);
				}
				cursor.close();
				ids.clear();
			}
			// The page starts at the chapter itself: index 2 with pageCount 2 returns c and d.
			sql = " select * from " + T_CHAPTER + " where isdelete = 0 and standard_id = ?  order by ordered limit " + pageCount + " offset " + index;
			cursor =  mDB.rawQuery(sql, new String[] { standard_id });
		} else if (isCatalog == 2) {
			if(isPullDown == 1){
				sql = " select _id from " + T_CHAPTER + " where isdelete = 0  and standard_id = ? order by ordered ";
				cursor = mDB.rawQuery(sql, new String[] { standard_id });
				
				int index = 0;
				if (cursor != null) {
					List<String> ids = new ArrayList<String>();
					if (cursor.moveToFirst()) {
						do {
							String id = this.getString(cursor, "_id");
							ids.add(id);
						} while (cursor.moveToNext());
						index = ids.indexOf(chapterId);
					}
					cursor.close();
					ids.clear();
				}
				
				// Pull-down reads the rows just before the chapter. Index 5 with pageCount 2 gives
				// offset 3 and returns positions 3 and 4. Index 1 is under a full page, so limit 1
				// returns only position 0.
				if(index >= pageCount){
				sql = " select * from " + T_CHAPTER + " where isdelete = 0 and standard_id = ?  order by ordered limit " + pageCount + " offset " + (index - pageCount);
				}else{
					sql = " select * from " + T_CHAPTER + " where isdelete = 0 and standard_id = ?  order by ordered limit " + index;
				}
				cursor =  mDB.rawQuery(sql, new String[] { standard_id });
			}else if(isPullDown == 2){
				sql = " select _id from " + T_CHAPTER + " where isdelete = 0  and standard_id = ? order by ordered ";
				cursor = mDB.rawQuery(sql, new String[] { standard_id });
				
				int index = 0;
				if (cursor != null) {
					List<String> ids = new ArrayList<String>();
					if (cursor.moveToFirst()) {
						do {
							String id = this.getString(cursor, "_id");
							ids.add(id);
						} while (cursor.moveToNext());
						index = ids.indexOf(chapterId);
					}
					cursor.close();
					ids.clear();
				}
				// Pull-up skips the chapter itself: index 2 with pageCount 2 gives offset 3 and
				// returns d and e.
				sql = " select * from " + T_CHAPTER + " where isdelete = 0 and standard_id = ?  order by ordered limit " + pageCount + " offset " + (index + 1);
				cursor =  mDB.rawQuery(sql, new String[] { standard_id });
			}
			
			
		}
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					B_T_Chapter chapter = new B_T_Chapter();
					chapter.setId(cursor.getString(cursor.getColumnIndex("_id")));
					chapter.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
					chapter.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
					chapter.setEncryptState(cursor.getInt(cursor.getColumnIndex("encryptState")));
					byte[] brief = cursor.getBlob(cursor.getColumnIndex("brief"));
					byte[] caption = cursor.getBlob(cursor.getColumnIndex("caption"));
					byte[] content = cursor.getBlob(cursor.getColumnIndex("content"));
					if (chapter.getEncryptState() == 2) {
						brief = DecodeUtil.decodeToByte(brief);
						caption = DecodeUtil.decodeToByte(caption);
						content = DecodeUtil.decodeToByte(content);
					}
					chapter.setBrief(new String(brief));
					chapter.setCaption(caption);
					chapter.setContent(content);
					chapter.setName(cursor.getString(cursor.getColumnIndex("name")));
					chapter.setForced(cursor.getInt(cursor.getColumnIndex("isforced")) == 1);
					chapter.setOrdered(cursor.getInt(cursor.getColumnIndex("ordered")));
					chapter.setChapterType(cursor.getInt(cursor.getColumnIndex("chapterType")));
					// A chapter with a real name starts a section and is marked first. A real name
					// is one that is not empty, not '略' and not the text null.
					if(!TextUtils.isEmpty(chapter.getName()) && !"略".equals(chapter.getName()) && !"null".equals(chapter.getName())){
						chapter.setFirst(true);
					}
					chapters.add(chapter);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// After all rows are read, each chapter just before a first chapter is marked last,
		// closing the previous section. Names X, empty, Y set first on positions 0 and 2 and last
		// on position 1.
		for(int i = 0; i < chapters.size(); i ++){
			B_T_Chapter chapter = chapters.get(i);
			if(chapter.isFirst() && i > 0){
				chapters.get(i - 1).setLast(true);
			}
		}
		// The final chapter of the page is always marked last, whether or not the next page
		// continues its section.
		if(!chapters.isEmpty()){
			chapters.get(chapters.size() - 1).setLast(true);
		}
		return chapters;
	}

	/**
	 * The aggregate column is named by its expression text, so the helper finds it under
	 * max(ordered); the result is 0 when the cursor has no row.
	 */
	public int getMaxOrdered(String standard_id) {
		openDB();
		int maxOrdered = 0;
		String sql = " select max(ordered) from " + T_CHAPTER + " where standard_id = ? and isdelete = 0 ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{standard_id});
		if(cursor!=null && cursor.moveToFirst()){
			maxOrdered = getInt(cursor, "max(ordered)");
		}
		if(cursor!=null) cursor.close();
		return maxOrdered;
	}
	/**
	 * Mirror of getMaxOrdered; the column is looked up by the text min(ordered).
	 */
	public int getMinOrdered(String standard_id){
		openDB();
		int minOrdered = 0;
		String sql = " select min(ordered) from " + T_CHAPTER + " where standard_id = ? and isdelete = 0 ";
		Cursor cursor =mDB.rawQuery(sql, new String[]{standard_id});
		if(cursor!=null && cursor.moveToFirst()){
			minOrdered = getInt(cursor, "min(ordered)");
		}
		if(cursor!=null) cursor.close();
		return minOrdered;
	}
	
	/**
	 * Counts every non-deleted chapter of the standard, with no isforced filter, and returns the
	 * total boxed as a Long.
	 */
	public Long getForcedChapterCounts(String standard_id) {
		
		openDB();
		Cursor tempCursor = mDB.query(T_CHAPTER,new String[]{"count(*)"} , "standard_id = ? and isdelete = 0", new String[]{standard_id}, null, null, null, null);
		tempCursor.moveToFirst();
		Long counts = Long.valueOf(tempCursor.getLong(0));
		tempCursor.close();
		return counts;

	}

	/**
	 * Pages hold 20 chapters and are 1-based. pageNums 3 gives start 40 and the limit clause
	 * 40,20, while pageNums 1 or lower clamps start to 0. Empty results become null.
	 */
	public Cursor getChapterCursor(String standard_id,int pageNums) {
		
		int counts = 20;
		openDB();
		int start = 0;
		if((pageNums - 1)*counts > 0){
			start = (pageNums - 1)*counts;
		}
		Cursor cursor = mDB.query(T_CHAPTER, new String[]{"*"}, "standard_id = ? and isdelete = 0 ", new String[]{standard_id}, null, null, "ordered",  start + ","+ counts);
		if(cursor==null || cursor.getCount()<=0){
			if(cursor != null) cursor.close();
			cursor = null;
		}
		return cursor;
	}
	/**
	 * Only chapters linked through t_chapter_item appear. When itemIds is non-empty it goes
	 * unquoted into the IN list, so it must already be a comma-separated SQL list such as
	 * getTchapterItemId returns. group by B._id keeps one row per chapter linked to several items,
	 * and pageNums 2 gives offset 20.
	 */
	public Cursor getChaptersCursor(String standard_id,String itemIds,int pageNums) {
		
		String sql;
		int counts = 20;
		openDB();
		if (TextUtils.isEmpty(itemIds)) {
			sql = "select B.* from " + T_CHAPTER_ITEM+ " A , "  + T_CHAPTER 
					+ " B where A.chapter_id = B._id and B.standard_id = ?  and A.IsDelete = 0 and B.isdelete = 0  group by B._id order by B.ordered  limit " + counts + " offset " +(pageNums - 1)*counts;
		}else {
			sql = "select B.* from " + T_CHAPTER_ITEM
					+ " A , " + T_CHAPTER
					+ " B where A.chapter_id = B._id and B.standard_id = ?  and A.item_id in (" + itemIds
					+ ") and A.IsDelete = 0 and B.isdelete = 0  group by B._id order by B.ordered  limit " + counts + " offset " +(pageNums - 1)*counts;
		}
		Cursor cursor = mDB.rawQuery(sql, new String[]{standard_id});
		if(cursor==null || cursor.getCount()<=0){
			if(cursor != null) cursor.close();
			cursor = null;
		}
		return cursor;
	}
	/**
	 * Forced-only item filter with 20-row pages. Here itemIds is always spliced into the IN list,
	 * with no empty check.
	 */
	public Cursor getFcChaptersCursor(String standard_id,String itemIds,int pageNum) {
		
		String sql;
		openDB();
		int count = 20;
		sql = "select B.* from " + T_CHAPTER_ITEM
				+ " A , " + T_CHAPTER
				+ " B where A.chapter_id = B._id and B.standard_id = ?  and A.item_id in (" + itemIds
				+ ") and A.IsDelete = 0 and B.isdelete = 0 and B.isforced = '1'  group by B._id order by B.ordered  limit "+ count + " offset " + (pageNum - 1)*count;
		Cursor cursor = mDB.rawQuery(sql, new String[]{standard_id});
		if(cursor==null || cursor.getCount()<=0){
			if(cursor != null) cursor.close();
			cursor = null;
		}
		return cursor;
	}
	/**
	 * Same join as the item-filtered overload but with no item restriction, so any chapter with at
	 * least one non-deleted link qualifies. Page 1 starts at offset 0.
	 */
	public Cursor getChaptersCursor(String standard_id,int pageNums) {
		
		String sql;
		int counts = 20;
		openDB();
		sql = "select B.* from " + T_CHAPTER_ITEM+ " A , "  + T_CHAPTER 
				+ " B where A.chapter_id = B._id and B.standard_id = ?  and A.IsDelete = 0 and B.isdelete = 0  group by B._id order by B.ordered  limit " + counts + " offset " + (pageNums - 1)*counts;
		Cursor cursor = mDB.rawQuery(sql, new String[]{standard_id});
		if(cursor==null || cursor.getCount()<=0){
			if(cursor != null) cursor.close();
			cursor = null;
		}
		return cursor;
	}
	
	/**
	 * Returns 0 when no cursor comes back; otherwise the count of non-deleted chapters of the
	 * standard.
	 */
	public int getChapterCounts(String standard_id) {
		openDB();
		String sql = "select count(*) from " + T_CHAPTER + " where standard_id = ? and isdelete = 0";
		Cursor cursor = mDB.rawQuery(sql, new String[]{standard_id});
		int counts = 0;
		if(cursor!=null){
			if(cursor.moveToFirst()){
				counts = cursor.getInt(0);
			}	
			cursor.close();
		}
		return counts;
	}

	/**
	 * True when at least one non-forced, non-deleted chapter exists for the standard; the count
	 * variable only records whether a first row was found.
	 */
	public boolean isChaptersDownloaded_old(String standard_id) {
		
		openDB();
		boolean b = false;
		int count = 0;
		String sql = "select * from " + T_CHAPTER + " where standard_id = ? and isforced = 0 and isdelete = 0 limit 1 offset 0";
		Cursor cursor = mDB.rawQuery(sql, new String[]{standard_id});
		if(cursor != null){
			if(cursor.moveToFirst()){
				count = 1;
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		b = (count > 0 ? true:false);
		return b;
		
	}
	/**
	 * Reads the standard's row in download_history from the separate DownloadDB store. finish 1
	 * means true; any other value, or no row, gives false.
	 */
	public Boolean getDownloadState(String standardId){
		Boolean download = false;
		Cursor c = DownloadDB.getInstance(context).open().rawQuery("select finish from download_history where standard_id=? ", new String[]{standardId});
		if(c != null && c.moveToFirst()){
			int finish = c.getInt(0);
			if(finish == 1){
				download = true;
			}else{
				download = false;
			}
		}
		c.close();
		return download;
	}
	
	/**
	 * copyChapterDB and deleteChapter add and remove exactly the non-forced rows. One such row is
	 * therefore taken to mean the standard's full text is present, and limit 0,1 stops at the
	 * first match.
	 */
	public boolean isChaptersDownloaded(String standard_id) {
		boolean isDownload = false;
		openDB();
		String sql = "select * from " + T_CHAPTER + " where standard_id = ? and isforced = 0 and isdelete = 0 limit 0,1";
		Cursor cursor = mDB.rawQuery(sql, new String[]{standard_id});
		if(cursor != null){
			if(cursor.getCount() > 0){
				isDownload = true;
			}
			cursor.close();
		}
		return isDownload;
	}

	/**
	 * 获取一级分类
	 * 
	 * @param category
	 * @param areaId
	 * @param project_type
	 * @return
	 */
	public List<B_T_CheckItem> getB_T_checkItems(int category, String areaId, String project_type) {

		// Builds a two-level tree. Rows with pid '0' become level-1 roots and rows whose parent is
		// a root become level-2 children. Both levels must match category and project_type and
		// pass the area filter.
		List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>(); // 一级菜单
		List<B_T_CheckItem> secondItems = new ArrayList<B_T_CheckItem>(); // 所有二级
		openDB();

		// An item applies when its areaid equals areaId or is null, unless areaId occurs anywhere
		// in its areaid_del text. The test is a LIKE substring match on that column.
		String sql = "select _id, pid, name, encryptState from " + T_ITEM + " where (pid in (select _id from t_item where pid = '0') or pid = '0') "
				+ " and category = ? and (areaid = '" + escapeSql(areaId) + "' or areaid is null) and (areaid_del is null or areaid_del not like '%" + escapeSql(areaId) + "%') and project_type = ? and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { String.valueOf(category), project_type });
		if (cursor != null && cursor.moveToFirst()) {
			do {
				B_T_CheckItem item = new B_T_CheckItem();
				item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
				item.setPid(cursor.getString(cursor.getColumnIndex("pid")));
				int encrypt_state = cursor.getInt(cursor.getColumnIndex("encryptState"));
				// encryptState 0 stores the name as plain text and 1 stores it encoded; for any
				// other value the name is left unset.
				if (encrypt_state == 0) {
					item.setName(cursor.getString(cursor.getColumnIndex("name")));
				} else if (encrypt_state == 1) {
					item.setName(DecodeUtil.decode(cursor.getString(cursor.getColumnIndex("name")).getBytes()));
				}
				item.setCategory(category);
				if ("0".equals(item.getPid())) { // 添加主分类一级
					item.setLevel(1);
					checkItems.add(item);
				} else { // 添加主分类二级
					item.setLevel(2);
					secondItems.add(item);
				}
			} while (cursor.moveToNext());
		}
		if (null != cursor)
			cursor.close();
		// Children are matched to roots in memory, so a level-2 row whose root was filtered out is
		// dropped. Each child gets subCount, the number of its own filtered children, instead of a
		// child list, and that costs one count query per child.
		for (B_T_CheckItem firstItem : checkItems) {
			String id = firstItem.get_id();
			List<B_T_CheckItem> items = new ArrayList<B_T_CheckItem>();
			for (B_T_CheckItem secondItem : secondItems) {
				if (id.equals(secondItem.getPid())) {
					secondItem.setFirst_id(firstItem.get_id());
					secondItem.setFirst_name(firstItem.getName());
					secondItem.subCount = this.getThirdCheckItemsCount(secondItem.get_id(), areaId);
					items.add(secondItem);
				}
			}
			firstItem.setCheckItems(items);// 设置目录下的条目
		}

		return checkItems;
	}

	/**
	 * 获取标准所属地区的特有分类
	 * 
	 * @param areaId
	 *            所属地区
	 * @param project_type
	 *            所属项目类型
	 * @return
	 */

	public List<B_T_CheckItem> getOutsideCheckItems(String areaId, String project_type) {
		// Lists the children of the root item named '室外工程' that pass the area and project-type
		// filters. Each becomes a level-2 item with its full third-level list attached.
		List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();
		openDB();
		String sql = "select * from t_item where pid = ( select _id from t_item where  name = '室外工程' and pid = '0') and (areaid = '" + escapeSql(areaId) + "' or areaid is null) "
				+ "and (areaid_del is null or areaid_del not like '%" + escapeSql(areaId) + "%') "
				+ "and project_type = ? and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { project_type });
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem item = new B_T_CheckItem();
				item.set_id(this.getString(cursor, "_id"));
				item.setPid(this.getString(cursor, "pid"));
				int encrypt_state = getInt(cursor, "encryptState");
				if (encrypt_state == 0) {
					item.setName(this.getString(cursor, "name"));
				} else if (encrypt_state == 1) {
					item.setName(DecodeUtil.decode(this.getString(cursor, "name").getBytes()));
				}
				// Category is taken from each row here, not fixed. first_id is the row's own pid,
				// which is the root found by the subquery.
				item.setCategory(this.getInt(cursor, "category"));
				item.setFirst_id(this.getString(cursor, "pid"));
				item.setFirst_name("室外工程");
				item.setLevel(2);
				List<B_T_CheckItem> items = this.getThirdCheckItems(item.get_id(), areaId);
				item.setCheckItems(items);
				checkItems.add(item);
			} while (cursor.moveToNext());
		}
		if (null != cursor)
			cursor.close();
		return checkItems;
	}

	/**
	 * Counts the children of pid that pass the area filter; the trailing order by has no effect on
	 * a count.
	 */
	public int getThirdCheckItemCount(String pid, String areaId) {
		openDB();
		int count = 0;
		String sql = " select count(*) from t_item where pid = ? and (areaid = '" + escapeSql(areaId) + "' or areaid is null) and (areaid_del is null or areaid_del not like '%" + escapeSql(areaId)
				+ "%') and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { pid });
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}
		if (null != cursor)
			cursor.close();
		return count;
	}

	/**
	 * Returns the filtered children of pid as level-3 items. Each carries the id and name of its
	 * parent as the second fields and of its grandparent as the first fields.
	 */
	public List<B_T_CheckItem> getThirdCheckItems(String pid, String areaId) {
		openDB();
		List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();
		String sql = "select _id, pid, name, encryptState from " + T_ITEM + " where pid = ? and (areaid = '" + escapeSql(areaId) + "' or areaid is null) and (areaid_del is null or areaid_del not like '%"
				+ escapeSql(areaId) + "%') and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { pid });
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem thirdItem = new B_T_CheckItem();
				thirdItem.set_id(cursor.getString(cursor.getColumnIndex("_id")));
				thirdItem.setPid(cursor.getString(cursor.getColumnIndex("pid")));
				int state = cursor.getInt(cursor.getColumnIndex("encryptState"));
				if (state == 0) {
					thirdItem.setName(cursor.getString(cursor.getColumnIndex("name")));
				} else if (state == 1) {
					thirdItem.setName(DecodeUtil.decode(cursor.getString(cursor.getColumnIndex("name")).getBytes()));
				}
				// Both lookups depend only on pid, not on the current row, so every child in this
				// loop receives the same second and first fields.
				Cursor cursor_1 = mDB.rawQuery("select name from " + T_ITEM + " where _id = ?", new String[] { pid });
				Cursor cursor_2 = mDB.rawQuery("select _id, name from " + T_ITEM + " where _id = (select pid from " + T_ITEM + " where _id = ?)", new String[] { pid });

				cursor_1.moveToFirst();
				// Third-level items always get category 0, whatever the row holds.
				thirdItem.setCategory(0);
				thirdItem.setLevel(3);
				if (null != cursor_2 && cursor_2.getCount() > 0) {
					cursor_2.moveToFirst();
					thirdItem.setFirst_id(cursor_2.getString(0));
					thirdItem.setFirst_name(cursor_2.getString(1));
				}
				thirdItem.setSecond_id(pid);
				if (null != cursor_1 && cursor_1.getCount() > 0) {
					cursor_1.moveToFirst();
					thirdItem.setSecond_id(pid);
					thirdItem.setSecond_name(cursor_1.getString(0));
				}
				checkItems.add(thirdItem);
				if (null != cursor_1)
					cursor_1.close();
				if (null != cursor_2)
					cursor_2.close();
			} while (cursor.moveToNext());
		}
		if (null != cursor)
			cursor.close();
		return checkItems;
	}

	/**
	 * Yields the same count as getThirdCheckItemCount. The encryptState alias on count(*) does not
	 * matter because the value is read by index 0.
	 */
	public int getThirdCheckItemsCount(String pid, String areaId) {
		openDB();
		int count = 0;
		String sql = "select count(*) encryptState from " + T_ITEM + " where pid = ? and (areaid = '" + escapeSql(areaId) + "' or areaid is null) and (areaid_del is null or areaid_del not like '%" + escapeSql(areaId)
				+ "%') and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { pid });
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}
		if (null != cursor)
			cursor.close();
		return count;
	}

	/**
	 * 获取1、2、3级别的所有项目
	 * 
	 * @param category
	 * @param areaId
	 * @param project_type
	 * @return
	 */
	public List<B_T_CheckItem> getAllLevelCheckItems(int category, String areaId, String project_type) {

		// Same query and level-1/level-2 split as getB_T_checkItems, but each level-2 item
		// receives its full third-level list from getThirdCheckItems instead of a count.
		List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>(); // 一级菜单
		List<B_T_CheckItem> secondItems = new ArrayList<B_T_CheckItem>(); // 所有二级
		openDB();

		String sql = "select _id, pid, name, encryptState from " + T_ITEM + " where (pid in (select _id from t_item where pid = '0') or pid = '0') "
				+ " and category = ? and (areaid = '" + escapeSql(areaId) + "' or areaid is null) and (areaid_del is null or areaid_del not like '%" + escapeSql(areaId) + "%') and project_type = ? and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { String.valueOf(category), project_type });
		if (cursor != null && cursor.moveToFirst()) {
			do {
				B_T_CheckItem item = new B_T_CheckItem();
				item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
				item.setPid(cursor.getString(cursor.getColumnIndex("pid")));
				int encrypt_state = cursor.getInt(cursor.getColumnIndex("encryptState"));
				if (encrypt_state == 0) {
					item.setName(cursor.getString(cursor.getColumnIndex("name")));
				} else if (encrypt_state == 1) {
					item.setName(DecodeUtil.decode(cursor.getString(cursor.getColumnIndex("name")).getBytes()));
				}
				item.setCategory(category);
				if ("0".equals(item.getPid())) { // 添加主分类一级
					item.setLevel(1);
					checkItems.add(item);
				} else { // 添加主分类二级
					item.setLevel(2);
					secondItems.add(item);
				}
			} while (cursor.moveToNext());
		}
		if (null != cursor)
			cursor.close();
		for (B_T_CheckItem firstItem : checkItems) {
			String id = firstItem.get_id();
			List<B_T_CheckItem> items = new ArrayList<B_T_CheckItem>();
			for (B_T_CheckItem secondItem : secondItems) {
				if (id.equals(secondItem.getPid())) {
					secondItem.setFirst_id(firstItem.get_id());
					secondItem.setFirst_name(firstItem.getName());
					List<B_T_CheckItem> thirdItems = this.getThirdCheckItems(secondItem.get_id(), areaId);
					secondItem.setCheckItems(thirdItems);
					items.add(secondItem);
				}
			}
			firstItem.setCheckItems(items);// 设置目录下的条目
		}

		return checkItems;
	}

	/**
	 * 获取所有条目
	 * 
	 * @param pid
	 * @return
	 */
	public List<B_T_CheckItem> getB_T_checkItems(String pid) {
		// Direct children of pid with no area or project-type filter; names are decoded the same
		// way as in the tree builders.
		List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();
		openDB();
		String sql = "select * from " + T_ITEM + " where pid = ? and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { pid });
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem checkItem = new B_T_CheckItem();
				checkItem.set_id(cursor.getString(cursor.getColumnIndex("_id")));
				checkItem.setPid(cursor.getString(cursor.getColumnIndex("pid")));
				int encrypt_state = cursor.getInt(cursor.getColumnIndex("encryptState"));
				if (encrypt_state == 0) {
					checkItem.setName(cursor.getString(cursor.getColumnIndex("name")));
				} else if (encrypt_state == 1) {
					checkItem.setName(DecodeUtil.decode(cursor.getString(cursor.getColumnIndex("name")).getBytes()));
				}
				checkItems.add(checkItem);
			} while (cursor.moveToNext());
		}
		if (null != cursor)
			cursor.close();
		return checkItems;
	}

	/**
	 * 获取条目cursor
	 * 
	 * @param pid
	 * @return
	 */
	public Cursor getB_T_checkItemsCursor(String pid) {
		// Same rows as getB_T_checkItems(pid) but as a raw cursor; returns null when empty.
		openDB();
		String sql = "select * from " + T_ITEM + " where pid = ? and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { pid });
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) cursor.close();
			cursor = null;
		}

		return cursor;

	}

	/**
	 * 获取条目cursor count
	 * 
	 * @param pid
	 * @return
	 */
	public int getB_T_checkItemsCount(String pid) {
		// Counts by materializing every matching row and reading getCount, returning 0 when no
		// cursor comes back.
		openDB();
		String sql = "select * from " + T_ITEM + " where pid = ? and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { pid });
		int count = 0;
		if (null != cursor) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;

	}

	/**
	 * 查找所有地区
	 * 
	 * @return
	 */
	public List<AreaInfo> getAreas() {
		// moveToNext starts from the position before the first row, so the loop visits every row
		// and an empty table gives an empty list.
		List<AreaInfo> areas = new ArrayList<AreaInfo>();
		openDB();
		String sql = "select _id,name from " + T_AREA + " where isdelete = 0";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				AreaInfo area = new AreaInfo();
				area.set_id(cursor.getString(cursor.getColumnIndex("_id")));
				area.setName(cursor.getString(cursor.getColumnIndex("name")));
				areas.add(area);
			}
			cursor.close();
		}
		return areas;
	}
	
	/**
	 * 国际标准等级分类名称及id
	 */
	public List<InternationalLevelInfo> getInternationalLevelInfo(int levelId){
		// levelId is an int, so splicing it into the SQL text cannot break out of the comparison.
		List<InternationalLevelInfo> infos = new ArrayList<InternationalLevelInfo>();
		openDB();
		String sql = "select _id, name, levelid from t_leveldetails where isdelete = 0 and levelid = " + levelId;
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				InternationalLevelInfo info = new InternationalLevelInfo();
				info.set_id(this.getString(cursor, "_id"));
				info.setName(this.getString(cursor, "name"));
				info.setLevelId(this.getString(cursor, "levelid"));
				infos.add(info);
			}
			cursor.close();
		}
		return infos;
	}

	/**
	 * 查找所有地区 并且 该地区下有标准
	 * 
	 * @return
	 */
	public List<AreaInfo> getAreas_InStandard() {
		// Joining areas to standards drops areas that have no standard, and group by A._id
		// collapses an area with several standards into one entry.
		List<AreaInfo> areas = new ArrayList<AreaInfo>();
		openDB();
		String sql = " select A.* from area A , t_standard B where A.isdelete = 0 and A._id = B.area_id group by A._id ";
		Cursor cursor = mDB.rawQuery(sql, null);
		AreaInfo area = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				area = new AreaInfo();
				area.set_id(cursor.getString(cursor.getColumnIndex("_id")));
				area.setName(cursor.getString(cursor.getColumnIndex("name")));
				areas.add(area);
			}
			cursor.close();
		}
		return areas;
	}

	/**
	 * 根据分类id查询标准
	 * 
	 * @return
	 */
	public Cursor findAllStandardByItemId(String itemId , String areaId) {
		// Finds standards linked to itemId through t_standard_item. When areaId is given,
		// standards with no area are kept alongside those of that area. The cursor is returned as
		// is, possibly empty, and must be closed by the caller.
		Cursor cursor = null;
		openDB();
		String sql;
		if(!TextUtils.isEmpty(areaId)){
			sql = "select A.* from " + T_STANDARD + " A, " + T_STANDARD_ITEM
					+ " B where A._id = B.standard_id  and B.item_id = ? and (A.area_id is null or A.area_id = '"+escapeSql(areaId)+"') and A.isdelete = 0 and B.IsDelete = 0";
		}else {
			sql = "select A.* from " + T_STANDARD + " A, " + T_STANDARD_ITEM
					+ " B where A._id = B.standard_id  and B.item_id = ? and A.isdelete = 0 and B.IsDelete = 0";
		}
		cursor = mDB.rawQuery(sql, new String[] {itemId});
		return cursor;
	}
	/**
	 * Name and parent id of one non-deleted item; the caller closes the cursor.
	 */
	public Cursor getStandardCheckItem(String id){
		String sql = "select name, pid from " + T_ITEM + " where _id = ? and isdelete = 0";
		openDB();
		return mDB.rawQuery(sql, new String[]{id});
	}

	/**
	 * 获取项目类型
	 * 
	 * @return
	 */
	public List<Category> getProjectType() {
		// Returns null only when no cursor comes back; otherwise a list, possibly empty, in
		// sortnum order. This table's key column is read as id, not _id.
		List<Category> projectType = null;
		openDB();
		String sql = "select id,name from " + T_PROJECT_TYPE + " where isdelete = 0 order by sortnum asc";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null) {
			projectType = new ArrayList<Category>();
			while (cursor.moveToNext()) {
				Category category = new Category();
				category.setId(cursor.getString(cursor.getColumnIndex("id")));
				category.setName(cursor.getString(cursor.getColumnIndex("name")));
				projectType.add(category);
			}
			cursor.close();
		}
		return projectType;
	}

	/**
	 * 获取服务对象
	 * 
	 * @return
	 */
	public List<Category> getSeviceOb() {
		// Same shape as getProjectType, keyed by _id: null without a cursor, else a possibly empty
		// list in sortnum order.
		List<Category> serviceOb = null;
		openDB();
		String sql = "select _id,name from " + T_SERVICEOB + " where isdelete = 0 order by sortnum asc";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null) {
			serviceOb = new ArrayList<Category>();
			while (cursor.moveToNext()) {
				Category category = new Category();
				category.setId(cursor.getString(cursor.getColumnIndex("_id")));
				category.setName(cursor.getString(cursor.getColumnIndex("name")));
				serviceOb.add(category);
			}
			cursor.close();
		}
		return serviceOb;
	}

	/**
	 * 获取专业类别
	 * 
	 * @return
	 */
	public List<Category> getSpeciality(String project_type) {
		// Specialties of one project type in sortnum order; returns null only when no cursor comes
		// back.
		List<Category> speciality = null;
		openDB();
		String sql = "select * from " + T_SPECIALITY + " where project_type = ? and isdelete = 0 order by sortnum asc";
		Cursor cursor = mDB.rawQuery(sql, new String[] { project_type });
		if (cursor != null) {
			speciality = new ArrayList<Category>();
			while (cursor.moveToNext()) {
				Category category = new Category();
				category.setId(cursor.getString(cursor.getColumnIndex("_id")));
				category.setName(cursor.getString(cursor.getColumnIndex("name")));
				speciality.add(category);
			}
			cursor.close();
		}
		return speciality;
	}

	/**
	 * 获取业务类别
	 * 
	 * @return
	 */
	public List<Category> getBusCategory(String project_type, String specialty_id, String serviceObj_id) {
		// All three ids must match exactly; the result is null without a cursor, else a possibly
		// empty list in sortnum order.
		List<Category> busCategory = null;
		openDB();
		String sql = "select _id,name from " + T_BUS_CAT + " where project_type = ? and specialty_id = ? and serviceObj_id = ? and isdelete = 0 order by sortnum asc";
		Cursor cursor = mDB.rawQuery(sql, new String[] { project_type, specialty_id, serviceObj_id });
		if (cursor != null) {
			busCategory = new ArrayList<Category>();
			while (cursor.moveToNext()) {
				Category category = new Category();
				category.setId(cursor.getString(cursor.getColumnIndex("_id")));
				category.setName(cursor.getString(cursor.getColumnIndex("name")));
				busCategory.add(category);
			}
			cursor.close();
		}
		return busCategory;
	}

	public Cursor getChapterCursor(String standard_id, String itemIds, int isForced) {
		String sql = "";
		openDB();
		// Only a null itemIds skips the item join. An empty string still goes into the IN clause,
		// unlike getChapterBySId, which tests with isEmpty. isForced 1 keeps forced chapters only
		// and 0 keeps all.
		if (null == itemIds) {
			if (isForced == 1) {
				sql = "select B.* from " + T_CHAPTER + " B where  B.standard_id = ?  and isforced = " + isForced + " and B.isdelete = 0 group by B._id order by B.ordered";
			} else if (isForced == 0) {
				sql = "select B.* from " + T_CHAPTER + " B where  B.standard_id = ? and B.isdelete = 0  group by B._id order by B.ordered";
			}
		} else {
			if (isForced == 1) {
				sql = "select B.* from " + T_CHAPTER_ITEM + " A , " + T_CHAPTER + " B where A.chapter_id = B._id and B.standard_id = ? "
						+ " and A.item_id in (" + itemIds + ") and isforced = " + isForced + " and A.IsDelete = 0 and B.isdelete = 0 group by B._id order by B.ordered";
			} else if (isForced == 0) {
				sql = "select B.* from " + T_CHAPTER_ITEM + " A , " + T_CHAPTER + " B where A.chapter_id = B._id and B.standard_id = ? "
						+ " and A.item_id in (" + itemIds + ") and A.IsDelete = 0 and B.isdelete = 0 group by B._id order by B.ordered";
			}
		}
		return mDB.rawQuery(sql, new String[] { standard_id });
	}
	
	/**
	 * isForced values other than 0 and 1 leave sql null, and the isEmpty check below then returns
	 * an empty list without querying.
	 */
	public List<B_T_Chapter> getChapterBySId(String standard_id, String itemIds, int isForced) {
		List<B_T_Chapter> list = new ArrayList<B_T_Chapter>();
		openDB();
		String sql = null;
		if (TextUtils.isEmpty(itemIds)) {
			if (isForced == 1) {
				sql = "select B.* from " + T_CHAPTER + " B where  B.standard_id = ?  and isforced = " + isForced + " and B.isdelete = 0 group by B._id order by B.ordered";
			} else if (isForced == 0) {
				sql = "select B.* from " + T_CHAPTER + " B where  B.standard_id = ? and B.isdelete = 0  group by B._id order by B.ordered";
			}
		} else {
			if (isForced == 1) {
				sql = "select B.* from " + T_CHAPTER_ITEM + " A , " + T_CHAPTER + " B where A.chapter_id = B._id and B.standard_id = ? "
						+ " and A.item_id in (" + itemIds + ") and B.isforced = " + isForced + " and A.IsDelete = 0 and B.isdelete = 0 group by B._id order by B.ordered";
			} else if (isForced == 0) {
				sql = "select B.* from " + T_CHAPTER_ITEM + " A , " + T_CHAPTER + " B where A.chapter_id = B._id and B.standard_id = ? "
						+ " and A.item_id in (" + itemIds + ") and A.IsDelete = 0 and B.isdelete = 0 group by B._id order by B.ordered";
			}
		}
		if(!TextUtils.isEmpty(sql)){
			Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				do{
					B_T_Chapter chapter = new B_T_Chapter();
					chapter.setId(cursor.getString(cursor.getColumnIndex("_id")));
					chapter.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
					chapter.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
					int isJM = cursor.getInt(cursor.getColumnIndex("encryptState"));
					chapter.setEncryptState(isJM);
					String Brief ;
					// For encryptState 2, brief is decoded straight to a String by
					// DecodeUtil.decode; otherwise it is built from the raw bytes.
					if(isJM != 2)
					{
						Brief = new String(cursor.getBlob(cursor.getColumnIndex("brief")));
						chapter.setCaption(cursor.getBlob(cursor.getColumnIndex("caption")));
						chapter.setContent(cursor.getBlob(cursor.getColumnIndex("content")));
					}else
					{
						Brief = DecodeUtil.decode(cursor.getBlob(cursor.getColumnIndex("brief")));
						chapter.setCaption(DecodeUtil.decodeToByte(cursor.getBlob(cursor.getColumnIndex("caption"))));
						chapter.setContent(DecodeUtil.decodeToByte(cursor.getBlob(cursor.getColumnIndex("content"))));
					}
					chapter.setBrief(Brief);
					chapter.setName(cursor.getString(cursor.getColumnIndex("name")));
					// Any positive isforced value counts as forced here, while the list readers
					// above test for exactly 1.
					chapter.setForced(cursor.getInt(cursor.getColumnIndex("isforced")) > 0);
					chapter.setOrdered(cursor.getInt(cursor.getColumnIndex("ordered")));
					list.add(chapter);
				}while(cursor.moveToNext());
			}
			if(cursor!=null)
			cursor.close();
		}
		return list;
	}
	/**
	 * 获取所有的强条 并返回 条文集合
	 * @param standard_id
	 * @return
	 */
	public List<B_T_Chapter> getChapterBySId(String standard_id) {
		// Builds beans for every forced chapter of the standard in ordered sequence, decoding the
		// same way as getChapterById.
		List<B_T_Chapter> list = new ArrayList<B_T_Chapter>();
		openDB();
		String sql = "select * from " + T_CHAPTER + " where standard_id = ?  and isforced = '1' and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			do{
				B_T_Chapter chapter = new B_T_Chapter();
				chapter.setId(cursor.getString(cursor.getColumnIndex("_id")));
				chapter.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
				chapter.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
				int isJM = cursor.getInt(cursor.getColumnIndex("encryptState"));
				chapter.setEncryptState(isJM);
				String Brief ;
				if(isJM != 2)
				{
					Brief = new String(cursor.getBlob(cursor.getColumnIndex("brief")));
					chapter.setCaption(cursor.getBlob(cursor.getColumnIndex("caption")));
					chapter.setContent(cursor.getBlob(cursor.getColumnIndex("content")));
				}else
				{
					Brief = DecodeUtil.decode(cursor.getBlob(cursor.getColumnIndex("brief")));
					chapter.setCaption(DecodeUtil.decodeToByte(cursor.getBlob(cursor.getColumnIndex("caption"))));
					chapter.setContent(DecodeUtil.decodeToByte(cursor.getBlob(cursor.getColumnIndex("content"))));
				}
				chapter.setBrief(Brief);
				chapter.setName(cursor.getString(cursor.getColumnIndex("name")));
				chapter.setForced(cursor.getInt(cursor.getColumnIndex("isforced")) > 0);
				chapter.setOrdered(cursor.getInt(cursor.getColumnIndex("ordered")));
				list.add(chapter);
			}while(cursor.moveToNext());
		}
		if(cursor!=null)
		cursor.close();
	
		return list;
	
	}

	/**
	 * For a comma-separated list of selected item ids, rebuilds the root items above them, keyed
	 * by root id in a map. A selected root is stored with no children. A selected level-2 item
	 * brings in its root, with children limited to second_itemIds. A selected level-3 item brings
	 * in its grandparent root, with children from second_itemIds and grandchildren from itemIds.
	 */
	public List<B_T_CheckItem> getB_T_CheckItems(String itemIds) {
		Map<String, B_T_CheckItem> maps = new HashMap<String, B_T_CheckItem>();
		List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();
		openDB();
		// second_itemIds is the quoted list of level-2 ids reached from the selection, built by
		// getSecondItemsById and getItemId. It limits which children each root shows, and stays
		// empty when the selection holds no non-root items.
		List<B_T_CheckItem> second_Items = getSecondItemsById(itemIds);
		String second_itemIds = "";
		if (second_Items.size() > 0) {
			second_itemIds = getItemId(second_Items);
		}
		String sql = "select * from " + T_ITEM + " where _id in (" + itemIds + ") and isdelete = 0";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem checkItem_1 = new B_T_CheckItem();
				String id_1 = cursor.getString(cursor.getColumnIndex("_id"));
				String pid_1 = cursor.getString(cursor.getColumnIndex("pid"));
				// pid '0' means the selected row is itself a root.
				if (pid_1.equals("0")) { // 第一级
					checkItem_1.set_id(id_1);
					checkItem_1.setPid(cursor.getString(cursor.getColumnIndex("pid")));
					int encrypt_state_1 = cursor.getInt(cursor.getColumnIndex("encryptState"));
					if (encrypt_state_1 == 0) {
						checkItem_1.setName(cursor.getString(cursor.getColumnIndex("name")));
					} else if (encrypt_state_1 == 1) {
						checkItem_1.setName(DecodeUtil.decode(cursor.getString(cursor.getColumnIndex("name")).getBytes()));
					}
					checkItem_1.setLevel(1);
					maps.put(id_1, checkItem_1);
				} else {
					String sql_2 = "select * from " + T_ITEM + " where _id = ? and isdelete = 0";
					Cursor cur = mDB.rawQuery(sql_2, new String[] { pid_1 });
					if (null != cur && cur.getCount() > 0) {
						cur.moveToFirst();
						do {
							B_T_CheckItem checkItem_2 = new B_T_CheckItem();
							String id_2 = cur.getString(cur.getColumnIndex("_id"));
							String pid_2 = cur.getString(cur.getColumnIndex("pid"));
							// The parent is a root, so that root is stored with those of its
							// children that appear in second_itemIds.
							if (pid_2.equals("0")) { // 第二级
								checkItem_2.set_id(id_2);
								checkItem_2.setPid(cur.getString(cur.getColumnIndex("pid")));
								int encrypt_state_2 = cur.getInt(cur.getColumnIndex("encryptState"));
								if (encrypt_state_2 == 0) {
									checkItem_2.setName(cur.getString(cur.getColumnIndex("name")));
								} else if (encrypt_state_2 == 1) {
									checkItem_2.setName(DecodeUtil.decode(cur.getString(cur.getColumnIndex("name")).getBytes()));
								}
								// 查询二级最后一个分类下子集
								String second_sql_1 = "select * from " + T_ITEM + " where pid = ? and _id in (" + second_itemIds + ") and isdelete = 0";
								Cursor second_cursor_1 = mDB.rawQuery(second_sql_1, new String[] { id_2 });
								if (null != second_cursor_1 && second_cursor_1.getCount() > 0) {
									List<B_T_CheckItem> cItems = new ArrayList<B_T_CheckItem>();
									second_cursor_1.moveToFirst();
									do {
										B_T_CheckItem cItem = new B_T_CheckItem();
										cItem.set_id(second_cursor_1.getString(second_cursor_1.getColumnIndex("_id")));
										cItem.setPid(second_cursor_1.getString(second_cursor_1.getColumnIndex("pid")));
										int encrypt_state = second_cursor_1.getInt(second_cursor_1.getColumnIndex("encryptState"));
										if (encrypt_state == 0) {
											cItem.setName(second_cursor_1.getString(second_cursor_1.getColumnIndex("name")));
										} else if (encrypt_state == 1) {
											cItem.setName(DecodeUtil.decode(second_cursor_1.getString(second_cursor_1.getColumnIndex("name")).getBytes()));
										}
										cItem.setLevel(2);
										cItem.setFirst_id(id_2);
										cItems.add(cItem);
									} while (second_cursor_1.moveToNext());
									checkItem_2.setCheckItems(cItems);
								}
								if (null != second_cursor_1)
									second_cursor_1.close();
								checkItem_2.setLevel(1);
								maps.put(id_2, checkItem_2);
							} else {
								String sql_3 = "select * from " + T_ITEM + " where _id = ? and isdelete = 0";
								Cursor c = mDB.rawQuery(sql_3, new String[] { pid_2 });
								if (null != c && c.getCount() > 0) {
									c.moveToFirst();
									do {
										B_T_CheckItem checkItem_3 = new B_T_CheckItem();
										String id_3 = c.getString(c.getColumnIndex("_id"));
										String pid_3 = c.getString(c.getColumnIndex("pid"));
										if (pid_3.equals("0")) {// 第三级
											checkItem_3.set_id(id_3);
											checkItem_3.setPid(c.getString(c.getColumnIndex("pid")));
											int state = c.getInt(c.getColumnIndex("encryptState"));
											if (state == 0) {
												checkItem_3.setName(c.getString(c.getColumnIndex("name")));
											} else if (state == 1) {
												checkItem_3.setName(DecodeUtil.decode(c.getString(c.getColumnIndex("name")).getBytes()));
											}
											// 获取第三级最后一级分类
											String second_sql = "select * from " + T_ITEM + " where pid = ? and _id in (" + second_itemIds + ") and isdelete = 0";
											Cursor second_cursor = mDB.rawQuery(second_sql, new String[] { id_3 });
											if (null != second_cursor && second_cursor.getCount() > 0) {
												List<B_T_CheckItem> secondItems = new ArrayList<B_T_CheckItem>();
												second_cursor.moveToFirst();
												do {
													B_T_CheckItem secondItem = new B_T_CheckItem();
													String id = second_cursor.getString(second_cursor.getColumnIndex("_id"));
													secondItem.set_id(id);
													secondItem.setPid(second_cursor.getString(second_cursor.getColumnIndex("pid")));
													int encrypt_state = second_cursor.getInt(second_cursor.getColumnIndex("encryptState"));
													if (encrypt_state == 0) {
														secondItem.setName(second_cursor.getString(second_cursor.getColumnIndex("name")));
													} else if (encrypt_state == 1) {
														secondItem.setName(DecodeUtil.decode(second_cursor.getString(second_cursor.getColumnIndex("name")).getBytes()));
													}
													// 查询最后一级子分类
													String third_sql = "select * from " + T_ITEM + " where pid = ? and _id in (" + itemIds + ") and isdelete = 0";
													Cursor third_cursor = mDB.rawQuery(third_sql, new String[] { id });
													if (null != third_cursor && third_cursor.getCount() > 0) {
														List<B_T_CheckItem> thirdItems = new ArrayList<B_T_CheckItem>();
														third_cursor.moveToFirst();
														do {
															B_T_CheckItem thirdItem = new B_T_CheckItem();
															thirdItem.set_id(third_cursor.getString(third_cursor.getColumnIndex("_id")));
															thirdItem.setPid(third_cursor.getString(third_cursor.getColumnIndex("pid")));
															int thirdState = third_cursor.getInt(third_cursor.getColumnIndex("encryptState"));
															if (thirdState == 0) {
																thirdItem.setName(third_cursor.getString(third_cursor.getColumnIndex("name")));
															} else if (thirdState == 1) {
																thirdItem.setName(DecodeUtil.decode(third_cursor.getString(third_cursor.getColumnIndex("name")).getBytes()));
															}
															thirdItem.setLevel(3);
															thirdItem.setFirst_id(id_3);
															thirdItem.setSecond_id(id);
															thirdItems.add(thirdItem);
														} while (third_cursor.moveToNext());
														secondItem.setCheckItems(thirdItems);
													}
													if (null != third_cursor)
														third_cursor.close();
													secondItem.setLevel(2);
													secondItem.setFirst_id(id_3);
													secondItems.add(secondItem);
												} while (second_cursor.moveToNext());
												checkItem_3.setCheckItems(secondItems);
											}
											if (null != second_cursor)
												second_cursor.close();
											checkItem_3.setLevel(1);
											maps.put(id_3, checkItem_3);
										}
									} while (c.moveToNext());
								}
								if (null != c)
									c.close();
							}
						} while (cur.moveToNext());
					}
					if (null != cur)
						cur.close();
				}
			} while (cursor.moveToNext());
		}
		if (null != cursor)
			cursor.close();
		// Result order follows HashMap iteration, not the ordered column. Each root appears once
		// because the map is keyed by id, and a later put for the same root replaces the earlier
		// object.
		Set<Map.Entry<String, B_T_CheckItem>> entrySet = maps.entrySet();
		for (Map.Entry<String, B_T_CheckItem> entry : entrySet) {
			B_T_CheckItem value = entry.getValue();
			checkItems.add(value);
		}
		return checkItems;

	}

	/**
	 * Wraps each id in escaped single quotes and drops the trailing comma, so ids 5 and 9 give
	 * '5','9'. The list must be non-empty; getB_T_CheckItems checks its size before calling.
	 */
	private String getItemId(List<B_T_CheckItem> checkItems) {

		StringBuffer sbf = new StringBuffer();
		for (B_T_CheckItem b_T_CheckItem : checkItems) {
			String id = b_T_CheckItem.get_id();
			sbf.append("'" + escapeSql(id) + "',");
		}
		return sbf.toString().substring(0, sbf.length() - 1);

	}

	/**
	 * Maps each selected non-root id to its level-2 ancestor. If the parent is a root, the
	 * selected item itself is level 2; otherwise the parent is. Roots are skipped, and several
	 * selections under the same level-2 item produce repeated entries.
	 */
	public List<B_T_CheckItem> getSecondItemsById(String itemIds) {
		List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();
		openDB();
		String sql = "select * from " + T_ITEM + " where _id in (" + itemIds + ") and isdelete = 0";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String pid = cursor.getString(cursor.getColumnIndex("pid"));
				if (!pid.equals("0")) { // 二级 或三级 目录
					String sql_1 = "select * from " + T_ITEM + " where _id = ? and isdelete = 0";
					Cursor cursor_1 = mDB.rawQuery(sql_1, new String[] { pid });
					if (null != cursor_1 && cursor_1.getCount() > 0) {
						cursor_1.moveToFirst();
						if (cursor_1.getString(cursor_1.getColumnIndex("pid")).equals("0")) {// 二级目录
							B_T_CheckItem checkItem = new B_T_CheckItem();
							checkItem.set_id(cursor.getString(cursor.getColumnIndex("_id")));
							checkItem.setPid(pid);
							checkItem.setLevel(2);
							checkItems.add(checkItem);
						} else { // 三级目录
							B_T_CheckItem checkItem = new B_T_CheckItem();
							checkItem.set_id(cursor_1.getString(cursor_1.getColumnIndex("_id")));
							checkItem.setPid(pid);
							checkItem.setLevel(2);
							checkItems.add(checkItem);
						}
					}
					if (null != cursor_1)
						cursor_1.close();
				}
			} while (cursor.moveToNext());
		}
		if (null != cursor)
			cursor.close();

		return checkItems;
	}

	/**
	 * Chapters of the standard linked to one item, optionally forced only. The SQL and its
	 * arguments are echoed to standard output, and the caller closes the cursor.
	 */
	public Cursor getChapterCursor_(String itemId, String standard_id, int isForced) {
		openDB();
		String sql;
		if (isForced == 1) {
			sql = "select A.* from " + T_CHAPTER + " A , " + T_CHAPTER_ITEM + " B where B.chapter_id = A._id and B.item_id = ? and A.standard_id = ? and isforced = " + isForced
					+ " and A.isdelete = 0 and B.IsDelete = 0 group by A._id order by A.ordered ";
		} else {
			sql = "select A.* from " + T_CHAPTER + " A , " + T_CHAPTER_ITEM
					+ " B where B.chapter_id = A._id  and B.item_id = ? and A.standard_id = ? and A.isdelete = 0 and B.IsDelete = 0 group by A._id order by A.ordered ";
		}
		Cursor cursor = mDB.rawQuery(sql, new String[] { itemId, standard_id });
		System.out.println("sql = " + sql + "\n itemid = " + itemId + "\n standard_id = " + standard_id);
		return cursor;
	}

	/**
	 * Raw cursor over the standard's non-deleted row; the caller closes it.
	 */
	public Cursor getStandardCursorById(String id) {
		openDB();
		String sql = "select * from " + T_STANDARD + " where _id = ? and isdelete = 0";
		return mDB.rawQuery(sql, new String[] { id });
	}

	public Bean_T_Standard getStandardById(String standard_id) {
		// Returns null when no non-deleted row matches. The name is decoded by encryptState 0/1,
		// and datamode is carried into the bean.
		Bean_T_Standard standard = null;
		openDB();
		String sql = "select * from " + T_STANDARD + " where _id = ? and isdelete = 0";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
		if (cursor != null && cursor.moveToFirst()) {
			standard = new Bean_T_Standard();
			standard.setId(standard_id);
			int state = cursor.getInt(cursor.getColumnIndex("encryptState"));
			if (state == 0) {
				standard.setName(cursor.getString(cursor.getColumnIndex("name")));
			} else if (state == 1) {
				standard.setName(DecodeUtil.decode(cursor.getString(cursor.getColumnIndex("name")).getBytes()));
			}
			standard.setRelease_date(cursor.getString(cursor.getColumnIndex("release_date")));
			standard.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
			standard.setAreaId(cursor.getString(cursor.getColumnIndex("area_id")));
			standard.setProjectType(cursor.getString(cursor.getColumnIndex("project_type")));
			standard.setStandardLevel(cursor.getString(cursor.getColumnIndex("standard_level")));
			standard.setDataMode(getString(cursor, "datamode"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return standard;
	}
	
	/**
	 * 更新评分
	 * @param standardId
	 * @param score
	 */
	public void updateStandard(String standardId, int score){
		// Writes only the score column of the matching standard; a missing id updates nothing.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("score", score);
			mDB.update(T_STANDARD, values, "_id = ?", new String[]{standardId});
		}
	}

	public int getStandardLevelById(String standard_id) {
		openDB();
		// Returns -1 when no row exists; unlike most lookups here, deleted rows are not excluded.
		int standareLevel = -1;
		String sql = "select standard_level from " + T_STANDARD + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			standareLevel = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return standareLevel;
	}

	public B_T_Chapter getChapterById(String chapter_id) {
		// Returns null when the chapter is missing or deleted; the fields and decoding match the
		// getChapterBySId readers.
		B_T_Chapter chapter = null;
		openDB();
		String sql = "select * from " + T_CHAPTER + " where _id = ? and isdelete = 0";
		Cursor cursor = mDB.rawQuery(sql, new String[] { chapter_id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			chapter = new B_T_Chapter();
			chapter.setId(chapter_id);
			chapter.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
			chapter.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
			int isJM = cursor.getInt(cursor.getColumnIndex("encryptState"));
			chapter.setEncryptState(isJM);
			String Brief;
			if (isJM != 2) {
				Brief = new String(cursor.getBlob(cursor.getColumnIndex("brief")));
				chapter.setCaption(cursor.getBlob(cursor.getColumnIndex("caption")));
				chapter.setContent(cursor.getBlob(cursor.getColumnIndex("content")));
			} else {
				Brief = DecodeUtil.decode(cursor.getBlob(cursor.getColumnIndex("brief")));
				chapter.setCaption(DecodeUtil.decodeToByte(cursor.getBlob(cursor.getColumnIndex("caption"))));
				chapter.setContent(DecodeUtil.decodeToByte(cursor.getBlob(cursor.getColumnIndex("content"))));
			}
			chapter.setBrief(Brief);
			chapter.setName(cursor.getString(cursor.getColumnIndex("name")));
			chapter.setForced(cursor.getInt(cursor.getColumnIndex("isforced")) > 0);
			chapter.setOrdered(cursor.getInt(cursor.getColumnIndex("ordered")));
		}
		if(cursor != null ){
			cursor.close();
		}
		return chapter;
	}
	public String getChapterSerialnumberById(String chapter_id){
		openDB();
		// Returns an empty string when the chapter is missing or deleted.
		String serialnumber="";
		String sql = "select serialnumber from " +T_CHAPTER+ " where _id = ? and isdelete = 0";
		Cursor cursor = mDB.rawQuery(sql, new String[] { chapter_id });
		if(cursor != null ){
			if(cursor.moveToFirst()){
				serialnumber = cursor.getString(0);
			}
			cursor.close();
		}
		
		return serialnumber;
	
	}

	/**
	 * 获取标准所属类型
	 * 
	 * @param standard_id
	 * @return
	 */
	public int getStandardCategory(String standard_id) {
		// Defaults to 1 when no non-deleted standard matches.
		int category = 1;
		openDB();
		String sql = "select category from " + T_STANDARD + " where _id = ? and isdelete = 0";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
		if (cursor.moveToFirst()) {
			category = cursor.getInt(0);
		}
		if (null != cursor)
			cursor.close();
		return category;
	}

	/**
	 * 排除已有的标准
	 * 
	 * @param equipStandardIds
	 * @return
	 */
	public Cursor getAllstandard(String equipStandardIds) {
		// equipStandardIds is spliced into the NOT IN list and must already be a SQL list of ids.
		// Rows are ordered by standard_level, and the result is null when empty.
		openDB();
		Cursor cursor = mDB.rawQuery(" select * from " + T_STANDARD + " where not _id in (" + equipStandardIds + ") and isdelete = 0 order by standard_level ", null);
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) cursor.close();
			cursor = null;
		}
		return cursor;
	}

	/**
	 * 分页 查找 除去"已有标准"的 所有标准
	 * 
	 * @param equipStandardIds
	 * @param count
	 * @param offset
	 * @return
	 */
	public List<B_T_Standard> getAllstandardList(String equipStandardIds, int count, int offset) {
		// Paged form returning count rows from offset, lowest standard_level first and newest
		// release within a level. Only id, serial number and the stored name are copied, with no
		// decoding.
		List<B_T_Standard> list = new ArrayList<B_T_Standard>();
		openDB();
		String limt = " limit " + count + " offset " + offset;
		Cursor cursor = mDB.rawQuery(" select * from " + T_STANDARD + " where not _id in (" + equipStandardIds + ") and isdelete = 0 order by standard_level asc, release_date desc "+ limt, null);
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			do{
				B_T_Standard b_T_Standard = new B_T_Standard();
				String _id = cursor.getString(cursor.getColumnIndex("_id"));
				String serialnumber = cursor.getString(cursor.getColumnIndex("serialnumber"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				b_T_Standard.setId(_id);
				b_T_Standard.setSerialnumber(serialnumber);
				b_T_Standard.setName(name);
				list.add(b_T_Standard);
				}while(cursor.moveToNext());
			}
		if(cursor!=null)
		cursor.close();
		return list;
	}

	/**
	 * Returns null when the standard is missing or deleted; it also copies score, which the list
	 * readers omit.
	 */
	public B_T_Standard getB_T_StandardById(String standard_id) {
		openDB();
		B_T_Standard standard = null;
		String sql = " select * from " + T_STANDARD + " where _id = ? and isdelete = 0 ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standard_id });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				standard = new B_T_Standard();
				standard.setId(cursor.getString(cursor.getColumnIndex("_id")));
				standard.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
				standard.setArea_id(cursor.getString(cursor.getColumnIndex("area_id")));
				standard.setName(cursor.getString(cursor.getColumnIndex("name")));
				standard.setProject_type(cursor.getString(cursor.getColumnIndex("project_type")));
				standard.setStandard_level(cursor.getString(cursor.getColumnIndex("standard_level")));
				standard.setScore(cursor.getInt(cursor.getColumnIndex("score")));
			}
			cursor.close();
		}

		return standard;
	}

	/**
	 * 获取 分页的 ，排除已选的 标准
	 * 
	 * @param ids
	 * @param keyword
	 * @param count
	 * @param offset
	 * @return
	 */
	public List<B_T_Standard> getStandardMoHuList(String ids, String keyword, int count, int offset) {
		// Matches the keyword as a substring of serial number or name, excludes ids, orders newest
		// release first and pages by count and offset.
		List<B_T_Standard> list = new ArrayList<B_T_Standard>();
		openDB();
		String limt = " limit " + count + " offset " + offset;
		Cursor cursor = mDB.rawQuery(" select * from " + T_STANDARD + " where not _id in (" + ids + ") and (serialnumber like  '%"+ escapeSql(keyword) + "%'  or name like '%" + escapeSql(keyword) + "%') and isdelete = 0 order by release_date desc "+ limt, null);
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			do{
				B_T_Standard b_T_Standard = new B_T_Standard();
				String _id = cursor.getString(cursor.getColumnIndex("_id"));
				String serialnumber = cursor.getString(cursor.getColumnIndex("serialnumber"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				b_T_Standard.setId(_id);
				b_T_Standard.setSerialnumber(serialnumber);
				b_T_Standard.setName(name);
				list.add(b_T_Standard);
				}while(cursor.moveToNext());
			}
		if(cursor!=null)
			cursor.close();
		return list;
	}

	public Cursor getStandardMoHu(String ids, String keyword) {
		openDB();
		// Unpaged cursor form of getStandardMoHuList; returns null when nothing matches.
		Cursor cursor = mDB.rawQuery(" select * from " + T_STANDARD + " where not _id in (" + ids + ") and (serialnumber like  '%" + escapeSql(keyword) + "%'  or name like '%" + escapeSql(keyword) + "%') and isdelete = 0 order by release_date desc ", null);
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) cursor.close();
			cursor = null;
		}
		return cursor;
	}

	/**
	 * Collects the distinct item ids linked to the standard's non-deleted chapters into an
	 * unquoted comma list such as 3,7,12, the form the itemIds parameters above expect. On the
	 * last row it closes the cursor and returns early; with no rows it returns an empty string.
	 */
	public String getTchapterItemId(String standardId) {

		StringBuffer sbf = new StringBuffer();
		String itemid;

		openDB();
		Cursor cur = mDB.rawQuery("select tci.item_id from " + T_CHAPTER + " tc, " + T_CHAPTER_ITEM + " tci where tc._id = tci.chapter_id and tc.standard_id = ? and tc.isdelete = 0 and tci.IsDelete = 0 group by tci.item_id", new String[] { standardId });
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				itemid = cur.getString(cur.getColumnIndex("item_id"));
				if (cur.isLast()) {
					sbf.append(itemid);
					cur.close();
					return sbf.toString();
				} else
					sbf.append(itemid + ",");
			} while (cur.moveToNext());
		}

		cur.close();
		return sbf.toString();
	}

	public Cursor getAdvanceCategoryCursor(String project_type, String service_object, String professional_type, String business_category) {
		openDB();
		String sql;
		// Empty filters become empty strings, so their LIKE '%%' tests accept any non-null value.
		// A non-empty business_category replaces every other filter with one exact match.
		if (TextUtils.isEmpty(project_type)) {
			project_type = "";
		}
		if (TextUtils.isEmpty(service_object)) {
			service_object = "";
		}
		if (TextUtils.isEmpty(professional_type)) {
			professional_type = "";
		}
		if (TextUtils.isEmpty(business_category)) {
			sql = "select * from " + T_STANDARD + " where project_type like '%" + escapeSql(project_type) + "%' and service_object like '%" + escapeSql(service_object) + "%' and professional_type like '%"
					+ escapeSql(professional_type) + "%' and isdelete = 0";
		} else {
			sql = "select * from " + T_STANDARD + " where business_category = '" + escapeSql(business_category) + "' and isdelete = 0";
		}
		return mDB.rawQuery(sql, null);
	}

	/**
	 * Builds a standards query from lists of project types (list1), standard levels (list2) and
	 * service objects (list3), plus a keyword. category 0 applies no date test, 1 keeps standards
	 * released before now and 2 those released after now. timeOrder 2 sorts newest first and 1
	 * oldest first. The caller closes the cursor.
	 */
	public Cursor getAdvancedSearchStandardCursor(int category, int timeOrder, List<String> list1, List<String> list2, List<String> list3, List<String> list4, List<String> list5, String editText,
			int encrypt_state, Context context) {
		String sql = null;
		String name = "";
		String time = getNowOrNew(); // 强制生效状态
		// Used when list1 is empty: it matches any non-null project_type and supplies the closing
		// parenthesis that the list1 branch otherwise takes from getRawQuery.
		String list1_ALL = "project_type like '%%')"; // 项目类型
		String sqledit = null;
		// With encrypt_state 1, names are matched against DecodeUtil.encode1 of the keyword;
		// serial numbers are always matched against the plain trimmed keyword.
		if (encrypt_state == 1) {
			name = DecodeUtil.encode1(editText);
		} else if (encrypt_state == 0) {
			name = editText.trim();
		}
		sqledit = " and (serialnumber like '%" + escapeSql(editText.trim()) + "%' or name like '%" + escapeSql(name) + "%') ";
		switch (category) {
		case 0:
			if (timeOrder == 2) { // 最新排序：
				if (list1.size() > 0) {
					// getRawQuery returns ' and (project_type like ... )'. substring(6) removes
					// the six leading characters ' and (' so the clause follows the '(' after
					// where. With A and B the result is: where (project_type like '%A%'  or
					// project_type like '%B%' ).
					sql = "select * from t_standard where (" + getRawQuery("project_type", list1).substring(6, getRawQuery("project_type", list1).length()) + getRawQuery("standard_level", list2)
							+ getRawQuery("service_object", list3) + " " + sqledit + "order by release_date desc";
				} else if (list1.size() == 0) {
					sql = "select * from t_standard where(" + list1_ALL + getRawQuery("standard_level", list2) + getRawQuery("service_object", list3) + " " + sqledit + "order by release_date desc";
				}
			} else if (timeOrder == 1) { // 最早排序：

				if (list1.size() > 0) {
					sql = "select * from t_standard where (" + getRawQuery("project_type", list1).substring(6, getRawQuery("project_type", list1).length()) + getRawQuery("standard_level", list2)
							+ getRawQuery("service_object", list3) + " " + sqledit + "order by release_date asc";
				} else if (list1.size() == 0) {
					sql = "select * from t_standard where(" + list1_ALL + getRawQuery("standard_level", list2) + getRawQuery("service_object", list3) + " " + sqledit + "order by release_date asc";
				}
			}

			break;
		case 1:
			if (timeOrder == 2) { // 最新排序：
				if (list1.size() > 0) {
					// The date test compares text. The fixed-width yyyy-MM-dd HH:mm:ss layout from
					// getNowOrNew sorts the same way as the times it names, so > keeps earlier
					// releases when release_date uses that layout.
					sql = "select * from t_standard where (" + getRawQuery("project_type", list1).substring(6, getRawQuery("project_type", list1).length()) + getRawQuery("standard_level", list2)
							+ getRawQuery("service_object", list3) + " and '" + time + "' > release_date " + sqledit + "order by release_date desc";
				} else if (list1.size() == 0) {
					sql = "select * from t_standard where(" + list1_ALL + getRawQuery("standard_level", list2) + getRawQuery("service_object", list3) + " and '" + time + "' > release_date "
							+ sqledit + "order by release_date desc";
				}

			} else if (timeOrder == 1) { // 最早排序：
				if (list1.size() > 0) {
					sql = "select * from t_standard where (" + getRawQuery("project_type", list1).substring(6, getRawQuery("project_type", list1).length()) + getRawQuery("standard_level", list2)
							+ getRawQuery("service_object", list3) + " and '" + time + "' > release_date " + sqledit + "order by release_date asc";
				} else if (list1.size() == 0) {
					sql = "select * from t_standard where(" + list1_ALL + getRawQuery("standard_level", list2) + getRawQuery("service_object", list3) + " and '" + time + "' > release_date "
							+ sqledit + "order by release_date asc";
				}
			}

			break;

		case 2:
			if (timeOrder == 2) { // 最新排序：
				if (list1.size() > 0) {
					sql = "select * from t_standard where (" + getRawQuery("project_type", list1).substring(6, getRawQuery("project_type", list1).length()) + getRawQuery("standard_level", list2)
							+ getRawQuery("service_object", list3) + " and '" + time + "' < release_date " + sqledit + "order by release_date desc";
				} else if (list1.size() == 0) {
					sql = "select * from t_standard where(" + list1_ALL + getRawQuery("standard_level", list2) + getRawQuery("service_object", list3) + " and '" + time + "' < release_date "
							+ sqledit + "order by release_date desc";
				}

			} else if (timeOrder == 1) { // 最早排序：
				if (list1.size() > 0) {
					sql = "select * from t_standard where (" + getRawQuery("project_type", list1).substring(6, getRawQuery("project_type", list1).length()) + getRawQuery("standard_level", list2)
							+ getRawQuery("service_object", list3) + " and '" + time + "' < release_date " + sqledit + "order by release_date asc";
				} else if (list1.size() == 0) {
					sql = "select * from t_standard where(" + list1_ALL + getRawQuery("standard_level", list2) + getRawQuery("service_object", list3) + " and '" + time + "' < release_date "
							+ sqledit + "order by release_date asc";
				}
			}

			break;
		default:
			break;
		}
		openDB();
		Cursor c = mDB.rawQuery(sql, null);

		return c;

	}

	/**
	 * Single-value filters matched as substrings plus the keyword test, limited to count rows and
	 * ordered by project_type descending. category chooses the date test as in
	 * getAdvancedSearchStandardCursor.
	 */
	public Cursor getAdvancedSearchCursor(int category, int timeOrder, String project_type, String service_object, String professional_type, String business_category, String editText,
			int encrypt_state, Context context ,int count) {
		String sql = null;
		if (TextUtils.isEmpty(project_type)) {
			project_type = "";
		}
		if (TextUtils.isEmpty(service_object)) {
			service_object = "";
		}
		if (TextUtils.isEmpty(professional_type)) {
			professional_type = "";
		}
		if (TextUtils.isEmpty(business_category)) {
			business_category = "";
		}
		String name = "";
		String time = getNowOrNew(); // 强制生效状态
		String sqledit = null;
		if (encrypt_state == 1) {
			name = DecodeUtil.encode1(editText);
		} else if (encrypt_state == 0) {
			name = editText.trim();
		}
		sqledit = " and (serialnumber like '%" + escapeSql(editText.trim()) + "%' or name like '%" + escapeSql(name) + "%') ";
		String persql = "select * from t_standard where project_type like '%"
				+ escapeSql(project_type)
				+ "%' and service_object like '%"
				+ escapeSql(service_object)
				+ "%' and professional_type like '%"
				+ escapeSql(professional_type)
				+ "%' and business_category like '%"
				+ escapeSql(business_category)
				+ "%' and isdelete = 0 "
				+ sqledit;
		String limt = " limit " + count;
		switch (category) {
		case 0:
			sql = persql + "order by project_type desc"+limt;
			break;
		case 1:
			sql = persql + " and '" + time + "' > release_date " + sqledit + "order by project_type desc"+limt;
			break;
		case 2:
			sql = persql + " and '" + time + "' < release_date " + sqledit + "order by project_type desc"+limt;
			break;

		default:
			break;
		}

		openDB();
		Cursor c = mDB.rawQuery(sql, null);

		return c;
	}

	/**
	 * 分页查询标准
	 * 
	 * @param category
	 * @param project_type
	 * @param service_object
	 * @param professional_type
	 * @param business_category
	 * @param editText
	 * @param encrypt_state
	 * @param context
	 * @param count
	 * @param offset
	 * @return
	 */
	public synchronized List<B_T_Standard> getAdvancedSearchList(int category, String project_type, String service_object, String professional_type, String business_category, String editText, int encrypt_state, Context context, int count, int offset) {
		// Because the method is synchronized on the instance, concurrent paged searches run one at
		// a time. Results are ordered by standard_level and paged by count and offset; each bean
		// holds id, name, serial number, area, project type and level.
		String sql = null;
		if (TextUtils.isEmpty(project_type)) {
			project_type = "";
		}
		if (TextUtils.isEmpty(service_object)) {
			service_object = "";
		}
		if (TextUtils.isEmpty(professional_type)) {
			professional_type = "";
		}
		if (TextUtils.isEmpty(business_category)) {
			business_category = "";
		}
		String name = "";
		String time = getNowOrNew(); // 强制生效状态
		String sqledit = null;
		if (encrypt_state == 1) {
			name = DecodeUtil.encode1(editText);
		} else if (encrypt_state == 0) {
			name = editText.trim();
		}
		sqledit = " and (serialnumber like '%" + escapeSql(editText.trim()) + "%' or name like '%" + escapeSql(name) + "%') ";
		String persql = "select * from t_standard where project_type like '%" + escapeSql(project_type) + "%' and service_object like '%" + escapeSql(service_object) + "%' and professional_type like '%"
				+ escapeSql(professional_type) + "%' and business_category like '%" + escapeSql(business_category) + "%' and isdelete = 0 " + sqledit;
		String limt = " limit " + count + " offset " +offset;
		switch (category) {
		case 0:
			sql = persql+"order by standard_level asc" +limt;
			break;
		case 1:
			sql = persql + " and '" + time + "' > release_date " + sqledit + "order by standard_level asc"+limt;
			break;
		case 2:
			sql = persql + " and '" + time + "' < release_date " + sqledit + "order by standard_level asc"+limt;
			break;
		default:
			break;
		}
		openDB();
		Cursor c = mDB.rawQuery(sql, null);
		System.out.println("sql = "+ sql);
		List<B_T_Standard> standards = new ArrayList<B_T_Standard>();
		if(c!=null && c.getCount()>0){
			while(c.moveToNext()){
				String id, serialnumber, ptype, slevel, aId, n;
				id = c.getString(c.getColumnIndex("_id"));
				serialnumber = c.getString(c.getColumnIndex("serialnumber"));
				ptype = c.getString(c.getColumnIndex("project_type"));
				slevel = c.getString(c.getColumnIndex("standard_level"));
				aId = c.getString(c.getColumnIndex("area_id"));
				n = c.getString(c.getColumnIndex("name"));
				B_T_Standard standard = new B_T_Standard();
				standard.setId(id);
				standard.setName(n);
				standard.setSerialnumber(serialnumber);
				standard.setArea_id(aId);
				standard.setProject_type(ptype);
				standard.setStandard_level(slevel);
				standards.add(standard);
			}
		}
		if(c!=null)
			c.close();
		return standards;
	}
	/**
	 * Paged search where category is a standard_level value. 0 searches all levels, ordered by
	 * level then newest release. 3 filters by area_id unless areaid is 0 or -1, and 6 and 7 filter
	 * leveldetail by internationalId under the same rule. 5 adds standards with no area, and any
	 * other value filters by level only. Each bean gets state "0", datamode and levelname.
	 */
	public synchronized List<B_T_Standard> getAdvancedSearchList_New(int category, String project_type, String service_object, String professional_type, String business_category, String keyWords, int encrypt_state, Context context, int count, int offset, int areaid, int internationalId) {
		String sql = null;
		if (TextUtils.isEmpty(project_type)) {
			project_type = "";
		}
		if (TextUtils.isEmpty(service_object)) {
			service_object = "";
		}
		if (TextUtils.isEmpty(professional_type)) {
			professional_type = "";
		}
		if (TextUtils.isEmpty(business_category)) {
			business_category = "";
		}
		if (TextUtils.isEmpty(keyWords)) {
			keyWords = "";
		}
		String name = "";
		getNowOrNew();
		String sqledit = null;
		if (encrypt_state == 1) {
			name = DecodeUtil.encode1(keyWords);
		} else if (encrypt_state == 0) {
			name = keyWords.trim();
		}
		sqledit = " and (serialnumber like '%" + escapeSql(keyWords.trim()) + "%' or name like '%" + escapeSql(name) + "%') ";
		String persql = "select * from t_standard where project_type like '%" + escapeSql(project_type) + "%' and service_object like '%" + escapeSql(service_object) + "%' and professional_type like '%"
				+ escapeSql(professional_type) + "%' and business_category like '%" + escapeSql(business_category) + "%' and isdelete = 0 " + sqledit;
		String limt = " limit " + count + " offset " +offset;
		if(category == 0){
			sql = persql+" order by standard_level asc , release_date desc " +limt;
		}else if(category == 3){//住建部
			if(areaid == 0 || areaid == -1){
				sql = persql+"and standard_level = " + category + " order by release_date desc " +limt;
			}else {
				sql = persql+"and standard_level = " + category + " and area_id = "+areaid+" order by release_date desc " +limt;
			}
		}else if(category == 6 || category == 7){//国际标准
			if(internationalId == 0 || internationalId == -1){
				sql = persql + "and standard_level = " + category + " order by release_date desc " + limt;
			}else {
				sql = persql + "and standard_level = " + category + " and leveldetail like '%" + internationalId + "%' order by release_date desc " + limt;
			}
		}else if(category == 5){
			if(areaid > 0){
				// Example: category 5 with areaid 12 returns level-5 standards whose area_id is
				// 12, null or empty. An areaid of 0 or less keeps only those with no area.
				sql = persql + "and standard_level = " + category + " and (area_id = " + areaid + " or area_id is null or area_id = '') order by release_date desc " + limt;
			}else{
				sql = persql + "and standard_level = " + category + " and (area_id is null or area_id = '') order by release_date desc " + limt;
			}
		}else{
			sql = persql+"and standard_level = " + category + " order by release_date desc " +limt;
		}
		openDB();
		Cursor c = mDB.rawQuery(sql, null);
		System.out.println("sql = "+ sql);
		List<B_T_Standard> standards = new ArrayList<B_T_Standard>();
		if(c!=null && c.getCount()>0){
			while(c.moveToNext()){
				String id, serialnumber, ptype, slevel, aId, n;
				id = c.getString(c.getColumnIndex("_id"));
				serialnumber = c.getString(c.getColumnIndex("serialnumber"));
				ptype = c.getString(c.getColumnIndex("project_type"));
				slevel = c.getString(c.getColumnIndex("standard_level"));
				aId = c.getString(c.getColumnIndex("area_id"));
				n = c.getString(c.getColumnIndex("name"));
				String dataMode = getString(c, "datamode");
				String levelname = c.getString(c.getColumnIndex("levelname"));
				B_T_Standard standard = new B_T_Standard();
				standard.setId(id);
				standard.setName(n);
				standard.setSerialnumber(serialnumber);
				standard.setArea_id(aId);
				standard.setProject_type(ptype);
				standard.setStandard_level(slevel);
				standard.setState("0");
				standard.setDataMode(dataMode);
				standard.setLevelname(levelname);
				standards.add(standard);
			}
		}
		if(c!=null)
			c.close();
		return standards;
	}
	
	/**
	 * Keyword-only search across every non-deleted standard; editText is trimmed directly, so it
	 * must be non-null. Ordering and bean fields match getAdvancedSearchList_New.
	 */
	public synchronized List<B_T_Standard> getStandardData(String editText, Context context, int count, int offset, int areaid) {
		String name = editText.trim();
		String sqledit = " and (serialnumber like '%" + escapeSql(editText.trim()) + "%' or name like '%" + escapeSql(name) + "%') ";
		String persql = "select * from t_standard where isdelete = 0 " + sqledit;
		String limt = " limit " + count + " offset " +offset;
		String sql = persql+" order by standard_level asc, release_date desc " +limt;
		openDB();
		Cursor c = mDB.rawQuery(sql, null);
		System.out.println("sql = "+ sql);
		List<B_T_Standard> standards = new ArrayList<B_T_Standard>();
		if(c!=null && c.getCount()>0){
			while(c.moveToNext()){
				String id, serialnumber, ptype, slevel, aId, n;
				id = c.getString(c.getColumnIndex("_id"));
				serialnumber = c.getString(c.getColumnIndex("serialnumber"));
				ptype = c.getString(c.getColumnIndex("project_type"));
				slevel = c.getString(c.getColumnIndex("standard_level"));
				aId = c.getString(c.getColumnIndex("area_id"));
				n = c.getString(c.getColumnIndex("name"));
				B_T_Standard standard = new B_T_Standard();
				standard.setId(id);
				standard.setName(n);
				standard.setSerialnumber(serialnumber);
				standard.setArea_id(aId);
				standard.setProject_type(ptype);
				standard.setStandard_level(slevel);
				standard.setState("0");
				standard.setDataMode(getString(c, "datamode"));
				standard.setLevelname(getString(c, "levelname"));
				standards.add(standard);
			}
		}
		if(c!=null)
			c.close();
		return standards;
	}
	
	/**
	 * Current local time as yyyy-MM-dd HH:mm:ss, with a new formatter on each call; the search
	 * methods compare it as text with release_date.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getNowOrNew() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	/**
	 * Turns a list into ' and (Z like '%a%'  or Z like '%b%' )'. A one-element list gives a single
	 * LIKE test, and an empty list gives an empty string, so the clause disappears from the query.
	 */
	private String getRawQuery(String Z, List<String> list) {
		String s = "";
		for (int i = 0; i < list.size(); i++) {
			if (list.size() != 1) {
				if (i == 0) {
					s = Z + " like '%" + escapeSql(list.get(0)) + "%' ";
				} else {
					s = s + " or " + Z + " like '%" + escapeSql(list.get(i)) + "%' ";
				}
			} else
				s = Z + " like '%" + escapeSql(list.get(0)) + "%' ";
		}
		if (s != null && !"".equals(s) && s.length() > 0) {
			s = s + ")";
			s = " and (" + s;
		} else
			s = "";

		return s;
	}

	/**
	 * 查询Area表最新修改时间
	 * 
	 * @return
	 */
	public String queryAreaUpdateTime() {
		// Latest non-null modified value in area, or an empty string when there is none. Sorting
		// descending with limit 0,1 leaves at most one row, so the loop assigns once.
		openDB();
		String time = "";
		String sql = "select modified from area where modified is not null order by modified desc limit 0,1";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				time = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if (null != cursor)
			cursor.close();
		return time;
	}

	/**
	 * 查询t_business_category表最新修改时间
	 * 
	 * @return
	 */
	public String queryBusinessCategoryUpdateTime() {
		// Same latest-modified lookup for t_business_category; an empty string means no row has a
		// modified value.
		openDB();
		String time = "";
		String sql = "select modified from t_business_category where modified is not null order by modified desc limit 0,1";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				time = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if (null != cursor)
			cursor.close();
		return time;
	}

	/**
	 * 查询t_chapter表最新修改时间
	 * 
	 * @return
	 */
	public String queryChapterUpdateTime() {
		// Latest-modified lookup for t_chapter, covering forced and downloaded chapters alike.
		openDB();
		String time = "";
		String sql = "select modified from t_chapter where modified is not null order by modified desc limit 0,1";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				time = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if (null != cursor)
			cursor.close();
		return time;
	}

	/**
	 * 查询t_item表最新修改时间
	 * 
	 * @return
	 */
	public String queryItemUpdateTime() {
		// Latest-modified lookup for the t_item category tree.
		openDB();
		String time = "";
		String sql = "select modified from t_item where modified is not null order by modified desc limit 0,1";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				time = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if (null != cursor)
			cursor.close();
		return time;
	}

	/**
	 * 查询t_projecttype表最新修改时间
	 * 
	 * @return
	 */
	public String queryProjecttypeUpdateTime() {
		// Latest-modified lookup for t_projecttype.
		openDB();
		String time = "";
		String sql = "select modified from t_projecttype where modified is not null order by modified desc limit 0,1";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				time = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if (null != cursor)
			cursor.close();
		return time;
	}

	/**
	 * 查询serviceObj表最新修改时间
	 * 
	 * @return
	 */
	public String queryServiceObjUpdateTime() {
		// Latest-modified lookup for t_serviceObj.
		openDB();
		String time = "";
		String sql = "select modified from t_serviceObj where modified is not null order by modified desc limit 0,1";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				time = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if (null != cursor)
			cursor.close();
		return time;
	}

	/**
	 * 查询t_specialty表最新修改时间
	 * 
	 * @return
	 */
	public String querySpecialtyUpdateTime() {
		// Latest-modified lookup for t_specialty.
		openDB();
		String time = "";
		String sql = "select modified from t_specialty where modified is not null order by modified desc limit 0,1";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				time = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if (null != cursor)
			cursor.close();
		return time;
	}

	/**
	 * 查询t_standard表最新修改时间
	 * 
	 * @return
	 */
	public String queryStandardUpdateTime() {
		// Latest-modified lookup for t_standard, including deleted rows, since there is no
		// isdelete filter.
		openDB();
		String time = "";
		String sql = "select modified from t_standard where modified is not null order by modified desc limit 0,1";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				time = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if (null != cursor)
			cursor.close();
		return time;
	}

	/**
	 * 删除数据库中该标准的Chapter数据(只删除非强条)
	 * 
	 * @param standardId
	 */
	public void deleteChapter(String standardId) {
		// Removes only the standard's non-forced chapters and leaves forced ones in place. It does
		// not call openDB, so mDB must already be open.
		mDB.delete(T_CHAPTER, " standard_id=? and isforced=?", new String[] { standardId, "0" });
	}

	/**
	 * 从指定数据库复制表数据
	 * 
	 * @param fromPath
	 * @param tableName
	 * @param standardId
	 * @return
	 */
	public boolean copyStandardInfoDB(String fromPath, String tableName, String standardId) {
		// Copies every row of tableName from the database at fromPath into the same table here,
		// after deleting the local row whose _id is standardId. Returns true once the source has
		// opened, whether or not the table existed or had rows.
		boolean succeed = false;
		openDB();
		// The source is opened read-only and closed before the method returns true.
		SQLiteDatabase fromDatab = SQLiteDatabase.openDatabase(fromPath, null, SQLiteDatabase.OPEN_READONLY);
		if (fromDatab == null) {
			return succeed;
		} else {
			boolean exists = false;
			// Table existence is checked in sqlite_master first, so a source without the table is
			// skipped instead of failing the count query.
			Cursor fCurosr = fromDatab.rawQuery("SELECT count(*) FROM sqlite_master where type='table' and name=?", new String[] { tableName });
			if (fCurosr.moveToFirst()) {
				if (fCurosr.getInt(0) > 0) {
					exists = true;
				}
			}
			fCurosr.close();

			if (exists) {

				Cursor tempCursor = fromDatab.query(tableName, new String[] { "count(*)" }, null, null, null, null, null, null);
				tempCursor.moveToFirst();
				int counts = tempCursor.getInt(0);
				tempCursor.close();
				if (counts > 0) {

					// Only the row keyed by standardId is removed beforehand; rows for other ids
					// stay.
					mDB.delete(tableName, " _id=? ", new String[] { standardId });

					// 每次复制500条
					for (int i = 0; i < counts; i = i + 500) {

						// Each batch of up to 500 rows runs in its own transaction. For example,
						// 1234 source rows give batches at offsets 0, 500 and 1000, the last
						// holding 234 rows.
						mDB.beginTransaction();

						Cursor fromCursor = fromDatab.rawQuery("select * from " + tableName + " limit " + i + ",500 ", null);

						if (fromCursor.moveToFirst()) {
							do {
								// Columns are copied by name with their stored type. A NULL value
								// matches none of the branches and is left out, so the destination
								// column takes its default.
								String[] names = fromCursor.getColumnNames();
								ContentValues values = new ContentValues();
								for (int f = 0; f < names.length; f++) {
									int index = fromCursor.getColumnIndex(names[f]);
									if (fromCursor.getType(index) == Cursor.FIELD_TYPE_INTEGER) {
										values.put(names[f], fromCursor.getLong(index));
									} else if (fromCursor.getType(index) == Cursor.FIELD_TYPE_FLOAT) {
										values.put(names[f], fromCursor.getDouble(index));
									} else if (fromCursor.getType(index) == Cursor.FIELD_TYPE_STRING) {
										values.put(names[f], fromCursor.getString(index));
									} else if (fromCursor.getType(index) == Cursor.FIELD_TYPE_BLOB) {
										values.put(names[f], fromCursor.getBlob(index));
									}
								}
								// insert reports a constraint violation by returning -1 instead of
								// throwing, so such a row is skipped and the batch continues.
								mDB.insert(tableName, null, values);
							} while (fromCursor.moveToNext());
						}
						fromCursor.close();

						mDB.setTransactionSuccessful();
						mDB.endTransaction();
					}
				}
			}
			succeed = true;
			fromDatab.close();
		}
		return succeed;
	}

	/**
	 * 从指定数据库复制条文表中的非强条数据
	 * 
	 * @param fromPath
	 * @param tableName
	 * @param standardId
	 * @return
	 */
	public boolean copyChapterDB(String fromPath, String tableName, String standardId) {
		// Refreshes a standard's non-forced chapters from a downloaded database: they are deleted
		// here, then all source rows are copied in 500-row transactions. Returns true only when
		// the source table existed and had rows.
		boolean succeed = false;
		openDB();
		SQLiteDatabase fromDatab = SQLiteDatabase.openDatabase(fromPath, null, SQLiteDatabase.OPEN_READONLY);
		if (fromDatab == null) {
			return succeed;
		} else {
			boolean exists = false;
			Cursor fCurosr = fromDatab.rawQuery("SELECT count(*) FROM sqlite_master where type='table' and name=?", new String[] { tableName });
			if (fCurosr.moveToFirst()) {
				if (fCurosr.getInt(0) > 0) {
					exists = true;
				}
			}
			fCurosr.close();

			if (exists) {

				Cursor tempCursor = fromDatab.query(tableName, new String[] { "count(*)" }, null, null, null, null, null, null);
				tempCursor.moveToFirst();
				int counts = tempCursor.getInt(0);
				tempCursor.close();
				if (counts > 0) {

					// Forced chapters are kept, so after a copy the standard holds both its forced
					// chapters and the downloaded rows that isChaptersDownloaded looks for.
					mDB.delete(tableName, " standard_id=? and isforced=?", new String[] { standardId, "0" });

					// 每次复制500条
					for (int i = 0; i < counts; i = i + 500) {

						mDB.beginTransaction();

						// Ordering by serialnumber gives the limit/offset batches a defined
						// sequence, so consecutive batches neither overlap nor skip rows as long
						// as serial numbers are distinct.
						Cursor fromCursor = fromDatab.rawQuery("select * from " + tableName + " order by serialnumber limit " + i + ",500 ", null);

						if (fromCursor.moveToFirst()) {
							do {
								String[] names = fromCursor.getColumnNames();
								ContentValues values = new ContentValues();
								for (int f = 0; f < names.length; f++) {
									int index = fromCursor.getColumnIndex(names[f]);
									if (fromCursor.getType(index) == Cursor.FIELD_TYPE_INTEGER) {
										values.put(names[f], fromCursor.getLong(index));
									} else if (fromCursor.getType(index) == Cursor.FIELD_TYPE_FLOAT) {
										values.put(names[f], fromCursor.getDouble(index));
									} else if (fromCursor.getType(index) == Cursor.FIELD_TYPE_STRING) {
										values.put(names[f], fromCursor.getString(index));
									} else if (fromCursor.getType(index) == Cursor.FIELD_TYPE_BLOB) {
										values.put(names[f], fromCursor.getBlob(index));
									}
								}
								mDB.insert(tableName, null, values);
							} while (fromCursor.moveToNext());
						}
						fromCursor.close();

						mDB.setTransactionSuccessful();
						mDB.endTransaction();
					}
					succeed = true;
				}
			}
			fromDatab.close();
		}
		return succeed;
	}

	/**
	 * 获取version，备份数据库存在时从备份数据库读取
	 * 
	 * @return
	 */
	public String getVersion() {
		// Reads the highest t_version.version from the backup file jkybzt_backup.db when it
		// exists, otherwise from the main database, creating the table first if it is missing.
		// Returns the value as text, or an empty string when no cursor could be read.
		String backUpFileFath = Constants.SDPATH + ".jky/com.ixvivel.mobilebzt.yx/jkybzt_backup.db";
		File backDB = new File(backUpFileFath);
		SQLiteDatabase db = null;
		String sql = "select max(version) from t_version";
		Cursor cursor = null;
		if (backDB.exists()) {
			db = SQLiteDatabase.openDatabase(backUpFileFath, null, SQLiteDatabase.OPEN_READWRITE);
			createTVersionTable(db);
			cursor = db.rawQuery(sql, null);
		} else {
			openDB();
			if (mDB != null) {
				createTVersionTable(mDB);
				cursor = mDB.rawQuery(sql, null);
			}
		}
		String version = "";
		if (cursor != null) {
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				version = String.valueOf(cursor.getInt(0));
			}
			cursor.close();
		}
		// Only the backup connection opened here is closed; the shared mDB stays open.
		if (db != null && db.isOpen()) {
			db.close();
		}
		return version;
	}

	/**
	 * 从database获取version
	 * 
	 * @return
	 */
	public int getDbVersion() {
		// Main database only; creates t_version if missing and returns the maximum version as an
		// int, 0 when there is no row to read.
		int version = 0;
		openDB();
		String sql = "select max(version) from t_version";
		createTVersionTable(mDB);
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				version = cursor.getInt(0);
			}
			cursor.close();
		}
		return version;
	}

	public int getAreaByStandardId(String standardId) {
		openDB();
		// area_id is stored as text and parsed to an int; null or empty gives 0.
		int areaId = 0;
		String sql = "select area_id from " + T_STANDARD + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standardId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String str = cursor.getString(0);
				if (!TextUtils.isEmpty(str))
					areaId = Integer.valueOf(str).intValue();
			}
			cursor.close();
		}
		return areaId;
	}

	public String getProTypeByStandardId(String standardId) {
		openDB();
		// Returns the standard's raw project_type text, or an empty string when no row matches.
		String projectType = "";
		String sql = "select project_type from " + T_STANDARD + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standardId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				projectType = cursor.getString(0);
			}
			cursor.close();
		}
		return projectType;
	}

	public int getCategory(String standardId) {
		// Takes the standard's first t_standard_item link and returns that item's category; -1
		// when there is no link or the item is missing.
		int category = -1;
		openDB();
		String itemId = "";
		String sql = "select item_id from " + T_STANDARD_ITEM + " where standard_id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standardId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			itemId = cursor.getString(0);
		}
		cursor.close();
		if (!TextUtils.isEmpty(itemId)) {
			category = getItemCategory(itemId);
		}
		return category;
	}

	public int getItemCategory(String itemId) {
		int category = -1;
		openDB();
		String sql = "select category from " + T_ITEM + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { itemId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			category = cursor.getInt(0);
		}
		if (null != cursor)
			cursor.close();
		return category;
	}

	public String getStandardInfo(String standardId) {
		openDB();
		// Reads the t_standardInfo table that the constructor ensures exists; returns an empty
		// string when the standard has no entry.
		String result = "";
		String sql = "select info from " + T_STANDARDINFO + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { standardId });
		if (null != cursor) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = cursor.getString(0);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * AUTOINCREMENT key plus a version column defaulting to 0; getVersion and getDbVersion read
	 * max(version) from it.
	 */
	private void createTVersionTable(SQLiteDatabase db) {
		String sql = " create table if not exists t_version ( "
				   + " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				   + " version INTEGER DEFAULT 0 )";
		db.execSQL(sql);
	}

	public List<ItemEquipCondition> getConditions(String recordId, List<String> ids) {
		// Loads the given items ordered by category, then by ordered, and pairs each with its
		// equipment count for recordId from UserDBOperation. ids must be non-empty for the IN list
		// to be formed.
		openDB();
		List<ItemEquipCondition> conditions = new ArrayList<ItemEquipCondition>();
		StringBuffer sBuffer = new StringBuffer();
		// Builds a parenthesized quoted list: a single id a gives ('a'), and ids a, b, c give
		// ('a','b','c').
		for (int i = 0; i < ids.size(); i++) {
			if (ids.size() == 1) {
				sBuffer.append("('" + escapeSql(ids.get(i)) + "')");
			} else if (i == ids.size() - 1) {
				sBuffer.append("'" + escapeSql(ids.get(i)) + "')");
			} else if (i == 0) {
				sBuffer.append("('" + escapeSql(ids.get(i)) + "',");
			} else {
				sBuffer.append("'" + escapeSql(ids.get(i)) + "',");
			}
		}
		String string = sBuffer.toString();
		String sql = "select * from t_item where _id in " + string + " order by category, ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] {});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ItemEquipCondition condition = new ItemEquipCondition();
				condition.id = this.getString(cursor, "_id");
				condition.name = this.getString(cursor, "name");
				condition.equipCount = UserDBOperation.getInstance(context).getItemEquipCount(recordId, condition.id);
				conditions.add(condition);
			} while (cursor.moveToNext());
		}
		if (null != cursor) {
			cursor.close();
		}
		return conditions;
	}
	/**
	 * 获取指定名称的一级分类及其二级分类
	 * @param areaId
	 * @param project_type
	 * @param names
	 * @return
	 */
	public List<B_T_CheckItem> getA2_A8_Items(String areaId, String project_type, String... names) {
		// Builds the category-0 two-level tree like getB_T_checkItems, then keeps only roots whose
		// decoded name is among names, in ordered sequence. Their children carry subCount from
		// getThirdCheckItemCount.
		openDB();
		List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>(); // 一级菜单
		List<B_T_CheckItem> secondItems = new ArrayList<B_T_CheckItem>(); // 所有二级
		String sql = "select * from " + T_ITEM + " where (pid in (select _id from t_item where pid = '0') or pid = '0') "
				+ " and project_type = ? and category = '0' "
				+ " and (areaid = '" + escapeSql(areaId) + "' or areaid is null) "
				+ " and (areaid_del is null or areaid_del not like '%" + escapeSql(areaId) + "%') "
				+ " and isdelete = 0 order by ordered";
		Cursor cursor = mDB.rawQuery(sql, new String[] { project_type });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					B_T_CheckItem item = new B_T_CheckItem();
					item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
					item.setPid(cursor.getString(cursor.getColumnIndex("pid")));
					int encrypt_state = cursor.getInt(cursor.getColumnIndex("encryptState"));
					if (encrypt_state == 0) {
						item.setName(cursor.getString(cursor.getColumnIndex("name")));
					} else if (encrypt_state == 1) {
						item.setName(DecodeUtil.decode(cursor.getString(cursor.getColumnIndex("name")).getBytes()));
					}
					item.setCategory(0);
					if ("0".equals(item.getPid())) { // 添加主分类一级
						item.setLevel(1);
						checkItems.add(item);
					} else { // 添加主分类二级
						item.setLevel(2);
						secondItems.add(item);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		List<String> listNames = Arrays.asList(names);
		List<B_T_CheckItem> returnItems = new ArrayList<B_T_CheckItem>();
		for (B_T_CheckItem firstItem : checkItems) {
			String id = firstItem.get_id();
			String name = firstItem.getName();
			// Matching is exact on the decoded name, so a root left unnamed by an unknown
			// encryptState cannot match a non-null entry in names.
			if (listNames.contains(name)) {
				List<B_T_CheckItem> items = new ArrayList<B_T_CheckItem>();
				for (B_T_CheckItem secondItem : secondItems) {
					if (id.equals(secondItem.getPid())) {
						secondItem.setFirst_id(firstItem.get_id());
						secondItem.setFirst_name(firstItem.getName());
						secondItem.subCount = this.getThirdCheckItemCount(secondItem.get_id(), areaId);
						items.add(secondItem);
					}
				}
				firstItem.setCheckItems(items);// 设置目录下的条目
				returnItems.add(firstItem);
			}
		}
		return returnItems;
	}

}
