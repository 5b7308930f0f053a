/*
 * Shows one expert's profile, that expert's related policies and the questions put to them, all
 * filled in from broadcast replies. onCreate registers two broadcast receivers and then sends two
 * requests through the shared client: a question-list query for this expert and an expert-detail
 * query. QuestionRelevantReceiver appends incoming questions to questionDatas and sets the list's
 * load-more flag. ExpertInfoReceiver closes the progress dialog, fills the header and refills the
 * policies list that PolicyAdapter reads. onDestroy unregisters both receivers and sets isExit,
 * after which both receivers return early.
 */
package cn.com.midelia.dangyuan.sy;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.base.ExpertsReplyAdapter;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertInfoRsultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertPolicyItemProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionItemProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionListProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionListResultProtocol;
import cn.com.midelia.dangyuan.slidingmenu.activity.PolicyInfoActivity;
import cn.com.midelia.dangyuan.utils.ResourceUtils;
import cn.com.midelia.dangyuan.utils.UrlUtil;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.widget.MyScrollview;
import cn.com.midelia.dangyuan.widget.PolicyListView;
import cn.com.midelia.dangyuan.widget.XListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 问政在线点击某一位专家该专家所需要显示的界面信息
 */
public class SYExpertsDetail extends SyBaseActivity {
	private ImageView _HeadImageView;
	private TextView _NameTextView;
	private TextView _ContentTextView;
	private XListView _RelevantList;
	
	private PolicyAdapter policyAdapter ;
	private ExpertsReplyAdapter relevantAdapter;
	private ArrayList<ExpertPolicyItemProtocol> policies;
	
	private TextView tv_content_one, tv_content_two;
	
	/**
	 * Set only in onDestroy; both receivers check it first and return without touching views once
	 * it is true.
	 */
	private boolean isExit = false;
	 /**
	  * The same list instance is handed to ExpertsReplyAdapter, so rows appended by
	  * QuestionRelevantReceiver appear after notifyDataSetChanged without passing a new list.
	  */
	 private List<QuestionItemProtocol> questionDatas = new ArrayList<QuestionItemProtocol>();
	private int expertsTypeCheck = -1; // 专家类型id
	/**
	 * Comes from the "id" intent extra (default 1); it is sent with the question request and saved
	 * to preferences when the consult icon is tapped.
	 */
	private int expertId; 			// 专家Id
	private ListView lv_issue_lsiting;
	private MyScrollview scrollView2;
	private ImageView iv_zi_xun;
	private String zhuanjianame;
	
	private Context mContext = this;


	/**
	 * Page size for question requests; a reply holding exactly this many items is taken to mean
	 * more may exist.
	 */
	private int PAGE_NUMBER = 20; // 每页请求的数据量
	private boolean isLoadMoreRelevant = true;//  是否加载更多(自己的)

	private int relevantCityId = -1;// 相关问题请求的城市id(可以为-1)
	/**
	 * Sent as the question type; nothing in this class changes it, so requests go out with -1.
	 */
	private int relevantExpertsTypeId = -1;// 相关问题请求的专家类型id(可以为-1)
	
	/**
	 * Each receiver is built once here so the same instance can be passed to both registerReceiver
	 * and unregisterReceiver.
	 */
	private ExpertInfoReceiver ExpertInfoReceiver = new ExpertInfoReceiver();
	private QuestionRelevantReceiver relevantReceiver = new QuestionRelevantReceiver(); 
	
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			 setContentView(R.layout.sy_experts_detail);
			if (getIntent()!=null) {
				expertId=getIntent().getIntExtra("id",1);
			}
			
			int cityId = 274;
			
			System.out.println("ManageConfig.getInstance().cityId==>>>"+cityId);
			
			initView();//初始化控件
			
