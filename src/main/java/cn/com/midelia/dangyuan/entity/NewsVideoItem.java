package cn.com.midelia.dangyuan.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * One row of a news or video list, flattened from NewsItemProtocol or VideoItemProtocol. It is put
 * into Intents, so it is Serializable. typenewvideo is 1 for a news row and 2 for a video row;
 * url is the video address ("" for news).
 */
public class NewsVideoItem implements Serializable {

    private static final long serialVersionUID = -2786024581175368017L;

    private String icon;
    private String title;
    private String intro;
    private int putnum;
    private String putsource;
    private int id;
    private String url;
    private int type;
    private int typenewvideo;
    private int version;
    private int praise;
    /**
     * Users who already praised the video.
     */
    private Set<Integer> userIds = new HashSet<Integer>();

    public NewsVideoItem(String icon, String title, String intro, int putnum,
            String putsource, int id, String url, int type, int typenewvideo,
            int version) {
        this.icon = icon;
        this.title = title;
        this.intro = intro;
        this.putnum = putnum;
        this.putsource = putsource;
        this.id = id;
        this.url = url;
        this.type = type;
        this.typenewvideo = typenewvideo;
        this.version = version;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public int getPutnum() {
        return putnum;
    }

    public void setPutnum(int putnum) {
        this.putnum = putnum;
    }

    public String getPutsource() {
        return putsource;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getTypenewvideo() {
        return typenewvideo;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public Set<Integer> getUserIds() {
        return userIds;
    }

    public void setUserIds(Set<Integer> userIds) {
        this.userIds = userIds;
    }
}
