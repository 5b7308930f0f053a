package cn.com.midelia.dangyuan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.PictureCacheData;
import cn.com.midelia.dangyuan.entity.PictureItem;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads list pictures in the background: memory, then the picture table of DB (by id and type,
 * only when the stored url matches), then the network, storing new pictures in DB.
 */
public class ImageLoader {

    private static Map<String, SoftReference<Bitmap>> memoryCache = Collections
            .synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    private static ExecutorService executorService = Executors.newFixedThreadPool(5);

    /**
     * The url each view should show last; a finished load for an older url is dropped, so
     * recycled list rows keep the right picture.
     */
    private Map<ImageView, String> imageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());

    private Handler handler;

    public ImageLoader(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * While the list is busy (flinging) only the memory cache is used.
     */
    public void DisplayImage(PictureCacheData data, ImageView imageView, boolean isBusy) {
        imageViews.put(imageView, data.url);
        Bitmap bitmap = getFromMemory(data.url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (!isBusy) {
            executorService.submit(new PictureLoader(data, imageView));
        }
    }

    private static Bitmap getFromMemory(String url) {
        SoftReference<Bitmap> reference = memoryCache.get(url);
        return reference == null ? null : reference.get();
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            InputStream is = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private class PictureLoader implements Runnable {
        private PictureCacheData data;
        private ImageView imageView;

        PictureLoader(PictureCacheData data, ImageView imageView) {
            this.data = data;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            if (!data.url.equals(imageViews.get(imageView))) {
                return;
            }
            Bitmap bitmap = null;
            PictureItem item = DB.getInstance().getIndusHeadPortraitById(data.id, data.type);
            if (data.url.equals(item.pictureUrl)) {
                bitmap = item.picture;
            }
            if (bitmap == null) {
                bitmap = download(data.url);
                if (bitmap == null) {
                    return;
                }
                // for a url already stored, insertIndusHeadPortrait would overwrite every row of
                // (id, type) with this picture; so only new urls are added
                if (!DB.getInstance().existIndusHeadPortraiturl(data.url, data.type)) {
                    DB.getInstance().insertIndusHeadPortrait(
                            new PictureItem(data.id, data.type, bitmap, data.url));
                }
            }
            memoryCache.put(data.url, new SoftReference<Bitmap>(bitmap));

            final Bitmap result = bitmap;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (data.url.equals(imageViews.get(imageView))) {
                        imageView.setImageBitmap(result);
                    }
                }
            });
        }
    }
}
