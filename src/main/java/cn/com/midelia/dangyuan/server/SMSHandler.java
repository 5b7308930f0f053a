package cn.com.midelia.dangyuan.server;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.midelia.dangyuan.entity.MessageItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.receiver.SendReceiver;

public class SMSHandler extends Handler {
	public static final String TAG = "SMSHandler";
	private Context mContext;

	public SMSHandler(Context context) {
		mContext = context;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.i(TAG, "handleMessage: " + msg);
		MessageItem message = (MessageItem) msg.obj;
		Log.i(TAG, "====>message received");
		if (message.getBody().length() >= 6) {
			ManageConfig.getInstance().SMS_KEY = message.getBody()
					.substring(0, 6);
		} else {
			ManageConfig.getInstance().SMS_KEY = null;
		}
		SendReceiver.broadSMSResult();
	}
}
