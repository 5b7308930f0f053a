/*
 * Shows a grid of menu entries over an optional background image and turns a tap on an entry into
 * an activity launch. The fragment receives the background URL, the entries to show and the full
 * child list through its constructor. onCreate takes the host activity and the screen width, and
 * onCreateView then builds the grid with ChildrenAdapter. The adapter sizes each cell from a
 * quarter of the screen width. On a tap it either opens MenuChildrenActivity with the entry's
 * children filtered from the full list, or picks a target activity by the entry's type. The isExit
 * flag, set in onDestroy, keeps a late background image from being applied.
 */
package cn.com.midelia.dangyuan.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.ApplyActivity;
import cn.com.midelia.dangyuan.BrowserActivity;
import cn.com.midelia.dangyuan.CommunistpartyActivity;
import cn.com.midelia.dangyuan.CommunistpartyNewsActivity;
import cn.com.midelia.dangyuan.ExpertsConsultActivity;
import cn.com.midelia.dangyuan.MenuChildrenActivity;
import cn.com.midelia.dangyuan.NewguidanceActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.RecommendActivity;
import cn.com.midelia.dangyuan.RuralBusinessActivity;
import cn.com.midelia.dangyuan.SurveystatisticsActivity;
import cn.com.midelia.dangyuan.entity.DirectoryItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.slidingmenu.activity.FeedbackActivity;
import cn.com.midelia.dangyuan.slidingmenu.activity.FeedbackListActivity;
import cn.com.midelia.dangyuan.slidingmenu.activity.NewsActivity;
import cn.com.midelia.dangyuan.slidingmenu.activity.VideosActivity;
import cn.com.midelia.dangyuan.utils.DisplayUtil;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.widget.MyGridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ChildrenFragment extends BaseFragment
{
	/**
	 * Host activity, set in onCreate; the adapter uses it to inflate rows and start activities.
	 */
	private Activity context;

	private View _backgroundView;
	/**
	 * Set once in onDestroy; BgLoading checks it so that a download finishing after destruction
	 * leaves the view alone.
	 */
	private boolean isExit = false;
	/**
	 * Full screen width in pixels, read in onCreate before onCreateView divides it into columns.
	 */
	private int itemWidth = 0;

	private String backgroundUrl;
	private ArrayList<DirectoryItem> menuItems;
	/**
	 * Every child entry; tap handling filters it by parentId, and its size picks the column count.
	 */
	private ArrayList<DirectoryItem> childrenItems;

	/**
	 * With this constructor the three data fields stay null, while onCreateView calls
	 * childrenItems.size() and so needs them set.
	 */
	public ChildrenFragment()
	{
	}

	public ChildrenFragment(String backgroundUrl, ArrayList<DirectoryItem> menuItems, ArrayList<DirectoryItem> childrenItems)
	{
		this.backgroundUrl = backgroundUrl;
		this.menuItems = menuItems;
		this.childrenItems = childrenItems;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.fragment_menuchildren, null);
		
		_backgroundView = contentView.findViewById(R.id.children_linearLayout);
		// Setting a listener makes the view clickable, so taps on the bare background are consumed
		// here instead of reaching views behind it.
		_backgroundView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
			}
		});
		
		// The image is fetched asynchronously and applied by BgLoading; a blank or null URL keeps
		// the layout's own background.
		if (StringUtils.isNotBlank(backgroundUrl))
		{
			ImageLoader.getInstance().loadImage(backgroundUrl, new BgLoading());
		}
		
		MyGridView microblogGridView = (MyGridView)contentView.findViewById(R.id.children_gridview);
		// Column width is the screen width over 4 when there are more than three children, else
		// over 3: on a 1080-pixel screen, 5 children give 270 and 3 give 360. The count comes from
		// childrenItems, not from the menu list the adapter shows.
		microblogGridView.setColumnWidth(itemWidth / (childrenItems.size() > 3 ? 4 : 3));
		ChildrenAdapter childrenAdapter = new ChildrenAdapter(menuItems, childrenItems, context);
		microblogGridView.setAdapter(childrenAdapter);
		
		return contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// onCreate runs before onCreateView, so context and itemWidth are ready when the grid is
		// built.
		context = getActivity();
		itemWidth = context.getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		try
		{
			// Marks the fragment as gone for any image callback still pending.
			isExit = true;
		}
		catch(Exception e)
		{
		}
		finally
		{
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * Only the completion callback does anything; cancelled or failed loads leave the background
	 * unchanged.
	 */
	private class BgLoading implements ImageLoadingListener
	{
		public void onLoadingCancelled(String arg0, View arg1)
		{
		}

		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (!isExit && _backgroundView != null)
			{
				_backgroundView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
			}
		}

		public void onLoadingFailed(String arg0, View arg1, FailReason arg2)
		{
		}

		public void onLoadingStarted(String arg0, View arg1)
		{
		}
	}
	
	/**
	 * Shows the directoryItems entries; childrenItems is used only when an entry with children is
	 * tapped.
	 */
	private class ChildrenAdapter extends BaseAdapter
	{
		private ArrayList<DirectoryItem> directoryItems;
		private ArrayList<DirectoryItem> childrenItems;
		private Context context;
		private LayoutInflater layoutInflater;
		
		private float scale;
		private int width = 0;
		/**
		 * True only when the stored is_test value equals 2; it blocks the survey and feedback
		 * entries.
		 */
		private boolean isTest = false;

		public ChildrenAdapter(ArrayList<DirectoryItem> directoryItems, ArrayList<DirectoryItem> childrens, Context context)
		{
			this.directoryItems = directoryItems;
			this.childrenItems = childrens;
			this.context = context;

			layoutInflater = LayoutInflater.from(this.context);
			// Cell side length is a quarter of the screen width, e.g. 270 on a 1080-pixel screen,
			// matching four columns.
			width = ((Activity)this.context).getWindowManager().getDefaultDisplay().getWidth() / 4;
			scale = ((Activity)this.context).getResources().getDisplayMetrics().density;
			// A missing is_test key reads as -1 and leaves isTest false.
			SharedPreferences shared = ((Activity)this.context).getSharedPreferences("loginFile", 0);
			if (shared != null){
				isTest = (shared.getInt("is_test", -1) == 2);
			}
		}

		private boolean isDataNull()
		{
			// Only a null menu list counts as no data; an empty list gives a count of zero anyway.
			if (directoryItems == null)
			{
				return true;
			}
			return false;
		}

		public int getCount()
		{
			return isDataNull() ? 0 : directoryItems.size();
		}

		public Object getItem(int position)
		{
			// Positions at or past the count give null, which getView answers with a null view.
			return (!isDataNull() && (getCount() > position)) ? directoryItems.get(position) : null;
		}

		public long getItemId(int position)
		{
			return position;
		}
		
		private class ViewHolder
		{
			public ImageView _HeadImage;
			public TextView _NameText;
			public LinearLayout _parentView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = null;

			final DirectoryItem item = (DirectoryItem)getItem(position);
			if (item != null)
			{
				ViewHolder viewHolder;
				// A recycled row that carries a ViewHolder tag keeps its sized children; any other
				// row is inflated by resource name and sized once here.
				if (convertView != null && convertView.getTag() instanceof ViewHolder)
				{
					viewHolder = (ViewHolder)convertView.getTag();
				}
				else
				{
					int layoutId = ResourceUtils.getLayoutId(context, "item_children");
					convertView = layoutInflater.inflate(layoutId, null);
					viewHolder = new ViewHolder();
					
					viewHolder._parentView = (LinearLayout) convertView.findViewById(ResourceUtils.getId(context, "item_menu_linearlayout"));
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder._parentView.getLayoutParams();
					// The row becomes a square of the cell width less DisplayUtil.dip2px(10f,
					// scale). The image is narrower and shorter still, using 20f and 32f, which
					// leaves room for the name under it.
					layoutParams.width = width - DisplayUtil.dip2px(10f, scale);
					layoutParams.height = width - DisplayUtil.dip2px(10f, scale);
					viewHolder._parentView.setLayoutParams(layoutParams);
					
					viewHolder._HeadImage = (ImageView) convertView.findViewById(ResourceUtils.getId(context, "children_imageview"));
					android.view.ViewGroup.LayoutParams imageParams = viewHolder._HeadImage.getLayoutParams();
					imageParams.width = width - DisplayUtil.dip2px(20f, scale);
					imageParams.height = width - DisplayUtil.dip2px(32f, scale);
					viewHolder._HeadImage.setLayoutParams(imageParams);
					
					viewHolder._NameText = (TextView) convertView.findViewById(ResourceUtils.getId(context, "children_textview"));
				}

				viewHolder._NameText.setText(item.name);
				if (StringUtils.isNotBlank(item.icon_url))
				{
					ImageLoader.getInstance().displayImage(item.icon_url, viewHolder._HeadImage);
				}
				// A new listener is set on every bind and captures this row's item, so a reused
				// row opens the entry it currently shows.
				convertView.setOnClickListener(new View.OnClickListener()
				{
					private boolean isNetWork()
					{
						return (context != null) ? Network.checkNetWork(context) : false;
					}
					
					private void showMessage(int messageId)
					{
						Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
					}
					
					private void showMessage(String message)
					{
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent();
						intent.putExtra("menuid", item.id);
						intent.putExtra("menuname", item.name);
						// Reset on every tap, before the branch, even when no activity ends up
						// starting.
						ManageConfig.getInstance().ANDROID_STATUS = 0;
						// Entries with children open MenuChildrenActivity with their direct
						// children. For item.id 7 and children whose parentIds are 7, 7 and 9, the
						// first two go in items. The whole list goes in childrenitems so the next
						// level can filter again.
						if (item.children)
						{
							intent.putExtra("bgurl", item.bgUrl);
							intent.putExtra("parentid", item.parentId);
							ArrayList<DirectoryItem> directoryItems = new ArrayList<DirectoryItem>();
							DirectoryItem tempDirectoryItem;
							for (int k = 0; k < childrenItems.size(); k++)
							{
								tempDirectoryItem = childrenItems.get(k);
								if ((tempDirectoryItem.parentId == item.id))
								{
									directoryItems.add(tempDirectoryItem);
								}
							}
							intent.putExtra("items", directoryItems);
							intent.putExtra("childrenitems", childrenItems);
							intent.setClass(context, MenuChildrenActivity.class);
						}
						else
						{
							String extraprop = item.extraprop;
							// Each type maps to one activity; a branch that sets intent to null,
							// or returns early, starts nothing.
							switch (item.type)
							{
								case 1: // news
								{
									boolean showsearch = false;
									// show-search is read from the extraprop JSON. A blank string,
									// a missing key or malformed JSON leaves it false, so only
									// something like {"show-search":true} turns search on.
									try
									{
										if (StringUtils.isNotBlank(extraprop))
										{
											JSONObject json = new JSONObject(extraprop);
											if (json.has("show-search"))
											{
												showsearch = json.getBoolean("show-search");
											}
										}
									}
									catch(JSONException e)
									{
									}
									intent.putExtra("showsearch", showsearch);
									intent.setClass(context, NewsActivity.class);
									break;
								}
								case 2: // video
								{
									boolean showsearch = false;
									try
									{
										if (StringUtils.isNotBlank(extraprop))
										{
											JSONObject json = new JSONObject(extraprop);
											if (json.has("show-search"))
											{
												showsearch = json.getBoolean("show-search");
											}
										}
									}
									catch(JSONException e)
									{
									}
									intent.putExtra("showsearch", showsearch);
									intent.setClass(context, VideosActivity.class);
									break;
								}
								case 3: // experts
								{
									// These network-dependent types check connectivity first and
									// return with a toast, so no activity is started offline.
									if (!isNetWork())
									{
										showMessage(ResourceUtils.getStringId(context, "network_not_hint"));
										return;
									}
									intent.setClass(context, ExpertsConsultActivity.class);
									break;
								}
								case 4:
								{
									if (!isNetWork())
									{
										showMessage(ResourceUtils.getStringId(context, "network_not_hint"));
										return;
									}
									intent.setClass(context, RuralBusinessActivity.class);
									break;
								}
								// Both types open the same activity.
								case 5:
								case 12:
								{
									intent.setClass(context, ApplyActivity.class);
									break;
								}
								case 41:
								{
									intent.setClass(context, CommunistpartyActivity.class);
									break;
								}
								case 42: // survey
								{
									if (!isNetWork())
									{
										showMessage(ResourceUtils.getStringId(context, "network_not_hint"));
										return;
									}

									// Test accounts get the userpower_hint toast instead of the
									// survey.
									if (!isTest)
									{
										intent.setClass(context, SurveystatisticsActivity.class);
									}
									else
									{
										showMessage(ResourceUtils.getStringId(context, "userpower_hint"));
										intent = null;
									}
									break;
								}
								case 51: // web
								{
									String requestUrl = item.requestUrl;
									// A blank requestUrl shows a fixed toast and starts nothing;
									// otherwise the browser gets the URL with type 1.
									if (StringUtils.isBlank(requestUrl))
									{
										showMessage("未配置请求参数.");
										intent = null;
									}
									else
									{
										intent.putExtra("url", requestUrl);
										intent.putExtra("type", 1);
										intent.setClass(context, BrowserActivity.class);
									}
									break;
								}
								case 61:
								{
									intent.setClass(context, CommunistpartyNewsActivity.class);
									break;
								}
								case 71:
								{
									intent.setClass(context, NewguidanceActivity.class);
									break;
								}
								case 72: // feed back
								{
									boolean show_list = false;
									int menu_id = 0;
									// A JSON error leaves menu_id at 0 and show_list false, so the
									// fallback is FeedbackActivity with isfeedback true.
									try
									{
										if (StringUtils.isNotBlank(extraprop))
										{
											JSONObject json = new JSONObject(extraprop);
											if (json.has("show-list"))
											{
												show_list = json.getBoolean("show-list");
											}
											
											if (json.has("menu-id"))
											{
												menu_id = json.getInt("menu-id");
											}
										}
									}
									catch(JSONException e)
									{
										show_list = false;
									}

									if (!isTest)
									{
										// show-list opens the list. Otherwise a positive menu-id
										// replaces the menuid extra and turns isfeedback off, so
										// {"menu-id":15} opens FeedbackActivity for menu 15 with
										// isfeedback false.
										if (show_list)
										{
											intent.setClass(context, FeedbackListActivity.class);
										}
										else
										{
											intent.putExtra("isfeedback", true);
											if (menu_id > 0)
											{
												intent.putExtra("menuid", menu_id);
												intent.putExtra("isfeedback", false);
											}
											intent.setClass(context, FeedbackActivity.class);
										}
									}
									else
									{
										showMessage(ResourceUtils.getStringId(context, "userpower_hint"));
										intent = null;
									}
									break;
								}
								case 80:
								{
									intent.setClass(context, RecommendActivity.class);
									break;
								}
								// Unlisted types show unfinished_hint and start nothing.
								default:
								{
									showMessage(ResourceUtils.getStringId(context, "unfinished_hint"));
									intent = null;
									break;
								}
							}
						}
						
						// intent is null only when a branch above refused the tap.
						if (intent != null)
						{
							context.startActivity(intent);
						}
					}
				});

				view = convertView;
			}
			return view;
		}
	}
}
