package cn.com.midelia.dangyuan.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MENU_CITY.
 */
public class MenuCityDao extends AbstractDao<MenuCity, Long> {

    public static final String TABLENAME = "MENU_CITY";

    /**
     * Properties of entity MenuCity. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CityId = new Property(1, Integer.class, "cityId", false, "CITY_ID");
        public final static Property MenuData = new Property(2, String.class, "menuData", false, "MENU_DATA");
        public final static Property Appversion = new Property(3, Integer.class, "appversion", false, "APPVERSION");
    };

    public MenuCityDao(DaoConfig config) {
        super(config);
    }

    public MenuCityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'MENU_CITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CITY_ID' INTEGER," + // 1: cityId
                "'MENU_DATA' TEXT," + // 2: menuData
                "'APPVERSION' INTEGER);"); // 3: appversion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MENU_CITY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MenuCity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(2, cityId);
        }

        String menuData = entity.getMenuData();
        if (menuData != null) {
            stmt.bindString(3, menuData);
        }

        Integer appversion = entity.getAppversion();
        if (appversion != null) {
            stmt.bindLong(4, appversion);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MenuCity readEntity(Cursor cursor, int offset) {
        MenuCity entity = new MenuCity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // cityId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // menuData
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // appversion
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MenuCity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCityId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMenuData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppversion(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(MenuCity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MenuCity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
