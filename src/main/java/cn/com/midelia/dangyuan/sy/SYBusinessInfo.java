/*
 * Activity that shows one published business item and lets the viewer call, text, collect, or,
 * when it is their own post, edit or delete it. onCreate reads the intent extras, binds views,
 * registers two broadcast receivers, then sends a detail request by id through the shared client
 * and shows a progress dialog. RuralInfoReceiver fills the views from the reply and keeps it in
 * resultProtocol, which the update dialog later edits and sends back. Update and delete both go
 * through sendDetailOperate. BusinessChangeReceiver hands the outcome message to messageHandler,
 * which toasts it and closes the screen, and onDestroy unregisters both receivers.
 */
package cn.com.midelia.dangyuan.sy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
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

import cn.com.midelia.dangyuan.EnterpriseInfoActivity;
import cn.com.midelia.dangyuan.LookPictrueActivity;
import cn.com.midelia.dangyuan.R;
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
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class SYBusinessInfo extends SyBaseActivity
{

	/**
	 * Set to this in onCreate; the phone and SMS listeners check it is non-null before acting.
	 */
	private Activity _context;

	public TextView rural_description_class;

	public TextView descriptionTextView;

	public TextView descriptionNameTextView;

	public TextView numTextView;

	public TextView timeTextView;

	public TextView publisherTextView;

	public TextView mobileTextView;

	public TextView areaTextView;

	public Button phoneButton;

	public Button smsButton;

	public Button shoucangButton;

	private LinearLayout LinearLayout_rural_area;

	/**
	 * Filled from the detail reply; the phone and SMS buttons do nothing while it is blank, which
	 * covers the time before the reply arrives.
	 */
	private String userMobile;

	/**
	 * Id taken from the detail reply, not from the intent. It is the key for collect records (type
	 * 5), cached pictures (type 10) and the picture viewer, and stays 0 until the reply arrives.
	 */
	private int dataId;

	/**
	 * 图片列表
	 */
	private LinearLayout _gallery_linearLayout;

	/**
	 * A new dialog is built on every update click; it is held in a field so the inner OK and
	 * Cancel listeners can dismiss it.
	 */
	Dialog _dialog;

	/**
	 * From the "isself" extra; decides which of the two button panels becomes visible once the
	 * detail is shown.
	 */
	private boolean isSelf = false;

	/**
	 * Item passed in as the "business" extra; it is only used to build the record saved when
	 * collecting.
	 */
	private BusinessItemProtocol businessItemProtocol;
	/**
	 * Latest detail reply, null until one arrives, which keeps the update button inert. The update
	 * dialog changes this object in place before sending it.
	 */
	private BusinessInfoResultProtocol resultProtocol;
	
	/**
	 * From the "businessid" extra, -1 when absent; used as the id of the fetch request and of the
	 * update and delete operations.
	 */
	private int detailedId;


	private RelativeLayout noselfRelativeLayout;

	private RelativeLayout isselfRelativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_context = this;
		this.setContentView(R.layout.sy_business_info);

		businessItemProtocol = (BusinessItemProtocol) getIntent()
				.getSerializableExtra("business");
		isSelf = getIntent().getBooleanExtra("isself", false);
		detailedId = getIntent().getIntExtra("businessid", -1);
		// Views must be bound before the receivers are registered and the request is sent, because
		// the info receiver writes straight into them.
		init();
		registerInfoReceiver();
		registerBusinessChangeReceiver();
		DetailedInfoProtocol detailedInfoProtocol = new DetailedInfoProtocol();
		detailedInfoProtocol.setDetailedId(detailedId);
		// Nothing comes back from this call; the views are filled later in RuralInfoReceiver,
		// which also closes the progress dialog started next.
		ManageConfig.getInstance().client.getBusinessInfo(detailedInfoProtocol);
		Util.startProgressDialog(this, false, true, null);
	}

	/**
	 * Binds every view field, hides both action panels and attaches the button listeners;
	 * resultProtocol and userMobile are read only when a button is pressed.
	 */
	public void init()
	{
		descriptionTextView = (TextView) findViewById(R.id.rural_description);
		rural_description_class = (TextView) findViewById(R.id.rural_description_class);
		descriptionNameTextView = (TextView) findViewById(R.id.rural_description_name);
		numTextView = (TextView) findViewById(R.id.rural_num);
		mobileTextView = (TextView) findViewById(R.id.rural_mobile);
		timeTextView = (TextView) findViewById(R.id.rural_time);
		areaTextView = (TextView) findViewById(R.id.rural_area);
		publisherTextView = (TextView) findViewById(R.id.rural_publisher);
		noselfRelativeLayout = (RelativeLayout) findViewById(R.id.popupwindow_ne);
		// Both panels stay hidden until a detail reply arrives, so none of their buttons can act
		// without data.
		noselfRelativeLayout.setVisibility(View.GONE);
		isselfRelativeLayout = (RelativeLayout) findViewById(R.id.popupwindow_isself);
		isselfRelativeLayout.setVisibility(View.GONE);
		phoneButton = (Button) findViewById(R.id.rural_phone_imageView);
		smsButton = (Button) findViewById(R.id.rural_sms_imageView);
		shoucangButton = (Button) findViewById(R.id.rural_collect_imageView);
		LinearLayout_rural_area = (LinearLayout) findViewById(R.id.LinearLayout_rural_area);
		// 附加图片plus
		HorizontalScrollView _HorizontalScrollView = (HorizontalScrollView) findViewById(R.id.myscrollview04);
		_HorizontalScrollView.setVerticalScrollBarEnabled(false);
		_HorizontalScrollView.setHorizontalScrollBarEnabled(false);
		_gallery_linearLayout = (LinearLayout) findViewById(R.id.LinearLayout_gallery);

		phoneButton.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (_context != null
						&& StringUtils.isNotBlank(userMobile))
				{
					Util.callPhone(_context, userMobile);
				}
			}
		});

		smsButton.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (_context != null
						&& StringUtils.isNotBlank(userMobile))
				{
					Util.callSMS(SYBusinessInfo.this, userMobile, "");
				}
			}
		});

		// Toggles collection: the existing record, looked up by dataId and type 5, decides between
		// delete and save, and the button image and toast follow that choice.
		shoucangButton.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String message = "";
				if (DB.getInstance().existsCollect(dataId, 5))
				{
					DB.getInstance().deleteCollect(dataId, 5);
					shoucangButton
							.setBackgroundResource(R.drawable.shoucang1);
					message = "收藏已取消! ";
				} else
				{
					// The saved record wraps the item from the intent, while the existence check
					// and deletion use dataId from the reply.
					CollectItemProtocol collectItemProtocol = new CollectItemProtocol();
					collectItemProtocol
							.setBusinessItemProtocol(businessItemProtocol);
					DB.getInstance().saveCollect(collectItemProtocol);
					shoucangButton
							.setBackgroundResource(R.drawable.shoucang2);
					message = "此信息已收藏! ";
				}
				Toast.makeText(SYBusinessInfo.this, message,
						Toast.LENGTH_LONG).show();
			}
		});
		//删除按钮
		Button _delateButton = (Button) findViewById(R.id.rural_delete_button);
		_delateButton.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				// The confirmation dialog is built in cancelHandler rather than here.
				cancelHandler.sendEmptyMessage(1);
			}
		});
		//更新按钮
		Button _updateButton = (Button) findViewById(R.id.rural_update_button);
		_updateButton.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				// Without a loaded detail there is nothing to edit, so the click is ignored.
				if(resultProtocol!=null)
				{
					_dialog = new Dialog(SYBusinessInfo.this, 
							R.style.MyDialogStyle);
					View _dialogView = getLayoutInflater().inflate(
							R.layout.rural_business_dialog, null);
					final EditText _rural_EditText = (EditText) _dialogView
							.findViewById(R.id.rural_business_edittext);
					_rural_EditText.setText(resultProtocol.getDetailedContent());
					Button _okButton = (Button) _dialogView
							.findViewById(R.id.rural_business_buttonok);
					_okButton.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							// A failed network check leaves the dialog open, so the typed text is
							// kept.
							if (!Network.checkNetWork(SYBusinessInfo.this))
							{
								Toast.makeText(SYBusinessInfo.this,
										"网络已断开,请检查网络连接！",
										Toast.LENGTH_SHORT).show();
							} else
							{
								// Text that is empty after trimming gets a toast and the dialog
								// stays open; the untrimmed text is what gets stored below.
								if (_rural_EditText != null
										&& !_rural_EditText.getText()
												.toString().trim().equals(""))
								{
									_dialog.dismiss();

									Util.startProgressDialog(
											SYBusinessInfo.this, false,
											false, null);
									resultProtocol.setDetailedContent(_rural_EditText.getText()
											.toString());
									// A fresh timestamp from newDate replaces the item's date
									// before sending.
									resultProtocol.setBusinessDate(newDate());
									DetailedOperateProtocol detailedOperateProtocol = new DetailedOperateProtocol();
									detailedOperateProtocol.setOperateId(detailedId);
									// Detailed type 1 with operate type 1 is the update request;
									// delete uses the same id and detailed type with operate type
									// 2. The outcome arrives through BusinessChangeReceiver.
									detailedOperateProtocol.setDetailedType(1);
									detailedOperateProtocol.setOperateType(1);
									detailedOperateProtocol.setBusinessInfoResultProtocol(resultProtocol);
									ManageConfig.getInstance().client.sendDetailOperate(detailedOperateProtocol);
								} else
								{
									Toast.makeText(SYBusinessInfo.this,
											"请输入发布内容", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}
					});
					Button _cancelButton = (Button) _dialogView
							.findViewById(R.id.rural_business_buttoncancel);
					_cancelButton.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							_dialog.dismiss();
						}
					});
					_dialog.setContentView(_dialogView);
					// Swallowing the back key means the dialog closes only through Cancel or a
					// valid OK.
					_dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event)
						{
							if (keyCode == KeyEvent.KEYCODE_BACK)
							{
								return true;
							} else
							{
								return false;
							}
						}

					});
					_dialog.show();
				}
			}
		});	
	}

	/**
	 * Shows the delete confirmation. On confirm it checks the network, starts a progress dialog
	 * and sends operate type 2 with no result protocol attached; the cancel button just closes the
	 * dialog.
	 */
	Handler cancelHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			new AlertDialog.Builder(SYBusinessInfo.this).setTitle("操作提示")
			.setMessage("确定刪除此发布信息吗?")
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if (!Network.checkNetWork(SYBusinessInfo.this))
					{
						Toast.makeText(SYBusinessInfo.this,
								R.string.network_not_hint, Toast.LENGTH_SHORT)
								.show();
					} else
					{
						Util.startProgressDialog(SYBusinessInfo.this, false,
								false,  null);
						DetailedOperateProtocol detailedOperateProtocol = new DetailedOperateProtocol();
						detailedOperateProtocol.setOperateId(detailedId);
						detailedOperateProtocol.setDetailedType(1);
						detailedOperateProtocol.setOperateType(2);
						ManageConfig.getInstance().client.sendDetailOperate(detailedOperateProtocol);
					}
				}
			}).setNegativeButton("取消", null).show();
		}
	};

	/**
	 * Formats the current time in the default time zone and locale, with milliseconds after a
	 * colon, using a new formatter on each call.
	 */
	public String newDate()
	{
		Date nowTime = new Date();
		String pattern = "yyyy-MM-dd HH:mm:ss:SSS";
		SimpleDateFormat SDF = new SimpleDateFormat(pattern);
		String time = SDF.format(nowTime);
		return time;
	}
	
	/**
	 * Shows any add, delete or update outcome as a long toast and then finishes the activity;
	 * msg.obj must be non-null for toString to work.
	 */
	Handler messageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Toast.makeText(SYBusinessInfo.this, msg.obj.toString(),
					Toast.LENGTH_LONG).show();
			finish();
		}
	};
	
	/**
	 * 增加 删除 修改receiver
	 */
	private BusinessChangeReceiver businessChangeReceiver = new BusinessChangeReceiver();

	private void registerBusinessChangeReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.business.change.result");
		registerAppReceiver(businessChangeReceiver, filter);
	}

	/**
	 * From Android 13 on, registers the receiver as not exported, so only broadcasts from inside
	 * the app reach it; older versions use the two-argument form. The return value is ignored by
	 * both callers.
	 */
	private Intent registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			return registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		return registerReceiver(receiver, filter);
	}

	private void releaseBusinessChangeReceiver()
	{

		unregisterReceiver(businessChangeReceiver);
	}

	/**
	 * Outcome receiver for "cn.com.midelia.business.change.result"; posts the "message" extra to
	 * messageHandler.
	 */
	private class BusinessChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try{
				// Any failure while closing the progress dialog is ignored, so the message is
				// still posted.
				Util.closeProgressDialog();
			}catch(Exception exception){
				
			}
			if (intent != null)
			{
				String message = intent.getStringExtra("message");
				Message msg = Message.obtain();
				msg.obj = message;
				messageHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 乡情信息 详情receiver
	 */
	private RuralInfoReceiver ruralInfoReceiver = new RuralInfoReceiver();

	private void registerInfoReceiver()
	{
		System.out.println("registerInfoReceiver()");
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.inforesult.result");
		registerAppReceiver(ruralInfoReceiver, filter);
	}

	private void releaseinfoRuralReceiver()
	{
		System.out.println("releaseinfoRuralReceiver()");
		unregisterReceiver(ruralInfoReceiver);
	}

	/**
	 * Fills the whole screen from a BusinessInfoResultProtocol in the "businessinfo" extra; any
	 * other payload only closes the progress dialog.
	 */
	private class RuralInfoReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Util.closeProgressDialog();
			Serializable object = intent.getSerializableExtra("businessinfo");

			if (object != null
					&& object instanceof BusinessInfoResultProtocol)
			{
				BusinessInfoResultProtocol businessInfoResultProtocol = (BusinessInfoResultProtocol) object;
				resultProtocol = businessInfoResultProtocol;

				
				String detailedName = businessInfoResultProtocol
						.getDetailedName();
				String detailedCategoryName = businessInfoResultProtocol
						.getCategoryName();
				String detailedcontent = businessInfoResultProtocol
						.getDetailedContent();
				String detailedClient = businessInfoResultProtocol
						.getBusinessReleaseName();
				String detailedMobile = businessInfoResultProtocol
						.getBusinessReleaseMobile();
				String detailedDate = businessInfoResultProtocol
						.getBusinessDate();
				String date =detailedDate;
				// Keeps only the first 10 characters, so a value in newDate's pattern is cut down
				// to its yyyy-MM-dd part; blank or shorter values are shown as they are.
				if (StringUtils.isNotBlank(date) && date.length() > 10)
				{
					date = date.substring(0, 10);
				}
				BusinessEnterpriseItemProtocol[] businessEnterpriseItemProtocolArray = businessInfoResultProtocol
						.getBusinessEnterpriseItemProtocols();
				// This local shadows the field and is copied into it a few lines below, before the
				// click handlers can read it.
				int dataId = businessInfoResultProtocol.getDetailedId();
				String[] pictureUrls = null;
				pictureUrls = businessInfoResultProtocol.getBusinessPictures();
				int businessPlayNumber = businessInfoResultProtocol
						.getBusinessPlayNumber();
				// Collected state is checked against the returned id, so the button image matches
				// the local database.
				boolean ispoot = DB.getInstance().existsCollect(dataId, 5);
				SYBusinessInfo.this.dataId = dataId;
				userMobile = detailedMobile;
				int shoucangResourceId = ispoot ? R.drawable.shoucang2
						: R.drawable.shoucang1;
				// A blank category is shown under the fallback name.
				String categoryName = StringUtils.isNotBlank( detailedCategoryName )?
						detailedCategoryName :
						"其他大类" ;
				shoucangButton.setBackgroundResource(shoucangResourceId);
				rural_description_class.setText( getString(R.string.commodity_category_hint , categoryName ));
				descriptionNameTextView.setText("标题： " + detailedName);
				descriptionTextView.setText("详细介绍: " + detailedcontent);
				numTextView.setText("浏览数:" + businessPlayNumber);
				publisherTextView.setText("联系人：" + detailedClient);
				mobileTextView.setText("联系电话：" + detailedMobile);
				timeTextView.setText("发布时间：" + date);
				// The enterprise array must be non-null; when it is empty the area header and list
				// are left as the layout defines them.
				final int businessEnterpriseItemCount = businessEnterpriseItemProtocolArray.length;
				if( businessEnterpriseItemCount > 0 ){
					areaTextView.setText("所属企业或组织");
					// Old rows are cleared first, so a repeated reply does not duplicate the
					// enterprise list.
					LinearLayout_rural_area.removeAllViews();

					for (int i = 0; i < businessEnterpriseItemCount; i++)
					{
						View view = getLayoutInflater().inflate(
								R.layout.area_text, null);
						TextView text = (TextView) view
								.findViewById(R.id.area_text);
						Button button = (Button) view.findViewById(R.id.area_button);
						text.setText(businessEnterpriseItemProtocolArray[i]
								.getEnterpriseName());
						// The tag holds the enterprise id and is cast back to Integer on click,
						// then passed to EnterpriseInfoActivity as "enterpriseid".
						button.setTag(businessEnterpriseItemProtocolArray[i]
								.getEnterpriseId());
						button.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								int buttonid = (Integer) v.getTag();
								Intent intent = new Intent();
								intent.setClass(SYBusinessInfo.this,
										EnterpriseInfoActivity.class);
								intent.putExtra("enterpriseid", buttonid);
								startActivity(intent);

							}
						});
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0, 0, 0);
						LinearLayout_rural_area.addView(view, params);
					}
				}
				// One image_item row is inflated per reply; it holds every thumbnail and is
				// appended to the gallery at the end.
				View view = View.inflate(SYBusinessInfo.this,
						R.layout.image_item, null);
				LinearLayout _linearLayout = (LinearLayout) view
						.findViewById(R.id.content_image1);
				// pictureUrls must be non-null; an empty array still appends an empty row.
				for (int i = 0; i < pictureUrls.length; i++)
				{
					String iconpath =UrlUtil.checkUrl(pictureUrls[i]);
					ImageView img = new ImageView(SYBusinessInfo.this);
					// addView below is given 96x96 params, which replace these 200x200 ones.
					img.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					img.setTag("" + i);
					Bitmap bit = null;
					// 增加缓存图片
					if (DB.getInstance().existIndusHeadPortraiturl(
							iconpath, 10))
					{
						PictureItem pictureItem = DB.getInstance()
								.getIndusHeadPortraitById(dataId, 10);
						if (pictureItem.pictureUrl.equals(iconpath))
						{
							bit = pictureItem.picture;
						}
					}
					if( bit == null ){
						// Only non-blank URLs that are not just the server base URL are fetched
						// asynchronously, with noimg as placeholder and dataId plus type 10 passed
						// along; anything else shows noimg directly.
						if( (iconpath != null && iconpath.trim().length() > 0 )
								&& !iconpath.trim().equals( ManageConfig.getInstance().httpUrl) ){
							ManageConfig.getInstance().asynImageLoader.showImageAsyn(
									img, iconpath,
									R.drawable.noimg, dataId, 10);
						} else {
							//没有图片的直接显示默认图片
							img.setImageResource(R.drawable.noimg);
						}
						
					} else {
						img.setImageBitmap(bit);
					}

					// Each thumbnail carries its own index, so tapping it opens the viewer at that
					// position.
					img.setOnClickListener(new click(i));

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							96, 96);
					params.setMargins(5, 0, 5, 0);
					_linearLayout.addView(img, params);
				}
				_gallery_linearLayout.addView(view);
				_gallery_linearLayout.setPadding(5, 5, 5, 5);
				_gallery_linearLayout.invalidate();
				
				// Both panels are reset before one is shown, so only one is ever visible after a
				// reply.
				isselfRelativeLayout.setVisibility(View.GONE);
				noselfRelativeLayout.setVisibility(View.GONE);
				
				if(isSelf){
					isselfRelativeLayout.setVisibility(View.VISIBLE);
				} else {
					noselfRelativeLayout.setVisibility(View.VISIBLE);
				}
				
			}
		}
	}

	/**
	 * Click listener that opens LookPictrueActivity at picture index i, using type 10 for these
	 * pictures.
	 */
	class click implements View.OnClickListener
	{
		int i;

		public click(int i)
		{
			this.i = i;
		}

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// dataId is read when the tap happens, so it is the id from the latest reply.
			bundle.putInt("id", dataId);
			bundle.putInt("location", i);
			bundle.putInt("type", 10); // 10代表发布信息头像
			intent.putExtras(bundle);
			intent.setClass(SYBusinessInfo.this, LookPictrueActivity.class);
			SYBusinessInfo.this.startActivity(intent);
		}
	}

	/**
	 * Unregisters both receivers; any exception from unregistering is ignored, and a garbage
	 * collection is requested whatever happens.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			releaseinfoRuralReceiver();
			releaseBusinessChangeReceiver();
		} catch (Exception e)
		{

		} finally
		{
			Runtime.getRuntime().gc();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

}
