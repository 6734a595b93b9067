/*
 * Maps WhiteListEntry objects to the WHITE_LIST table through greenDAO's AbstractDao. Its key is
 * the autoincrement _id column. A new entry goes in with a null id, SQLite assigns the row id, and
 * updateKeyAfterInsert copies that id back into the entity.
 */
package com.master.smartwifi.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;

import com.master.smartwifi.greendao.entity.WhiteListEntry;

public class WhiteListDao extends org.greenrobot.greendao.AbstractDao<WhiteListEntry, Long> {

    public static final String TABLENAME = "WHITE_LIST";

    public static class Properties {
        /**
         * The packagesName property keeps the Java name packagsname and the column name
         * packagenames. Queries built from Properties use these spellings.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property timestamp = new Property(1, long.class, "timestamp", false, "timestamp");
        public final static Property type = new Property(2, int.class, "type", false, "type");
        public final static Property packagesName = new Property(3, String.class, "packagsname", false, "packagenames");
        public final static Property description = new Property(4, String.class, "description", false, "description");
    }

    public WhiteListDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so it aliases the SQLite row id, and AUTOINCREMENT keeps the
        // ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"WHITE_LIST\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"timestamp\" INTEGER NOT NULL ," + // 1: timestamp
                "\"type\" INTEGER NOT NULL ," + // 2: type
                "\"packagenames\" TEXT," + // 3: packagesName
                "\"description\" TEXT);"); // 4: description
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WHITE_LIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WhiteListEntry entity) {
        // Clearing matters here as well. With a null id, parameter 1 stays NULL, which makes
        // SQLite choose the next id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // timestamp and type are unboxed from Long and Integer, so a null in either throws
        // NullPointerException before anything is written. Both columns are NOT NULL.
        stmt.bindLong(2, entity.getTimestamp());
        stmt.bindLong(3, entity.getType());

        String packagesName = entity.getPackagsname();
        if (packagesName != null) {
            stmt.bindString(4, packagesName);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, WhiteListEntry entity) {
        // Binds the same way for greenDAO's DatabaseStatement wrapper. Keep it matching the
        // overload above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTimestamp());
        stmt.bindLong(3, entity.getType());

        String packagesName = entity.getPackagsname();
        if (packagesName != null) {
            stmt.bindString(4, packagesName);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null only for a NULL _id, which a stored row never has.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WhiteListEntry readEntity(Cursor cursor, int offset) {
        // timestamp and type are read without isNull checks, which their NOT NULL columns allow.
        WhiteListEntry entity = new WhiteListEntry(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // timestamp
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packagesName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // description
        );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(WhiteListEntry entity, long rowId) {
        // Example: inserting an entry whose id is null and which SQLite stores as row 7 sets id to
        // 7 on that same object and returns 7 as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WhiteListEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected void readEntity(Cursor cursor, WhiteListEntry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setPackagsname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected boolean hasKey(WhiteListEntry entity) {
        // hasKey is false while id is null, which is the state of entries built with the
        // no-argument constructor.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
