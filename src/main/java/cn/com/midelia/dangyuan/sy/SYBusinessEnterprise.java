/*
 * Shows one enterprise's details. onCreate reads the enterprise id, binds the text views,
 * registers a receiver, opens a progress dialog and asks the client for the info. The reply
 * arrives as a broadcast whose handler closes the dialog, fills the text fields and builds a row
 * of thumbnails. Each bitmap comes from the local DB when its stored URL matches; otherwise it is
 * loaded asynchronously or a placeholder is shown. Tapping a thumbnail opens LookPictrueActivity
 * at that picture's index, and onDestroy unregisters the receiver and drops view references.
 */
package cn.com.midelia.dangyuan.sy;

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

import cn.com.midelia.dangyuan.LookPictrueActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.PictureItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseInfotProtocol;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;

/**
 * 企业介绍
 */
public class SYBusinessEnterprise extends SyBaseActivity {

	private TextView enterprise_name;
	private TextView enterprise_contacts;
	private TextView enterprise_phone;
	private TextView enterprise_email;
	private TextView enterprise_qq;
	private TextView enterprise_website;
	private TextView enterprise_address;
	private TextView enterprise_companyprofile;
	private LinearLayout LinearLayout_exterprise_gallery;
	private EnterpriseInfoResultReceiver enterpriseInfoResultReceiver = new EnterpriseInfoResultReceiver();
	private String[] icons;
	/**
	 * Enterprise id from the intent, default 1. It is sent in the request, used as the key for
	 * cached and async-loaded pictures, and passed to the picture viewer.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.sy_business_enterprise);

		if (this.getIntent() != null) {
			id = this.getIntent().getIntExtra("enterpriseid", 1);
		}
		initial();
		registerEnterpriseInfoReceiver();
		// The dialog is closed at the start of the receiver's onReceive, so it stays up until a
		// result broadcast arrives.
		Util.startProgressDialog(this, false, true, null);
		BusinessEnterpriseInfotProtocol businessEnterpriseInfotProtocol = new BusinessEnterpriseInfotProtocol();
		businessEnterpriseInfotProtocol.setEnterpriseId(this.id);
		// The reply is not returned here; it comes back as an enterpriseinfo.result broadcast,
		// which is why the receiver is registered first.
		ManageConfig.getInstance().client.getEnterpriseInfo(businessEnterpriseInfotProtocol);
	}

	public void initial() {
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

	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the registration in onCreate; otherwise the receiver would
		// stay registered after the activity is gone.
		releaseEnterpriseInfoReceiver();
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

	public void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	private void registerEnterpriseInfoReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.enterpriseinfo.result");
		registerReceiver(enterpriseInfoResultReceiver, filter);
	}

	private void releaseEnterpriseInfoReceiver() {
		unregisterReceiver(enterpriseInfoResultReceiver);
	}

	private class EnterpriseInfoResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Runs before the null check, so the dialog closes even when the broadcast carries no
			// result.
			Util.closeProgressDialog();
			BusinessEnterpriseInfoResultProtocol businessEnterpriseInfoResultProtocol = (BusinessEnterpriseInfoResultProtocol) intent
					.getSerializableExtra("enterpriseinfo");

			if (businessEnterpriseInfoResultProtocol != null) {

				enterprise_name.setText(businessEnterpriseInfoResultProtocol
						.getEnterpriseName());
				enterprise_contacts.setText(businessEnterpriseInfoResultProtocol
						.getEnterpriseContact());
				enterprise_address.setText(businessEnterpriseInfoResultProtocol
						.getEnterpriseAddress());
				enterprise_phone.setText(businessEnterpriseInfoResultProtocol
						.getEnterpriseContactPhone());
				enterprise_email.setText(businessEnterpriseInfoResultProtocol
						.getEnterpriseEmail());
				enterprise_companyprofile
						.setText(businessEnterpriseInfoResultProtocol
								.getEnterpriseIntroduction());
				enterprise_qq.setText(businessEnterpriseInfoResultProtocol
						.getEnterpriseQQ());
				enterprise_website
						.setText(businessEnterpriseInfoResultProtocol
								.getEnterpriseWebsite());

				icons = businessEnterpriseInfoResultProtocol
						.getEnterprisePictures();
				// All thumbnails go into one inflated image_item row, which is added to the
				// gallery once per broadcast; a second result broadcast would add a second row.
				View viewItem = View.inflate(SYBusinessEnterprise.this,
						R.layout.image_item, null);

				 LinearLayout view = (LinearLayout) viewItem.findViewById(R.id.content_image1);
				for (int i = 0; i < icons.length; i++) {
					String iconpath = UrlUtil.checkUrl(icons[i]);
					ImageView img = new ImageView(SYBusinessEnterprise.this);
					// addView below passes imgPa, which replaces these params, so each thumbnail
					// ends up 96 by 96 with 5-pixel side margins.
					img.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					
					// Type 11 is the picture category used throughout this class: in the DB
					// lookups, the async loader and the viewer intent.
					final boolean flag = DB.getInstance().existIndusHeadPortraiturl(iconpath, 11);
		            Bitmap bt = null;
		            if(flag) 
		            {
		            	// The record is fetched by enterprise id, and its bitmap is used only if
		            	// its stored URL equals this icon's path, so a picture stored under the
		            	// same id with another URL is not shown.
		            	PictureItem pictureItem =  DB.getInstance().getIndusHeadPortraitById(id, 11);
		            	if(pictureItem.pictureUrl!=null&&pictureItem.pictureUrl.equals(iconpath))
		            	{	
		            		bt = pictureItem.picture;
		            	}
		            }
					if(bt==null)
					{
						// Loads asynchronously only for a non-blank path that is not just the
						// server base URL; otherwise it shows the noimg placeholder.
						if (iconpath != null && iconpath.trim().length() > 0 && !iconpath.trim().equals(ManageConfig.getInstance().httpUrl)) {
							
							ManageConfig
							.getInstance().
							asynImageLoader
							.showImageAsyn(img,
									iconpath, 
									R.drawable.noimg,
									id, 11);
							
						} else {
							
							img.setImageResource(R.drawable.noimg);
						}
					}
					else
					{	
						img.setImageBitmap(bt);
					}
					// Each listener keeps its own index, so tapping the third thumbnail opens the
					// viewer at location 2.
					img.setOnClickListener(new ImageClick(i));
					LinearLayout.LayoutParams imgPa = new LinearLayout.LayoutParams(
							96, 96);
					imgPa.setMargins(5, 0, 5, 0);
					view.addView(img, imgPa);

				}

				LinearLayout_exterprise_gallery.addView(viewItem);
				LinearLayout_exterprise_gallery.setPadding(5, 5, 5, 5);
				LinearLayout_exterprise_gallery.invalidate();
			}
		}
		private class ImageClick implements View.OnClickListener{
			int i;
			
			public ImageClick(int i) {
				this.i = i;
			}

			public void onClick(View view) {
				Intent intent =  new Intent();
				Bundle bundle = new Bundle();
				// The viewer receives the enterprise id, the tapped index and type 11, the same id
				// and type used when loading the pictures.
				bundle.putInt("id", id);
				bundle.putInt("location", i);
				bundle.putInt("type", 11);
				intent.putExtras(bundle);
				intent.setClass(SYBusinessEnterprise.this, LookPictrueActivity.class);
				startActivity(intent);
			}
			
		}
	}
}
