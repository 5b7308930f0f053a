/*
 * Shows one expert's photo, name and description, plus a list of related policies. onCreate binds
 * the views, registers a receiver for "cn.com.midelia.expertinfo.result" and requests the expert
 * by the id from the intent. The receiver fills the views and refills the policies list. The
 * adapter holds that same list, so calling notifyDataSetChanged is enough to redraw the rows.
 * toTop then shows or hides the empty-list text and scrolls the page near the top, and onDestroy
 * sets isExit, unregisters the receiver and drops the view references.
 */
package cn.com.midelia.dangyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertInfoRsultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyItemProtocol;
import cn.com.midelia.dangyuan.slidingmenu.activity.PolicyInfoActivity;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.widget.PolicyListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class ExpertsInfoActivity extends BaseActivity {

	private ImageView _HeadImageView;
	private TextView _NameTextView;
	private TextView _ContentTextView;
	private PolicyAdapter policyAdapter;
	/**
	 * The same list instance the adapter holds; results must be written into it in place for the
	 * adapter to see them.
	 */
	private ArrayList<ExpertPolicyItemProtocol> policies;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info_expert);
		initView();
		// Registered before requestData so a reply is not missed; initView runs first because the
		// receiver writes into the views it binds.
		registerExpertInfoReceiver();
		requestData();

	}

	public void initView() {
		// 标题
		TextView _TitleTextView = (TextView) this
				.findViewById(R.id.weather_title_name);
		if (_TitleTextView != null) {
			_TitleTextView.setText("专家详细");
		}
		_HeadImageView = (ImageView) this.findViewById(R.id.experts_info_image);
		_HeadImageView.setImageResource(R.drawable.nohead);
		_NameTextView =(TextView) this.findViewById(R.id.experts_info_name);
		_ContentTextView= (TextView) this.findViewById(R.id.experts_info);
		findViewById(R.id.nopolicytextview).setVisibility(View.GONE);
		policies=new ArrayList<ExpertPolicyItemProtocol>();
		PolicyListView _PolicyListView=(PolicyListView) this.findViewById(R.id.policylistview);
		_PolicyListView.setFocusable(false);
		policyAdapter=new PolicyAdapter(ExpertsInfoActivity.this, policies);
		_PolicyListView.setAdapter(policyAdapter);
		// The list is still empty at this point, so this shows the no-policy text until a result
		// arrives.
		toTop();
	}
	
	private void toTop(){
		// A null or empty list shows the no-policy text, and any entries hide it.
		if (policies == null || policies.size() == 0) {
			findViewById(R.id.nopolicytextview).setVisibility(View.VISIBLE);
		}else if (policies.size()>0) {
			findViewById(R.id.nopolicytextview).setVisibility(View.GONE);
		}
		// The scroll is posted to the main thread's queue instead of run at once, so it happens
		// after the work in progress, including the list changes just made.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				ScrollView scrollView2 = (ScrollView) findViewById(R.id.scrollView2);
				scrollView2.smoothScrollTo(0, 10);
			}
		});
	}

	
	public void requestData()
	{
		Util.startProgressDialog(this, false, true, null);
		// The id stays -1 only when there is no intent; an intent without the "id" extra gives 1.
		int expentsId = -1;
		if (getIntent() != null) {
			expentsId = getIntent().getIntExtra("id", 1);
		}
		DetailedInfoProtocol detailedInfoProtocol = new DetailedInfoProtocol();
		detailedInfoProtocol.setDetailedId(expentsId);
		ManageConfig.getInstance().client
				.getExpert(detailedInfoProtocol);
	}
	
	private void registerExpertInfoReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.expertinfo.result");
		registerReceiver(ExpertInfoReceiver, filter);
	}
	private void releaseRegisterExpertInfoReceiver(){
		unregisterReceiver(ExpertInfoReceiver);
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onReceive checks this flag and returns at once after the activity has started to be
		// destroyed.
		isExit=true;
		releaseRegisterExpertInfoReceiver();
		/**
		 * 释放_HeadImageView,_NameTextView和_ContentTextView的引用，
		 * 并在finally语句块中调用Runtime.getRuntime().gc()。
		 */
		try {
			_HeadImageView = null;
			_NameTextView = null;
			_ContentTextView = null;
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
		
	}
/**
 * 适配器
 */
	
	private class PolicyAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<ExpertPolicyItemProtocol> policies;
		
		public PolicyAdapter(Context context,
				ArrayList<ExpertPolicyItemProtocol> policies) {
			super();
			this.context = context;
			this.policies = policies;
		}

		@Override
		public int getCount() {
			return policies.size();
		}

		@Override
		public Object getItem(int position) {
			return policies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Declared final so the click listener created below can use this row's item.
			final ExpertPolicyItemProtocol itemProtocol=policies.get(position);
			ViewHolder viewHolder;
			// Rows are recycled: a row is inflated and its text views cached in a ViewHolder tag
			// only when no convertView is supplied.
			if (convertView==null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.item_expertsinfo_policy, null);
				viewHolder= new ViewHolder();
				viewHolder. _TitleTextView= (TextView) convertView.findViewById(R.id.titletextview);
				viewHolder. _ReadCountTextView=(TextView) convertView.findViewById(R.id.readcounttextview);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			viewHolder. _ReadCountTextView.setText(context.getString(R.string.focu_readcount, itemProtocol.getReadCount()));
			viewHolder._TitleTextView.setText(itemProtocol.getDetailedName());
			// A fresh listener is set on every bind, so a recycled row always opens the item it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The read count is raised only on the local item and redrawn at once, and the
					// policy page is then opened with the item's detailed id.
					itemProtocol.setReadCount(itemProtocol.getReadCount()+1);
					notifyDataSetChanged();
					Intent infoIntent=new Intent(PolicyAdapter.this.context, PolicyInfoActivity.class);
					infoIntent.putExtra("detailedid", itemProtocol.getDetailedId());
					PolicyAdapter.this.context.startActivity(infoIntent);
				}
			});
			return convertView;
		}
		
		private class ViewHolder{
			TextView _TitleTextView;
			TextView _ReadCountTextView;
		}
	}

	private boolean isExit=false;
	private ExpertInfoReceiver ExpertInfoReceiver=new ExpertInfoReceiver();
	private class ExpertInfoReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isExit) {
				return;
			}
			Util.closeProgressDialog();
			ExpertInfoRsultProtocol protocolExpertInfoRsult=(ExpertInfoRsultProtocol) intent.getSerializableExtra("expertinfo");
			if (protocolExpertInfoRsult!=null) {
				String iconpath = UrlUtil.checkUrl(protocolExpertInfoRsult
						.getDetailedIcon());
				// The photo is loaded only for a non-blank checked URL; otherwise the nohead image
				// set in initView stays.
				if (_HeadImageView != null&&StringUtils.isNotBlank(iconpath)) {
					ImageLoader.getInstance().displayImage(iconpath, _HeadImageView);
				}
				_NameTextView.setText(protocolExpertInfoRsult.getDetailedName());
				_ContentTextView.setText(protocolExpertInfoRsult.getDetailedContent());
				if (policies!=null) {
					// The list is cleared before refilling, so a repeated result replaces it
					// rather than adding to it; a null or empty array leaves it empty.
					policies.clear();
					ExpertPolicyItemProtocol[] itemProtocols=protocolExpertInfoRsult.getPolicyItemProtocols();
					if (itemProtocols!=null&&itemProtocols.length>0) {
						for (int i = 0; i < itemProtocols.length; i++) {
							policies.add(itemProtocols[i]);
						}
					}
				}
				if (policyAdapter!=null) {
					policyAdapter.notifyDataSetChanged();
				}
				// This runs after the refill, so the empty-list text matches the new contents.
				toTop();
			}
			
		}
		
		
	}
}
