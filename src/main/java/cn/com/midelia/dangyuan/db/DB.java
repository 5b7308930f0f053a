/*
 * Keeps the app's local SQLite store: a lazily created singleton wraps one SQLiteOpenHelper that
 * builds the tables on first open and drops and rebuilds them all when the schema version changes.
 * Public methods are synchronized on that singleton, so callers on different threads run one at a
 * time; nested calls such as an existence check inside a save re-enter the same monitor. Most
 * tables cache server responses as JSON text keyed by city, menu, genre, news or page ids, and the
 * getters parse that text back into protocol objects. Writes follow two patterns: "replace"
 * deletes the old row for a key and inserts a new one, while "add if absent" runs an exists query
 * first and skips rows already stored. Other tables hold favourites under a fixed user id, images
 * as PNG blobs, one settings row, and per-thread download progress with the files attached to
 * pushed messages.
 */
package cn.com.midelia.dangyuan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.com.midelia.dangyuan.entity.DownloadInfo;
import cn.com.midelia.dangyuan.entity.PictureItem;
import cn.com.midelia.dangyuan.entity.RecommendItem;
import cn.com.midelia.dangyuan.entity.Setup;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.apply.ApplyItemProtocol;
import cn.com.midelia.dangyuan.protocol.apply.ApplyResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessItemProtocol;
import cn.com.midelia.dangyuan.protocol.city.CityResultProtocol;
import cn.com.midelia.dangyuan.protocol.city.CountrySeatResultProtocol;
import cn.com.midelia.dangyuan.protocol.collect.CollectItemProtocol;
import cn.com.midelia.dangyuan.protocol.collect.CollectListResultProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertItemProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendItemProtocol;
import cn.com.midelia.dangyuan.protocol.main.RecommendResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsCityListResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsItemProtocol;
import cn.com.midelia.dangyuan.protocol.news.NewsResultProtocol;
import cn.com.midelia.dangyuan.protocol.push.PushFileListProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoItemProtocol;
import cn.com.midelia.dangyuan.protocol.video.VideoResultProtocol;
import cn.com.midelia.dangyuan.protocol.weather.WeatherResultProtocol;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地数据库DB操作主类
 */
public class DB	{

	/**
	 * Log tag shared with the helper's create messages.
	 */
	public static final String TAG = "DB";
    private static final String DATABASE_NAME = "dangyuanHN.db";
	/**
	 * Changing this number makes SQLiteOpenHelper call onUpgrade on the next open, which discards
	 * every table and all cached or saved data.
	 */
	private static final int DATABASE_VERSION = 42;
	/**
	 * The trailing space matters: the table name is appended directly, e.g. "DROP TABLE IF EXISTS
	 * news_list".
	 */
	private static final String DROP_SQL = "DROP TABLE IF EXISTS ";
	private static final String CITY_TABLE = "dropdown_city";
	private static final String MENU_CITY_TABLE = "menu_city";
	private static final String CACHEDATA_PUBLIC_TABLE = "cachedata_public";
	private static final String CACHEDATA_PRIVATE_TABLE = "cachedata_private";
	private static final String RECOMMEND_CITY_TABLE = "recommend_city";
	private static final String INDUS_PICTURE_TABLE = "indusheads";
	private static final String MENU_SIFICATION_TABLE = " menu_sification";
	private static final String WEATHER_CITY_TABLE = "weather_city";
	private static final String NEWSINFO_LIST_TABLE = "newsinfo_list";
	private static final String NEWS_LIST_TABLE = "news_list";
	private static final String CACHE_LIST_TABLE = "cache_list";
	private static final String VIDEO_LIST_TABLE = "video_list";
	private static final String COLLECT_LIST_TABLE = "collect_list";
	private static final String NEWSCITY_LIST_TABLE = "newscity_list";
	private static final String COUNTRYSEAT_LIST_TABLE = "countryseat_list";
	/**
	 * SQLite's internal table that stores the last AUTOINCREMENT value per table; the delete
	 * methods remove a table's row here after trimming it.
	 */
	private static final String SEQUENCE = "sqlite_sequence";
	private static final String SET_TABLE = "set_up";
	private static final String APPLY_TABLE = "apply_list";
	private static final String DOWNLOADINFO_TABLE = "download_info";
	private static final String DOWNLOADFILENAME_TABLE = "download_filename";

	
	/**
	 * Created once in the private constructor and shared by every method; each call asks it for a
	 * database handle and most methods close that handle before returning.
	 */
	private DatabaseHelper databaseHelper = null; 
	
	/**
	 * Initialization-on-demand holder: the JVM builds the DB only when getInstance first touches
	 * this class, and class initialization runs once even with concurrent callers.
	 */
	private static class DBInstance {
		private static final DB instance = new DB();
	}

	/**
	 * Owns the schema: onCreate builds every table and seeds the settings row, and onUpgrade drops
	 * them all and calls onCreate again.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Passes a null CursorFactory, so the default cursors are used.
		 */
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Columns declared without a type, like _city_name here, take no type affinity in SQLite
		 * and keep values exactly as they are bound.
		 */
		private static final String CREATE_TABLE_CITY = "create table dropdown_city (_id integer primary key autoincrement, "
				+ " _city_id integer, " + "_city_name " + ");";

		/**
		 * One row per city holding the menu response as JSON; saveMenuCity replaces it and
		 * getMenuCity parses it.
		 */
		private static final String CREATE_TABLE_MENU_CITY = "create table menu_city (_id integer primary key autoincrement, "
				+ " _menu_city_id integer, " + "_menu_city_data" + ");";

		/**
		 * One row per city with the weather response as JSON, replaced by saveWeatherCity.
		 */
		private static final String CREATE_TABLE_WEATHER_CITY = "create table weather_city (_id integer primary key autoincrement, "
				+ " _weather_city_id integer, " + "_weather_city_data" + ");";

		/**
		 * One row per news id with the detail response JSON, replaced by saveNewsInfo.
		 */
		private static final String CREATE_TABLE_NEWSINFO_LIST = "create table newsinfo_list (_id integer primary key autoincrement, "
				+ " _newsinfo_id integer, " + "_newsinfo_data" + ");";
		
		// 创建推荐图片表
		private static final String CREATE_TABLE_INDUS_PICTURE = "create table indusheads (_id integer primary key autoincrement, "
				+ " _picture_id integer, "
				+ "_picture_type integer,"
				+ "_picture blob,"
				+ "_picture_url text"
				+");";

		// 创建行业表
		private static final String CREATE_TABLE_MENU_SIFICATION = "create table  menu_sification (_id integer primary key autoincrement, "
				+ " _city_id integer, _menu_id integer, "
				+ "_sification text"
				+");";

		// 创建推荐表
		private static final String CREATE_TABLE_RECOMMEND_CITY = "create table recommend_city (_id integer primary key autoincrement, "
				+ "  _recommend_city_id integer, " + "_recommend_id integer, "
				+ "_recommend_title, " + "_recommend_content, "
				+ "_recommend_type integer, " + "_recommend_icon, "
				+ "_recommend_remarks, " + "_recommend_source, "
				+ "_recommend_playnumber, " + "_recommend_url, "
				+ "_recommend_date" + ");";

		// 创建网络接口数据缓存规则表
		private static final String CREATE_TABLE_CACHEDATA_PUBLIC = "create table cachedata_public (_id integer primary key autoincrement, "
				+ "_action_id text,"
				+ "_data text"
				+ ");";

		// 创建用户网络接口数据缓存规则表
		private static final String CREATE_TABLE_CACHEDATA_PRIVATE = "create table cachedata_private (_id integer primary key autoincrement, "
				+ "_user_id integer,"
				+ "_action_id text,"
				+ "_data text"
				+ ");";
		
		/**
		 * Each news row stores the whole item as JSON in _news_data; the four id columns are the
		 * lookup key used by existNews, getNewsList and deleteNews.
		 */
		private static final String CREATE_TABLE_NEWS_LIST = "create table news_list (_id integer primary key autoincrement," +
				"_news_cityid integer, " +
				"_news_menuid integer, " +
				"_news_genreid integer, " +
				"_news_id integer," +
				"_news_data " + 
				");";
		
		/**
		 * Unlike news, video fields are stored in separate columns; video_userids holds the
		 * corporate user ids joined with commas by saveVideoList.
		 */
		private static final String CREATE_TABLE_VIDEO_LIST = "create table video_list (_id integer primary key autoincrement,_video_cityid integer, " +
				"_video_menuid integer, " +
				"_video_genreid integer, " +
				"_video_id integer, " +
				"_video_title, " +
				"_video_content, " +
				"_video_icon," +
				"_video_remark, " +
				"_video_source, " +
				"_video_playnumber, " +
				"_video_url, " +
				"_video_date ," +
				"video_userids" +
				");";
		
		/**
		 * Page cache keyed by city, menu, genre and page index; saveCache keeps at most one row
		 * per key by deleting before inserting.
		 */
		private static final String CREATE_TABLE_CACHE_LIST = "create table cache_list (_id integer primary key autoincrement, " +
				"_cache_cityid integer, _cache_menuid integer, _cache_genreid integer, _data_pageindex integer, _cache_data " + 
				");";
		
		/**
		 * Favourites; _data_type records which item kind the JSON in _collect_data holds (1 news,
		 * 2 video, 3 apply, 4 expert, 5 business, 6 policy).
		 */
		private static final String CREATE_TABLE_COLLECT_LIST = "create table collect_list (_id integer primary key autoincrement, " +
				"_user_id integer, _data_type integer, _collect_id integer, _collect_data  " + 
				");";
		
		/**
		 * One row per city id with the news-city list JSON.
		 */
		private static final String CREATE_TABLE_NEWSCITY_LIST = "create table newscity_list (_id integer primary key autoincrement, " +
				"_newscity_id integer, _newscity_data " + 
				");";
		
		/**
		 * One row per city id with the county-seat JSON.
		 */
		private static final String CREATE_TABLE_COUNTRYSEAT_LIST ="create table countryseat_list (_id integer primary key autoincrement, " +
				"_city_id integer , _countryseat_data  " + 
				");";
		//设置表
		private static final String CREATE_TABLE_SET ="create table set_up (_id integer primary key autoincrement, " +
				"_set_traffic integer, _set_totaltime integer,_set_yeartime integer,_set_months integer,_set_validterm" + 
				");";
		
