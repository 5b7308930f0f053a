/*
 * Screen for writing an expert consultation: a title, a category picked from a dialog, and then
 * either body text with uploaded picture URLs or one recorded voice clip. onCreate registers two
 * broadcast receivers and onDestroy unregisters them, so both live exactly as long as the
 * fragment. Categories are read from the local DB each time the view is built and fill
 * expertsTypeList2 and expertsMap, which turn the chosen name newname into the id sent to the
 * server. A text question is sent straight through ManageConfig's client. A voice question first
 * goes to upLoadService and is sent only when UpFileResultReceiver receives its uploaded URL.
 * ConsultationResultReceiver closes the progress dialog, shows the outcome through _Handler and
 * clears the form on success.
 */
package cn.com.midelia.dangyuan.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.DataItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryProtocol;
import cn.com.midelia.dangyuan.protocol.datadictionary.ClassificationDataDictionaryResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertConsultationProtocol;
import cn.com.midelia.dangyuan.protocol.expert.ExpertConsultationResultProtocol;
import cn.com.midelia.dangyuan.protocol.expert.QuestionItemProtocol;
import cn.com.midelia.dangyuan.server.upLoadService;
import cn.com.midelia.dangyuan.utils.FileUtils;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.ToastUtils;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.widget.FocuPlayer;
import cn.com.midelia.dangyuan.widget.GalleryView;
import cn.com.midelia.dangyuan.widget.XListView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * 专家会诊中 本人会诊界面 Fragment
 */

public class SYExpertTwoFragment extends BaseFragmentSnd {
	/*
	 * 适配器
	 */
	private final int item_simple = android.R.layout.simple_list_item_1;

	/**
	 * Layout the category adapter uses for its dropdown rows; rows in the dialog itself use
	 * item_simple.
	 */
	private final int dropdown_simple = android.R.layout.simple_spinner_dropdown_item;
	/**
	 * 选中颜色
	 */
	private final int pressedColor = Color.parseColor("#F8F9FA");
	/**
	 * 统一的字体颜色
	 */
	private final int normalColor = Color.parseColor("#666666");
	/**
	 * Given by the two-argument constructors; after the framework re-creates the fragment it is
	 * null until onCreate fills it from getActivity().
	 */
	private Context context;

	/**
	 * 咨询问题类别
	 */
	private String newname;

	/**
	 * 咨询问题类别列表
	 */
	private List<DataItem> expertsTypeList1 = new ArrayList<DataItem>();

	/**
	 * 问题类别下拉菜单
	 */
	private ArrayAdapter<String> adpterrelease;
	/*
	 * 独立菜单id
	 */
	private int menuId;

	/**
	 * 问题标题编辑
	 */
	private EditText problemNameEditText;

	/**
	 * 咨询问题编辑
	 */
	private EditText problemEditText;

	/** 图片数据 **/
	private LinkedList<Map<String, Bitmap>> m_list;
	/**
	 * Key under which each m_list entry stores its bitmap; the gallery adapter reads the same key.
	 */
	public static final String IMAGE = "image";

	/** 本地图片 **/
	private Button localButton;

	/** 照相功能 **/
	private Button photographButton;

	/** 提交问题 **/
	private Button submitButton;

	/** 照片显示 **/
	private GalleryView gallery;

	/**
	 * 问题类别名称与类别id的对应
	 */
	private Map<String, Integer> expertsMap = new HashMap<String, Integer>();

	private XListView _MyquestionList;
	/**
	 * 专家咨询
	 */
	private List<QuestionItemProtocol> questionDatas = new ArrayList<QuestionItemProtocol>();

	/**
	 * 问题类别名称列表
	 */
	private List<String> expertsTypeList2 = new ArrayList<String>();

	/** 相册/拍照显示内容 **/
	private String[] provinces = new String[] { "拍照上传", "手机图片上传" };

	/** 照片路径 **/
	private String camera_picture_path = "";

	/** 是否退出 **/
	private boolean isExit = false;

	private boolean isTest = false;

	/**
	 * 是否已条件搜索为条件加载数据
	 */
	private boolean moreSearch = false;

