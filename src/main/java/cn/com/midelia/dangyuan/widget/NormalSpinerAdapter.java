/*
 * Spinner adapter fixed to String items, adding no behaviour of its own.
 */
package cn.com.midelia.dangyuan.widget;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	public NormalSpinerAdapter(Context context) {
		super(context);
	}

}
