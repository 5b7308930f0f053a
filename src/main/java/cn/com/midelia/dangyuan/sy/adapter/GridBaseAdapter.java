/*
 * Shows the home menu as a grid of tiles built from DirectoryItemList, and on a tap opens the
 * screen for that tile. getCount pads the real items up to a multiple of three, and getItem
 * returns null for the padding, so getView draws those extra cells blank and not clickable. Each
 * real tile loads its icon through the shared ImageLoader. Its click listener then picks a target.
 * An item with children opens SYMenuChildrenActivity with the matching entries from childrenItems.
 * Any other item is routed by its numeric type, after network and test-user checks. The test-user
 * flag is read once, in the constructor.
 */
package cn.com.midelia.dangyuan.sy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.dangyuan.BrowserActivity;
import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.entity.DirectoryItem;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.sy.SYAppCountrySide;
import cn.com.midelia.dangyuan.sy.SYBusiness;
import cn.com.midelia.dangyuan.sy.SYCommunist;
import cn.com.midelia.dangyuan.sy.SYCommunistNews;
import cn.com.midelia.dangyuan.sy.SYCountrysideBusiness;
import cn.com.midelia.dangyuan.sy.SYExperts;
import cn.com.midelia.dangyuan.sy.SYFeedBackList;
import cn.com.midelia.dangyuan.sy.SYFeedback;
import cn.com.midelia.dangyuan.sy.SYMenuChildrenActivity;
import cn.com.midelia.dangyuan.sy.SYNewguidance;
import cn.com.midelia.dangyuan.sy.SYNewsActivity;
import cn.com.midelia.dangyuan.sy.SYRecommend;
import cn.com.midelia.dangyuan.sy.SYSurvey;
import cn.com.midelia.dangyuan.sy.SYVideoActivity;
import cn.com.midelia.dangyuan.utils.Network;
import cn.com.midelia.dangyuan.utils.ResourceUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GridBaseAdapter extends BaseAdapter {
    
    private final int rowCount = 4;
    
    /**
     * Set once in the constructor. It is true only when the stored is_test value is 2. Types 42
     * and 72 check it and refuse to open their screens for such users.
     */
    private boolean isTest = false;
    
    private GridView parentGridView;
    
    private LayoutInflater inflater;
    
    private Context context;
    
    /**
     * A flat list of child entries for every parent. A tap filters it by parentId, and the whole
     * list is also passed on to the child screen.
     */
    private ArrayList<DirectoryItem> childrenItems = new ArrayList<DirectoryItem>();
    
    /**
     * The real tiles, in display order. It is held by reference, so changes made by the caller
     * show up after the next notifyDataSetChanged.
     */
    private ArrayList<DirectoryItem> DirectoryItemList = new ArrayList<DirectoryItem>();
    
    /**
     * Each adapter has its own listener, but the set of URIs it checks is static. An icon
     * therefore fades in only the first time it loads anywhere in the process.
     */
    private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();
    
    /**
     * Shared by all instances. menu_default fills the tile while loading, for an empty URI and on
     * failure, and results are cached in memory and on disk.
     */
    private static DisplayImageOptions menuOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.menu_default).showImageForEmptyUri(R.drawable.menu_default)
            .showImageOnFail(R.drawable.menu_default).cacheInMemory(true).cacheOnDisc(true).build();
    
    /**
     * A quarter of the screen width in pixels. For example, a 1080 px wide display gives 270.
     */
    private int width = 0;
    
    /**
     * The context must be an Activity, because it is cast for the window manager and the shared
     * preferences. Any other Context throws ClassCastException. Both lists are stored as given,
     * without copying.
     */
    public GridBaseAdapter(ArrayList<DirectoryItem> directorylist, ArrayList<DirectoryItem> childrenItemList,
            Context context, GridView gridView) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        childrenItems = childrenItemList;
        DirectoryItemList = directorylist;
        parentGridView = gridView;
        width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 4;
        // 获取登录用户的相关信息。
        SharedPreferences shared = ((Activity) context).getSharedPreferences("loginFile", Context.MODE_PRIVATE);
        if (shared != null) {
            // 测试用户，值为2。
            int userIsTest = shared.getInt("is_test", -1);
            if (userIsTest == 2) {
                isTest = true;
            } else {
                isTest = false;
            }
        }
    }
    
    @Override
    public int getCount() {
        // For example, 7 items give 7 % 3 = 1, then 3 - 1 = 2 padding cells, so 9 in total. 6
        // stays 6, and an empty list returns 0 with no padding.
        int count = DirectoryItemList.size();
        // 如果不是3的倍数个
        if (count % 3 != 0) { // 1 2 4 5 7 8
            // 举个例子，只有一个数据的情况下，余数=1，所以要填充2个空项，所以3- count%3=2，和我们分析的结果刚好一直。
            int tempSize = 3 - count % 3;
            count += tempSize;
        }
        return count;
    }
    
    @Override
    public Object getItem(int position) {
        // Positions from size() up to the padded count return null, and getView uses that null to
        // draw an empty cell.
        return position < DirectoryItemList.size() ? DirectoryItemList.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder viewHolder;
        // Views from the grid are reused, so every field of the holder is set again below.
        // Otherwise a recycled cell would keep the previous tile's text or listener.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sy_item_menu, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.textView1);
            viewHolder.images = (ImageView) convertView.findViewById(R.id.imageView1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        final DirectoryItem item = (DirectoryItem) getItem(position);
        
        if (item != null) {
            viewHolder.title.setText(item.name);
            viewHolder.images.setVisibility(View.VISIBLE);
            String iconUrl = item.icon_url;
            String uri = null;
            // A blank icon_url falls back to a fixed drawable URI, so displayImage always gets a
            // non-empty URI.
            if (StringUtils.isNotBlank(iconUrl)) {
                uri = iconUrl;
            } else {
                uri = "drawable://2130837843";
            }
            ImageLoader.getInstance().displayImage(uri, viewHolder.images, menuOptions, loadingListener);
            
            // A new listener is set on each bind and replaces the one from the item this recycled
            // view showed before. It captures the final item for this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                
                public void onClick(View v) {
                    
                    Intent intent = new Intent();
                    intent.putExtra("menuid", item.id);
                    intent.putExtra("menuname", item.name);
                    
                    // Reset on every tap of a real tile, before any checks, even when no screen
                    // ends up opening.
                    ManageConfig.getInstance().ANDROID_STATUS = 0;
                    
                    // 该项有子菜单
                    if (item.children) {
                        
                        // This is the same Intent object, so menuid and menuname set above are
                        // kept.
                        Intent intent_childrens = intent;
                        
                        intent_childrens.putExtra("bgurl", item.bgUrl);
                        intent_childrens.putExtra("parentid", item.parentId);
                        
                        ArrayList<DirectoryItem> directoryItems = new ArrayList<DirectoryItem>();
                        
                        // Only children whose parentId equals this item's id are kept. For
                        // example, a tile with id 5 and children with parentIds 5, 7 and 5 gets
                        // two items.
                        for (int k = 0; k < childrenItems.size(); k++) {
                            DirectoryItem tempDirectoryItem = childrenItems.get(k);
                            if (tempDirectoryItem.parentId == item.id) {
                                directoryItems.add(tempDirectoryItem);
                            }
                        }
                        
                        intent_childrens.putExtra("items", directoryItems);
                        intent_childrens.putExtra("childrenitems", childrenItems);
                        intent_childrens.setClass(context, SYMenuChildrenActivity.class);
                        
                        intent = intent_childrens;
                        
                    } else {
                        String extraprop = item.extraprop;
                        
                        // Types 3, 4 and 42 need a network. Without one they show network_not_hint
                        // and return before anything starts. Types 5 and 12 share one target.
                        switch (item.type) {
                        
                            case 3:
                                if (!isNetWork()) {
                                    showMessage(ResourceUtils.getStringId(context, "network_not_hint"));
                                    return;
                                }
                                intent.setClass(context, SYExperts.class);
                                break;
                            
                            case 1:
                                // extraprop may be a JSON object with show-search and ismobilenews
                                // booleans. A missing key keeps false, and malformed JSON sets
                                // showsearch to false. For example, {"show-search":true} sends
                                // showsearch true and ismobilenews false.
                                boolean newsShowSearch = false;
                                boolean isMobileNews = false;
                                try {
                                    if (StringUtils.isNotBlank(extraprop)) {
                                        JSONObject json = new JSONObject(extraprop);
                                        if (json.has("show-search")) {
                                            newsShowSearch = json.getBoolean("show-search");
                                        }
                                        
                                        if (json.has("ismobilenews")) {
                                            isMobileNews = json.getBoolean("ismobilenews");
                                        }
                                    }
                                } catch (JSONException e) {
                                    newsShowSearch = false;
                                }
                                intent.putExtra("showsearch", newsShowSearch);
                                intent.putExtra("ismobilenews", isMobileNews);
                                intent.setClass(context, SYNewsActivity.class);
                                break;
                            
                            case 2:
                                // Same parsing as type 1, but only show-search is read.
                                boolean videoShowSearch = false;
                                try {
                                    if (StringUtils.isNotBlank(extraprop)) {
                                        JSONObject json = new JSONObject(extraprop);
                                        if (json.has("show-search")) {
                                            videoShowSearch = json.getBoolean("show-search");
                                        }
                                    }
                                } catch (JSONException e) {
                                    videoShowSearch = false;
                                }
                                intent.putExtra("showsearch", videoShowSearch);
                                intent.setClass(context, SYVideoActivity.class);
                                break;
                            
                            case 4:
                                if (!isNetWork()) {
                                    showMessage(ResourceUtils.getStringId(context, "network_not_hint"));
                                    return;
                                }
                                intent.setClass(context, SYBusiness.class);
                                break;
                            
                            case 5:
                            case 12:
                                intent.setClass(context, SYAppCountrySide.class);
                                break;
                            
                            case 41:
                                intent.setClass(context, SYCommunist.class);
                                break;
                            
                            case 71:
                                intent.setClass(context, SYNewguidance.class);
                                break;
                            
                            case 96:
                                intent.setClass(context, SYCountrysideBusiness.class);
                                break;
                            
                            case 80:
                                intent.setClass(context, SYRecommend.class);
                                break;
                            
                            case 42:
                                if (!isNetWork()) {
                                    showMessage(ResourceUtils.getStringId(context, "network_not_hint"));
                                    return;
                                }
                                
                                // Test users get userpower_hint. Setting intent to null makes the
                                // final check skip startActivity.
                                if (!isTest) {
                                    intent.setClass(context, SYSurvey.class);
                                } else {
                                    showMessage(ResourceUtils.getStringId(context, "userpower_hint"));
                                    intent = null;
                                }
                                
                                break;
                            
                            case 72:
                                // show-list true opens the list screen. Otherwise SYFeedback
                                // opens, and a positive menu-id replaces the menuid extra set at
                                // the start. For example, {"menu-id":9} sends menuid 9 in place of
                                // item.id. A missing key or malformed JSON leaves showList false.
                                boolean showList = false;
                                int tempMenuId = 0;
                                try {
                                    if (StringUtils.isNotBlank(extraprop)) {
                                        JSONObject json = new JSONObject(extraprop);
                                        if (json.has("show-list")) {
                                            showList = json.getBoolean("show-list");
                                        }
                                        
                                        if (json.has("menu-id")) {
                                            tempMenuId = json.getInt("menu-id");
                                        }
                                    }
                                } catch (JSONException e) {
                                    showList = false;
                                }
                                
                                // This test-user check comes after the JSON parsing but before any
                                // class is set. Unlike type 42, this type has no network check.
                                if (!isTest) {
                                    if (showList) {
                                        intent.setClass(context, SYFeedBackList.class);
                                    } else {
                                        if (tempMenuId > 0) {
                                            intent.putExtra("menuid", tempMenuId);
                                        }
                                        intent.setClass(context, SYFeedback.class);
                                    }
                                } else {
                                    showMessage(ResourceUtils.getStringId(context, "userpower_hint"));
                                    intent = null;
                                }
                                
                                break;
                            

                            case 51:
                                String requestUrl = item.requestUrl;
                                // A blank requestUrl stops here with a toast. Otherwise
                                // BrowserActivity gets the URL and type 1.
                                if (StringUtils.isBlank(requestUrl)) {
                                    showMessage("未配置请求参数.");
                                    return;
                                }
                                
                                intent.putExtra("url", requestUrl); // 请求url
                                intent.putExtra("type", 1);
                                intent.setClass(context, BrowserActivity.class);
                                break;
                            
                            case 61:
                                intent.setClass(context, SYCommunistNews.class);
                                break;
                            
                            default:
                                
                                // Any type not listed shows unfinished_hint and opens nothing.
                                showMessage(ResourceUtils.getStringId(context, "unfinished_hint"));
                                
                                intent = null;

                                break;
                        }
                        
                    }
                    
                    // intent is null only when a case above refused the tap.
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            // Padding cell. INVISIBLE, not GONE, keeps the image's space so the blank cell lines
            // up with real tiles. Clearing the listener stops a recycled view from running an
            // earlier item's action.
            viewHolder.title.setText("");
            viewHolder.images.setVisibility(View.INVISIBLE);
            convertView.setOnClickListener(null);
        }
        
        return convertView;
    }
    
    /**
     * With no context, this reports no network, so network-bound types are refused.
     */
    private boolean isNetWork() {
        if (context != null) {
            return Network.checkNetWork(context);
        } else {
            return false;
        }
    }
    
    /**
     * Takes a string resource id, as returned by ResourceUtils.getStringId.
     */
    private void showMessage(int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Takes literal text, used for the missing request URL message.
     */
    private void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Adds a 500 ms fade-in only for the first successful load of each URI. Later loads, such as
     * cache hits on rebinding, show at once. The static list only grows as new URIs complete.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null && view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    
    public static class ViewHolder {
        public TextView title;
        
        public ImageView images;
    }
    
    /**
     * Downloads the whole resource into memory through 1600-byte buffers, then decodes it. The
     * network read blocks the calling thread. Any exception gives null, and so does data that
     * BitmapFactory cannot decode.
     */
    public Bitmap GetBitmap(String u) {
        URL url = null;
        Bitmap bitmap = null;
        try {
            url = new URL(u);
            InputStream is = new BufferedInputStream(url.openStream(), 1600);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(data, 1600);
            copy(is, out);
            out.flush();
            byte[] buffer = data.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            data = null;
        } catch (Exception e) {
        }
        return bitmap;
    }
    
    /**
     * Copies in 100-byte chunks until read returns -1, writing only the bytes actually read.
     * Neither stream is closed here.
     */
    public void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[100];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }
    
}
