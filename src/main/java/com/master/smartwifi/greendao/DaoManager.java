/*
 * Hands out greenDAO sessions over one process-wide helper for the database file wifikey.db.
 * createDaoSession gets that helper, opens a writable or readable database from it and wraps the
 * database in a new session. The helper is built lazily by the first call, with that caller's
 * Context, and every later call reuses it.
 */
package com.master.smartwifi.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.master.smartwifi.greendao.gen.DaoSession;

public final class DaoManager
{
    private static DatabaseHelper databaseHelper;

    /** Opens a new session on the shared database; returns null when the database cannot be opened. */
    public static DaoSession createDaoSession(Context context, boolean writable) {
        synchronized (com.master.smartwifi.greendao.DaoManager.class) {
            DaoSession daoSession;
            try {
                SQLiteOpenHelper openHelper = getSQLiteOpenHelper(context);
                SQLiteDatabase database = writable ? openHelper.getWritableDatabase()
                        : openHelper.getReadableDatabase();
                daoSession = new com.master.smartwifi.greendao.gen.DaoMaster(database).newSession();
            } catch (Exception e) {
                // Any failure, such as the database not opening, reaches the caller only as a null
                // session, so every caller has to check for null.
                daoSession = null;
            }
            return daoSession;
        }
    }

    public static SQLiteOpenHelper getSQLiteOpenHelper(Context context) {
        if (databaseHelper == null) {
            synchronized (com.master.smartwifi.greendao.DaoManager.class) {
                if (databaseHelper == null) {
                    databaseHelper = new DatabaseHelper(context, "wifikey.db");
                }
            }
        }
        return databaseHelper;
    }
}
