package com.master.smartwifi.greendao.gen;

import org.greenrobot.greendao.Property;

/**
 * Ordinals must equal the column positions used by bindValues and readEntity, and the column names
 * must match createTable.
 */
public class CleanGrayAppInfoDao$Properties {
    /**
     * The true flag marks pname as the primary key, matching PNAME TEXT PRIMARY KEY.
     */
    public final static Property pname = new Property(0, String.class, "pname", true, "PNAME");
    public final static Property cleanTimes = new Property(1, long.class, "cleanTimes", false, "clean_times");
    public final static Property maxDownloadSpeed = new Property(2, Long.class, "maxDownloadSpeed", false, "MAX_DOWNLOAD_SPEED");
    public final static Property lastBoostTime = new Property(3, Long.class, "lastBoostTime", false, "LAST_BOOST_TIME");
    public final static Property toStop = new Property(4, Integer.class, "toStop", false, "TO_STOP");
    public final static Property alreadyRead = new Property(5, Boolean.class, "alreadyRead", false, "ALREADY_READ");
}
