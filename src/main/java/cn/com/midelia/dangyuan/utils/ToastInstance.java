/*
 * Shows toasts through one lazily created shared instance that keeps one short and one long Toast
 * and reuses them. Later calls replace the text of the existing toast instead of creating another.
 * The message may be a string resource id (an Integer) or any object, which is shown through
 * String.valueOf.
 */
package cn.com.midelia.dangyuan.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import org.apache.commons.lang.StringUtils;

public class ToastInstance {

	/**
	 * Added to the toast's default vertical offset; at 0 the position stays the default.
	 */
	private static int Y_OFFSET = 0;

	private static ToastInstance instance = null;

	private Toast shortToast;

	private Toast longToast;

	private ToastInstance() {

	}

	public static ToastInstance getInstance() {
		if (instance == null) {
			instance = new ToastInstance();
		}
		return instance;
	}

	public void showShortToast(Context context, Object object) {
		String content = String.valueOf(object);
		// An Integer is treated as a resource id; its String.valueOf is digits and never blank, so
		// the check passes for every Integer.
		if (object instanceof Integer && StringUtils.isNotBlank(content)) {

			content = context.getResources().getString(
					Integer.parseInt(content));
		}

		// The toast is built with the context of the first call only; later calls just change its
		// text.
		if (shortToast == null) {
			shortToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);

			int xOffset = shortToast.getXOffset();
			// The default x and y offsets are read back so only the bottom-centre gravity and
			// Y_OFFSET change the position.
			int yOffset = shortToast.getYOffset() + Y_OFFSET;

			shortToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
					xOffset, yOffset);

		} else {
			shortToast.setText(content);
		}

		shortToast.show();
	}

	public void showLongToast(Context context, Object object) {
		String content = String.valueOf(object);
		if (object instanceof Integer && StringUtils.isNotBlank(content)) {

			content = context.getResources().getString(
					Integer.parseInt(content));
		}

		// Same reuse pattern as the short toast, kept as a separate object so the two durations do
		// not overwrite each other.
		if (longToast == null) {
			longToast = Toast.makeText(context, content, Toast.LENGTH_LONG);

			int xOffset = longToast.getXOffset();
			int yOffset = longToast.getYOffset() + Y_OFFSET;

			longToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
					xOffset, yOffset);

		} else {
			longToast.setText(content);
		}

		longToast.show();
	}

}
