/*
 * Defines the app's user database. A single shared helper names the database and its directory,
 * hands out one writable connection, builds the full version-19 schema when the database is
 * created, and brings older databases up to that schema step by step. onCreate writes every table
 * with all its current columns. onUpgrade replays only the steps newer than the stored version: it
 * creates tables with IF NOT EXISTS and adds a column only when checkColumnExists2 finds no trace
 * of it in the table's stored CREATE statement. getInstance and open share the static helper and
 * its cached SQLiteDatabase, so callers get the same connection until it is closed.
 */
package com.ixvivel.mobilebzt.yx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

/**
 * Passes the parent a relative directory, the database name, null and the version; open relies on
 * the getWritableDatabase it inherits from that parent.
 */
public class DBHelper extends CreateDBToSDCardSQLiteOpenHelper {

	private static String DATABASE_NAME = "Mobile_BZT_USER";

	/**
	 * The last block in onUpgrade tests oldVersion < 19, matching this number. Raising it needs a
	 * new block there, and the same tables or columns must also be added to onCreate.
	 */
	private static int DATABASE_VERSION = 19;

	/**
	 * Created lazily by getInstance and kept for the life of the process, so the Context given on
	 * the first call is the only one the helper ever holds.
	 */
	private static DBHelper dbHelper = null;

	/**
	 * Connection cached by open and handed back again while it stays open.
	 */
	private SQLiteDatabase db = null;

