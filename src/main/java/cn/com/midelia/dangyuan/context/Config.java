/*
 * Holds string key constants, grouped as "config_" and "user_" values plus one key with neither
 * prefix.
 */
package cn.com.midelia.dangyuan.context;

public class Config {
	public static final String KEY_VOICE = "config_voice";
	public static final String KEY_OFFLINE = "config_offline";
	
	/**
	 * This value has neither the "config_" nor the "user_" prefix, unlike every other key here.
	 */
	public static final String KEY_PUSH = "ispush";
	
	public static final String KEY_MAINTYPE = "config_maintype";
	
	public static final String KEY_CITYID = "user_cityid";
	public static final String KEY_ISEXPERTS = "user_isexperts";
	public static final String KEY_EXPERTSID = "user_expertsid";
	public static final String KEY_EXPERTSTYPE = "user_expertstype";
	public static final String KEY_EXPERTSTYPEID = "user_expertstypeid";
	public static final String KEY_EXPERTSACCOUNT = "user_expertsaccount";
	public static final String KEY_FLOW_HINT = "user_flowhint";
}
