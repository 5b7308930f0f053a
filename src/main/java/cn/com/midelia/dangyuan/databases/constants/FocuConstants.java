/*
 * Keeps the database file name in one shared constant.
 */
package cn.com.midelia.dangyuan.databases.constants;

public class FocuConstants {
    
    /* db name */
    
    public static final String DB_NAME = "dangyuannews.db";
}
