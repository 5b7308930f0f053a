/*
 * Click handler for a favourites entry that opens a detail screen chosen by detailedType and
 * passes detailedId to it. Each screen gets the id under its own extra key. Types 1 and 2 also
 * carry the NewsVideoItem, and only type 2 uses the video URL. Any other type, such as 3, does
 * nothing, and so does a null context.
 */
package cn.com.midelia.dangyuan.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.midelia.dangyuan.ExpertsInfoActivity;
import cn.com.midelia.dangyuan.RuralBusinessInfoActivity;
import cn.com.midelia.dangyuan.VideoPlay;
import cn.com.midelia.dangyuan.entity.NewsVideoItem;
import cn.com.midelia.dangyuan.slidingmenu.activity.NewsInfoActivity;
import cn.com.midelia.dangyuan.slidingmenu.activity.PolicyInfoActivity;

public class CollectionItemClickListener implements View.OnClickListener {

    private Context context;
    private int detailedId;
    private int detailedType;
    private String videoUrl;
    private NewsVideoItem newsinfo;
    
    /**
     * All values are fixed at construction. videoUrl is read only for type 2 and newsinfo only for
     * types 1 and 2, so callers building other types can leave those two null.
     */
    public CollectionItemClickListener(Context context, int detailedId,int detailedType,String videoUrl,NewsVideoItem newsinfo){
        this.context = context;
        this.detailedId = detailedId;
        this.detailedType = detailedType;
        this.videoUrl = videoUrl;
        this.newsinfo = newsinfo;
    }
    
    @Override
    public void onClick(View v) {
        if(context != null) {
            switch (detailedType) {
                // News detail gets the id under "id", the item under "newsitemprotocol" and a
                // fixed "title" extra.
                case 1:
                    Intent newsIntent = new Intent();
                    newsIntent.putExtra("id", detailedId);
                    newsIntent.putExtra("newsitemprotocol", newsinfo);
                    newsIntent.putExtra("title", "我的收藏");
                    newsIntent.setClass(context, NewsInfoActivity.class);
                    context.startActivity(newsIntent);
                    break;
                // Video playback gets its extras through a Bundle. Here the id travels as
                // "video_id" rather than "id", and the item goes in through putSerializable, so
                // NewsVideoItem must be Serializable.
                case 2:
                    Intent videoIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("video_url", videoUrl);
                    bundle.putInt("video_id", detailedId);
                    bundle.putSerializable("videoitemprotocol", newsinfo);
                    videoIntent.putExtras(bundle);
                    videoIntent.setClass(context, VideoPlay.class);
                    context.startActivity(videoIntent);
                    break;
                // Types 4, 5 and 6 pass only the id, under "id", "businessid" and "detailedid"
                // respectively. The receiving screen must read that same key, or it will not find
                // the id.
                case 4:
                    Intent expertsIntent = new Intent();
                    expertsIntent.putExtra("id", detailedId);
                    expertsIntent.setClass(context, ExpertsInfoActivity.class);
                    context.startActivity(expertsIntent);
                    break;
                case 5:
                    Intent businessIntent = new Intent();
                    businessIntent.putExtra("businessid", detailedId);
                    businessIntent.setClass(context, RuralBusinessInfoActivity.class);
                    context.startActivity(businessIntent);
                    break;
                case 6:
                    Intent expertspolicyIntent = new Intent(
                            context,
                            PolicyInfoActivity.class);
                    expertspolicyIntent.putExtra("detailedid", detailedId);
                    context.startActivity(expertspolicyIntent);
                    break;
                // Unlisted types, for example 3, fall through here and no screen opens.
                default:
                    break;
                    
            }
        }
    }

}
