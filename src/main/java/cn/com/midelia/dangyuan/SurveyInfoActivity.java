/*
 * Shows one survey, lets the user pick a single option and submits the vote. onCreate reads the
 * survey id from the "id" extra, builds the fixed UI, registers two receivers and asks the client
 * for the survey. The "censusinfo.result" broadcast then makes CensusinfoReceiver rebuild one row
 * per option. Submitting sends the chosen option id, and the "censussubmit.result" reply triggers
 * a fresh survey request, so the rows are rebuilt with the counted votes. Selection is tracked by
 * the text of the clicked radio button, which map turns back into an option id.
 */
package cn.com.midelia.dangyuan;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.census.CensusInfoResultProtocol;
import cn.com.midelia.dangyuan.protocol.census.CensusSubmitProtocol;
import cn.com.midelia.dangyuan.protocol.census.OptionsItemProtocol;
import cn.com.midelia.dangyuan.protocol.detailed.DetailedInfoProtocol;
import cn.com.midelia.dangyuan.utils.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurveyInfoActivity extends BaseActivity {
	private static String TAG = "SurveyInfoActivity";
	private TextView nameTextView, numTextView;
	private RadioGroup radioGroup;
	private Button submitButton;
	private LinearLayout linearLayout;
	private String name = " ";
	private Context context = this;
	/**
	 * Holds exactly one option id, so a submit always carries a single choice.
	 */
	private Integer[] optionIds = new Integer[1];
	/**
	 * Maps option name to option id; it is filled while rows are built and never cleared, and two
	 * options with the same name keep only the later id.
	 */
	private Map<String, Integer> map = new HashMap<String, Integer>();
	boolean flag = false;
	private int all_num = 0;
	private CensusinfoReceiver censusinfoReceiver = new CensusinfoReceiver();
	OptionsItemProtocol[] optionsItemProtocols;
	int[] optionsId = {};
	boolean isplay = false;
	private int censusId;
	/**
	 * Text of the last clicked option; while it is empty, map has no entry for it, so submit does
	 * nothing.
	 */
	private String selected = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surveyinfo);
		listColor = new ArrayList<String>();
		// Each entry is parsed with Integer.parseInt and passed to getDrawable as the progress
		// drawable for an option row.
		listColor.add("2131230754");
		listColor.add("2131230756");
		listColor.add("2131230757");
		listColor.add("2131230758");
		listColor.add("2131230759");
		listColor.add("2131230760");
		listColor.add("2131230761");
		listColor.add("2131230762");
		listColor.add("2131230763");
		listColor.add("2131230755");
		if (getIntent() != null) {
			// The id is -1 when the extra is missing, and that value is still sent as the survey
			// id.
			censusId = getIntent().getIntExtra("id", -1);

		}
		initUI();
		registerCensusinfoReceiver();
		registerCensusSubmitReceiver();
		DetailedInfoProtocol detailedInfoProtocol = new DetailedInfoProtocol();
		detailedInfoProtocol.setDetailedId(censusId);
		// The reply arrives later as a broadcast, which is why both receivers are registered
		// before this request.
		ManageConfig.getInstance().client.getCensusInfo(detailedInfoProtocol);
	}

	public void initUI() {
		TextView nameTextView_1 = (TextView) findViewById(R.id.weather_title_name);
		nameTextView_1.setText("调查统计");
		nameTextView = (TextView) findViewById(R.id.surveyinfo_name);
		numTextView = (TextView) findViewById(R.id.surveyinfo_num);
		submitButton = (Button) findViewById(R.id.surveyinfo_submit);
		linearLayout = (LinearLayout) findViewById(R.id.surveyinfo_linear);
		radioGroup = new RadioGroup(this.context);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When no option has been clicked, the lookup gives null, and the check below
				// ignores the click before any dialog opens.
				optionIds[0] = map.get(selected);
				if (optionIds[0] == null) {
					return;
				}
				new AlertDialog.Builder(context)
						.setTitle("请确认信息")
						.setMessage("你的选择:\n" + selected)
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										all_num = 0;
										CensusSubmitProtocol censusSubmitProtocol = new CensusSubmitProtocol();
										censusSubmitProtocol
												.setCensusId(censusId);
										censusSubmitProtocol
												.setOptionIds(optionIds);
										ManageConfig
												.getInstance().client
												.sendCensusSubmit(censusSubmitProtocol);
										submitButton.setClickable(false);
										// Received by SurveySortActivity's SurveyInfoReceiver,
										// which rebuilds its list adapter with this survey id.
										Intent inte = new Intent();
										inte.putExtra("censusId", censusId);
										inte.setAction("cn.com.midelia.issurvey.result");
										sendBroadcast(inte);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();

			}
		});
	}

	private class CensusinfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rows are rebuilt from scratch on every broadcast, so both the first reply and each
			// reply after a submit redraw the whole list and recount all_num.
			linearLayout.removeAllViews();
			radioGroup.removeAllViews();
			all_num = 0;
			CensusInfoResultProtocol censusInfoResultProtocol = (CensusInfoResultProtocol) intent
					.getSerializableExtra("censusinfo");
			// A true response means the server reports a vote already cast: the submit button
			// becomes a red notice on a transparent background, and the radio buttons are hidden
			// further down.
			isplay = censusInfoResultProtocol.isResponse();
			if (isplay) {// 判断是否投过票
				submitButton.setClickable(false);
				submitButton.setTextColor(Color.RED);
				submitButton.setTextSize(18);
				submitButton.setText("“您已投过票，谢谢！”");
				submitButton.setBackgroundResource(Color.parseColor("#00000000"));
			} else {
				if (flag) {
					isplay = true;
					for (int i = 0; i < optionsItemProtocols.length; i++) {
						if (optionsItemProtocols[i].getOptionsId() == map
								.get(selected)) {
							optionsItemProtocols[i]
									.setPersonnel(optionsItemProtocols[i]
											.getPersonnel() + 1);
							optionsItemProtocols[i].setOptionsId(map
									.get(selected));
							optionsItemProtocols[i]
									.setOptionsName(selected);
						}
						int all = optionsItemProtocols[i].getPersonnel();// 选项票数
						Util.SystemToPrintln(TAG, all + "-", 2);
						if (all > 0) {
							BigDecimal bigDecimal = new BigDecimal(
									((double) optionsItemProtocols[i]
											.getPersonnel() / all) * 100);
							double percentage = bigDecimal.setScale(2,
									BigDecimal.ROUND_HALF_UP).doubleValue();// 百分比
							optionsItemProtocols[i]
									.setProportion(percentage);
						}
					}
					censusInfoResultProtocol
					.setCensusItems(optionsItemProtocols);// 重新定义censusItems数组内容
					submitButton.setClickable(false);
					submitButton.setTextColor(Color.RED);
					submitButton.setTextSize(18);
					submitButton.setText("“您已投过票，谢谢！”");
					submitButton.setBackgroundResource(Color
							.parseColor("#00000000"));
				} else {
					// Not voted: restore the normal submit button look.
					submitButton
							.setBackgroundResource(R.drawable.submit_bg);
					submitButton.setText("提        交");
				}
			}
			optionsItemProtocols = null;
			if (censusInfoResultProtocol != null) {
				optionsItemProtocols = censusInfoResultProtocol
						.getCensusItems();
				name = censusInfoResultProtocol.getDetailedName();
				nameTextView.setText(name);
				// Ids 1000, 1001, … are given to the radio buttons so that onClickListener can
				// find every one of them with findViewById.
				optionsId = new int[optionsItemProtocols.length];
				int j = 0;
				for (int i = 0; i < optionsItemProtocols.length; i++) {
					final OptionsItemProtocol optionsItemProtocol = optionsItemProtocols[i];
					View view1 = getLayoutInflater().inflate(
							R.layout.options, null);
					map.put(optionsItemProtocol.getOptionsName(),
							optionsItemProtocol.getOptionsId());
					optionsId[i] = 1000 + i;

					RadioButton raidioButton = (RadioButton) view1
							.findViewById(R.id.options_radioButton);
					raidioButton.setId(optionsId[i]);
					raidioButton.setText(optionsItemProtocol.getOptionsName());
					raidioButton.setOnClickListener(onClickListener);
					TextView rasionameTextView = (TextView) view1
							.findViewById(R.id.optionsname_textView);
					rasionameTextView.setText(optionsItemProtocol
							.getOptionsName());

					// Visibility 8 is GONE and 0 is VISIBLE: after voting only the option name
					// shows, before voting only the radio button.
					if (isplay) {
						raidioButton.setVisibility(8);
						rasionameTextView.setVisibility(0);
					} else {
						raidioButton.setVisibility(0);
						rasionameTextView.setVisibility(8);
					}

					ProgressBar progressBar = (ProgressBar) view1
							.findViewById(R.id.options_progressBar);
					progressBar.setMax(100);
					// j is advanced before use, so rows 0–8 take entries 1–9. At row 9, j reaches
					// 10 and resets to 0, so that row keeps the default drawable, and row 10
					// starts again at entry 1.
					j++;
					if (listColor.size() <= j) {
						j = 0;
					} else {
						Drawable drawable = getResources().getDrawable(
								Integer.parseInt(listColor.get(j)));
						drawable.setBounds(progressBar.getProgressDrawable()
								.getBounds());
						progressBar.setProgressDrawable(drawable);
					}
					// The proportion is truncated to a whole percent: 33.33 draws as 33 while the
					// label below still reads 33.33%(n).
					progressBar.setProgress((int) optionsItemProtocol
							.getProportion());

					int num = optionsItemProtocol.getPersonnel();
					// Sum of every option's personnel, shown as the total vote count.
					all_num = all_num + num;
					TextView textViewnum = (TextView) view1
							.findViewById(R.id.optionsnum_textView);
					textViewnum.setText(optionsItemProtocol.getProportion()
							+ "%(" + num + ")");

					linearLayout.addView(view1);
				}
				numTextView.setText("总投票数：" + all_num);
			}

		}

	}

	private List<String> listColor;
	/**
	 * The radio buttons sit in separate inflated rows rather than one RadioGroup, so exclusive
	 * choice is done by hand: every button is unchecked by its id, then the clicked one is checked
	 * unless a vote was already cast.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			for (int i = 0; i < optionsId.length; i++) {
				RadioButton radioButton = (RadioButton) findViewById(optionsId[i]);
				radioButton.setChecked(false);

			}
			if (!isplay) {
				((RadioButton) v).setChecked(true);
			} else {
				((RadioButton) v).setChecked(false);
			}
			// Recorded even after voting, though the submit button is unclickable by then.
			selected = ((RadioButton) v).getText().toString();
		}
	};

	private void registerCensusinfoReceiver() {
		IntentFilter censusinfoFilter = new IntentFilter();
		censusinfoFilter.addAction("cn.com.midelia.censusinfo.result");
		registerReceiver(censusinfoReceiver, censusinfoFilter);
	}

	private void releaseCensusinfoReceiver() {
		unregisterReceiver(censusinfoReceiver);
	}

	private CensusSubmitReceiver censusSubmitReceiver = new CensusSubmitReceiver();

	private void registerCensusSubmitReceiver() {
		IntentFilter censusSubmitFilter = new IntentFilter();
		censusSubmitFilter.addAction("cn.com.midelia.censussubmit.result");
		registerReceiver(censusSubmitReceiver, censusSubmitFilter);
	}

	private void releaseCensusSubmitReceiver() {
		unregisterReceiver(censusSubmitReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is swallowed.
		try {
			releaseCensusinfoReceiver();
			releaseCensusSubmitReceiver();
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	private class CensusSubmitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The reply body is not read: the survey asked again shows what was counted.
			DetailedInfoProtocol detailedInfoProtocol = new DetailedInfoProtocol();
			detailedInfoProtocol.setDetailedId(censusId);
			// The reply lands in CensusinfoReceiver, which rebuilds the rows with the updated
			// counts.
			ManageConfig.getInstance().client.getCensusInfo(detailedInfoProtocol);
		}

	}
}
