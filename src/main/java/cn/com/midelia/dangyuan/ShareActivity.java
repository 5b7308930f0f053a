package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 软件分享(第二种方式): 通过 ShareSDK 的一键分享界面分享下载地址, 第一种方式是短信邀请
 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPreferences = getSharedPreferences("loginFile",
				Context.MODE_PRIVATE);
		String userName = sharedPreferences.getString("username", "未注册");
		String appdownload = sharedPreferences.getString("appdownload", "");
		showShare(userName + "已使用分享功能，邀请你使用党员E信通，请点击:  " + appdownload + "  下载安装。",
				appdownload);
		finish();
	}

	private void showShare(String content, String url) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.share));
		oks.setText(content);
		oks.setImagePath("file:///android_asset/icon.png");
		oks.setUrl(url);
		oks.show(this);
	}

}
