package cn.com.midelia.dangyuan.entity;

import android.net.Uri;

/**
 * The system SMS content provider.
 */
public class SMS {

    public static final Uri CONTENT_URI = Uri.parse("content://sms");
}
