/*
 * Shows the details of one business posting and lets its owner delete or edit it. onCreate reads
 * the posting id, the serialized item and an owner flag from the launching Intent, builds the
 * views and registers two broadcast receivers. It then asks the shared client for the details and
 * shows a progress dialog. The info reply fills the text fields, the enterprise links and the
 * picture strip, keeps the result for editing, and reveals either the owner or the non-owner
 * button bar. Owner actions send a DetailedOperateProtocol through the same client, and the
 * change-result broadcast then shows the server's message and closes the screen.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.PictureItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.business.BusinessEnterpriseItemProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.business.BusinessItemProtocol;
import cn.com.midelia.dangyuan.protocol.collect.CollectItemProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedOperateProtocol;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class RuralBusinessInfoActivity extends BaseActivity {

	/**
	 * Set to this activity in onCreate; the call and SMS handlers check it for null before
	 * dialing.
	 */
	private Activity context;

	public TextView publisherTextView, timeTextView, areaTextView;

	private LinearLayout LinearLayout_rural_area;
	
	private LinearLayout _gallery_linearLayout;

	public TextView descriptionTextView, descriptionNameTextView,
			rural_description_class, mobileTextView, numTextView;

	public Button phoneButton, smsButton, shoucangButton;

	/**
	 * Comes from the "businessid" extra and is -1 when that extra is absent; it is both the id
	 * requested in onCreate and the operate id for delete and edit.
	 */
	private int detailedId;

	/**
	 * Chooses which button bar becomes visible once the details arrive.
	 */
	private boolean isSelf = false;

	/**
	 * The item passed in the launching Intent; it is used only when the posting is saved to the
	 * collection.
	 */
	private BusinessItemProtocol businessItemProtocol;

	private RelativeLayout noselfRelativeLayout, isselfRelativeLayout;

	/**
	 * Stays null until the info broadcast arrives, and the edit button does nothing while it is
	 * null; an edit changes this object in place and sends it back.
	 */
	private BusinessInfoResultProtocol resultProtocol;

	/**
	 * Created again on each edit click and kept in a field so the dialog's own OK and Cancel
	 * listeners can dismiss it.
	 */
	Dialog _dialog;

	/**
	 * The delete button posts an empty message here, and msg.what is never read. The delete
	 * request is sent only when the user confirms and a network is available; the negative button
	 * has no listener, so it just closes the prompt.
	 */
	Handler cancelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			new AlertDialog.Builder(RuralBusinessInfoActivity.this).setTitle(
					"操作提示").setMessage("确定刪除此发布信息吗?").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {

							if (!Network.checkNetWork(RuralBusinessInfoActivity.this)) {
								Toast.makeText(RuralBusinessInfoActivity.this,
										R.string.network_not_hint,
										Toast.LENGTH_SHORT).show();
							} else {
								// This progress dialog stays open until BusinessChangeReceiver
								// closes it when the server replies.
								Util.startProgressDialog(
										RuralBusinessInfoActivity.this, false, false,
										null);

								// detailed type 1 = business, operate type 2 = delete
								DetailedOperateProtocol detailedOperateProtocol = new DetailedOperateProtocol();
								detailedOperateProtocol
										.setOperateId(detailedId);
								detailedOperateProtocol
										.setDetailedType(1);
								detailedOperateProtocol
										.setOperateType(2);

								ManageConfig.getInstance().client
										.sendDetailOperate(detailedOperateProtocol);
							}
						}
					}).setNegativeButton("取消", null).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		// The layout is looked up by name through ResourceUtils, not through an R.layout constant.
		setContentView(ResourceUtils.getLayoutId(context,"rural_sra_info"));

		businessItemProtocol = (BusinessItemProtocol) this.getIntent()
				.getSerializableExtra("business");
		isSelf = this.getIntent().getBooleanExtra("isself", false);

		detailedId = this.getIntent().getIntExtra("businessid", -1);

		init();

		// Both receivers are registered before the request is sent, so its reply broadcast can be
		// received.
		registerInfoReceiver();
		registerBusinessChangeReceiver();

		DetailedInfoProtocol detailedInfoProtocol = new DetailedInfoProtocol();
		detailedInfoProtocol.setDetailedId(detailedId);
		// The request is asynchronous; its result comes back as the
		// "cn.com.midelia.inforesult.result" broadcast that RuralInfoReceiver handles.
		ManageConfig.getInstance().client.getBusinessInfo(detailedInfoProtocol);

		// RuralInfoReceiver closes this dialog when the details arrive.
		Util.startProgressDialog(this, false, true, null);
	}

	public void init() {
		((TextView) findViewById(R.id.weather_title_name)).setText("商务详细");
		descriptionTextView = (TextView) findViewById(R.id.rural_description);
		rural_description_class = (TextView) findViewById(R.id.rural_description_class);
		descriptionNameTextView = (TextView) findViewById(R.id.rural_description_name);
		numTextView = (TextView) findViewById(R.id.rural_num);
		mobileTextView = (TextView) findViewById(R.id.rural_mobile);
		timeTextView = (TextView) findViewById(R.id.rural_time);
		areaTextView = (TextView) findViewById(R.id.rural_area);
		publisherTextView = (TextView) findViewById(R.id.rural_publisher);

		noselfRelativeLayout = (RelativeLayout) findViewById(R.id.popupwindow_ne);
		// Both button bars start hidden and are shown only after the details load, so no owner
		// action is offered while resultProtocol is still null.
		noselfRelativeLayout.setVisibility(View.GONE);

		isselfRelativeLayout = (RelativeLayout) findViewById(R.id.popupwindow_isself);
		isselfRelativeLayout.setVisibility(View.GONE);

		phoneButton = (Button) findViewById(R.id.rural_phone_imageView);
		smsButton = (Button) findViewById(R.id.rural_sms_imageView);
		shoucangButton = (Button) findViewById(R.id.rural_collect_imageView);

		LinearLayout_rural_area = (LinearLayout) findViewById(R.id.LinearLayout_rural_area);
		
		HorizontalScrollView _HorizontalScrollView = (HorizontalScrollView) findViewById(R.id.myscrollview04);
		_HorizontalScrollView.setVerticalScrollBarEnabled(false);
		_HorizontalScrollView.setHorizontalScrollBarEnabled(false);
		
		_gallery_linearLayout = (LinearLayout)findViewById(R.id.LinearLayout_gallery);

		phoneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// userMobile is set only by the info reply; before that it is null, isNotBlank
				// returns false, and the button does nothing.
				if (context != null
						&& StringUtils.isNotBlank(userMobile)) {
					Util.callPhone(context, userMobile);
				}
			}
		});

		smsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				if (context != null
						&& StringUtils.isNotBlank(userMobile)) {
					Util.callSMS(context, userMobile, "");
				}
			}
		});

		shoucangButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String message = null;

				// Toggles the collection entry stored under type 5 and keyed by dataId, which
				// stays 0 until the details arrive. An existing entry is deleted and the icon
				// becomes shoucang1; otherwise an entry is saved and the icon becomes shoucang2.
				if (DB.getInstance().existsCollect(dataId, 5)) {
					DB.getInstance().deleteCollect(dataId, 5);
					shoucangButton.setBackgroundResource(R.drawable.shoucang1);
					message = "收藏已取消! ";
				} else {
					CollectItemProtocol collectItemProtocol = new CollectItemProtocol();
					// The saved record wraps the item from the launching Intent, not the freshly
					// loaded resultProtocol.
					collectItemProtocol.setBusinessItemProtocol(businessItemProtocol);

					DB.getInstance().saveCollect(collectItemProtocol);
					shoucangButton.setBackgroundResource(R.drawable.shoucang2);
					message = "此信息已收藏! ";
				}

				Toast.makeText(RuralBusinessInfoActivity.this, message,
						Toast.LENGTH_LONG).show();

			}
		});

		Button _delateButton = (Button) findViewById(R.id.rural_delete_button);

		_delateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				cancelHandler.sendEmptyMessage(1);
			}
		});

		Button _updateButton = (Button) findViewById(R.id.rural_update_button);

		_updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Editing is possible only after the details have loaded.
				if (resultProtocol != null) {
					_dialog = new Dialog(RuralBusinessInfoActivity.this,
							R.style.MyDialogStyle);

					View _dialogView = getLayoutInflater().inflate(
							R.layout.rural_business_dialog, null);

					final EditText _rural_EditText = (EditText) _dialogView
							.findViewById(R.id.rural_business_edittext);

					// The text box is prefilled with the current content so the user edits it
					// rather than retyping it.
					_rural_EditText.setText(resultProtocol
							.getDetailedContent());

					Button _okButton = (Button) _dialogView
							.findViewById(R.id.rural_business_buttonok);

					_okButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (!Network.checkNetWork(RuralBusinessInfoActivity.this)) {
								Toast.makeText(RuralBusinessInfoActivity.this,
										"网络已断开,请检查网络连接！", Toast.LENGTH_SHORT)
										.show();
							} else {

								// Empty or whitespace-only input is rejected with a toast, and the
								// dialog stays open. Trimming is used only for this check; the
								// untrimmed text is what gets sent.
								if (_rural_EditText != null
										&& !_rural_EditText.getText()
												.toString().trim().equals("")) {

									_dialog.dismiss();
									Util.startProgressDialog(
											RuralBusinessInfoActivity.this, false,
											false, null);

									resultProtocol
											.setDetailedContent(_rural_EditText
													.getText().toString());
									// The posting's date is restamped with the current local time
									// before the change is sent.
									resultProtocol
											.setBusinessDate(newDate());

									// detailed type 1 = business, operate type 1 = modify
									DetailedOperateProtocol detailedOperateProtocol = new DetailedOperateProtocol();
									detailedOperateProtocol
											.setOperateId(detailedId);
									detailedOperateProtocol
											.setDetailedType(1);
									detailedOperateProtocol
											.setOperateType(1);
									detailedOperateProtocol
											.setBusinessInfoResultProtocol(resultProtocol);

									// The server's answer comes back as the business change
									// broadcast, which shows a toast and finishes this screen.
									ManageConfig.getInstance().client
											.sendDetailOperate(detailedOperateProtocol);
								} else {
									Toast.makeText(RuralBusinessInfoActivity.this,
											"请输入发布内容", Toast.LENGTH_SHORT).show();

								}

							}
						}
					});

					Button _cancelButton = (Button) _dialogView
							.findViewById(R.id.rural_business_buttoncancel);

					_cancelButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							_dialog.dismiss();
						}
					});

					_dialog.setContentView(_dialogView);
					// Returning true for the back key consumes it, so only the OK and Cancel
					// buttons can close this dialog; other keys pass through.
					_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							return keyCode == KeyEvent.KEYCODE_BACK;
						}
					});

					_dialog.show();

				}
			}

		});

	}

	/**
	 * Formats the current time with the default locale and time zone into a 23-character string
	 * whose milliseconds follow a colon, not a dot. Its first 10 characters are the date part that
	 * RuralInfoReceiver keeps for display.
	 */
	public String newDate() {
		Date nowTime = new Date();
		String pattern = "yyyy-MM-dd HH:mm:ss:SSS";
		SimpleDateFormat SDF = new SimpleDateFormat(pattern);
		String time = SDF.format(nowTime);
		return time;
	}

	private void registerBusinessChangeReceiver() {
		
		IntentFilter filter = new IntentFilter();
		// This action string must match the one the client broadcasts after a delete or edit.
		filter.addAction("cn.com.midelia.business.change.result");
		this.registerReceiver(businessChangeReceiver, filter);
	}

	private void releaseBusinessChangeReceiver() {
		unregisterReceiver(businessChangeReceiver);
	}

	private void registerInfoReceiver() {
		
		System.out.println("registerInfoReceiver()");
		IntentFilter filter = new IntentFilter();
		// This action string must match the one the client broadcasts with the details reply.
		filter.addAction("cn.com.midelia.inforesult.result");
		this.registerReceiver(ruralInfoReceiver, filter);
	}

	private void releaseinfoRuralReceiver() {
		
		System.out.println("releaseinfoRuralReceiver()");
		unregisterReceiver(ruralInfoReceiver);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Any exception from unregistering is ignored, and the finally block still asks the
		// runtime for a garbage collection.
		try {
			releaseinfoRuralReceiver();
			releaseBusinessChangeReceiver();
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

	private class BusinessChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			// An exception from closing the dialog is ignored so the server message is still
			// delivered.
			try {
				Util.closeProgressDialog();
			} catch (Exception e) {
			}

			if (intent != null) {
				String message = intent.getStringExtra("message");

				// The message text is passed to messageHandler, which shows it and finishes the
				// activity.
				Message msg = Message.obtain();
				msg.obj = message;

				messageHandler.sendMessage(msg);

			}
		}

	}

	/**
	 * Handles both the delete and the modify outcome in the same way: it toasts the server text
	 * and closes the screen.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Toast.makeText(RuralBusinessInfoActivity.this, msg.obj.toString(),
					Toast.LENGTH_LONG).show();

			RuralBusinessInfoActivity.this.finish();
		}
	};

	/**
	 * The receiver instances are created when the activity is constructed, so they exist before
	 * onCreate registers them.
	 */
	private BusinessChangeReceiver businessChangeReceiver = new BusinessChangeReceiver();

	private class RuralInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {

			Util.closeProgressDialog();

			Serializable result = intent.getSerializableExtra("businessinfo");
			// Replies whose extra is not a BusinessInfoResultProtocol are ignored; instanceof is
			// already false for null.
			if (result != null && result instanceof BusinessInfoResultProtocol) {
				resultProtocol = (BusinessInfoResultProtocol) result;

				String name = resultProtocol.getDetailedName();
				String categoryName = resultProtocol.getCategoryName();
				String content = resultProtocol.getDetailedContent();
				String releaseName = resultProtocol.getBusinessReleaseName();
				String mobile = resultProtocol.getBusinessReleaseMobile();

				String date = resultProtocol.getBusinessDate();

				// keep only the date part
				if (StringUtils.isNotBlank(date) && date.length() > 10) {
					date = date.substring(0, 10);
				}

				BusinessEnterpriseItemProtocol[] enterpriseItems = resultProtocol
						.getBusinessEnterpriseItemProtocols();
				int id = resultProtocol.getDetailedId();
				String[] pictures = resultProtocol.getBusinessPictures();

				int number = resultProtocol.getBusinessPlayNumber();

				// The collection table is queried so the icon shows whether this posting is
				// already saved.
				boolean isCollect = DB.getInstance().existsCollect(id, 5);
				
				// These fields are kept for the collect button, the picture click handler and the
				// call and SMS buttons.
				dataId = id;
				userMobile = mobile;

				int background = isCollect ? R.drawable.shoucang2 : R.drawable.shoucang1;
				
				// A blank category is shown with a fixed fallback label.
				if(StringUtils.isBlank(categoryName)) {
					categoryName = "其他大类";
				}

				shoucangButton.setBackgroundResource(background);
				rural_description_class.setText(getString(R.string.commodity_category_hint, categoryName));
				descriptionNameTextView.setText("标题： " + name);
				descriptionTextView.setText("详细介绍: " + content);
				numTextView.setText("浏览数:" + number);
				publisherTextView.setText("联系人：" + releaseName);
				mobileTextView.setText("联系电话：" + mobile);
				timeTextView.setText("发布时间：" + date);

				// When there are no enterprises, the area heading and rows are left as the layout
				// defines them.
				int count = enterpriseItems.length;
				if (count > 0) {

					areaTextView.setText("所属企业或组织");
					// Old rows are cleared first so that a repeated reply does not duplicate them.
					LinearLayout_rural_area.removeAllViews();
					for (int i = 0; i < count; i++) {
						View view1 = getLayoutInflater().inflate(
								R.layout.area_text, null);
						TextView areaTextView = (TextView) view1
								.findViewById(R.id.area_text);
						Button areaButton = (Button) view1
								.findViewById(R.id.area_button);
						areaTextView
								.setText(enterpriseItems[i].getEnterpriseName());
						areaButton
								.setTag(enterpriseItems[i].getEnterpriseId());

						areaButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								int buttonid = (Integer) v.getTag();

								Intent intent = new Intent();
								intent.setClass(RuralBusinessInfoActivity.this,
										EnterpriseInfoActivity.class);
								intent.putExtra("enterpriseid", buttonid);
								startActivity(intent);

							}
						});

						LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.FILL_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						lps.setMargins(0, 0, 0, 0);
						LinearLayout_rural_area.addView(view1, lps);

					}
				}
				
				// A single image_item row holds every thumbnail from this reply, and the row is
				// appended to the gallery.
				View viewItem = View.inflate(RuralBusinessInfoActivity.this,R.layout.image_item, null);
				LinearLayout view = (LinearLayout) viewItem.findViewById(R.id.content_image1);
				
				for (int i = 0; i < pictures.length; i++) {
					String iconpath = UrlUtil
							.checkUrl(pictures[i]);
					ImageView img = new ImageView(
							RuralBusinessInfoActivity.this);
					// These 200×200 params are replaced by the 96×96 params passed to addView
					// below, which set the final thumbnail size.
					img.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					img.setTag(i + "");
					Bitmap bitmap = null;
					
					// use the cached picture if its url matches
					if (DB.getInstance().existIndusHeadPortraiturl(
							iconpath, 10)) {
						
						PictureItem pictureItem = DB.getInstance()
								.getIndusHeadPortraitById(id, 10);
						if (pictureItem.pictureUrl.equals(iconpath)) {
							bitmap = pictureItem.picture;
						}
					}
					
					
					if (bitmap == null) {
						// A download starts only when the URL is non-blank and is not just the
						// server's base httpUrl; otherwise the noimg placeholder is shown. The
						// loader is given the posting id and type 10.
						if (iconpath != null
								&& iconpath.trim().length() > 0
								&& !iconpath
										.trim()
										.equals(ManageConfig
												.getInstance().httpUrl)) {
							ManageConfig.getInstance().asynImageLoader
									.showImageAsyn(img, iconpath,
											R.drawable.noimg, id,
											10);
						} else {
							img.setImageResource(R.drawable.noimg);
						}
					} else {
						img.setImageBitmap(bitmap);
					}
					// Each thumbnail gets its own listener carrying its index i, so a tap opens
					// the viewer at that picture.
					img.setOnClickListener(new click(i));
					LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
							96, 96);
					lps.setMargins(5, 0, 5, 0);
					view.addView(img, lps);
				}
				
				_gallery_linearLayout.addView(viewItem);
				_gallery_linearLayout.setPadding(5, 5, 5, 5);
				_gallery_linearLayout.invalidate();

				// Both bars are hidden first and then exactly one is shown, based on isSelf.
				isselfRelativeLayout.setVisibility(View.GONE);
				noselfRelativeLayout.setVisibility(View.GONE);

				if (isSelf) {
					isselfRelativeLayout.setVisibility(View.VISIBLE);
				} else {
					noselfRelativeLayout.setVisibility(View.VISIBLE);
				}

			}

		}
	};

	/**
	 * Remembers one picture's index and opens LookPictrueActivity with the posting id, that index
	 * as "location", and type 10, the same type used by the picture cache.
	 */
	class click implements View.OnClickListener {
		int k;

		public click(int i) {
			super();
			k = i;
		}

		public void onClick(View arg0) {
			Intent intent = new Intent();
			Bundle data = new Bundle();
			data.putInt("id", dataId);
			data.putInt("location", k);
			data.putInt("type", 10);
			intent.putExtras(data);
			intent.setClass(RuralBusinessInfoActivity.this, LookPictrueActivity.class);
			
			startActivity(intent);
		}
	}
	
	/**
	 * This is 0 until the details arrive, so a collect or picture tap before then uses id 0.
	 */
	private int dataId;
	private RuralInfoReceiver ruralInfoReceiver = new RuralInfoReceiver();
	/**
	 * This stays null until the details arrive, and the call and SMS buttons ignore taps while it
	 * is blank.
	 */
	private String userMobile;
}
