/*
 * Sets up one greenDAO session that owns a DAO for IMSIData rows and one for MenuCity rows, each
 * with its own identity scope. The constructor clones each config, creates the DAO from it, then
 * registers the DAO under its entity class so class-based lookups can reach it.
 */
package cn.com.midelia.dangyuan.databases;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig iMSIDataDaoConfig;
    private final DaoConfig menuCityDaoConfig;

    private final IMSIDataDao iMSIDataDao;
    private final MenuCityDao menuCityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for each DAO class, otherwise get returns null and clone
        // throws; cloning keeps this session's identity scope apart from other sessions built from
        // the same map.
        iMSIDataDaoConfig = daoConfigMap.get(IMSIDataDao.class).clone();
        iMSIDataDaoConfig.initIdentityScope(type);

        menuCityDaoConfig = daoConfigMap.get(MenuCityDao.class).clone();
        menuCityDaoConfig.initIdentityScope(type);

        iMSIDataDao = new IMSIDataDao(iMSIDataDaoConfig, this);
        menuCityDao = new MenuCityDao(menuCityDaoConfig, this);

        registerDao(IMSIData.class, iMSIDataDao);
        registerDao(MenuCity.class, menuCityDao);
    }
    
    /**
     * Empties both identity scopes so later loads stop returning entity objects cached by this
     * session.
     */
    public void clear() {
        iMSIDataDaoConfig.getIdentityScope().clear();
        menuCityDaoConfig.getIdentityScope().clear();
    }

    public IMSIDataDao getIMSIDataDao() {
        return iMSIDataDao;
    }

    public MenuCityDao getMenuCityDao() {
        return menuCityDao;
    }

}
