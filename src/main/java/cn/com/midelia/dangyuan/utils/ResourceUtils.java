package cn.com.midelia.dangyuan.utils;

import android.content.Context;

/**
 * Resource ids by name; 0 when there is no such resource.
 */
public class ResourceUtils {

    public static int getStringId(Context context, String name) {
        return VersionTools.getIdByName(context, name, "string");
    }

    public static int getId(Context context, String name) {
        return VersionTools.getIdByName(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return VersionTools.getIdByName(context, name, "layout");
    }
}