		/**
		 * One application-content row per city and menu pair; _apply_version lets callers compare
		 * the cached version with the server's.
		 */
		private static final String CREATE_TABLE_APPLY ="create table apply_list (_id integer primary key autoincrement, " +
				"_apply_cityId integer, _apply_menuId integer, _apply_version integer, _apply_data" + 
				");";
		
		//创建一个下载信息表
		private static final String CREATE_TABLE_DOWNLOADINFO =	"create table download_info (_id integer PRIMARY KEY AUTOINCREMENT," +
				" thread_id integer,start_pos integer, end_pos integer,compelete_size integer,url char);";
		//消息下载列表信息
		private static final String CREATE_TABLE_DOWNLOADFILENAME =	"create table download_filename (_id integer PRIMARY KEY AUTOINCREMENT," +
				"message_id integer, file_id integer,file_complete integer,file_size integer,file_name char,file_url char);";
	
		/**
		 * Runs once, when the database file has no schema yet, and again at the end of onUpgrade.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Statements run in order; if one throws, the rest are skipped and the failure is only
			// logged as "tables already exist".
			try {
				Util.SystemToPrintln(TAG, "create",2);
				db.execSQL(CREATE_TABLE_CITY);
				db.execSQL(CREATE_TABLE_MENU_CITY);
				db.execSQL(CREATE_TABLE_WEATHER_CITY);
				db.execSQL(CREATE_TABLE_NEWSINFO_LIST);
				
				db.execSQL(CREATE_TABLE_INDUS_PICTURE);
				db.execSQL(CREATE_TABLE_RECOMMEND_CITY);
				db.execSQL(CREATE_TABLE_MENU_SIFICATION);
				db.execSQL(CREATE_TABLE_CACHEDATA_PUBLIC);
				db.execSQL(CREATE_TABLE_CACHEDATA_PRIVATE);
				db.execSQL(CREATE_TABLE_NEWS_LIST);
				db.execSQL(CREATE_TABLE_VIDEO_LIST);
				db.execSQL(CREATE_TABLE_CACHE_LIST);
				db.execSQL(CREATE_TABLE_COLLECT_LIST);
				db.execSQL(CREATE_TABLE_NEWSCITY_LIST);
				db.execSQL(CREATE_TABLE_COUNTRYSEAT_LIST);
				db.execSQL(CREATE_TABLE_SET);
				db.execSQL(CREATE_TABLE_APPLY);
				db.execSQL(CREATE_TABLE_DOWNLOADINFO);
				db.execSQL(CREATE_TABLE_DOWNLOADFILENAME);
				// Seeds the one settings row; as the first row of a fresh AUTOINCREMENT table it
				// gets _id 1, which is the row updateSort targets.
				db.execSQL("insert into set_up  (_set_traffic,_set_totaltime,_set_yeartime,_set_months,_set_validterm) values(0,0,0,0,'')");
			} catch (Exception e) {
				Util.SystemToPrintln(TAG, "tables already exist",2);
			}
		}

		/**
		 * Drops every table whatever oldVersion and newVersion are, then rebuilds the empty
		 * schema, so cached lists, favourites, settings and download progress are all lost.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(DATABASE_NAME, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL(DROP_SQL + CITY_TABLE);
			db.execSQL(DROP_SQL + MENU_CITY_TABLE);
			db.execSQL(DROP_SQL + CACHEDATA_PUBLIC_TABLE);
			db.execSQL(DROP_SQL + CACHEDATA_PRIVATE_TABLE);
			db.execSQL(DROP_SQL + RECOMMEND_CITY_TABLE);
			db.execSQL(DROP_SQL + INDUS_PICTURE_TABLE);
			db.execSQL(DROP_SQL + MENU_SIFICATION_TABLE);
			db.execSQL(DROP_SQL + WEATHER_CITY_TABLE);
			db.execSQL(DROP_SQL + NEWSINFO_LIST_TABLE);
			db.execSQL(DROP_SQL + NEWS_LIST_TABLE);
			db.execSQL(DROP_SQL + CACHE_LIST_TABLE);
			db.execSQL(DROP_SQL + VIDEO_LIST_TABLE);
			db.execSQL(DROP_SQL + COLLECT_LIST_TABLE);
			// The order of drops does not matter because no table references another.
			db.execSQL(DROP_SQL + COUNTRYSEAT_LIST_TABLE);
			db.execSQL(DROP_SQL + NEWSCITY_LIST_TABLE);
			db.execSQL(DROP_SQL +SET_TABLE);
			db.execSQL(DROP_SQL +APPLY_TABLE);
			db.execSQL(DROP_SQL +DOWNLOADINFO_TABLE);
			db.execSQL(DROP_SQL +DOWNLOADFILENAME_TABLE);

			
			// Recreates all tables and the seeded settings row inside the same upgrade.
			onCreate(db);
		}
	}
	
	/**
	 * Uses ManageConfig.activity as the Context, so that field must already be set when
	 * getInstance is first called.
	 */
	private DB() {
		databaseHelper = new DatabaseHelper(ManageConfig.activity);
	}

	/**
	 * Returns the one shared DB; the first call triggers construction through the holder class.
	 */
	public static DB getInstance() {
		return DBInstance.instance;
	}
	
	
	/**
	 * 添加申请内容
	 * @param applyResultProtocol 添加申请内容
	 * @return boolean
	 */
	public synchronized boolean insertApply(ApplyResultProtocol applyResultProtocol) {
		boolean isTrue = false;
		
		// existsApply queries on the same key used by the update's where clause, so the two
		// branches stay consistent.
		if(existsApply(applyResultProtocol.getCityId(), applyResultProtocol.getMenuId())){
			isTrue = updateApply(applyResultProtocol);
		}
		else{
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("_apply_cityId", applyResultProtocol.getCityId());
			values.put("_apply_menuId", applyResultProtocol.getMenuId());
			values.put("_apply_version", applyResultProtocol.getVersion());
			// The whole protocol is serialized so selectApply can rebuild it with fromJson.
			values.put("_apply_data", applyResultProtocol.toJson().toString());
			long result = db.insert(APPLY_TABLE, null, values);
			if (result > 0) {
				isTrue = true;
			}
			db.close();
		}
		
		return isTrue;
	}
	
	/**
	 * 查询申请内容
	 * @param cityId
	 * @param menuId
	 * @return
	 */
	public synchronized ApplyResultProtocol selectApply(int cityId,int menuId){
		// Null means "no usable cache": no matching row, JSON that fails to parse, or a parsed
		// result with no items.
		ApplyResultProtocol returnResultProtocol = null;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query(APPLY_TABLE, new String[] {"_apply_data"}, " _apply_cityId = " + cityId+ " and _apply_menuId = " + menuId, null, null, null, null);
		try{
			if(cursor.getCount()>0){
				// Visits every matching row and keeps the last one parsed; normally there is at
				// most one because insertApply upserts.
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					String data = cursor.getString(0);
					try {
						returnResultProtocol = new ApplyResultProtocol();
						returnResultProtocol.fromJson(new JSONObject(data));
					} catch (Exception e) {
						// A parse failure on a row clears the result, but a later row that parses
						// can still set it again.
						returnResultProtocol = null;
					}
				}
			}
		}
		catch(Exception e){

		}
		finally {
			cursor.close();
			db.close();
		}
		if(returnResultProtocol != null) {
			// A stored result with an empty item list is treated the same as a missing one, e.g. a
			// cached response with zero items returns null so the caller refetches.
			if(returnResultProtocol.getApplyItemProtocols().length == 0) {
				returnResultProtocol = null;
			}
		}
		
