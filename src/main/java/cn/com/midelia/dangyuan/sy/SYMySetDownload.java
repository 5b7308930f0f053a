/*
 * Shows two lists of files, one of those still downloading and one of those finished, and two
 * buttons switch which list is visible. Message 101 on dbHandler rebuilds both lists and gives
 * each a new adapter. The records can be narrowed by the "messageid" extra. Starting a row runs a
 * DownloadTask, which reuses or creates one Downloader per url in downloaders. showProgress then
 * binds that row's bar and percent label by url, and mHandler advances them with each chunk the
 * Downloader reports. The exit flag, set in onDestroy, makes the handlers and tasks stop touching
 * views.
 */
package cn.com.midelia.dangyuan.sy;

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

import cn.com.midelia.dangyuan.R;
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

public class SYMySetDownload extends BaseActivity{
	/**
	 * Every save path is built as sd_card + path + file name, and the guards below check paths
	 * against this same folder.
	 */
	private String sd_card = Environment.getExternalStorageDirectory() + "/";
	private static String path = "DangYuanRes/download/";

	private Activity context;
	private ListView download_complete_listView;
	private ListView download_is_listView;
	/**
	 * Checked first by mHandler, showProgress and DownloadTask so that nothing updates views after
	 * onDestroy has set it.
	 */
	private boolean exit=false;
	/**
	 * Stays -1 when the intent has no "messageid" extra, and then dbHandler loads all records
	 * instead of one message's records.
	 */
	private int id = -1;
	private Button download_complete_Button;
	private Button download_is_Button;
	private DownLoadIsAdapter isadapter;
	private List<PushFileListProtocol> isdata;
	private List<PushFileListProtocol> completedata;
	private DownLoadCompleteAdapter completeadapter;
	/**
	 * All four maps are keyed by file url. An entry in ProgressBars means the row is tracked.
	 * Pausing and completion remove that entry so that a later showProgress binds the row again.
	 */
	private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();// 保存下载器
	private Map<String, ProgressBar> ProgressBars = new HashMap<String, ProgressBar>();
	private Map<String, TextView> proportionTVs = new HashMap<String, TextView>();
	/**
	 * Filled by dbHandler with every record whose getFileComplete() is 1.
	 */
	private Map<String, PushFileListProtocol> map = new HashMap<String, PushFileListProtocol>();
	// Handler：下载器传来 url 和本次下载的长度，根据 url 找到要更新的进度条和百分比控件
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(exit){
				return;
			}
			// what 1 carries the url in obj and the number of bytes just received in arg1.
			if (msg.what == 1) {
				String url = (String) msg.obj;
				Integer length = msg.arg1;
				ProgressBar bar = (ProgressBar) ProgressBars.get(url);
				TextView proportionTV= (TextView)proportionTVs.get(url);
				// A null bar means the url is not tracked (paused, finished or not yet bound), and
				// the message is then dropped.
				if (bar != null) {
					bar.incrementProgressBy(length);
					if(bar.getMax()>0){
						// The product is computed as a long because bytes * 100 would overflow an
						// int for large files. For example, 30,000,000 * 100 = 3,000,000,000,
						// which is above Integer.MAX_VALUE.
						int proportion=(int)((long)bar.getProgress()*100/bar.getMax());
						proportionTV.setText(proportion+"%");
						//当显示进度等于最大进度时说明本文件下载完毕
						if(bar.getProgress()==bar.getMax()){
							// The bar is removed first so that any later chunk message for this
							// url is ignored. The downloader is removed so that a new start
							// creates a fresh one. This line expects downloaders to still hold the
							// url.
							ProgressBars.remove(url);
							DB.getInstance().updataFileInformation(url, 2);
							downloaders.get(url).delete(url);
							downloaders.get(url).reset();
							downloaders.remove(url);
							// The 101 reload runs later and replaces both adapters. Until then,
							// the current adapters are only notified.
							dbHandler.obtainMessage(101).sendToTarget();
							isadapter.notifyDataSetChanged();
							completeadapter.notifyDataSetChanged();
						}
					}
				}
			}
		};

	};

	public Handler dbHandler = new Handler() {

		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			// Clears both lists and refills them from the records, so duplicates never pile up
			// across reloads.
			case 101:
				completedata.clear();
				isdata.clear();
				List<PushFileListProtocol> pushFileListProtocols;
				if(id!=-1){
					pushFileListProtocols=DB.getInstance().getFileInformation(id);
				}else{
					pushFileListProtocols=DB.getInstance().getFileInformation();
				}
				for(int j=0;j<pushFileListProtocols.size();j++){
					// Only the value 1 goes to the in-progress list. Any other value, including
					// the 2 passed on completion, lands in the completed list.
					if(pushFileListProtocols.get(j).getFileComplete()==1){
						isdata.add(pushFileListProtocols.get(j));
						map.put(pushFileListProtocols.get(j).getFileUrl(), pushFileListProtocols.get(j));
					}else{
						completedata.add(pushFileListProtocols.get(j));
					}
				}
				// New adapters are created on each reload because the DownLoadIsAdapter
				// constructor reads the stored segment progress for each url.
				isadapter = new DownLoadIsAdapter(context,isdata);
				download_is_listView.setAdapter(isadapter);
				completeadapter = new DownLoadCompleteAdapter(context,completedata);
				download_complete_listView.setAdapter(completeadapter);
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sy_myset_download);
		context = this;
		exit=false;
		// Creates the save folder before any download can write to it. mkdir makes only the last
		// directory of the path.
		File file = new File(sd_card+path);
		if(!file.exists()){
			file.mkdir();
		}
		if(getIntent()!=null){
			id = getIntent().getIntExtra("messageid",-1);
		}
		
		initUI();
	};

	/**
	 * Binds the views, shows the in-progress list by default and wires the two tab buttons, which
	 * swap visibility and the highlight background.
	 */
	private void initUI() {

		download_complete_listView = (ListView) findViewById(R.id.listview_download_complete);
		download_is_listView = (ListView) findViewById(R.id.listview_download_is);
		download_complete_Button = (Button)findViewById(R.id.download_complete_button);
		download_is_Button=(Button)findViewById(R.id.download_is_button);
		download_is_listView.setVisibility(View.VISIBLE);
		download_complete_listView.setVisibility(View.GONE);
		download_is_Button.setBackgroundResource(R.drawable.sonfontbg1);
		download_complete_Button.setBackgroundResource(0);
		// Both lists must exist before message 101 is handled, because that handler clears them.
		isdata = new ArrayList<PushFileListProtocol>();
		completedata = new ArrayList<PushFileListProtocol>();
		// The message is handled after onCreate returns, so the lists fill in asynchronously.
		dbHandler.obtainMessage(101).sendToTarget();
		download_is_Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				download_is_listView.setVisibility(View.VISIBLE);
				download_complete_listView.setVisibility(View.GONE);
				download_is_Button.setBackgroundResource(R.drawable.sonfontbg1);
				download_complete_Button.setBackgroundResource(0);
				
			}
		});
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
	 * Finds the file name in the row that holds v, looks up its url by that name, and starts a
	 * DownloadTask with the url, the save path and a thread count.
	 */
	public void startDownload(View v) {// 点击开始下载
		// 获取文件名
		String resouceName = ((TextView) ((LinearLayout) v.getParent())
				.findViewById(R.id.tv_resouce_name)).getText().toString()
				.trim();
		
		String urlstr=DB.getInstance().getFileurl(resouceName);
		String loadurl = sd_card + path + resouceName;// 要保存的文件路径
		// Stops when the name resolves outside the folder. For example, "../x" gives a canonical
		// path above the download folder.
		if (!isInsideFolder(sd_card + path, loadurl)) {
			return;
		}
		// The thread count is passed as a String because the task's parameters are String varargs.
		// doInBackground parses it back to an int.
		String threadcount = "4";// 下载线程数量
		DownloadTask downloadTask = new DownloadTask(v);
		downloadTask.execute(urlstr, loadurl, threadcount);
	}

	/**
	 * Compares canonical paths, so ".." and links are resolved first. The separator is appended so
	 * that a folder ".../download" does not match ".../download2/f". The folder itself, from an
	 * empty name, is also rejected. An IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String filePath) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 显示下载进度到视图控件
	 * 
	 * @param loadInfo
	 */
	private void showProgress(LoadInfo loadInfo, String url, View v) {
		if(exit){
			return;
		}
		ProgressBar bar = ProgressBars.get(url);
		TextView proportionTV= (TextView)proportionTVs.get(url);
		if (bar == null) {
			LinearLayout vwParentRow = (LinearLayout) v.getParent();
			bar = (ProgressBar) vwParentRow.findViewById(R.id.progressBar1);
			proportionTV = (TextView) vwParentRow
					.findViewById(R.id.proportion);
			bar.setMax(loadInfo.getFileSize());
			bar.setProgress(loadInfo.getComplete());
			// A size of 0 means the size is unknown, and the percent is skipped to avoid dividing
			// by zero.
			if(loadInfo.getFileSize()>0){
				int proportion=(int)((long)loadInfo.getComplete()*100/loadInfo.getFileSize());
				proportionTV.setText(proportion+"%");
			}
			ProgressBars.put(url, bar);
			proportionTVs.put(url, proportionTV);
		}
	}

	/**
	 * Pauses the url's downloader and untracks its bar, so chunk messages still in flight are
	 * dropped. A later start binds the bar again from stored progress. This method expects a
	 * downloader to exist for the url.
	 */
	public void pauseDownload(View v) {// 点击暂停
		// 获取文件名
		String resouceName = ((TextView) ((LinearLayout) v.getParent())
				.findViewById(R.id.tv_resouce_name)).getText().toString()
				.trim();
		String urlstr=DB.getInstance().getFileurl(resouceName);
		downloaders.get(urlstr).pause();
		ProgressBars.remove(urlstr);
		ImageButton btn_start = (ImageButton) ((View) v.getParent())
				.findViewById(R.id.btn_start);
		ImageButton btn_pause = (ImageButton) ((View) v.getParent())
				.findViewById(R.id.btn_pause);
		btn_pause.setVisibility(View.GONE);
		btn_start.setVisibility(View.VISIBLE);
	}

	/**
	 * 下载异步任务，主要用于获取下载信息
	 */
	class DownloadTask extends AsyncTask<String, Integer, LoadInfo> {// url||loadurl||threadcount
		Downloader downloader = null;
		View v = null;
		String urlstr = null;

		public DownloadTask(View v) {
			this.v = v;
		}

		@Override
		protected LoadInfo doInBackground(String... params) {
			if(exit){
				return null;
			}
			urlstr = params[0];
			String localfile = params[1];
			int threadcount = Integer.parseInt(params[2]);
			// 以下建立初始化
			downloader = downloaders.get(urlstr);
			if (downloader == null) {
				// 新建下载器
				downloader = new Downloader(urlstr, localfile, threadcount,
						SYMySetDownload.this, mHandler);
				downloaders.put(urlstr, downloader);
			}
			// Returning null for a url that is already downloading makes onPostExecute skip it, so
			// a second tap does not start it twice.
			if (downloader.isdownloading()) {
				return null;
			}
			return downloader.getDownloaderInfors();
		}

		// 返回结果
		@Override
		protected void onPostExecute(LoadInfo loadInfo) {
			if(exit){
				return;
			}
			// The bar is bound before download() so that its max and base progress are set before
			// any increments arrive.
			if (loadInfo != null) {
				SYMySetDownload.this.showProgress(loadInfo, urlstr, v);
				downloader.download();
			}
		}
	}

	// -------------------------------------------
	/**
	 * 下载已完成
	 * 
	 * 
	 */
	class DownLoadCompleteAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater mInflater;
		private List<PushFileListProtocol> completedata;

		public DownLoadCompleteAdapter(Context context,
				List<PushFileListProtocol> data) {
			super();
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this.completedata = data;
		}

		public void refresh(List<PushFileListProtocol> data) {
			this.completedata = data;
			this.notifyDataSetChanged();
		}

		private class ViewHolder {
			public TextView fileName;
			public TextView fileLenth;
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

		/**
		 * Reuses row views through ViewHolder. The click listener is set on every bind so that it
		 * captures the current bean.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PushFileListProtocol bean = completedata.get(position);
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_download_complete, null);
				holder = new ViewHolder();
				holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
				holder.fileLenth = (TextView) convertView.findViewById(R.id.file_lenth);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.fileName.setText(bean.getFileName());
			long file_size = bean.getFileSize();
			String size = Util.formatSize(file_size);
			holder.fileLenth.setText(size);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Completed files are opened from the download folder they were saved in.
					String loadurl = sd_card + path +bean.getFileName();
					if (!isInsideFolder(sd_card + path, loadurl)) {
						return;
					}
					File file = new File(loadurl);
					popOperate(file,bean.getFileId());
				}
			});
			return convertView;
		}

		/**
		 * The choice index maps to the operatefileExplorer2 entries. 0 opens the file, 1 asks
		 * before deleting this file, and 2 calls DB deleteFile for every entry in completedata
		 * without touching files on disk, then reloads.
		 */
		private void popOperate(final File file,final int file_id) {
			String[] operate = context.getResources().getStringArray(
					R.array.operatefileExplorer2);
			new AlertDialog.Builder(context).setTitle("文件管理")
					.setItems(operate, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:// 打开文件
								// Refuses unreadable files and names ending in ".bin".
								if (file.canRead()
										&& !file.getName().toLowerCase()
												.endsWith(".bin")) {
									String type = Util.getContentType(file
											.getName());
									// A null content type means there is no known viewer, and a
									// toast is shown. Failures from startActivity, such as no app
									// handling the type, are caught and shown the same way.
									if (type != null) {
										try {
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.addCategory("android.intent.category.DEFAULT");
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											Uri uri=Uri.fromFile(file);
											intent.setDataAndType(uri, Util.getContentType(file.getName()));
											context.startActivity(intent);
										} catch (Exception e) {
											Toast.makeText(context, "未找到可打开此文件的软件",
													Toast.LENGTH_SHORT).show();
										}
									}else{
										Toast.makeText(context, "未找到可打开此文件的软件",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(context, "此文件不可读",
											Toast.LENGTH_SHORT).show();

								}
								break;
							case 1:
								DownLoadCompleteAdapter.this.showDialog(file_id,file);
								break;
							case 2:
								for(int i=0; i<completedata.size();i++){
									DB.getInstance().deleteFile(completedata.get(i).getFileId());
								}
								dbHandler.obtainMessage(101).sendToTarget();
								break;
							}

						}
					}).show();
		}
		
		/**
		 * Both buttons share one listener. It acts only on which == -1, so cancelling just
		 * dismisses the dialog.
		 */
		public void showDialog(int file_id,File file) {

			new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示")
					.setMessage("确定删除此文件吗?")
					.setPositiveButton("确定", new MyOnClickListener(file_id,file))
					.setNegativeButton("取消", new MyOnClickListener(file_id,file))
					.create().show();

		}
		
		public class MyOnClickListener implements DialogInterface.OnClickListener {
			int file_id;
			File file;
			public MyOnClickListener(int file_id,File file){
				this.file_id=file_id;
				this.file=file;
			}
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
					// -1 is DialogInterface.BUTTON_POSITIVE, the "确定" button.
					case -1://确定 删除
						DB.getInstance().deleteFile(file_id);
						if (file.exists()){
							if (file.isFile()){
								file.delete();
							} else if (file.isDirectory()){
								File[] files = file.listFiles();
								for (int i = 0; i < files.length; i++){
									context.deleteFile(files[i].toString());
								}
							}
							file.delete();
						}else{
							Toast.makeText(context,"文件不存在！", Toast.LENGTH_LONG).show();
						}
						// Reloads both lists so that the deleted entry disappears.
						dbHandler.obtainMessage(101).sendToTarget();
				}
			}

		}
	}
