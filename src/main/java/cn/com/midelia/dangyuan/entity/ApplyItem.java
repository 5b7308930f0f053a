/*
 * Plain mutable record for one apply entry, built in one step by the eight-argument constructor
 * and changed afterwards through setters. Nothing validates or converts values; icon and the two
 * link fields stay strings. No equals or hashCode is defined, so two items holding the same values
 * are still unequal under equals.
 */
package cn.com.midelia.dangyuan.entity;

public class ApplyItem {
    private int applyType;
    private String applyPackage;
    private String applyUrl;
    private String icon;
    private String title;
    private String intro;
    private int id;
    private boolean cache;
    
    /**
     * Arguments follow field order, with id and cache last; there is no no-argument constructor,
     * so every field must be supplied when an item is created.
     */
    public ApplyItem(int applyType, String applyPackage, String applyUrl,
            String icon, String title, String intro,int id,boolean cache) {
        super();
        this.applyType = applyType;
        this.applyPackage = applyPackage;
        this.applyUrl = applyUrl;
        this.icon = icon;
        this.title = title;
        this.intro = intro;
        this.id = id;
        this.cache = cache;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public String getApplyPackage() {
        return applyPackage;
    }

    public void setApplyPackage(String applyPackage) {
        this.applyPackage = applyPackage;
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    public void setApplyUrl(String applyUrl) {
        this.applyUrl = applyUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    /**
     * Prints fields in declaration order except that cache comes before id.
     */
    @Override
    public String toString() {
        return "ApplyItem [applyType=" + applyType + ", applyPackage="
                + applyPackage + ", applyUrl=" + applyUrl + ", icon=" + icon
                + ", title=" + title + ", intro=" + intro + ", cache=" + cache
                + ", id=" + id + "]";
    }
    
    
    
}
