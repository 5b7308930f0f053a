package cn.com.midelia.dangyuan.server;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.midelia.dangyuan.entity.MessageItem;
import cn.com.midelia.dangyuan.entity.SMS;

public class SMSObserver extends ContentObserver {
	public static final String TAG = "SMSObserver";

	private static final String[] PROJECTION = new String[] { "_id",
			"type", "address", "body", "date", "thread_id",
			"read", "protocol" };
	private static final String SELECTION = "_id > %s and (type = 1 or type = 2)";
	private static final int COLUMN_INDEX_ID = 0;
	private static final int COLUMN_INDEX_TYPE = 1;
	private static final int COLUMN_INDEX_PHONE = 2;
	private static final int COLUMN_INDEX_BODY = 3;
	private static final int COLUMN_INDEX_PROTOCOL = 7; //作为区分是否是普通短信的标识符。
	private static final int MAX_NUMS = 10;

	private ContentResolver mResolver;
	private Handler mHandler;

	private static int MAX_ID = 0;

	public SMSObserver(ContentResolver cr, Handler handler) {
		super(handler);
		mResolver = cr;
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		Log.i(TAG, "onChange : " + selfChange + "; " + MAX_ID + "; " + SELECTION);
		super.onChange(selfChange);
		Cursor cursor = mResolver.query(SMS.CONTENT_URI,
				PROJECTION,
				String.format(SELECTION, MAX_ID), null, null);

		int iter = 0;
		boolean hasDone = false;
		while (cursor.moveToNext()) {
			int id = cursor.getInt(COLUMN_INDEX_ID);
			int type = cursor.getInt(COLUMN_INDEX_TYPE);
			String phone = cursor.getString(COLUMN_INDEX_PHONE);
			String body = cursor.getString(COLUMN_INDEX_BODY);
			int protocol = cursor.getInt(COLUMN_INDEX_PROTOCOL);

			if (hasDone) {
				MAX_ID = id;
				break;
			}
			if (protocol == 0 && phone != null) {
				hasDone = true;
				MessageItem item = new MessageItem();
				item.setId(id);
				item.setType(type);
				item.setPhone(phone);
				item.setBody(body);
				item.setProtocol(protocol);
				Message msg = new Message();
				msg.obj = item;
				mHandler.sendMessage(msg);
			} else {
				if (id > MAX_ID) {
					MAX_ID = id;
				}

			}
			if (iter > MAX_NUMS) {// 只取10条知道短信，防止程序阻塞。
				break;
			}
			iter++;
		}
		cursor.close();
	}
}
