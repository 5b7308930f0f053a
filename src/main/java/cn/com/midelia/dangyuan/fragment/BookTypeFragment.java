/*
 * Shows the 党员书屋 book-category screen. onCreateView inflates the layout, sets the fixed title and
 * makes the back control pop the activity's fragment back stack. onActivityCreated then builds six
 * fixed categories with ids 1 to 6 and hands them to a BookTypeAdapter on the grid. onBackPressed
 * always returns false, so this fragment never intercepts the back event.
 */
package cn.com.midelia.dangyuan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.adapter.BookTypeAdapter;
import cn.com.midelia.dangyuan.entity.BookTypeEntity;

import java.util.ArrayList;

/**
 * 党员书屋不同类型Fragment
 */
public class BookTypeFragment extends BaseFragmentSnd {

	/**
	 * Only delegates, so the base class still registers this fragment as the selected one on every
	 * start.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated with a null parent, so the root view's layout parameters are not resolved
		// against the container.
		View view =  LayoutInflater.from(getActivity()).inflate(R.layout.fragment_booktype, null);
		
		TextView   title = (TextView)view.findViewById(R.id.tv_version_title);
		title.setText("党员书屋");
		TextView back = (TextView) view.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This returns the view built in onCreateView, which has already run by the time
		// onActivityCreated is called.
		View view = getView();
		
		// The order of the add calls below is the order in which the grid shows the categories.
		ArrayList<BookTypeEntity> myList = new ArrayList<BookTypeEntity>();
		BookTypeEntity booktypeentity=new BookTypeEntity();
		booktypeentity.setBooktypeId(1);
		booktypeentity.setBooktypeName("纪实传记");
		
		BookTypeEntity booktypeentity1=new BookTypeEntity();
		booktypeentity1.setBooktypeId(2);
		booktypeentity1.setBooktypeName("经管励志");
		
		BookTypeEntity booktypeentity2=new BookTypeEntity();
		booktypeentity2.setBooktypeId(3);
		booktypeentity2.setBooktypeName("历史军事");
		
		BookTypeEntity booktypeentity3=new BookTypeEntity();
		booktypeentity3.setBooktypeId(4);
		booktypeentity3.setBooktypeName("社科教育");
		
		BookTypeEntity booktypeentity4=new BookTypeEntity();
		booktypeentity4.setBooktypeId(5);
		booktypeentity4.setBooktypeName("生活时尚");
		
		BookTypeEntity booktypeentity5=new BookTypeEntity();
		booktypeentity5.setBooktypeId(6);
		booktypeentity5.setBooktypeName("中外名著");
		
		myList.add(booktypeentity);
		myList.add(booktypeentity1);
		myList.add(booktypeentity2);
		myList.add(booktypeentity3);
		myList.add(booktypeentity4);
		myList.add(booktypeentity5);
		
		//给gridview赋值
		GridView gridView = (GridView)view.findViewById(R.id.booktype_gridview);
		
		
		BookTypeAdapter myadapter = new BookTypeAdapter(getActivity(), myList);
		
		gridView.setAdapter(myadapter);
		
		
	}

	@Override
	public boolean onBackPressed() {
		// Returning false lets the next layer handle the back event, as the base-class contract
		// describes.
		return false;
	}

}
