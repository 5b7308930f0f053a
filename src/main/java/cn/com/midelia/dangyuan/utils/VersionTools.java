/*
 * Looks up a resource id at runtime from its type and name in the app's own package; it yields 0
 * when no match exists.
 */
package cn.com.midelia.dangyuan.utils;

import android.content.Context;

public class VersionTools {

	public static int getIdByName(Context context, String name, String type) {

		int id = context.getResources().getIdentifier(
				context.getPackageName() + ":" + type + "/" + name, null, null);

		return id;
	}

}
