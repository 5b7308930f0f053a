/*
 * Shows the app's version name, obtained through Util.getVersionName, in the
 * new_myset_varsion_number text view of the new_myset_detail layout.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.midelia.dangyuan.utils.Util;

public class NewMysettingVersion extends Activity {

	private TextView tvshowVersion; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_myset_detail);
		tvshowVersion = (TextView) findViewById(R.id.new_myset_varsion_number);
		tvshowVersion.setText(Util.getVersionName(this));
	}
}
