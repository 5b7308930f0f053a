/*
 * On each broadcast it receives, starts MessageService unless the start Intent is already stored
 * in the shared ManageConfig field, which then stops later broadcasts from starting the service
 * again.
 */
package cn.com.midelia.dangyuan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.server.MessageService;

public class PushMessageReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ( null == ManageConfig.getInstance().pushMessageService ) {
			ManageConfig.getInstance().pushMessageService = new Intent(context, MessageService.class);
			context.startService(ManageConfig.getInstance().pushMessageService);
		}
	}
}