	public DBHelper(Context context) {
		// The directory argument is relative and built from the package name. For example, a
		// package named com.example.app gives ".jky/com.example.app" on Android, where
		// File.separator is "/".
		super(context, /*SDcard*/".jky" + File.separator + context.getPackageName(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Returns the one shared helper and builds it on first use. Context arguments on later calls
	 * are ignored because the instance already exists.
	 */
	public static DBHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}

	/**
	 * Asks the parent for a writable database only when none has been opened yet or the cached one
	 * was closed. Repeated calls therefore return the same object instead of opening new
	 * connections.
	 */
	public SQLiteDatabase open() throws SQLException {
		if(db == null || !db.isOpen()) {
			db = getWritableDatabase();
		} 
		return db;
	}

	/**
	 * Checks whether the stored CREATE statement of the table mentions the column name.
	 */
	private boolean checkColumnExists2(SQLiteDatabase db, String tableName
			, String columnName)
	{
		boolean result = false;
		Cursor cursor = null;

		try{
			// Looks up the table's row in sqlite_master and matches the column name anywhere in
			// its CREATE text. SQLite LIKE is case-insensitive for ASCII letters, and an
			// underscore in the name matches any single character. Any table whose stored SQL
			// contains the text counts as having the column, whether it appears as a whole column
			// name or inside another word.
			cursor = db.rawQuery( "select * from sqlite_master where name = ? and sql like ?"
					, new String[]{tableName , "%" + columnName + "%"} );
			// A row means the text was found. A table that does not exist has no row in
			// sqlite_master, so the result stays false.
			if(null != cursor && cursor.moveToFirst())
			{
				result = true;
			}
		}catch (Exception e) {
			Log.e("","checkColumnExists2..." + e.getMessage());
		}finally
		{
			// Runs on success and on error, so the cursor is closed whichever path the query took.
			if(null != cursor && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return result;
	}
	/**
	 * Creates every table with the full current column set, including the columns that onUpgrade
	 * adds by ALTER. A new database therefore needs no upgrade steps. Table definitions here and
	 * in onUpgrade must be kept in step.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only the first two tables and the later ones from key_word on use IF NOT EXISTS. The
		// plain CREATE TABLE statements in between expect their table to be absent.
		String project = "CREATE TABLE IF NOT EXISTS [project] (" +
				"[_id] TEXT NOT NULL PRIMARY KEY, " +
				"[project_name] TEXT, " +
				"[project_type] TEXT, " +
				"[con_unit_id] TEXT, " +
				"[pid] TEXT, " +
				"[project_state] TEXT, " +
				"[user_name] TEXT, " +
				"[area_id] TEXT, " +
				"[add_time] INTEGER, " +
				"[upload] INTEGER DEFAULT 0) ";
		db.execSQL(project);
		String con_unit = "CREATE TABLE IF NOT EXISTS [con_unit] (" +
				"[_id] TEXT NOT NULL PRIMARY KEY, " +
				"[con_unit_name] TEXT, " +
				"[user_name] TEXT, " +
				"[add_time] INTEGER " +
				") ";
		db.execSQL(con_unit);

		// Older databases get the columns user_name, times_count, is_equiped, finish, number and
		// type through the upgrade steps for versions 2, 11, 16, 18 and 19.
		String inspection_record = "CREATE TABLE [standard_inspection_record] (" +
				"[_id] TEXT NOT NULL PRIMARY KEY, " +
				"[project_id] TEXT, " +
				"[check_time] INTEGER, " +
				"[standard_equip_count] INTEGER, " +
				"[equip_count] INTEGER, " +
				"[spot_check_count] INTEGER, " +
				"[review_count] INTEGER, " +
				"[below_standard_count] INTEGER, " +
				"[user_name] TEXT, " +
				"[upload] INTEGER DEFAULT 0, " +
				"[is_equiped] INTEGER DEFAULT 0, " +
				"[finish] INTEGER DEFAULT 0, " +
				"[number] TEXT,  " +//专项检查编号
				"[type] INTEGER DEFAULT 0, " +//0为普通，1为章节
				"[times_count] INTEGER DEFAULT 0 )";//第几次检查
		db.execSQL(inspection_record);

		String check_item = "CREATE TABLE [check_item] (" +
				"[_id] TEXT NOT NULL PRIMARY KEY, " +
				"[standard_inspection_record_id] TEXT, " +
				"[t_item_id] TEXT, " +
				"[t_item_name] TEXT, " +
				"[t_sub_dep_id] TEXT, " +
				"[t_sub_dep_name] TEXT, " +
				"[t_dep_id] TEXT, " +
				"[t_dep_name] TEXT, " +
				"[category] INTEGER, " +
				"[upload] INTEGER DEFAULT 0) ";
		db.execSQL(check_item);

		// Unlike most tables here, the key is an auto-incremented integer rather than a text id.
		// The type column reaches older databases through the version-13 step.
		String record_equip = "CREATE TABLE [record_equip] (" +
				"[_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"[standard_inspection_record_id] TEXT, " +
				"[standard_equip_id] TEXT, " +
				"[t_item_id] TEXT, " +
				"[type] INTEGER DEFAULT 0) ";
		db.execSQL(record_equip);

		String standard_equip = "CREATE TABLE [standard_equip] (" +
				"[_id] TEXT NOT NULL PRIMARY KEY, " +
				"[project_id] TEXT, " +
				"[equip_state] TEXT, " +
				"[t_standard_id] TEXT, " +
				"[serialnumber] TEXT, " +
				"[standard_name] TEXT, " +
				"[standard_type] TEXT, " +
				"[standard_level] TEXT, " +
				"[upload] INTEGER DEFAULT 0) ";
		db.execSQL(standard_equip);

		// The type column at the end reaches older databases through the version-17 step.
		String spot_check_record = "CREATE TABLE [spot_check_record] (" +
				"[_id] TEXT NOT NULL PRIMARY KEY, " +
				"[standard_inspection_record_id] TEXT, " +
				"[check_time] INTEGER, " +
				"[t_standard_id] TEXT, " +
				"[t_chapter_id] TEXT, " +
				"[check_basis] TEXT, " +
				"[inspection_findings] INTEGER, " +
				"[review_findings] INTEGER, " +
				"[review_time] INTEGER, " +
				"[responsible_id] TEXT, " +
				"[description] TEXT, " +
				"[project_id] TEXT, " +
				"[check_point] TEXT, " +
				"[standard_feedback_id] TEXT, " +
				"[from_net] INTEGER DEFAULT 0, " +
				"[upload] INTEGER DEFAULT 0, " +
				"[type] INTEGER DEFAULT 0) ";
		/*
		 * check_basis: 检查依据(编号), 条文id: t_standard_id, 章节id t_chapter_id, 检查成果(1符合 2局部) inspection_findings, 审验成果: review_findings
		 * review_time: 审验时间, responsible_id: 整改人, description 说明, from_net 0: 本地 1: 从网络上得到数据; project_id ;
		 * check_point 检查要点: 年月日of年月日或整改意见of年月日: 2011-11-11of2012-12-12或备注内容(不包含of和'-'), standard_feedback_id 反馈标准id
		 * */
		db.execSQL(spot_check_record);

		String review_record = "CREATE TABLE [review_record] (" +
				"[_id] TEXT NOT NULL PRIMARY KEY, " +
				"[spot_check_record_id] TEXT, " +
				"[check_time] INTEGER, " +
				"[inspection_findings] INTEGER, " +
				"[review_time] INTEGER, " +
				"[description] TEXT, " +
				"[user_name] TEXT, " +
				"[upload] INTEGER DEFAULT 0) ";
		db.execSQL(review_record);

		// Each photo row carries four link columns, one for each record kind it can belong to.
		String photo = "CREATE TABLE [photo] (" +
				"[_id] TEXT NOT NULL PRIMARY KEY, " +
				"[standard_inspection_record_id] TEXT, " +
				"[spot_check_record_id] TEXT, " +
				"[review_record_id] TEXT, " +
				"[standard_feedback_id] TEXT, " +
				"[path] TEXT, " +
				"[upload] INTEGER DEFAULT 0) ";
		db.execSQL(photo);

		// pid, feedback_to, standard_serialnumber, standard_name, chapter_serialnumber and
		// answered are the columns the version-4 step adds to older databases.
		String feedback = "CREATE TABLE [standard_feedback] (" +
				"[_id] TEXT NOT NULL PRIMARY KEY, " +
				"[pid] TEXT, " +
				"[standard_serialnumber] TEXT, " +
				"[standard_name] TEXT, " +
				"[chapter_serialnumber] TEXT, " +
				"[feedback_to] INTEGER DEFAULT 0, " +
				"[answered] INTEGER DEFAULT 0, " +
				"[feedback_time] INTEGER, " +
				"[feedback_type] INTEGER, " +
				"[t_standard_id] TEXT, " +
				"[t_chapter_id] TEXT, " +
				"[standard_describe] TEXT, " +//标准问题描述
				"[feedback_describe] TEXT, " +//意见建议描述
				"[user_name] TEXT, " +
				"[from_net] INTEGER DEFAULT 0, " +
				"[upload] INTEGER DEFAULT 0) ";
		db.execSQL(feedback);

		String evaluation_criteria = "CREATE TABLE [evaluation_criteria] (" +
				"[_id] TEXT NOT NULL PRIMARY KEY, " +
				"[criteria_content] TEXT, " +
				"[max_score] INTEGER, " +
				"[min_score] INTEGER, " +
				"[pid] TEXT, " +
				"[sort] INTEGER) ";
		db.execSQL(evaluation_criteria);

		String evaluation_record = "CREATE TABLE [evaluation_record] (" +
				"[_id] TEXT NOT NULL PRIMARY KEY, " +
				"[check_time] INTEGER, " +
				"[score] INTEGER, " +
				"[deduction_item] INTEGER, " +
				"[full_mark_item] INTEGER, " +
				"[con_unit_id] TEXT, " +
				"[user_name] TEXT, " +
				"[upload] INTEGER DEFAULT 0) ";
		db.execSQL(evaluation_record);

		String evaluation_record_detail = "CREATE TABLE [evaluation_record_detail] (" +
				"[_id] TEXT NOT NULL PRIMARY KEY, " +
				"[evaluation_record_id] TEXT, " +
				"[evaluation_criteria_id] TEXT, " +
				"[score] INTEGER, " +
				"[upload] INTEGER DEFAULT 0) ";
		db.execSQL(evaluation_record_detail);

		String responsible = "CREATE TABLE [responsible] (" +
				"[_id] TEXT NOT NULL PRIMARY KEY, " +
				"[name] TEXT, " +
				"[project_id] TEXT, " +
				"[user_name] TEXT) ";
		db.execSQL(responsible);

		// Includes the date column that the version-6 step adds. Unlike the statement in the
		// version-3 step, standard_id has no NOT NULL constraint here.
		String historyRecord = "create table history_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_name text," +
				" standard_id text, name text ,serialnumber text,type text ,area_id text," +
				" standard_level text, count INTEGER, is_all INTEGER ," +
				" date text " +
				"); ";

		db.execSQL(historyRecord);
		
		String user = "CREATE TABLE [user] ("+
		"[_id] TEXT NOT NULL PRIMARY KEY, " +
		"[user_name] TEXT, " +
		"[user_type] INTEGER DEFAULT 0, " +
		"[vip_type] INTEGER DEFAULT 0, " +
		"[valid_date] TEXT, " +
		"[share_count] INTEGER DEFAULT 0, " +
		"[feedback_count] INTEGER DEFAULT 0) ";
		db.execSQL(user);
		
		String feedback_answer = "CREATE TABLE [feedback_answer] (" +
		"[_id] TEXT NOT NULL PRIMARY KEY, " +
		"[feedback_id] TEXT, " +
		"[answer_id] TEXT, " +
		"[answer_name] TEXT, " +
		"[answer_time] INTEGER, " +
		"[answer_content] TEXT) ";
		db.execSQL(feedback_answer);
		
		// Already holds unit_id, unit_name, responsible_id and responsible_name. The version-5
		// step creates this table without them, and the steps for versions 10 and 15 add them
		// afterwards.
		String special_check_db = "create table special_check (" +
				"  _id TEXT not null PRIMARY KEY," +//此字段用来表示专项检查表自增id，非服务器分配的id
				"  id TEXT not null," +//专项检测id
				"  project_id TEXT ," +//项目id
				"  begin_check_date TEXT ," +//开始检查时间
				"  end_check_date TEXT ," +//结束检查时间
				"  special_check_name TEXT ," +//专项检测名称
				"  uploaded INTEGER DEFAULT 0 ," +//是否上传服务器
				"  my_version INTEGER DEFAULT 0 ," +//我自己的版本号
				"  user_id TEXT," +
				"  unit_id TEXT," +
				"  unit_name TEXT," +
				"  responsible_id TEXT ," +//负责人ID
				"  responsible_name TEXT " +//负责人名称
				" )";
		db.execSQL(special_check_db);

		String special_check_detail_db = "create table special_check_detail (" +
				"  _id TEXT not null PRIMARY KEY," +//此字段用来表示专项检查表明细自增id，非服务器分配的id
				"  project_id TEXT ," +//项目id
				"  special_check_id TEXT ," +//专项检测对应id
				"  special_check_detail_pid TEXT ," +//专项检测对应id的详细映射表的父id
				"  special_check_detail_id TEXT ," +//专项检测对应id的详细映射表的自身id
				"  level INTEGER DEFAULT 0 ," +//层级
				"  check_type INTEGER DEFAULT 0 ," +//检查类型（1：通用检查 -1：不适用 2：自定义检查）
				"  content TEXT ," +//检查内容
				"  score_according_to TEXT ," +//打分依据
				"  score INTEGER DEFAULT 0 ," +//分数
				"  user_id TEXT ," +//用户ID
				"  need_part INTEGER DEFAULT 0 ," +//是否设置部位 1：设置 0：不设置 2：非叶子节点
				"  check_part TEXT ," +//检查部位
				"  should_score INTEGER DEFAULT 0 ," +//是否设置应得分
				" uploaded INTEGER DEFAULT 0 " +//是否上传
				" )";
		db.execSQL(special_check_detail_db);

		// The type column here reaches older databases through the version-14 step.
		String key_word_db = "create table if not exists key_word( _id TEXT PRIMARY KEY NOT NULL," +//主键
				"  user_name TEXT," +
				"  word TEXT," +
				"  type INTEGER DEFAULT 0," +
				"  is_local INTEGER DEFAULT 0" +//是否为本地记录 1为本地，0为服务器
				" )";
		db.execSQL(key_word_db);

		String my_favorite_db = "create table if not exists my_favorite(" +
				" _id INTEGER PRIMARY KEY AUTOINCREMENT," +
				" user_name text," +
				"  standard_id text not null," +
				"  standard_name text," +
				"  serialnumber text," +
				"  project_type text," +
				"  area_id text," +
				"  standard_level text" +
				" )";
		db.execSQL(my_favorite_db);

		String devInfo_db = " create table if not exists dev_info( _id INTEGER PRIMARY KEY AUTOINCREMENT," +//标准员信息id
				" company_name text," +//标准员单位名称
				"  telephone text," +//标准员联系方式
				"  address text," +//标准员地址
				"  type INTEGER DEFAULT -1," +//标准员图标类型
				"  is_delete INTEGER DEFAULT 0," +//是否删除 1:无效 0:有效
				"  area_id text " +//标准员地区id
				" ) ";
		db.execSQL(devInfo_db);

		String construction_plan_db = "create table if not exists construction_plan ( _id TEXT PRIMARY KEY NOT NULL," +
				"  name TEXT," +//文件名称
				"   url TEXT," +//文件路径
				"  item_id TEXT," +//关联项目id
				"  is_downloaded INTEGER DEFAULT 0," +//是否已下载 1:未下载 0:已下载
				"  is_delete INTEGER DEFAULT 0," +//是否软删除 1:已删除 0:未删除
				"  path TEXT " +//文件本地路径
				" ) ";
		db.execSQL(construction_plan_db);
		
		// The type column is present here, but the version-18 step creates this table without it
		// and the version-19 step adds it.
		String chapter_equip_record_db = " create table if not exists chapter_equip_record (" +
										" _id TEXT PRIMARY KEY NOT NULL," +
										"  standard_inspection_record_id TEXT," +
										"  project_id TEXT," + 
										"  number TEXT," + 
										"  user_name TEXT," + 
										"  check_time INTEGER," + 
										"  totalCount INTEGER," + 
										"  uninvolveCount INTEGER," + 
										"  finish INTEGER DEFAULT 0," + 
										"  type INTEGER DEFAULT 0," +//0为普通 1为章节
										"  upload INTEGER " + 
										" ) ";
		db.execSQL(chapter_equip_record_db);
										
		String chapter_equip_detail_db = " create table if not exists chapter_equip_detail ( " +
										" _id TEXT PRIMARY KEY NOT NULL," +
										"  chapter_equip_record_id TEXT," +
										"  depId TEXT," + 
										"  depName TEXT," + 
										"  item_id TEXT," + 
										"  totalCount INTEGER," + 
										"  uninvolveCount INTEGER," + 
										"  uninvolveChapterids TEXT " + 
										" ) ";
		db.execSQL(chapter_equip_detail_db);
		
		
	}

	/**
	 * Runs every block whose threshold is above oldVersion, top to bottom, and never reads
	 * newVersion. For example, oldVersion 17 runs only the < 18 and < 19 blocks, while oldVersion
	 * 1 runs all eighteen. Later blocks rely on earlier ones: the version-10 step alters
	 * special_check, which the version-5 step creates.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Each ALTER is guarded by a column check, so running the step on a database that already
		// has the column skips it instead of failing on a duplicate column.
		if(oldVersion < 2){
			if(!checkColumnExists2(db, "standard_inspection_record", "user_name")){
				String sql = "alter table standard_inspection_record add column user_name TEXT";
				db.execSQL(sql);
			}
			if(!checkColumnExists2(db, "responsible", "project_id")){
				String sql = "alter table responsible add column project_id TEXT";
				db.execSQL(sql);
			}

		}
		if(oldVersion < 3){
			// Creates history_record without the date column, which is added later by the
			// version-6 step.
			String historyRecord = "create table IF NOT EXISTS history_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_name text, standard_id text not null," +
					"name text ,serialnumber text,type text ,area_id text, standard_level text, count INTEGER, is_all INTEGER); ";
			db.execSQL(historyRecord);
		}
		
		// Adds the newer standard_feedback columns one by one, each with its own check. It then
		// creates the user and feedback_answer tables with IF NOT EXISTS, so they are left alone
		// if they already exist.
		if(oldVersion < 4){
			if(!checkColumnExists2(db, "standard_feedback", "pid")){
				String sql = "alter table standard_feedback add column pid TEXT";
				db.execSQL(sql);
			}
			if(!checkColumnExists2(db, "standard_feedback", "feedback_to")){
				String sql = "alter table standard_feedback add column feedback_to INTEGER DEFAULT 0";
				db.execSQL(sql);
			}
			if(!checkColumnExists2(db, "standard_feedback", "standard_serialnumber")){
				String sql = "alter table standard_feedback add column standard_serialnumber TEXT";
				db.execSQL(sql);
			}
			if(!checkColumnExists2(db, "standard_feedback", "standard_name")){
				String sql = "alter table standard_feedback add column standard_name TEXT";
				db.execSQL(sql);
			}
			if(!checkColumnExists2(db, "standard_feedback", "chapter_serialnumber")){
				String sql = "alter table standard_feedback add column chapter_serialnumber TEXT";
				db.execSQL(sql);
			}
			if(!checkColumnExists2(db, "standard_feedback", "answered")){
				String sql = "alter table standard_feedback add column answered INTEGER DEFAULT 0";
				db.execSQL(sql);
			}

			String user = "CREATE TABLE IF NOT EXISTS [user] ("+
			"[_id] TEXT NOT NULL PRIMARY KEY, " +
			"[user_name] TEXT, " +
			"[user_type] INTEGER DEFAULT 0, " +
			"[vip_type] INTEGER DEFAULT 0, " +
			"[valid_date] TEXT, " +
			"[share_count] INTEGER DEFAULT 0, " +
			"[feedback_count] INTEGER DEFAULT 0) ";
			db.execSQL(user);
			
			String feedback_answer = "CREATE TABLE IF NOT EXISTS [feedback_answer] (" +
			"[_id] TEXT NOT NULL PRIMARY KEY, " +
			"[feedback_id] TEXT, " +
			"[answer_id] TEXT, " +
			"[answer_name] TEXT, " +
			"[answer_time] INTEGER, " +
			"[answer_content] TEXT) ";
			db.execSQL(feedback_answer);

		}
		
		if(oldVersion < 5){
			// This first form of special_check lacks the responsible and unit columns, which the
			// version-10 and version-15 steps add.
			String special_check_db = "create table if not exists special_check (" +
					"  _id TEXT not null PRIMARY KEY," +//此字段用来表示专项检查表自增id，非服务器分配的id
					"  id TEXT not null," +//专项检测id
					"  project_id TEXT," +//项目id
					"  begin_check_date TEXT," +//开始检查时间
					"  end_check_date TEXT," +//结束检查时间
					"  special_check_name TEXT," +//专项检测名称
					"  uploaded INTEGER DEFAULT 0," +//是否上传服务器
					"  my_version INTEGER DEFAULT 0," +//我自己的版本号
					"  user_id TEXT " +
					" )";
			db.execSQL(special_check_db);

			String special_check_detail_db = "create table if not exists special_check_detail (" +
					"  _id TEXT not null PRIMARY KEY," +//此字段用来表示专项检查表明细自增id，非服务器分配的id
					"  project_id TEXT ," +//项目id
					"  special_check_id TEXT ," +//专项检测对应id
					"  special_check_detail_pid TEXT ," +//专项检测对应id的详细映射表的父id
					"  special_check_detail_id TEXT ," +//专项检测对应id的详细映射表的自身id
					"  level INTEGER DEFAULT 0 ," +//层级
					"  check_type INTEGER DEFAULT 0 ," +//检查类型（1：通用检查 -1：不适用 2：自定义检查）
					"  content TEXT ," +//检查内容
					"  score_according_to TEXT ," +//打分依据
					"  score INTEGER DEFAULT 0 ," +//分数
					"  user_id TEXT ," +//用户ID
					"  need_part INTEGER DEFAULT 0 ," +//是否设置部位 1：设置 0：不设置 2：非叶子节点
					"  check_part TEXT ," +//检查部位
					"  should_score INTEGER DEFAULT 0 ," +//是否设置应得分
					" uploaded INTEGER DEFAULT 0 " +//是否上传
					" )";
			db.execSQL(special_check_detail_db);
		}

		if(oldVersion < 6){
			if(!checkColumnExists2(db, "history_record", "date")){
				String sql = "alter table history_record add column date TEXT";
				db.execSQL(sql);
			}
		}

		// IF NOT EXISTS lets these index statements run on a database that already has the
		// indexes.
		if(oldVersion < 7){
			String index_se = "create index if not exists se_index on standard_equip (_id, standard_level)";
			db.execSQL(index_se);

			String index_re = "create index if not exists re_index on record_equip (standard_inspection_record_id, standard_equip_id)";
			db.execSQL(index_re);
		}

		if(oldVersion < 8){
			String key_word_db = "create table if not exists key_word( _id TEXT PRIMARY KEY NOT NULL," +//主键
					"  user_name TEXT," +
					"  word TEXT," +
					"  type INTEGER DEFAULT 0," +
					"  is_local INTEGER DEFAULT 0" +//是否为本地记录 1为本地，0为服务器
					" )";
			db.execSQL(key_word_db);
		}

		if (oldVersion < 9) {
			String my_favorite_db = "create table if not exists my_favorite(" +
					" _id INTEGER PRIMARY KEY AUTOINCREMENT," +
					" user_name text," +
					"  standard_id text not null," +
					"  standard_name text," +
					"  serialnumber text," +
					"  project_type text," +
					"  area_id text," +
					"  standard_level text" +
					" )";
			db.execSQL(my_favorite_db);
		}

		if (oldVersion < 10) {
			if(!checkColumnExists2(db, "special_check", "responsible_id")){
				String sql = "alter table special_check add column responsible_id TEXT";
				db.execSQL(sql);
			}

			if(!checkColumnExists2(db, "special_check", "responsible_name")){
				String sql = "alter table special_check add column responsible_name TEXT";
				db.execSQL(sql);
			}
		}
		if (oldVersion < 11) {
			if(!checkColumnExists2(db, "standard_inspection_record", "times_count")){
				String sql = "alter table standard_inspection_record add column times_count INTEGER DEFAULT 0";
				db.execSQL(sql);
			}
		}
		if (oldVersion < 12) {
			String devInfo_db = " create table if not exists dev_info( _id INTEGER PRIMARY KEY AUTOINCREMENT," +//标准员信息id
					" company_name text," +//标准员单位名称
					"  telephone text," +//标准员联系方式
					"  address text," +//标准员地址
					"  type INTEGER DEFAULT -1," +//标准员图标类型
					"  is_delete INTEGER DEFAULT 0," +//是否删除 1:无效 0:有效
					"  area_id text " +//标准员地区id
					" ) ";
			db.execSQL(devInfo_db);
		}
		if (oldVersion < 13) {
			if(!checkColumnExists2(db, "record_equip", "type")){
				String sql = "alter table record_equip add column type INTEGER DEFAULT 0";
				db.execSQL(sql);
			}
		}
		if (oldVersion < 14) {
			if(!checkColumnExists2(db, "key_word", "type")){
				// SQLite accepts ADD without the COLUMN keyword, so this has the same effect as
				// the other ALTER statements.
				String sql = "alter table key_word add type INTEGER DEFAULT 0";
				db.execSQL(sql);
			}
		}
		if (oldVersion < 15) {
			if(!checkColumnExists2(db, "special_check", "unit_id")) {
				String ss = "alter table special_check add column unit_id TEXT";
				db.execSQL(ss);
			}
			if(!checkColumnExists2(db, "special_check", "unit_name")) {
				String as = "alter table special_check add column unit_name TEXT";
				db.execSQL(as);
			}
		}
		if (oldVersion < 16) {
			if(!checkColumnExists2(db, "standard_inspection_record", "is_equiped")){
				String sql = "alter table standard_inspection_record add column is_equiped INTEGER DEFAULT 0";
				db.execSQL(sql);
			}
		}
		// Creates a table and adds a column in one step. Both actions are idempotent, so rerunning
		// the step changes nothing.
		if(oldVersion < 17) {
			String construction_plan_db = "create table if not exists construction_plan ( _id TEXT PRIMARY KEY NOT NULL," +
					"  name TEXT," +//文件名称
					"   url TEXT," +//文件路径
					"  item_id TEXT," +//关联项目id
					"  is_downloaded INTEGER DEFAULT 0," +//是否已下载 1:未下载 0:已下载
					"  is_delete INTEGER DEFAULT 0," +//是否软删除 1:已删除 0:未删除
					"  path TEXT " +//文件本地路径
					" ) ";
			db.execSQL(construction_plan_db);
			if(!checkColumnExists2(db, "spot_check_record","type")){
				String sql = "alter table spot_check_record add column type INTEGER DEFAULT 0";
				db.execSQL(sql);
			}
		}

		// Creates chapter_equip_record without type. The version-19 block below adds that column
		// and must keep running after this one.
		if(oldVersion < 18) {
			String chapter_equip_record_db = " create table if not exists chapter_equip_record (" +
					" _id TEXT PRIMARY KEY NOT NULL," +
					"  standard_inspection_record_id TEXT," +
					"  project_id TEXT," +
					"  number TEXT," +
					"  user_name TEXT," +
					"  check_time INTEGER," +
					"  totalCount INTEGER," +
					"  uninvolveCount INTEGER," +
					"  finish INTEGER DEFAULT 0," +
					"  upload INTEGER " +
					" ) ";
			db.execSQL(chapter_equip_record_db);

			String chapter_equip_detail_db = " create table if not exists chapter_equip_detail ( " +
					" _id TEXT PRIMARY KEY NOT NULL," +
					"  chapter_equip_record_id TEXT," +
					"  depId TEXT," +
					"  depName TEXT," +
					"  item_id TEXT," +
					"  totalCount INTEGER," +
					"  uninvolveCount INTEGER," +
					"  uninvolveChapterids TEXT " +
					" ) ";
			db.execSQL(chapter_equip_detail_db);

			// finish and number are added to standard_inspection_record in the same step that
			// brings in the chapter tables.
			if (!checkColumnExists2(db, "standard_inspection_record", "finish")) {
				String sql = "alter table standard_inspection_record add column finish INTEGER DEFAULT 0";
				db.execSQL(sql);
			}
			if(!checkColumnExists2(db, "standard_inspection_record", "number")){
				String sql = "alter table standard_inspection_record add column number TEXT";
				db.execSQL(sql);
			}
		}
		// The final step; its threshold equals DATABASE_VERSION. A database already at version 19
		// runs no ALTER here.
		if(oldVersion < 19){
			if(!checkColumnExists2(db, "standard_inspection_record", "type")){
				String sql = "alter table standard_inspection_record add column type INTEGER DEFAULT 0";
				db.execSQL(sql);
			}
			if(!checkColumnExists2(db, "chapter_equip_record", "type")){
				String sql = "alter table chapter_equip_record add column type INTEGER DEFAULT 0";
				db.execSQL(sql);
			}
		}
	}

}
