/*
 * Row object for the MenuCity table: MenuCityDaoHelper finds rows by cityId and appversion and
 * parses menuData as JSON text.
 */
package cn.com.midelia.dangyuan.databases;

public class MenuCity {

    /**
     * Boxed types let every column be null; the no-argument and id-only constructors leave the
     * remaining fields null until set.
     */
    private Long id;
    private Integer cityId;
    private String menuData;
    private Integer appversion;

    public MenuCity() {
    }

    public MenuCity(Long id) {
        this.id = id;
    }

    public MenuCity(Long id, Integer cityId, String menuData, Integer appversion) {
        this.id = id;
        this.cityId = cityId;
        this.menuData = menuData;
        this.appversion = appversion;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public String getMenuData() {
        return menuData;
    }

    public void setMenuData(String menuData) {
        this.menuData = menuData;
    }

    public Integer getAppversion() {
        return appversion;
    }

    public void setAppversion(Integer appversion) {
        this.appversion = appversion;
    }

}
