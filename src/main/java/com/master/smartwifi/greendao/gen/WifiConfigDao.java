/*
 * Maps WifiInfo2 objects to rows of the WIFI_CONFIG table, keyed by the text RSSID column instead
 * of a row id. Properties, createTable, both bindValues methods and both readEntity methods share
 * one column order: property ordinal n is SQL bind index n+1 and cursor column offset+n. Writes
 * bind only non-null fields, and reads turn SQL NULL back into null, so every field round-trips as
 * a nullable value. The key comes from the entity itself, which is why an insert never takes its
 * key from the row id.
 */
package com.master.smartwifi.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.master.smartwifi.greendao.entity.WifiInfo2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WifiConfigDao extends AbstractDao<WifiInfo2, String> {

    /**
     * The same name is written out literally in createTable and dropTable, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "WIFI_CONFIG";

    /**
     * Each Property holds the ordinal, Java type, field name, primary-key flag and column name;
     * query conditions built from these produce SQL against the named column.
     */
    public static class Properties {
        /**
         * Only rssid has the primary-key flag set to true, and its column is the uppercase RSSID
         * while the other columns are lowercase; each column name here must match the one in
         * createTable.
         */
        public static final Property rssid = new Property(0, String.class, "rssid", true, "RSSID");
        public static final Property ssid = new Property(1, String.class, "ssid", false, "ssid");
        public static final Property password = new Property(2, String.class, "password", false, "password");
        public static final Property connectTimes = new Property(3, Integer.class, "connectTimes", false, "connect_times");
        /**
         * Long fields map to SQLite INTEGER columns, which are 64-bit, so they round-trip without
         * loss.
         */
        public static final Property historySpeedTime = new Property(4, Long.class, "historySpeedTime", false, "history_speed_time");
        public static final Property historySpeed = new Property(5, Long.class, "historySpeed", false, "history_speed");
        public static final Property safeTestResult = new Property(6, Integer.class, "safeTestResult", false, "safe_test_result");
        public static final Property safeTestTime = new Property(7, Long.class, "safeTestTime", false, "safe_test_time");
        /**
         * Frequency is stored as TEXT, so comparisons and sorting on it are string comparisons,
         * not numeric ones.
         */
        public static final Property frequency = new Property(8, String.class, "frequency", false, "frequency");
        public static final Property lastConnectTime = new Property(9, Long.class, "lastConnectTime", false, "last_connect_time");
        public static final Property lastDayConnectTime = new Property(10, Long.class, "lastDayConnectTime", false, "last_day_connect_time");
        /**
         * This Boolean has no SQL boolean type; it is stored as an INTEGER of 1 or 0 and converted
         * back on read.
         */
        public static final Property isCommonWifi = new Property(11, Boolean.class, "isCommonWifi", false, "is_common_wifi");
        /**
         * Latitude and longitude are the only REAL columns; they are bound with bindDouble and
         * read with getDouble.
         */
        public static final Property latitude = new Property(12, Double.class, "latitude", false, "latitude");
        public static final Property longitude = new Property(13, Double.class, "longitude", false, "longitude");
        public static final Property uploadFlag = new Property(14, Integer.class, "uploadFlag", false, "upload_flag");
        public static final Property lastEncryptionMode = new Property(15, Integer.class, "lastEncryptionMode", false, "last_encryption_mode");
        public static final Property lastConnectState = new Property(16, Integer.class, "lastConnectState", false, "last_connect_state");
        public static final Property securityLevel = new Property(17, Integer.class, "securityLevel", false, "security_level");
    }

    /**
     * DaoSession passes its own cloned config, so the identity scope this DAO uses belongs to that
     * one session.
     */
    public WifiConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Column order here must match the bind indexes in bindValues, the cursor offsets in
     * readEntity and the ordinals in Properties. Reordering any one of them silently
     * shifts values into the wrong fields.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is; with false, SQLite raises an
        // error when the table already exists.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"WIFI_CONFIG\" (" +
                "\"RSSID\" TEXT PRIMARY KEY NOT NULL ," + // 0: rssid
                "\"ssid\" TEXT," + // 1: ssid
                "\"password\" TEXT," + // 2: password
                "\"connect_times\" INTEGER," + // 3: connectTimes
                "\"history_speed_time\" INTEGER," + // 4: historySpeedTime
                "\"history_speed\" INTEGER," + // 5: historySpeed
                "\"safe_test_result\" INTEGER," + // 6: safeTestResult
                "\"safe_test_time\" INTEGER," + // 7: safeTestTime
                "\"frequency\" TEXT," + // 8: frequency
                "\"last_connect_time\" INTEGER," + // 9: lastConnectTime
                "\"last_day_connect_time\" INTEGER," + // 10: lastDayConnectTime
                "\"is_common_wifi\" INTEGER," + // 11: isCommonWifi
                "\"latitude\" REAL," + // 12: latitude
                "\"longitude\" REAL," + // 13: longitude
                "\"upload_flag\" INTEGER," + // 14: uploadFlag
                "\"last_encryption_mode\" INTEGER," + // 15: lastEncryptionMode
                "\"last_connect_state\" INTEGER," + // 16: lastConnectState
                "\"security_level\" INTEGER);"); // 17: securityLevel
    }

    /**
     * With ifExists false, dropping a table that does not exist raises an SQLite error;
     * DevOpenHelper passes true through dropAllTables.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIFI_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WifiInfo2 entity) {
        // The statement can be reused across entities, so it is cleared first. Without this, a
        // field skipped below as null would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();

        String rssid = entity.getRssid();
        if (rssid != null) {
            // Bind indexes start at 1, so ordinal 0 binds at index 1. A null rssid stays NULL,
            // which the NOT NULL primary key rejects when the row is inserted.
            stmt.bindString(1, rssid);
        }

        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(2, ssid);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }

        // Integer and Long fields both go through bindLong; an Integer is widened to long without
        // any change in value.
        Integer connectTimes = entity.getConnectTimes();
        if (connectTimes != null) {
            stmt.bindLong(4, connectTimes);
        }

        Long historySpeedTime = entity.getHistorySpeedTime();
        if (historySpeedTime != null) {
            stmt.bindLong(5, historySpeedTime);
        }

        Long historySpeed = entity.getHistorySpeed();
        if (historySpeed != null) {
            stmt.bindLong(6, historySpeed);
        }

        Integer safeTestResult = entity.getSafeTestResult();
        if (safeTestResult != null) {
            stmt.bindLong(7, safeTestResult);
        }

        Long safeTestTime = entity.getSafeTestTime();
        if (safeTestTime != null) {
            stmt.bindLong(8, safeTestTime);
        }

        String frequency = entity.getFrequency();
        if (frequency != null) {
            stmt.bindString(9, frequency);
        }

        Long lastConnectTime = entity.getLastConnectTime();
        if (lastConnectTime != null) {
            stmt.bindLong(10, lastConnectTime);
        }

        Long lastDayConnectTime = entity.getLastDayConnectTime();
        if (lastDayConnectTime != null) {
            stmt.bindLong(11, lastDayConnectTime);
        }

        Boolean isCommonWifi = entity.getIsCommonWifi();
        if (isCommonWifi != null) {
            // True is stored as 1 and false as 0; on read, readEntity treats any non-zero value as
            // true.
            stmt.bindLong(12, isCommonWifi ? 1L: 0L);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // Example: latitude has ordinal 12, so it binds at index 13 and is read back from
            // cursor column offset + 12.
            stmt.bindDouble(13, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(14, longitude);
        }

        Integer uploadFlag = entity.getUploadFlag();
        if (uploadFlag != null) {
            stmt.bindLong(15, uploadFlag);
        }

        Integer lastEncryptionMode = entity.getLastEncryptionMode();
        if (lastEncryptionMode != null) {
            stmt.bindLong(16, lastEncryptionMode);
        }

        Integer lastConnectState = entity.getLastConnectState();
        if (lastConnectState != null) {
            stmt.bindLong(17, lastConnectState);
        }

        Integer securityLevel = entity.getSecurityLevel();
        if (securityLevel != null) {
            // Index 18 is the last of the table's 18 columns; adding a column means adding a bind
            // here, in the other overload, in createTable and in both read methods.
            stmt.bindLong(18, securityLevel);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WifiInfo2 entity) {
        stmt.clearBindings();

        String rssid = entity.getRssid();
        if (rssid != null) {
            stmt.bindString(1, rssid);
        }

        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(2, ssid);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }

        Integer connectTimes = entity.getConnectTimes();
        if (connectTimes != null) {
            stmt.bindLong(4, connectTimes);
        }

        Long historySpeedTime = entity.getHistorySpeedTime();
        if (historySpeedTime != null) {
            stmt.bindLong(5, historySpeedTime);
        }

        Long historySpeed = entity.getHistorySpeed();
        if (historySpeed != null) {
            stmt.bindLong(6, historySpeed);
        }

        Integer safeTestResult = entity.getSafeTestResult();
        if (safeTestResult != null) {
            stmt.bindLong(7, safeTestResult);
        }

        Long safeTestTime = entity.getSafeTestTime();
        if (safeTestTime != null) {
            stmt.bindLong(8, safeTestTime);
        }

        String frequency = entity.getFrequency();
        if (frequency != null) {
            stmt.bindString(9, frequency);
        }

        Long lastConnectTime = entity.getLastConnectTime();
        if (lastConnectTime != null) {
            stmt.bindLong(10, lastConnectTime);
        }

        Long lastDayConnectTime = entity.getLastDayConnectTime();
        if (lastDayConnectTime != null) {
            stmt.bindLong(11, lastDayConnectTime);
        }

        Boolean isCommonWifi = entity.getIsCommonWifi();
        if (isCommonWifi != null) {
            stmt.bindLong(12, isCommonWifi ? 1L: 0L);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(13, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(14, longitude);
        }

        Integer uploadFlag = entity.getUploadFlag();
        if (uploadFlag != null) {
            stmt.bindLong(15, uploadFlag);
        }

        Integer lastEncryptionMode = entity.getLastEncryptionMode();
        if (lastEncryptionMode != null) {
            stmt.bindLong(16, lastEncryptionMode);
        }

        Integer lastConnectState = entity.getLastConnectState();
        if (lastConnectState != null) {
            stmt.bindLong(17, lastConnectState);
        }

        Integer securityLevel = entity.getSecurityLevel();
        if (securityLevel != null) {
            stmt.bindLong(18, securityLevel);
        }
    }

    @Override
    public String getKey(WifiInfo2 entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getRssid();
        } else {
            return null;
        }
    }

    @Override
    public WifiInfo2 readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's columns begin in the cursor row; it is non-zero when other
        // columns come first. Every column is tested with isNull first, because getInt, getLong or
        // getDouble on NULL do not return null. For isCommonWifi, getShort != 0 maps 1 to true and
        // 0 to false.
        WifiInfo2 entity = new WifiInfo2(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // rssid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ssid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // connectTimes
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // historySpeedTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // historySpeed
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // safeTestResult
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // safeTestTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // frequency
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // lastConnectTime
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // lastDayConnectTime
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isCommonWifi
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // latitude
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // longitude
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // uploadFlag
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // lastEncryptionMode
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // lastConnectState
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17) // securityLevel
        );
        return entity;
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0, which matches rssid's ordinal of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected final String updateKeyAfterInsert(WifiInfo2 entity, long rowId) {
        // The key is stored in the entity, so the row id SQLite returns after an insert is ignored
        // and the existing rssid is returned unchanged.
        return entity.getRssid();
    }

    @Override
    protected void readEntity(Cursor cursor, WifiInfo2 entity, int offset) {
        // Overwrites every field, setting null for NULL columns, so an existing instance refreshed
        // from a row keeps no values from before.
        entity.setRssid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSsid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConnectTimes(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setHistorySpeedTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setHistorySpeed(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSafeTestResult(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSafeTestTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setFrequency(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastConnectTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setLastDayConnectTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        // Follows the same rule as the constructor path: a non-zero value becomes true and 0
        // becomes false.
        entity.setIsCommonWifi(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setLatitude(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setLongitude(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setUploadFlag(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setLastEncryptionMode(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setLastConnectState(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setSecurityLevel(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
    }

    @Override
    protected boolean hasKey(WifiInfo2 entity) {
        // A null rssid means the entity has no key; save relies on this to choose between update
        // and insert.
        return entity.getRssid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks WifiInfo2 instances as mutable, so existing objects can be updated
        // and refilled from rows instead of being treated as read-only.
        return true;
    }
}
