/*
 * Holds one DAO per table for a single session. The constructor copies each config that DaoMaster
 * registered, gives each copy its own identity scope, and builds the DAO on that copy. It then
 * registers each DAO under its entity class, so entity-level session calls reach the right table.
 * The getters return those same instances for the session's whole life.
 */
package com.master.smartwifi.greendao.gen;

import java.util.Map;

import com.master.smartwifi.greendao.entity.CleanGrayAppInfo;
import com.master.smartwifi.greendao.entity.CleanedAppInfo;
import com.master.smartwifi.greendao.entity.WhiteListEntry;
import com.master.smartwifi.greendao.entity.WifiInfo2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public final class DaoSession extends AbstractDaoSession {

    private final CleanedAppInfoDao cleanedAppInfoDao;
    private final CleanGrayAppInfoDao cleanGrayAppInfoDao;
    private final WhiteListDao whiteListDao;
    private final WifiConfigDao wifiConfigDao;

    private final DaoConfig cleanedAppInfoConfig;
    private final DaoConfig cleanGrayAppInfoConfig;
    private final DaoConfig whiteListConfig;
    private final DaoConfig wifiConfigConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning leaves DaoMaster's shared config untouched, so each session gets its own
        // identity scope. If DaoMaster did not register a DAO class, get returns null and the
        // clone call throws.
        cleanedAppInfoConfig = daoConfigMap.get(CleanedAppInfoDao.class).clone();
        cleanedAppInfoConfig.initIdentityScope(type);

        cleanGrayAppInfoConfig = daoConfigMap.get(CleanGrayAppInfoDao.class).clone();
        cleanGrayAppInfoConfig.initIdentityScope(type);

        whiteListConfig = daoConfigMap.get(WhiteListDao.class).clone();
        whiteListConfig.initIdentityScope(type);

        wifiConfigConfig = daoConfigMap.get(WifiConfigDao.class).clone();
        wifiConfigConfig.initIdentityScope(type);

        // The configs must be prepared first, because each DAO takes its config, identity scope
        // included, when it is constructed.
        cleanedAppInfoDao = new CleanedAppInfoDao(cleanedAppInfoConfig, this);
        cleanGrayAppInfoDao = new CleanGrayAppInfoDao(cleanGrayAppInfoConfig, this);
        whiteListDao = new WhiteListDao(whiteListConfig, this);
        wifiConfigDao = new WifiConfigDao(wifiConfigConfig, this);

        // The entity class is the lookup key: session-level calls given a WifiInfo2 object go to
        // WifiConfigDao and therefore to the WIFI_CONFIG table.
        registerDao(CleanedAppInfo.class, cleanedAppInfoDao);
        registerDao(CleanGrayAppInfo.class, cleanGrayAppInfoDao);
        registerDao(WhiteListEntry.class, whiteListDao);
        registerDao(WifiInfo2.class, wifiConfigDao);
    }

    public final CleanedAppInfoDao getCleanedAppInfoDao() {
        return cleanedAppInfoDao;
    }

    public final CleanGrayAppInfoDao getCleanGrayAppInfoDao() {
        return cleanGrayAppInfoDao;
    }

    public final WhiteListDao getWhiteListDao() {
        return whiteListDao;
    }

    public final WifiConfigDao getWifiConfigDao() {
        return wifiConfigDao;
    }

}
