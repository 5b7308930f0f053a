/*
 * Static entry points that pass each save and load straight to DB.getInstance(), with the user_id
 * overloads forwarding that id alongside action_id.
 */
package cn.com.midelia.dangyuan.db;

import android.content.Context;

public class DBCache {
	public static Context context;

	public static void save(String action_id, String data) {
		DB.getInstance().save(action_id, data);
	}
	
	public static void save(int user_id, String action_id, String data){
		DB.getInstance().save(user_id, action_id, data);
	}

	public static String load(String action_id) {
		return DB.getInstance().load(action_id);
	}
	
	public static String load(int user_id, String action_id){
		return DB.getInstance().load(user_id, action_id);
	}

}
