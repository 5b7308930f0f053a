package cn.com.midelia.dangyuan.utils;

import android.widget.ImageView;

import cn.com.midelia.dangyuan.entity.PictureCacheData;

/**
 * Shows the default picture, then the one at url once ImageLoader has it; the picture is stored
 * in DB under (id, type) so screens can read it back (existIndusHeadPortraiturl,
 * getIndusHeadPortraitUrl).
 */
public class AsynImageLoader {

    private ImageLoader imageLoader;

    public void showImageAsyn(ImageView imageView, String url, int defaultRes, int id, int type) {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(imageView.getContext());
        }
        imageView.setImageResource(defaultRes);
        PictureCacheData data = new PictureCacheData();
        data.id = id;
        data.type = type;
        data.url = url;
        imageLoader.DisplayImage(data, imageView, false);
    }
}