//-------------------------------------------------------
/** 下载中
 */
class DownLoadIsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private View.OnClickListener click;

	private List<PushFileListProtocol> data;
	private List<DownloadInfo> infos;
	private int compeleteSize = 0;
	private int size = 0;
	private List<LoadInfo> loadInfos = new ArrayList<LoadInfo>();
	LoadInfo loadInfo = null;

	public DownLoadIsAdapter(Context context,
			List<PushFileListProtocol> data) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
		for(int i=0; i<data.size(); i++ ){
			loadInfo = Path(data.get(i).getFileUrl());
			loadInfos.add(loadInfo);
		}
	}
	
	/**
	 * Sums the stored segments for urlstr into a total size and completed bytes. compeleteSize and
	 * size are fields, and they are reset before each sum.
	 */
	public LoadInfo Path(String urlstr) {
		// 从数据库获取 要下载的文件已下载的数据
		infos = DB.getInstance().getInfos(urlstr);
		if(infos.size()>0){
			compeleteSize = 0;
			size = 0;
			for (DownloadInfo info : infos) {
				// Every DownloadInfo returned for the url is added up over all segments. The size
				// is inclusive: start 0 and end 999 give 1000 bytes.
				compeleteSize += info.getCompeleteSize();
				size += info.getEndPos() - info.getStartPos() + 1;
			}
			return new LoadInfo(size, compeleteSize, urlstr);
		}else{
			// With no stored segments, 0 and 0 mean not started, and getView shows 0%.
			return new LoadInfo(0, 0, urlstr);
		}
	}

	public void refresh(List<PushFileListProtocol> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView resouceName;
		public ImageButton startDownload;
		public ProgressBar progressBar;
		public ImageButton pauseDownload;
		public TextView proportionTV;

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
	public View getView(int position, View convertView, ViewGroup parent) {
		final PushFileListProtocol bean = data.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_download, null);
			holder = new ViewHolder();
			holder.resouceName = (TextView) convertView
					.findViewById(R.id.tv_resouce_name);
			holder.startDownload = (ImageButton) convertView
					.findViewById(R.id.btn_start);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			holder.pauseDownload = (ImageButton) convertView
					.findViewById(R.id.btn_pause);
			holder.proportionTV = (TextView) convertView
					.findViewById(R.id.proportion);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.resouceName.setText(bean.getFileName());
		String url = bean.getFileUrl();
		// The url check keeps a snapshot from being applied to the wrong row.
		if(loadInfos.get(position).getUrlstring().equals(url)){
			int complete = loadInfos.get(position).getComplete();
			int fileLength = loadInfos.get(position).getFileSize();
			if(fileLength!=0){
				// The bar is set to a percentage here, whereas showProgress later switches it to a
				// byte max and byte progress.
				int arg = (int) ((long) complete * 100 / fileLength);
				if (arg < 0)				
					arg = 0;
				holder.progressBar.setProgress(arg);
				holder.proportionTV.setText(arg+"%");
				// Equal counts mean every segment is done. For example, 1000 of 1000 bytes clears
				// the url's stored progress, marks the record with 2, and reloads so the file
				// moves to the completed list.
				if(complete==fileLength){
					DB.getInstance().delete(url);
					DB.getInstance().updataFileInformation(url, 2);
					dbHandler.obtainMessage(101).sendToTarget();
				}
			}else{
				holder.progressBar.setProgress(0);
				holder.proportionTV.setText("0%");
			}
		}
		final ViewHolder holder1 = holder;
		holder.startDownload.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {

				// Uses the same folder guard as startDownload before any button state changes.
				if (!isInsideFolder(sd_card + path, sd_card + path + bean.getFileName()))
					return;

				if (holder1.startDownload.getVisibility() != View.GONE)
					holder1.startDownload.setVisibility(View.GONE);

				if (holder1.pauseDownload.getVisibility() != View.VISIBLE)
					holder1.pauseDownload.setVisibility(View.VISIBLE);

				// 获取文件名
				String resouceName = bean.getFileName();
				String urlstr=DB.getInstance().getFileurl(resouceName);
				String loadurl = sd_card + path + resouceName;// 要保存的文件路径
				String threadcount = "4";// 下载线程数量

				// The start button is passed as v. showProgress finds the bar through
				// v.getParent(), so the button must sit directly in the row's LinearLayout.
				DownloadTask downloadTask = new DownloadTask(v);
				downloadTask.execute(urlstr, loadurl, threadcount);
		
			}
		});

		holder.pauseDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用于暂停下载的任务
				if (holder1.startDownload.getVisibility() != View.VISIBLE)
					holder1.startDownload.setVisibility(View.VISIBLE);
				if (holder1.pauseDownload.getVisibility() != View.GONE)
					holder1.pauseDownload.setVisibility(View.GONE);

				String resouceName = bean.getFileName();
				String urlstr=DB.getInstance().getFileurl(resouceName);
				// The downloader can be absent if the start never reached doInBackground, so it is
				// checked before pausing.
				Downloader downloader = downloaders.get(urlstr);
				if (downloader != null)
					downloader.pause();
				ProgressBars.remove(urlstr);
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
	
	/**
	 * 设置数据监听
	 * 
	 * @param click
	 */
	public void setOnclick(View.OnClickListener click) {
		this.click = click;
	}
}

/**
 * Setting exit makes pending mHandler messages and DownloadTask results that arrive after
 * destruction skip their view work.
 */
@Override
protected void onDestroy() {
	super.onDestroy();
	exit=true;
	Runtime.getRuntime().gc();
}

}
