/*
 * Keeps a lock flag for the screen: the constructor seeds it from the keyguard's restricted-input
 * state, then screen broadcasts update it, and SetupService reads it through isLockScreen before
 * sending.
 */
package cn.com.midelia.dangyuan.slidingmenu.service;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.midelia.dangyuan.manage.ManageConfig;

class ScreenBroadcastReceiver extends BroadcastReceiver {
	private String action = null;
	private boolean lockScreen;

	/**
	 * Needs ManageConfig's client and its context to be set, since the keyguard service is looked
	 * up through them.
	 */
	public ScreenBroadcastReceiver() {
		KeyguardManager km = (KeyguardManager) ManageConfig.getInstance().client
				.getContext().getSystemService(Context.KEYGUARD_SERVICE);
		lockScreen = km.inKeyguardRestrictedInputMode();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
			lockScreen = true;
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
			lockScreen = true;
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
			lockScreen = false;
		}
	}

	public boolean isLockScreen() {
		return lockScreen;
	}
}
