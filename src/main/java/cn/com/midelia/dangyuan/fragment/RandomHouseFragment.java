/*
 * Shows a ViewPager of image grids, nine images a page in rows of three. At first the pager holds
 * only a placeholder page, because the page list is built from an empty list. The fragment then
 * registers a broadcast receiver and calls SendReceiver.BroadRandomHouse(). When an intent with
 * the matching action arrives, the receiver fills randomhouseList and posts message 0 to hd. hd
 * splits the list into pages, builds each page's table with getview and refreshes the pager.
 * onDestroy drops pending messages, clears the lists and unregisters the receiver.
 */
package cn.com.midelia.dangyuan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.receiver.SendReceiver;
import cn.com.midelia.dangyuan.slidingmenu.adapter.MyViewPagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RandomHouseFragment extends Fragment {


	private ViewPager randomHouseViewPager;
	/**
	 * Full list of image URLs, filled by the receiver; hd splits it into pages.
	 */
	private ArrayList<String> randomhouseList = new ArrayList<String>();

	/**
	 * Reused for every later page and cleared before each one. That works because getview reads
	 * the items immediately and keeps only the views it builds.
	 */
	private ArrayList<String> tempList = new ArrayList<String>(); // 存放第一页之后每页的图片
	private ArrayList<String> tempfirstList = new ArrayList<String>(); // 存放第一页的图片，最多9张
	/**
	 * One view per pager page. It is handed to MyViewPagerAdapter in fillviewpager and rebuilt in
	 * place by hd.
	 */
	private ArrayList<View> adapterList = new ArrayList<View>();
	private MyViewPagerAdapter myviewpagerAdapter;
	/**
	 * Page count computed by hd from randomhouseList.
	 */
	private int acitivitySize;

	/**
	 * Message 0 rebuilds adapterList from randomhouseList, 9 images a page. With 11 images that is
	 * 2 pages, holding 9 and 2; the pager is told of the new pages.
	 */
	private Handler hd = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// 不满9张
				if (randomhouseList.size() <= 9) {
					// An empty list also yields one page, which getview turns into the placeholder
					// image.
					acitivitySize = 1;
				} else {
					// Ceiling division by 9: 18 images give 26 / 9 = 2 pages, and 19 give 27 / 9 =
					// 3.
					acitivitySize = (randomhouseList.size() + 8) / 9;
				}

				// Drops the placeholder page added by fillviewpager, as well as any pages from an
				// earlier broadcast.
				adapterList.clear();

				for (int i = 0; i < acitivitySize; i++) {
					tempList.clear();
					tempfirstList.clear();

					if (randomhouseList.size() <= 9) {
						// Only page 0 exists in this branch, so i * 9 + j is just j.
						for (int j = 0; j < randomhouseList.size(); j++) {
							tempfirstList.add(randomhouseList
									.get(i * 9 + j));
						}
					} else {

						int j = 0;
						// Stops at 9 items or at the end of the list, so the last page may hold
						// fewer; with 11 images, page 1 takes indexes 9 and 10.
						while ((j < 9)
								&& (i * 9 + j) < randomhouseList
										.size()) {
							if (i == 0) {
								tempfirstList.add(randomhouseList
										.get(i * 9 + j));
							} else {
								tempList.add(randomhouseList.get(i
										* 9 + j));
							}
							j++;
						}
					}

					if (i == 0) {
						Log.i("random",
								"viewpager中第y" + "i个集合中的数量："
										+ tempfirstList.size());
						adapterList.add(getview(tempfirstList));
					} else {
						Log.i("random", "viewpager中第" + (i + 1) + "个集合中的数量："
								+ tempfirstList.size());
						adapterList.add(getview(tempList));
					}
				}
				myviewpagerAdapter.notifyDataSetChanged();

				break;

			default:
				break;
			}
		};

	};

	/**
	 * Row count of the grid getview is building; it is recomputed on each call.
	 */
	private int hang = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_randomhouse, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		randomHouseViewPager = (ViewPager) getView().findViewById(
				R.id.randomhouseViewpager);
		// The adapter must exist before the receiver is registered, because the message the
		// receiver posts ends in myviewpagerAdapter.notifyDataSetChanged().
		fillviewpager();

		// 注册的广播
		registerRandomHouseReceiver();
		// The receiver is registered before SendReceiver.BroadRandomHouse() is called, so a
		// matching broadcast sent after the call reaches it.
		Log.i("random", "准备发送广播中");
		SendReceiver.BroadRandomHouse();
	}

	private void fillviewpager() {

		// tempfirstList is still empty here, so the first page is getview's placeholder until data
		// arrives.
		adapterList.add(getview(tempfirstList));
		myviewpagerAdapter = new MyViewPagerAdapter(adapterList);

		randomHouseViewPager.setAdapter(myviewpagerAdapter);
		randomHouseViewPager.setCurrentItem(0);

		randomHouseViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				Toast.makeText(getActivity(), "viewpager改变了自己的Item", 3000)
						.show();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	// 生成填充内容的fragment的view
	private View getview(ArrayList<String> list) {

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.randomhouse_layout, null);

		TableLayout tabLayout = (TableLayout) view
				.findViewById(R.id.randomHouse_tablayout);

		// Cells go three to a row: shang full rows plus yushu leftover cells.
		int size = list.size();
		int shang = size / 3;
		int yushu = size % 3;

		// An empty list gets a bare ImageView with the about drawable instead of the table layout,
		// along with a waiting toast.
		if (size == 0) {
			ImageView imageView = new ImageView(getActivity());

			imageView.setBackgroundResource(R.drawable.about);
			Toast.makeText(getActivity(), "等待加载中,请稍后。。", 3000).show();
			return imageView;
		} else {
			// The row count is size / 3 rounded up: 9 images give 3 rows, 7 give 2 + 1 = 3, and 2
			// give 1.
			if (yushu == 0) {
				hang = shang;
			} else {
				hang = shang + 1;
			}
			for (int i = 0; i < hang; i++) {

				TableRow tableRow = new TableRow(getActivity());

				// Only the last row can be short. With 7 images, rows 0 and 1 take indexes 0 to 5
				// and row 2 takes index 6 alone.
				if (i == (hang - 1)) {
					if (yushu == 0)// 正好3的整数倍
					{

						for (int j = 0; j < 3; j++) {
							TableRow.LayoutParams params = new TableRow.LayoutParams(
									TableRow.LayoutParams.WRAP_CONTENT,
									TableRow.LayoutParams.WRAP_CONTENT);
							// Weight 1 on each cell splits the row's width evenly among its cells.
							params.weight = 1;
							View itemView = LayoutInflater.from(getActivity())
									.inflate(R.layout.randomhouse_tablayout_item,
											null);
							ImageView imageView = (ImageView) itemView
									.findViewById(R.id.randomhouse_item_image);
							ImageLoader.getInstance().displayImage(list.get(i*3+j), imageView);
							tableRow.addView(itemView, params);
						}
					} else {

						for (int j = 0; j < yushu; j++) {
							TableRow.LayoutParams params = new TableRow.LayoutParams(
									TableRow.LayoutParams.WRAP_CONTENT,
									TableRow.LayoutParams.WRAP_CONTENT);
							params.weight = 1;
							View itemView = LayoutInflater.from(getActivity())
									.inflate(R.layout.randomhouse_tablayout_item,
											null);
							ImageView imageView = (ImageView) itemView
									.findViewById(R.id.randomhouse_item_image);
							ImageLoader.getInstance().displayImage(list.get(i*3+j), imageView);
							tableRow.addView(itemView, params);
						}
					}
				}else{
					for (int j = 0; j < 3; j++) {
						TableRow.LayoutParams params = new TableRow.LayoutParams(
								TableRow.LayoutParams.WRAP_CONTENT,
								TableRow.LayoutParams.WRAP_CONTENT);
						params.weight = 1;
						View itemView = LayoutInflater.from(getActivity())
								.inflate(R.layout.randomhouse_tablayout_item,
										null);
						ImageView imageView = (ImageView) itemView
								.findViewById(R.id.randomhouse_item_image);
						ImageLoader.getInstance().displayImage(list.get(i*3+j), imageView);
						tableRow.addView(itemView, params);
					}
				
				}
				
				android.widget.TableLayout.LayoutParams params = new android.widget.TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);
				// Weight 1 on each row lets the rows share any spare table height evenly.
				params.weight=1;
				tabLayout.addView(tableRow,params);

			}

			return view;
		}
	}

	
	
	// 接收发送广播的receiver
	private BroadcastReceiver randomHouseReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.i("random", "接到广播添加数据");
			// Clearing first keeps a repeated broadcast from appending the same URLs again.
			randomhouseList.clear();
			// A fixed list of 11 image URLs fills the list; nothing is read from the intent.
			randomhouseList.add("http://203.0.113.35:8080/dyext-mng/s/uploads/city/1.jpg");
			randomhouseList.add("http://203.0.113.35:8080/dyext-mng/s/uploads/city/2.jpg");
			randomhouseList.add("http://203.0.113.35:8080/dyext-mng/s/uploads/city/3.jpg");
			randomhouseList.add("http://203.0.113.35:8080/dyext-mng/s/uploads/city/4.jpg");
			randomhouseList.add("http://203.0.113.35:8080/dyext-mng/s/uploads/city/5.jpg");
			randomhouseList.add("http://203.0.113.35:8080/dyext-mng/s/uploads/city/6.jpg");
			randomhouseList.add("http://203.0.113.35:8080/dyext-mng/s/uploads/city/7.jpg");
			randomhouseList.add("http://203.0.113.35:8080/dyext-mng/s/uploads/city/8.jpg");
			randomhouseList.add("http://203.0.113.35:8080/dyext-mng/s/uploads/city/9.jpg");
			randomhouseList.add("http://203.0.113.35:8080/dyext-mng/s/uploads/city/10.jpg");
			randomhouseList.add("http://203.0.113.35:8080/dyext-mng/s/uploads/city/11.jpg");
			
			// The rebuild is posted to hd rather than done inline, and runs later in
			// handleMessage.
			hd.sendEmptyMessage(0);

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops any pending message 0 before the lists are nulled, since handling it afterwards
		// would dereference the null randomhouseList.
		hd.removeCallbacksAndMessages(null);
		randomhouseList = null;
		tempfirstList = null;
		tempList = null;

		// Unregistered last; because this runs on the main thread, where the receiver's onReceive
		// also runs, no broadcast is handled between the lines above and this call.
		unregisterRandomHouseReceiver();

	}

	private void registerRandomHouseReceiver() {
		// Any failure to register is swallowed, which leaves the pager showing only its
		// placeholder page.
		try {
			getActivity().registerReceiver(randomHouseReceiver,
					new IntentFilter("cn.com.midelia.randomHouse.result"));
		} catch (Exception e) {

		}
	}

	private void unregisterRandomHouseReceiver() {
		try {
			// unregisterReceiver throws if the receiver was never registered, for example after a
			// failed registration; that exception is swallowed so onDestroy still completes.
			getActivity().unregisterReceiver(randomHouseReceiver);
		} catch (Exception e) {

		}
	}

}
