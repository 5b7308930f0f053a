/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK, which no package registry serves. Only the
 * member NewsInfoActivity calls. The sign-in/share services are not rebuilt, so there is nothing to
 * initialise; sharing goes through the system chooser (see OnekeyShare).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
