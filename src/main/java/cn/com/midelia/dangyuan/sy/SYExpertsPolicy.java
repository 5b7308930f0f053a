/*
 * Shows one expert-policy detail item: onCreate reads the item id from the launching intent,
 * builds the views, registers a broadcast receiver and then asks the shared client for the item
 * while a progress dialog spins. The reply arrives later as a broadcast, and the receiver closes
 * the dialog, keeps the result object and fills the title, source, date and web view. Collecting
 * and font resizing both depend on that stored result. The collect button's state comes from the
 * local DB, keyed by the item id and a fixed type.
 */
package cn.com.midelia.dangyuan.sy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.collect.CollectItemProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyInfoResultProtocol;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.Util;

import java.io.Serializable;

/**
 * 专家政策
 */

public class SYExpertsPolicy extends SyBaseActivity {
	private Activity context;
	/**
	 * Type key passed with detaildId to existsCollect and deleteCollect, so collected entries from
	 * this screen are told apart from other kinds with the same id.
	 */
	private static final int TYPE = 6;
	public int panduan=0;
	public int detaildId;
	private TextView _TitleTextView;
	private TextView _SourceTextView;// 编辑来源
	private TextView _SendDaTextView;//编辑时间
	private WebView _ContentWebView;
	private ImageButton _CollectionImageButton;
	private WebSettings webSettings;
	/**
	 * Set in onDestroy; once true the receiver ignores any late reply so it never touches views of
	 * a finished activity.
	 */
	private boolean isExit=false;
	/**
	 * Stays null until the broadcast arrives; onclick_collection and onclick_fontset refuse to act
	 * while it is null and show a toast instead.
	 */
	private ExpertPolicyInfoResultProtocol resultProtocol;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.sy_experts_policy);
		/**获取动态数据**/
		if (getIntent() != null) {
			// Falls back to id 1 when the extra is missing. This must run before initView, which
			// already uses detaildId to pick the collect icon.
			detaildId = getIntent().getIntExtra("detailedid", 1);
		}
		initView();

		// Registered before the request is sent so that a fast reply is not broadcast before
		// anyone is listening.
		registerInfoReceiver();
		DetailedInfoProtocol requestProtocol = new DetailedInfoProtocol();
		requestProtocol.setDetailedId(detaildId);
		ManageConfig.getInstance().client.getExpertsPolicy(requestProtocol);
		Util.startProgressDialog(context, false, true, null);

	}
	public void onclick_back(View v){


		SYExpertsPolicy.this.finish();

	}
	/**
	 * 初始化相关的view
	 */
	public void initView() {
		_TitleTextView = (TextView) findViewById(R.id.titletextview);
		_SourceTextView = (TextView) findViewById(R.id.sourcetextview);
		_SendDaTextView = (TextView) findViewById(R.id.sendtimetextview);
		_ContentWebView = (WebView) findViewById(R.id.contentwebview);
		webSettings = _ContentWebView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		_CollectionImageButton = (ImageButton) findViewById(R.id.pop_collection);

		// shoucang2 marks an already collected item and shoucang1 an uncollected one;
		// onclick_collection keeps the same pairing when it toggles.
		if (DB.getInstance().existsCollect(detaildId, TYPE)) {
			_CollectionImageButton.setBackgroundResource(R.drawable.shoucang2);
		} else {
			_CollectionImageButton.setBackgroundResource(R.drawable.shoucang1);
		}

	}

	/**
	 * 收藏
	 */
	public void onclick_collection(View v) {
		// Removing works even before data has loaded, but adding needs resultProtocol because the
		// saved record is built from it.
		if (DB.getInstance().existsCollect(detaildId, TYPE)) {
			DB.getInstance().deleteCollect(detaildId, TYPE);
			_CollectionImageButton.setBackgroundResource(R.drawable.shoucang1);
			Toast.makeText(context, "收藏已取消！", Toast.LENGTH_SHORT).show();
		} else {
			if (resultProtocol != null) {
				CollectItemProtocol collectItemProtocol = new CollectItemProtocol();
				collectItemProtocol.setPolicyInfoResultProtocol(resultProtocol);
				DB.getInstance().saveCollect(collectItemProtocol);
				ToastUtils.showShortToast(context, "已添加到收藏列表！");
				_CollectionImageButton
						.setBackgroundResource(R.drawable.shoucang2);
			} else {
				ToastUtils.showShortToast(context, "未获取到数据..");
			}

		}
	}

	/**
	 * 字体大小
	 */

	public void onclick_fontset(View v) {
		if(resultProtocol != null)
		{
			showDialog();
		}
		else
		{
			ToastUtils.showShortToast(context, "未获取到数据..");
		}

	}

	/**
	 * Index order matters: 0 is large, 1 medium and 2 small, matching the mapping in showDialog
	 * and the switch in fontListener.
	 */
	private static final String[] fonts = new String[]{
			"大", "中", "小"};

	private AlertDialog.Builder fontBuilder;
	private AlertDialog fontsetDialog;

	public void showDialog() {
		// Prevents a second dialog from stacking on top when the button is tapped again.
		if (fontsetDialog != null && fontsetDialog.isShowing()) {
			return;
		}

		// Maps the current size to a checked row, e.g. NORMAL gives 1 so "中" is preselected; any
		// size other than the three handled ones leaves row 0 checked.
		int selectionItem = 0; // 字体类型
		TextSize textSize = webSettings.getTextSize();
		if (textSize == TextSize.SMALLER) {
			selectionItem = 2;
		} else if (textSize == TextSize.NORMAL) {
			selectionItem = 1;
		} else if (textSize == TextSize.LARGER) {
			selectionItem = 0;
		}

		// The builder is created once and reused; only the item list and checked row are reset on
		// each call, so the check mark follows the current size.
		if (fontBuilder == null) {
			fontBuilder = new AlertDialog.Builder(this)
					.setTitle("字体大小")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setNegativeButton("取消", null);
		}

		fontBuilder.setSingleChoiceItems(fonts, selectionItem, fontListener);

		fontsetDialog = fontBuilder.create();
		fontsetDialog.show();
	}


	private DialogInterface.OnClickListener fontListener = new DialogInterface.OnClickListener() {
		// Turns the picked row into a WebView text size and redraws; the dialog closes right after
		// a choice, so no confirm button is needed.
		public void onClick(DialogInterface dialog, int which) {
			if (webSettings != null) {
				TextSize textSize;
				switch (which) {
					case 0:
						textSize = TextSize.LARGER; //WebSettings.TextSize.LARGER
						webSettings.setTextSize(textSize);
						break;
					case 1:
						textSize = TextSize.NORMAL; //WebSettings.TextSize.NORMAL
						webSettings.setTextSize(textSize);
						break;
					case 2:
						textSize = TextSize.SMALLER; //WebSettings.TextSize.SMALLER
						webSettings.setTextSize(textSize);
						break;
				}
			}
			if (_ContentWebView != null) {
				_ContentWebView.invalidate();
			}

			dialog.dismiss();
		}
	};


	private InfoReceiver infoReceiver = new InfoReceiver();

	private void registerInfoReceiver() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.com.midelia.expertspolicyinfo.result");
			// From Android 13 a runtime receiver must declare whether it is exported;
			// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(infoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(infoReceiver, filter);
			}
		} catch (Exception e) {

		}
	}

	private void unregisterInfoReceiver() {
		try {
			unregisterReceiver(infoReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The flag is raised before unregistering, so a broadcast already being delivered
			// still sees it and returns early.
			isExit=true;
			unregisterInfoReceiver();
		} catch (Exception e) {

		} finally {
			Runtime.getRuntime().gc();
		}
	}

	private class InfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent)

		{
			// Only a reply that arrives while the activity is alive closes the progress dialog.
			if (intent != null&&!isExit) {
				// 释放进度对话框
				Util.closeProgressDialog();

				Serializable serializable = intent.getSerializableExtra("expertpolicyinforesultprotocol");
				if (serializable != null&& serializable instanceof ExpertPolicyInfoResultProtocol) {
					if(isExit)
						return;
					ExpertPolicyInfoResultProtocol tempresultProtocol = (ExpertPolicyInfoResultProtocol) serializable;

					if (tempresultProtocol != null) {
						resultProtocol = tempresultProtocol;
						_TitleTextView.setText(resultProtocol.getDetailedName());
						_SourceTextView.setText(getString(R.string.focu_publisher, resultProtocol.getSendName()));
						_SendDaTextView.setText(resultProtocol.getSendDate());

						// A trailing line break is appended to the HTML body, which is then loaded
						// as UTF-8 HTML with no base URL.
						String content = resultProtocol.getDetailedContent()
								+ "<br>";
						_ContentWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
						_ContentWebView.invalidate();
					}
				}
			}
		}
	}

}
