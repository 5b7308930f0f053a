package cn.com.midelia.dangyuan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog showing the given content view with the given theme.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, View view, int theme) {
		super(context, theme);
		setContentView(view);
	}
}