	/** ============================录音========================================== **/
	private long startTime = 0;

	/**
	 * Set on finger release; stopVoice resets it to startTime when the recorder fails to stop,
	 * which makes the clip count as too short.
	 */
	private long endTime = 0;

	/**
	 * Path of the clip being recorded; it is promoted to audioFileName only if the clip lasts at
	 * least 3 whole seconds.
	 */
	private String tempAudioFileName = null;

	/**
	 * The kept recording that sendAudioRecord uploads; it is cleared after a successful
	 * submission.
	 */
	private String audioFileName = null;

	/**
	 * Holds at most one playback row, since stopVoice empties it before adding a new one.
	 */
	private LinearLayout _AudioLinearLayout;

	/**
	 * Every recording goes in this folder on external storage; startVoice creates it on first use.
	 */
	private final String PATH = Environment.getExternalStorageDirectory() + "/DangYuanRes/soundfile/";

	private static final String LOG_TAG = "AudioRecord";

	/**
	 * Non-null only between a successful prepare() in startVoice and release() in stopVoice;
	 * stopVoice uses null to mean nothing is recording.
	 */
	private MediaRecorder mRecorder = null;

	/**
	 * Player bound to the current clip's SeekBar; it is rebuilt after IllegalStateException and
	 * stopped in onDestroy.
	 */
	private FocuPlayer focuPlayer;

	/** 已上传图片的地址 **/
	private ArrayList<String> pictureList = new ArrayList<String>();

	/** 提交问题类型 1：图片,2:音频* */
	private int dataType = 1;

	/** 向服务端发送请求接收对象 **/

	private UpFileResultReceiver upFileResultReceiver = new UpFileResultReceiver();

	/**
	 * Receives the server's reply to sendConsultation from either submit path.
	 */
	private ConsultationResultReceiver consultationResultReceiver = new ConsultationResultReceiver();

	/**
	 * The framework re-creates fragments through this empty constructor, which is why menuId is
	 * saved in the bundle and context is recovered in onCreate.
	 */
	public SYExpertTwoFragment() {
	}

	public SYExpertTwoFragment(Context context) {
		this.context = context;
	}

