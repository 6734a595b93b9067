/*
 * Maps CleanedAppInfo objects to the CLEANED_APP_INFO table through greenDAO's AbstractDao. The
 * bindValues overloads turn an entity into statement parameters, and readEntity and readKey turn
 * cursor rows back into entities and keys. The table has the same four leading columns as
 * CLEAN_GRAY_APP_INFO and is keyed by the text column PNAME.
 */
package com.master.smartwifi.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;

import com.master.smartwifi.greendao.entity.CleanedAppInfo;

public class CleanedAppInfoDao extends org.greenrobot.greendao.AbstractDao<CleanedAppInfo, String> {

    public static final String TABLENAME = "CLEANED_APP_INFO";

    public static class Properties {
        /**
         * Ordinals fix both the bind index (ordinal + 1) and the cursor position (offset +
         * ordinal). Reorder them only together with createTable and the bind and read methods.
         */
        public final static Property pname = new Property(0, String.class, "pname", true, "PNAME");
        public final static Property cleanTimes = new Property(1, long.class, "cleanTimes", false, "clean_times");
        public final static Property maxDownloadSpeed = new Property(2, Long.class, "maxDownloadSpeed", false, "MAX_DOWNLOAD_SPEED");
        public final static Property lastBoostTime = new Property(3, Long.class, "lastBoostTime", false, "LAST_BOOST_TIME");
    }


    public CleanedAppInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PNAME is NOT NULL like clean_times, and bindValues leaves a null pname unbound. An
        // entity without pname is therefore rejected by the database on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"CLEANED_APP_INFO\" (" +
                "\"PNAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: pname
                "\"clean_times\" INTEGER NOT NULL ," + // 1: cleanTimes
                "\"MAX_DOWNLOAD_SPEED\" INTEGER," + // 2: maxDownloadSpeed
                "\"LAST_BOOST_TIME\" INTEGER);"); // 3: lastBoostTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLEANED_APP_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CleanedAppInfo entity) {
        // Parameters are cleared first so that a null maxDownloadSpeed or lastBoostTime is written
        // as NULL, not as a value left from the previous entity bound to this reused statement.
        stmt.clearBindings();

        String pname = entity.getPname();
        if (pname != null) {
            stmt.bindString(1, pname);
        }
        stmt.bindLong(2, entity.getCleanTimes());

        Long maxDownloadSpeed = entity.getMaxDownloadSpeed();
        if (maxDownloadSpeed != null) {
            stmt.bindLong(3, maxDownloadSpeed);
        }

        Long lastBoostTime = entity.getLastBoostTime();
        if (lastBoostTime != null) {
            stmt.bindLong(4, lastBoostTime);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, CleanedAppInfo entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's DatabaseStatement type, and both
        // must change together.
        stmt.clearBindings();

        String pname = entity.getPname();
        if (pname != null) {
            stmt.bindString(1, pname);
        }
        stmt.bindLong(2, entity.getCleanTimes());

        Long maxDownloadSpeed = entity.getMaxDownloadSpeed();
        if (maxDownloadSpeed != null) {
            stmt.bindLong(3, maxDownloadSpeed);
        }

        Long lastBoostTime = entity.getLastBoostTime();
        if (lastBoostTime != null) {
            stmt.bindLong(4, lastBoostTime);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from offset + 0, the same position readEntity uses for pname.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CleanedAppInfo readEntity(Cursor cursor, int offset) {
        // Example: a row (pkg, 3, NULL, 1500) read at offset 0 gives pname pkg, cleanTimes 3,
        // maxDownloadSpeed null and lastBoostTime 1500.
        CleanedAppInfo entity = new CleanedAppInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pname
            cursor.getLong(offset + 1), // cleanTimes
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // maxDownloadSpeed
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // lastBoostTime
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(CleanedAppInfo entity, long rowId) {
        // Returns the entity's own text key, and the SQLite row id is not stored anywhere.
        return entity.getPname();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CleanedAppInfo entity) {
        if(entity != null) {
            return entity.getPname();
        } else {
            return null;
        }
    }

    @Override
    protected void readEntity(Cursor cursor, CleanedAppInfo entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the
        // constructor-based readEntity.
        entity.setPname(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCleanTimes(cursor.getLong(offset + 1));
        entity.setMaxDownloadSpeed(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLastBoostTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected boolean hasKey(CleanedAppInfo entity) {
        return entity.getPname() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