		return returnResultProtocol;
	}
	
	/**
	 * 查询申请内容版本
	 * @param cityId
	 * @param menuId
	 * @return
	 */
	public synchronized int selectApplyVersion(int cityId, int menuId) {
		// Returns 0 when no row exists for the pair, so any positive server version compares as
		// newer.
		int version = 0;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query(APPLY_TABLE, new String[] {"_apply_version"}, " _apply_cityId = " + cityId+ " and _apply_menuId = " + menuId, null, null, null, null);
		try{
			if(cursor.getCount()>0){
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					// With several matching rows the last visited row's version is returned.
					version = cursor.getInt(0);
				}
			}
		}
		catch (Exception e)	{
			
		}
		finally {
			cursor.close();
			db.close();
		}
		
		return version;
	}
	
	/**
	 * 更新申请数据
	 * @param applyResultProtocol
	 * @return
	 */
	public synchronized boolean updateApply(ApplyResultProtocol applyResultProtocol) {
		// Rewrites version and JSON for the row matching the protocol's city and menu ids; returns
		// false when no row matched.
		boolean isTrue = false;
		
		// getReadableDatabase normally hands back the same writable handle as getWritableDatabase,
		// which is why the update works through it.
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		ContentValues values = new ContentValues();

		values.put("_apply_version", applyResultProtocol.getVersion());

		values.put("_apply_data", applyResultProtocol.toJson().toString());
		
		int index = db.update(APPLY_TABLE, values, " _apply_cityId = " + applyResultProtocol.getCityId()+ " and _apply_menuId = " + applyResultProtocol.getMenuId(), null);
		if (index > 0) {
			isTrue = true;
		}
		
		return isTrue;
	}
	
	/**
	 * True when at least one apply row exists for the city and menu pair; any query error leaves
	 * it false.
	 */
	public synchronized boolean existsApply(int cityId, int menuId) {
		boolean result = false;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor columns = db.query(APPLY_TABLE, new String[] { "_id" }, " _apply_cityId = " + cityId + " and _apply_menuId = " + menuId , null, null, null, null);
		try {
			if (columns.getCount() > 0) {
				result = true;
			}
		} 
		catch (Exception e){
			
		}
		finally{
			columns.close();
			db.close();
		}
		return result;
	}
	
	/**
	 * 保存数据到缓存表
	 * 
	 * @param action_id action_id
	 * @param data data
	 */
	public synchronized void save(String action_id, String data) {
		// Replaces the public cache entry for action_id by deleting any old row and inserting the
		// new data, so one row per action id remains. Exceptions are swallowed, leaving the caller
		// no signal of failure.
		try {
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			db.delete(CACHEDATA_PUBLIC_TABLE, "_action_id = ?", new String[] { String.valueOf(action_id) });
			ContentValues values = new ContentValues();
			values.put("_action_id", action_id);
			values.put("_data", data);
			db.insert(CACHEDATA_PUBLIC_TABLE, null, values);
			db.close();
		} catch (Exception e) {
			
		}
	}

	/**
	 * 缓存表中取值
	 * 
	 * @param action_id action_id
	 * @return String
	 */
	public synchronized String load(String action_id) {
		// Returns the cached data for action_id, or null when there is no row or the query throws.
		String resultStr = null;
		try {
			SQLiteDatabase db = databaseHelper.getReadableDatabase();

			Cursor c = db.query(CACHEDATA_PUBLIC_TABLE, new String[] {"_action_id", "_data"}, "_action_id = ?", new String[] { String.valueOf(action_id) }, null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				// Column 1 is _data; column 0 is the action id itself.
				resultStr = c.getString(1);
			}
			c.close();
		} catch (Exception e) {
			
		}
		return resultStr;
	}

	/**
	 * 插入数据到缓存表
	 * 
	 * @param user_id user_id
	 * @param action_id action_id
	 * @param data data
	 */
	public synchronized void save(int user_id, String action_id, String data) {
		// Same replace pattern as the public cache, but the key is the pair of action id and user
		// id, so different users keep separate entries for one action.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.delete(CACHEDATA_PRIVATE_TABLE, "_action_id = ? and _user_id = ?", new String[] { String.valueOf(action_id), String.valueOf(user_id) });
		ContentValues values = new ContentValues();
		values.put("_user_id", user_id);
		values.put("_action_id", action_id);
		values.put("_data", data);
		db.insert(CACHEDATA_PRIVATE_TABLE, null, values);
		db.close();
	}

	/**
	 * 缓存表中取值
	 * 
	 * @param user_id user_id
	 * @param action_id action_id
	 * @return String
	 */
	public synchronized String load(int user_id, String action_id) {
		// Returns "" rather than null when nothing is cached, unlike the public load, so callers
		// must test for an empty string here.
		String resultStr = "";
		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		Cursor c = db.query(CACHEDATA_PRIVATE_TABLE, new String[] { "_user_id","_action_id", "_data" }, "_action_id = ? and _user_id = ?", new String[] { String.valueOf(action_id), String.valueOf(user_id) }, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			// Index 2 is _data because three columns are selected.
			resultStr = c.getString(2);
		}
		c.close();
		return resultStr;
	}
	
	/**
	 * @param cityId 加入城市列表
	 * @param data 菜单表数据
	 */
	public synchronized void saveMenuCity(int cityId,String data){
		// Replaces the menu JSON for the city: delete then insert keeps one row per _menu_city_id.
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		db.delete(MENU_CITY_TABLE, "_menu_city_id" + " = " +cityId, null);
		ContentValues values = new ContentValues();
		values.put("_menu_city_id", cityId);
		values.put("_menu_city_data", data);
		db.insert(MENU_CITY_TABLE, null, values);
		db.close();
	}

	/**
	 * 提取菜单表数据
	 * 
	 * @param cityId cityId
	 * @return MainMenuResultProtocol
	 */
	public synchronized MainMenuResultProtocol getMenuCity(int cityId) {
		// Returns null when no row exists for the city or the stored text is not valid JSON.
		MainMenuResultProtocol menuResultProtocol = null;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// The trailing space in the column name is ignored by SQL, so index 1 is _menu_city_data.
		Cursor c = db.query(MENU_CITY_TABLE, new String[] { "_menu_city_id","_menu_city_data "}, " _menu_city_id" + " = " +cityId, null, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			try {
				JSONObject mainNews = new JSONObject(c.getString(1));
				if (mainNews != null) {
					menuResultProtocol = new MainMenuResultProtocol();
					menuResultProtocol.fromJson(mainNews);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		c.close();
		return menuResultProtocol;
	}
	
	
	/**
	 * 删除推荐信息
	 * @param last 最后一个
	 * @return Boolean 是否删除
	 */
	public synchronized boolean deleteRecommend(int cityid,int last) {
		// Removes the city's recommendation rows whose _recommend_id is below last, e.g. last 100
		// removes ids 1 to 99 and keeps 100 and up. Returns true when any row went.
		boolean isTrue = false;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			long result = db.delete(RECOMMEND_CITY_TABLE,
					"_recommend_city_id = ? and _recommend_id < ?",
					new String[] {Integer.toString(cityid),Integer.toString(last)});
			if (result > 0) {
				isTrue = true;
			}
			if (isTrue) {
				// Removing the sequence entry lets SQLite restart the AUTOINCREMENT counter from
				// the largest _id still in the table.
				db.delete(SEQUENCE, " name = 'recommend_city'", null);
			}
		} catch (SQLException e) {
		} finally {
			db.close();
		}
		return isTrue;
	}
	
	/**
	 * 校验推荐信息表是否已经存在城市信息
	 * @param recommendCityId
	 * @return boolean
	 */
	public synchronized boolean existRecommend(int recommendCityId,int recommendId) {
		// True when a row for this city and recommendation id is already stored; used by
		// saveRecommendCity to skip duplicates.
		boolean result = false;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			Cursor c = db.query(RECOMMEND_CITY_TABLE,
					new String[] { "_id" }, " _recommend_city_id = "
							+ recommendCityId + " and _recommend_id = "
							+ recommendId, null, null, null, null);
			if (c.getCount() != 0) {
				result = true;
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return result;
	}
	
	
	/**
	 * @param recommendResultProtocol 加入推荐列表
	 */
	public synchronized void saveRecommendCity(RecommendResultProtocol recommendResultProtocol) {
		// Adds only items not yet stored for the city. A news item becomes a type-1 row and a
		// video item a type-2 row; an item carrying neither is skipped. Both kinds share one id
		// check, so a news and a video item with the same detailed id in one city are treated as
		// the same row.
		if (recommendResultProtocol != null) {
			
			RecommendItemProtocol[] recommendItemProtocols = recommendResultProtocol.getRecommendItemProtocols();
			int recommendCityId = recommendResultProtocol.getCityId();
			for (int i = 0; i < recommendItemProtocols.length; i++) {
				RecommendItemProtocol recommendItemProtocol = recommendItemProtocols[i];
				if (recommendItemProtocol.getNewsItemProtocol() != null) {
					NewsItemProtocol newsItemProtocol = recommendItemProtocol.getNewsItemProtocol();
					if (!existRecommend(recommendCityId,newsItemProtocol.getDetailedId())) {
						SQLiteDatabase db = databaseHelper
								.getReadableDatabase();
						ContentValues values = new ContentValues();
						values.put("_recommend_city_id", recommendCityId);
						values.put("_recommend_id",
								newsItemProtocol.getDetailedId());
						values.put("_recommend_title",
								newsItemProtocol.getDetailedName());
						values.put("_recommend_content",
								newsItemProtocol.getDetailedContent());
						// Type 1 marks news; getRecommendCity hands this number back so callers
						// can tell the kinds apart.
						values.put("_recommend_type", 1);
						values.put("_recommend_icon",
								newsItemProtocol.getDetailedIcon());
						values.put("_recommend_remarks",
								newsItemProtocol.getDetailedRemarks());
						// News rows get empty strings for the video-only columns; getRecommendCity
						// reads an empty play number as 0.
						values.put("_recommend_source", "");
						values.put("_recommend_playnumber", "");
						values.put("_recommend_url", "");
						values.put("_recommend_date",
								newsItemProtocol.getNewsDate());

						db.insert(RECOMMEND_CITY_TABLE, null, values);
						db.close();

					}
				} else if (recommendItemProtocol.getVideoItemProtocol() != null) {
					VideoItemProtocol videoItemProtocol = recommendItemProtocol.getVideoItemProtocol();

					if (!existRecommend(recommendCityId,videoItemProtocol.getDetailedId())) {
						SQLiteDatabase db = databaseHelper.getReadableDatabase();
						// Normalizes the icon and video urls through UrlUtil.checkUrl and writes
						// them back into the passed item before they are stored.
						videoItemProtocol.setDetailedIcon(UrlUtil.checkUrl(videoItemProtocol.getDetailedIcon()));
						videoItemProtocol.setVideoUrl(UrlUtil.checkUrl(videoItemProtocol.getVideoUrl()));
						ContentValues values = new ContentValues();
						values.put("_recommend_city_id", recommendCityId);
						values.put("_recommend_id", videoItemProtocol.getDetailedId());
						values.put("_recommend_title", videoItemProtocol.getDetailedName());
						values.put("_recommend_content", videoItemProtocol.getDetailedContent());
						values.put("_recommend_type", 2);
						values.put("_recommend_icon", videoItemProtocol.getDetailedIcon());
						values.put("_recommend_remarks", videoItemProtocol.getDetailedRemarks());
						values.put("_recommend_source", videoItemProtocol.getVideoSource());
						values.put("_recommend_playnumber", videoItemProtocol.getVideoPlayNumber());
						values.put("_recommend_url", videoItemProtocol.getVideoUrl());
						values.put("_recommend_date", videoItemProtocol.getVideoDate());

						db.insert(RECOMMEND_CITY_TABLE, null, values);
						db.close();

					}
				}

			}
		}
	}
	
	/**
	 * @param cityId 推荐城市列表获取最后一条的_id
	 */
	public synchronized int getRecommendMaxid(int cityId) {
		// Returns the _id of the last row the cursor visits for the city, or -1 when the city has
		// no rows.
		int maxid = -1;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor c = db.query(RECOMMEND_CITY_TABLE, new String[] { "_id" },
				" _recommend_city_id = " + cityId, null, null, null, null);
		int count = c.getCount();
		// moveToFirst on an empty cursor is harmless because the loop below runs zero times.
		c.moveToFirst();
		for (int i = 0; i < count; i++) {
			maxid = c.getInt(0);
			c.moveToNext();
		}
		c.close();
		return maxid;
	}


	/**
	 * @param cityId 城市id
	 * @param limit 条数限制
	 * @return ArrayList<RecommendItem> 最新推荐列表
	 */
	public synchronized ArrayList<RecommendItem> getRecommendCity(int cityId,String limit) {
		// Returns the city's recommendations newest first by _recommend_date; limit goes into the
		// SQL LIMIT clause, e.g. "10" or "20,10", and null means no limit.
		ArrayList<RecommendItem> recommendList = new ArrayList<RecommendItem>();
		try {
			SQLiteDatabase db = databaseHelper.getReadableDatabase();
			// Several entries name two columns in one string; SQLite joins them into one select
			// list of ten columns, so indices 0 to 9 below run from _recommend_id to
			// _recommend_date.
			Cursor c = db.query(RECOMMEND_CITY_TABLE, new String[] {
					"_recommend_id", "_recommend_title, _recommend_content",
					"_recommend_type, _recommend_icon",
					"_recommend_remarks, _recommend_source",
					"_recommend_playnumber, _recommend_url", "_recommend_date" },
					" _recommend_city_id = " + cityId, null, null, null,
					"_recommend_date desc", limit);
			int count = c.getCount();
			c.moveToFirst();
			for (int i = 0; i < count; i++) {
				RecommendItem ri = new RecommendItem();
				ri.recommendId = c.getInt(0);
				ri.recommendTitle = c.getString(1);
				ri.recommendContent = c.getString(2);
				ri.recommendType = c.getInt(3);
				ri.recommendIcon = c.getString(4);
				ri.recommendRemarks = c.getString(5);
				ri.recommendSource = c.getString(6);
				// An empty play number, as news rows store, becomes 0; "35" becomes 35. A value
				// that fails to parse throws, the outer catch ends the loop, and the rows read so
				// far are returned.
				if(c.getString(7).length() > 0){
					ri.recommendPlayNumber = Integer.parseInt(c.getString(7));
				}else{
					ri.recommendPlayNumber = 0;
				}
				ri.recommendUrl = c.getString(8);
				ri.recommendDate = c.getString(9);
				recommendList.add(ri);
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
		}
		return recommendList;
	}
	
	/**
	 * 添加模块的头像
	 * 
	 * @param pictureItem 图片存储
	 * @return boolean 是否添加成功
	 */
	public synchronized boolean insertIndusHeadPortrait(PictureItem pictureItem) {
		// Inserts a PNG-encoded copy of the bitmap, unless a row with the same url and type
		// exists, in which case updateIndusHeadPortrait rewrites the row matching the item's
		// picture id and type.
		boolean isTrue = false;
		if(existIndusHeadPortraiturl(pictureItem.pictureUrl, pictureItem.pictureType)) {
			isTrue = updateIndusHeadPortrait(pictureItem);
		}
		else{
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("_picture_id", pictureItem.pictureId);
			values.put("_picture_type", pictureItem.pictureType);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 100 has no effect on the bytes written.
			pictureItem.picture.compress(Bitmap.CompressFormat.PNG, 100, os);
			values.put("_picture", os.toByteArray());
			values.put("_picture_url", pictureItem.pictureUrl);
			long result = db.insert(INDUS_PICTURE_TABLE, null, values);
			if (result > 0) {
				isTrue = true;
			}
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			db.close();
		}
		return isTrue;
	}
	
	/**
	 * 更新模块的头像
	 * 
	 * @param pictureItem 图片对象
	 * @return boolean 是否更新成功
	 */
	public synchronized boolean updateIndusHeadPortrait(PictureItem pictureItem) {
		// Re-encodes the bitmap and replaces picture bytes and url on rows matching picture id and
		// type; true when at least one row changed.
		boolean resp = false;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		pictureItem.picture.compress(Bitmap.CompressFormat.PNG, 100, os);
		values.put("_picture", os.toByteArray());
		values.put("_picture_url", pictureItem.pictureUrl);
		int index = db.update(INDUS_PICTURE_TABLE, values, "_picture_id = " + pictureItem.pictureId + " and _picture_type = " + pictureItem.pictureType, null);
		if (index > 0) {
			resp = true;
		}
		try {
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.close();
		return resp;
	}
	
	/**
	 * 获取模块的头像
	 * 
	 * @param pictureId 对应表的ID
	 * @param pictureType 图片类型
	 * @return PictureItem 头像图片
	 */
	public synchronized PictureItem getIndusHeadPortraitById(int pictureId, int pictureType) {
		// Returns a new PictureItem in every case; when no row matches, its fields keep their
		// defaults, so callers must check picture for null rather than the item.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		PictureItem pictureItem = new PictureItem();
		try {
			Cursor c = db.query(INDUS_PICTURE_TABLE, 
					new String[] {"_id","_picture_id","_picture_type", "_picture","_picture_url" }, 
					"_picture_id = " + pictureId + " and _picture_type = " + pictureType,
					null, null, null, null);
			int numRows = c.getCount();
			if(numRows > 0) {
				c.moveToFirst();
				// With several matching rows every one is decoded and the last one's values are
				// kept.
				for(int i = 0; i < numRows; ++i) {
					pictureItem.pictureId = c.getInt(1);
					pictureItem.pictureType = c.getInt(2);
					byte[] in = c.getBlob(3);
					pictureItem.picture = BitmapFactory.decodeByteArray(in, 0, in.length);
					pictureItem.pictureUrl = c.getString(4);
					c.moveToNext();
				}
				c.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return pictureItem;
	}
	
	/**
	 * 获取模块的头像
	 * 
	 * @param pictureId 对应表的ID
	 * @param pictureType 图片类型
	 * @param location 图片所在的列表第几张图片
	 * @return Bitmap 头像图片
	 */
	public synchronized Bitmap getIndusHeadPortraitUrl(int pictureId, int pictureType, int location) {
		// Returns the decoded image at zero-based position location among rows for the id and
		// type, e.g. location 1 gives the second row; null when location is past the last row or
		// negative.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			Cursor c = db.query(INDUS_PICTURE_TABLE, 
					new String[] {"_id", "_picture" }, 
					"_picture_id = " + pictureId + " and _picture_type = " + pictureType,
					null, null, null, null);
			int numRows = c.getCount();
			if(numRows > 0) {
				c.moveToFirst();
				for(int i = 0; i < numRows; ++i) {
					// Rows before the requested position are decoded too, because decoding happens
					// before the position test.
					byte[] in = c.getBlob(1);
					Bitmap bitmap = BitmapFactory.decodeByteArray(in, 0, in.length);
					if(location == i){
						c.close();
						return bitmap;
					}
					c.moveToNext();
				}
				c.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return null;
	}
	
	/**
	 * 判断头像的图片是否存在
	 * @param picture_id 图片对应的ID
	 * @param pictureType 图片类型
	 * @return boolean 图片是否存在
	 */
	public synchronized boolean existIndusHeadPortrait(int picture_id, int pictureType) {
		// Existence by picture id and type; insertIndusHeadPortrait checks by url instead.
		boolean result = false;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			Cursor c = db.query(INDUS_PICTURE_TABLE,
					new String[] { "_id" }, "_picture_id = "
							+ picture_id + " and _picture_type = " + pictureType, null, null, null, null);
			if (c.getCount() != 0) {
				result = true;
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return result;
	}
	
	/**
	 * 判断头像的图片是否存在
	 * @param pictureUrl 图片地址
	 * @param pictureType 图片类型
	 * @return boolean 图片是否存在
	 */
	public synchronized boolean existIndusHeadPortraiturl(String pictureUrl, int pictureType) {
		// The url is passed as a bound argument, so quotes or other characters in it do not change
		// the query.
		boolean result = false;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			Cursor c = db.query(INDUS_PICTURE_TABLE,
					new String[] { "_id" }, "_picture_url = ? and _picture_type = ?", new String[] { pictureUrl, String.valueOf(pictureType) }, null, null, null);
			if (c.getCount() != 0) {
				result = true;
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return result;
	}
	
	/**
	 * @param cityId 加入菜单城市行业表
	 * @param menuId 菜单id
	 * @param data 行业表数据
	 */
	public synchronized void saveMenuSification(int cityId,int menuId,String data) {
		// Replaces the classification JSON for the city and menu pair by deleting and inserting,
		// keeping one row per pair.
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		db.delete(MENU_SIFICATION_TABLE, "_city_id" + " = " +cityId + " and _menu_id" + " = " +menuId, null);
		ContentValues values = new ContentValues();
		values.put("_city_id", cityId);
		values.put("_menu_id", menuId);
		values.put("_sification", data);
		db.insert(MENU_SIFICATION_TABLE, null, values);
		db.close();
	}

	/**
	 * 提取行业表数据
	 * @param cityId cityId
	 * @param menuId menuId
	 * @return ClassificationDataDictionaryResultProtocol
	 */
	public synchronized ClassificationDataDictionaryResultProtocol getMenuSification(int cityId,int menuId) {
		// Parses the stored classification JSON into a protocol object; null when no row exists or
		// the JSON fails to parse.
		ClassificationDataDictionaryResultProtocol classificationDataDictionaryResultProtocol = null;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// Column names with stray spaces still resolve; index 2 is _sification.
		Cursor c = db.query(MENU_SIFICATION_TABLE, new String[] { "_city_id"," _menu_id","_sification "}, " _city_id = " +cityId + " and _menu_id = " +menuId , null, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			try {
				JSONObject mainNews = new JSONObject(c.getString(2));
				if (mainNews != null) {
					classificationDataDictionaryResultProtocol = new ClassificationDataDictionaryResultProtocol();
					classificationDataDictionaryResultProtocol.fromJson(mainNews);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		c.close();
		return classificationDataDictionaryResultProtocol;
	}
	
	/**
	 * 提取行业表数据
	 * @param cityId cityId
	 * @param menuId menuId
	 */
	public synchronized String getMenuSification(int cityId,int menuId,boolean position) {
		// Returns the stored classification text unparsed, or "" when no row exists for the pair.
		String date = "";
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor c = db.query(MENU_SIFICATION_TABLE, new String[] { "_city_id"," _menu_id","_sification "}, " _city_id = " +cityId + " and _menu_id = " +menuId , null, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			date = c.getString(2);
		}
		c.close();
		return date;
	}
	
	/**
	 * @param cityId 加入天气预报城市天气预报表
	 * @param data 天气预报城市表数据
	 */
	public synchronized void saveWeatherCity(int cityId,String data) {
		// Replaces the weather JSON for the city by delete then insert.
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		db.delete(WEATHER_CITY_TABLE, "_weather_city_id" + " = " +cityId, null);
		ContentValues values = new ContentValues();
		values.put("_weather_city_id", cityId);
		values.put("_weather_city_data", data);
		db.insert(WEATHER_CITY_TABLE, null, values);
		db.close();
	}

	/**
	 * 提取天气预报城市表
	 * @param cityId cityId
	 * @return WeatherResultProtocol
	 */
	public synchronized WeatherResultProtocol getWeatherCity(int cityId) {
		// Null when no row exists, the JSON is invalid, or the query throws; the outer catch
		// swallows database errors.
		WeatherResultProtocol weatherResultProtocol = null;
		try {
			SQLiteDatabase db = databaseHelper.getReadableDatabase();
			Cursor c = db.query(WEATHER_CITY_TABLE, new String[] { "_weather_city_id","_weather_city_data "}, " _weather_city_id" + " = " +cityId, null, null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				try {
					JSONObject mainNews = new JSONObject(c.getString(1));
					if (mainNews != null) {
						weatherResultProtocol = new WeatherResultProtocol();
						weatherResultProtocol.fromJson(mainNews);
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			c.close();
		} catch (Exception e) {
		}
		return weatherResultProtocol;
	}
	
	/**
	 * @param newsId 新闻Id
	 * @param data 详细数据
	 */
	public synchronized void saveNewsInfo(int newsId,String data) {
		// Replaces the detail JSON for the news id, keeping one row per id.
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		db.delete(NEWSINFO_LIST_TABLE, "_newsinfo_id" + " = " +newsId, null);
		ContentValues values = new ContentValues();
		values.put("_newsinfo_id", newsId);
		values.put("_newsinfo_data", data);
		db.insert(NEWSINFO_LIST_TABLE, null, values);
		db.close();
	}

	/**
	 * 新闻详情数据表
	 * @param newsId newsId
	 * @return NewsInfoResultProtocol
	 */
	public synchronized NewsInfoResultProtocol getNewsInfo(int newsId) {
		// Null when the news id has no cached detail or its JSON fails to parse.
		NewsInfoResultProtocol newsInfoResultProtocol = null;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor c = db.query(NEWSINFO_LIST_TABLE, new String[] { "_newsinfo_id","_newsinfo_data "}, " _newsinfo_id" + " = " +newsId, null, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			try {
				JSONObject mainNews = new JSONObject(c.getString(1));
				if (mainNews != null) {
					newsInfoResultProtocol = new NewsInfoResultProtocol();
					newsInfoResultProtocol.fromJson(mainNews);
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		c.close();
		return newsInfoResultProtocol;
	}
	
	/**
	 * 判断新闻新闻,城市id,菜单id,条目id是否存在
	 * @param cityId cityId城市id
	 * @param menuId menuId菜单id
	 * @param newsId newsId新闻id
	 * @return boolean 新闻是否存在
	 */
	public synchronized boolean existNews(int cityId, int menuId,int genreid,int newsId) {
		// True when a row exists for all four ids; the same news id under another city, menu or
		// genre counts as absent.
		boolean result = false;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			Cursor c = db.query(NEWS_LIST_TABLE,
					new String[] { "_id" }, "_news_cityid = "
							+ cityId + " and _news_menuid = " + menuId + " and _news_genreid = "+ genreid + " and _news_id = " + newsId, null, null, null, null);
			if (c.getCount() != 0) {
				result = true;
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return result;
	}
	
	/**
	 * 保存新闻列表
	 * @param newsResultProtocol 新闻列表
	 */
	public synchronized void saveNewsList(NewsResultProtocol newsResultProtocol) {
		// Appends list items not yet cached under their city, menu and genre key; items already
		// stored are skipped, so later server edits to the same id are not written here.
		if (newsResultProtocol != null) {
			int cityId = newsResultProtocol.getCityId();
			int menuId = newsResultProtocol.getMenuId();
			int genreid = newsResultProtocol.getGenreId();
			NewsItemProtocol[] newsItemProtocolItems = newsResultProtocol.getNewsItemProtocols();
			for (int i = 0; i < newsItemProtocolItems.length; i++) {
				NewsItemProtocol newsItemProtocolItem = newsItemProtocolItems[i];
				int detaId = newsItemProtocolItem.getDetailedId();
				if (!existNews(cityId,menuId,genreid,detaId)) {
					// The normalized icon url is written back into the item before it is
					// serialized, so the stored JSON holds the checked url.
					newsItemProtocolItem.setDetailedIcon(UrlUtil.checkUrl(newsItemProtocolItem.getDetailedIcon()));
					SQLiteDatabase db = databaseHelper.getReadableDatabase();
					ContentValues values = new ContentValues();
					values.put("_news_cityid", cityId);
					values.put("_news_menuid", menuId);
					values.put("_news_genreid", genreid);
					values.put("_news_id", detaId);

					values.put("_news_data",newsItemProtocolItem.toJson().toString());
					db.insert(NEWS_LIST_TABLE, null, values);
					db.close();
				}

			}
		}
	}
	
	/**
	 * 新闻列表
	 */
	public synchronized ArrayList<NewsItemProtocol> getNewsList(int cityId,int menuId,int genreid,String limit) {
		// Returns cached items newest first by _news_id, up to limit when limit is not null.
		ArrayList<NewsItemProtocol> newsItemProtocols = new ArrayList<NewsItemProtocol>();
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			Cursor c = db.query(NEWS_LIST_TABLE, new String[] {"_news_data"},"_news_cityid = "+ cityId + " and _news_menuid = " + menuId + " and _news_genreid = " 
					+ genreid, null, null, null," _news_id desc ",limit);
			int count = c.getCount();
			c.moveToFirst();
			for (int i = 0; i < count; i++) {
				try {
					NewsItemProtocol newsItemProtocol = new NewsItemProtocol();
					newsItemProtocol.fromJson(new JSONObject(c.getString(0)));
					newsItemProtocols.add(newsItemProtocol);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				c.moveToNext();
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally{
			db.close();
		}
		return newsItemProtocols;
	}
	
	/**
	 * 新闻列表获取最大idID
	 */
	public synchronized int getNewsMaxid(int cityId,int menuId,int genreid) {
		// Returns _news_id of the last row the cursor visits for the key, or 0 when there are
		// none.
		int newmaxid = 0;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			Cursor c = db.query(NEWS_LIST_TABLE, new String[] {"_news_id"},"_news_cityid = "+ cityId + " and _news_menuid = " + menuId + " and _news_genreid = " 
					+ genreid, null, null, null, null,null);
			int count = c.getCount();
			c.moveToFirst();
			for (int i = 0; i < count; i++) {
				newmaxid = c.getInt(0);
				c.moveToNext();
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally{
			db.close();
		}
		return newmaxid;
	}
	
	
	/**
	 * 删除最后一条新闻列表传入最后一个newsid
	 * 
	 * @param cityId 城市id
	 * @param last 最后一个
	 * @return Boolean 是否删除
	 */
	public synchronized boolean deleteNews(int cityId,int grernid,int last) {
		// Deletes rows for the city and genre with _news_id below last, across every menu id; true
		// when something was removed, which also clears the table's sequence entry.
		boolean isTrue = false;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			long result = db.delete(NEWS_LIST_TABLE,
					"_news_cityid = ? and  _news_genreid = ? and _news_id < ?",
					new String[] { Integer.toString(cityId), Integer.toString(grernid), Integer.toString(last) });
			if (result > 0) {
				isTrue = true;
			}
			if (isTrue) {
				db.delete(SEQUENCE, " name = 'news_list'", null);
			}
		} catch (SQLException e) {
		} finally {
			db.close();
		}
		return isTrue;
	}
	
	/**
	 * 视频列表获取最大idID
	 */
	public synchronized int getVideosMaxid(int cityId,int menuId,int genreid) {
		// Returns _video_id of the last row the cursor visits for the key, or 0 when there are
		// none.
		int newmaxid = 0;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			Cursor c = db.query(VIDEO_LIST_TABLE, new String[] {"_video_id"},"_video_cityid = "+ cityId + " and  _video_menuid = " + menuId + " and _video_genreid = " 
					+ genreid, null, null, null, null,null);
			int count = c.getCount();
			c.moveToFirst();
			for (int i = 0; i < count; i++) {
				newmaxid = c.getInt(0);
				c.moveToNext();
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally{
			db.close();
		}
		return newmaxid;
	}
	
	/**
	 * 删除最后一条视频列表传入最后一个视频id
	 * 
	 * @param cityId 城市id
	 * @param last 最后一个
	 * @return Boolean 是否删除
	 */
	public synchronized boolean deleteVideo(int cityId,int grernid,int last) {
		// Deletes video rows for the city and genre with _video_id below last, across every menu
		// id; true when something was removed, which also clears the table's sequence entry.
		boolean isTrue = false;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			long result = db.delete(VIDEO_LIST_TABLE,
					"_video_cityid = ? and  _video_genreid = ?  and _video_id < ?",
					new String[] { Integer.toString(cityId), Integer.toString(grernid), Integer.toString(last) });
			if (result > 0) {
				isTrue = true;
			}
			if (isTrue) {
				db.delete(SEQUENCE, " name = 'video_list'", null);
			}
		} catch (SQLException e) {
		} finally {
			db.close();
		}
		return isTrue;
	}
	
	
	
	/**
	 * 判断视频是否存在
	 * @param cityId cityId城市id
	 * @param menuId menuId菜单ID
	 * @param genreid 类型标示
	 * @param videoId videoId视频ID
	 * @return boolean 是否存在
	 */
	public synchronized boolean existVideo(int cityId, int menuId,int genreid,int videoId) {
		// True when a row exists for all four ids.
		boolean result = false;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			Cursor c = db.query(VIDEO_LIST_TABLE,
					new String[] { "_id" }, "_video_cityid = "
							+ cityId + " and _video_menuid = " + menuId + " and _video_genreid = " + genreid + " and _video_id = " + videoId, null, null, null, null);
			if (c.getCount() != 0) {
				result = true;
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return result;
	}
	
	
	/**
	 * 保存视频列表
	 * @param videoResultProtocol 视频列表
	 */
	public synchronized void saveVideoList(VideoResultProtocol videoResultProtocol) {
		// Adds videos not yet stored under their city, menu and genre key; urls are normalized and
		// written back into each item before insertion.
		if (videoResultProtocol != null) {
			int cityId = videoResultProtocol.getCityId();
			int menuId = videoResultProtocol.getMenuId();
			int genreid = videoResultProtocol.getGenreId();
			VideoItemProtocol[] videoItemProtocols = videoResultProtocol.getVideoItemProtocols();
			for (int i = 0; i < videoItemProtocols.length; i++) {
				VideoItemProtocol videoItemProtocol = videoItemProtocols[i];
				int detaId = videoItemProtocol.getDetailedId();
				if (!existVideo(cityId,menuId,genreid,detaId)) {
					SQLiteDatabase db = databaseHelper.getReadableDatabase();
					videoItemProtocol.setDetailedIcon(UrlUtil.checkUrl(videoItemProtocol.getDetailedIcon()));
					videoItemProtocol.setVideoUrl(UrlUtil.checkUrl(videoItemProtocol.getVideoUrl()));
					
					ContentValues values = new ContentValues();
					values.put("_video_cityid", cityId);
					values.put("_video_menuid", menuId);
					values.put("_video_genreid", genreid);
					values.put("_video_id", detaId);
					
					values.put("_video_title", videoItemProtocol.getDetailedName());
					values.put("_video_content", videoItemProtocol.getDetailedContent());
					values.put("_video_icon", videoItemProtocol.getDetailedIcon());
					values.put("_video_remark", videoItemProtocol.getDetailedRemarks());
					values.put("_video_date", videoItemProtocol.getVideoDate());
					values.put("_video_source", videoItemProtocol.getVideoSource());
					values.put("_video_url", videoItemProtocol.getVideoUrl());
					values.put("_video_playnumber", videoItemProtocol.getVideoPlayNumber());
					// Joins the corporate user ids with a trailing comma, e.g. ids 3 and 7 give
					// "3,7,"; an empty set stores "".
					String itusers="";
					Log.i("itssss", "it.next()==="+videoItemProtocol.getCorpUserIds().size());
					if(videoItemProtocol.getCorpUserIds().size()>0){
					Log.i("itssss", "it.next()=-------=++++++="+videoItemProtocol.getCorpUserIds().size());
						Iterator<Integer> it=videoItemProtocol.getCorpUserIds().iterator() ;
						while(it.hasNext()){
							itusers += it.next().toString()+ ",";
						}
					}
					values.put("video_userids", itusers);
					
					db.insert(VIDEO_LIST_TABLE, null, values);
					db.close();
				}

			}
		}
	}
	
	/**
	 * 视频列表
	 */
	public synchronized ArrayList<VideoItemProtocol> getVideoList(int cityId,int menuId,int genreId,String limit) {
		 // Rebuilds items column by column, newest first by _video_date compared as text;
		 // video_userids is not read back.
		 ArrayList<VideoItemProtocol> videoItemProtocols = new ArrayList<VideoItemProtocol>();
		 SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			Cursor c = db.query(VIDEO_LIST_TABLE,  new String[] {"_video_id", "_video_title", "_video_content", "_video_icon","_video_remark", "_video_source", "_video_playnumber", "_video_url","_video_date"},"_video_cityid = "+ cityId + " and _video_menuid = " + menuId + " and _video_genreid = " 
					+ genreId, null, null, null," _video_date desc ",limit);
			int count = c.getCount();
			c.moveToFirst();
			for (int i = 0; i < count; i++) {
				
				VideoItemProtocol videoItemProtocol = new VideoItemProtocol();
				
				videoItemProtocol.setDetailedId(c.getInt(0));
				videoItemProtocol.setDetailedName(c.getString(1));
				videoItemProtocol.setDetailedContent(c.getString(2));
				videoItemProtocol.setDetailedIcon(c.getString(3));
				videoItemProtocol.setDetailedRemarks(c.getString(4));
				videoItemProtocol.setVideoSource(c.getString(5));
				// Play number is read as an int, so a stored numeric string such as "35" comes
				// back as 35.
				videoItemProtocol.setVideoPlayNumber(c.getInt(6));
				videoItemProtocol.setVideoUrl(c.getString(7));
				videoItemProtocol.setVideoDate(c.getString(8));
	
				videoItemProtocols.add(videoItemProtocol);
				c.moveToNext();
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally{
			db.close();
		}
		return videoItemProtocols;
	}
	
	
	/**
	 * 收藏列表
	 */
	public synchronized void saveCollectList(CollectListResultProtocol collectListResultProtocol) {
		// Adds favourites from a server list under the fixed user id 999, skipping any whose
		// collect id and data type are already stored. A null item array adds nothing.
		ContentValues values;
		int dataType;
		int collectId;
		String json ;
		CollectItemProtocol[]  collectItemProtocol = collectListResultProtocol.getCollectItemProtocols();
		for (int i = 0; collectItemProtocol != null && i < collectItemProtocol.length; i++) {
			 values = new ContentValues();
			 // Defaults for an item carrying none of the known kinds: type 0, id -1 and empty
			 // JSON, which getCollectList later skips.
			 dataType = 0;
			 collectId = -1;
			 json = "";
			if (collectItemProtocol[i].getNewsItemProtocol() != null) {
				dataType = 1;
				collectId = collectItemProtocol[i].getNewsItemProtocol().getDetailedId();
				json = collectItemProtocol[i].getNewsItemProtocol().toJson().toString();
			}
			else if (collectItemProtocol[i].getVideoItemProtocol() != null) {
				dataType = 2;
				collectId = collectItemProtocol[i].getVideoItemProtocol().getDetailedId();
				json = collectItemProtocol[i].getVideoItemProtocol().toJson().toString();
			}
			else if (collectItemProtocol[i].getApplyItemProtocol() != null) {
				dataType = 3;
				collectId = collectItemProtocol[i].getApplyItemProtocol().getDetailedId();
				json = collectItemProtocol[i].getApplyItemProtocol().toJson().toString();
			}
			else if (collectItemProtocol[i].getExpertItemProtocol() != null) {
				dataType = 4;
				collectId = collectItemProtocol[i].getExpertItemProtocol().getDetailedId();
				json = collectItemProtocol[i].getExpertItemProtocol().toJson().toString();
			}
			else if (collectItemProtocol[i].getBusinessItemProtocol() != null) {
				dataType = 5;
				collectId = collectItemProtocol[i].getBusinessItemProtocol().getDetailedId();
				json = collectItemProtocol[i].getBusinessItemProtocol().toJson().toString();
			}
			// Duplicates are judged by collect id and data type only, not by user id.
			if (!existsCollect(collectId, dataType)) {
				SQLiteDatabase db = databaseHelper.getReadableDatabase();
				values.put("_user_id", 999);
				values.put("_data_type", dataType);
				values.put("_collect_id", collectId);
				values.put("_collect_data", json);
				db.insert(COLLECT_LIST_TABLE, null, values);
				db.close();
			}
		}
	}
	
	/**
	 * 保存收藏，用户id固定为999
	 * @param parameter 收藏处理
	 */
	public synchronized void saveCollect(CollectItemProtocol parameter) {
		// Handles one favourite and, unlike saveCollectList, also accepts policy info as type 6.
		ContentValues values = new ContentValues();
		int dataType = 0;
		int collectId = -1;
		String json = "";
		if (parameter.getNewsItemProtocol() != null) {
			dataType = 1;
			collectId = parameter.getNewsItemProtocol().getDetailedId();
			json = parameter.getNewsItemProtocol().toJson().toString();
		}
		else if (parameter.getVideoItemProtocol() != null) {
			dataType = 2;
			collectId = parameter.getVideoItemProtocol().getDetailedId();
			json = parameter.getVideoItemProtocol().toJson().toString();
		}
		else if (parameter.getApplyItemProtocol() != null) {
			dataType = 3;
			collectId = parameter.getApplyItemProtocol().getDetailedId();
			json = parameter.getApplyItemProtocol().toJson().toString();
		}
		else if (parameter.getExpertItemProtocol() != null) {
			dataType = 4;
			collectId = parameter.getExpertItemProtocol().getDetailedId();
			json = parameter.getExpertItemProtocol().toJson().toString();
		}
		else if (parameter.getBusinessItemProtocol() != null) {
			dataType = 5;
			collectId = parameter.getBusinessItemProtocol().getDetailedId();
			json = parameter.getBusinessItemProtocol().toJson().toString();
		}
		else if (parameter.getPolicyInfoResultProtocol() != null) {
			dataType = 6;
			collectId = parameter.getPolicyInfoResultProtocol().getDetailedId();
			json = parameter.getPolicyInfoResultProtocol().toJson().toString();
		}
		// Stored only when no row already has this collect id and data type.
		if (!existsCollect(collectId, dataType)) {
			SQLiteDatabase db = databaseHelper.getReadableDatabase();
			values.put("_user_id", 999);
			values.put("_data_type", dataType);
			values.put("_collect_id", collectId);
			values.put("_collect_data", json);
			db.insert(COLLECT_LIST_TABLE, null, values);
			db.close();
		}
	}
	
	/**
	 * 判断收藏是否存在
	 * 
	 * @param collectId 收藏id
	 * @param dataType 数据类型
	 * @return boolean 收藏是否存在
	 */
	public synchronized boolean existsCollect(int collectId,int dataType) {
		// True when a favourite with this collect id and data type exists, for any user id.
		boolean result = false;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			Cursor c = db.query(COLLECT_LIST_TABLE, new String[] { "_id" }, "_collect_id = " + collectId + " and _data_type = " + dataType , null, null, null, null);
			if (c.getCount() != 0) {
				result = true;
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return result;
	}
	
	/**
	 * @param collectId collectId
	 * @param dataType 数据类型
	 * 
	 */
	public synchronized void deleteCollect(int collectId,int dataType) {
		// Removes every favourite row with this collect id and data type.
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		db.delete(COLLECT_LIST_TABLE, "_collect_id" + " = " +collectId + " and _data_type = " + dataType , null);
		db.close();
	}
	
	/**
	 * 收藏列表展示
	 */
	public synchronized ArrayList<CollectItemProtocol> getCollectList() {
		// Rebuilds the favourites of user 999 in table order, putting each JSON into the setter
		// that matches its data type.
		ArrayList<CollectItemProtocol> collectList = new ArrayList<CollectItemProtocol>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			int _user_id = 999;
			Cursor c = db.query(COLLECT_LIST_TABLE, new String[] {"_user_id", "_data_type", "_collect_id", "_collect_data"}, "_user_id = " + _user_id, null, null, null, null);
			int count = c.getCount();
			c.moveToFirst();
			for (int i = 0; i < count; i++) {
				CollectItemProtocol collectItemProtocol = new CollectItemProtocol();
				int dataType = c.getInt(1);
				String json = c.getString(3);
				// Rows with null or empty JSON are skipped, e.g. type-0 rows written for
				// unrecognized items.
				if(json == null || json.equals("")) {
					c.moveToNext();
					continue;
				}
				// Invalid JSON throws out of the loop to the JSONException handler, so only
				// favourites read before that row are returned.
				JSONObject jsonObject = new JSONObject(json);
				switch (dataType) {
					case 1:
						NewsItemProtocol newsItemProtocol = new NewsItemProtocol();
						newsItemProtocol.fromJson(jsonObject);
						collectItemProtocol.setNewsItemProtocol(newsItemProtocol);
						break;
					case 2:
						VideoItemProtocol videoItemProtocol = new VideoItemProtocol();
						videoItemProtocol.fromJson(jsonObject);
						collectItemProtocol.setVideoItemProtocol(videoItemProtocol);
						break;
					case 3:
						ApplyItemProtocol applyItemProtocol = new ApplyItemProtocol();
						applyItemProtocol.fromJson(jsonObject);
						collectItemProtocol.setApplyItemProtocol(applyItemProtocol);
						break;
					case 4:
						ExpertItemProtocol expertItemProtocol = new ExpertItemProtocol();
						expertItemProtocol.fromJson(jsonObject);
						collectItemProtocol.setExpertItemProtocol(expertItemProtocol);
						break;
					case 5:
						BusinessItemProtocol businessItemProtocol = new BusinessItemProtocol();
						businessItemProtocol.fromJson(jsonObject);
						collectItemProtocol.setBusinessItemProtocol(businessItemProtocol);
						break;
					case 6:
						ExpertPolicyInfoResultProtocol policyInfoResultProtocol = new ExpertPolicyInfoResultProtocol();
						policyInfoResultProtocol.fromJson(jsonObject);
						collectItemProtocol.setPolicyInfoResultProtocol(policyInfoResultProtocol);
						break;
					// An unknown type still adds an empty CollectItemProtocol with no part set.
					default:
						break;
				}
				collectList.add(collectItemProtocol);
				c.moveToNext();
			}
			c.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		finally{
			db.close();
		}
		return collectList;
	}
	
	/**
	 * 城市行业表
	 */
	public synchronized void saveCountrySeatSification(CountrySeatResultProtocol countrySeatResultProtocol) {
		// Replaces the county-seat JSON for the protocol's own city id.
		int _city_id = countrySeatResultProtocol.getCityId();
		String _city_data = countrySeatResultProtocol.toJson().toString();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		db.delete(COUNTRYSEAT_LIST_TABLE, "_city_id" + " = " +_city_id, null);
		ContentValues values = new ContentValues();
		values.put("_city_id", _city_id);
		values.put("_countryseat_data", _city_data);
		db.insert(COUNTRYSEAT_LIST_TABLE, null, values);
		db.close();
	}

	/**
	 * 提取城市行业表数据
	 * @param cityId cityId
	 * @return CountrySeatResultProtocol
	 */
	public synchronized CountrySeatResultProtocol getCountrySeatSification(int cityId) {
		// Null when the city has no row or the JSON fails to parse.
		CountrySeatResultProtocol countrySeatResultProtocol = null;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor c = db.query(COUNTRYSEAT_LIST_TABLE, new String[] { "_city_id"," _countryseat_data "}, " _city_id" + " = " +cityId , null, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			try {
				JSONObject jsonObject = new JSONObject(c.getString(1));
				if (jsonObject != null) {
					countrySeatResultProtocol = new CountrySeatResultProtocol();
					countrySeatResultProtocol.fromJson(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		c.close();
		return countrySeatResultProtocol;
	}
	
	/**
	 * 新闻城市表
	 */
	public synchronized void saveNewsCityList(NewsCityListResultProtocol newsCityListResultProtocol) {
		// Replaces the news-city JSON under the protocol's city id.
		int _city_id = newsCityListResultProtocol.getCityId();
		String _city_data = newsCityListResultProtocol.toJson().toString();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		db.delete(NEWSCITY_LIST_TABLE, "_newscity_id" + " = " +_city_id, null);
		ContentValues values = new ContentValues();
		values.put("_newscity_id", _city_id);
		values.put("_newscity_data", _city_data);
		db.insert(NEWSCITY_LIST_TABLE, null, values);
		db.close();
	}

	/**
	 * 提取新闻城市表数据
	 * @param cityId cityId
	 * @return NewsCityListResultProtocol
	 */
	public synchronized NewsCityListResultProtocol getNewsCityList(int cityId) {
		// Null when the city has no row or the JSON fails to parse.
		NewsCityListResultProtocol newsCityListResultProtocol = null;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor c = db.query(NEWSCITY_LIST_TABLE, new String[] { "_newscity_id"," _newscity_data "}, " _newscity_id" + " = " +cityId , null, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			try {
				JSONObject jsonObject = new JSONObject(c.getString(1));
				if (jsonObject != null) {
					newsCityListResultProtocol = new NewsCityListResultProtocol();
					newsCityListResultProtocol.fromJson(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		c.close();
		return newsCityListResultProtocol;
	}
	
	/**
	 * 删除缓存表中信息
	 */
	public synchronized void deleteCache(int cityId,int menuId,int genreId,int pageindex) {
		// The four ids are bound as strings; SQLite compares them with the integer columns through
		// column affinity.
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		String[] whereValue = { String.valueOf(cityId),String.valueOf(menuId),String.valueOf(genreId),String.valueOf(pageindex)};
		db.delete(CACHE_LIST_TABLE, "_cache_cityid = ? and _cache_menuid = ? and _cache_genreid = ? and _data_pageindex = ? ", whereValue);
		db.close();
	}
	

	/**
	 * 判断缓存是否存在
	 * 
	 * @param cityId 城市id
	 * @param menuId 菜单id
	 * @param genreid 类型id
	 * @param pageIndex 页码
	 * @return boolean 缓存是否存在
	 */
	public synchronized boolean existsCache(int cityId,int menuId,int genreid,int pageIndex) {
		// True when a cached page exists for city, menu, genre and page index.
		boolean result = false;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		String[] whereValue = { String.valueOf(cityId),String.valueOf(menuId),String.valueOf(genreid),String.valueOf(pageIndex)};
		try {
			Cursor c = db.query(CACHE_LIST_TABLE, new String[] { "_id" }, "_cache_cityid = ? and _cache_menuid = ? and _cache_genreid = ? and _data_pageindex = ? " , whereValue, null, null, null);
			if (c.getCount() != 0) {
				result = true;
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return result;
	}
	
	/**
	 * 缓存
	 */
	public synchronized void saveCache(int cityid,int menuid,int genreid,int pageindex , String data) {
		// Deleting first keeps one row per key, so getCache sees only the latest data.
		if(existsCache(cityid, menuid, genreid,pageindex)){
			deleteCache(cityid, menuid, genreid,pageindex);
		}
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("_cache_cityid", cityid);
		values.put("_cache_menuid", menuid);
		values.put("_cache_genreid", genreid);
		values.put("_data_pageindex", pageindex);
		values.put("_cache_data", data);
		db.insert(CACHE_LIST_TABLE, null, values);
		db.close();
	}
	
	/**
	 * 提取缓存表中数据
	 * @return 
	 */
	public synchronized String getCache(int cityId,int menuId,int genreId,int pageindex) {
		// Returns "" rather than null when the page is not cached.
		String data = "";
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		String[] whereValue = { String.valueOf(cityId),String.valueOf(menuId),String.valueOf(genreId),String.valueOf(pageindex)};
		Cursor c = db.query(CACHE_LIST_TABLE, new String[] { "_cache_data" }, " _cache_cityid = ? and _cache_menuid = ? and _cache_genreid = ? and _data_pageindex = ? ", whereValue, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			data = c.getString(0);
		}
		c.close();
		return data;
	}
	
	/**
	 * 获取设置
	 * 
	 */
	public synchronized Setup getSetup() {
		// Reads the settings row; if none exists the returned Setup keeps its constructor
		// defaults.
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// One string names five columns; SQLite reads it as five result columns, so indices 0 to 4
		// follow its order.
		Cursor c = db.query(SET_TABLE, new String[] { "_set_traffic,  _set_totaltime,_set_yeartime,_set_months,_set_validterm "},null, null, null, null, null);
		Setup sort = new Setup();
		int count = c.getCount();
		if (count > 0) {
			c.moveToFirst();
			// Only one row is expected; with more, the last row's values win.
			for (int i = 0; i < count; i++) {
				 sort.setTraffic(c.getInt(0));
				 sort.setSumEmployDate(c.getInt(1));
				 sort.setYearsEmployDate(c.getInt(2));
				 sort.setMonthsEmployDate(c.getInt(3));
				 sort.setPeriodOfValidity(c.getString(4));
				c.moveToNext();
			}
			c.close();
		}
		return sort;
	}
	
	/**
	 * Rewrites all five settings on the row with _id 1, the row seeded in onCreate; if that row is
	 * absent nothing changes. SQL errors are not caught and reach the caller.
	 */
	public synchronized void updateSort(Setup sort){
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.execSQL(
					"update set_up set _set_traffic = ?,_set_totaltime = ? ,_set_yeartime = ?,_set_months = ?,_set_validterm = ? where _id = ?",
					new Object[] {sort.getTraffic(), sort.getSumEmployDate(),sort.getYearsEmployDate(),sort.getMonthsEmployDate(),sort.getPeriodOfValidity(),1 });
		} 
		finally{
			db.close();
		}
	}
	
	/**
	 * @param cityResultProtocol 加入下拉列表
	 */
	public synchronized void saveCityList(CityResultProtocol cityResultProtocol) {
		// All city lists share the fixed key -99, so this stores one list that replaces the
		// previous one.
		int _city_id = -99;
		String _city_name = cityResultProtocol.toJson().toString();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		db.delete(CITY_TABLE, "_city_id" + " = " +_city_id, null);
		ContentValues values = new ContentValues();
		values.put("_city_id", _city_id);
		values.put("_city_name", _city_name);
		db.insert(CITY_TABLE, null, values);
		db.close();
	}

	/**
	 * 提取下拉列表
	 * 
	 * @param cityId cityId
	 * @return CityResultProtocol
	 */
	public synchronized CityResultProtocol getCityList(int cityId) {
		// Finds the list only when cityId equals the key saveCityList used (-99); any other id
		// returns null. Invalid JSON returns an object that fromJson has not filled.
		CityResultProtocol cityResultProtocol = null;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor c = db.query(CITY_TABLE, new String[] { "_city_name"}, "_city_id" + " = " +cityId, null, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			cityResultProtocol = new CityResultProtocol();
			try {
				JSONObject mainNews = new JSONObject(c.getString(0));
				cityResultProtocol.fromJson(mainNews);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		c.close();
		return cityResultProtocol;
	}
	
	/**
	 * 判断下载信息表中是否没有该地址的记录
	 * 
	 * @param urlstr 下载地址
	 * @return boolean 没有记录时为true
	 */
	public synchronized boolean isHasInfors(String urlstr){
		 // Returns true only when the count for the url is exactly 0; if the query fails, count
		 // stays -1 and the result is false.
		 SQLiteDatabase database = databaseHelper.getReadableDatabase();
		 int count = -1;
		 Cursor cursor = null;
		 try{
			 String sql = "select count(*)  from download_info where url=?";
			 cursor = database.rawQuery(sql, new String[]{urlstr});
			 if(cursor.moveToFirst()){
				 count = cursor.getInt(0);
			 }
		 }catch(Exception e){
			 e.printStackTrace(); 
		 }finally{
			 if(database != null){ 
				 database.close();
			 }
			 if(cursor!= null){
				 cursor.close();
			 }
		 }
		return count == 0;
	}
	/**
	 * Runs one insert per thread record without a transaction, so rows inserted before a failing
	 * record stay in the table.
	 */
	public synchronized void saveInfos(List<DownloadInfo> infos){
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		try{
			for (DownloadInfo info : infos) {
				String sql = "insert into download_info(thread_id,start_pos, end_pos,compelete_size,url) values (?,?,?,?,?)";
				Object[] bindArgs = {info.getThreadId(),info.getStartPos(), info.getEndPos(),info.getCompeleteSize(),info.getUrl()};
				database.execSQL(sql, bindArgs);
			  }
		}catch(Exception e){ 
			e.printStackTrace(); 
		}finally{
			if(database != null){ 
				 database.close();
			 }
		}
	}
	
	
	/**
	 * Returns the per-thread records for the url; an empty list means no progress is stored.
	 */
	public synchronized List<DownloadInfo> getInfos(String urlstr){
		  List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		  SQLiteDatabase database = databaseHelper.getReadableDatabase();
		  Cursor cursor = null;
		  try{
			  String sql = "select thread_id, start_pos, end_pos,compelete_size,url from download_info where url=?";
			  cursor = database.rawQuery(sql, new String[]{urlstr});
			  while (cursor.moveToNext()) {
				  DownloadInfo info = new DownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),cursor.getInt(3), cursor.getString(4));
				  list.add(info);
		     }
		  }catch(Exception e){ 
			  e.printStackTrace(); 
		   }finally{  
			   if(database != null){ 
					 database.close();
				 }
			   if(cursor!= null){
					 cursor.close();
				 }
		    }   
		   return list;	
	    }
	
	/**
	 * Records how far one thread has written for the url; rows are matched by thread id and url
	 * together.
	 */
	public synchronized void updataInfos(int threadId,int compeleteSize,String urlstr){
		 SQLiteDatabase database = databaseHelper.getReadableDatabase();
		  try{
			  String sql ="update download_info set compelete_size=? where thread_id=? and url=?";
				Object[] bindArgs = {compeleteSize,threadId,urlstr};
				database.execSQL(sql, bindArgs);
		  }catch(Exception e){ 
			  e.printStackTrace(); 
		  }finally{
			   if(database != null){ 
					 database.close();
				 }
		  }
	}
	
	/**
	 * Removes every thread record for the url, e.g. once its download is finished.
	 */
	public synchronized void delete(String url){
		 SQLiteDatabase database = databaseHelper.getReadableDatabase();
		 try{
			 database.delete(DOWNLOADINFO_TABLE, "url=?", new String[]{url}); 
		 }catch(Exception e){ 
			 e.printStackTrace(); 
		 }finally{
			 if(database != null){ 
				 database.close();
			 }
		 }
	}
	
	/**
	 * 插入一个下载文件列表
	 * 
	 * @param detailedId 消息的Id
	 * @param pushFileListProtocols 文件列表
	 */
	public synchronized void saveFileInformation(int detailedId,PushFileListProtocol[] pushFileListProtocols){
		// Stores each file of a pushed message unless its file id already exists, building the
		// stored name from the given name plus the url extension.
		for(int i = 0; i<pushFileListProtocols.length;i++){
			PushFileListProtocol pushFileList = pushFileListProtocols[i];
			if(!isHasFiles(pushFileList.getFileId())){
				// The url is normalized and written back into the protocol before the extension is
				// taken from it.
				pushFileList.setFileUrl(UrlUtil.checkUrl(pushFileList.getFileUrl()));
				SQLiteDatabase database = databaseHelper.getReadableDatabase();
				ContentValues values = new ContentValues();
				values.put("message_id", detailedId);
				values.put("file_id", pushFileList.getFileId());
				values.put("file_complete",1);
				values.put("file_size", pushFileList.getFileSize());
				String path = pushFileList.getFileUrl();
				String name = pushFileList.getFileName().trim();
				// Takes the text from the last dot up to the first "?" after it, e.g. name "Report
				// " with url "/files/report.pdf?t=9" gives "Report.pdf". With no dot or no "?"
				// after it, the trimmed name is kept unchanged.
				int count = path.lastIndexOf(".");
				if(count != -1){
					int count2 = path.indexOf("?", count);
					if(count2 != -1){
						String str = path.substring(count,count2);	
						name =(new StringBuilder(String.valueOf(name))).append(str).toString();
					}
				}
				values.put("file_name",name );
				values.put("file_url", pushFileList.getFileUrl());
				database.insert(DOWNLOADFILENAME_TABLE, null, values);
				database.close();
			}
	    }
	}
	
	/**
	 * Returns the files stored for one message id, in table order; empty when none or when the
	 * query fails.
	 */
	public synchronized List<PushFileListProtocol> getFileInformation(int message_id){
		List<PushFileListProtocol> list = new ArrayList<PushFileListProtocol>();
		  SQLiteDatabase database = databaseHelper.getReadableDatabase();
		  Cursor cursor = null;
		  try{
			  String sql = "select file_id,file_complete,file_size, file_name, file_url from download_filename where message_id=?";
			  cursor = database.rawQuery(sql, new String[]{String.valueOf(message_id)});
			  while (cursor.moveToNext()) {
				    PushFileListProtocol pushFileList = new PushFileListProtocol();
				    int file_id = cursor.getInt(0);
				    int file_complete = cursor.getInt(1);
				    long file_size = cursor.getLong(2);
				    String file_name = cursor.getString(3);
				    String file_url = cursor.getString(4);
				    pushFileList.setFileId(file_id);
				    pushFileList.setFileComplete(file_complete);
				    pushFileList.setFileName(file_name);
				    pushFileList.setFileUrl(file_url);
				    pushFileList.setFileSize(file_size);
				    list.add(pushFileList);
		     }
		  }catch(Exception e){ 
			  e.printStackTrace(); 
		   }finally{  
			   if(database != null){ 
					 database.close();
				 }
			   if(cursor!= null){
					 cursor.close();
				 }
		    }   
		   return list;	
	}
	
	/**
	 * 获取全部下载文件列表
	 * 
	 * @return List<PushFileListProtocol> 下载文件列表
	 */
	public synchronized List<PushFileListProtocol> getFileInformation(){
		// Same as the per-message query but for every stored file, whatever its message id.
		List<PushFileListProtocol> list = new ArrayList<PushFileListProtocol>();
		  SQLiteDatabase database = databaseHelper.getReadableDatabase();
		  Cursor cursor = null;
		  try{
			  String sql = "select file_id,file_complete,file_size, file_name, file_url from download_filename";
			  cursor = database.rawQuery(sql, null);
			  while (cursor.moveToNext()) {
				    PushFileListProtocol pushFileList = new PushFileListProtocol();
				    int file_id = cursor.getInt(0);
				    int file_complete = cursor.getInt(1);
				    long file_size = cursor.getLong(2);
				    String file_name = cursor.getString(3);
				    String file_url = cursor.getString(4);
				    pushFileList.setFileId(file_id);
				    pushFileList.setFileComplete(file_complete);
				    pushFileList.setFileName(file_name);
				    pushFileList.setFileUrl(file_url);
				    pushFileList.setFileSize(file_size);
				    list.add(pushFileList);
		     }
		  }catch(Exception e){
			  e.printStackTrace(); 
		   }finally{  
			   if(database != null){ 
					 database.close();
				 }
			   if(cursor!= null){
					 cursor.close();
				 }
		    }   
		   return list;	
	}
	
	
	/**
	 * 根据文件名获取下载地址
	 * 
	 * @param filename 文件名
	 * @return String 文件地址
	 */
	public synchronized String getFileurl(String filename){
		// Returns the url of the last row whose file_name matches, or "" when none matches; names
		// built in saveFileInformation include the extension.
		String url = "";
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		  Cursor cursor = null;
		  try{
			  String sql = "select file_url from download_filename where file_name=?";
			  cursor = database.rawQuery(sql, new String[]{filename});
			  while (cursor.moveToNext()) {
				  url = cursor.getString(0);
		     }
		  }catch(Exception e){ 
			  e.printStackTrace(); 
		   }finally{  
			   if(database != null){ 
					 database.close();
				 }
			   if(cursor!= null){
					 cursor.close();
				 }
		    }   
		 return url; 
	}
	
	/**
	 * 判断文件存不存在
	 * 
	 * @param file_id 消息的file_id
	 * @return boolean 文件是否存在
	 */
	public synchronized boolean isHasFiles(int file_id){
		// True when a file row already exists for file_id; used to skip duplicates on insert.
		boolean result = false;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			Cursor c = db.query(DOWNLOADFILENAME_TABLE,
					new String[] { "_id" }, "file_id = ?" , new String[]{String.valueOf(file_id)}, null, null, null);
			if (c.getCount() != 0) {
				result = true;
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return result;
	}
	
	
	/**
	 * 更新下载文件的完成状态
	 * 
	 * @param url 文件地址
	 * @param file_complete 完成状态
	 */
	public synchronized void updataFileInformation(String url,int file_complete){
		 // Updates the status on every file row whose url matches, e.g. after that file's download
		 // finishes.
		 SQLiteDatabase database = databaseHelper.getReadableDatabase();
		  try{
				String sql ="update download_filename set file_complete=? where file_url=?";
				Object[] bindArgs = {file_complete,url};
				database.execSQL(sql, bindArgs);
		  }catch(Exception e){ 
			  e.printStackTrace(); 
		  }finally{
			   if(database != null){ 
					 database.close();
				 }
		  }
	}
	
	/**
	 * Deletes every file row with this file id.
	 */
	public synchronized void deleteFile(int file_id){
		 SQLiteDatabase database = databaseHelper.getReadableDatabase();
		 try{
			 database.delete(DOWNLOADFILENAME_TABLE, "file_id=?", new String[]{String.valueOf(file_id)}); 
		 }catch(Exception e){ 
			 e.printStackTrace(); 
		 }finally{
			 if(database != null){ 
				 database.close();
			 }
		 }
	}
}
