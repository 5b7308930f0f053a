/*
 * Empty XListView listener: the refresh and load-more callbacks are accepted and ignored, so pull
 * and load gestures have no effect.
 */
package cn.com.midelia.dangyuan.listener;

import cn.com.midelia.dangyuan.widget.XListView;

public class ListViewListener implements XListView.IXListViewListener {
    
    public ListViewListener(){
        
    }
    
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

}
