/*
 * Shows one enterprise's details and a row of its pictures. onCreate reads the enterprise id from
 * the launching intent, binds the views and registers a receiver for the
 * "cn.com.midelia.enterpriseinfo.result" broadcast. It then shows a progress dialog and asks the
 * shared client for the data. The receiver closes the dialog, fills the text views and builds the
 * thumbnails: each comes from the database cache when the stored URL still matches, and is handed
 * to the async loader otherwise. Tapping a thumbnail opens LookPictrueActivity at that picture's
 * index, and the receiver registered in onCreate is unregistered in onDestroy.
 */
package cn.com.midelia.dangyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.PictureItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseInfotProtocol;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;

public class EnterpriseInfoActivity extends BaseActivity {

	// 相关控件
	private TextView enterprise_name;
	private TextView enterprise_contacts;
	private TextView enterprise_phone;
	private TextView enterprise_email;
	private TextView enterprise_qq;
	private TextView enterprise_website;
	private TextView enterprise_address;
	private TextView enterprise_companyprofile;
	private LinearLayout LinearLayout_exterprise_gallery;
	// 定义表示企业风采的图片资源字符串数组
	private String[] icons;
	/**
	 * Enterprise id from the intent extra "enterpriseid", or 1 when that extra is absent; it is
	 * sent in the request and reused as the cache key and in the picture viewer's extras.
	 */
	private int id;
	private EnterpriseInfoResultReceiver enterpriseInfoResultReceiver = new EnterpriseInfoResultReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rural_exterprise_style);
		if (getIntent() != null) {
			id = getIntent().getIntExtra("enterpriseid", 1);
		}
		// Views are bound and the receiver registered before the request goes out, so a reply
		// never finds the fields unset or goes unheard.
		initial();
		registerEnterpriseInfoReceiver();
		Util.startProgressDialog(this, false, true, null);
		BusinessEnterpriseInfotProtocol businessEnterpriseInfotProtocol = new BusinessEnterpriseInfotProtocol();
		businessEnterpriseInfotProtocol.setEnterpriseId(id);
		ManageConfig.getInstance().client
				.getEnterpriseInfo(businessEnterpriseInfotProtocol);
	}

	public void initial() {
		((TextView) findViewById(R.id.weather_title_name)).setText("企业风采");
		// 获取控件
		enterprise_name = (TextView) findViewById(R.id.enterprise_name);
		enterprise_contacts = (TextView) findViewById(R.id.enterprise_contacts);
		enterprise_phone = (TextView) findViewById(R.id.enterprise_phone);
		enterprise_email = (TextView) findViewById(R.id.enterprise_email);
		enterprise_qq = (TextView) findViewById(R.id.enterprise_qq);
		enterprise_website = (TextView) findViewById(R.id.enterprise_website);
		enterprise_address = (TextView) findViewById(R.id.enterprise_address);
		enterprise_companyprofile = (TextView) findViewById(R.id.enterprise_companyprofile);
		HorizontalScrollView _HorizontalScrollView = (HorizontalScrollView) findViewById(R.id.myscrollview05);
		_HorizontalScrollView.setVerticalScrollBarEnabled(false);
		_HorizontalScrollView.setHorizontalScrollBarEnabled(false);
		LinearLayout_exterprise_gallery = (LinearLayout) findViewById(R.id.LinearLayout_exterprise_gallery);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; once it is unregistered, the receiver gets no
		// later results that would touch the fields nulled below.
		releaseEnterpriseInfoReceiver();
		/**
		 * 释放各控件的引用，并在finally语句块中调用Runtime.getRuntime().gc()。
		 */
		try {
			enterprise_name = null;
			enterprise_contacts = null;
			enterprise_phone = null;
			enterprise_email = null;
			enterprise_qq = null;
			enterprise_website = null;
			enterprise_address = null;
			enterprise_companyprofile = null;
			LinearLayout_exterprise_gallery = null;
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 注册广播接收者
	private void registerEnterpriseInfoReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.enterpriseinfo.result");
		registerReceiver(enterpriseInfoResultReceiver, filter);
	}

	// 注销广播接收者
	private void releaseEnterpriseInfoReceiver() {
		unregisterReceiver(enterpriseInfoResultReceiver);
	}

	// 企业信息推送的广播接收者
	private class EnterpriseInfoResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog is closed before the null check, so it goes away even when the result
			// extra is missing and nothing is shown.
			Util.closeProgressDialog();
			BusinessEnterpriseInfoResultProtocol businessEnterpriseInfoResultProtocol = (BusinessEnterpriseInfoResultProtocol) intent
					.getSerializableExtra("enterpriseinfo");
			if (businessEnterpriseInfoResultProtocol != null) {
				enterprise_name.setText(businessEnterpriseInfoResultProtocol
						.getEnterpriseName());
				enterprise_contacts
						.setText(businessEnterpriseInfoResultProtocol
								.getEnterpriseContact());
				enterprise_address
						.setText(businessEnterpriseInfoResultProtocol
								.getEnterpriseAddress());
				enterprise_phone
						.setText(businessEnterpriseInfoResultProtocol
								.getEnterpriseContactPhone());
				enterprise_email
						.setText(businessEnterpriseInfoResultProtocol
								.getEnterpriseEmail());
				enterprise_companyprofile
						.setText(businessEnterpriseInfoResultProtocol
								.getEnterpriseIntroduction());
				enterprise_qq.setText(businessEnterpriseInfoResultProtocol
						.getEnterpriseQQ());
				enterprise_website
						.setText(businessEnterpriseInfoResultProtocol
								.getEnterpriseWebsite());
				/**
				 * 设置企业风采的图片,通过动态添加布局来实现
				 */
				icons = businessEnterpriseInfoResultProtocol
						.getEnterprisePictures();
				// All thumbnails go into one inflated row, and each result appends a new row to
				// the gallery rather than replacing earlier ones.
				View viewItem = View.inflate(EnterpriseInfoActivity.this,
						R.layout.image_item, null);
				LinearLayout view = (LinearLayout) viewItem
						.findViewById(R.id.content_image1);
				for (int i = 0; i < icons.length; i++) {
					String iconpath = UrlUtil.checkUrl(icons[i]);
					ImageView img = new ImageView(EnterpriseInfoActivity.this);
					img
							.setLayoutParams(new LinearLayout.LayoutParams(
									200,200));
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					Bitmap bitmap = null;
					// Cache lookup: the URL must exist under type code 11, and the entry fetched
					// by enterprise id must still hold this exact URL; otherwise bitmap stays null
					// and the loading path below is taken.
					boolean flag = DB.getInstance().existIndusHeadPortraiturl(
							iconpath, 11);
					if (flag) {
						PictureItem pictureItem = DB.getInstance()
								.getIndusHeadPortraitById(id, 11);
						if (pictureItem.pictureUrl != null
								&& pictureItem.pictureUrl.equals(iconpath)) {
							bitmap = pictureItem.picture;
						}
					}
					if (bitmap == null) {
						// A blank path, or one equal to the bare base httpUrl, has nothing to
						// load, so the noimg placeholder is set directly. Otherwise the view, URL,
						// placeholder, enterprise id and type 11 go to the async loader.
						if (iconpath != null && iconpath.trim().length() > 0
								&& !iconpath.trim().equals(ManageConfig.getInstance().httpUrl)) {
							ManageConfig
									.getInstance()
									.asynImageLoader
									.showImageAsyn(img, iconpath,
											R.drawable.noimg, id, 11);
						} else {
							img.setImageResource(R.drawable.noimg);
						}
					} else {
						img.setImageBitmap(bitmap);
					}
					img.setOnClickListener(new ImageClick(i));
					// These 96x96 params with 5-pixel side margins are passed to addView, so they
					// replace the 200x200 params set on the image above.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							96,96);
					layoutParams.setMargins(5, 0, 5, 0);
					view.addView(img, layoutParams);
				}
				LinearLayout_exterprise_gallery.addView(viewItem);
				LinearLayout_exterprise_gallery.setPadding(5, 5, 5, 5);// 填充
				LinearLayout_exterprise_gallery.invalidate();
			}

		}

		/**
		 * Captures the thumbnail's index when the listener is created, so each thumbnail opens the
		 * viewer at its own picture.
		 */
		private class ImageClick implements android.view.View.OnClickListener {
			int i;

			public ImageClick(int i) {
				this.i = i;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The viewer gets the enterprise id, the picture index and the same type code 11
				// used for the cache lookup.
				bundle.putInt("id", id);
				bundle.putInt("location", i);
				bundle.putInt("type", 11);
				intent.putExtras(bundle);
				intent.setClass(EnterpriseInfoActivity.this,
						LookPictrueActivity.class);
				EnterpriseInfoActivity.this.startActivity(intent);
			}

		}

	}
}
