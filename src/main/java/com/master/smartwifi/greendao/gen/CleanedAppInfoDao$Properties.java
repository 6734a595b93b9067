package com.master.smartwifi.greendao.gen;

import org.greenrobot.greendao.Property;

/**
 * Ordinals 0 to 3 are tied to the column order in CleanedAppInfoDao.createTable.
 */
public class CleanedAppInfoDao$Properties {
    public final static Property pname = new Property(0, String.class, "pname", true, "PNAME");
    public final static Property cleanTimes = new Property(1, long.class, "cleanTimes", false, "clean_times");
    public final static Property maxDownloadSpeed = new Property(2, Long.class, "maxDownloadSpeed", false, "MAX_DOWNLOAD_SPEED");
    public final static Property lastBoostTime = new Property(3, Long.class, "lastBoostTime", false, "LAST_BOOST_TIME");
}
