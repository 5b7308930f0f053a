/*
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare, which no package registry serves. Only
 * the members NewsInfoActivity calls. Instead of ShareSDK's platform list, show() hands the title and
 * text on to the system ACTION_SEND chooser; the image path and URL have no place there and are dropped.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

    private String title;
    private String text;

    /** No platform sign-in happens here, so there is nothing to switch off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
    }

    public void setUrl(String url) {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(send, title));
    }
}