			//注册广播接收器
			registerQuestionrelevantReceiver();
			registerExpertInfoReceiver();
			// -1 for both the order type and the last id asks for the first page of this expert's
			// questions.
			getRelevantQuestionData(-1,-1);//问政在线,专家详情，问题列表
			requestData();
					

		}
	  
	  @Override
		protected void onResume() {
			super.onResume();
		}
		
		/**
		 * 初始化控件
		 */
		public void initView(){
			
			_HeadImageView=(ImageView) findViewById(R.id.experts_info_image);
			// Placeholder head shown until ExpertInfoReceiver loads a non-blank icon URL.
			_HeadImageView.setImageResource(R.drawable.nohead);
			_NameTextView=(TextView) findViewById(R.id.experts_info_name);
			_ContentTextView=(TextView) findViewById(R.id.experts_info);
			findViewById(R.id.nopolicytextview).setVisibility(View.GONE);//没有政策时隐藏相关政策条
			
			iv_zi_xun = (ImageView) findViewById(R.id.iv_zi_xun_);
			iv_zi_xun.setVisibility(View.VISIBLE);
			tv_content_one = (TextView) findViewById(R.id.tv_content_one);
			tv_content_one.setText(getIntent().getStringExtra("TypeName_"));
			tv_content_two = (TextView) findViewById(R.id.tv_content_two);
			System.out.println("questionDatas.size()>>>>"+questionDatas.size());
			
			_RelevantList = (XListView)findViewById(R.id.lv_issue_lsiting_);
			// Both pull gestures start off; QuestionRelevantReceiver turns load-more on only when
			// a full page arrives.
			_RelevantList.setPullLoadEnable(false);//不能更多
			_RelevantList.setPullRefreshEnable(false);//不能刷新
			
			relevantAdapter = new ExpertsReplyAdapter(mContext, questionDatas,false, true, 1);
			_RelevantList.setAdapter(relevantAdapter);
			
			TextView tv_more = (TextView) findViewById(R.id.tv_more);
			tv_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// scrollView2 is assigned inside the runnable that toTop posts, which runs
					// after initView has returned.
					scrollView2.scrollTo(0,0);
				}
			});
			
			Button btn1 = (Button) this.findViewById(R.id.backButton);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			iv_zi_xun.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("CommitPrefEdits")
				@Override
				public void onClick(View v) {
					// Sets a static flag on SYExperts and stores the expert id, name and category
					// under "loginFile" before SYExperts is started; commit() writes
					// synchronously, so the values are stored before the new activity launches.
					SYExperts.action = true;
					SharedPreferences.Editor shared = getSharedPreferences("loginFile",MODE_PRIVATE).edit();
					shared.putInt("zhuan_jia_id_", expertId);
					shared.putString("zhuan_jia_name_", getIntent().getStringExtra("zhuanjiaName"));
					shared.putString("lei_bie_", getIntent().getStringExtra("TypeName_"));
					shared.commit();
					Log.i("kc", getIntent().getStringExtra("zhuanjiaName") + "<<<<<< , " + " >>>>>" + getIntent().getStringExtra("TypeName_"));
					Intent intent = new Intent(SYExpertsDetail.this, SYExperts.class);
					startActivity(intent);
				}
			});
			
			
			// PolicyAdapter keeps this exact instance, which is why ExpertInfoReceiver clears and
			// refills it instead of assigning a new list.
			policies = new ArrayList<ExpertPolicyItemProtocol>();// 相关政策列表
			PolicyListView _PolicyListView=(PolicyListView) findViewById(R.id.policylistview);
			_PolicyListView.setFocusable(false);
			policyAdapter=new PolicyAdapter(this, policies);
			_PolicyListView.setAdapter(policyAdapter);
			toTop();
		}
		
		/**
		 * Both branches hide the policy banner, so it stays gone whether or not policies exist.
		 * The lookup and scroll to offset 10 are posted, so they run only after the current
		 * main-thread message has finished.
		 */
		private void toTop(){// 滑动监听相关政策展示情况
			if ((policies==null||policies.size()==0)) {// 没有相关政策时 
				findViewById(R.id.nopolicytextview).setVisibility(View.GONE);
			}else if (policies.size()>0) {
				findViewById(R.id.nopolicytextview).setVisibility(View.GONE);
			}
			new Handler().post(new Runnable(){
				 public void run() {
					 scrollView2 = (MyScrollview)findViewById(R.id.scrollView2);
					 scrollView2.smoothScrollTo(0, 10);
				 }
			});
		}

		/**
		 * 请求专家详情
		 */
		public void requestData(){
			// Opened here and closed in ExpertInfoReceiver, whether or not the reply carries data.
			Util.startProgressDialog(this, false, true, null);
			int expentsId=-1;
			if (getIntent()!=null) {
				// The same "id" extra with the same default as expertId, so both requests target
				// the same expert.
				expentsId=getIntent().getIntExtra("id",1);
			}
			DetailedInfoProtocol detailedInfoProtocol=new DetailedInfoProtocol();
			detailedInfoProtocol.setDetailedId(expentsId);
			// The reply is delivered as a broadcast with action
			// "cn.com.midelia.expertinfo.result", caught by ExpertInfoReceiver.
			ManageConfig.getInstance().client.getExpert(detailedInfoProtocol);
		}
		
		private void registerExpertInfoReceiver() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.com.midelia.expertinfo.result");
			registerReceiver(ExpertInfoReceiver, filter);
		}
		 
		private void releaseRegisterExpertInfoReceiver() {
			unregisterReceiver(ExpertInfoReceiver);
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Both receivers were registered in onCreate, so each unregister call here has a
			// matching registration.
			unregisterQuestionrelevantReceiver();
			releaseRegisterExpertInfoReceiver();
			isExit = true;
			//当onDestroy方法调用时，将所有的对象都置空，该方法中加入了try-catch-finally，为的就是要将释放资源做的更为彻底。
			try {
				//如果有对象初始化了，我们就将其释放
				_HeadImageView = null;
				_NameTextView = null;
				_ContentTextView = null;
			} catch (Exception e) {
			}finally{
				
				Runtime.getRuntime().gc();
			}
		}
		
		
		/** 
	     * 注册问题的广播 
	     */
		
		private void registerQuestionrelevantReceiver() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.com.midelia.questionrelevant.result");
			registerReceiver(relevantReceiver, filter);
		}
		
		   /**
		    * 销毁相关问题接受广播 
		    */
		    private void unregisterQuestionrelevantReceiver() {
				unregisterReceiver(relevantReceiver);		
			}
	 
		    
		/**
	     * 相关问题 
	     */
		private void onloadRelevantQuestion(){
			// Stops the XListView's refresh and load-more indicators once a reply has been
			// applied.
			if (_RelevantList != null) {
				_RelevantList.stopRefresh();
				_RelevantList.stopLoadMore();
			}
			
		}
		
		/** 
		 * 相关问题列表
		 * @param orderId
		 * @param lastId
		 */
		private void getRelevantQuestionData(int orderId, int lastId){
			
			QuestionListProtocol requestProtocol = new QuestionListProtocol();
			// orderId goes out as the detailed type (pull direction) and lastId as the detailed
			// id; the city is always sent as -1.
			requestProtocol.setDetailedType(orderId);// 详细类型 上拉下拉
			requestProtocol.setDetailedId(lastId);
			requestProtocol.setCityId(-1);
			requestProtocol.setQuestionType(relevantExpertsTypeId);// 问题类型
			
			requestProtocol.setPageNumber(PAGE_NUMBER);// 每页数量
			// The experts flag together with expertId limits the query to this expert's questions.
			requestProtocol.setExperts(true);
			requestProtocol.setExpertId(expertId);
			
			// The reply comes back as broadcast "cn.com.midelia.questionrelevant.result", handled
			// by QuestionRelevantReceiver.
			ManageConfig.getInstance().client.getQuestion(requestProtocol);
			System.out.println("y已请求数据......>>>>>>>>>>>>>>");
			
		}
		
	    /** 
	     * 相关问题广播接收器 
	     */

		private class QuestionRelevantReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("y开始onReceive>>>>>>>");
				
				if (isExit) {
					return ;
				}
				
				Serializable objects = intent.getSerializableExtra("resultprotocol");
				// instanceof is already false for null, so the check also filters out extras of
				// another type.
				if (objects != null&&objects instanceof QuestionListResultProtocol) {
					QuestionListResultProtocol resultProtocol = (QuestionListResultProtocol) objects;
					QuestionItemProtocol[] itemProtocols = resultProtocol.getQuestionItemProtocols();
					int count = itemProtocols.length;
					if (_RelevantList != null) {
						// With PAGE_NUMBER 20, a reply of 20 items turns load-more on; a reply of
						// 7 turns it off.
						isLoadMoreRelevant = (count == PAGE_NUMBER);//请求的数量等于需要的数量
						_RelevantList.setPullLoadEnable(isLoadMoreRelevant);// 是否加载更多
					}
					// Items are appended, never cleared, so a second reply is listed after the
					// first.
					for (int i = 0; i < count; i++) {
						questionDatas.add(itemProtocols[i]);
					}
					if (relevantAdapter != null)
						relevantAdapter.notifyDataSetChanged();
					onloadRelevantQuestion();
				}
				
				}
			
		}
		
		private class ExpertInfoReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				if(isExit){
					return;
				}
				// Closed before the null check, so a missing result still dismisses the dialog.
				Util.closeProgressDialog();
				ExpertInfoRsultProtocol resultProtocol=(ExpertInfoRsultProtocol)intent.getSerializableExtra("expertinfo");
				if(resultProtocol!=null){
					// The icon path goes through UrlUtil.checkUrl and is loaded only if the result
					// is non-blank; otherwise the placeholder head stays.
					String  iconpath=UrlUtil.checkUrl(resultProtocol.getDetailedIcon());
					
					if(_HeadImageView!=null&&StringUtils.isNotBlank(iconpath)){
						ImageLoader.getInstance().displayImage(iconpath,_HeadImageView);

					}
					// The displayed name comes from the "Name_CityName" intent extra, not from the
					// response.
					zhuanjianame=getIntent().getStringExtra("Name_CityName");
					_NameTextView.setText(getIntent().getStringExtra("Name_CityName"));
					_ContentTextView.setText(resultProtocol.getDetailedContent());
					if (policies!=null) {
						// Cleared before refilling, so a repeated reply replaces the policy rows
						// instead of duplicating them.
						policies.clear();
						ExpertPolicyItemProtocol[] itemProtocols=resultProtocol.getPolicyItemProtocols();
						if(itemProtocols!=null&&itemProtocols.length>0){
							for (int i = 0; i < itemProtocols.length; i++) {
								policies.add(itemProtocols[i]);
							}
						}
					}
					
					if(policyAdapter!=null){
						policyAdapter.notifyDataSetChanged();
					}
					// Runs again so the banner state and scroll position follow the new policy
					// list.
					toTop();
				}
			}

		}
		/**
		 * Reads the activity's policies list by reference; each row shows a title and a formatted
		 * read count, and a tap opens the policy detail.
		 */
		private class PolicyAdapter extends BaseAdapter{
			
			private Context context;
			private ArrayList<ExpertPolicyItemProtocol> policies;
			
			public PolicyAdapter(Context context,ArrayList<ExpertPolicyItemProtocol> policies) {
				this.context=context;
				this.policies=policies;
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
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Rows are recycled through convertView; a fresh row is inflated only when none is
				// offered, and its views are cached in the tag.
				final ExpertPolicyItemProtocol itemProtocol=policies.get(position);
				ViewHolder viewHolder;
				if(convertView==null){
					convertView=LayoutInflater.from(context).inflate(R.layout.item_expertsinfo_policy, null);
					
					viewHolder=new ViewHolder();
					viewHolder._TitleTextView=(TextView)convertView.findViewById(R.id.titletextview);
					viewHolder._ReadCountTextView=(TextView)convertView.findViewById(R.id.readcounttextview);
					convertView.setTag(viewHolder);
				}else{
					viewHolder=(ViewHolder)convertView.getTag();
				}
				
				viewHolder._ReadCountTextView.setText(context.getString(R.string.focu_readcount, itemProtocol.getReadCount()));
				viewHolder._TitleTextView.setText(itemProtocol.getDetailedName());
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The tap raises the in-memory read count and redraws the list before
						// opening PolicyInfoActivity with the policy's detailed id.
						itemProtocol.setReadCount(itemProtocol.getReadCount()+1);
						notifyDataSetChanged();
						Intent infoIntent = new Intent(context, PolicyInfoActivity.class);
						infoIntent.putExtra("detailedid", itemProtocol.getDetailedId());
						context.startActivity(infoIntent);
					}
				});
				
				return convertView;
			}
			
			private class ViewHolder{
				TextView _TitleTextView;
				TextView _ReadCountTextView;
			}
			
		}
		
		/**
		 * getCount and getItem read the outer questionDatas, while getView reads the list passed
		 * to the constructor, so row positions index that passed list.
		 */
		private class  WenTiAdapter extends BaseAdapter {

			private List<QuestionItemProtocol> questionItemProtocol;
			private Context context;
			private boolean isSelf = false;//是否是自己写的问题的列表(自己点看自己的)
			private boolean isExperts;
			public WenTiAdapter(Context context,List<QuestionItemProtocol> myQuestionItemProtocols, boolean self, boolean experts){
				super();
				this.context = context;
				this.questionItemProtocol = myQuestionItemProtocols;
				isSelf = self;
				this.isExperts = experts;//是否是专家点进的(true专家看,false自己看)
			}
			@Override
			public int getCount() {
				System.out.println("questionDatas.size()===............>>"+questionDatas.size());
				return questionDatas == null ? 0 : questionDatas.size();
			}

			@Override
			public Object getItem(int i) {
				return questionDatas == null ? null : questionDatas.get(i);
			}

			@Override
			public long getItemId(int i) {
				return i;
			}
			//问题页的列表
			@Override
			public View getView(int i, View view, ViewGroup viewGroup) {
				final QuestionItemProtocol itemProtocol = questionItemProtocol.get(i);
				ViewHolder holder = null;
				// Read before the holder is set up because the date is trimmed further below.
				String _questionDate = itemProtocol.getQuestionDate();
				if (view == null) {
					holder = new ViewHolder();
					view = LayoutInflater.from(context).inflate(R.layout.item_expert_listing, null);
					holder._ContentText = (TextView) view.findViewById(R.id.reply_info);
					holder._TitleText = (TextView) view.findViewById(R.id.reply_problem);
					holder._TypeText = (TextView) view.findViewById(R.id.reply_genre);
					holder._ReplyNumText = (TextView) view.findViewById(R.id.reply_num);
					holder._TimeText = (TextView) view.findViewById(R.id.reply_time);
					view.setTag(holder);
				}else{
					holder = (ViewHolder) view.getTag();
				}
				holder._ContentText.setText(itemProtocol.getDetailedContent());
				holder._TitleText.setText(itemProtocol.getDetailedName());
				String replynum = context.getString(ResourceUtils.getStringId(context, "experts_replynumber_hint")
						,itemProtocol.getQuestionReplyNumber());
				holder._ReplyNumText.setText(replynum);
				int len = _questionDate.length();
				// Keeps at most the first 10 characters: a 19-character value is cut to 10, and a
				// 6-character value is shown whole.
				len = len > 10 ? 10 : len;
				holder._TimeText.setText(_questionDate.substring(0, len));
				String questionType = context.getString(ResourceUtils.getStringId
								(context,"experts_category_hint"),itemProtocol.getQuestionTypeName());
				holder._TypeText.setText(questionType);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent =new Intent();
						Bundle bundel=new Bundle();
						bundel.putInt("replyid", itemProtocol.getDetailedId());
						bundel.putBoolean("isself", isSelf);
						bundel.putBoolean("isexperts", isExperts);
						intent.putExtras(bundel);

						// Type id 1 and type id 2 set different menu titles; any other id leaves
						// "menuname" unset.
						if (itemProtocol.getQuestionTypeId()==1) {

							intent.putExtra("menuname", "专家回复");
						}else if (itemProtocol.getQuestionTypeId()==2) {
							intent.putExtra("menuname", "我的提问");

						}
						intent.setClass(context, SYExpertsReply.class);
						context.startActivity(intent);

					}
				});
				
				return view;
			}
			
		}
		
		/**
		 * Used by WenTiAdapter; PolicyAdapter declares its own nested ViewHolder, which is the one
		 * it uses.
		 */
		private class ViewHolder {
			public TextView _ContentText;
			public TextView _TitleText;
			public TextView _TypeText;
			public TextView _ReplyNumText;
			public TextView _TimeText;
		}
	
}
