package cn.com.midelia.dangyuan.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import cn.com.midelia.dangyuan.base.MyNewsAdapter;
import cn.com.midelia.dangyuan.base.MyVideoAdapter;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;

import java.util.List;

/**
 * Pull-to-refresh / load-more list of the news and video screens. It is an XListView whose
 * footer content is exposed as loadMoreView; the screens fill the adapter's list themselves.
 */
public class MyListView extends XListView {

	public View loadMoreView;

	public MyListView(Context context) {
		super(context);
		loadMoreView = mFooterContent;
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadMoreView = mFooterContent;
	}

	/** Callers pass 1 once new items arrived: the footer shows "load more" again and can fire. */
	public void setInt(int state) {
		stopLoadMore();
	}

	public void onRefreshComplete() {
		stopRefresh();
		stopLoadMore();
	}

	public void setAdapterVideo(MyVideoAdapter adapter, Handler handler, List<NewsVideoItem> data) {
		setAdapter(adapter);
	}

	public void setAdapterNew(MyNewsAdapter adapter, Handler handler) {
		setAdapter(adapter);
	}

	public void setonRefreshListener(OnUpdateListListener listener) {
		setXListViewListener(listener);
	}

	public interface OnUpdateListListener extends XListView.IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
