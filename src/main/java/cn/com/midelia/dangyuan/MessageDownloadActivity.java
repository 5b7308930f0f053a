/*
 * Lists a message's pushed files in two switchable lists, unfinished and completed, and runs
 * segmented downloads of the unfinished ones with a progress bar on each row. dbHandler rebuilds
 * both lists and their adapters from DB whenever message 101 arrives. A start tap runs
 * DownloadTask, which gets or creates one Downloader per URL off the UI thread, then binds the
 * row's bar through showProgress before calling download. Downloader reports bytes to mHandler,
 * which advances the bound bar and, at 100%, stores status 2 for the URL and posts a reload. The
 * URL-keyed maps are the state these steps share, and the exit flag silences callbacks after
 * onDestroy.
 */
package cn.com.midelia.dangyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.DownloadInfo;
import cn.com.midelia.dangyuan.entity.LoadInfo;
import cn.com.midelia.dangyuan.protocol.push.PushFileListProtocol;
import cn.com.midelia.dangyuan.server.Downloader;
import cn.com.midelia.dangyuan.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：多线程下载、首先判断本地数据库文件目录下是否有下载任务，开启任务并进入到相应的完成界面，
 * 查看每个条目的进度条和每条任务的状态。
 * 单击下载：下载数据 ，单击暂停：暂停下载数据
 * */
public class MessageDownloadActivity extends BaseActivity {
	
