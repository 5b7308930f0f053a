package cn.com.midelia.dangyuan.slidingmenu.entity;

import java.io.Serializable;

import cn.com.midelia.dangyuan.entity.NewsVideoItem;

/**
 * One page of a picture carousel. url is "" for items that open newsItem instead of a link.
 */
public class ViewPagerItem implements Serializable {

    private static final long serialVersionUID = -6404972310862549917L;

    public int id;
    public String title;
    public String imageUrl;
    public String url = "";
    public NewsVideoItem newsItem;

    public String getUrl() {
        return url;
    }
}
