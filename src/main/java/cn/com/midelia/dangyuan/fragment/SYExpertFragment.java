/*
 * Shows a grid menu of expert features. Each tile opens its fragment in main_frame and is added to
 * the back stack, so Back returns here. onCreateView inflates the layout and finds the grid.
 * onActivityCreated then reads the "is_test" login flag and the expert flag from preferences, and
 * initView builds the tile list from them. Tiles carry a fixed feature id, and the click handler
 * switches on that id rather than on grid position.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.entity.SYExpertsEntity;
import cn.com.midelia.dangyuan.utils.PreferencesUtils;

import java.util.ArrayList;

/**专家菜单
 */
public class SYExpertFragment extends BaseFragmentSnd{
	private Context context;
	private boolean isExperts;
	private int menuId = -1;
	private View mView;
	private GridView myGridView;
	private String title = "";
	private boolean isTest = false;


	public SYExpertFragment() {
	}

	/**
	 * menuId is forwarded unchanged to every child fragment this menu opens.
	 */
	public SYExpertFragment(Context context,int menuId,String title) {
		this.menuId = menuId;
		this.title = title;
		this.context = context;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.redstart_mein_fragment, null);
		TextView titles = (TextView) mView.findViewById(R.id.tv_version_title_);
		titles.setText(title);
		TextView textView = (TextView) mView.findViewById(R.id.back);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back pops the activity's fragment back stack, returning to whatever was shown
				// before this menu.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		ImageView image = (ImageView) mView.findViewById(R.id.tv_maximum_zan);
		image.setVisibility(View.GONE);
		ImageView ivsearch = (ImageView) mView.findViewById(R.id.search);
		ivsearch.setVisibility(View.GONE);
		
		myGridView = (GridView) mView.findViewById(R.id.gridview_province_center);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Falls back to the activity when the no-arg constructor was used.
		if (context == null) {
			context = getActivity();
		}
		SharedPreferences localSharedPreferences = getActivity().getSharedPreferences("loginFile", Context.MODE_PRIVATE);
		// Test mode is on only when the stored int equals 2; a missing key reads as 0 and gives
		// false.
		isTest = (localSharedPreferences.getInt("is_test",0)==2)?true:false;
		Log.i("syExpert", "SYExpert_onActivityCreated----->>>>>"+context);
		isExperts = PreferencesUtils.getBoolean(context, "user_isexperts");
		initView();

	}
	
	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	// 初始化显示
	final ArrayList<SYExpertsEntity> tabArrays = new ArrayList<SYExpertsEntity>();
	/**
	 * Id 1 is always first and id 6 always last. Test mode gives 1, 3, 6. Otherwise the order is
	 * 1, 2, 3, then 4 for a non-expert or 5 for an expert, then 6; for example, an expert outside
	 * test mode gets 1, 2, 3, 5, 6.
	 */
	private void initView() {
		tabArrays.clear();
		tabArrays.add(new SYExpertsEntity(1, "专家简介"));
		if (isTest) {
			tabArrays.add(new SYExpertsEntity(3, "专家回复"));
		}else{
			tabArrays.add(new SYExpertsEntity(2, "我要咨询"));
			tabArrays.add(new SYExpertsEntity(3, "专家回复"));
			Log.i("weihu", "isExperts>>"+isExperts);
			if (!isExperts) {
				tabArrays.add(new SYExpertsEntity(4, "我的提问"));
			}
			if (isExperts) {
				tabArrays.add(new SYExpertsEntity(5, "与我有关"));
			}
		}
		tabArrays.add(new SYExpertsEntity(6, "专家政策发布"));
		


		myGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		myGridView.setAdapter(new ExpertAdapter());

	}


	private class ExpertAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tabArrays.size();
		}

		@Override
		public Object getItem(int position) {
			return tabArrays.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final SYExpertsEntity expertsEntity = tabArrays.get(position);
			ViewHolder viewHolder;
			// A recycled view is reused only if it carries a ViewHolder tag; any other view is
			// inflated again.
			if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.main_gridview_item_snd, null);
				viewHolder = new ViewHolder();
				viewHolder.tvMenu = (TextView) convertView.findViewById(R.id.gridview_textview);
				viewHolder.ivMenu = (ImageView) convertView.findViewById(R.id.gridview_imageview);
				convertView.setTag(viewHolder);
			}
			
			viewHolder.tvMenu.setText(expertsEntity.getExpertsName());
			// The listener is set on every bind, so a recycled cell opens the entity now shown in
			// it rather than an earlier one.
			convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (expertsEntity.getExpertId()) {
				// Each case casts context to FragmentActivity, so the context passed in or taken
				// from getActivity must be one.
				case 1:
					((FragmentActivity)context).getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_frame, new SYExpertOneFragment(context,menuId))
					.addToBackStack("SYExpertOneFragment").commit();
					break;
					case 2:
						((FragmentActivity)context).getSupportFragmentManager().beginTransaction()
						.replace(R.id.main_frame, new SYExpertTwoFragment(context,menuId))
						.addToBackStack("SYExpertTwoFragment").commit();
						break;
				case 3:
					((FragmentActivity)context).getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_frame, new SYExpertThreeFragment(context,menuId))
					.addToBackStack("SYExpertThreeFragment").commit();
					break;
				case 4:
					((FragmentActivity)context).getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_frame, new SYExpertFourFragment(context,menuId))
					.addToBackStack("SYExpertThreeFragment").commit();
					break;			
				// Id 5 is only listed for experts, and the flag is checked again here before
				// SYExpertSixFragment is opened.
				case 5:
					if (isExperts) {
						((FragmentActivity)context).getSupportFragmentManager().beginTransaction()
						.replace(R.id.main_frame, new SYExpertSixFragment(context,menuId))
						.addToBackStack("WithMyConcernSixFragment").commit();
					}
					break;
				// Id 6, the policy-publishing tile, opens SYExpertFiveFragment.
				case 6:
					((FragmentActivity)context).getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_frame, new SYExpertFiveFragment(context,menuId))
					.addToBackStack("SYExpertFiveFragment").commit();
					break;	

				default:
					break;
				}

			}
		});
			return convertView;
			
		}

	}
	
	private class ViewHolder {
		private TextView tvMenu;
		private ImageView ivMenu;
	}

}
