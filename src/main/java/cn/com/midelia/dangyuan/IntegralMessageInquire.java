/*
 * Shows an empty screen: onCreate only calls the superclass and sets no layout.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.os.Bundle;

//积分查询界面
public class IntegralMessageInquire extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

}
