package cn.com.midelia.dangyuan.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.midelia.dangyuan.entity.SMS;

/**
 * Watches the SMS provider while it runs, so SMSHandler can take the verification code from the
 * next incoming message.
 */
public class BootService extends Service {

    private SMSObserver mObserver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mObserver = new SMSObserver(getContentResolver(), new SMSHandler(this));
        getContentResolver().registerContentObserver(SMS.CONTENT_URI, true, mObserver);
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(mObserver);
        super.onDestroy();
    }
}
