package cn.com.midelia.dangyuan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