	public SYExpertTwoFragment(Context context, int menuId) {
		this.context = context;
		this.menuId = menuId;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only menuId needs saving; the lists, receivers and form state are rebuilt on
		// re-creation.
		outState.putInt("menuId", menuId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (context == null) {
			// Fallback for the empty-constructor path, so context is non-null for the dialogs and
			// toasts used later.
			context = getActivity();
		}
		if (savedInstanceState != null) {
			// The current value is the default, so a bundle without the key leaves menuId
			// unchanged.
			menuId = savedInstanceState.getInt("menuId", menuId);
		}
		// Registering here needs an attached activity, because both helpers call getActivity().
		registerUpFileResultReceiver();
		registerConsultationResultReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("Two", "onCreateView==============");
		// view2 builds the category adapter over expertsTypeList2 before this method clears and
		// refills that list; the adapter keeps the same list object, so the dialog shows the
		// refilled names when it opens.
		View view = view2(inflater);
		this.expertsTypeList1.clear();
		this.expertsMap.clear();
		this.expertsTypeList2.clear();
		/*
		 * 从数据库中查询会诊分类
		 */
		ClassificationDataDictionaryResultProtocol resultProtocl = DB
				.getInstance().getMenuSification(274, menuId);
		Log.i("Two", "resultProtocl==" + resultProtocl);

		ClassificationDataDictionaryProtocol[] classificationDataDictionaryProtocol = null;
		if (resultProtocl != null) {
			Log.i("Two", "resultProtocl不等于空");
			classificationDataDictionaryProtocol = resultProtocl
					.getClassificationDataDictionary();
		} else {
			Log.i("Two", "resultProtocl等于空");
			// An empty array makes the loop below run zero times, which leaves only the -1 entry.
			classificationDataDictionaryProtocol = new ClassificationDataDictionaryProtocol[0];
		}

		// The entry with id -1 goes into expertsTypeList1 and expertsMap but not into
		// expertsTypeList2, so the category dialog never offers it.
		expertsTypeList1.add(new DataItem(-1, "所有"));

		expertsMap.put("所有", -1);
		Log.i("Two", "classificationDataDictionaryProtocol.length==>"
				+ classificationDataDictionaryProtocol.length);
		for (int i = 0; i < classificationDataDictionaryProtocol.length; i++) {
			int id = classificationDataDictionaryProtocol[i].getId();
			String name = classificationDataDictionaryProtocol[i]
					.getClassification();
			Log.i("Two", "classificationDataDictionaryProtocol[i].getId()"
					+ classificationDataDictionaryProtocol[i].getId());
			Log.i("Two", "classificationDataDictionaryProtocol[i].getClassification"
					+ classificationDataDictionaryProtocol[i]
							.getClassification());
			expertsTypeList1.add(new DataItem(id, name));
			expertsTypeList2.add(name);
			// If two categories share a name, the later id overwrites the earlier one here, while
			// expertsTypeList2 keeps both names.
			expertsMap.put(name, id);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isExit = true;
		if (focuPlayer != null) {
			focuPlayer.stop();
			focuPlayer = null;
		}
		unregisterUpFileResultReceiver();
		unregisterConsultationResultReceiver();
	}

	private View view2(LayoutInflater inflater) {
		final View view = inflater.inflate(R.layout.expertsconsult_consult,
				null);
		final TextView _QuetsionType = (TextView) view
				.findViewById(R.id.genre);

		TextView title = (TextView) view
				.findViewById(R.id.tv_version_title_);
		title.setText("我要咨询");
		/*
		 * 咨询问题类型
		 */
		this.adpterrelease = new ArrayAdapter<String>(getActivity(),
				item_simple, expertsTypeList2);
		adpterrelease.setDropDownViewResource(dropdown_simple);
		/**
		 * 发布服务类别 默认值
		 */
		if (adpterrelease.getCount() > 0) {
			String tempType = adpterrelease.getItem(0);
			newname = tempType;
			_QuetsionType.setText(tempType);
		}

		this.problemNameEditText = (EditText) view
				.findViewById(R.id.problem_name);
		this.problemEditText = (EditText) view.findViewById(R.id.problem);
		this.localButton = (Button) view.findViewById(R.id.local);
		this.photographButton = (Button) view.findViewById(R.id.photograph);
		this.submitButton = (Button) view.findViewById(R.id.submit);
		/**
		 * 图片
		 */
		initData();
		this.gallery = (GalleryView) view.findViewById(R.id.experts_myGallery);
		gallery.setAdapter(new MyInternetGalleryAdapter(getActivity()));
		gallery.setSelection(0);

		_QuetsionType
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						new AlertDialog.Builder(context).setTitle(
								"请选择类别").setAdapter(
								adpterrelease,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										// which indexes the adapter's list, which is this same
										// expertsTypeList2, so the index and the name line up.
										newname = expertsTypeList2.get(
												which).toString();
										_QuetsionType
												.setText(newname);
									}
								}).setNegativeButton("", null)
								.show();
					}
				});

		/*
		 * 获取选中图片
		 */
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// Position 0 is the add-image tile from initData, so only a tap on that tile opens
				// the source choice.
				if (m_list.size() > 6) {
					Toast.makeText(context, "您最多可上传六张图片", Toast.LENGTH_LONG)
							.show();
				} else {
					if (position == 0) {
						new AlertDialog.Builder(context).setTitle("添加图片")
								.setItems(provinces,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// which follows the order of provinces: 0 is the
												// camera and 1 is the gallery.
												switch (which) {
												// 如果是照相
												case 0:
													Intent intentphotograph = new Intent(
															"android.media.action.IMAGE_CAPTURE");
													FileUtils file = new FileUtils();
													try {
														// The camera app writes the full-size photo into
														// this temp file, and camera_picture_path keeps its
														// path for when result code 2 comes back; if the
														// file cannot be created, the camera is not
														// launched.
														File imageFile = File.createTempFile(
																"camera",
																".jpg",
																file.creatSDDir("DangYuanRes"));
														camera_picture_path = imageFile
																.getPath();
														intentphotograph
																.putExtra(
																		MediaStore.EXTRA_OUTPUT,
																		Uri.fromFile(imageFile));
														startActivityForResult(
																intentphotograph,
																2);
													} catch (IOException e) {
														e.printStackTrace();
													}
													break;

												// 如果是本地上传
												case 1:
													Intent intentlocal = new Intent(
															"android.intent.action.GET_CONTENT");
													intentlocal
															.setType("image/*");
													// Request code 1 marks a gallery pick and 2 a camera
													// shot, the same codes BntClickListener uses.
													startActivityForResult(
															intentlocal, 1);
													break;
												}
											}
										}).show();
					}
				}

			}
		});

		final TextView _TextView2 = (TextView) view
				.findViewById(R.id.textView2);
		final TextView _TextView3 = (TextView) view
				.findViewById(R.id.textView3);
		final View view2 = view.findViewById(R.id.imageView2);
		final View view3 = view.findViewById(R.id.imageView3);
		final View layout2 = view.findViewById(R.id.relativelayout2);
		final View layout3 = view.findViewById(R.id.linearlayout3);
		Button _AudioButton = (Button) view.findViewById(R.id.speek);
		_AudioButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Button _Button = (Button) v;
					_Button.setText("松开结束");
					// The press and release times give the clip length that stopVoice checks.
					startTime = System.currentTimeMillis();
					startVoice();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					Button _Button2 = (Button) v;
					_Button2.setText("按住说话");
					endTime = System.currentTimeMillis();
					stopVoice();
					break;
				default:
					break;
				}
				// Returning false leaves the event to the button's own handling, which takes the
				// down event, so this listener still receives the later UP or CANCEL.
				return false;
			}
		});
		_AudioLinearLayout = (LinearLayout) view
				.findViewById(R.id.audiolineralayout);
		_AudioLinearLayout.removeAllViews();

		// The text-and-picture mode is the default; dataType decides which path the submit button
		// takes.
		view2.setVisibility(View.VISIBLE);
		view3.setVisibility(View.GONE);
		layout2.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.GONE);
		dataType = 1;

		_TextView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when the picture panel is hidden, so a repeat tap changes nothing.
				if (view2.getVisibility() == View.GONE) {

					view2.setVisibility(View.VISIBLE);
					view3.setVisibility(View.GONE);
					layout2.setVisibility(View.VISIBLE);
					layout3.setVisibility(View.GONE);
					dataType = 1;
				}
			}
		});

		_TextView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching to voice sets dataType to 2, which sends submit through
				// sendAudioRecord.
				if (view3.getVisibility() == View.GONE) {
					view2.setVisibility(View.GONE);
					view3.setVisibility(View.VISIBLE);
					layout2.setVisibility(View.GONE);
					layout3.setVisibility(View.VISIBLE);
					dataType = 2;
				}

			}
		});

		/** 按钮监听 **/
		BntClickListener bntlistener = new BntClickListener();
		localButton.setOnClickListener(bntlistener);
		photographButton.setOnClickListener(bntlistener);
		submitButton.setOnClickListener(bntlistener);
		return view;
	}

	/**
	 * 开始录音
	 */
	private void startVoice() {
		// A random UUID gives each press its own file, so a discarded clip never overwrites a kept
		// one.
		tempAudioFileName = PATH + UUID.randomUUID().toString() + ".3gp";
		// Without mounted storage no recorder is created and mRecorder stays null, so the matching
		// stopVoice returns at once.
		if (!Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.showShortToast(getActivity(), "未获取到SD卡...");
		} else {
			File file = new File(tempAudioFileName);
			File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				boolean mkdirs = parentFile.mkdirs();
				if (!mkdirs) {
					ToastUtils.showShortToast(getActivity(), "创建录音文件失败..");
					return;
				}
			}
			// MediaRecorder setters must come in this order: source, format, output file, encoder,
			// then prepare() and start().
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setOutputFile(tempAudioFileName);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			try {
				mRecorder.prepare();
			} catch (IOException e) {
				Log.e(LOG_TAG, "prepare() failed");
				// On a failed prepare the recorder is released and set to null, so stopVoice
				// treats the press as if recording never began.
				mRecorder.release();
				mRecorder = null;
				return;
			}
			mRecorder.start();
		}

	}

	/**
	 * 停止录音
	 */
	private void stopVoice() {
		// 录音未能开始（如无SD卡）时没有录音对象
		if (mRecorder == null) {
			return;
		}
		try {
			// stop() throws if no valid audio was captured, for example on a very short press;
			// endTime is then set to startTime, which gives 0 seconds and discards the file below.
			mRecorder.stop();
		} catch (RuntimeException e) {
			Log.e(LOG_TAG, "stop() failed");
			endTime = startTime;
		}
		mRecorder.release();
		mRecorder = null;
		if (startTime != 0 && endTime != 0) {
			// Whole seconds, rounded down: 2,500 ms gives 2 and the clip is deleted; 3,999 ms
			// gives 3 and the clip is kept.
			int i = (int) ((endTime - startTime) / 1000);
			if (i < 3) {
				File file = new File(tempAudioFileName);
				file.delete();
				tempAudioFileName = null;
				ToastUtils.showShortToast(context, "录音时间太短");
			} else {
				audioFileName = tempAudioFileName;
				final String fileName = audioFileName;
				if (fileName != null) {
					// Only the newest recording is shown and kept; the previous playback row is
					// replaced.
					_AudioLinearLayout.removeAllViews();
					View _AudioItem = LayoutInflater
							.from(getActivity())
							.inflate(R.layout.item_aduio, null);
					Button _Button1 = (Button) _AudioItem
							.findViewById(R.id.button1);
					Button _Button2 = (Button) _AudioItem
							.findViewById(R.id.button2);
					final SeekBar _SeekBar = (SeekBar) _AudioItem
							.findViewById(R.id.seekBar1);
					_SeekBar.setTag(fileName);
					focuPlayer = new FocuPlayer(_SeekBar);
					_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						int progress;

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							try {
								if (focuPlayer != null
										&& focuPlayer.mediaPlayer != null) {
									// progress was already turned into milliseconds by
									// onProgressChanged, so the player jumps straight to that
									// time.
									focuPlayer.mediaPlayer.seekTo(progress);
								}
							} catch (IllegalStateException e) {
								ToastUtils.showShortToast(context, "进度跳转失败..");
								if (focuPlayer != null) {
									focuPlayer.stop();
									focuPlayer = null;
								}
								// A player in a bad state is replaced by a fresh one on the same
								// SeekBar, so the next play starts cleanly.
								focuPlayer = new FocuPlayer(_SeekBar);
							}
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							try {
								if (focuPlayer != null
										&& focuPlayer.mediaPlayer != null) {
									// Maps the bar's position to a time in the clip: a 60,000 ms
									// clip at progress 25 of max 100 gives 15,000 ms.
									this.progress = focuPlayer.mediaPlayer
											.getDuration()
											* progress
											/ seekBar.getMax();
								}

							} catch (Exception e) {
							}
						}
					});

					_Button1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								if (focuPlayer != null) {
									// Plays the local file path captured when this row was built,
									// not whatever audioFileName holds later.
									focuPlayer.playUrl(fileName);
								}
							} catch (IOException e) {
								ToastUtils.showShortToast(context, "播放失败..");
							} catch (IllegalAccessException e) {
								ToastUtils.showShortToast(context, "播放失败...");
							} catch (IllegalStateException e) {
								ToastUtils.showShortToast(context, "播放失败...");
								if (focuPlayer != null) {
									focuPlayer.stop();
									focuPlayer = null;
								}
								focuPlayer = new FocuPlayer(_SeekBar);
							}
						}
					});

					_Button2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (focuPlayer != null) {
								focuPlayer.stop();
							}
						}
					});
					// The row shows only after all its listeners are attached.
					_AudioLinearLayout.addView(_AudioItem);
				}
			}
		} else {
			// 未记录到开始或结束时间
			File file = new File(tempAudioFileName);
			file.delete();
			tempAudioFileName = null;
			ToastUtils.showShortToast(context, "录音失败...");
		}
	}

	/**
	 * 初始化照片的展示内容
	 */
	private void initData() {
		/*
		 * 更新照片
		 */
		m_list = new LinkedList<Map<String, Bitmap>>();
		// Decoded again on every call, so each reset gets its own add-image bitmap.
		InputStream is = getResources().openRawResource(R.drawable.add_image);
		Bitmap mBitmap = BitmapFactory.decodeStream(is);
		Map<String, Bitmap> map = new HashMap<String, Bitmap>();
		map.put(IMAGE, mBitmap);
		// After this call m_list always holds exactly the add-image tile at position 0.
		m_list.add(map);
	}

	/**
	 * 音频上传
	 */
	private void sendAudioRecord() {
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
				Color.RED);
		String Name = problemNameEditText.getText().toString();
		// Same 3 to 15 character title rule as addUser; a title of 2 characters or of 16 is
		// rejected with a red error on the field.
		if (Name.length() < 3 || Name.length() > 15) {

			String eString = "3-15字";
			// 很关键，声明一个字符串构造器来构造字符串
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
					eString);
			spannableStringBuilder.setSpan(foregroundColorSpan, 0,
					eString.length(), 0);
			problemNameEditText.setError(spannableStringBuilder);
		} else {
			// The voice path checks only the title and the recording; body text and category are
			// not checked here.
			if (StringUtils.isBlank(audioFileName)) {
				ToastUtils.showShortToast(context, "您还没有进行录音..");
			} else {
				// The dialog stays open until ConsultationResultReceiver closes it after the
				// server replies.
				Util.startProgressDialog(context, false, true, null);
				String filepath = audioFileName;
				Intent uploadIntent = new Intent(context, upLoadService.class);
				uploadIntent.putExtra("uploadfilepath", filepath);
				// uptype 2 comes back in the service's broadcast and sends UpFileResultReceiver
				// into its voice branch.
				uploadIntent.putExtra("uptype", 2);
				if (context != null) {
					context.startService(uploadIntent);
				}
			}
		}
	}

	/**
	 * 校验提交问题的输入
	 */
	public boolean addUser() {
		// Returns true only if the title has 3 to 15 characters and the body is not empty; only
		// the first failing field gets an error mark.
		boolean fb = false;
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
				Color.RED);
		String Name = problemNameEditText.getText().toString();
		if (Name.length() < 3 || Name.length() > 15) {

			String eString = "3-15字";
			// 很关键，声明一个字符串构造器来构造字符串
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
					eString);
			spannableStringBuilder.setSpan(foregroundColorSpan, 0,
					eString.length(), 0);
			problemNameEditText.setError(spannableStringBuilder);

		} else if (problemEditText.getText().toString().length() <= 0) {

			String eString = "请输入咨询问题";
			// 很关键，声明一个字符串构造器来构造字符串
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
					eString);
			spannableStringBuilder.setSpan(foregroundColorSpan, 0,
					eString.length(), 0);
			problemEditText.setError(spannableStringBuilder);

		} else {
			fb = true;
		}
		return fb;
	}

	/**
	 * 获得当前日期的字符串格式
	 * 
	 * @return
	 */
	public String newDate() {
		// 获取当前时间
		Date nowTime = new Date();
		final String pattern = "yyyy-MM-dd";// 年月日的格式
		// Formats to day precision in the device's default time zone; the result becomes the
		// consultation date.
		final SimpleDateFormat SDF = new SimpleDateFormat(pattern);
		// 将当前时间格式化为年月日，注意PATTERN标量的大小写
		final String time = SDF.format(nowTime);
		return time;
	}

	/** 文件上传获取路径广播 **/
	private void registerUpFileResultReceiver() {
		IntentFilter filter = new IntentFilter();
		// upLoadService is expected to broadcast this action with uptype and resulturl extras.
		filter.addAction("cn.com.midelia.upfile.result");
		getActivity().registerReceiver(upFileResultReceiver, filter);
	}

	/** 反注册文件上传获取路径广播 **/
	private void unregisterUpFileResultReceiver() {
		// Uses getActivity(), so it must run while the fragment is still attached; onDestroy calls
		// it before the fragment is detached.
		getActivity().unregisterReceiver(upFileResultReceiver);
	}

	/** 注册问题提交结果广播 **/
	private void registerConsultationResultReceiver() {
		IntentFilter filter = new IntentFilter();
		// The client's reply to sendConsultation arrives as this broadcast with a serialized
		// result protocol.
		filter.addAction("cn.com.midelia.consultation.result");
		getActivity().registerReceiver(consultationResultReceiver, filter);
	}

	/** 反注册问题提交结果广播 **/
	private void unregisterConsultationResultReceiver() {
		getActivity().unregisterReceiver(consultationResultReceiver);
	}

	/**
	 * 照片功能 继承BaseAdapter
	 */
	private class MyInternetGalleryAdapter extends BaseAdapter {
		private Context myContext;
		/**
		 * Never assigned, so it stays 0, and setBackgroundResource(0) clears any background.
		 */
		private int mGalleryItemBackground;

		public MyInternetGalleryAdapter(Context c) {
			myContext = c;
		}

		@Override
		public int getCount() {
			// Count follows m_list directly, so changes to the list appear once the gallery asks
			// the adapter again.
			return m_list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView for every call; convertView is not reused.
			ImageView imageView = new ImageView(myContext);
			Bitmap bitmap = m_list.get(position).get(IMAGE);
			imageView.setImageBitmap(bitmap);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Gallery.LayoutParams takes pixels, so tiles are 96 by 96 pixels on any screen.
			imageView.setLayoutParams(new Gallery.LayoutParams(96, 96));
			imageView.setBackgroundResource(mGalleryItemBackground);
			return imageView;
		}
	}

	/**
	 * 点击页面按钮监听
	 */
	private class BntClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.local:
				Intent intentlocal = new Intent("android.intent.action.GET_CONTENT");
				intentlocal.setType("image/*");
				startActivityForResult(intentlocal, 1);
				break;
			case R.id.photograph:
				Intent intentphotograph = new Intent("android.media.action.IMAGE_CAPTURE");
				FileUtils file = new FileUtils();
				try {
					File imageFile = File.createTempFile("camera", ".jpg", file.creatSDDir("DangYuanRes"));
					camera_picture_path = imageFile.getPath();
					intentphotograph.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(imageFile));
					startActivityForResult(intentphotograph, 2);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case R.id.submit:
				// Checked before either path starts, so no progress dialog or upload begins while
				// offline.
				if (!Network.checkNetWork(getActivity())) {
					Toast.makeText(getActivity(), R.string.network_not_hint,
							Toast.LENGTH_SHORT).show();
					break;
				}
				// Voice submission ends here; its consultation is sent later, from
				// UpFileResultReceiver.
				if (dataType == 2) {
					sendAudioRecord();
					break;
				}
				boolean fb = addUser();
				if (fb) {
					/**
					 * 进行提交操作
					 */
					Util.startProgressDialog(context, false, true, null);
					ExpertConsultationProtocol expertConsultationProtocol = new ExpertConsultationProtocol();
					String title = problemNameEditText.getText().toString();
					Log.i("Two","title标题==="+title);
					expertConsultationProtocol.setConsulTitle(title);
					Log.i("Two","expertsMap集合==="+expertsMap.size());
					
					Log.i("Two","expertsMap.get(newname)-------->>>>"+expertsMap.get(newname));
					// A null newname, or a name missing from expertsMap, stops the submission and
					// closes the dialog opened just above.
					if (expertsMap.get(newname) == null) {
						Util.closeProgressDialog();
						Toast.makeText(getActivity(), "请选择问题所属类别！", Toast.LENGTH_LONG)
								.show();
						break;
					}
					expertConsultationProtocol
							.setConsulType(expertsMap.get(newname));
					expertConsultationProtocol.setConsulDate(newDate());
					expertConsultationProtocol
							.setConsulContent(problemEditText.getText()
									.toString());
					// Picture URLs come from earlier uptype 1 broadcasts; with none uploaded, an
					// empty array is sent.
					String[] pictures = new String[pictureList.size()];
					for (int i = 0; i < pictureList.size(); i++) {
						pictures[i] = pictureList.get(i);
					}
					expertConsultationProtocol.setConsulPictures(pictures);
					// The result comes back asynchronously through ConsultationResultReceiver,
					// which closes the progress dialog.
					ManageConfig.getInstance().client
							.sendConsultation(expertConsultationProtocol);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 文件上传广播
	 */
	private class UpFileResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// isExit is set in onDestroy, so late broadcasts never touch views that are gone.
			if (isExit)
				return;
			if (intent == null)
				return;
			// A missing uptype reads as -1, which matches neither branch, so the broadcast is
			// ignored.
			int upType = intent.getIntExtra("uptype", -1);
			String resultUrl = intent.getStringExtra("resulturl");
			if (StringUtils.isBlank(resultUrl))
				return;
			if (upType == 1) {
				// Picture uploads only collect URLs; nothing is sent until the user presses
				// submit.
				pictureList.add(resultUrl);
				return;
			}
			if (upType == 2) {

				// 语音
				ExpertConsultationProtocol expertConsultationProtocol = new ExpertConsultationProtocol();
				// Reads the form as it is when the upload finishes, not when submit was pressed;
				// the body text is not set on this path.
				expertConsultationProtocol.setConsulTitle(problemNameEditText
						.getText().toString());
				expertConsultationProtocol
						.setConsulType(expertsMap.get(newname));
				expertConsultationProtocol.setConsulDate(newDate());
				// Marks the consultation as a voice one; the text path leaves the data type unset.
				expertConsultationProtocol.setDataType(2);
				String[] pictures = new String[pictureList.size()];
				for (int i = 0; i < pictureList.size(); i++) {
					pictures[i] = pictureList.get(i);
				}
				expertConsultationProtocol.setConsulPictures(pictures);
				expertConsultationProtocol.setVoiceUrl(resultUrl);
				ManageConfig.getInstance().client
						.sendConsultation(expertConsultationProtocol);
			}
		}
	}

	/**
	 * 问题提交
	 */
	private class ConsultationResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isExit)
				return;
			Log.i("Two","提交问题返回广播onReceive>>>");
			// Closes the dialog opened by either submit path, whatever the outcome.
			Util.closeProgressDialog();
			ExpertConsultationResultProtocol expertConsultationResultProtocol = (ExpertConsultationResultProtocol) intent
					.getSerializableExtra("expertconsultationresultprotocol");
			Log.i("Two","expertConsultationResultProtocol==>>"+expertConsultationResultProtocol.getErrorId());
			// errorId 0 means success; any other value shows the failure toast and leaves the form
			// untouched.
			if (expertConsultationResultProtocol.getErrorId() == 0) {
				Message _Message = Message.obtain();
				_Message.obj = "提交咨询成功";
				_Handler.sendMessage(_Message);
				if (problemEditText != null) {
					problemEditText.setText("");
				}
				if (problemNameEditText != null) {
					problemNameEditText.setText("");
				}
				if (gallery != null) {
					// initData then replaces m_list with a new list, and the new adapter shows
					// only the add-image tile again.
					m_list.remove();
					initData();
					gallery.setAdapter(new MyInternetGalleryAdapter(context));
				}
				// Emptied so the next question does not send this one's picture URLs.
				pictureList.clear();
				if (audioFileName != null) {
					audioFileName = null;
				}
				if (_AudioLinearLayout != null) {
					_AudioLinearLayout.removeAllViews();
				}
			} else {
				Message _Message = Message.obtain();
				_Message.obj = "提交问题失败,请稍后重试";
				_Handler.sendMessage(_Message);
			}
		}
	}

	/**
	 * Both receivers post their toast text here as the message's obj; nothing is shown if context
	 * is null.
	 */
	private Handler _Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (SYExpertTwoFragment.this.context != null && StringUtils.isNotBlank(msg.obj.toString())) {
				Toast.makeText(SYExpertTwoFragment.this.context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Always returns false and does no back-key work of its own.
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}
}
