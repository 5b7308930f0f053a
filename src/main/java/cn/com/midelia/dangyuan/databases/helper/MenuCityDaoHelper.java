/*
 * Reads cached menu data from the MenuCity table: getMenuCity finds a row by city and app version,
 * and getMainMenuResultProtocol turns that row's menuData JSON text into a MainMenuResultProtocol.
 */
package cn.com.midelia.dangyuan.databases.helper;

import cn.com.midelia.dangyuan.databases.MenuCity;
import cn.com.midelia.dangyuan.databases.MenuCityDao;
import cn.com.midelia.dangyuan.protocol.main.MainMenuResultProtocol;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuCityDaoHelper {
    
    /**
     * Returns null when cityDao is null or no row has both the given cityId and appversion; when
     * several rows match, the first in the query list is used.
     */
    public static MenuCity getMenuCity(MenuCityDao cityDao, int cityId, int appversion) {
        
        MenuCity menuCity = null;
        
        if (cityDao != null) {
            
            List<MenuCity> menuCitys = cityDao.queryBuilder()
                    .where(MenuCityDao.Properties.CityId.eq(cityId), MenuCityDao.Properties.Appversion.eq(appversion))
                    .list();
            
            if (menuCitys != null && menuCitys.size() > 0) {
                
                menuCity = menuCitys.get(0);
            }
        }
        
        return menuCity;
    }
    
    public static MainMenuResultProtocol getMainMenuResultProtocol(MenuCityDao cityDao, int cityId, int appversion) {
        
        // This object is always returned, so callers get an unfilled protocol instead of null when
        // no row exists or the JSON fails to parse.
        MainMenuResultProtocol data = new MainMenuResultProtocol();
        
        MenuCity menuCity = getMenuCity(cityDao, cityId, appversion);
        
        if (menuCity != null) {
            
            try {
                data.fromJson(new JSONObject(menuCity.getMenuData()));
            } catch (JSONException e) {
               
            }
        }
        
        return data;
    }
}
