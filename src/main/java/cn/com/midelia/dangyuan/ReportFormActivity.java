/*
 * Shows the report_form layout and does nothing else.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.os.Bundle;

/**
 * 报表
 */
public class ReportFormActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_form);
		
	}
	
}