	// /////////////////////////////////
	// 基础成员变量
	// /////////////////////////////////
	private Activity context;
	/**
	 * Set in onDestroy; DownloadTask, showProgress and mHandler check it, so callbacks that arrive
	 * after the activity is gone do nothing.
	 */
	private boolean exit=false;		//是否退出
	/**
	 * Message id from the launching intent; -1 means none, and dbHandler then loads every file
	 * record instead of one message's.
	 */
	private int id=-1;		//ID
	/**
	 * Root of external storage with a trailing slash, so sd_card+path is the download folder and
	 * sd_card+path+name is a file inside it.
	 */
	private String sd_card = Environment.getExternalStorageDirectory() + "/";
	private static String path = "DangYuanRes/download/";	
	/**
	 * One Downloader per file URL, so a second start on the same URL reuses the instance; mHandler
	 * removes the entry when that download completes.
	 */
	private  Map<String, Downloader> downloaders=new HashMap<String, Downloader>();
	/**
	 * Bars bound to a URL by showProgress; mHandler only advances bars found here, and a pause
	 * removes the entry so the next start binds it again with fresh progress.
	 */
	private  Map<String, ProgressBar> ProgressBars = new HashMap<String, ProgressBar>();
	/**
	 * Percentage labels, added together with ProgressBars under the same URL in showProgress.
	 */
	private  Map<String, TextView> proportionTVs = new HashMap<String, TextView>();
	/**
	 * Filled by dbHandler with unfinished records keyed by file URL; no code here removes entries.
	 */
	private  Map<String, PushFileListProtocol> map = new HashMap<String, PushFileListProtocol>();
	// /////////////////////////////////
	// UI成员变量
	// /////////////////////////////////
	private ListView download_complete_listView,download_is_listView;						//共两个listView
	/**
	 * Tab buttons; the selected one gets the sonfontbg1 background and the other gets none.
	 */
	private Button download_complete_Button,download_is_Button;										//表示完成和未完成
	// /////////////////////////////////
	// 数据集合
	// /////////////////////////////////
	private List<PushFileListProtocol> completedata;			//完成数据
	/**
	 * Records whose getFileComplete() is 1; every other record goes into completedata.
	 */
	private List<PushFileListProtocol> isdata;					//未完成数据
	// /////////////////////////////////
	// 适配器
	// /////////////////////////////////
	private DownLoadIsAdapter isadapter;				//未完成适配器
	/**
	 * Both adapters are replaced, not refreshed, on each 101 reload, so the notify calls in
	 * mHandler reach the newest ones.
	 */
	private DownLoadCompleteAdapter completeadapter;		//完成适配器
	
	
	// /////////////////////////////////
	// 事件响应
	// /////////////////////////////////
	/***
	 * 创建
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_download);
		context=this;
		exit=false;
		/***
		 * 获取路径
		 * */
		File file = new File(sd_card+path);  
		// Creates the download folder on first use so downloads and the file checks have a target
		// directory.
		if (!file.exists()) 
			file.mkdir();
		//根据传递数据库ID获取数据，ID值
		if(getIntent()!=null)
			this.id=getIntent().getIntExtra("messageid", -1);
		// initUI posts the first 101 reload, which reads id, so id has to be set before this call.
		initUI();
	}
	
	/**
	 * 初始化UI
	 * */
	private void initUI(){
		download_complete_listView=(ListView) findViewById(R.id.listview_download_complete);
		download_is_listView=(ListView) findViewById(R.id.listview_download_is);
		download_complete_Button=(Button) findViewById(R.id.download_complete_button);
		download_is_Button=(Button) findViewById(R.id.download_is_button);
		download_is_listView.setVisibility(View.VISIBLE);
		download_complete_listView.setVisibility(View.GONE);
		download_is_Button.setBackgroundResource(R.drawable.sonfontbg1);
		download_complete_Button.setBackgroundResource(0);
		isdata = new ArrayList<PushFileListProtocol>();
		completedata = new ArrayList<PushFileListProtocol>();
		// Posted rather than run inline, so the lists fill on a later pass of the main looper,
		// after the listeners below are set.
		dbHandler.obtainMessage(101).sendToTarget();

		
		/***
		 * 未下载
		 * */
		download_is_Button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only visibility and backgrounds change; both lists keep their adapters and data.
				download_is_listView.setVisibility(View.VISIBLE);
				download_complete_listView.setVisibility(View.GONE);
				download_is_Button.setBackgroundResource(R.drawable.sonfontbg1);
				download_complete_Button.setBackgroundResource(0);
			}
		});
		
		/***
		 * 已完成
		 * */
		download_complete_Button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				download_is_listView.setVisibility(View.GONE);
				download_complete_listView.setVisibility(View.VISIBLE);
				download_is_Button.setBackgroundResource(0);
				download_complete_Button.setBackgroundResource(R.drawable.sonfontbg1);
			}
		});
	}
	
	/**
	 * 功能：下载文件
	 * */
	public void startDownload(View v){
		//获取文件名
		String resouceName=((TextView)((LinearLayout)v.getParent()).findViewById(R.id.tv_resouce_name)).getText().toString()
				.trim();
		//获取本地的注册文件的浏览服务网址
		String url= DB.getInstance().getFileurl(resouceName);
		//判断文件存放在SD卡路径的位置
		String loadurl = sd_card+path+resouceName;
		// The row's name becomes part of the local path, so a name that would resolve outside the
		// download folder starts nothing.
		if(!isInsideFolder(sd_card+path, resouceName))
			return;
		// The thread count travels as a string parameter and is parsed back in doInBackground.
		int threadcount=4;
		DownloadTask downloadTask=new DownloadTask(v);
		downloadTask.execute(url,loadurl,String.valueOf(threadcount));
	}
	
	/**
	 * 判断文件名是否位于指定目录之内
	 * */
	private static boolean isInsideFolder(String folder, String name) {
		if (name == null)
			return false;
		try {
			File base = new File(folder).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			// Canonical paths resolve ".." first: with base /sdcard/DangYuanRes/download, a.pdf
			// gives /sdcard/DangYuanRes/download/a.pdf and passes, while ../x.pdf gives
			// /sdcard/DangYuanRes/x.pdf and fails. The added separator keeps a sibling such as
			// download2 from matching the prefix.
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so callers skip the file.
			return false;
		}
	}
	
	/***
	 * 功能：开启子线程运行下载
	 * */
	class DownloadTask extends AsyncTask<String, Integer, LoadInfo>{
		/**
		 * Set in doInBackground and read in onPostExecute, so each task instance serves exactly
		 * one start.
		 */
		Downloader downloader=null;	
		View v=null;
		String urlstr=null;
		public DownloadTask(View v){
			this.v=v;
		}
		@Override
		protected LoadInfo doInBackground(String... params) {
			if(exit)
				return null;
			urlstr=params[0];
			String localfile=params[1];
			int threadcount=Integer.parseInt(params[2]);
			// Reuse by URL keeps one file's progress and pause state in a single Downloader across
			// repeated starts.
			downloader = downloaders.get(urlstr);
			
			if(downloader==null){
				downloader = new Downloader(urlstr,  localfile, threadcount, MessageDownloadActivity.this, mHandler);
				downloaders.put(urlstr,downloader);
			}
			
			//判断线程状态并返回相应的数据
			if(downloader.isdownloading())
				return null;
			// Reached only when no run is active; an active one returned null above, so
			// onPostExecute does nothing and a repeated tap starts no second run.
			return downloader.getDownloaderInfors();
		}

		@Override
		 //方法doInBackground调用后马上被执行
		protected void onPostExecute(LoadInfo loadInfo) {
			// Null means the activity has exited or this URL was already downloading.
			if(exit||loadInfo==null)
				return;
			// Binds the bar before download() starts, so the first byte reports to mHandler find
			// it in ProgressBars.
			MessageDownloadActivity.this.showProgress(loadInfo,urlstr, v);				
			downloader.download();
		}
		
	}
	
	/***
	 * 功能：显示下载任务的状态
	 * 参数：loadinfo 显示下载的进度 文件的路径 及显示下载进度 百分比
	 * */
	private void showProgress(LoadInfo loadInfo,String url,View v){
		if(exit)
			return;
		//获取已保存的进度条
		ProgressBar bar=ProgressBars.get(url);
		TextView view=proportionTVs.get(url);
		// Binds only once per URL; while a bar stays cached, later calls leave it alone and
		// mHandler advances it from there.
		if(bar==null){
			LinearLayout layout=(LinearLayout)v.getParent();
			//设置显示当前下载的进度
			ProgressBar bar1=(ProgressBar) layout.findViewById(R.id.progressBar1);
			//显示下载进度百分比
			TextView proportionTV=(TextView)layout.findViewById(R.id.proportion);
			//更新进度条
			bar1.setMax(loadInfo.getFileSize());//设置进度条的最大长度
			bar1.setProgress(loadInfo.getComplete());//设置已完成部分
			if(loadInfo.getFileSize()>0){
				// Long arithmetic avoids int overflow: 30,000,000 of 40,000,000 bytes makes
				// 3,000,000,000 before the division, beyond int range, and yields 75. The check
				// above skips the label when the size is 0.
				int proportion=(int) ((long) loadInfo.getComplete()*100/loadInfo.getFileSize());			
				proportionTV.setText(proportion+"%");
			}
			//保存下载进度信息
			ProgressBars.put(url, bar1);
			proportionTVs.put(url, proportionTV);
		}		
	}
	
	
	/***
	 * 功能：暂停下载文件
	 * */
	public void pauseDownload(View v){
		//获取文件名
		String resouceName=((TextView)((LinearLayout)v.getParent()).findViewById(R.id.tv_resouce_name)).getText().toString()
		.trim();
		String url= DB.getInstance().getFileurl(resouceName);
		// Pauses the Downloader that an earlier start created for this URL.
		downloaders.get(url).pause();		
		// 更新界面
		ProgressBars.remove(url);
		ImageButton btn_start = (ImageButton)((View)v.getParent()).findViewById(R.id.btn_start);
		ImageButton btn_pause=(ImageButton)((View)v.getParent()).findViewById(R.id.btn_pause);
		// Swaps the buttons back so the row offers start again.
		btn_pause.setVisibility(View.GONE);
		btn_start.setVisibility(View.VISIBLE);
	}
	
	/***
	 * 下载状态
	 * */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//判断是否停止或下载
			if (!exit && msg.what == 1) {
				// 更新进度文件的url及下载量
				String url =(String)msg.obj; // 下载文件的url
				// arg1 is the count of bytes added since the last report, the same unit
				// showProgress used for the bar's max and progress.
				int length = msg.arg1; // 文件的下载量
				// 获取下载文件的url对应的进度条
				ProgressBar bar = ProgressBars.get(url);
				TextView proportionTV = proportionTVs.get(url);				
				if (bar != null) {
					// 进度条前进
					bar.incrementProgressBy(length);
					if(bar.getMax()>0){
						// 更新下载百分比
						int proportion = (int) ((long) bar.getProgress() * 100 / bar.getMax());
						proportionTV.setText(proportion+"%");
						//当等于100%的时候
						if(bar.getProgress()==bar.getMax()){							
							// Removed first, so later messages for this URL no longer move the
							// bar.
							ProgressBars.remove(url);
							//更新下载完成状态
							DB.getInstance().updataFileInformation(url, 2);
							//删除数据库记录
							downloaders.get(url).delete(url);	//删除数据库中的下载信息
							downloaders.get(url).reset();		//重置下载的数量						
							// Dropping the Downloader makes the next start for this URL build a
							// new one.
							downloaders.remove(url);
							// The reload reads status 2, which is not 1, so the file moves to the
							// completed list.
							MessageDownloadActivity.this.dbHandler.obtainMessage(101).sendToTarget();
							isadapter.notifyDataSetChanged();
							completeadapter.notifyDataSetChanged();
						}
					}				
				}
			}
		}
	};
	
	/***
	 * 功能：用于实时刷新数据
	 * */
	public Handler dbHandler=new Handler(){
		public void handleMessage(Message msg){
			// Only 101 is handled; it is posted after init, after a completion and after
			// deletions.
			if(msg.what==101){
				completedata.clear();
				isdata.clear();
				//获取所有文件数据
				List<PushFileListProtocol> pushFileListProtocols;
				// With a message id only that message's files load; otherwise all of them load.
				if(id!=-1){
					pushFileListProtocols=DB.getInstance().getFileInformation(id);
				}else{
					pushFileListProtocols=DB.getInstance().getFileInformation();
				}
				//判断文件是否完成
				for(int j=0;j<pushFileListProtocols.size();j++){
					// Status 1 marks unfinished; any other value, including the 2 written on
					// completion, counts as completed.
					if(pushFileListProtocols.get(j).getFileComplete()==1){
						isdata.add(pushFileListProtocols.get(j));				
						map.put(pushFileListProtocols.get(j).getFileUrl(), pushFileListProtocols.get(j));
					}else{
						completedata.add(pushFileListProtocols.get(j));
					}
				}
				//实时更新未完成数据
				isadapter=new DownLoadIsAdapter(context, isdata);
				download_is_listView.setAdapter(isadapter);
				
				//实时更新完成数据
				completeadapter=new DownLoadCompleteAdapter(context, completedata);
				download_complete_listView.setAdapter(completeadapter);
			}
		}
	};
	
	/***
	 * 已完成文件适配器
	 * */
	class DownLoadCompleteAdapter extends BaseAdapter{
		private Context context;
		private List<PushFileListProtocol> completedata;
		private LayoutInflater mInflater;
		
		/***
		 * 文件适配器
		 * */
		public DownLoadCompleteAdapter(Context context,List<PushFileListProtocol> completedata){
			this.context = context;  
			this.mInflater = LayoutInflater.from(this.context);  
			this.completedata=completedata;
		}
		
		/***
		 * 刷新
		 * */
		public void refresh(List<PushFileListProtocol> completedata){
			// Replaces the list reference; dbHandler builds new adapters instead of calling this.
			this.completedata=completedata;
			notifyDataSetChanged();
		}
		
		

		@Override
		public int getCount() {
			return completedata.size();
		}

		@Override
		public Object getItem(int position) {
			return completedata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView,ViewGroup parent){
			final PushFileListProtocol bean=completedata.get(position);
			ViewHolder holder=null;
			// Inflates only for a new row; a recycled row reuses the views found once and kept in
			// its tag.
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.item_download_complete, null);
				holder=new ViewHolder();
				holder.fileName=(TextView)convertView.findViewById(R.id.file_name);
				holder.fileLenth=(TextView)convertView.findViewById(R.id.file_lenth);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.fileName.setText(bean.getFileName());
			long file_size=bean.getFileSize();
        	String size=Util.formatSize(file_size);
        	holder.fileLenth.setText(size);
        	convertView.setOnClickListener(new View.OnClickListener() {  
    			@Override  
    			public void onClick(View v) {  
    				// Completed files are opened from the download folder they were saved in.
    				String loadurl = sd_card+path+bean.getFileName();
    				// Same containment check as startDownload before the file is opened or
    				// deleted.
    				if(!isInsideFolder(sd_card+path, bean.getFileName()))
    					return;
    				File file=new File(loadurl);
    				// The record id goes along so the delete option can remove the DB record as
    				// well as the file.
    				popOperate(file,bean.getFileId());
    			}  
    		});
			return convertView;
		}
		
		private  class ViewHolder {
			public TextView fileName;
			public TextView fileLenth;
		}
		
		/***
		 * 弹出右键的菜单
		 * */
		private void popOperate(final File file,final int file_id) {
			// The array's order must match the switch below: 0 views the file, 1 deletes one file,
			// 2 deletes every completed record.
			String[] operate=context.getResources().getStringArray(R.array.operatefileExplorer2);
			new AlertDialog.Builder(context).setTitle("文件管理").setItems(operate, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						// 查看文件
						if(file.canRead()){
							// .bin files get a toast instead of a viewer.
							if (file.getName().toLowerCase().endsWith(".bin")) {  
									// Duration 0 is Toast.LENGTH_SHORT.
									Toast.makeText(context,"此文件不可读", 0).show();
					        }else {
								String type = Util.getContentType(file.getName());
								if(type == null){
									Toast.makeText(context,"未找到可打开此文件的软件", 0).show();
								}else{
								    // Asks the system for an app that views this MIME type; any
								    // exception from the start, such as no matching app, ends in a
								    // toast.
								    try{
								    	Intent intent = new Intent(Intent.ACTION_VIEW);
								    	intent.addCategory(Intent.CATEGORY_DEFAULT);
								    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
										Uri uri = Uri.fromFile(file);
										intent.setDataAndType(uri, Util.getContentType(file.getName())); 
										MessageDownloadActivity.DownLoadCompleteAdapter.this.context.startActivity(intent);
								    } catch (Exception e) {
								    	Toast.makeText(MessageDownloadActivity.DownLoadCompleteAdapter.this.context,"未找到可打开此文件的软件", 0).show();
								    }
								}
			                }
						}else{
							Toast.makeText(context,"此文件不可读", 0).show();
						}
						break;
					case 1:
						// 删除文件
						showDialog(file_id,file);
						break;
					case 2:
						//删除所有文件记录
						for(int i=0;i<completedata.size();i++){
							// Calls deleteFile with the id of each row in this adapter's list,
							// then the 101 reload rebuilds both lists from DB.
							DB.getInstance().deleteFile(completedata.get(i).getFileId());
						}
						MessageDownloadActivity.this.dbHandler.obtainMessage(101).sendToTarget();
						break;
					default:
						break;
				}}
			}).show();
		}
		
		/**
		 * Both buttons share one listener class; onClick acts only for the positive button.
		 */
		public void showDialog(final int file_id,final File file){  
            new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)  
                      .setTitle("提示")  
                      .setMessage("确定删除此文件吗?")  
                      .setPositiveButton("确定", new MyOnClickListener(file_id,file))  
                      .setNegativeButton("取消", new MyOnClickListener(file_id,file)).create().show();  
		}
			        
		public class MyOnClickListener implements DialogInterface.OnClickListener {
			int file_id;
			File file;
			public MyOnClickListener(int file_id,File file) {
		        this.file_id=file_id;
		        this.file=file;
		    }
		    @Override  
		    public void onClick(DialogInterface dialog, int which) {  
		        switch (which) {  
		            case AlertDialog.BUTTON_POSITIVE:// 确定按钮  
		             	// The record goes first; the file on disk is removed afterwards when it
		             	// exists.
		             	DB.getInstance().deleteFile(file_id);
		             	//删除记录之后删除文件
		            	if(file.exists()){
		            		if(file.isFile()){
		            			file.delete();
		            		}else if (file.isDirectory()){
		            			// A directory has its direct children deleted, one level deep,
		            			// before the directory itself below.
		            			File[] files= file.listFiles();
		            			for(int i=0;i<files.length;i++){
		            				files[i].delete();
		            			}
		            		}
		            		file.delete();
		            	}else{
		            		// Duration 1 is Toast.LENGTH_LONG.
		            		Toast.makeText(context,"文件不存在！", 1).show();
		            	}
		 				// Reloads whether or not the file existed, since the record was already
		 				// deleted.
		 				MessageDownloadActivity.this.dbHandler.obtainMessage(101).sendToTarget();
		                break;  
		            case AlertDialog.BUTTON_NEGATIVE:// 取消按钮  
		                break;  
		            default:  
		                break;  
		        }  
		    }  
		}
	}
	/***
	 * 未完成下载适配器
	 * */
	class DownLoadIsAdapter extends BaseAdapter{
		private Context context;
		private List<PushFileListProtocol> data;
		private List<DownloadInfo> infos;
		private LayoutInflater mInflater;		
		private View.OnClickListener click;
		
		private  int compeleteSize = 0;
		/**
		 * Running totals reused by Path and reset at the start of each call that finds records.
		 */
		private  int size = 0;
		
		/**
		 * One LoadInfo per row, in the same order as data and built once in the constructor;
		 * getView reads it by position.
		 */
		private List<LoadInfo> loadInfos=new ArrayList<LoadInfo>();
		LoadInfo loadInfo = null;
		
		/***
		 * 文件适配器
		 * */
		public DownLoadIsAdapter(Context context,List<PushFileListProtocol> data){
			this.context = context;  
			this.mInflater = LayoutInflater.from(this.context);  
			this.data=data;
			for(int i=0;i<data.size();i++){
				loadInfo=Path(data.get(i).getFileUrl());
				loadInfos.add(loadInfo);
			}
		}
		
		/**
		 * Sums a URL's segment records: segments 0–1023 and 1024–2047 with 500 and 1024 bytes done
		 * give size 2048 and complete 1524. No records give 0 and 0, which getView shows as 0%.
		 */
		public  LoadInfo Path(String  urlstr){
			infos = DB.getInstance().getInfos(urlstr);
			if(infos.size()>0){
				compeleteSize = 0;
				size = 0;
				for (DownloadInfo info : infos) {
					// Each record's values are added, so the totals cover every segment.
					// Size counts both ends: start 0 and end 1023 give 1024.
					compeleteSize += info.getCompeleteSize();
					size += info.getEndPos() - info.getStartPos()+ 1;
				}
				LoadInfo loadInfo=new LoadInfo(size, compeleteSize,urlstr);
				return loadInfo;
			}else{
				LoadInfo loadInfo=new LoadInfo(0, 0,urlstr);
				return loadInfo;
			}				
		}
		
		
		/***
		 * 刷新
		 * */
		public void refresh(List<PushFileListProtocol> data){
			// Only data changes; loadInfos stays as built, so its positions must still match the
			// new list.
			this.data=data;
			notifyDataSetChanged();
		}
		
		/**
		 * 设置点击监听器
		 * */
		public void setOnclick(View.OnClickListener click) {
			this.click = click;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView,ViewGroup parent){
			final PushFileListProtocol bean=data.get(position);
			ViewHolder holder=null;
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.item_download, null);
				holder=new ViewHolder();
				holder.resouceName=(TextView)convertView.findViewById(R.id.tv_resouce_name);
				holder.startDownload=(ImageButton)convertView.findViewById(R.id.btn_start);
				holder.progressBar=(ProgressBar)convertView.findViewById(R.id.progressBar1);
				holder.pauseDownload=(ImageButton)convertView.findViewById(R.id.btn_pause);
				holder.proportionTV=(TextView)convertView.findViewById(R.id.proportion);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.resouceName.setText(bean.getFileName());
			//更新下载进度条
			String url=bean.getFileUrl();
			
			// The stored LoadInfo must belong to this row's URL; if not, the progress views are
			// left as they are.
			if(loadInfos.get(position).getUrlstring().equals(url)){
			  int complete=loadInfos.get(position).getComplete();
			  int fileLength=loadInfos.get(position).getFileSize();
			  if(fileLength!=0){
				  // arg is a percent: 1524 of 2048 gives 74. Negative results are clamped to 0.
				  int arg=(int) ((long) complete*100/fileLength);
				  if(arg<0)
					  arg=0;
				  holder.progressBar.setProgress(arg);
				  holder.proportionTV.setText(arg+"%");
				  // A file already complete on disk gets its segment records removed and status 2
				  // stored, and the posted reload moves it to the completed list.
				  if(complete==fileLength){
					  DB.getInstance().delete(url);
					  DB.getInstance().updataFileInformation(url, 2);
					  MessageDownloadActivity.this.dbHandler.obtainMessage(101).sendToTarget();
				  }
			  }else{
				  holder.progressBar.setProgress(0);
				  holder.proportionTV.setText("0%");
			  }	
			}
			
			
			// Final copy so both listeners can reach this row's buttons.
			final  ViewHolder holder1=holder;
			holder.startDownload.setOnClickListener(new View.OnClickListener() {  
	    			@Override  
	    			public void onClick(View v) {  
	    				// A name that fails the containment check leaves the buttons and the
	    				// download untouched.
	    				if(!isInsideFolder(sd_card+path, bean.getFileName()))
	    					return;
	    		        // Hides start and shows pause before the task runs.
	    		        if(holder1.startDownload.getVisibility()!=View.GONE)
	    		        	holder1.startDownload.setVisibility(View.GONE);
	    		        if(holder1.pauseDownload.getVisibility()!=View.VISIBLE)
	    		        	holder1.pauseDownload.setVisibility(View.VISIBLE);

	    		        //获取文件名
	    				String resouceName=bean.getFileName();
	    				//获取本地的注册文件的浏览服务网址
	    				String url= DB.getInstance().getFileurl(resouceName);
	    				//判断文件存放在SD卡路径的位置
	    				String loadurl = sd_card+path+resouceName;
	    				int threadcount=4;			    	       
				    	// v is the start button; showProgress finds this row's bar and label
				    	// through its parent.
				    	DownloadTask downloadTask=new DownloadTask(v);
				    	downloadTask.execute(url,loadurl,String.valueOf(threadcount));
	    			}
	    	});
	    	holder.pauseDownload.setOnClickListener(new View.OnClickListener() {  
	 			@Override  
	 			public void onClick(View v) {  
	 			    if( holder1.startDownload.getVisibility()!=View.VISIBLE)
	 		        	holder1.startDownload.setVisibility(View.VISIBLE);
	 		        if(holder1.pauseDownload.getVisibility()!=View.GONE)
	 		        	holder1.pauseDownload.setVisibility(View.GONE);	 			    
	 			    //获取文件名
	 				String resouceName=bean.getFileName();
	 				//获取本地的注册文件的浏览服务网址
	 				String url= DB.getInstance().getFileurl(resouceName);
	 				// No Downloader means this URL was never started here, so only the buttons and
	 				// the bar binding change.
	 				Downloader downloader = downloaders.get(url);
	 				if(downloader!=null)
	 					downloader.pause();
	 				// 更新界面
	 				ProgressBars.remove(url);	
	 			}
	    	});
			return convertView;
		}

		public View.OnClickListener getClick() {
			return click;
		}

		public void setClick(View.OnClickListener click) {
			this.click = click;
		}

		private  class ViewHolder {
			public TextView resouceName;
			public ImageButton startDownload;
			public ProgressBar progressBar;
			public ImageButton pauseDownload;
			public TextView proportionTV;
		}
		
	}
	
	// /////////////////////////////////
	// 系统回调函数
	// /////////////////////////////////
	/**
	 * 功能：销毁实例化对象，便于清理内存
	 * */
	@Override
	protected  void onDestroy(){
		super.onDestroy();
		// Set after super.onDestroy so queued task and handler callbacks see it and return early.
		exit = true;
		// Only requests a collection; the runtime may ignore it.
		Runtime.getRuntime().gc();
	}

}
