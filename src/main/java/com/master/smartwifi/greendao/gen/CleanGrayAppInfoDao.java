/*
 * Maps CleanGrayAppInfo objects to the CLEAN_GRAY_APP_INFO table for greenDAO's AbstractDao. The
 * base class calls these overrides to bind statement parameters on writes and to build or refill
 * entities from cursor rows on reads. The text column PNAME is the primary key, so keys come from
 * the entity itself and no row id is written back. getAllByPaging adds a helper that reads the
 * whole table in fixed-size pages.
 */
package com.master.smartwifi.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;

import com.master.smartwifi.greendao.entity.CleanGrayAppInfo;

import java.util.ArrayList;
import java.util.List;

public class CleanGrayAppInfoDao extends org.greenrobot.greendao.AbstractDao<CleanGrayAppInfo, String> {

    public static final String TABLENAME = "CLEAN_GRAY_APP_INFO";

    public static class Properties {
        /**
         * Ordinals 0 to 5 fix the column order used everywhere below. bindValues binds at ordinal
         * + 1 and readEntity reads at offset + ordinal. Only cleanTimes has a lower-case column
         * name, clean_times.
         */
        public final static Property pname = new Property(0, String.class, "pname", true, "PNAME");
        public final static Property cleanTimes = new Property(1, long.class, "cleanTimes", false, "clean_times");
        public final static Property maxDownloadSpeed = new Property(2, Long.class, "maxDownloadSpeed", false, "MAX_DOWNLOAD_SPEED");
        public final static Property lastBoostTime = new Property(3, Long.class, "lastBoostTime", false, "LAST_BOOST_TIME");
        public final static Property toStop = new Property(4, Integer.class, "toStop", false, "TO_STOP");
        public final static Property alreadyRead = new Property(5, Boolean.class, "alreadyRead", false, "ALREADY_READ");
    }

    public CleanGrayAppInfoDao(org.greenrobot.greendao.internal.DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // SQLite has no boolean type, so ALREADY_READ is an INTEGER holding 1 or 0. PNAME is NOT
        // NULL, so an entity without pname cannot be inserted.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CLEAN_GRAY_APP_INFO\" (" +
                "\"PNAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: pname
                "\"clean_times\" INTEGER NOT NULL ," + // 1: cleanTimes
                "\"MAX_DOWNLOAD_SPEED\" INTEGER," + // 2: maxDownloadSpeed
                "\"LAST_BOOST_TIME\" INTEGER," + // 3: lastBoostTime
                "\"TO_STOP\" INTEGER," + // 4: toStop
                "\"ALREADY_READ\" INTEGER);"); // 5: alreadyRead
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLEAN_GRAY_APP_INFO\"");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CleanGrayAppInfo entity) {
        // The compiled statement is reused across entities, and a null field skips its bind.
        // Without clearing first, a value left from the previous entity would be written instead
        // of NULL.
        stmt.clearBindings();

        String pname = entity.getPname();
        if (pname != null) {
            stmt.bindString(1, pname);
        }
        // cleanTimes is primitive, so it is always bound, and 0 is written when it was never set.
        stmt.bindLong(2, entity.getCleanTimes());

        Long maxDownloadSpeed = entity.getMaxDownloadSpeed();
        if (maxDownloadSpeed != null) {
            stmt.bindLong(3, maxDownloadSpeed);
        }

        Long lastBoostTime = entity.getLastBoostTime();
        if (lastBoostTime != null) {
            stmt.bindLong(4, lastBoostTime);
        }

        Integer toStop = entity.getToStop();
        if (toStop != null) {
            stmt.bindLong(5, toStop);
        }

        Boolean alreadyRead = entity.getAlreadyRead();
        if (alreadyRead != null) {
            // Example: TRUE binds 1, FALSE binds 0, and null leaves parameter 6 as NULL.
            stmt.bindLong(6, alreadyRead ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, CleanGrayAppInfo entity) {
        // Binds the same way as the SQLiteStatement overload, for greenDAO's own statement
        // wrapper. Both must change together when columns change.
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

        Integer toStop = entity.getToStop();
        if (toStop != null) {
            stmt.bindLong(5, toStop);
        }

        Boolean alreadyRead = entity.getAlreadyRead();
        if (alreadyRead != null) {
            stmt.bindLong(6, alreadyRead ? 1L: 0L);
        }
    }

    @Override
    protected final String updateKeyAfterInsert(CleanGrayAppInfo entity, long rowId) {
        // The key is the entity's own pname, so the row id SQLite assigns on insert is ignored.
        return entity.getPname();
    }

    @Override
    public String getKey(CleanGrayAppInfo entity) {
        if (entity != null) {
            return entity.getPname();
        } else {
            return null;
        }
    }

    @Override
    public CleanGrayAppInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and column i is read at
        // offset + i. Nullable columns are checked with isNull first so that NULL becomes null
        // rather than a default number.
        CleanGrayAppInfo entity = new CleanGrayAppInfo(
                cursor.isNull(offset + 0) ? null: cursor.getString(offset + 0), // pname
                cursor.getLong(offset + 1), // cleanTimes
                cursor.isNull(offset + 2) ? null: cursor.getLong(offset + 2), // maxDownloadSpeed
                cursor.isNull(offset + 3) ? null: cursor.getLong(offset + 3), // lastBoostTime
                cursor.isNull(offset + 4) ? null: cursor.getInt(offset + 4), // toStop
                cursor.isNull(offset + 5) ? null: cursor.getShort(offset + 5) != 0 // alreadyRead
        );
        return entity;
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
            return cursor.isNull(offset + 0) ? null: cursor.getString(offset + 0);
    }

    /**
     * Counts the rows, rounds the page count up, then fetches each page with offset and limit and
     * appends it. Example: 25 rows with pageSize 10 gives 25 / 10 = 2, and since 2 * 10 < 25 the
     * count becomes 3 pages, at offsets 0, 10 and 20. Any exception, including division by zero
     * when pageSize is 0, stops the loop and returns the rows gathered so far.
     */
    public List<CleanGrayAppInfo> getAllByPaging(int pageSize) {
        List<CleanGrayAppInfo> list = new ArrayList<CleanGrayAppInfo>();
        try {
            long count = queryBuilder().count();
            int pageCount = (int) (count / pageSize);
            if (pageCount * pageSize < count) {
                pageCount = pageCount + 1;
            }
            for (int i = 0; i < pageCount; i++) {
                list.addAll(queryBuilder().offset(i * pageSize).limit(pageSize).build().list());
            }
        } catch (Exception e) {
        }
        return list;
    }

    @Override
    protected void readEntity(Cursor cursor, CleanGrayAppInfo entity, int offset) {
        entity.setPname(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCleanTimes(cursor.getLong(offset + 1));
        entity.setMaxDownloadSpeed(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLastBoostTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setToStop(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setAlreadyRead(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected boolean hasKey(CleanGrayAppInfo entity) {
        // The entity has a key only when pname is non-null.
        return entity.getPname() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
